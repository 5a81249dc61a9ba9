/* Stand-in for the Google consent SDK (not served on Maven Central; part of an ad service, not rebuilt). */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The location stays EEA-or-unknown until an update made under a debug geography says otherwise.
 * State is kept in this install's preferences, so a new install starts unknown.
 */
public class ConsentInformation {
    private static final String PREFS = "consent_stand_in";
    private static final String IN_EEA_OR_UNKNOWN = "inEeaOrUnknown";
    private final SharedPreferences prefs;
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs.getBoolean(IN_EEA_OR_UNKNOWN, true);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (debugGeography != DebugGeography.DEBUG_GEOGRAPHY_DISABLED) {
            prefs.edit().putBoolean(IN_EEA_OR_UNKNOWN, debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA).commit();
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
    }
}
