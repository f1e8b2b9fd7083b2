/* Stand-in for the com.tab.clone engine's install result (not served here): status 0 is success,
 * -1 means the package is not installed on the device. See README. */
package com.tab.clone.remote;

public class InstallResult {
    public final int status;

    public InstallResult(int status) {
        this.status = status;
    }
}
