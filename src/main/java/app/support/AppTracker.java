/*
 * Process-wide holder for one NativeBean, filled by setNativeBean from this package and read by
 * screens through getNativeBean. showNative builds a NativeAdView around the headline text alone,
 * registers the ad on it and replaces whatever the container held. destroyNative frees the held ad
 * only when its type matches, so a call for another type leaves it in place.
 */
package app.support;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.NativeBean;

/**
 * Holds the native ad NativeManager preloaded (with its type) until a screen shows it, and shows
 * it in the screen's container; a tap on the ad tells the screen's listener.
 */
public class AppTracker {
    private static final AppTracker INSTANCE = new AppTracker();

    private volatile NativeBean nativeBean;

    private AppTracker() {
    }

    public static AppTracker getInstance() {
        return INSTANCE;
    }

    /** The preloaded native ad, or null when none has loaded. */
    public NativeBean getNativeBean() {
        return nativeBean;
    }

    void setNativeBean(NativeBean bean) {
        nativeBean = bean;
    }

    public boolean isNativeLoaded() {
        return nativeBean != null;
    }

    public void showNative(Activity activity, String tag, NativeAd ad, FrameLayout container, OnPositiveListener listener) {
        NativeAdView adView = new NativeAdView(activity);
        adView.setTag(tag);
        TextView headline = new TextView(activity);
        headline.setText(ad.getHeadline());
        // Only the headline takes clicks; a tap on it is passed on to the listener.
        headline.setOnClickListener(listener::onPositiveClick);
        adView.addView(headline);
        adView.setHeadlineView(headline);
        // Called after setHeadlineView, so the ad is registered with its headline view already in
        // place.
        adView.setNativeAd(ad);
        container.removeAllViews();
        container.addView(adView);
    }

    /** Destroys the held ad if it is of this type; the next screen needs a fresh one. */
    public void destroyNative(int type) {
        NativeBean bean = nativeBean;
        if (bean != null && bean.getType() == type) {
            // Cleared before destroy, so getNativeBean no longer hands out the ad that is being
            // destroyed.
            nativeBean = null;
            if (bean.getNativeAd() != null) bean.getNativeAd().destroy();
        }
    }
}
