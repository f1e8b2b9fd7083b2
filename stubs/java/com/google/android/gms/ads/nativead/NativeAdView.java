/* Stand-in for Google Mobile Ads (not served here): ads never load. See README. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The frame a native ad is shown in. No ad loads here, so nothing is registered with it. */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Empty here, while the SDK registers the view that shows the ad's headline.
     */
    public void setHeadlineView(View view) {
    }

    public void setNativeAd(NativeAd ad) {
    }
}
