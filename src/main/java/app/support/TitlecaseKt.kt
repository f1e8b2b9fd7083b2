/*
 * Converts one character to its titlecase form, returned as a string.
 */
package app.support

import java.util.Locale

internal fun Char.titlecaseImpl(): String {
    val uppercase = this.toString().uppercase(Locale.ROOT)
    // A multi-character uppercase form such as "SS" for 'ß' becomes "Ss", while U+0149 keeps its
    // full uppercase form.
    return if (uppercase.length > 1) {
        if (this == '\u0149') uppercase else uppercase[0] + uppercase.substring(1).lowercase(Locale.ROOT)
    } else {
        Character.toTitleCase(this).toString()
    }
}
