/*
 * Opens the profile editor from home for a signed-up user whose details were filled in through
 * api_register. It checks the loaded fields, changes the first name, adds a photo with
 * RegistrationActivityTest.pickPhoto and saves. It then reads the user back with user and checks
 * the changed fields, the untouched fields, the stored preference user and the photo bytes at
 * imageUrl.
 */
package com.live.mepl.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.live.mepl.R;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.host.Host;
import com.live.mepl.login.RegistrationActivityTest;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.utils.AppPreferencesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;

/** The profile editor loads the user's details and saves them with a new photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop screen decodes, crops and encodes the picture
public class ProfileEditActivityTest {

    private final Host host = new Host();

    /**
     * Returns the whole reply; callers take its "data" object.
     */
    private JsonObject user(String id) throws Exception {
        JsonObject query = new JsonObject();
        query.addProperty("id", id);
        return host.call(host.app.getString(R.string.api_get_user_details), query);
    }

    private static String text(ProfileEditActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void editLoadsTheProfileAndSavesItWithANewPhoto() throws Exception {
        // signUp gives the user the first name Pat and an email address that starts with "pat.".
        String id = host.signUp("Pat").getId();
        // Posting to api_register with an existing id adds the last name, gender, birth date and
        // address to that user. The returned data is stored as the preference user, so home and
        // the editor start from it.
        JsonObject profile = new Gson().fromJson("{\"lastName\":\"Ray\",\"genderId\":\"1\",\"birthDate\":\"1985-03-09T21:15\","
                + "\"address\":{\"street\":\"Strandkaien 1\",\"city\":\"Bergen\",\"state\":\"Vestland\",\"zipCode\":\"5013\"}}", JsonObject.class);
        profile.addProperty("id", id);
        AppPreferencesKt.setPrefUser(new Gson().fromJson(host.call(host.app.getString(R.string.api_register), profile).get("data"), ParamLogin.class));

        host.start(HomeActivity.class, new Intent());
        host.current().findViewById(R.id.lnh_ivEdit).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof ProfileEditActivity, 20000));
        ProfileEditActivity edit = (ProfileEditActivity) host.current();
        // Waits until the birth date field is filled, which is taken as the sign that the loaded
        // details have reached the form.
        assertTrue(host.runUntil(() -> !text(edit, R.id.ar_etBirthDate).isEmpty(), 20000));
        assertEquals("Pat", text(edit, R.id.acr_etFirstName));
        assertEquals("Ray", text(edit, R.id.acr_etLastName));
        // The stored 21:15 is shown on a 12-hour clock as 09:15 PM.
        assertEquals("09:15 PM", text(edit, R.id.ar_etMinute));
        // genderId "1" is shown as Male.
        assertEquals("Male", text(edit, R.id.ar_etGender));
        assertEquals("Bergen", text(edit, R.id.ar_etCity));
        assertEquals("Vestland", text(edit, R.id.ar_etState));

        ((EditText) edit.findViewById(R.id.acr_etFirstName)).setText("Patricia");
        byte[] photo = RegistrationActivityTest.pickPhoto(host, edit, R.id.ar_ivProfileAdd);
        edit.findViewById(R.id.ar_btSignUp).performClick();
        // Saving must both finish the editor and bring home to the front.
        assertTrue(host.runUntil(() -> edit.isFinishing() && host.current() instanceof HomeActivity, 20000));
        assertTrue((host.current().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // not a second home
        JsonObject saved = user(id).getAsJsonObject("data");
        JsonObject address = saved.getAsJsonObject("address");
        assertEquals("Patricia", saved.get("firstName").getAsString());
        // The birth date makes the round trip through the form unchanged.
        assertEquals("1985-03-09T21:15", saved.get("birthDate").getAsString());
        // what the editor didn't change stays
        assertEquals("Ray", saved.get("lastName").getAsString());
        // The email from signUp is kept and matches the preference user.
        assertEquals(AppPreferencesKt.getPrefUser().getEmailAddress(), saved.get("emailAddress").getAsString());
        assertTrue(saved.get("emailAddress").getAsString().startsWith("pat."));
        // Street and zip code were not shown in the checks above, yet they survive the save.
        assertEquals("Strandkaien 1 5013", address.get("street").getAsString() + " " + address.get("zipCode").getAsString());
        assertEquals("1", saved.get("genderId").getAsString());
        // The preference user is updated with the new first name too, not only the server.
        assertEquals("Patricia", AppPreferencesKt.getPrefUser().getFirstName());
        // The stored photo must equal the cropped file byte for byte.
        try (InputStream in = new URL(saved.get("imageUrl").getAsString()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }
}
