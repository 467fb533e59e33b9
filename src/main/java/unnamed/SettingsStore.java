/*
 * Every value is stored as a string in one private preferences file, and the typed getters parse
 * that string on each read, so nothing checks the type when a value is written. A missing key and
 * a null Context read the same way.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings, kept as text in one SharedPreferences file. An app configures the library
 * with putString (for example "aat" = "2"); getInt and getBoolean read that text. A null Context, as
 * AdManager keeps when its licence check fails, reads as nothing stored and writes nothing.
 */
public class SettingsStore {

    private static final String FILE_NAME = "ad_settings";

    public static String getString(Context context, String key) {
        if (context == null) {
            return null;
        }
        return preferences(context).getString(key, null);
    }

    /**
     * 0 when the key is unset or its text is not a whole number.
     */
    public static int getInt(Context context, String key) {
        // getString gives null for an unset key or a null Context, and parseInt(null) throws
        // NumberFormatException, so those cases also return 0, as does text such as "two".
        try {
            return Integer.parseInt(getString(context, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * true only for the text "true", in any case.
     */
    public static boolean getBoolean(Context context, String key) {
        // parseBoolean(null) is false, so an unset key reads as false.
        return Boolean.parseBoolean(getString(context, key));
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // apply writes to disk in the background, but getString calls that follow already see the
        // new value.
        preferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
