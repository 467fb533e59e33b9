// Stand-in for Facebook Audience Network: a rewarded video whose show() plays completed, then closed.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    /**
     * Both arguments are ignored here, unlike in the SDK.
     */
    public RewardedVideoAd(Context context, String placementId) {
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onRewardedVideoCompleted();
            adListener.onRewardedVideoClosed();
        }
    }
}
