/*
 * Sends debug messages to Android's log under one fixed tag for the whole library.
 */
package unnamed;

import android.util.Log;

public class Logger {

    private static final String TAG = "AdManager";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
