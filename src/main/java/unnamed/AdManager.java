/*
 * Picks, loads and shows banner, interstitial and rewarded video ads from AdMob, Facebook Audience
 * Network, StartApp and an in-app custom ad source. adType, read from SettingsStore by
 * loadSettings, sets which networks are requested and the fallback order between them. The
 * constructor loads the settings and initialises AdConfig. Callers then request loads
 * (loadAdsByType, loadRewardedAds, startStartAppAds, loadBannerByAdType) and later call
 * isInterstitialReady, showInterstitial or showRewardedVideo. Interstitials are throttled by a
 * "last shown" timestamp stored under "aas" and AdMob interstitial reloads by a "last loaded"
 * timestamp under "aaxz", both written as "yyyy-MM-dd HH:mm:ss" strings. Ad listeners re-request
 * ads after they close, report to AdStats, adCloseListener and rewardListener, and share the
 * rewardGranted flag across networks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.common.model.AdPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps one instance of each network's ad objects in public fields, so every load method replaces
 * the object a previous call created. The static helpers near the end read or write those fields
 * for the anonymous listeners.
 */
public class AdManager {

    /**
     * Set only in the constructor, and only when the package-name check passes; otherwise it stays
     * null and is still handed to SettingsStore, AdConfig and every SDK constructor.
     */
    public Context context;
    public CustomBanner customBanner;
    public CustomInterstitial customInterstitial;
    public String facebookBannerId;
    public String facebookInterstitialId;
    /**
     * Selects the network mix: 0 AdMob, 1 Facebook, 2 AdMob then Facebook, 3 Facebook then AdMob,
     * 4 AdMob, Facebook, custom, 5 Facebook, AdMob, custom, 6 rotating order, 7 custom only, 8
     * StartApp only, and 9 and 10 mix all four. It stays 0 until loadSettings runs.
     */
    public int adType = 0;
    /**
     * Used together with bannerWidth only when a banner loader is called with size 3, to build an
     * explicit ad size; this class never assigns either value, so callers must set them first.
     */
    public int bannerHeight;
    public String admobBannerId;
    public String admobInterstitialId;
    public String facebookRewardedId;
    public String admobRewardedId;

    /**
     * Created by loadAdMobRewardedVideo and reset to null there when no AdMob rewarded unit id is
     * configured.
     */
    public RewardedVideoAd admobRewardedVideo = null;

    public com.facebook.ads.RewardedVideoAd facebookRewardedVideo = null;

    public AdView admobBanner;

    public InterstitialAd admobInterstitial;

    public com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Seconds that must pass after the stored "aas" time before another interstitial may show;
     * loadSettings replaces it with "aan" only when that value is positive.
     */
    public int interstitialIntervalSeconds = 45;

    /**
     * The least time between two AdMob interstitial requests. loadSettings never overrides this,
     * unlike interstitialIntervalSeconds.
     */
    public int reloadIntervalSeconds = 150;

    /**
     * Starts at -1 so that the first increment in showInterstitial gives 0 and the first adType 6
     * call uses the order for slot 0.
     */
    public int rotationCounter = -1;

    public com.facebook.ads.AdView facebookBanner;

    public AdCloseListener adCloseListener = null;

    public RewardListener rewardListener = null;

    /**
     * Set when any network reports a finished or rewarded video, passed to
     * rewardListener.onAdClosed on close, then cleared; one flag is shared by the AdMob, Facebook
     * and StartApp rewarded ads.
     */
    public boolean rewardGranted = false;

    /**
     * Remembers the last showBanner or hideBanner call so that a banner finishing its load later
     * does not make itself visible while hidden.
     */
    public boolean bannerHidden = false;

    /**
     * Holds the custom ad created by showCustomBanner for size 2; other sizes use customBanner
     * instead.
     */
    public SlotAd slotAd;

    /**
     * Ciphertext that the constructor decrypts with StringCipher and compares with the start of
     * the package name.
     */
    public String secretKey = "2f0cab92ca22db2207113a7722775e6e21f32fe13fdf22215b15bbbd1fa1dc58";

    /**
     * The StartApp objects are created lazily: the interstitial by startStartAppAds, the rewarded
     * ad by loadStartAppRewardedVideo and the banner by loadStartAppBanner.
     */
    public StartAppAd startAppInterstitial = null;
    public StartAppAd startAppRewarded = null;
    public Banner3D startAppBanner = null;
    public String startAppId = null;
    public int bannerWidth;
    public String packageName;

