/*
 * Pins down the edge cases beneath AdManager's jobs. These are the interstitial and reload
 * intervals, the order in which each adType tries the networks, banner fallback when an id is
 * missing or a load fails, how rewards are reported, consent and location in requests, and what a
 * manager does with no Context. The helpers at the end build managers with every interstitial
 * loaded. They find which network served a show by comparing each network's readiness before and
 * after it.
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
import static unnamed.TestAds.secondsAgo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdError;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.common.model.AdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules that the jobs rest on, each a path that the job tests do not take.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerRulesTest {

    private final Activity activity = TestAds.activity();

    @Test
    public void intervalIsMoreThanItsWholeSecondsSinceTheLastShownAd() {
        // An "aan" of 0 is not used; the manager falls back to an interval of 45 seconds.
        AdManager manager = begin(activity, "aan", "0");
        assertEquals(45, manager.interstitialIntervalSeconds);

        // With no "aas" stored, the first check returns false and stores a time. The next check,
        // moments later, is therefore false too.
        assertFalse(manager.hasInterstitialIntervalPassed());
        assertNotNull(SettingsStore.getString(activity, "aas"));
        assertFalse(manager.hasInterstitialIntervalPassed());

        // 45 s and under a second more is 45 whole seconds: not more than 45.
        while (System.currentTimeMillis() % 1000 > 500) {
            // Spins until no more than half the current second has passed, so that storing "aas"
            // and checking it fall within the same second. The elapsed whole seconds then cannot
            // tick from 45 to 46 between the two.
            Thread.yield();
        }
        SettingsStore.putString(activity, "aas", secondsAgo(45));
        // 45 s ago is not enough; 46 s ago is.
        assertFalse(manager.hasInterstitialIntervalPassed());
        SettingsStore.putString(activity, "aas", secondsAgo(46));
        assertTrue(manager.hasInterstitialIntervalPassed());

        // loadSettings rereads "aan" on demand. -5 is replaced by 45, just as 0 was.
        SettingsStore.putString(activity, "aan", "-5");
        manager.loadSettings();
        assertEquals(45, manager.interstitialIntervalSeconds);
        // A positive interval such as 10 is kept, so 12 seconds already counts as passed.
        SettingsStore.putString(activity, "aan", "10");
        manager.loadSettings();
        SettingsStore.putString(activity, "aas", secondsAgo(12));
        assertTrue(manager.hasInterstitialIntervalPassed());
    }

    @Test
    public void adMobReloadWaits150SecondsSinceTheLastLoad() {
        // The load is never idled, so the pending AdMob interstitial stays unloaded.
        AdManager manager = begin(activity, "aat", "0", "aab", "admob-interstitial", "aas", secondsAgo(60));
        manager.loadAdMobInterstitial();
        InterstitialAd pending = manager.admobInterstitial;

        // "aaxz" holds the time of the last AdMob load. 100 seconds is under 150, so
        // showInterstitial neither shows an ad nor requests a new one, and the same object stays.
        SettingsStore.putString(activity, "aaxz", secondsAgo(100));
        assertFalse(manager.showInterstitial());
        assertSame(pending, manager.admobInterstitial);

        // At 151 seconds the pending ad is given up and a new InterstitialAd takes its place.
        SettingsStore.putString(activity, "aaxz", secondsAgo(151));
        assertFalse(manager.showInterstitial());
        assertNotSame(pending, manager.admobInterstitial);
        // The reload time restarted with that new request, so the reload interval has not passed
        // right afterwards.
        assertFalse(manager.hasReloadIntervalPassed());
    }

    @Test
    public void showInterstitialTriesTheNetworksInTheAdTypesOrder() {
        // For each adType, the networks in the order that its successive shows use them. adType 6
        // has its own test because the network it tries first changes from call to call.
        Map<Integer, List<String>> orders = new LinkedHashMap<>();
        orders.put(0, List.of("admob"));
        orders.put(1, List.of("facebook"));
        orders.put(2, List.of("admob", "facebook"));
        orders.put(3, List.of("facebook", "admob"));
        orders.put(4, List.of("admob", "facebook", "custom"));
        orders.put(5, List.of("facebook", "admob", "custom"));
        orders.put(7, List.of("custom"));
        orders.put(8, List.of("startapp"));
        orders.put(9, List.of("admob", "facebook", "startapp", "custom"));
        orders.put(10, List.of("admob", "startapp", "facebook", "custom"));

        for (Map.Entry<Integer, List<String>> order : orders.entrySet()) {
            // No idle runs between shows, so an ad requested after a show is not yet loaded and
            // each network appears once at most. showOne returns null once showInterstitial
            // refuses, which ends the list.
            AdManager manager = allInterstitialsLoaded(order.getKey());
            List<String> shown = new ArrayList<>();
            for (String network = showOne(manager); network != null; network = showOne(manager)) {
                shown.add(network);
            }
            assertEquals("adType " + order.getKey(), order.getValue(), shown);
        }
    }

    @Test
    public void adType6RotatesWhichNetworkGoesFirst() {
        // After each show, the house-ad dialog is dismissed and idle runs, so the ad a network
        // requested after its show is loaded before the next call.
        AdManager manager = allInterstitialsLoaded(6);
        List<String> firsts = new ArrayList<>();
        for (int call = 0; call < 7; call++) {
            firsts.add(showOne(manager));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            idle();
        }
        // AdMob takes every other turn, and the turns in between cycle through Facebook, StartApp
        // and the house ads.
        assertEquals(List.of("admob", "facebook", "admob", "startapp", "admob", "custom", "admob"), firsts);
    }

    @Test
    public void bannerFallsThroughToTheNextNetworkWhenAnIdIsMissing() {
        // adType, AdMob id, Facebook id, StartApp id, and the banner that is added
        Object[][] cases = {
                {2, "", "f", "s", com.facebook.ads.AdView.class},
                {3, "a", "", "s", AdView.class},
                {4, "", "", "s", CustomBanner.class},
                {5, "", "", "s", CustomBanner.class},
                {9, "", "", "s", Banner3D.class},
                {9, "", "", "", CustomBanner.class},
                {10, "", "f", "s", Banner3D.class},
                {10, "", "f", "", com.facebook.ads.AdView.class},
                {11, "", "f", "s", com.facebook.ads.AdView.class},
        };
        // An empty id makes that network be skipped and the next one in the adType's order tried.
        // For example, adType 9 tries AdMob, Facebook, StartApp and then house ads, so with only a
        // StartApp id a Banner3D is added, and with no ids a CustomBanner.
        for (Object[] c : cases) {
            LinearLayout layout = bannerLoaded(c);
            assertEquals(Arrays.toString(c), c[4], layout.getChildAt(0).getClass());
        }
    }

    @Test
    public void failedBannerFallsBackOnlyWhileOnline() {
        // adType, AdMob id, Facebook id, StartApp id, and the banner that replaces the failed one
        Object[][] cases = {
                {2, "a", "f", "", com.facebook.ads.AdView.class},
                {4, "a", "f", "", com.facebook.ads.AdView.class},
                {5, "a", "", "", CustomBanner.class},
                {3, "a", "f", "", AdView.class},
                {4, "", "f", "", CustomBanner.class},
                {5, "a", "f", "", AdView.class},
                {9, "", "", "s", CustomBanner.class},
                {10, "", "f", "s", com.facebook.ads.AdView.class},
                {0, "a", "f", "s", null},
        };
        // Each case fails the first banner and expects the banner of the adType's next usable
        // network as the second child, or none for adType 0. For example, adType 5 with no
        // Facebook id goes from AdMob straight to house ads.
        for (Object[] c : cases) {
            LinearLayout layout = bannerLoaded(c);
            View failed = layout.getChildAt(0);
            fail(failed);
            // The failed banner stays in the layout but is hidden.
            assertEquals(Arrays.toString(c), View.GONE, failed.getVisibility());
            View replacement = layout.getChildAt(1);
            assertEquals(Arrays.toString(c), c[4], replacement == null ? null : replacement.getClass());
        }

        // With no active network, a failure adds nothing, so fallback happens only while online.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LinearLayout offline = bannerLoaded(new Object[]{2, "a", "f", ""});
        fail(offline.getChildAt(0));
        assertEquals(1, offline.getChildCount());
    }

    @Test
    public void adMobBannerForViewOnlyHidesOnFailure() {
        // adType 2 with both banner ids, so a fallback would be possible if this path made one.
        AdManager manager = begin(activity, "aat", "2", "aaa", "a", "aac", "f");
        LinearLayout layout = new LinearLayout(activity);

        assertTrue(manager.loadAdMobBannerForView(layout, 0));
        // Unlike loadBannerByAdType, this failure only hides the AdMob banner and adds no
        // replacement.
        fail(layout.getChildAt(0));

        assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void rewardIsGrantedOnlyForAVideoWatchedToTheEnd() {
        // adType 9 with AdMob, Facebook and StartApp rewarded ids. After idle all three videos are
        // loaded.
        AdManager manager = begin(activity, "aat", "9", "aag", "a", "aaf", "f", "aay", "s");
        List<Boolean> closed = new ArrayList<>();
        manager.setRewardListener(new RewardListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onRewarded() {
            }

            @Override
            public void onAdClosed(boolean rewarded) {
                closed.add(rewarded);
            }
        });
        manager.loadRewardedAds();
        idle();

        // Closed early, then watched: AdMob's reload is left unanswered so the others come next.
        manager.admobRewardedVideo.getRewardedVideoAdListener().onRewardedVideoAdClosed();
        manager.showRewardedVideo();
        manager.facebookRewardedVideo.getAdListener().onRewardedVideoClosed();
        manager.showRewardedVideo();
        idle();
        manager.showRewardedVideo();

        // One entry per close, in the order they happened; the AdMob video closed before its
        // reward is the first entry, false.
        assertEquals(List.of(false, true, false, true, true), closed);
    }

    @Test
    public void adRequestFollowsConsentAndFallsBackWhenACoordinateDoesNotParse() {
        // With no consent status and no location settings, the request carries neither a location
        // nor the AdMob extras, and no AdPreferences are built.
        AdManager manager = begin(activity);
        AdRequest unknown = manager.buildAdRequest();
        assertNull(unknown.getLocation());
        assertNull(unknown.getNetworkExtrasBundle(AdMobAdapter.class));
        assertNull(manager.buildAdPreferences());

        // Non-personalised consent adds "npa" "1" but still no location.
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AdRequest nonPersonalized = manager.buildAdRequest();
        assertNull(nonPersonalized.getLocation());
        assertEquals("1", nonPersonalized.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // Personalised consent leaves out the extras. With location on, the longitude "east" does
        // not parse, so both coordinates fall back to the fixed pair asserted below, although the
        // latitude parsed.
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
        SettingsStore.putString(activity, "aah", "true");
        SettingsStore.putString(activity, "aai", "48.85");
        SettingsStore.putString(activity, "aaj", "east");
        AdRequest fallback = manager.buildAdRequest();
        assertNull(fallback.getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(21.294651, fallback.getLocation().getLatitude(), 0);
        assertEquals(-157.842984, fallback.getLocation().getLongitude(), 0);
        // StartApp's preferences get the same fallback pair as the AdMob request.
        AdPreferences preferences = manager.buildAdPreferences();
        assertEquals(21.294651, preferences.getLatitude(), 0);
        assertEquals(-157.842984, preferences.getLongitude(), 0);
    }

    @Test
    public void managerThatAnAppCreatesKeepsNoContextAndShowsNothing() {
        // Every setting a manager would need is present, so only the missing Context can explain
        // what the manager fails to do below.
        SettingsStore.putString(activity, "aat", "7");
        SettingsStore.putString(activity, "aaa", "admob-banner");
        SettingsStore.putString(activity, "aak", TestAds.houseAds("https://example.com/a"));
        SettingsStore.putString(activity, "aas", secondsAgo(60));
        LinearLayout layout = new LinearLayout(activity);

        // Built directly, with no Context set by hand, so no loaded banner, interstitial or
        // rewarded video follows.
        AdManager manager = new AdManager(activity);
        manager.loadBannerByAdType(layout, 0);
        manager.loadAdsByType();
        manager.loadRewardedAds();
        idle();

        assertNull(manager.context);
        assertEquals(0, layout.getChildCount());
        assertFalse(manager.isInterstitialReady());
        assertFalse(manager.showInterstitial());
        assertFalse(manager.isRewardedReady());
    }

    @Test
    public void settingsAreReadAsTextAndOnlyWithAContext() {
        // Text that is not a number, and "TRUE" in capitals, check how getInt and getBoolean
        // parse.
        SettingsStore.putString(activity, "aat", "two");
        SettingsStore.putString(activity, "aah", "TRUE");
        // Dropped because the Context is null, so "aan" reads as unset below.
        SettingsStore.putString(null, "aan", "3");

        assertEquals(0, SettingsStore.getInt(activity, "aat"));
        assertTrue(SettingsStore.getBoolean(activity, "aah"));
        assertFalse(SettingsStore.getBoolean(activity, "aam"));
        assertNull(SettingsStore.getString(activity, "aan"));
        assertNull(SettingsStore.getString(null, "aah"));
    }

    @Test
    public void houseAdsTakeTurnsAndATapOpensTheirLink() {
        AdManager manager = begin(activity, "aat", "7",
                "aak", TestAds.houseAds("https://example.com/a", "https://example.com/b"));
        LinearLayout layout = new LinearLayout(activity);
        List<String> opened = new ArrayList<>();
        // Three banners from two ads wrap round to the first. Each tap starts a VIEW activity
        // whose data is the ad's link, read back from the shadow of the activity.
        for (int i = 0; i < 3; i++) {
            manager.showCustomBanner(layout, 0);
            layout.getChildAt(i).performClick();
            opened.add(shadowOf(activity).getNextStartedActivity().getDataString());
        }
        assertEquals(List.of("https://example.com/a", "https://example.com/b", "https://example.com/a"), opened);

        // A text that is not a JSON array leaves no house ads after initialize, so
        // showCustomBanner reports false.
        SettingsStore.putString(activity, "aak", "not a list");
        manager.initialize();
        assertFalse(manager.showCustomBanner(layout, 0));
    }

    /** A manager of the given adType whose AdMob, Facebook, StartApp and house interstitials are all loaded. */
    private AdManager allInterstitialsLoaded(int adType) {
        // Every network's interstitial id and one house ad are stored. adType is set only after
        // begin, so the setup is the same whatever adType is under test.
        AdManager manager = begin(activity, "aat", "9", "aab", "a", "aad", "f", "aay", "s",
                "aak", TestAds.houseAds("https://example.com/a"));
        // StartApp is started before anything loads, so that its interstitial exists for the
        // readiness checks.
        manager.startStartAppAds(activity);
        manager.adType = adType;
        manager.loadAdMobInterstitial();
        manager.loadFacebookInterstitial();
        manager.loadCustomInterstitial();
        idle();
        return manager;
    }

    /** Shows one interstitial once the interval has passed, and names the network whose ad it took. */
    private String showOne(AdManager manager) {
        // "aas" is put 60 seconds back before every show, so the interval never blocks the next
        // one.
        SettingsStore.putString(activity, "aas", secondsAgo(60));
        Map<String, Boolean> before = ready(manager);
        if (!manager.showInterstitial()) {
            return null;
        }
        Map<String, Boolean> after = ready(manager);
        // The network whose ad went from loaded to not loaded is the one that served the show. The
        // LinkedHashMap keeps the keys in a fixed order, and "none" marks a show that used none of
        // the tracked ads.
        for (String network : before.keySet()) {
            if (before.get(network) && !after.get(network)) {
                return network;
            }
        }
        return "none";
    }

    private static Map<String, Boolean> ready(AdManager manager) {
        Map<String, Boolean> ready = new LinkedHashMap<>();
        // The null checks cover networks for which the manager has created no ad.
        ready.put("admob", manager.admobInterstitial != null && manager.admobInterstitial.isLoaded());
        ready.put("facebook", manager.facebookInterstitial != null && manager.facebookInterstitial.isAdLoaded());
        ready.put("startapp", manager.startAppInterstitial != null && manager.startAppInterstitial.isReady());
        ready.put("custom", manager.customInterstitial != null && manager.customInterstitial.isLoaded());
        return ready;
    }

    /** A new manager with the case's adType and ids, its banner loaded by adType into a new layout. */
    private LinearLayout bannerLoaded(Object[] c) {
        // A house ad is always stored, so falling back to house ads always has an ad to show.
        AdManager manager = begin(activity, "aat", String.valueOf(c[0]), "aaa", (String) c[1], "aac", (String) c[2],
                "aay", (String) c[3], "aak", TestAds.houseAds("https://example.com/a"));
        LinearLayout layout = new LinearLayout(activity);
        manager.loadBannerByAdType(layout, 0);
        return layout;
    }

    /** Plays a network's failure to fill the banner. */
    private static void fail(View banner) {
        // Picks the network by the banner's class and calls its own failure callback. Anything
        // that is neither kind of AdView is taken to be a StartApp Banner3D.
        if (banner instanceof AdView) {
            ((AdView) banner).getAdListener().onAdFailedToLoad(3);
        } else if (banner instanceof com.facebook.ads.AdView) {
            com.facebook.ads.AdView facebookBanner = (com.facebook.ads.AdView) banner;
            facebookBanner.getAdListener().onError(facebookBanner, new AdError(1001, "No fill"));
        } else {
            ((Banner3D) banner).getBannerListener().onFailedToReceiveAd(banner);
        }
    }
}
