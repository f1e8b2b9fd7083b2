/*
 * Reads a stored referrer string and reports whether it marks a paid ad click; one instance is
 * created eagerly and shared through getInstance.
 */
package app.support;

import android.content.Context;

/**
 * Tells installs that came from an ad campaign from organic ones, by the install referrer Google
 * Play hands over (kept in the app's preferences under "install_referrer"). Without a referrer -
 * Play's referrer service is not available here - an install counts as organic.
 */
public class InstallReferrerHelper {
    private static final InstallReferrerHelper INSTANCE = new InstallReferrerHelper();
    private static final String PREFS = "install_referrer";
    private static final String KEY_REFERRER = "install_referrer";

    private InstallReferrerHelper() {
    }

    public static InstallReferrerHelper getInstance() {
        return INSTANCE;
    }

    /** True when the referrer names a paid click: a Google Ads click id or a cost-per-click medium. */
    public boolean isAds(Context context) {
        if (context == null) return false;
        // A missing entry reads as an empty string, which contains neither marker, so the install
        // counts as organic. A marker matches anywhere in the string:
        // "utm_source=google&utm_medium=cpc" gives true, and "utm_medium=organic" gives false.
        String referrer = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REFERRER, "");
        return referrer.contains("gclid=") || referrer.contains("utm_medium=cpc");
    }
}
