/*
 * Robolectric tests drive the settings screen against the backend through the shared Host helper.
 * Signing up stores a user, and the notification switch turning visible marks the moment the
 * screen has loaded. A stored value is checked by opening the screen again. A second test stores a
 * user id the backend rejects and expects the error alert, with the switch left hidden.
 */
package com.live.mepl.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.live.mepl.R;
import com.live.mepl.host.Host;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.utils.AppPreferencesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The notification switch shows and stores the backend's value; send log offers the log to share. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Host host = new Host();

    /**
     * Starts a new SettingActivity on each call and waits up to 20000 ms for the switch to turn
     * visible, so each caller reads the value the screen loaded, not the one it had before.
     */
    private Switch open() {
        Switch sw = host.start(SettingActivity.class, new Intent()).findViewById(R.id.as_swNotification);
        host.runUntil(() -> sw.getVisibility() == View.VISIBLE, 20000);
        return sw;
    }

    @Test
    public void theSwitchIsStoredAndTheLogShared() throws Exception {
        host.signUp("Setting");
        Switch sw = open();
        // A new account starts with the switch on. The 1500 ms run after the click lets the update
        // reach the backend, so the second open reads the stored value back as off.
        assertTrue(sw.isChecked());
        sw.performClick();
        host.runFor(1500);
        assertFalse(open().isChecked());

        host.current().findViewById(R.id.tvSendLog).performClick();
        host.runFor(100);
        // The share intent is the last one sent to other apps: a chooser wrapping an ACTION_SEND
        // whose stream extra must carry the log.
        Intent chooser = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aUserTheBackendDoesNotKnowGetsItsMessage() throws Exception {
        ParamLogin user = host.signUp("Setting");
        // Replacing the id with "1" makes the screen's request fail, so the wait polls for an
        // error-type alert instead of for the switch.
        user.setId("1");
        AppPreferencesKt.setPrefUser(user);
        host.start(SettingActivity.class, new Intent());
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.ERROR_TYPE, 20000);
        assertEquals("User not found.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals(View.GONE, host.current().findViewById(R.id.as_swNotification).getVisibility());
    }
}
