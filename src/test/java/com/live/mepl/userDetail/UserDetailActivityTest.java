/*
 * Tests the profile screen reached from Home: a broadcaster's card in the grid, the user's own
 * profile from the user icon, a broadcaster's edit form, and a guest's limits. home() sets a
 * position and grants location permissions before starting Home, then waits for the grid's first
 * card. Results are read back from the backend through host.call, as well as from the views.
 * Changes made through the register API are followed by a new login, so the stored user carries
 * them.
 */
package com.live.mepl.userDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.dialogs.BroadCastRegisterDialog;
import com.live.mepl.host.Host;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.utils.AppPreferencesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** A broadcaster's profile from the grid with the favourite toggle, the own profile, a broadcaster's edit, guests. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    private final Host host = new Host();

    private HomeActivity home() {
        // The position and both location permissions are set before the activity starts, so Home
        // has them from its first lifecycle call.
        host.locate(23.03, 72.58);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = host.start(HomeActivity.class, new Intent());
        RecyclerView grid = home.findViewById(R.id.ahrvBroadcaster);
        // Needs an adapter and a bound holder at position 0, because callers click a view inside
        // that first card.
        assertTrue(host.runUntil(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null, 20000));
        return home;
    }

    /**
     * Fetches the broadcaster list as this fan sees it, with the fan's id in the request, and
     * returns the matching entry's isFavourite string. Returns null when the id is not in the
     * list.
     */
    private String favouriteOf(ParamLogin fan, String broadcasterId) throws Exception {
        JsonObject list = new JsonObject();
        list.addProperty("id", fan.getId());
        for (JsonElement b : host.call(host.app.getString(R.string.api_broadcaster_list), list).getAsJsonArray("data")) {
            if (b.getAsJsonObject().get("id").getAsString().equals(broadcasterId)) {
                return b.getAsJsonObject().get("isFavourite").getAsString();
            }
        }
        return null;
    }

    @Test
    public void aGridCardOpensTheBroadcasterWhoIsFavouritedAndUnfavourited() throws Exception {
        ParamLogin fan = host.signUp("Fan");
        HomeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.ahrvBroadcaster);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMore).performClick();
        UserDetailActivity detail = opened();
        // The id comes from the activity's dataBroadcaster field, so the backend check looks up
        // the same broadcaster the screen shows.
        String id = detail.dataBroadcaster.getId();
        CheckBox star = detail.findViewById(R.id.lt_cbFavUnFav);
        assertEquals(View.VISIBLE, star.getVisibility());
        // On someone else's profile the star is visible and the email/mobile row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.aud_llEmailMobile).getVisibility());
        assertEquals(detail.dataBroadcaster.getFirstName(), text(detail.findViewById(R.id.lt_tbTitle)));

        // Each click toggles the favourite; the 1500 ms run lets the request finish, so the list
        // reports "1" after the first click and "0" after the second.
        star.performClick();
        host.runFor(1500);
        assertEquals("1", favouriteOf(fan, id));
        star.performClick();
        host.runFor(1500);
        assertEquals("0", favouriteOf(fan, id));
    }

    /**
     * Waits up to 5000 ms for the detail screen, then runs 1500 ms more so its data has loaded
     * before any view is read.
     */
    private UserDetailActivity opened() {
        assertTrue(host.runUntil(() -> host.current() instanceof UserDetailActivity, 5000));
        host.runFor(1500);
        return (UserDetailActivity) host.current();
    }

    /**
     * Takes Object so findViewById results can be passed in without a cast at each call.
     */
    private String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theUserIconOpensTheUsersOwnProfile() throws Exception {
        ParamLogin me = host.signUp("Own");
        // The register call adds a birth date and an address to the account. logIn then fetches
        // the user again, so the stored copy has the city and age the profile shows.
        JsonObject registration = new JsonObject();
        registration.addProperty("id", me.getId());
        registration.addProperty("birthDate", "2000-01-01T00:00:00");
        registration.add("address", JsonParser.parseString("{\"street\":\"1 Road\",\"city\":\"Pune\",\"state\":\"MH\",\"zipCode\":\"411001\"}"));
        host.call(host.app.getString(R.string.api_register), registration);
        me = host.logIn(me.getEmailAddress());
        home().findViewById(R.id.ah_ivUser).performClick();
        UserDetailActivity detail = opened();
        assertEquals(host.app.getString(R.string.ttl_login_email) + " - " + me.getEmailAddress(), text(detail.findViewById(R.id.aud_tvEmail)));
        assertEquals("Pune", text(detail.findViewById(R.id.lnh_tvCity)));
        // The expected age is the one from the login reply, not one worked out from the birth date
        // here.
        assertEquals(String.valueOf(me.getAge()), text(detail.findViewById(R.id.lnh_tvAge)));
        // On one's own profile the star is INVISIBLE, while the report and edit icons are GONE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.lt_cbFavUnFav).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ivAbuseBr).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lt_ivEdit).getVisibility());
    }

    /** A stored user without an address (the login reply may leave it out) still gets the own profile. */
    @Test
    public void theOwnProfileOpensForAStoredUserWithoutAnAddress() throws Exception {
        ParamLogin me = host.signUp("Nowhere");
        // The address is cleared in the stored user only. The profile must still open and show the
        // email, so a null address must not stop the screen.
        me.setAddress(null);
        AppPreferencesKt.setPrefUser(me);
        home().findViewById(R.id.ah_ivUser).performClick();
        UserDetailActivity detail = opened();
        assertEquals(host.app.getString(R.string.ttl_login_email) + " - " + me.getEmailAddress(), text(detail.findViewById(R.id.aud_tvEmail)));
        assertEquals(View.GONE, detail.findViewById(R.id.ivAbuseBr).getVisibility());
    }

    /** The logged-in approved broadcaster's own profile, opened from Home's user icon. */
    private UserDetailActivity ownProfile() {
        HomeActivity home = home();
        // Waits for the app-wide isBroadcaster flag, which Home sets while it loads, before
        // opening the profile. Callers expect the broadcaster's edit icon there.
        assertTrue(host.runUntil(() -> ((MeplLiveApp) host.app).isBroadcaster, 5000));
        home.findViewById(R.id.ah_ivUser).performClick();
        return opened();
    }

    /** The profile's edit form, opened from its edit icon. */
    private BroadCastRegisterDialog editForm(UserDetailActivity detail) {
        View edit = detail.findViewById(R.id.lt_ivEdit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        host.runFor(1500);
        BroadCastRegisterDialog form = null;
        // Keeps the last showing register dialog among all dialogs shown. When none is found it
        // returns null, and the caller fails on first use.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof BroadCastRegisterDialog && shown.isShowing()) {
                form = (BroadCastRegisterDialog) shown;
            }
        }
        return form;
    }

    @Test
    public void anApprovedBroadcasterEditsTheirOwnProfileThroughTheRegisterDialog() throws Exception {
        // An approved broadcaster account whose stored talent is Comedy and whose languages are
        // Hindi and English.
        ParamLogin me = host.logIn("kabir@example.com");
        UserDetailActivity detail = ownProfile();
        assertEquals("Comedy", text(detail.findViewById(R.id.aud_tvSpecialTalent)));
        assertEquals("Hindi, English", text(detail.findViewById(R.id.aud_tvLanguage)));

        BroadCastRegisterDialog form = editForm(detail);
        EditText city = form.findViewById(R.id.brd_etCity);
        // With the city emptied, saving shows the emp_city alert and the form stays open, so
        // nothing was sent.
        city.setText("");
        form.findViewById(R.id.brd_btnBroadcaster).performClick();
        host.runFor(300);
        assertEquals(host.app.getString(R.string.emp_city), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertTrue(form.isShowing());
        // With a city and a new tag line, the second save closes the form and shows the success
        // message.
        city.setText("Mumbai");
        ((EditText) form.findViewById(R.id.brd_etTagLine)).setText("Comedy every night");
        form.findViewById(R.id.brd_btnBroadcaster).performClick();
        host.runFor(2000);
        assertFalse(form.isShowing());
        assertEquals(host.app.getString(R.string.msg_profile_edit_successfully),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        // Reads the saved profile back. The tag line changed, while the times, call duration,
        // gender and both languages match the values asserted below, so the untouched fields were
        // sent back as stored.
        JsonObject id = new JsonObject();
        id.addProperty("id", me.getId());
        JsonObject saved = host.call(host.app.getString(R.string.api_broadcaster_details), id).getAsJsonObject("data");
        assertEquals("Comedy every night", saved.get("tagLine").getAsString());
        assertEquals("20:00", saved.get("availableStartTime").getAsString());
        assertEquals("23:30", saved.get("availableEndTime").getAsString());
        assertEquals(120, saved.get("callDuration").getAsInt());
        assertEquals("1", saved.get("genderId").getAsString());
        assertEquals(2, saved.getAsJsonArray("brodcaterLanguage").size());
    }

    /** The time picker's confirmed time, opened from the given field of the form. */
    private String pick(BroadCastRegisterDialog form, int field, Integer hourOfDay) {
        // Clicking the field opens the picker, taken to be the latest dialog. A null hour keeps
        // the time it opened on; otherwise the given hour with 0 minutes is set. The field's text
        // after confirming is returned.
        form.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        if (hourOfDay != null) {
            picker.updateTime(hourOfDay, 0);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text(form.findViewById(field));
    }

    @Test
    public void theEditFormsPickersOpenOnTheStoredEveningTimesAndAnEndBeforeTheStartIsRefused() throws Exception {
        host.logIn("meera@example.com");
        BroadCastRegisterDialog form = editForm(ownProfile());
        // The start picker opens on 04:00 PM. Choosing hour 15 for the end gives 03:00 PM, which
        // is before the start, so saving shows err_time_selection and the form stays open.
        assertEquals("04:00 PM", pick(form, R.id.brd_etStartTime, null));
        assertEquals("03:00 PM", pick(form, R.id.brd_etEndTime, 15));
        form.findViewById(R.id.brd_btnBroadcaster).performClick();
        host.runFor(300);
        assertEquals(host.app.getString(R.string.err_time_selection), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertTrue(form.isShowing());
    }

    /** The stored gender is not one the form lists; the device writes decimals with a comma. */
    @Test
    public void anUntouchedEditSavesWithAnUnlistedGenderAndACommaLocale() throws Exception {
        JsonObject gender = new JsonObject();
        // Gender 7 is written through the register API after login, so the stored profile holds a
        // value the form does not list.
        gender.addProperty("id", host.logIn("nisha@example.com").getId());
        gender.addProperty("genderId", "7");
        host.call(host.app.getString(R.string.api_register), gender);
        Locale device = Locale.getDefault();
        // The German locale writes decimals with a comma. The default locale is JVM-wide, so the
        // finally block restores it even when an assert fails; otherwise later tests would run
        // under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            BroadCastRegisterDialog form = editForm(ownProfile());
            form.findViewById(R.id.brd_btnBroadcaster).performClick();
            host.runFor(2000);
            assertFalse(form.isShowing());
        } finally {
            Locale.setDefault(device);
        }
        JsonObject saved = host.call(host.app.getString(R.string.api_broadcaster_details), gender).getAsJsonObject("data");
        // Saving without changes keeps callPrice at 15.0 and gender at "7", so neither the comma
        // locale nor the unlisted gender changes what is stored.
        assertEquals(15.0, saved.get("callPrice").getAsDouble(), 0);
        assertEquals("7", saved.get("genderId").getAsString());
    }

    @Test
    public void aGuestSeesProfilesButMayNotFavouriteOrOpenTheirOwn() throws Exception {
        host.guest();
        HomeActivity home = home();
        home.findViewById(R.id.ah_ivUser).performClick();
        // For a guest, the user icon leaves Home in front and shows the restricted-app alert.
        host.runFor(300);
        assertTrue(host.current() instanceof HomeActivity);
        assertEquals(host.app.getString(R.string.txt_restricted_app), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        RecyclerView grid = home.findViewById(R.id.ahrvBroadcaster);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMore).performClick();
        UserDetailActivity detail = opened();
        // A guest's star is INVISIBLE. performClick still reaches it, and the click gives the same
        // restricted alert instead of a favourite request.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.lt_cbFavUnFav).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lt_ivEdit).getVisibility());
        detail.findViewById(R.id.lt_cbFavUnFav).performClick();
        host.runFor(300);
        assertEquals(host.app.getString(R.string.txt_restricted_app), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }
}
