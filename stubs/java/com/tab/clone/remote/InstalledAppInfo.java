/* Stand-in for the com.tab.clone engine's record of a cloned package (not served here): the package
 * and the clone users it is installed for, in ascending order. See README. */
package com.tab.clone.remote;

public class InstalledAppInfo {
    public final String packageName;
    public final int[] installedUsers;

    public InstalledAppInfo(String packageName, int[] installedUsers) {
        this.packageName = packageName;
        this.installedUsers = installedUsers;
    }
}
