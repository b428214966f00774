/*
 * Sends requests through the app's AsyncRequest task and reads the replies with the app's own Gson
 * models and DialogNetwork check. send starts the task and runs the host until the callback has
 * stored the output. One test registers a guest twice with the same IMEI. The other posts to a
 * closed port and checks that the failure text is classed as a connection problem.
 */
package com.live.mepl.networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.live.mepl.R;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.host.Host;
import com.live.mepl.models.DataLoginStatus;
import com.live.mepl.models.ParamLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A real request through AsyncRequest to the backend stand-in, read through the app's own model. */
@RunWith(RobolectricTestRunner.class)
public class AsyncRequestTest {

    private final Host host = new Host();
    /**
     * A plain set-up Activity serves as both the context and the activity that AsyncRequest and
     * DialogNetwork take.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String send(String url, String body) {
        // A one-element array lets the callback lambda store the output. If 20000 passes first,
        // null is returned, because runUntil's result is not checked here.
        String[] reply = new String[1];
        new AsyncRequest(activity, activity, body, output -> reply[0] = output).execute(url);
        host.runUntil(() -> reply[0] != null, 20000);
        return reply[0];
    }

    @Test
    public void guestRegistrationThenTheSameDeviceAgain() {
        ParamLogin guest = new ParamLogin();
        // nanoTime gives each run a new IMEI, so the first call always registers a new guest.
        guest.setmIMEINo("imei-" + System.nanoTime());
        String body = new Gson().toJson(guest);

        String first = send(activity.getString(R.string.api_register_guest), body);
        // isNetworkConnected gives an empty list for a good reply; the failure case below gets two
        // entries.
        assertEquals(0, new DialogNetwork().isNetworkConnected(activity, false, first, null).size());
        DataLoginStatus registered = new Gson().fromJson(first, DataLoginStatus.class);
        // Code 21 marks a newly registered guest. The same IMEI again gets code 22 and the same
        // guest id.
        assertEquals(21, registered.getStatusInfo().getStatusCode().intValue());
        assertTrue(registered.getData().getRemainingMinutes() > 0);
        assertNotNull(registered.getData().getGuestId());

        DataLoginStatus again = new Gson().fromJson(send(activity.getString(R.string.api_register_guest), body), DataLoginStatus.class);
        assertEquals(22, again.getStatusInfo().getStatusCode().intValue());
        assertEquals(registered.getData().getGuestId(), again.getData().getGuestId());
    }

    @Test
    public void anUnreachableServerIsAConnectionFailure() {
        // Nothing listens on port 1 on localhost, so the connection is refused and AsyncRequest's
        // output carries the exception's name.
        String reply = send("http://localhost:1/api/user/login", "{}");
        assertTrue(reply, reply.contains("java.net.ConnectException"));
        assertEquals(2, new DialogNetwork().isNetworkConnected(activity, false, reply, null).size());
    }
}
