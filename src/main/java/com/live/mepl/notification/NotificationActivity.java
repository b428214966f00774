/*
 * Screen that asks the server for the user's notifications and lists them. onCreate wires the
 * views and swipe-to-refresh, callApiNotificationList posts the request and handles the reply, and
 * showContent switches between the list and the empty text. The progress dialog is kept in a field
 * so that the reply callback can close it.
 */
package com.live.mepl.notification;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.live.mepl.R;
import com.live.mepl.adapter.notification.NotificationAdapter;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.notification.DataNotification;
import com.live.mepl.models.notification.ResponseNotificationList;
import com.live.mepl.models.transaction_history.ParamTransactionHistory;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;

import java.util.List;

/**
 * The user's notifications, fetched when the screen opens and again on a swipe.
 */
public class NotificationActivity extends AppCompatActivity {

    RecyclerView an_rvNotification;
    TypefaceTextView an_tvNoData;
    SwipeRefreshLayout an_srNotification;
    DialogMessage dialogMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        an_rvNotification = findViewById(R.id.an_rvNotification);
        an_tvNoData = findViewById(R.id.an_tvNoData);
        an_srNotification = findViewById(R.id.an_srNotification);
        an_rvNotification.setLayoutManager(new LinearLayoutManager(this));
        an_rvNotification.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A swipe reruns the same request; the spinner is stopped as the first step of each reply.
        an_srNotification.setOnRefreshListener(this::callApiNotificationList);
        an_srNotification.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        callApiNotificationList();
    }

    private void callApiNotificationList() {
        if (!isFinishing()) {
            // Each call creates a new progress dialog that replaces the field, so a reply closes
            // the dialog from the latest call.
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            dialogMessage.showDialogProgress(getString(R.string.ttl_processing), null);
        }
        String url = getString(R.string.api_notification_list);
        ParamTransactionHistory parameter = new ParamTransactionHistory();
        // The body is {"userId": ...} built from the stored user; ParamTransactionHistory fits
        // because it holds only that key.
        parameter.setUserId(AppPreferencesKt.getPrefUser().getId());
        String jsonRequest = new Gson().toJson(parameter);
        OnAsyncRequestComplete listener = response -> {
            // Stopped before any check, so the swipe spinner ends even on errors.
            an_srNotification.setRefreshing(false);
            try {
                // The code goes on only when the returned list is empty. The dialog callback
                // retries on the positive action and closes the progress dialog on any other
                // action except dismiss.
                List<?> listMessage = new DialogNetwork().isNetworkConnected(NotificationActivity.this, true, response, action -> {
                    if (action == Const.DIALOG_ACTION_POSITIVE) {
                        callApiNotificationList();
                    } else if (action != Const.DIALOG_ACTION_DISMISS) {
                        dialogMessage.dismissDialog();
                    }
                });
                if (listMessage.size() == 0) {
                    dialogMessage.dismissDialog();
                    ResponseNotificationList dataStatus = new Gson().fromJson(response, ResponseNotificationList.class);
                    StatusInfo status = dataStatus.getStatusInfo();
                    // Only this status code counts as success. Any other code shows the server's
                    // message in an error dialog, which is skipped if the screen is closing.
                    if (status.getStatusCode() == Const.API_NOTIFICATION_LIST_SUCCESS) {
                        showContent(dataStatus.getData());
                    } else if (!isFinishing()) {
                        new DialogMessage(NotificationActivity.this, false, DialogMessage.ERROR_TYPE).showDialog(null, status.getMessage(), null, null, null);
                    }
                }
            } catch (Exception ec) {
                // A reply that fails to parse, or that lacks a status, lands here; it only closes
                // the progress dialog and leaves the last shown content in place.
                dialogMessage.dismissDialog();
                ec.printStackTrace();
            }
        };
        // Passing a JSON body makes AsyncRequest send a POST.
        new AsyncRequest(NotificationActivity.this, NotificationActivity.this, jsonRequest, listener).execute(url);
    }

    private void showContent(List<DataNotification> list) {
        // A null list and an empty one are treated alike: the list hides and the no-data text
        // shows.
        boolean isEmpty = list == null || list.isEmpty();
        an_rvNotification.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        an_tvNoData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (!isEmpty) {
            // A fresh adapter replaces the earlier one each time, so a refresh shows exactly the
            // new list.
            an_rvNotification.setAdapter(new NotificationAdapter(this, list));
        }
    }
}
