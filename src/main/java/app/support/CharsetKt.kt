/*
 * Wraps Charset.forName in a private inline helper that looks up a charset by name.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.support

import java.nio.charset.Charset

@kotlin.internal.InlineOnly
private inline fun charsetOf(charsetName: String): Charset = Charset.forName(charsetName)
