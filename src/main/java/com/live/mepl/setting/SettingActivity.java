/*
 * Builds the settings screen: a toolbar with a custom title and back arrow, a send-log action and
 * a notification switch. On creation it posts the stored user id to the settings endpoint behind a
 * progress dialog. A success reply sets and reveals the switch, and only then attaches its
 * listener, so each later toggle posts the new value to the notification-update endpoint. Both
 * replies first pass through DialogNetwork, whose dialog can re-send the same request. A reply is
 * parsed into DataSettingsStatus only when that check returns no messages.
 */
package com.live.mepl.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.live.mepl.KUtilsKt;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.settings.DataSettings;
import com.live.mepl.models.settings.DataSettingsStatus;
import com.live.mepl.models.settings.ParamNotificationStatus;
import com.live.mepl.models.transaction_history.ParamTransactionHistory;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;

import java.util.List;

public class SettingActivity extends AppCompatActivity {
    Toolbar lt_tb_Common;
    GradientTextView lt_tbTitle;
    TextView tvSendLog;
    /**
     * Holds the progress dialog of the latest settings request, so its reply callback and the
     * retry dialog can close it; error dialogs use their own local instance instead.
     */
    DialogMessage dialogMessage;
    Switch as_swNotification;
    Features features;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        features =new Features(this);
        lt_tbTitle = findViewById(R.id.lt_tbTitle);
        lt_tb_Common = findViewById(R.id.lt_tb_Common);
        tvSendLog = findViewById(R.id.tvSendLog);
        as_swNotification = findViewById(R.id.as_swNotification);
        // Both helpers call setSupportActionBar with the same toolbar and then act on the action
        // bar it provides. The title is set first, then the back arrow.
        initToolbar(lt_tb_Common,lt_tbTitle,getString(R.string.ttl_settings));
        setBackNavigation(lt_tb_Common);

