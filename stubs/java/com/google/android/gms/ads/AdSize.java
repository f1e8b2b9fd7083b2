/* Stand-in for Google Mobile Ads (not served here): ads never load. See README. */
package com.google.android.gms.ads;

/** A banner's size. */
public final class AdSize {
    /**
     * These sizes carry no width or height, unlike the SDK's 320x50 and 320x100 banners.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();

    private AdSize() {
    }
}
