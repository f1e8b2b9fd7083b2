/*
 * Keeps at most one splash native ad request in flight and hands a loaded ad to AppTracker as a
 * NativeBean of the open type. The loading flag is set before the request and cleared by either
 * the ad callback or the failure callback. A failed load therefore lets the next preload try
 * again, while a held ad blocks new loads for as long as AppTracker reports one.
 */
package app.support;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.NativeBean;

/** Preloads the splash screen's native ad into AppTracker. */
public class NativeManager {
    private static final NativeManager INSTANCE = new NativeManager();
    /** The NativeBean type of the splash ("native_open") ad. */
    private static final int TYPE_OPEN = 1;
    private static final String NATIVE_OPEN_ID = "YOUR_NATIVE_AD_UNIT_ID";

    private boolean loading;

    private NativeManager() {
    }

    public static NativeManager getInstance() {
        return INSTANCE;
    }

    /** Starts a load unless an ad is already held or loading. */
    public void preload() {
        if (loading || AppTracker.getInstance().isNativeLoaded()) return;
        loading = true;
        AdLoader loader = new AdLoader.Builder(MApp.Companion.getContext(), NATIVE_OPEN_ID)
                .forNativeAd(ad -> {
                    loading = false;
                    AppTracker.getInstance().setNativeBean(new NativeBean(TYPE_OPEN, ad));
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loading = false;
                    }
                })
                .build();
        // The request carries no targeting, and a fresh empty AdRequest is built on every call.
        loader.loadAd(new AdRequest.Builder().build());
    }
}
