/*
 * Checks that the notifications screen is empty at first, then lists a favourite broadcaster going
 * online. post builds a JSON body from alternating keys and values and sends it with host.call.
 * After the fan marks Meera as favourite and Meera's broadcaster history records a stop, a start
 * and a stop, a newly opened screen shows the online row with a formatted date.
 */
package com.live.mepl.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.live.mepl.R;
import com.live.mepl.host.Host;
import com.live.mepl.models.ParamLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notifications screen lists what the backend kept for the user (api_notification_list). */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private final Host host = new Host();

    /**
     * keyValues must hold key, value pairs with String keys. An odd count throws at keyValues[i +
     * 1], and a non-String key throws on the cast. Every value goes through String.valueOf, so
     * true is sent as "true".
     */
    private void post(int api, Object... keyValues) throws Exception {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        host.call(host.app.getString(api), body);
    }

    @Test
    public void aFavouriteBroadcasterGoingOnlineIsListedWhenTheScreenOpens() throws Exception {
        ParamLogin meera = host.logIn("meera@example.com");
        ParamLogin fan = host.signUp("Follower");
        // Before any favourite or broadcast, the no-data text is visible and the list is gone.
        NotificationActivity empty = host.start(NotificationActivity.class, new Intent());
        assertTrue(host.runUntil(() -> empty.findViewById(R.id.an_tvNoData).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, empty.findViewById(R.id.an_rvNotification).getVisibility());
        empty.finish();

        // "brodcaterId" is the key this endpoint reads, spelled as it stands.
        post(R.string.api_broadcaster_favourite_toggle, "appUserId", fan.getId(), "brodcaterId", meera.getId(), "isFavourite", true);
        String b = meera.getBroadcasterId();
        // Only the start between the two stops is expected to produce a notification, which reads
        // as "got online".
        post(R.string.api_broadcaster_history, "broadcasterId", b, "isBroadcastStart", false, "roomId", "room" + b);
        post(R.string.api_broadcaster_history, "broadcasterId", b, "isBroadcastStart", true, "roomId", "room" + b);
        post(R.string.api_broadcaster_history, "broadcasterId", b, "isBroadcastStart", false, "roomId", "room" + b);

        // A second screen is started because the list is loaded when the screen opens.
        NotificationActivity screen = host.start(NotificationActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.an_rvNotification);
        View none = screen.findViewById(R.id.an_tvNoData);
        assertTrue(host.runUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0, 5000));
        assertEquals(View.GONE, none.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("Meera Iyer got online", ((TextView) row.findViewById(R.id.ano_tvMessage)).getText().toString());
        // The date must be a three-letter month, a two-digit day, a four-digit year and a 12-hour
        // time with AM or PM.
        assertTrue(((TextView) row.findViewById(R.id.ano_tvDate)).getText().toString().matches("\\w{3} \\d{2}, \\d{4} \\d{2}:\\d{2} [AP]M"));
    }
}
