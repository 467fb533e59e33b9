/*
 * Helpers for the Robolectric tests: begin writes key/value settings, then builds and initializes
 * an AdManager on an activity; ad answers posted to the main looper wait until idle runs them, and
 * two helpers build the time and house-ad text that settings hold.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What the tests share: an Activity, a manager begun behind the licence check, and the main looper's
 * answers.
 */
final class TestAds {

    private TestAds() {
    }

    /**
     * setup() takes the Activity through create, start and resume before it is returned.
     */
    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Stores the settings as an app does, then creates the manager and begins behind its licence check.
     */
    static AdManager begin(Activity activity, String... keysAndValues) {
        // Arguments come in key/value pairs; an odd count stores the earlier pairs, then throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            SettingsStore.putString(activity, keysAndValues[i], keysAndValues[i + 1]);
        }
        AdManager manager = new AdManager(activity);
        manager.context = activity;
        manager.initialize();
        return manager;
    }

    /** Lets the stand-ins answer. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A time as AdManager stores it under "aas" and "aaxz". */
    static String secondsAgo(int seconds) {
        // Multiplying by 1000L keeps large spans from overflowing int; secondsAgo(60) gives the
        // local time one minute back, to the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    /** House ads for "aak", one per link, each showing a framework drawable. */
    static String houseAds(String... links) {
        StringBuilder json = new StringBuilder("[");
        for (String link : links) {
            // Only right after the opening bracket is the length 1, so every object but the first
            // gets a leading comma; with no links the result is [].
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"image\":\"android.resource://android/").append(android.R.drawable.star_on)
                    .append("\",\"link\":\"").append(link).append("\"}");
        }
        return json.append("]").toString();
    }
}
