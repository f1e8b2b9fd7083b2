/*
 * Turns milliseconds into a clock-style string in whole seconds.
 */
package app.support

import java.util.Locale

object TimeFormatter {
    /**
     * A running time: style 0 gives "m:ss", or "h:mm:ss" from one hour on (65000 ms -> "1:05");
     * any other style always gives "hh:mm:ss" (65000 ms -> "00:01:05").
     */
    fun formatDuration(millis: Long, style: Int): String {
        // Negative input counts as zero, and milliseconds are truncated: 3725999 ms gives 3725 s,
        // which is 1 h, 2 min and 5 s, shown as "1:02:05" in style 0.
        val totalSeconds = (if (millis < 0) 0 else millis) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return when {
            // Locale.US keeps the digits ASCII whatever the device language.
            style != 0 -> String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
            hours > 0 -> String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            else -> String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }
}
