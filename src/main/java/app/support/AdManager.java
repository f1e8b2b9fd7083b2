/*
 * Singleton that gates ads on UMP consent and holds at most one interstitial from the first ad
 * unit id. requestGDPR runs first at launch. loadAds then checks canRequestAds, starts the Mobile
 * Ads SDK once and loads an ad into interstitialAd. showAd takes that ad and parks the screen's
 * callback in pendingCallback. When the ad closes or fails to show, finishShow hands the tag back
 * and starts the next load. resetAds drops the ad and destroyListener drops the waiting screen.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp;

/**
 * The app's interstitial ad (one at a time, shown between screens) and the user's ad consent.
 * showAd always ends in the screen's callback with the tag it was given: after the ad is closed,
 * or at once when no ad is ready, so the screen goes on either way.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    private volatile InterstitialAd interstitialAd;
    /**
     * True only between InterstitialAd.load and its result; it stops loadAds from sending a second
     * request while one is out.
     */
    private boolean loading;
    /**
     * Makes MobileAds.initialize run once per process, on the first loadAds call that consent
     * allows.
     */
    private boolean sdkStarted;
    /** The screen waiting for the shown ad to close; dropped by destroyListener. */
    private ActionCallback pendingCallback;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private ConsentInformation consentInformation() {
        return UserMessagingPlatform.getConsentInformation(MApp.Companion.getContext());
    }

    /**
     * Asks for the user's consent where the law requires it (showing the consent form if needed),
     * then tells the caller. A failed consent check also lets the app go on.
     */
    public void requestGDPR(Activity activity, AdConsentCallback callback) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // Both paths end in onConsentDone: the success path after the form is shown or skipped,
        // the error path after logging. The caller cannot tell which path ran.
        consentInformation().requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) Log.w(TAG, "consent form: " + formError.getMessage());
                    callback.onConsentDone();
                }),
                requestError -> {
                    Log.w(TAG, "consent info: " + requestError.getMessage());
                    callback.onConsentDone();
                });
    }

    public boolean isPrivacyOptionsRequired() {
        // Any status other than REQUIRED counts as not required, so the privacy options entry
        // stays hidden in that case.
        return consentInformation().getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** Lets the user change the consent; the caller hears when the form is closed (or could not show). */
    public void showPrivacyOptionForm(Activity activity, AdConsentCallback callback) {
        // Without an activity the form cannot be shown, so the caller is released at once.
        if (activity == null) {
            callback.onConsentDone();
            return;
        }
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) Log.w(TAG, "privacy options form: " + formError.getMessage());
            callback.onConsentDone();
        });
    }

    /** Starts loading an interstitial unless one is ready or loading, or consent forbids ads. */
    public void loadAds() {
        // Returns early when an ad is held, a request is in flight, or consent forbids ads. With
        // ads forbidden nothing is ever loaded, and showAd then just runs each callback at once.
        if (interstitialAd != null || loading || !consentInformation().canRequestAds()) return;
        Context context = MApp.Companion.getContext();
        if (!sdkStarted) {
            sdkStarted = true;
            MobileAds.initialize(context);
        }
        loading = true;
        // Both results clear loading, so a failed load can be retried by the next loadAds call;
        // nothing here retries it on its own.
        InterstitialAd.load(context, Constant.AD.INTER_ID_1, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loading = false;
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loading = false;
                        interstitialAd = null;
                        Log.i(TAG, "interstitial not loaded: " + error.getMessage());
                    }
                });
    }

    /** Drops the loaded ad (e.g. after the consent changed); the next loadAds asks again. */
    public void resetAds() {
        // Clearing loading too lets the very next loadAds call send a fresh request at once.
        interstitialAd = null;
        loading = false;
    }

    public boolean isInterLoaded() {
        return interstitialAd != null;
    }

    /** The interstitial is the only full-screen ad this manager holds. */
    public boolean isAdLoaded() {
        return isInterLoaded();
    }

    /**
     * Shows the loaded interstitial, then calls back with the tag when it is closed or fails to
     * show; with no ad ready the callback runs at once. A new ad is loaded after each one shown.
     */
    public void showAd(Activity activity, String tag, ActionCallback callback) {
        InterstitialAd ad = interstitialAd;
        // No ad ready: the tag goes straight back, so the action never waits on ads. No load is
        // started from this path.
        if (ad == null) {
            callback.onDone(tag);
            return;
        }
        // Taken out before showing, so isInterLoaded turns false and this ad cannot be handed to a
        // second showAd.
        interstitialAd = null;
        // Kept outside the ad's listener so destroyListener can cut it off without touching the
        // ad.
        pendingCallback = callback;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // A dismissed ad and an ad that failed to show end the same way, so the screen
                // goes on in both cases.
                finishShow(tag);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                finishShow(tag);
            }
        });
        ad.show(activity);
    }

    private void finishShow(String tag) {
        // Read and cleared first, so the callback runs at most once for one shown ad. After
        // destroyListener it is null and the tag is dropped, but loadAds still runs so the next ad
        // is fetched.
        ActionCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) callback.onDone(tag);
        loadAds();
    }

    /** Forgets the screen waiting for a shown ad, so a late close event does not reach it. */
    public void destroyListener() {
        pendingCallback = null;
    }
}
