// Stand-in for Facebook Audience Network: what its interstitial and rewarded video share. A load fills on
// the main looper; a destroyed ad answers nothing.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    L adListener;
    boolean loaded;
    private boolean destroyed;

    public void setAdListener(L adListener) {
        this.adListener = adListener;
    }

    public L getAdListener() {
        return adListener;
    }

    @Override
    public void loadAd() {
        // Every load fills here and never calls onError, unlike the SDK, where loads can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