    /**
     * Runs the package check, then initialize; initialize runs even when the check fails, in which
     * case context remains null.
     */
    public AdManager(Context context) {
        this.packageName = context.getPackageName();

        // The context is only kept when the package name matches the decoded key
        try {
            // Drops the last five characters, so a 20-character package name is compared by its
            // first 15. A name shorter than five characters makes substring throw, which the catch
            // below absorbs.
            String temp = packageName.substring(0, packageName.length() - 5);
            StringCipher obj = new StringCipher();
            byte[] byteData = obj.decrypt(secretKey);
            String verifyString = new String(byteData);
            // Only an exact match stores the context; a mismatch or any exception from
            // StringCipher leaves it null.
            if (temp.equals(verifyString)) {
                this.context = context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdManager.this.initialize();
    }

    /**
     * Settings must be read before AdConfig.init so that the unit ids and adType are in place for
     * the load calls that follow.
     */
    public void initialize() {
        AdManager.this.loadSettings();
        AdConfig.init(context);
    }

    /**
     * Re-reads every id from SettingsStore on each call, so changed settings take effect at the
     * next load; several load methods call it first for that reason.
     */
    public final void loadSettings() {
        SettingsStore.getBoolean(context, "aam");
        AdManager.this.admobBannerId = SettingsStore.getString(context, "aaa");
        AdManager.this.admobInterstitialId = SettingsStore.getString(context, "aab");
        AdManager.this.admobRewardedId = SettingsStore.getString(context, "aag");
        AdManager.this.facebookBannerId = SettingsStore.getString(context, "aac");
        AdManager.this.facebookInterstitialId = SettingsStore.getString(context, "aad");
        AdManager.this.facebookRewardedId = SettingsStore.getString(context, "aaf");
        AdManager.this.startAppId = SettingsStore.getString(context, "aay");

        // A stored "aan" of 0 or below keeps the current interval, 45 seconds unless an earlier
        // call replaced it.
        if (SettingsStore.getInt(context, "aan") > 0) {
            AdManager.this.interstitialIntervalSeconds = SettingsStore.getInt(context, "aan");
        }

        // Read without a guard, so a missing setting gives whatever SettingsStore.getInt returns
        // for it and that becomes the network mix.
        AdManager.this.adType = SettingsStore.getInt(context, "aat");
    }

    /**
     * Reports whether any network has an interstitial ready, whatever adType is, but only once the
     * show interval has passed. It may also start a new AdMob request as a side effect.
     */
    public boolean isInterstitialReady() {
        // Before the interval has passed nothing is checked or reloaded; on the very first call
        // this also stores the current time as the last shown time, via
        // hasInterstitialIntervalPassed.
        if(!AdManager.this.hasInterstitialIntervalPassed()) {
            return false;
        }
        // An AdMob interstitial that exists but has not loaded is re-requested at most once per
        // reloadIntervalSeconds; the load time is recorded before the request so repeated calls
        // inside that window do not stack requests.
        if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
            return true;
        } else if (AdManager.this.admobInterstitial != null && !AdManager.this.admobInterstitial.isLoaded() &&
                hasReloadIntervalPassed()) {
            AdManager.this.recordAdLoadTime();
            AdManager.this.loadAdMobInterstitial();
        }

        // A loaded AdMob ad has already returned true above, so these checks only run when AdMob
        // is missing or not yet loaded.
        if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
            return true;
        } else if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
            return true;
        } else if (AdManager.this.startAppInterstitial != null && AdManager.this.startAppInterstitial.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * Initialises the StartApp SDK and starts loading its interstitial, but only for adType 6, 8,
     * 9 and 10 and only when a non-blank StartApp id is stored. The StartApp interstitial must
     * exist before pauseAds or resumeAds run with adType 8.
     */
    public void startStartAppAds(Activity activity) {
        if (adType == 8 || adType == 9 || adType == 10 || adType == 6) {
            if (startAppId != null && !startAppId.trim().equals("")) {
                StartAppSDK.init(activity, startAppId, true);
                // Only the StartApp-only mode 8 keeps the StartApp splash screen; every other mode
                // that uses StartApp turns it off.
                if (adType != 8) {
                    StartAppAd.disableSplash();
                }

                // Built with the stored context rather than the activity passed in, which is used
                // only for SDK init.
                startAppInterstitial = new StartAppAd(context);
                AdPreferences adPreferences = buildAdPreferences();
                // buildAdPreferences returns null when location targeting ("aah") is off, so the
                // overload without preferences is used then.
                if (adPreferences != null) {
                    startAppInterstitial.loadAd(StartAppAd.AdMode.AUTOMATIC, adPreferences);
                } else {
                    startAppInterstitial.loadAd(StartAppAd.AdMode.AUTOMATIC);
                }
            }
        }
    }

    /**
     * Does nothing when AdConfig reports no custom ads. Otherwise it replaces customInterstitial
     * with a new instance and starts its load.
     */
    public final void loadCustomInterstitial() {
        if (AdConfig.getCustomAdCount() == 0) {
            return;
        }

        AdManager.this.customInterstitial = new CustomInterstitial(AdManager.this.context);
        AdManager.this.customInterstitial.setListener(new CustomInterstitialListener() {
            @Override
            public void onAdLoaded() {

            }

            // On close the next custom interstitial is requested at once, so one is normally ready
            // by the time the show interval passes again; the shown time is recorded here as well
            // as in onAdShown, restarting the interval from the close.
            @Override
            public void onAdClosed() {
                loadCustomInterstitial();
                AdManager.this.recordAdShownTime();
                if (AdManager.this.adCloseListener != null)
                    AdManager.this.adCloseListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(String error) {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShown() {
                AdManager.this.recordAdShownTime();
            }
        });

        AdManager.this.customInterstitial.load();
    }

    /**
     * Loads a StartApp rewarded video for adType 8, 9 and 10 only; adType 6 calls startStartAppAds
     * but gets no StartApp rewarded ad here.
     */
    public final void loadStartAppRewardedVideo() {
        if (adType == 8 || adType == 9 || adType == 10) {
            if (startAppId != null && !startAppId.equals("")) {

                startAppRewarded = new StartAppAd(context);
                // StartApp reports only completion, so the reward flag is set here and reported
                // later from adHidden in showRewardedVideo.
                startAppRewarded.setVideoListener(new VideoListener() {
                    @Override
                    public void onVideoCompleted() {
                        rewardGranted = true;
                    }
                });

                // Cleared before each load so that a reward from an earlier video is not reported
                // for the next one.
                rewardGranted = false;
                AdPreferences adPreferences = buildAdPreferences();
                if (adPreferences != null) {
                    startAppRewarded.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPreferences);
                } else {
                    startAppRewarded.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
                }
            }
        }
    }

    /**
     * Shows at most one interstitial, choosing networks in the order adType sets, and returns
     * whether one was shown. It returns false when the interval since the last shown ad has not
     * passed yet, when no network in the chosen order is ready, or when adType has no branch.
     */
    public boolean showInterstitial() {
        if (!hasInterstitialIntervalPassed()) {
            return false;
        }

        Logger.debug("typeIklanAds" + AdManager.this.adType);

        // Performs the same throttled AdMob re-request as isInterstitialReady, so a show attempt
        // can refill an unloaded AdMob ad even when it ends up showing another network.
        if (AdManager.this.admobInterstitial != null && !AdManager.this.admobInterstitial.isLoaded() &&
                hasReloadIntervalPassed()) {
            AdManager.this.recordAdLoadTime();
            AdManager.this.loadAdMobInterstitial();
        }

        // Mode 10 tries AdMob, then StartApp, then Facebook, then custom. Mode 9 below swaps
        // StartApp and Facebook.
        if (adType == 10) {
            if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                // Every AdMob show records both times: the shown time restarts the show interval,
                // and the load time blocks the next throttled AdMob reload for
                // reloadIntervalSeconds.
                AdManager.this.recordAdShownTime();
                AdManager.this.recordAdLoadTime();
                AdManager.this.admobInterstitial.show();
                return true;
            }
            // showStartAppInterstitial records its shown time itself when StartApp reports the ad
            // as displayed, so no timestamp is written here.
            if (showStartAppInterstitial()) {
                return true;
            }
            if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.facebookInterstitial.show();
                return true;
            }
            if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.customInterstitial.show();
                return true;
            }
            return false;
        } else if (adType == 9) {
            if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.recordAdLoadTime();
                AdManager.this.admobInterstitial.show();
                return true;
            }
            if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.facebookInterstitial.show();
                return true;
            }
            if (showStartAppInterstitial()) {
                return true;
            }
            if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.customInterstitial.show();
                return true;
            }
            return false;
        } else if (adType == 8) {
            // Mode 8 relies on StartApp alone; the other networks are never loaded for it by
            // loadAdsByType.
            return showStartAppInterstitial();
        } else if (adType == 7) {
            if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.customInterstitial.show();
                return true;
            }
            return false;
        } else if (adType == 0) {
            if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.recordAdLoadTime();
                AdManager.this.admobInterstitial.show();
                return true;
            }
            return false;
        } else if (adType == 1) {
            if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.facebookInterstitial.show();
                return true;
            }
            return false;
        } else if (adType == 2) {
            if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.recordAdLoadTime();
                AdManager.this.admobInterstitial.show();
                return true;
            }
            if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.facebookInterstitial.show();
                return true;
            }
            return false;
        } else if (adType == 3) {
            if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.facebookInterstitial.show();
                return true;
            }
            if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.recordAdLoadTime();
                AdManager.this.admobInterstitial.show();
                return true;
            }
            return false;
        } else if (adType == 4) {
            if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.recordAdLoadTime();
                AdManager.this.admobInterstitial.show();
                return true;
            }
            if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.facebookInterstitial.show();
                return true;
            }
            if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.customInterstitial.show();
                return true;
            }
            return false;
        } else if (adType == 5) {
            if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.facebookInterstitial.show();
                return true;
            }
            if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.recordAdLoadTime();
                AdManager.this.admobInterstitial.show();
                return true;
            }
            if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                AdManager.this.recordAdShownTime();
                AdManager.this.customInterstitial.show();
                return true;
            }
            return false;
        } else if (adType == 6) {
            // Rotates the network order on every call
            rotationCounter++;

            // The counter only advances when the interval has passed, so the six orders follow
            // successive show attempts. Calls that give 0 to 5 in turn use: AdMob first, Facebook
            // first, AdMob first, StartApp first, AdMob first, and custom first, then the cycle
            // repeats.
            if ((rotationCounter % 6) == 0) {
                if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.recordAdLoadTime();
                    AdManager.this.admobInterstitial.show();
                    return true;
                }
                if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.facebookInterstitial.show();
                    return true;
                }
                if (showStartAppInterstitial()) {
                    return true;
                }
                if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.customInterstitial.show();
                    return true;
                }
                return false;
            } else if ((rotationCounter % 6) == 1) {
                if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.facebookInterstitial.show();
                    return true;
                }
                if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.recordAdLoadTime();
                    AdManager.this.admobInterstitial.show();
                    return true;
                }
                if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.customInterstitial.show();
                    return true;
                }
                if (showStartAppInterstitial()) {
                    return true;
                }
                return false;
            } else if ((rotationCounter % 6) == 2) {
                if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.recordAdLoadTime();
                    AdManager.this.admobInterstitial.show();
                    return true;
                }
                if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.facebookInterstitial.show();
                    return true;
                }
                if (showStartAppInterstitial()) {
                    return true;
                }
                if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.customInterstitial.show();
                    return true;
                }
                return false;
            } else if ((rotationCounter % 6) == 3) {
                if (showStartAppInterstitial()) {
                    return true;
                }
                if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.recordAdLoadTime();
                    AdManager.this.admobInterstitial.show();
                    return true;
                }
                if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.facebookInterstitial.show();
                    return true;
                }
                if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.customInterstitial.show();
                    return true;
                }
                return false;
            } else if ((rotationCounter % 6) == 4) {
                if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.recordAdLoadTime();
                    AdManager.this.admobInterstitial.show();
                    return true;
                }
                if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.facebookInterstitial.show();
                    return true;
                }
                if (showStartAppInterstitial()) {
                    return true;
                }
                if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.customInterstitial.show();
                    return true;
                }
                return false;
            } else {
                if (AdManager.this.customInterstitial != null && AdManager.this.customInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.customInterstitial.show();
                    return true;
                }
                if (AdManager.this.admobInterstitial != null && AdManager.this.admobInterstitial.isLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.recordAdLoadTime();
                    AdManager.this.admobInterstitial.show();
                    return true;
                }
                if (AdManager.this.facebookInterstitial != null && AdManager.this.facebookInterstitial.isAdLoaded()) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.facebookInterstitial.show();
                    return true;
                }
                if (showStartAppInterstitial()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the first loaded rewarded video and returns nothing; when no network has one ready the
     * call does nothing. Modes 2 and 3 choose only between AdMob and Facebook in their own order;
     * every other mode tries AdMob, then Facebook, then StartApp.
     */
    public void showRewardedVideo() {
        if (adType == 2) {
            if (AdManager.this.admobRewardedVideo != null && AdManager.this.admobRewardedVideo.isLoaded()) {
                AdManager.this.admobRewardedVideo.show();
            } else if (AdManager.this.facebookRewardedVideo != null && AdManager.this.facebookRewardedVideo.isAdLoaded()) {
                AdManager.this.facebookRewardedVideo.show();
            }
        } else if (adType == 3) {
            if (AdManager.this.facebookRewardedVideo != null && AdManager.this.facebookRewardedVideo.isAdLoaded()) {
                AdManager.this.facebookRewardedVideo.show();
            } else if (AdManager.this.admobRewardedVideo != null && AdManager.this.admobRewardedVideo.isLoaded()) {
                AdManager.this.admobRewardedVideo.show();
            }
        } else {
            if (AdManager.this.admobRewardedVideo != null && AdManager.this.admobRewardedVideo.isLoaded()) {
                AdManager.this.admobRewardedVideo.show();
            } else if (AdManager.this.facebookRewardedVideo != null && AdManager.this.facebookRewardedVideo.isAdLoaded()) {
                AdManager.this.facebookRewardedVideo.show();
            } else if (startAppRewarded != null && startAppRewarded.isReady()) {
                // The display listener is attached per show because StartApp takes it as an
                // argument to showAd.
                startAppRewarded.showAd(new AdDisplayListener() {
                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    // When the StartApp video closes, the reward state is reported, cleared and a
                    // fresh rewarded video is requested with the same preferences rule as the
                    // first load.
                    @Override
                    public void adHidden(Ad ad) {
                        if (rewardListener != null)
                            rewardListener.onAdClosed(rewardGranted);
                        rewardGranted = false;
                        AdPreferences adPreferences = buildAdPreferences();
                        if (adPreferences != null) {
                            startAppRewarded.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPreferences);
                        } else {
                            startAppRewarded.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
                        }
                    }
                });
            }
        }
    }

    /**
     * Makes visible the first of the AdMob, Facebook and custom banners that exists and is
     * currently not visible, and calls the StartApp banner's showBanner only when none of those
     * applied. Clearing bannerHidden first lets banners that finish loading later show themselves.
     */
    public void showBanner() {
        AdManager.this.bannerHidden = false;
        if (admobBanner != null && admobBanner.getVisibility() != View.VISIBLE) {
            admobBanner.setVisibility(View.VISIBLE);
        } else if (facebookBanner != null && facebookBanner.getVisibility() != View.VISIBLE) {
            facebookBanner.setVisibility(View.VISIBLE);
        } else if (customBanner != null && customBanner.getVisibility() != View.VISIBLE) {
            customBanner.setVisibility(View.VISIBLE);
        } else if (startAppBanner != null) {
            startAppBanner.showBanner();
        }
    }

    /**
     * Unlike showBanner, this hides every banner that exists, so a banner shown by a fallback
     * chain is hidden too.
     */
    public void hideBanner() {
        AdManager.this.bannerHidden = true;
        if (admobBanner != null && admobBanner.getVisibility() == View.VISIBLE) {
            admobBanner.setVisibility(View.GONE);
        }
        if (facebookBanner != null && facebookBanner.getVisibility() == View.VISIBLE) {
            facebookBanner.setVisibility(View.GONE);
        }
        if (customBanner != null && customBanner.getVisibility() == View.VISIBLE) {
            customBanner.setVisibility(View.GONE);
        }
        if (startAppBanner != null) {
            startAppBanner.hideBanner();
        }
    }

    /**
     * Shows the StartApp interstitial when it is ready and immediately requests the next one;
     * returns false without side effects when it is missing or not ready.
     */
    public final boolean showStartAppInterstitial() {
        if (startAppInterstitial != null && startAppInterstitial.isReady()) {
            startAppInterstitial.showAd(new AdDisplayListener() {
                @Override
                public void adDisplayed(Ad ad) {
                    // The shown time is recorded when StartApp reports the ad as displayed, not
                    // when showAd is called.
                    recordAdShownTime();
                }

                @Override
                public void adHidden(Ad ad) {
                    if (adCloseListener != null) {
                        adCloseListener.onAdClosed();
                    }
                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {

                }
            });

            // Loading right after showAd queues the next StartApp ad while the current one is on
            // screen, using the same location rule as startStartAppAds.
            AdPreferences adPreferences = buildAdPreferences();
            if (adPreferences != null) {
                startAppInterstitial.loadAd(StartAppAd.AdMode.AUTOMATIC, adPreferences);
            } else {
                startAppInterstitial.loadAd(StartAppAd.AdMode.AUTOMATIC);
            }
            return true;
        }
        return false;
    }

    /**
     * Like isInterstitialReady, this checks every rewarded network regardless of adType; there is
     * no time interval for rewarded videos.
     */
    public boolean isRewardedReady() {
        if (admobRewardedVideo != null && admobRewardedVideo.isLoaded()) {
            return true;
        } else if (facebookRewardedVideo != null && facebookRewardedVideo.isAdLoaded()) {
            return true;
        } else if (startAppRewarded != null && startAppRewarded.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * Requests interstitials for the networks each mode uses. Modes 4, 5 and 8 and any other value
     * request nothing here; StartApp interstitials come only from startStartAppAds.
     */
    public void loadAdsByType() {
        if (adType == 7) {
            loadCustomInterstitial();
        } else if (adType == 0) {
            loadAdMobInterstitial();
        } else if (adType == 1) {
            loadFacebookInterstitial();
        } else if (adType == 2) {
            loadAdMobInterstitial();
            loadFacebookInterstitial();
        } else if (adType == 3) {
            loadAdMobInterstitial();
            loadFacebookInterstitial();
        } else if (adType == 9) {
            loadAdMobInterstitial();
            loadFacebookInterstitial();
            loadCustomInterstitial();
        } else if (adType == 10) {
            loadAdMobInterstitial();
            loadFacebookInterstitial();
            loadCustomInterstitial();
        } else if (adType == 6) {
            loadAdMobInterstitial();
            loadFacebookInterstitial();
            loadCustomInterstitial();
        }
    }

    /**
     * Re-reads settings, then requests rewarded videos for the mode. The StartApp attempt runs
     * first for every mode because loadStartAppRewardedVideo checks adType itself.
     */
    public void loadRewardedAds() {
        loadSettings();
        loadStartAppRewardedVideo();
        if (adType == 0) {
            loadAdMobRewardedVideo();
        } else if (adType == 1) {
            loadFacebookRewardedVideo();
        } else if (adType == 2) {
            this.loadAdMobRewardedVideo();
            this.loadFacebookRewardedVideo();
        } else if (adType == 3) {
            this.loadAdMobRewardedVideo();
            this.loadFacebookRewardedVideo();
        } else if (adType == 9 || adType == 10) {
            this.loadAdMobRewardedVideo();
            this.loadFacebookRewardedVideo();
        }
    }

    /**
     * Requests an AdMob rewarded video when an id is stored, or clears admobRewardedVideo when
     * none is, so isRewardedReady and showRewardedVideo then skip AdMob.
     */
    public final void loadAdMobRewardedVideo() {
        loadSettings();
        if (admobRewardedId != null && !admobRewardedId.equals("")) {
            rewardGranted = false;
            // The instance comes from MobileAds for the stored context, and a new listener is set
            // on each call, replacing the one an earlier call attached.
            admobRewardedVideo = MobileAds.getRewardedVideoAdInstance(context);
            admobRewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                // The listener is told about the reward before rewardGranted is set; onAdClosed
                // later passes the flag, true in this case.
                @Override
                public void onRewarded(RewardItem reward) {
                    if (rewardListener != null)
                        rewardListener.onRewarded();
                    rewardGranted = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                // After reporting and clearing the reward, the whole method runs again, which
                // re-reads settings, sets a new listener and requests the next video.
                @Override
                public void onRewardedVideoAdClosed() {
                    if (rewardListener != null)
                        rewardListener.onAdClosed(rewardGranted);
                    rewardGranted = false;
                    loadAdMobRewardedVideo();
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    if (rewardListener != null) {
                        rewardListener.onAdLoaded();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
            // buildAdRequest applies the consent and location rules shared by every AdMob request.
            admobRewardedVideo.loadAd(admobRewardedId, buildAdRequest());
        } else {
            admobRewardedVideo = null;
        }
    }

    /**
     * Builds a new AdMob interstitial for the stored id, attaches its listener and requests it;
     * nothing happens when no id is stored. Each call replaces admobInterstitial, so an unshown
     * earlier ad is dropped.
     */
    public final void loadAdMobInterstitial() {
        if (admobInterstitialId != null && !admobInterstitialId.equals("")) {
            if (AdStats.getInstance() != null) {
                AdStats.getInstance().getAdMobInterstitialStats().onRequested();
            }

            // A new InterstitialAd is needed for every request; the close handler calls this
            // method again for that reason.
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId(admobInterstitialId);
            admobInterstitial.setAdListener(new AdListener() {
                // After close: a new interstitial is requested, both timestamps restart, a request
                // is counted for the reload, and only then is adCloseListener notified, so the
                // caller can rely on the next load already having started.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadAdMobInterstitial();
                    AdManager.this.recordAdShownTime();
                    AdManager.this.recordAdLoadTime();

                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getAdMobInterstitialStats().onRequested();
                    }

                    if (adCloseListener != null) {
                        adCloseListener.onAdClosed();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getAdMobInterstitialStats().onClicked();
                    }
                }

                // Recording the load time here makes the 150-second reload throttle count from the
                // moment an ad actually arrived.
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AdManager.this.recordAdLoadTime();

                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getAdMobInterstitialStats().onLoaded();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    AdManager.this.recordAdShownTime();
                }
            });

            admobInterstitial.loadAd(buildAdRequest());
        }
    }

    /**
     * Requests a Facebook interstitial for the stored id, destroying any previous one first;
     * without an id it does nothing and keeps any existing ad.
     */
    public final void loadFacebookInterstitial() {
        if (facebookInterstitialId != null && !facebookInterstitialId.equals("")) {
            if (facebookInterstitial != null) {
                facebookInterstitial.destroy();
            }

            if (AdStats.getInstance() != null) {
                AdStats.getInstance().getFacebookInterstitialStats().onRequested();
            }

            facebookInterstitial = new com.facebook.ads.InterstitialAd(context, facebookInterstitialId);

            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                // Unlike AdMob, the same Facebook object is loaded again after it is dismissed;
                // the shown time is recorded before the reload and the listener is notified last.
                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    AdManager.this.recordAdShownTime();
                    AdManager.this.facebookInterstitial.loadAd();

                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getFacebookInterstitialStats().onRequested();
                    }

                    if (adCloseListener != null) {
                        adCloseListener.onAdClosed();
                    }
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, AdError error) {
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getFacebookInterstitialStats().onLoaded();
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getFacebookInterstitialStats().onClicked();
                    }
                }

                // Both the impression and the display callbacks record the shown time, so the
                // interval starts from whichever comes last.
                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    AdManager.this.recordAdShownTime();
                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    AdManager.this.recordAdShownTime();
                }
            });
            facebookInterstitial.loadAd();
        }
    }

    /**
     * Creates the Facebook rewarded video only once per object: when the field already holds one,
     * the call returns, and reloading then happens only in onRewardedVideoClosed. destroyAds
     * clears the field so a later call can create it again.
     */
    public final void loadFacebookRewardedVideo() {
        loadSettings();
        if (facebookRewardedId == null || facebookRewardedId.equals("")) {
            return;
        }

        if (facebookRewardedVideo != null) return;

        rewardGranted = false;
        facebookRewardedVideo = new com.facebook.ads.RewardedVideoAd(context, facebookRewardedId);
        facebookRewardedVideo.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (rewardListener != null)
                    rewardListener.onAdLoaded();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            // The next video is requested before the close is reported, then the flag is cleared;
            // onRewardedVideoCompleted sets it to true first when the user finished the video.
            @Override
            public void onRewardedVideoClosed() {
                facebookRewardedVideo.loadAd();
                if (rewardListener != null)
                    rewardListener.onAdClosed(rewardGranted);
                rewardGranted = false;
            }

            @Override
            public void onRewardedVideoCompleted() {
                if (rewardListener != null)
                    rewardListener.onRewarded();
                rewardGranted = true;
            }
        });

        facebookRewardedVideo.loadAd();
    }

    /**
     * Loads an AdMob banner into the given container and returns false only when no banner id is
     * stored. It matches loadAdMobBanner except that a load failure just hides the banner, without
     * trying another network.
     */
    public boolean loadAdMobBannerForView(View view, int size) {
        loadSettings();

        if (admobBannerId == null || admobBannerId.equals("")) {
            return false;
        } else {
            if (facebookBanner != null) {
                facebookBanner.destroy();
                facebookBanner = null;
            }

            if (admobBanner != null) {
                admobBanner.destroy();
                admobBanner = null;
            }

            // Size codes: 0 gives BANNER, 2 gives MEDIUM_RECTANGLE, 3 gives bannerWidth by
            // bannerHeight, and any other value, such as 1, keeps SMART_BANNER.
            AdSize adSize = AdSize.SMART_BANNER;
            if (size == 0) {
                adSize = AdSize.BANNER;
            }

            if (size == 2) {
                adSize = AdSize.MEDIUM_RECTANGLE;
            }

            if (size == 3) {
                adSize = new AdSize(bannerWidth, bannerHeight);
            }

            if (AdStats.getInstance() != null) {
                AdStats.getInstance().getAdMobBannerStats().onRequested();
            }

            admobBanner = new AdView(context);
            admobBanner.setAdUnitId(admobBannerId);
            admobBanner.setAdSize(adSize);

            admobBanner.loadAd(buildAdRequest());

            admobBanner.setAdListener(new AdListener() {
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    // A failed banner is only hidden here; nothing else is requested.
                    admobBanner.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getAdMobBannerStats().onClicked();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getAdMobBannerStats().onLoaded();
                    }

                    // When the AdMob banner arrives, any custom banner shown as a fallback is
                    // removed from layout, and the AdMob banner appears only if hideBanner has not
                    // been called since the last showBanner.
                    if (customBanner != null) {
                        customBanner.setVisibility(View.GONE);
                    }

                    if (!AdManager.this.bannerHidden) {
                        admobBanner.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Only RelativeLayout and LinearLayout containers are handled; for any other view the
            // banner is created and loaded but never added to a parent. In both cases it wraps its
            // content and is centred horizontally.
            if (view instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ((RelativeLayout) view).addView(admobBanner, params);
            } else if (view instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                ((LinearLayout) view).addView(admobBanner, params);
            }

            return true;
        }
    }

    /**
     * Shows an in-app custom banner when AdConfig has custom ads, after destroying any AdMob or
     * Facebook banner; returns false only when there are none.
     */
    public final boolean showCustomBanner(View view, int size) {
        if (AdConfig.getCustomAdCount() == 0) {
            return false;
        }

        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }

        if (admobBanner != null) {
            admobBanner.destroy();
            admobBanner = null;
        }

        // Size 2 uses SlotAd rather than CustomBanner, so customBanner keeps its previous value
        // and showBanner and hideBanner do not see this ad.
        if (size == 2) {
            slotAd = new SlotAd(context, 1);
            slotAd.attachTo(view);
            slotAd.load();
        } else {
            customBanner = new CustomBanner(context);

            // Only size 3 sets an explicit size; other sizes keep CustomBanner's own default.
            if (size == 3) {
                customBanner.setSize(bannerWidth, bannerHeight);
            }

            customBanner.attachTo(view);
            customBanner.load();
        }

        return true;
    }

    /**
     * Starts the banner chain for adType. The synchronous fallbacks here only happen when a loader
     * returns false, which for AdMob, Facebook and StartApp means no id is stored; load failures
     * after a request are handled by the chains in each loader's failure callback.
     */
    public void loadBannerByAdType(View view, int size) {
        if (adType == 8) {
            loadStartAppBanner(view, size);
        } else if (adType == 7) {
            showCustomBanner(view, size);
        } else if (adType == 0) {
            loadAdMobBanner(view, size);
        } else if (adType == 1) {
            loadFacebookBanner(view, size);
        } else if (adType == 2) {
            // Example for mode 2: with no AdMob banner id, loadAdMobBanner returns false and the
            // Facebook banner is requested at once; with an id, the fallback to Facebook happens
            // only if AdMob's load later fails while the device is online.
            if (!loadAdMobBanner(view, size)) {
                loadFacebookBanner(view, size);
            }
        } else if (adType == 3) {
            if (!loadFacebookBanner(view, size)) {
                loadAdMobBanner(view, size);
            }
        } else if (adType == 4) {
            if (!loadAdMobBanner(view, size)) {
                if (!loadFacebookBanner(view, size)) {
                    showCustomBanner(view, size);
                }
            }
        } else if (adType == 5) {
            if (!loadFacebookBanner(view, size)) {
                if (!loadAdMobBanner(view, size)) {
                    showCustomBanner(view, size);
                }
            }
        } else if (adType == 9) {
            if (!loadAdMobBanner(view, size)) {
                if (!loadFacebookBanner(view, size)) {
                    if (!loadStartAppBanner(view, size))
                        showCustomBanner(view, size);
                }
            }
        } else if (adType == 10) {
            if (!loadAdMobBanner(view, size)) {
                if (!loadStartAppBanner(view, size)) {
                    if (!loadFacebookBanner(view, size))
                        showCustomBanner(view, size);
                }
            }
        } else {
            // The final else covers mode 6 and any value without a branch, using the same order as
            // mode 9.
            if (!loadAdMobBanner(view, size)) {
                if (!loadFacebookBanner(view, size)) {
                    if (!loadStartAppBanner(view, size))
                        showCustomBanner(view, size);
                }
            }
        }
    }

    /**
     * Attaches a StartApp 3D banner to the container and returns true whenever a StartApp id is
     * stored, even when a banner already exists and no new one is created.
     */
    public final boolean loadStartAppBanner(final View view, final int size) {
        loadSettings();
        if (startAppId == null || startAppId.equals("")) {
            return false;
        }

        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }

        if (admobBanner != null) {
            admobBanner.destroy();
            admobBanner = null;
        }

        if (customBanner != null) {
            customBanner.setVisibility(View.GONE);
        }

        // An existing StartApp banner is reused, but the AdMob and Facebook banners above have
        // already been destroyed and the custom banner hidden.
        if (startAppBanner != null) {
            return true;
        }

        startAppBanner = new Banner3D(context);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onFailedToReceiveAd(View bannerView) {
                bannerView.setVisibility(View.GONE);

                // Fallbacks only run when the device is online. Mode 10 continues to Facebook and
                // mode 9 to custom, matching the orders in loadBannerByAdType; other modes stop
                // here.
                if (AdManager.isOnline(AdManager.this)) {
                    if (AdManager.getAdType(AdManager.this) == 10) {
                        AdManager.tryFacebookBanner(AdManager.this, view, size);
                    } else if (AdManager.getAdType(AdManager.this) == 9) {
                        AdManager.tryCustomBanner(AdManager.this, view, size);
                    }
                }
            }

            @Override
            public void onReceiveAd(View bannerView) {
                if (customBanner != null) {
                    // Made INVISIBLE rather than GONE, so the custom banner keeps its layout space
                    // while the StartApp banner shows.
                    customBanner.setVisibility(View.INVISIBLE);
                }

                if (!AdManager.isBannerHidden(AdManager.this)) {
                    bannerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClick(View bannerView) {
            }
        });
        startAppBanner.loadAd();

        // The banner is added even when it is being loaded for the first time, so it takes its
        // place in the layout as soon as an ad arrives.
        if (view instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            ((RelativeLayout) view).addView(startAppBanner, params);
        } else if (view instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.gravity = Gravity.CENTER_HORIZONTAL;

            ((LinearLayout) view).addView(startAppBanner, params);
        }

        return true;
    }

    /**
     * The listener receives onAdLoaded, onRewarded and onAdClosed with the reward flag from all
     * rewarded networks.
     */
    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * These static helpers give the anonymous listeners access to the manager's fields and
     * methods; each one delegates directly to the instance passed in.
     */
    public static boolean tryFacebookBanner(AdManager adManager, View view, int size) {
        return adManager.loadFacebookBanner(view, size);
    }

    public static boolean tryAdMobBanner(AdManager adManager, View view, int size) {
        return adManager.loadAdMobBanner(view, size);
    }

    public static boolean tryCustomBanner(AdManager adManager, View view, int size) {
        return adManager.showCustomBanner(view, size);
    }

    public static boolean isOnline(AdManager adManager) {
        return adManager.isNetworkAvailable();
    }

    public static boolean isBannerHidden(AdManager adManager) {
        return adManager.bannerHidden;
    }

    public static void recordAdLoadTimeOf(AdManager adManager) {
        adManager.recordAdLoadTime();
    }

    public static AdCloseListener getAdCloseListener(AdManager adManager) {
        return adManager.adCloseListener;
    }

    public static RewardListener getRewardListener(AdManager adManager) {
        return adManager.rewardListener;
    }

    public static boolean getRewardGranted(AdManager adManager) {
        return adManager.rewardGranted;
    }

    public static AdPreferences getAdPreferences(AdManager adManager) {
        return adManager.buildAdPreferences();
    }

    /**
     * Returns the value it stored so it can be used inside an expression.
     */
    public static boolean setRewardGranted(AdManager adManager, boolean bool) {
        adManager.rewardGranted = bool;
        return bool;
    }

    public static com.facebook.ads.AdView getFacebookBanner(AdManager adManager) {
        return adManager.facebookBanner;
    }

    public static AdView getAdMobBanner(AdManager adManager) {
        return adManager.admobBanner;
    }

    public static CustomBanner getCustomBanner(AdManager adManager) {
        return adManager.customBanner;
    }

    public static int getAdType(AdManager adManager) {
        return adManager.adType;
    }

    public static com.facebook.ads.InterstitialAd getFacebookInterstitial(AdManager adManager) {
        return adManager.facebookInterstitial;
    }

    public static void reloadAdMobInterstitial(AdManager adManager) {
        adManager.loadAdMobInterstitial();
    }

    public static void reloadAdMobRewardedVideo(AdManager adManager) {
        adManager.loadAdMobRewardedVideo();
    }

    public static StartAppAd getStartAppRewarded(AdManager adManager) {
        return adManager.startAppRewarded;
    }

    public static com.facebook.ads.RewardedVideoAd getFacebookRewardedVideo(AdManager adManager) {
        return adManager.facebookRewardedVideo;
    }

    public static void loadCustomInterstitialFor(AdManager adManager) {
        adManager.loadCustomInterstitial();
    }

    public static void recordAdShownTimeOf(AdManager adManager) {
        adManager.recordAdShownTime();
    }

    /**
     * Stores the current local time, at one-second precision, as the last time an interstitial was
     * shown; hasInterstitialIntervalPassed parses this exact format back.
     */
    public final void recordAdShownTime() {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strNow = formatter.format(now.getTime());

        SettingsStore.putString(context, "aas", strNow);
    }

    /**
     * Same format as recordAdShownTime but under "aaxz", which hasReloadIntervalPassed reads to
     * throttle AdMob reloads.
     */
    public final void recordAdLoadTime() {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strNow = formatter.format(now.getTime());

        SettingsStore.putString(context, "aaxz", strNow);
    }

    /**
     * Used only to decide whether a failed banner should fall back to another network, so being
     * offline stops the chain.
     */
    public final boolean isNetworkAvailable() {
        boolean connected = false;
        try {
            // Uses the context held by AdStats, not this manager's, and any failure, for example
            // when that context is missing, counts as offline.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) AdStats.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connected = true;
            }
        } catch (Exception e) {
            // Treated as offline
        }
        return connected;
    }

    /**
     * Returns true only when the stored last-shown time is more than interstitialIntervalSeconds
     * in the past.
     */
    public final boolean hasInterstitialIntervalPassed() {
        boolean result = false;

        // With no stored time, the current time is stored and false is returned, so even the first
        // interstitial waits one full interval after this first check.
        if (SettingsStore.getString(context, "aas") == null) {
            AdManager.this.recordAdShownTime();
        } else {
            String shownTimeString = SettingsStore.getString(context, "aas");
            if (shownTimeString != null) {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date shownDate = dateFormatter.parse(shownTimeString);
                    System.out.println(shownDate);

                    long diff = new Date().getTime() - shownDate.getTime();
                    // Milliseconds are truncated to whole seconds. With the default 45 and a
                    // stored 12:00:00, a check at 12:00:45 gives 45, which is not greater, so
                    // false; at 12:00:46 it gives true. A value that fails to parse leaves the
                    // result false until the time is written again.
                    long seconds = diff / 1000;

                    if (seconds > AdManager.this.interstitialIntervalSeconds) {
                        result = true;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * This is the same rule as hasInterstitialIntervalPassed, but it reads the "aaxz" load
     * timestamp and uses reloadIntervalSeconds (150). It throttles how often a fresh AdMob
     * interstitial request may be made, not how often one is shown.
     */
    public final boolean hasReloadIntervalPassed() {
        boolean result = false;

        if (SettingsStore.getString(context, "aaxz") == null) {
            AdManager.this.recordAdLoadTime();
        } else {
            String shownTimeString = SettingsStore.getString(context, "aaxz");
            if (shownTimeString != null) {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Date shownDate = dateFormatter.parse(shownTimeString);
                    System.out.println(shownDate);

                    long diff = new Date().getTime() - shownDate.getTime();
                    long seconds = diff / 1000;

                    // With the default 150 and a stored load time of 12:00:00, a reload becomes
                    // possible from 12:02:31, the first whole second greater than 150.
                    if (seconds > AdManager.this.reloadIntervalSeconds) {
                        result = true;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Builds the AdMob request used by every AdMob banner, interstitial and rewarded load. Consent
     * status decides whether the non-personalised extras are added, and "aah" decides whether a
     * location is attached.
     */
    public final AdRequest buildAdRequest() {
        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();

        // Location targeting reads latitude and longitude from the strings "aai" and "aaj".
        if (SettingsStore.getBoolean(context, "aah")) {
            Location location = new Location("");
            try {
                location.setLatitude(Double.parseDouble(SettingsStore.getString(context, "aai")));
                location.setLongitude(Double.parseDouble(SettingsStore.getString(context, "aaj")));
            } catch (NumberFormatException ex) {
                // Text that does not parse as numbers is replaced by these fixed coordinates
                // rather than sending no location.
                location.setLatitude(21.294651);
                location.setLongitude(-157.842984);
            }

            // Only NON_PERSONALIZED adds the extras bundle; PERSONALIZED and UNKNOWN both build a
            // plain request.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                return new AdRequest.Builder()
                        .setLocation(location)
                        .addNetworkExtrasBundle(AdMobAdapter.class, buildNonPersonalizedBundle())
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
            } else {
                //PERSONAL//UNKNOWN
                return new AdRequest.Builder()
                        .setLocation(location)
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
            }

        } else {
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                return new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, buildNonPersonalizedBundle())
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
            } else {
                //PERSONAL//UNKNOWN
                return new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
            }

        }
    }

    /**
     * StartApp counterpart of the location part of buildAdRequest; it returns null when "aah" is
     * off, and every caller checks for null and then uses the load overload without preferences.
     */
    public final AdPreferences buildAdPreferences() {
        AdPreferences adPreferences = null;

        if (SettingsStore.getBoolean(context, "aah")) {
            adPreferences = new AdPreferences();
            try {
                adPreferences.setLatitude(Double.parseDouble(SettingsStore.getString(context, "aai")));
                adPreferences.setLongitude(Double.parseDouble(SettingsStore.getString(context, "aaj")));
            } catch (NumberFormatException ex) {
                adPreferences.setLatitude(21.294651);
                adPreferences.setLongitude(-157.842984);
            }
        }

        return adPreferences;
    }

    /**
     * "npa" set to "1" is the extra the AdMob adapter reads to request non-personalised ads.
     */
    public final Bundle buildNonPersonalizedBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Releases the SDK objects and the AdStats instance; call it when the owning screen is
     * finished.
     */
    public void destroyAds() {
        if (admobBanner != null) admobBanner.destroy();

        if (facebookInterstitial != null) facebookInterstitial.destroy();

        if (facebookBanner != null) facebookBanner.destroy();

        // Only the Facebook rewarded field is cleared, because loadFacebookRewardedVideo would
        // otherwise keep returning early on the destroyed object.
        if (facebookRewardedVideo != null) {
            facebookRewardedVideo.destroy();
            facebookRewardedVideo = null;
        }

        AdStats.release();
    }

    /**
     * Passes the pause on to the AdMob banner, and in mode 8 also to the StartApp interstitial,
     * which startStartAppAds must already have created.
     */
    public void pauseAds() {
        if (admobBanner != null) admobBanner.pause();

        if (adType == 8) {
            startAppInterstitial.onPause();
        }
    }

    /**
     * Mirror of pauseAds for resuming; the same mode 8 precondition applies.
     */
    public void resumeAds() {
        if (admobBanner != null) admobBanner.resume();

        if (adType == 8) {
            startAppInterstitial.onResume();
        }
    }

    /**
     * Loads an AdMob banner with a fallback chain on failure. It returns false only when no banner
     * id is stored; true means a request was started, not that an ad will arrive.
     */
    public final boolean loadAdMobBanner(View view, int size) {
        loadSettings();
        if (admobBannerId == null || admobBannerId.equals("")) {
            return false;
        } else {
            if (facebookBanner != null) {
                facebookBanner.destroy();
                facebookBanner = null;
            }

            if (admobBanner != null) {
                admobBanner.destroy();
                admobBanner = null;
            }

            // Same size codes as loadAdMobBannerForView: 0 BANNER, 2 MEDIUM_RECTANGLE, 3
            // bannerWidth by bannerHeight, anything else SMART_BANNER.
            AdSize adSize = AdSize.SMART_BANNER;
            if (size == 0) {
                adSize = AdSize.BANNER;
            }

            if (size == 2) {
                adSize = AdSize.MEDIUM_RECTANGLE;
            }

            if (size == 3) {
                adSize = new AdSize(bannerWidth, bannerHeight);
            }

            if (AdStats.getInstance() != null) {
                AdStats.getInstance().getAdMobBannerStats().onRequested();
            }

            admobBanner = new AdView(context);
            admobBanner.setAdUnitId(admobBannerId);
            admobBanner.setAdSize(adSize);

            admobBanner.loadAd(buildAdRequest());
            admobBanner.setAdListener(new AdListener() {
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                // A failed AdMob banner is hidden, and when online the chain continues: modes 2
                // and 4 try Facebook, and mode 5, which reaches AdMob after Facebook already
                // failed, tries custom. Other modes stop here.
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    admobBanner.setVisibility(View.GONE);

                    if (isOnline(AdManager.this)) {
                        if (AdManager.getAdType(AdManager.this) == 2) {
                            AdManager.tryFacebookBanner(AdManager.this, view, size);
                        } else if (AdManager.getAdType(AdManager.this) == 4) {
                            AdManager.tryFacebookBanner(AdManager.this, view, size);
                        } else if (AdManager.getAdType(AdManager.this) == 5) {
                            AdManager.tryCustomBanner(AdManager.this, view, size);
                        }
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getAdMobBannerStats().onClicked();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getAdMobBannerStats().onLoaded();
                    }

                    // A loaded AdMob banner replaces a visible custom fallback, and it stays
                    // hidden if hideBanner was the last banner call.
                    if (customBanner != null) {
                        customBanner.setVisibility(View.GONE);
                    }

                    if (!AdManager.isBannerHidden(AdManager.this)) {
                        admobBanner.setVisibility(View.VISIBLE);
                    }
                }

            });

            // Placement matches loadAdMobBannerForView: only RelativeLayout and LinearLayout
            // parents receive the banner.
            if (view instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ((RelativeLayout) view).addView(admobBanner, params);
            } else if (view instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                ((LinearLayout) view).addView(admobBanner, params);
            }

            return true;
        }
    }

    /**
     * Loads a Facebook banner with its own fallback chain. Unlike the AdMob and StartApp loaders
     * it does not call loadSettings, so it uses the id read by the last settings load; it returns
     * false only when that id is empty.
     */
    public final boolean loadFacebookBanner(View view, int size) {
        if (facebookBannerId == null || facebookBannerId.equals("")) {
            return false;
        } else {
            if (facebookBanner != null) {
                facebookBanner.destroy();
                facebookBanner = null;
            }

            if (admobBanner != null) {
                admobBanner.destroy();
                admobBanner = null;
            }

            if (customBanner != null) {
                customBanner.setVisibility(View.GONE);
            }

            // Facebook size codes: 2 gives BANNER_HEIGHT_90, 3 gives bannerWidth by bannerHeight,
            // and 0 or any other value gives BANNER_HEIGHT_50.
            com.facebook.ads.AdSize adSize = com.facebook.ads.AdSize
                    .BANNER_HEIGHT_50;
            if (size == 0) {
                adSize = com.facebook.ads.AdSize
                        .BANNER_HEIGHT_50;
            }

            if (size == 2) {
                adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
            }

            if (size == 3) {
                adSize = new com.facebook.ads.AdSize(bannerWidth, bannerHeight);
            }

            // The view is added to its container before loadAd runs, in contrast to the AdMob
            // loaders, which request first and attach afterwards.
            facebookBanner = new com.facebook.ads.AdView(context, facebookBannerId, adSize);
            if (view instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                ((RelativeLayout) view).addView(facebookBanner, params);
            } else if (view instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                params.gravity = Gravity.CENTER_HORIZONTAL;

                ((LinearLayout) view).addView(facebookBanner, params);
            }

            if (AdStats.getInstance() != null) {
                AdStats.getInstance().getFacebookBannerStats().onRequested();
            }

            facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
                // When online, a failed Facebook banner continues the chain: modes 3 and 5 try
                // AdMob and mode 4 tries custom. Example for mode 5: Facebook fails and AdMob is
                // requested; if that also fails, AdMob's handler tries custom, and the chain ends
                // there.
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    getFacebookBanner(AdManager.this).setVisibility(View.GONE);

                    if (AdManager.isOnline(AdManager.this)) {
                        if (AdManager.getAdType(AdManager.this) == 3) {
                            AdManager.tryAdMobBanner(AdManager.this, view, size);
                        } else if (AdManager.getAdType(AdManager.this) == 4) {
                            AdManager.tryCustomBanner(AdManager.this, view, size);
                        } else if (AdManager.getAdType(AdManager.this) == 5) {
                            AdManager.tryAdMobBanner(AdManager.this, view, size);
                        }
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getFacebookBannerStats().onLoaded();
                    }

                    // As with AdMob, a loaded Facebook banner hides the custom fallback and shows
                    // itself only while bannerHidden is false.
                    if (customBanner != null) {
                        customBanner.setVisibility(View.GONE);
                    }

                    if (!AdManager.isBannerHidden(AdManager.this)) {
                        getFacebookBanner(AdManager.this).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    if (AdStats.getInstance() != null) {
                        AdStats.getInstance().getFacebookBannerStats().onClicked();
                    }
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            facebookBanner.loadAd();

            return true;
        }
    }

}