        // Tapping the send-log text passes this activity as the context to KUtilsKt.sendLog.
        tvSendLog.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                KUtilsKt.sendLog(SettingActivity.this);
            }
        });
        // The switch is styled before the request, so the font is already applied when a success
        // reply reveals it.
        init();
        callApiSettings();
    }

    /**
     * Installs the toolbar as the action bar and turns off its built-in title, so only the given
     * text view, in the app's bold typeface, shows the title. getSupportActionBar is read after
     * setSupportActionBar, because before that call it does not return this toolbar's bar.
     */
    void initToolbar(Toolbar toolbar, TextView tvTitle, String title) {
        ActionBar actionBar=null;
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        tvTitle.setText(title);
        tvTitle.setTypeface(MeplLiveApp.tfBold);
        actionBar.setDisplayShowTitleEnabled(false);
    }
    /**
     * Turns on the up affordance and swaps its icon for the app's back-arrow drawable; taps on it
     * arrive in onOptionsItemSelected as android.R.id.home.
     */
    void setBackNavigation(Toolbar toolbar) {
        ActionBar actionBar=null;
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.mipmap.img_back_arrow_50);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow takes the same path as the system Back key and the event is consumed;
            // any other item falls through to the default handling.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void init(){
        as_swNotification.setTypeface(MeplLiveApp.tfRegular);
    }

    /**
     * Fetches the user's settings. The retry choice of the network dialog calls it again, and each
     * call creates a new progress dialog that replaces the field.
     */
    private void callApiSettings() {
        if (!isFinishing()) {
            dialogMessage = new DialogMessage(SettingActivity.this, false, DialogMessage.PROGRESS_TYPE);
            String strLog = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(strLog, null);
        }
        String url = getResources().getString(R.string.api_settings);
        Gson gson = new Gson();
        ParamTransactionHistory parameter = new ParamTransactionHistory();
        // If reading the stored user fails, the error is only printed, and the request is still
        // sent with the parameter as it stands.
        try {
            parameter.setUserId(AppPreferencesKt.getPrefUser().getId());
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        String jsonRequest = gson.toJson(parameter);
        OnAsyncRequestComplete iWebRequestComplete = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                // The progress dialog is closed before the reply is examined, so no branch below
                // leaves it open.
                dialogMessage.dismissDialog();
                try {
                    DialogNetwork dialogNetwork = new DialogNetwork();
                    // DialogNetwork examines the raw reply and returns a list, and the reply is
                    // parsed only when that list is empty. Its dialog callback re-runs the whole
                    // request on the positive action, does nothing on dismiss, and closes the
                    // progress dialog on any other action.
                    List<?> listMessage = dialogNetwork.isNetworkConnected(SettingActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            if (action == Const.DIALOG_ACTION_POSITIVE) {
                                callApiSettings();
                            } else if (action == Const.DIALOG_ACTION_DISMISS) {

                            } else {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });
                    if (listMessage.size() == 0) {
                        Gson gson = new Gson();
                        DataSettingsStatus dataStatus = gson.fromJson(response, DataSettingsStatus.class);
                        StatusInfo status = dataStatus.getStatusInfo();
                        // Only Const.API_RESULT_SETTINGS_SUCCESS fills the switch. Any other code
                        // shows the server's message under the generic error title and leaves the
                        // switch untouched.
                        if (status.getStatusCode() == Const.API_RESULT_SETTINGS_SUCCESS) {
                            showContent(dataStatus.getData());
                        } else {
                            if (!isFinishing()) {
                                String strLog = getResources().getString(R.string.err_something_wrong_title);
                                // This local dialog shadows the field, so the stored progress
                                // dialog reference is not replaced.
                                DialogMessage dialogMessage = new DialogMessage(SettingActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(strLog, status.getMessage(), null, null, null);
                            }
                        }
                    }
                } catch (Exception ec) {
                    // A reply that fails to parse or lacks status info is printed and ignored, and
                    // the switch is not revealed.
                    ec.printStackTrace();
                }
            }
        };
        AsyncRequest request = new AsyncRequest(SettingActivity.this, SettingActivity.this, jsonRequest, iWebRequestComplete);
        request.execute(url);
    }

    private void showContent(DataSettings dataSettings) {
        // The value is set before the listener is attached, so loading the server's state does not
        // post an update back.
        as_swNotification.setChecked(dataSettings.getIsSendNotification());
        as_swNotification.setVisibility(View.VISIBLE);
        // From here every toggle, on or off, sends the new value at once, and no progress dialog
        // is shown for it.
        as_swNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                callApiNotificatioNUpdate(isChecked);
            }
        });

    }

    /**
     * Posts the user id and the chosen switch value to the notification-update endpoint.
     */
    private void callApiNotificatioNUpdate(boolean isChecked) {
        String url = getResources().getString(R.string.api_update_notification);
        Gson gson = new Gson();
        ParamNotificationStatus parameter = new ParamNotificationStatus();

        try {
            parameter.setUserId(AppPreferencesKt.getPrefUser().getId());
            parameter.setIsSendNotification(isChecked);
        }
        catch (Exception ec) {
            ec.printStackTrace();
        }
        String jsonRequest = gson.toJson(parameter);
        OnAsyncRequestComplete iWebRequestComplete = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    DialogNetwork dialogNetwork = new DialogNetwork();
                    List<?> listMessage = dialogNetwork.isNetworkConnected(SettingActivity.this,true,response,new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            if (action == Const.DIALOG_ACTION_POSITIVE)
                            {
                                // Retry re-sends the value captured when the toggle happened, not
                                // the switch's current state.
                                callApiNotificatioNUpdate(isChecked);
                            }
                            else if (action == Const.DIALOG_ACTION_DISMISS) {

                            }
                            else {
                                // Unlike the settings request, other actions close the
                                // DialogNetwork instance here, since this request opened no
                                // progress dialog.
                                dialogNetwork.dismissDialog();
                            }
                        }
                    });
                    if(listMessage.size() == 0)
                    {
                        Gson gson = new Gson();
                        // Both settings calls decode their reply into the same DataSettingsStatus
                        // type.
                        DataSettingsStatus dataStatus = gson.fromJson(response, DataSettingsStatus.class);
                        StatusInfo status = dataStatus.getStatusInfo();

                        int statusCode = status.getStatusCode();

                    }
                } catch (Exception ec)
                {
                    ec.printStackTrace();
                }
            }
        };
        AsyncRequest request = new AsyncRequest(SettingActivity.this, SettingActivity.this, jsonRequest, iWebRequestComplete);
        request.execute(url);
    }

    @Override
    public void onBackPressed() {
        // The system Back key and the toolbar up arrow both end here, and finish then closes the
        // activity.
        super.onBackPressed();
        finish();
    }

}
