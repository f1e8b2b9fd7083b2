/*
 * Provides a function that always throws UnsupportedOperationException for local property
 * references.
 */
package app.support

fun notSupportedLocalProperty(): Nothing = throwUnsupported()
private fun throwUnsupported(): Nothing =
        throw UnsupportedOperationException("Not supported for local property reference.")
