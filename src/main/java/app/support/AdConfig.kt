/*
 * Keeps one process-wide interstitial for the splash screen, loaded with the second ad unit id and
 * reached through getInstance. loadInterAd starts a single request and sets interEnabled. The load
 * result is stored in interstitialAd and reported to whatever listener is set at that moment.
 * showInterAd takes the ad out before showing it, so each loaded ad is shown at most once, and
 * reports how it ended through the same listener. Call setAdListener before or during loading: a
 * load that has already succeeded is not reported again.
 */
package app.support

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp

/**
 * The splash screen's interstitial for ad-referred installs. The listener hears how the ad ends:
 * onAdFailed when it could not load or show, onAdClosed then onAdFinished after it was shown.
 * A listener set after a request has already failed (or when none was made) is told at once.
 */
class AdConfig private constructor() {

    interface AdConfigListener {
        fun onAdLoaded()
        fun onAdFailed()
        fun onAdClosed()
        fun onAdFinished()
    }

    @Volatile
    private var interstitialAd: InterstitialAd? = null
    private var loading = false
    private var listener: AdConfigListener? = null

    fun setAdListener(l: AdConfigListener) {
        listener = l
        // With no ad held and no request running (never asked, failed, or already shown),
        // onAdFailed fires right away, so a waiting caller is released.
        if (interstitialAd == null && !loading) l.onAdFailed()
    }

    fun isLoaded(): Boolean = interstitialAd != null

    fun loadInterAd() {
        if (interstitialAd != null || loading) return
        // Only ever set to true, and its setter is private, so once the first request is made it
        // stays true for the rest of the process.
        interEnabled = true
        loading = true
        InterstitialAd.load(MApp.context, Constant.AD.INTER_ID_2, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    loading = false
                    interstitialAd = ad
                    listener?.onAdLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    loading = false
                    interstitialAd = null
                    listener?.onAdFailed()
                }
            })
    }

    fun showInterAd(activity: Activity) {
        val ad = interstitialAd
        if (ad == null) {
            listener?.onAdFailed()
            return
        }
        // Cleared before show, so isLoaded turns false at once and a second showInterAd call finds
        // no ad.
        interstitialAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                listener?.onAdClosed()
                listener?.onAdFinished()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                listener?.onAdFailed()
            }
        })
        ad.show(activity)
    }

    companion object {
        private val config = AdConfig()

        /** True once the splash interstitial has been asked for, so the splash waits on its listener. */
        @Volatile
        var interEnabled = false
            private set

        fun getInstance(): AdConfig = config
    }
}
