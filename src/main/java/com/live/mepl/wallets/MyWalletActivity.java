/*
 * Shows the wallet balance, fetched from the transaction-history endpoint each time the screen
 * resumes. Taps go to the two history screens or to an amount dialog. The last successful response
 * is kept in dataWallet, and reward history and add balance both depend on it. The payment page
 * opens by passing that same object, with its URL filled in, to the web view screen. A failed
 * response or any status other than 5 leaves the previous dataWallet in place.
 */
package com.live.mepl.wallets;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.dialogs.AddBalanceDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.transaction_history.DataTransactionHistory;
import com.live.mepl.models.transaction_history.ParamTransactionHistory;
import com.live.mepl.models.transaction_history.ResponseTransactionHistory;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.transectionHistory.RewardHistoryActivity;
import com.live.mepl.transectionHistory.TransactionHistoryActivity;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;

import java.io.Serializable;
import java.util.List;

/**
 * The wallet: its balance, reloaded on every resume, and the way on to the transaction and reward
 * histories. Add balance takes an amount and opens the wallet's payment page for it.
 */
public class MyWalletActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar lt_tb_Common;
    GradientTextView lt_tbTitle;
    TextView amw_tvBalance;
    Button amw_btnAddBalance, amw_btnTransactionHistory, amw_btnRewardHistory;
    DialogMessage dialogMessage;
    Features features;
    /**
     * Null until the first response with status code 5 arrives, and replaced on each later
     * success.
     */
    DataTransactionHistory dataWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        features = new Features(this);
        lt_tb_Common = findViewById(R.id.lt_tb_Common);
        lt_tbTitle = findViewById(R.id.lt_tbTitle);
        amw_tvBalance = findViewById(R.id.amw_tvBalance);
        amw_btnAddBalance = findViewById(R.id.amw_btnAddBalance);
        amw_btnTransactionHistory = findViewById(R.id.amw_btnTransactionHistory);
        amw_btnRewardHistory = findViewById(R.id.amw_btnRewardHistory);

        setSupportActionBar(lt_tb_Common);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.img_back_arrow_50);
        lt_tbTitle.setText(getString(R.string.ttl_wallet));

        amw_btnAddBalance.setOnClickListener(this);
        amw_btnTransactionHistory.setOnClickListener(this);
        amw_btnRewardHistory.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on resume rather than in onCreate refreshes the balance after coming back from
        // the payment page or a history screen.
        callApiWalletBalance();
    }

    @Override
    public void onClick(View v) {
        if (v == amw_btnTransactionHistory) {
            startActivity(new Intent(this, TransactionHistoryActivity.class));
        } else if (v == amw_btnRewardHistory) {
            Intent intent = new Intent(this, RewardHistoryActivity.class);
            // If the balance has not loaded yet, the reward screen opens with no history extra.
            if (dataWallet != null) {
                intent.putExtra("passHistoryData", (Serializable) dataWallet.getRwardMinutesHistory());
            }
            startActivity(intent);
        } else if (v == amw_btnAddBalance && dataWallet != null) {
            // The dialog passes the entered amount string to openPayment.
            new AddBalanceDialog(this, getString(R.string.msg_add_balance), this::openPayment).show();
        }
    }

    /**
     * Fills the @UserId and @Price placeholders of the wallet's payment URL and opens it.
     */
    private void openPayment(String strAmount) {
        // Each placeholder is replaced literally wherever it appears. For example, an entered
        // amount of "49" turns every @Price into 49.
        String strPaymentUrl = dataWallet.getPaymentRequestUrl()
                .replace("@UserId", features.getAccountId(AppPreferencesKt.getPrefUser()))
                .replace("@Price", strAmount);
        // The filled URL is written back into dataWallet because the whole object, not the URL
        // string, goes to WebViewActivity under the WebView_Url key.
        dataWallet.setPaymentRequestUrl(strPaymentUrl);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), dataWallet);
        startActivity(intent);
    }

    private void callApiWalletBalance() {
        // No progress dialog is built while the activity is finishing.
        if (!isFinishing()) {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            dialogMessage.showDialogProgress(getString(R.string.ttl_processing), null);
        }
        String url = getString(R.string.api_get_transaction_history_with_balance);
        // The request body is the JSON of a parameter object holding only the stored user's id.
        ParamTransactionHistory parameter = new ParamTransactionHistory();
        parameter.setUserId(AppPreferencesKt.getPrefUser().getId());
        String jsonRequest = new Gson().toJson(parameter);
        OnAsyncRequestComplete listener = response -> {
            try {
                // DialogNetwork decides whether the response is usable. A non-empty list means it
                // reported a problem, and the response is then not parsed. In its dialog, the
                // positive action repeats the whole call, and any action other than positive or
                // dismiss closes the progress dialog.
                List<?> listMessage = new DialogNetwork().isNetworkConnected(MyWalletActivity.this, true, response, action -> {
                    if (action == Const.DIALOG_ACTION_POSITIVE) {
                        callApiWalletBalance();
                    } else if (action != Const.DIALOG_ACTION_DISMISS) {
                        dialogMessage.dismissDialog();
                    }
                });
                if (listMessage.size() == 0) {
                    dialogMessage.dismissDialog();
                    ResponseTransactionHistory dataStatus = new Gson().fromJson(response, ResponseTransactionHistory.class);
                    StatusInfo status = dataStatus.getStatusInfo();
                    // Only status code 5 is treated as success. The balance text is the currency
                    // symbol followed directly by the balance, so "$" and 40 show "$40".
                    if (status.getStatusCode() == 5) {
                        dataWallet = dataStatus.getData();
                        amw_tvBalance.setText(dataWallet.getWalletCurrencySymbol() + dataWallet.getWalletBalance());
                    } else if (!isFinishing()) {
                        new DialogMessage(MyWalletActivity.this, false, DialogMessage.ERROR_TYPE).showDialog(null, status.getMessage(), null, null, null);
                    }
                }
            } catch (Exception ec) {
                // Parsing or view errors close the progress dialog and are only logged, so the
                // previous balance text stays.
                dialogMessage.dismissDialog();
                ec.printStackTrace();
            }
        };
        new AsyncRequest(MyWalletActivity.this, MyWalletActivity.this, jsonRequest, listener).execute(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
