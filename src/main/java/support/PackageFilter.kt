/*
 * Exact, case-sensitive lookup in a fixed hash set; any package name not listed, including a
 * prefix or subpackage of a listed one, is not filtered.
 */
package support

/** Packages never offered for cloning: Google's framework apps that a clone shares with the device. */
object PackageFilter {
    private val FILTERED = hashSetOf(
        "com.google.android.gms",
        "com.google.android.gsf",
        "com.android.vending",
        "com.google.android.webview",
        "com.android.webview"
    )

    fun isFiltered(pkg: String): Boolean = FILTERED.contains(pkg)
}
