/*
 * Reads the brand string from android.os.Build, which does not change on a device.
 */
package app.support

import android.os.Build

object DeviceInfo {
    /** The device's brand as the system reports it, e.g. "OPPO", "samsung", "google". */
    fun getBrand(): String = Build.BRAND
}
