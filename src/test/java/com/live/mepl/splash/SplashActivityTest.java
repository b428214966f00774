package com.live.mepl.splash;

import static org.junit.Assert.assertTrue;

import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.host.Host;
import com.live.mepl.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher's splash goes on to login or home once the FCM token request has failed. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Host host = new Host();

    private boolean reaches(Class<?> screen) {
        host.launch();
        return host.runUntil(() -> screen.isInstance(host.current()), 20000);
    }

    @Test
    public void aNewInstallReachesLogin() {
        assertTrue(reaches(LoginActivity.class));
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
