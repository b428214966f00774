/*
 * Runs the start-up splash in full screen and continues only inside the callback it passes to
 * Features.setFCMToken. On Android 8.0 and later that callback creates five notification channel
 * groups, with one channel in each, on first run. It then calls showHashKey and schedules the
 * routing step. After Const.SPLASH_TIME the stored login flags pick HomeActivity or LoginActivity,
 * and the splash closes itself. onDestroy drops the pending step if the user leaves the splash
 * first.
 */
package com.live.mepl.splash;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.live.mepl.R;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.login.LoginActivity;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;

public class SplashActivity extends AppCompatActivity {

    Features features;
    /**
     * Kept as a field so onDestroy can cancel the delayed routing it posts.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before the layout is inflated, so the splash draws without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        features = new Features(this);
        // Everything after this point, channels and routing included, runs only when Features
        // invokes this Runnable, so the screen stays on the splash until then.
        features.setFCMToken(this, new Runnable() {
            @Override
            public void run() {
                NotificationManager mNotificationManager = (NotificationManager)SplashActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);

                if(mNotificationManager != null){
                    // Notification channels exist only from API 26 (Android O); on older versions
                    // this block is skipped and nothing is created.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The general channel marks the whole set: if it already exists, none of
                        // the five groups or channels is created again. So edits to this block do
                        // not reach devices that already have it.
                        if (mNotificationManager.getNotificationChannel(Const.NOTIFICATION_CHANNEL_ID) == null) {

                            // Groups are created first, and each channel below is then tied to its
                            // group by the matching id constant. The second argument is the name
                            // the user sees in system settings.
                            mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup(Const.NOTIFICATION_CHANNEL_GROUP_ID, "General"));
                            mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup(Const.NotificationCatRoomEntryGroupId, "Room Entry"));
                            mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup(Const.NotificationCatRoomExitGroupId, "Room Exit"));
                            mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup(Const.NotificationCatBroadcaterOnlineGroupId, "Broadcaster Online"));
                            mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup(Const.NotificationCatRewardGroupId, "Reward Won"));


                            // All five channels use default importance; the first belongs to the
                            // general group, and each of the others to the group of its own
                            // category.
                            NotificationChannel channel1 = new NotificationChannel(Const.NOTIFICATION_CHANNEL_ID,
                                    "General",
                                    NotificationManager.IMPORTANCE_DEFAULT);
                            channel1.setGroup(Const.NOTIFICATION_CHANNEL_GROUP_ID);
                            mNotificationManager.createNotificationChannel(channel1);

                            NotificationChannel channel2 = new NotificationChannel(Const.NotificationCatRoomEntryId,
                                    "Room Entry",
                                    NotificationManager.IMPORTANCE_DEFAULT);
                            channel2.setGroup(Const.NotificationCatRoomEntryGroupId);
                            mNotificationManager.createNotificationChannel(channel2);

                            NotificationChannel channel3 = new NotificationChannel(Const.NotificationCatRoomExitId,
                                    "Room Exit",
                                    NotificationManager.IMPORTANCE_DEFAULT);
                            channel3.setGroup(Const.NotificationCatRoomExitGroupId);
                            mNotificationManager.createNotificationChannel(channel3);

                            NotificationChannel channel4 = new NotificationChannel(Const.NotificationCatBroadcaterOnlineId,
                                    "Broadcaster Online",
                                    NotificationManager.IMPORTANCE_DEFAULT);
                            channel4.setGroup(Const.NotificationCatBroadcaterOnlineGroupId);
                            mNotificationManager.createNotificationChannel(channel4);

                            NotificationChannel channel5 = new NotificationChannel(Const.NotificationCatRewardId,
                                    "Reward Won",
                                    NotificationManager.IMPORTANCE_DEFAULT);
                            channel5.setGroup(Const.NotificationCatRewardGroupId);
                            mNotificationManager.createNotificationChannel(channel5);
                        }
                    }
                }

                // The hash key output and the delayed routing both follow channel setup, in that
                // order.
                features.showHashKey();
                setHandler();
            }
        });
    }


    private void setHandler() {
        // The no-argument Handler binds to the looper of the thread that calls setHandler, and the
        // posted Runnable runs on that thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Not logged in goes to login. Logged in as a guest goes home, and logged in with
                // a non-empty stored user id also goes home. Logged in with an empty user id falls
                // back to login. For example, IS_LOGIN_DONE true, guest false and an empty user id
                // lead to the login screen.
                if (AppPreferencesKt.getIS_LOGIN_DONE() == true) {
                    if(AppPreferencesKt.getPREF_USER_GUEST_LOGIN() == true)
                    {
                        gotoHomePage();
                    } else if(AppPreferencesKt.get_USER_ID().equals("") == false)
                    {
                        gotoHomePage();
                    } else {
                        gotoLoginScreen();
                    }
                } else {
                    gotoLoginScreen();
                }
            }
        }, Const.SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay ends (Back) cancels the move on to home or login.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * finish removes the splash from the back stack, so Back on the next screen does not return
     * here.
     */
    private void gotoHomePage() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Same as gotoHomePage, but opens the login screen.
     */
    private void gotoLoginScreen() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
