/*
 * Each test launches the app through Host and waits up to 20000 ms for the current activity to
 * become the expected screen. A fresh install ends at login, and a stored signed-up or guest login
 * ends at home. The fresh-install test also checks the login screen's views and the notification
 * channels and groups created by then.
 */
package com.live.mepl.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.live.mepl.R;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.host.Host;
import com.live.mepl.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's splash goes on to login or home once the FCM token request has failed. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Host host = new Host();

    /**
     * Returns whether the screen was reached before the timeout, so each test asserts the result
     * instead of timing out silently.
     */
    private boolean reaches(Class<?> screen) {
        host.launch();
        return host.runUntil(() -> screen.isInstance(host.current()), 20000);
    }

    @Test
    public void aNewInstallReachesLoginWithItsViews() {
        assertTrue(reaches(LoginActivity.class));
        for (int id : new int[]{R.id.al_ivMobile, R.id.al_ivEmail, R.id.al_ivGoogle, R.id.al_ivFacebook, R.id.al_btSkip,
                R.id.al_tvPrivacy, R.id.al_tvTerms, R.id.login_button}) {
            assertNotNull(host.current().findViewById(id));
        }
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        // After startup there must be five notification channels and five channel groups.
        assertEquals(5, notifications.getNotificationChannels().size());
        assertEquals(5, notifications.getNotificationChannelGroups().size());
    }

    @Test
    public void aStoredLoginReachesHome() throws Exception {
        host.signUp("Splash");
        assertTrue(reaches(HomeActivity.class));
    }

    @Test
    public void aStoredGuestLoginReachesHome() throws Exception {
        host.guest();
        assertTrue(reaches(HomeActivity.class));
    }
}
