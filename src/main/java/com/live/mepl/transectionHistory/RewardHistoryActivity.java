/*
 * Shows the user's reward-minutes history in a list, with a no-data text as fallback. The first
 * list comes from the launching intent's "passHistoryData" extra, so opening the screen sends no
 * request. A swipe-down posts the stored user id to the transaction-history-with-balance endpoint.
 * A status 5 reply replaces the list with the reward-minutes part of the returned data and redraws
 * it, while other codes show the server's message. showContent reads only dataRewardHistoryList,
 * whether the extra or a refresh filled it.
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
import com.live.mepl.adapter.transaction_history.RewardAdapter;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.transaction_history.DataTransactionHistory;
import com.live.mepl.models.transaction_history.ParamRewardHistory;
import com.live.mepl.models.transaction_history.ResponseTransactionHistory;
import com.live.mepl.models.transaction_history.RewardMinutesHistoryList;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;

import java.util.List;

public class RewardHistoryActivity extends AppCompatActivity {

    List<RewardMinutesHistoryList> dataRewardHistoryList;
    RecyclerView arhrvNotification;
    TypefaceTextView arhtvNoData;
    SwipeRefreshLayout arhsrNotification;
    /**
     * Progress dialog of the latest refresh; the reply handler, the retry dialog and the catch
     * block all close it through this field.
     */
    DialogMessage dialogMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_history);
        arhrvNotification = findViewById(R.id.arhrvNotification);
        arhsrNotification = findViewById(R.id.arhsrNotification);
        arhtvNoData = findViewById(R.id.arhtvNoData);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // Unchecked cast of the serialized extra; without extras the list stays null and
            // showContent leaves the views as laid out.
            dataRewardHistoryList = (List<RewardMinutesHistoryList>) bundle.getSerializable("passHistoryData");
        }
        // The layout manager must be in place before showContent sets an adapter, or the
        // RecyclerView lays out no rows.
        initComponent();
        showContent();
    }

    private void initComponent()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        arhrvNotification.setLayoutManager(linearLayoutManager);
        // The divider is added once here; calling initComponent again would stack a second divider
        // decoration.
        arhrvNotification.addItemDecoration(new DividerItemDecoration(arhrvNotification.getContext(), DividerItemDecoration.VERTICAL));

        // Each pull starts a new request; the reply handler stops the spinner, not this listener.
        arhsrNotification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                callApiRewardHistory();
            }
        });
        arhsrNotification.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void callApiRewardHistory() {
        if(!isFinishing()) {
            dialogMessage = new DialogMessage(RewardHistoryActivity.this, false, DialogMessage.PROGRESS_TYPE);
            String msg = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(msg, null);
        }
        String url = getResources().getString(R.string.api_get_transaction_history_with_balance);
        Gson gson = new Gson();
        ParamRewardHistory parameter = new ParamRewardHistory();
        // Only the user id is set on the parameter; the reward list is read from the same reply
        // type that the transaction history screen uses.
        parameter.setUserId(AppPreferencesKt.getPrefUser().getId());
        String jsonRequest = gson.toJson(parameter);
        Log.e("Parameter=",jsonRequest);
        OnAsyncRequestComplete iWebRequestComplete = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                // Every reply ends a swipe refresh, whatever its outcome.
                arhsrNotification.setRefreshing(false);
                try
                {
                    DialogNetwork dialogNetwork = new DialogNetwork();
                    // A non-empty list from DialogNetwork means the reply is not parsed. On the
                    // network dialog, the positive action re-sends the request, dismiss does
                    // nothing, and any other action closes the progress dialog.
                    List<?> listMessage = dialogNetwork.isNetworkConnected(RewardHistoryActivity.this,true,response,new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            if (action == Const.DIALOG_ACTION_POSITIVE)
                            {
                                callApiRewardHistory();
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
                        // Only status code 5 counts as success here; both branches close the
                        // progress dialog before showing anything else.
                        if (status.getStatusCode() == 5) {
                            dialogMessage.dismissDialog();
                            DataTransactionHistory data = dataStatus.getData();
                            // The whole list is replaced, not merged, and showContent builds a
                            // fresh adapter for it.
                            dataRewardHistoryList = data.getRwardMinutesHistory();
                            showContent();
                        } else {
                            dialogMessage.dismissDialog();
                            if (!isFinishing()) {
                                // Local instance shadowing the field, so the stored progress
                                // dialog reference is kept.
                                DialogMessage dialogMessage = new DialogMessage(RewardHistoryActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(null, status.getMessage(), null, null, null);
                            }
                        }
                    }
                } catch (Exception ec)
                {
                    // On a parse failure the progress dialog is closed and the earlier list stays
                    // on screen.
                    dialogMessage.dismissDialog();
                    ec.printStackTrace();
                }
            }
        };
        AsyncRequest request = new AsyncRequest(RewardHistoryActivity.this, RewardHistoryActivity.this, jsonRequest, iWebRequestComplete);
        request.execute(url);
    }


    /**
     * Picks the view from the list. Null changes nothing, and an empty list hides the RecyclerView
     * and shows the no-data text. A list of, say, three entries shows the RecyclerView with a new
     * RewardAdapter over them.
     */
    private void showContent() {
        if(dataRewardHistoryList != null) {
            if (dataRewardHistoryList.isEmpty()) {
                arhrvNotification.setVisibility(View.GONE);
                arhtvNoData.setVisibility(View.VISIBLE);
            } else {
                arhrvNotification.setVisibility(View.VISIBLE);
                arhtvNoData.setVisibility(View.GONE);
                RewardAdapter rewardAdapter = new RewardAdapter(RewardHistoryActivity.this, dataRewardHistoryList, false);
                arhrvNotification.setAdapter(rewardAdapter);
            }
        }
    }

}
