/*
 * Parses the house-ad list from the settings into one static list and hands its entries out in
 * turn to CustomBanner, SlotAd and CustomInterstitial. init must run before any of them loads. It
 * resets both the list and the turn counter, so a second init starts the rotation again from the
 * first ad and drops ads that are no longer stored. All state is static, so every banner, slot and
 * interstitial in the process shares one rotation.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the library's house ads ("custom" ads). init reads them from the settings under "aak": a JSON
 * array of ads, each an "image" (a URI that an ImageView opens: file, content or android.resource) and
 * a "link" (opened when the ad is tapped). With a null Context there are none. init also starts AdStats
 * with the same Context.
 */
public class AdConfig {

    /**
     * Filled only by init. It stays empty when the setting is unset, when it is not a JSON array,
     * or when the Context is null.
     */
    private static final List<CustomAd> customAds = new ArrayList<>();

    /**
     * Counts the calls to nextCustomAd since the last init, not a position in the list; the modulo
     * in nextCustomAd turns it into one.
     */
    private static int nextAdIndex = 0;

    public static void init(Context context) {
        AdStats.start(context);
        // Cleared before parsing, so that a repeated init does not append the same ads a second
        // time.
        customAds.clear();
        nextAdIndex = 0;

        String json = SettingsStore.getString(context, "aak");
        if (json == null) {
            return;
        }
        // A text that is not an array throws here before anything is added, which leaves no ads,
        // as the "not a list" test expects. A bad entry later in the array keeps the ads parsed
        // before it.
        try {
            JSONArray ads = new JSONArray(json);
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                customAds.add(new CustomAd(Uri.parse(ad.getString("image")), ad.getString("link")));
            }
        } catch (JSONException e) {
            Logger.debug("House ads not read: " + e.getMessage());
        }
    }

    public static int getCustomAdCount() {
        return customAds.size();
    }

    /**
     * The house ads take turns: each call gives the one after the last given, or null when there are none.
     */
    static CustomAd nextCustomAd() {
        if (customAds.isEmpty()) {
            return null;
        }
        // With two ads, the calls with counts 0, 1 and 2 give indexes 0, 1 and 0, so the third
        // call wraps round to the first ad.
        CustomAd ad = customAds.get(nextAdIndex % customAds.size());
        nextAdIndex++;
        return ad;
    }

    static class CustomAd {
        final Uri image;
        final String link;

        CustomAd(Uri image, String link) {
            this.image = image;
            this.link = link;
        }

        void open(Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // FLAG_ACTIVITY_NEW_TASK lets the VIEW intent start from a Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
