/* Stand-in for Google Mobile Ads (not served here): ads never load. See README. */
package com.google.android.gms.ads;

/** Events of a shown full-screen ad (never delivered here, since no ad loads). */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
