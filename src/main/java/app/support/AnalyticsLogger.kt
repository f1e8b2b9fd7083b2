/*
 * Static helpers that only write to the device log: page events at info level under one tag,
 * messages at debug level under the caller's tag.
 */
package app.support

import android.util.Log

/** The app's event log (page events and plain messages), written to the device log. */
class AnalyticsLogger {
    companion object {
        private const val TAG = "Analytics"

        fun logEvent(page: String, event: String) {
            Log.i(TAG, "$page: $event")
        }

        fun log(tag: String, msg: String) {
            Log.d(tag, msg)
        }
    }
}
