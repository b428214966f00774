/*
 * Wraps one private preference file: reads give false or "" for a missing key, and writes and
 * clear use apply, which saves in the background.
 */
package com.live.mepl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.live.mepl.utils.core.Const;

/**
 * The referral and ad-service flags and values, kept in their own preference file.
 */
public class PrefReferrals {

    private final SharedPreferences preferences;

    public PrefReferrals(Context context) {
        preferences = context.getSharedPreferences(Const.PREF_REFERRAL, Context.MODE_PRIVATE);
    }

    public boolean getReferralBool(String key) {
        return preferences.getBoolean(key, false);
    }

    public String getRefStrings(String key) {
        return preferences.getString(key, "");
    }

    public void setBooleanPref(boolean value, String key) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        // Empties only this referral file, not the app's other preferences.
        preferences.edit().clear().apply();
    }
}
