/*
 * Logs the user out by clearing stored preferences and referral data, then starts SplashActivity
 * in a fresh task and finishes the given activity.
 */
package com.live.mepl.utils.utilsNew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.live.mepl.splash.SplashActivity;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.PrefReferrals;

public class LogoutUser {
    Context context;
    Activity activity;
    Features features;

    public LogoutUser(Context _context, Activity _activity) {
        this.context = _context;
        this.activity = _activity;
        features = new Features(_context);
    }
    
    public void logout(){

        // Runs before the try block, so the preferences are cleared even if a later step throws.
        AppPreferencesKt.clearPreference();
        try {
            PrefReferrals prefReferrals = new PrefReferrals(context);
            prefReferrals.clear();
            Intent intent = new Intent(context, SplashActivity.class);
            // CLEAR_TASK with NEW_TASK removes the existing activities of the task, so Back cannot
            // return to screens from the logged-in session.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            activity.finish();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
