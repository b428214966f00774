/*
 * Fills FeedbackActivity's email, mobile and comment fields, taps Send and reads the
 * SweetAlertDialog that follows. A complete form gives a success dialog whose confirm button
 * closes the screen. Each empty or malformed field gives an error dialog naming that field. Host
 * signs a user up first, so the screen opens logged in with that user's email already filled in.
 */
package com.live.mepl.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.live.mepl.R;
import com.live.mepl.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Feedback is checked field by field, sent, confirmed, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Host host = new Host();
    /**
     * Set by each test before send uses it.
     */
    private FeedbackActivity screen;

    private SweetAlertDialog send(String email, String mobile, String comments) {
        ((EditText) screen.findViewById(R.id.af_etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.af_etMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.af_etComments)).setText(comments);
        screen.findViewById(R.id.af_btnSend).performClick();
        // Waits up to 20 s for a showing SweetAlertDialog. The wait's result is not checked, so on
        // a timeout send returns whichever dialog came last.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        host.signUp("Feedback");
        screen = host.start(FeedbackActivity.class, new Intent());
        String email = ((EditText) screen.findViewById(R.id.af_etEmail)).getText().toString();
        // signUp lowercases the first name at the front of the address, so the "Feedback" user's
        // email starts with "feedback.".
        assertTrue(email.startsWith("feedback."));

        SweetAlertDialog done = send(email, "9876543210", "Nice app");
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        assertEquals("Thank you for your feedback.", done.getContentText());
        // Confirming the success dialog is what finishes the screen.
        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachMissingOrWrongFieldIsNamed() throws Exception {
        host.signUp("Feedback");
        screen = host.start(FeedbackActivity.class, new Intent());
        // Fields are checked in order: email empty, email format, mobile empty, comment empty.
        // Each call fills the earlier fields validly so only one fails. "a@b" is rejected as an
        // email, while "1" passes as a mobile number.
        assertEquals(screen.getString(R.string.emp_email), send("", "1", "c").getContentText());
        assertEquals(screen.getString(R.string.err_email), send("a@b", "1", "c").getContentText());
        assertEquals(screen.getString(R.string.emp_mobile), send("a@b.com", "", "c").getContentText());
        SweetAlertDialog last = send("a@b.com", "1", "");
        assertEquals(screen.getString(R.string.emp_comment), last.getContentText());
        assertEquals(SweetAlertDialog.ERROR_TYPE, last.getAlertType());
        // Error dialogs leave the screen open.
        assertFalse(screen.isFinishing());
    }
}
