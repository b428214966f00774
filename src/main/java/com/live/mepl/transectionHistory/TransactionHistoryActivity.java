/*
 * Shows the user's transaction history in a swipe-to-refresh list, with a no-data text as
 * fallback. It requests the data as soon as it opens and again on each pull, posting the stored
 * user id to the transaction-history-with-balance endpoint behind a progress dialog. A status 5
 * reply replaces the list with the transaction-history part of the data and redraws it; other
 * codes show the server's message. showContent reads only the dataTransactionHistory field, which
 * stays null until a successful reply.
 */
package com.live.mepl.transectionHistory;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.live.mepl.R;
import com.live.mepl.adapter.transaction_history.TransactionAdapter;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.transaction_history.DataTransactionHistory;
import com.live.mepl.models.transaction_history.ParamTransactionHistory;
import com.live.mepl.models.transaction_history.ResponseTransactionHistory;
import com.live.mepl.models.transaction_history.TransactionHistoryList;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;

import java.util.List;

public class TransactionHistoryActivity extends AppCompatActivity {

    List<TransactionHistoryList> dataTransactionHistory;
    RecyclerView an_rvNotification;
    TypefaceTextView an_tvNoData;
    SwipeRefreshLayout an_srNotification;
    /**
     * Progress dialog of the latest request, closed from the reply handler, the retry dialog and
     * the catch block.
     */
    DialogMessage dialogMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification layout serves this screen, so the view ids below come from it.
        setContentView(R.layout.activity_notification);
        an_rvNotification = findViewById(R.id.an_rvNotification);
        an_tvNoData = findViewById(R.id.an_tvNoData);
        an_srNotification = findViewById(R.id.an_srNotification);
        // The request is sent before initComponent. The showContent call below draws only if a
        // reply has already filled the field; otherwise the reply's own showContent call does it.
        callApiTransactionHistory();
        initComponent();
        showContent();
    }

    private void initComponent()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        an_rvNotification.setLayoutManager(linearLayoutManager);
        // The divider is added once per creation; calling initComponent again would add a second
        // one.
        an_rvNotification.addItemDecoration(new DividerItemDecoration(an_rvNotification.getContext(), DividerItemDecoration.VERTICAL));
        // A pull re-sends the request; the reply handler stops the spinner.
        an_srNotification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                callApiTransactionHistory();
            }
        });
        an_srNotification.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void callApiTransactionHistory() {

        if(!isFinishing()) {
            dialogMessage = new DialogMessage(TransactionHistoryActivity.this, false, DialogMessage.PROGRESS_TYPE);
            String msg = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(msg, null);
        }
        String url = getResources().getString(R.string.api_get_transaction_history_with_balance);
        Gson gson = new Gson();
        ParamTransactionHistory parameter = new ParamTransactionHistory();
        // Only the user id is set on the parameter; the same reply type also carries the
        // reward-minutes list that the reward history screen reads.
        parameter.setUserId(AppPreferencesKt.getPrefUser().getId());
        String jsonRequest = gson.toJson(parameter);
        Log.e("Parameter=",jsonRequest);
        OnAsyncRequestComplete iWebRequestComplete = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                // Every reply ends a swipe refresh, whatever its outcome.
                an_srNotification.setRefreshing(false);
                try
                {
                    DialogNetwork dialogNetwork = new DialogNetwork();
                    // A non-empty list from DialogNetwork means the reply is not parsed. On its
                    // dialog, the positive action re-sends the request, dismiss does nothing, and
                    // any other action closes the progress dialog.
                    List<?> listMessage = dialogNetwork.isNetworkConnected(TransactionHistoryActivity.this,true,response,new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            if (action == Const.DIALOG_ACTION_POSITIVE)
                            {
                                callApiTransactionHistory();
                            }
                            else if (action == Const.DIALOG_ACTION_DISMISS) {

                            }
                            else {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });
                    if(listMessage.size() == 0)
                    {
                        Gson gson = new Gson();
                        ResponseTransactionHistory dataStatus = gson.fromJson(response, ResponseTransactionHistory.class);
                        StatusInfo status = dataStatus.getStatusInfo();
                        // Only status code 5 counts as success; both branches close the progress
                        // dialog first.
                        if (status.getStatusCode() == 5) {
                            dialogMessage.dismissDialog();
                            DataTransactionHistory data = dataStatus.getData();
                            // Replaces the whole list; showContent then builds a new adapter
                            // instead of updating the old one.
                            dataTransactionHistory = data.getTransactionHistory();
                            showContent();
                        } else {
                            dialogMessage.dismissDialog();
                            if (!isFinishing()) {
                                // Local instance shadowing the field, so the stored progress
                                // dialog reference is kept.
                                DialogMessage dialogMessage = new DialogMessage(TransactionHistoryActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(null, status.getMessage(), null, null, null);
                            }
                        }
                    }
                } catch (Exception ec)
                {
                    // On a parse failure the progress dialog is closed, and the list shown before,
                    // if any, stays.
                    dialogMessage.dismissDialog();
                    ec.printStackTrace();
                }
            }
        };
        AsyncRequest request = new AsyncRequest(TransactionHistoryActivity.this, TransactionHistoryActivity.this, jsonRequest, iWebRequestComplete);
        request.execute(url);
    }


    /**
     * Null changes nothing, so the layout's default views stay until a reply arrives. An empty
     * list shows only the no-data text. A list of, say, five entries shows the RecyclerView with a
     * new TransactionAdapter over them.
     */
    private void showContent() {
        if(dataTransactionHistory != null) {
            if (dataTransactionHistory.isEmpty()) {
                an_rvNotification.setVisibility(View.GONE);
                an_tvNoData.setVisibility(View.VISIBLE);
            } else {
                an_rvNotification.setVisibility(View.VISIBLE);
                an_tvNoData.setVisibility(View.GONE);
                TransactionAdapter transactionAdapter = new TransactionAdapter(TransactionHistoryActivity.this, dataTransactionHistory, false);
                an_rvNotification.setAdapter(transactionAdapter);
            }
        }
    }
}
