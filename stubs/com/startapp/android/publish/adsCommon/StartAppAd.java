// Stand-in for the StartApp SDK: an interstitial or rewarded video that is ready on the main looper after
// loadAd; showAd plays displayed, for a rewarded video completed, then hidden.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd implements Ad {
    public enum AdMode {
        AUTOMATIC,
        REWARDED_VIDEO
    }

    private AdMode adMode;
    private VideoListener videoListener;
    private boolean ready;
    private boolean paused;

    /**
     * The context is ignored here.
     */
    public StartAppAd(Context context) {
    }

    /** The stand-in shows no splash screen, so there is none to disable. */
    public static void disableSplash() {
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void loadAd(AdMode adMode) {
        loadAd(adMode, null);
    }

    public void loadAd(AdMode adMode, AdPreferences adPreferences) {
        this.adMode = adMode;
        // Always turns ready and calls no load listener, unlike the SDK, whose loads can fail.
        new Handler(Looper.getMainLooper()).post(() -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        listener.adDisplayed(this);
        if (adMode == AdMode.REWARDED_VIDEO && videoListener != null) {
            videoListener.onVideoCompleted();
        }
        listener.adHidden(this);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
