/*
 * Builds a screen with two buttons and a banner slot, stores the ad-unit settings, then creates an
 * AdManager and calls its banner, startStartAppAds, typed and rewarded loads. The buttons show an
 * interstitial or a rewarded video, and the lifecycle callbacks resume, pause and destroy the
 * manager's ads.
 */
package unnamed.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import unnamed.AdManager;
import unnamed.SettingsStore;

/**
 * The example: what an app does with AdManager. Robolectric is its host here; ExampleLaunch starts it.
 */
public class ExampleActivity extends Activity {

    /**
     * Public so ExampleLaunch can reach the buttons; adManager stays null until onCreate sets it,
     * which the lifecycle runs before the other callbacks.
     */
    public AdManager adManager;
    public Button interstitialButton;
    public Button rewardedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        interstitialButton = new Button(this);
        interstitialButton.setText("Show interstitial");
        layout.addView(interstitialButton);
        rewardedButton = new Button(this);
        rewardedButton.setText("Show rewarded video");
        layout.addView(rewardedButton);
        // The banner's container, passed to loadBannerByAdType below.
        RelativeLayout bannerPlace = new RelativeLayout(this);
        layout.addView(bannerPlace);
        setContentView(layout);

        // The ids of the app's ad units; "aat" = "2" loads AdMob first, then Facebook.
        SettingsStore.putString(this, "aat", "2");
        SettingsStore.putString(this, "aaa", "your-admob-banner-id");
        SettingsStore.putString(this, "aab", "your-admob-interstitial-id");
        SettingsStore.putString(this, "aag", "your-admob-rewarded-id");
        SettingsStore.putString(this, "aad", "your-facebook-interstitial-id");

        // The settings are written before the manager is created, the same order TestAds.begin
        // uses.
        adManager = new AdManager(this);
        adManager.loadBannerByAdType(bannerPlace, 0);
        adManager.startStartAppAds(this);
        adManager.loadAdsByType();
        adManager.loadRewardedAds();

        interstitialButton.setOnClickListener(v -> adManager.showInterstitial());
        rewardedButton.setOnClickListener(v -> adManager.showRewardedVideo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resumeAds();
    }

    @Override
    protected void onPause() {
        // Pause and destroy reach the manager before the activity's own handling, while resume
        // reaches it after.
        adManager.pauseAds();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adManager.destroyAds();
        super.onDestroy();
    }
}
