// Stand-in for Facebook Audience Network: an interstitial whose show() plays displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    /**
     * Both arguments are ignored here, unlike in the SDK.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        }
    }
}
