/*
 * Drives AdManager through each public job the way an app would, under Robolectric, and checks the
 * manager's fields, the views added to layouts, and the calls its listeners receive. Each test
 * builds its own manager with TestAds.begin from pairs of settings keys and values. It calls idle
 * between a request and any check that needs the request's result. AdConfig and AdStats keep
 * static state, so checks on their counts rely on the manager built in that same test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestAds.begin;
import static unnamed.TestAds.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One test for each job in the jobs list, through AdManager as an app drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerJobsTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own Activity
     * from TestAds.
     */
    private final Activity activity = TestAds.activity();

    @Test
    public void createsTheManagerBehindTheLicenceCheck() {
        // Stored before the manager is built, so that the later initialize has something to read.
        SettingsStore.putString(activity, "aat", "7");
        SettingsStore.putString(activity, "aak", TestAds.houseAds("https://example.com/a"));

        // The licence check stays in force, so the manager keeps no Context. As a result adType
        // stays 0 and AdConfig sees no ads, even though both settings are present.
        AdManager manager = new AdManager(activity);

        assertNull(manager.context);
        assertEquals(0, manager.adType);
        assertEquals(0, AdConfig.getCustomAdCount());

        // The Context must be set before initialize, because every read of the settings goes
        // through it.
        manager.context = activity;
        manager.initialize();

        assertEquals(7, manager.adType);
        assertEquals(1, AdConfig.getCustomAdCount());
        // initialize reaches AdStats through AdConfig.init, which hands it this same Context.
        assertSame(activity, AdStats.context);
    }

    @Test
    public void loadSettingsReadsWhatTheAppStored() {
        // The numeric settings "aan" and "aat" are stored as text and come back as the ints 30 and
        // 9.
        AdManager manager = begin(activity, "aaa", "admob-banner", "aab", "admob-interstitial",
                "aag", "admob-rewarded", "aac", "fb-banner", "aad", "fb-interstitial", "aaf", "fb-rewarded",
                "aay", "startapp", "aan", "30", "aat", "9");

        assertEquals("admob-banner", manager.admobBannerId);
        assertEquals("admob-interstitial", manager.admobInterstitialId);
        assertEquals("admob-rewarded", manager.admobRewardedId);
        assertEquals("fb-banner", manager.facebookBannerId);
        assertEquals("fb-interstitial", manager.facebookInterstitialId);
        assertEquals("fb-rewarded", manager.facebookRewardedId);
        assertEquals("startapp", manager.startAppId);
        assertEquals(30, manager.interstitialIntervalSeconds);
        assertEquals(9, manager.adType);
    }

    @Test
    public void showsALoadedInterstitialOnceTheIntervalHasPassed() {
        // An "aas" time 60 seconds in the past means the last shown ad is old enough for
        // showInterstitial to go ahead.
        AdManager manager = begin(activity, "aat", "2", "aab", "admob-interstitial", "aad", "fb-interstitial",
                "aas", TestAds.secondsAgo(60));
        // An array lets the lambda count the closes, because a local captured by a lambda must be
        // effectively final.
        int[] closed = {0};
        manager.adCloseListener = () -> closed[0]++;

        // Loading is asynchronous, so the manager reports a ready interstitial only after idle has
        // let the load callbacks run.
        manager.loadAdsByType();
        assertFalse(manager.isInterstitialReady());
        idle();
        assertTrue(manager.isInterstitialReady());

        // The reference is kept because showInterstitial puts a new object in the field. This copy
        // is the only way to check that the shown ad is no longer loaded.
        InterstitialAd shown = manager.admobInterstitial;
        assertTrue(manager.showInterstitial());

        assertFalse(shown.isLoaded());
        assertNotSame(shown, manager.admobInterstitial);
        // adCloseListener is heard once, for the one ad that was shown.
        assertEquals(1, closed[0]);
        // With adType 2 AdMob went first, so Facebook's ad is still loaded. The second show still
        // fails because the first one restarted the interval, which is why showOne in the rules
        // test resets "aas" before every call.
        assertTrue(manager.facebookInterstitial.isAdLoaded());
        assertFalse(manager.showInterstitial());
    }

    @Test
    public void rewardedVideoRewardsTheListenerAndRequestsTheNext() {
        // adType 0 with only an AdMob rewarded id, so AdMob alone serves the video.
        AdManager manager = begin(activity, "aat", "0", "aag", "admob-rewarded");
        List<String> heard = new ArrayList<>();
        // The listener records its calls in order, so the assertion checks both which calls came
        // and their sequence.
        manager.setRewardListener(new RewardListener() {
            @Override
            public void onAdLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onRewarded() {
                heard.add("rewarded");
            }

            @Override
            public void onAdClosed(boolean rewarded) {
                heard.add("closed " + rewarded);
            }
        });

        manager.loadRewardedAds();
        idle();
        assertTrue(manager.isRewardedReady());

        // Kept so the test can see that the shown video is replaced by a new object.
        RewardedVideoAd shown = manager.admobRewardedVideo;
        manager.showRewardedVideo();
        idle();

        // By the time idle returns, the manager holds a new RewardedVideoAd that is already
        // loaded. That is why "loaded" appears twice: once for the first video and once for the
        // one requested after it closed.
        assertNotSame(shown, manager.admobRewardedVideo);
        assertTrue(manager.isRewardedReady());
        assertEquals(List.of("loaded", "rewarded", "closed true", "loaded"), heard);
    }

    @Test
    public void bannerOfTheAdTypeIsAddedInTheGivenSize() {
        // Set before loadBannerByAdType; the checks below expect the AdView's AdSize to carry 300
        // by 100.
        AdManager manager = begin(activity, "aat", "3", "aaa", "admob-banner");
        manager.bannerWidth = 300;
        manager.bannerHeight = 100;
        RelativeLayout layout = new RelativeLayout(activity);

        // adType 3 puts Facebook first, but with only an AdMob id the AdMob banner is the one
        // added.
        manager.loadBannerByAdType(layout, 3);
        idle();

        AdView banner = (AdView) layout.getChildAt(0);
        assertSame(manager.admobBanner, banner);
        assertEquals(300, banner.getAdSize().getWidth());
        assertEquals(100, banner.getAdSize().getHeight());
        // A banner that loaded and was never hidden ends up visible.
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void hiddenBannerStaysHiddenWhenItLoads() {
        AdManager manager = begin(activity, "aat", "0", "aaa", "admob-banner");
        LinearLayout layout = new LinearLayout(activity);

        // hideBanner runs before the load has finished, so the check is that the load callback
        // after idle leaves the banner GONE and does not make it visible again.
        manager.loadBannerByAdType(layout, 0);
        manager.hideBanner();
        idle();
        assertEquals(View.GONE, manager.admobBanner.getVisibility());

        // showBanner undoes the hide at once, with no new load.
        manager.showBanner();
        assertEquals(View.VISIBLE, manager.admobBanner.getVisibility());

        // The same rule for StartApp's banner, reached with adType 8 and a StartApp id. This
        // second manager adds its banner to the same layout.
        AdManager startApp = begin(activity, "aat", "8", "aay", "startapp");
        startApp.loadBannerByAdType(layout, 0);
        startApp.hideBanner();
        idle();
        assertEquals(View.GONE, startApp.startAppBanner.getVisibility());
    }

    @Test
    public void houseAdsShowAsBannerSlotAndInterstitial() {
        // Two house ads with different links, and an interval that has already passed, so the
        // house interstitial can show.
        AdManager manager = begin(activity, "aat", "7", "aas", TestAds.secondsAgo(60),
                "aak", TestAds.houseAds("https://example.com/a", "https://example.com/b"));
        // An array lets the lambda count the closes, because a captured local must be effectively
        // final.
        int[] closed = {0};
        manager.adCloseListener = () -> closed[0]++;
        LinearLayout layout = new LinearLayout(activity);

        // In this test the call with 0 yields customBanner and the call with 2 yields slotAd. Each
        // is added after what the layout already holds.
        assertTrue(manager.showCustomBanner(layout, 0));
        assertTrue(manager.showCustomBanner(layout, 2));
        assertSame(manager.customBanner, layout.getChildAt(0));
        assertSame(manager.slotAd, layout.getChildAt(1));

        // No idle is needed, because CustomInterstitial.load reports its result synchronously.
        manager.loadCustomInterstitial();
        assertTrue(manager.customInterstitial.isLoaded());
        assertTrue(manager.showInterstitial());
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // setContentView puts the dialog's layout inside android.R.id.content. The Close button is
        // that layout's second child, under the image.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Button close = (Button) content.getChildAt(1);
        assertEquals("Close", close.getText().toString());
        // The click dismisses the dialog, and the dismiss reaches adCloseListener.
        close.performClick();
        idle();

        // One close heard, and the next house ad is already loaded. It still cannot show, because
        // the first show restarted the interval.
        assertFalse(dialog.isShowing());
        assertEquals(1, closed[0]);
        assertTrue(manager.customInterstitial.isLoaded());
        assertFalse(manager.showInterstitial());
    }

    @Test
    public void adRequestCarriesConsentAndLocation() {
        // With "aah" set to true, the coordinates in "aai" and "aaj" go into the requests.
        AdManager manager = begin(activity, "aah", "true", "aai", "48.85", "aaj", "2.35");
        // Non-personalised consent must turn into an "npa" extra of "1" in the AdMob request.
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        AdRequest request = manager.buildAdRequest();

        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(48.85, request.getLocation().getLatitude(), 0);
        assertEquals(2.35, request.getLocation().getLongitude(), 0);
        // StartApp's AdPreferences carries the same coordinates as the AdMob request.
        assertEquals(48.85, manager.buildAdPreferences().getLatitude(), 0);
        assertEquals(2.35, manager.buildAdPreferences().getLongitude(), 0);
    }

    @Test
    public void lifecyclePausesResumesAndDestroysTheAds() {
        // adType 8 with ids for StartApp, an AdMob banner, and the Facebook interstitial and
        // rewarded video, so one call reaches each kind of ad that the lifecycle methods handle.
        AdManager manager = begin(activity, "aat", "8", "aay", "startapp", "aaa", "admob-banner",
                "aad", "fb-interstitial", "aaf", "fb-rewarded");
        manager.startStartAppAds(activity);
        manager.loadAdMobBannerForView(new LinearLayout(activity), 0);
        manager.loadFacebookInterstitial();
        manager.loadFacebookRewardedVideo();
        idle();

        // pauseAds pauses both the AdMob banner and the StartApp interstitial, and resumeAds
        // resumes them.
        manager.pauseAds();
        assertTrue(manager.admobBanner.isPaused());
        assertTrue(manager.startAppInterstitial.isPaused());

        manager.resumeAds();
        assertFalse(manager.admobBanner.isPaused());
        assertFalse(manager.startAppInterstitial.isPaused());

        // destroyAds unloads the Facebook interstitial and drops the Facebook rewarded video. It
        // also releases AdStats, so getInstance is null afterwards.
        manager.destroyAds();
        assertFalse(manager.facebookInterstitial.isAdLoaded());
        assertNull(manager.facebookRewardedVideo);
        assertNull(AdStats.getInstance());
    }

    @Test
    public void adStatsCountsAndTheNetworkCheckAsksConnectivity() {
        // adType 2 with both networks' ids. loadAdsByType requests both interstitials, and the
        // banner by adType followed by a direct Facebook banner gives each of the four counters
        // one request and, after idle, one load.
        AdManager manager = begin(activity, "aat", "2", "aaa", "admob-banner", "aab", "admob-interstitial",
                "aac", "fb-banner", "aad", "fb-interstitial");
        LinearLayout layout = new LinearLayout(activity);

        manager.loadAdsByType();
        manager.loadBannerByAdType(layout, 0);
        idle();
        // The click goes through the banner's own listener, the path a real tap takes into
        // AdStats.
        manager.admobBanner.getAdListener().onAdClicked();
        manager.loadFacebookBanner(layout, 0);
        idle();
        manager.facebookBanner.getAdListener().onAdClicked(manager.facebookBanner);

        AdStats stats = AdStats.getInstance();
        for (AdStats.Counter counter : new AdStats.Counter[]{stats.getAdMobBannerStats(),
                stats.getFacebookBannerStats(), stats.getAdMobInterstitialStats(), stats.getFacebookInterstitialStats()}) {
            assertEquals(1, counter.requests);
            assertEquals(1, counter.loads);
        }
        assertEquals(1, stats.getAdMobBannerStats().clicks);
        assertEquals(1, stats.getFacebookBannerStats().clicks);

        // isNetworkAvailable checks connectivity through AdStats.context. It is true with the
        // default active network and false once that network is null.
        assertTrue(manager.isNetworkAvailable());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(manager.isNetworkAvailable());
        // After release the Context is gone, so the check is false again.
        AdStats.release();
        assertFalse(manager.isNetworkAvailable());
    }
}
