// Stand-in for Google's consent library: keeps the status the app sets in the app's preferences, and
// answers UNKNOWN until one is set (or without a Context).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object each call, not the library's single instance; the status still persists in
        // shared preferences.
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        if (context == null) {
            return ConsentStatus.UNKNOWN;
        }
        return ConsentStatus.valueOf(preferences().getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences().edit().putString("status", status.name()).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }
}
