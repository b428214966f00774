/*
 * Tests the wallet screen against the test backend, whose static paymentsPaid flag sets the
 * payment page's outcome and is reset after each test. balance() waits for the balance text while
 * no dialog is showing. pay() follows the payment page back to the wallet and clears the balance
 * text, so the next balance() waits for the reloaded value instead of reading the old one. The
 * histories are reached through the wallet's buttons, and the refresh test drives a swipe with raw
 * touch events.
 */
package com.live.mepl.wallets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.dialogs.AddBalanceDialog;
import com.live.mepl.host.Host;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.transectionHistory.RewardHistoryActivity;
import com.live.mepl.transectionHistory.TransactionHistoryActivity;
import com.live.mepl.utils.AppPreferencesKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The wallet: the balance, a top-up through the payment page (paid, unpaid), and the transaction and reward histories. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    private final Host host = new Host();
    /**
     * The wallet screen the helpers read from, set by open() or by a test that starts it directly.
     */
    private MyWalletActivity wallet;

    @After
    public void unpaid() {
        BackendServer.paymentsPaid = false;
    }

    private String balance() {
        TextView view = wallet.findViewById(R.id.amw_tvBalance);
        // Needs non-empty text and no showing dialog, so the value read is the one after loading
        // ends. If 20000 ms pass first, it returns whatever text is there.
        host.runUntil(() -> view.getText().length() > 0 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()), 20000);
        return view.getText().toString();
    }

    private void open() throws Exception {
        host.signUp("Wallet");
        wallet = host.start(MyWalletActivity.class, new Intent());
        // A new account's balance is ₹0.0.
        assertEquals("₹0.0", balance());
    }

    /** Enters the amount in the add-balance dialog; true when it goes on to the payment page, else the field shows an error. */
    private boolean add(String amount) {
        wallet.findViewById(R.id.amw_btnAddBalance).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddBalanceDialog);
        ((EditText) dialog.findViewById(R.id.abd_etAmount)).setText(amount);
        dialog.findViewById(R.id.abd_btnAddBalance).performClick();
        host.runFor(200);
        // A dialog still open means the amount was refused. The field must then show an error, and
        // the dialog is dismissed so the next add() finds a new one as the latest.
        if (dialog.isShowing()) {
            assertNotNull(((EditText) dialog.findViewById(R.id.abd_etAmount)).getError());
            dialog.dismiss();
        }
        return host.current() instanceof WebViewActivity;
    }

    private String pay() throws Exception {
        String page = host.followPage(host.current().findViewById(R.id.awv_wvContent));
        // Waits up to 5000 ms for the wallet to be back in front after the payment page.
        host.runUntil(() -> host.current() == wallet, 5000);
        ((TextView) wallet.findViewById(R.id.amw_tvBalance)).setText("");
        return page;
    }

    @Test
    public void aPaidTopUpRaisesTheBalanceAndIsListed() throws Exception {
        open();
        BackendServer.paymentsPaid = true;
        assertTrue(add("100"));
        pay();
        // A paid top-up of 100 must show ₹100.0, both as the balance and as the first transaction
        // row.
        assertEquals("₹100.0", balance());

        wallet.findViewById(R.id.amw_btnTransactionHistory).performClick();
        host.runUntil(() -> host.current() instanceof TransactionHistoryActivity
                && ((RecyclerView) host.current().findViewById(R.id.an_rvNotification)).getChildCount() > 0, 20000);
        View row = ((RecyclerView) host.current().findViewById(R.id.an_rvNotification)).getChildAt(0);
        assertEquals("₹100.0", ((TextView) row.findViewById(R.id.atr_tvAmount)).getText().toString());
        // Finishing the history screen brings the wallet back in front for the next button.
        host.current().finish();
        host.runFor(100);

        wallet.findViewById(R.id.amw_btnRewardHistory).performClick();
        host.runFor(100);
        assertTrue(host.current() instanceof RewardHistoryActivity);
        // A new account has no rewards, so the reward history shows its no-data view.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.arhtvNoData).getVisibility());
    }

    /** A starter account's reward minutes won earlier: its rows, newest first, and their total in the wallet's reply. */
    @Test
    public void aStarterAccountSeesItsRewardRowsAndTheirTotal() throws Exception {
        host.logIn("asha@example.com");
        wallet = host.start(MyWalletActivity.class, new Intent());
        // dataWallet holds the wallet reply. The reward history is opened only after it has
        // arrived.
        assertTrue(host.runUntil(() -> wallet.dataWallet != null, 20000));
        wallet.findViewById(R.id.amw_btnRewardHistory).performClick();
        host.runFor(100);
        RecyclerView rows = host.current().findViewById(R.id.arhrvNotification);
        assertTrue(host.runUntil(() -> rows.findViewHolderForAdapterPosition(1) != null, 5000));
        // Two rows are listed, the first showing 15 minutes. The total of 45 is read from the
        // wallet's reply, not summed here.
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("15 Minutes", ((TextView) first.findViewById(R.id.arw_tvMinutes)).getText().toString());
        assertEquals("Seven days in a row", ((TextView) first.findViewById(R.id.arw_tvDescription)).getText().toString());
        assertEquals("45", wallet.dataWallet.getRewardMinutes());
    }

    @Test
    public void noAmountNoPageAndAnUnpaidTopUpLeavesTheBalance() throws Exception {
        open();
        // Both "" and "0" keep the dialog open with a field error; "100" opens the page. With
        // paymentsPaid false the page says "not completed" and the balance stays ₹0.0.
        assertFalse(add(""));
        assertFalse(add("0"));
        assertTrue(add("100"));
        assertTrue(pay().contains("not completed"));
        assertEquals("₹0.0", balance());
    }

    /**
     * Pulls the screen down past the refresh distance, as a user's swipe does; the spinner's view animation, whose end
     * calls the refresh listener, isn't drawn here, so its end is played as the layout does.
     */
    private void swipe(SwipeRefreshLayout layout) {
        // Every event has down time at, and each event time is offset by its y in milliseconds.
        // The twelve moves run from 60 to 610 in steps of 50, a drag of 600 px below the down
        // point at 10.
        long at = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(at, at + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(at, at + 700, MotionEvent.ACTION_UP, x, 610, 0));
        // The release must leave the layout refreshing. The listener the activity set is then read
        // from the layout's private mListener field and called directly.
        assertTrue(layout.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** A swipe reload of the (empty) reward history that the backend refuses, as for a user it doesn't know: the message shows and the spinner stops. */
    @Test
    public void aRefusedReloadOfTheRewardHistoryStopsItsSpinner() throws Exception {
        // Id 999999 is stored as the user, so the reload is refused with "User not found.". The
        // history starts from an empty list passed under passHistoryData.
        ParamLogin unknown = new ParamLogin();
        unknown.setId("999999");
        AppPreferencesKt.setPrefUser(unknown);
        Activity history = host.start(RewardHistoryActivity.class, new Intent().putExtra("passHistoryData", new ArrayList<>()));
        SwipeRefreshLayout layout = history.findViewById(R.id.arhsrNotification);
        swipe(layout);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "User not found.".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()), 5000));
        // After the refused reload, the spinner must have stopped.
        assertFalse(layout.isRefreshing());
    }
}
