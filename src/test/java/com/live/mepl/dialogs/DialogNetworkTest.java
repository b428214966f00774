/*
 * Checks how DialogNetwork.isNetworkConnected sorts a reply string. A null or empty reply, or a
 * reply holding an exception's text, yields a title and a message taken from string resources. A
 * JSON reply yields an empty list. Each case goes through read, so the title and message are
 * compared together as an ordered pair.
 */
package com.live.mepl.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.live.mepl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** How every screen tells a failed request from a usable reply. */
@RunWith(RobolectricTestRunner.class)
public class DialogNetworkTest {

    /**
     * Robolectric's application context, so getString resolves the same resources the dialog code
     * draws its titles and messages from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private String[] read(String reply) {
        // toArray with a zero-length array sizes the result to the list, so a usable reply comes
        // back as length 0.
        return (String[]) new DialogNetwork().isNetworkConnected(context, false, reply, null).toArray(new String[0]);
    }

    @Test
    public void failedRequestsGiveTitleAndMessageUsableRepliesNothing() {
        // A null reply and an empty reply get the same generic wrong/failed pair.
        assertEquals(Arrays.asList(context.getString(R.string.err_something_wrong), context.getString(R.string.err_connection_failed)),
                Arrays.asList(read(null)));
        assertEquals(Arrays.asList(context.getString(R.string.err_something_wrong), context.getString(R.string.err_connection_failed)),
                Arrays.asList(read("")));
        // A refused connection and an unknown host both map to the no-connection pair, judged only
        // from the exception text.
        assertEquals(Arrays.asList(context.getString(R.string.err_no_connection), context.getString(R.string.err_connection)),
                Arrays.asList(read("java.net.ConnectException: Connection refused")));
        assertEquals(Arrays.asList(context.getString(R.string.err_no_connection), context.getString(R.string.err_connection)),
                Arrays.asList(read("java.net.UnknownHostException: nowhere")));
        assertEquals(Arrays.asList(context.getString(R.string.err_time_out), context.getString(R.string.err_time_out_message)),
                Arrays.asList(read("java.net.SocketTimeoutException: timeout")));
        // A JSON reply carrying a statusInfo block counts as usable and gives no title or message.
        assertTrue(read("{\"statusInfo\":{\"statusCode\":5,\"message\":\"ok\"}}").length == 0);
    }
}
