/*
 * Fills in and submits the registration form that follows a first login. It also provides
 * pickPhoto, which ProfileEditActivityTest reuses to attach a cropped photo. open starts the form
 * the way LoginActivity does, with a mobile ParamLogin, then advances the clock past the pickers'
 * tap guard. The sign-up test fills the fields, picks gender, date and time from their dialogs,
 * agrees, adds a photo and submits. It then reads the user back from api_get_user_details and
 * compares each field and the stored photo bytes. The second test checks the blocking dialogs in
 * the order the form raises them.
 */
package com.live.mepl.login;

import static com.live.mepl.login.LoginActivityTest.dialogText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.live.mepl.R;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.host.Host;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The registration form after a first login, its photo, and sign-up to home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop screen decodes, crops and encodes the picture
public class RegistrationActivityTest {

    /**
     * A new Host for each test, because JUnit makes a new instance per test method.
     */
    private final Host host = new Host();

    /** The form as LoginActivity opens it for an account the backend doesn't know. */
    private RegistrationActivity open(String mobile) {
        // Only a phone number and the mobile registration type are set, so the name and email
        // fields open empty.
        ParamLogin login = new ParamLogin();
        login.setPhoneNumber(mobile);
        login.setRegistrationTypeId(Const.LOGIN_ID_MOBILE);
        // "passTitle" carries the title the form shows.
        RegistrationActivity form = host.start(RegistrationActivity.class, new Intent().putExtra("passLoginData", login)
                .putExtra("passTitle", host.app.getString(R.string.ttl_registration)));
        host.runFor(1000); // a device's clock is past the pickers' 1 s tap guard
        return form;
    }

    /**
     * Sets the text directly on the EditText, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Picks a photo as the user would: the gallery (another app) answers with an 800x600 picture, the
     * app's crop screen loads it and its crop item hands the cropped file back. Returns the cropped image.
     */
    public static byte[] pickPhoto(Host host, Activity screen, int addButton) throws Exception {
        screen.findViewById(addButton).performClick();
        host.runFor(100);
        screen.findViewById(addButton).performClick();
        host.runFor(100);
        // otherApps records the intents the app sent out to other apps. The last one must be the
        // chooser the add button opened.
        Intent chooser = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // An 800x600 PNG is served as the content behind a media URI. The supplier builds a new
        // stream on each call, so the crop screen can open the picture more than once.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        shadowOf(host.app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(picture.toByteArray()));
        // Delivers RESULT_OK with the picked URI to the screen, as the gallery would when the
        // chooser returns.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        assertTrue(host.runUntil(() -> host.current() instanceof UCropActivity, 5000));
        UCropActivity crop = (UCropActivity) host.current();
        UCropView view = crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // The crop view has a drawable once the picture has been decoded, and only then is the
        // crop worth doing.
        assertTrue(host.runUntil(() -> view.getCropImageView().getDrawable() != null, 10000));
        Menu menu = ((Toolbar) crop.findViewById(com.yalantis.ucrop.R.id.toolbar)).getMenu();
        // Waits until the crop item is visible, then performs it the way a tap on the toolbar
        // would.
        assertTrue(host.runUntil(() -> menu.findItem(com.yalantis.ucrop.R.id.menu_crop).isVisible(), 5000));
        menu.performIdentifierAction(com.yalantis.ucrop.R.id.menu_crop, 0);
        // The crop screen closes and hands its result back, so the calling screen becomes current
        // again.
        assertTrue(host.runUntil(() -> host.current() == screen, 10000));
        // The cropped file is at the output URI the app gave UCrop in the crop intent.
        Uri out = crop.getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
        // The 800x600 input must come back as a square no wider than 500 pixels.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(cropped.getWidth() <= 500);
        // The file's bytes are returned so callers can compare them byte for byte with what the
        // server stores.
        return Files.readAllBytes(new File(out.getPath()).toPath());
    }

    @Test
    public void signUpWithGenderBirthAndPhotoGoesHome() throws Exception {
        RegistrationActivity form = open("5550142");
        type(form, R.id.acr_etFirstName, "Sam");
        type(form, R.id.ar_etEmail, "sam.new@example.com");
        type(form, R.id.acr_etLastName, "Lee");
        type(form, R.id.ar_etCity, "Oslo");
        form.findViewById(R.id.ar_etGender).performClick();
        // Under Robolectric the dialog's RecyclerView creates no rows until it is measured and
        // laid out. A 500x1000 layout makes the third row (index 2), Female, exist so it can be
        // clicked.
        RecyclerView genders = ShadowDialog.getLatestDialog().findViewById(R.id.lr_rvCommon);
        genders.measure(0, 0);
        genders.layout(0, 0, 500, 1000);
        genders.getChildAt(2).performClick();
        assertEquals("Female", ((EditText) form.findViewById(R.id.ar_etGender)).getText().toString());

        form.findViewById(R.id.ar_etBirthDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 4 is May and the server later stores 1990-05-17.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 1100 passes the 1 s tap guard again, so the time picker opens on the next click.
        host.runFor(1100);
        form.findViewById(R.id.ar_etMinute).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 21:30 on the 24-hour clock joins the date as T21:30 in the stored birthDate.
        time.updateTime(21, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((CheckBox) form.findViewById(R.id.ac_cbAgree)).setChecked(true);
        byte[] photo = pickPhoto(host, form, R.id.ar_ivProfileAdd);

        form.findViewById(R.id.ar_btSignUp).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity, 20000));
        // home replaces the task (CLEAR_TASK works only with NEW_TASK), so Back leaves the app
        assertTrue((host.current().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        String id = AppPreferencesKt.get_USER_ID();
        JsonObject query = new JsonObject();
        query.addProperty("id", id);
        JsonObject user = host.call(host.app.getString(R.string.api_get_user_details), query).getAsJsonObject("data");
        assertEquals("Sam", user.get("firstName").getAsString());
        assertEquals("Lee", user.get("lastName").getAsString());
        // The third gender row, Female, is stored as genderId "2".
        assertEquals("2", user.get("genderId").getAsString());
        assertEquals("1990-05-17T21:30", user.get("birthDate").getAsString());
        assertEquals("Oslo", user.getAsJsonObject("address").get("city").getAsString());
        assertEquals("sam.new@example.com", user.get("emailAddress").getAsString());
        assertEquals("5550142", user.get("phoneNumber").getAsString());
        // The photo served at imageUrl must equal the cropped file exactly, so the upload is
        // unchanged.
        try (InputStream in = new URL(user.get("imageUrl").getAsString()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void theFormTellsWhatIsMissing() {
        RegistrationActivity form = open("5550143");
        // With every field empty, the first complaint is the first name.
        form.findViewById(R.id.ar_btSignUp).performClick();
        assertEquals(host.app.getString(R.string.emp_first_name), dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // a birth time needs a birth date first
        form.findViewById(R.id.ar_etMinute).performClick();
        assertEquals(host.app.getString(R.string.emp_birthdate_time), dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // Once a first name is given, the next block is the unchecked agreement box, and no other
        // empty field is reported before it.
        type(form, R.id.acr_etFirstName, "Kim");
        form.findViewById(R.id.ar_btSignUp).performClick();
        assertEquals(host.app.getString(R.string.err_policy_agree), dialogText());
        // Running 500 more shows that sign-up did not go on: the form is still current.
        host.runFor(500);
        assertEquals(form, host.current());
    }
}
