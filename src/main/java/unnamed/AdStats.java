/*
 * Keeps one process-wide set of four counters. start recreates them, so every AdConfig.init begins
 * the counts again at zero. The Context is stored beside them as a public static field for other
 * classes to read. release clears both, after which getInstance returns null, so callers must
 * check for null before they count.
 */
package unnamed;

import android.content.Context;

/**
 * Counts the requests, loads and clicks of the AdMob and Facebook banners and interstitials. It is
 * started by AdConfig.init with the manager's Context, which AdManager.isNetworkAvailable also uses, and
 * getInstance is null until then and again after release.
 */
public class AdStats {

    /**
     * Written by start and cleared by release. It holds whatever Context init was given, null
     * included.
     */
    public static Context context;

    private static AdStats instance = null;

    private final Counter adMobBannerStats = new Counter();
    private final Counter facebookBannerStats = new Counter();
    private final Counter adMobInterstitialStats = new Counter();
    private final Counter facebookInterstitialStats = new Counter();

    public static void start(Context context) {
        AdStats.context = context;
        // A fresh instance, so the counts from any earlier start are dropped.
        AdStats.instance = new AdStats();
    }

    public static AdStats getInstance() {
        return instance;
    }

    /**
     * Drops the instance and its Context, so that neither outlives the screen that held the manager.
     */
    public static void release() {
        AdStats.instance = null;
        AdStats.context = null;
    }

    public Counter getAdMobBannerStats() {
        return adMobBannerStats;
    }

    public Counter getFacebookBannerStats() {
        return facebookBannerStats;
    }

    public Counter getAdMobInterstitialStats() {
        return adMobInterstitialStats;
    }

    public Counter getFacebookInterstitialStats() {
        return facebookInterstitialStats;
    }

    /**
     * The counts of one kind of ad.
     */
    public static class Counter {
        /**
         * Public fields that the tests read directly. Each rises by one per call, and only a new
         * AdStats instance starts them again at zero.
         */
        public int requests = 0;
        public int loads = 0;
        public int clicks = 0;

        public void onRequested() {
            requests++;
        }

        public void onLoaded() {
            loads++;
        }

        public void onClicked() {
            clicks++;
        }
    }
}
