/*
 * Pairs a Google Mobile Ads NativeAd with an int type tag. The constructor sets both, and the
 * setters can replace either later without checks.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeBean {
    private NativeAd mNativeAd;
    private int type;

    public NativeBean(int type, NativeAd nativeAd) {
        this.type = type;
        mNativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public int getType() {
        return type;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public void setType(int type) {
        this.type = type;
    }
}
