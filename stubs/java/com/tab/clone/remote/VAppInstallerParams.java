/* Stand-in for the com.tab.clone engine's install options (not served here): the stand-in engine
 * takes no options. See README. */
package com.tab.clone.remote;

public class VAppInstallerParams {
}
