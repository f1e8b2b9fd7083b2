/*
 * An immutable event whose only content is the ad tag, fixed when it is posted.
 */
package support;

/**
 * Asks the home screen to show the interstitial for this ad tag, or to start loading one when
 * none is ready.
 */
public class ADEvent {
    private final String adId;

    public ADEvent(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
