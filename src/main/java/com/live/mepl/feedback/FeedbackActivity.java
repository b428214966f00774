/*
 * Shows a feedback form with email, mobile number and comment fields, prefilling email and mobile
 * from the stored user profile. Pressing send runs isValidate, which copies the three field texts
 * into the activity's string fields and stops at the first failing check. Only then does
 * callApiFeedback read those fields, build a ParamFeedback, serialise it with Gson and post it
 * through AsyncRequest. The reply's status code picks a success or error dialog showing the
 * server's message, and confirming the success dialog closes the screen.
 */
package com.live.mepl.feedback;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.models.feedback.ParamFeedback;
import com.live.mepl.models.purchase_plan.gift.DataGiftStatus;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar lt_tb_Common;
    GradientTextView lt_tbTitle;
    EditText af_etEmail, af_etComments, af_etMobile;
    Button af_btnSend;
    Features features;
    /**
     * Set by isValidate from the current field text and read by callApiFeedback, so they hold the
     * values from the validation run just before the request.
     */
    private String strEmailAddress, strCommnets, strMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        features = new Features(this);
        lt_tbTitle = findViewById(R.id.lt_tbTitle);
        lt_tb_Common = findViewById(R.id.lt_tb_Common);
        af_etEmail = findViewById(R.id.af_etEmail);
        af_etComments = findViewById(R.id.af_etComments);
        af_etMobile = findViewById(R.id.af_etMobile);
        af_btnSend = findViewById(R.id.af_btnSend);
        // Both helpers call setSupportActionBar on the same toolbar, so the title setup and back
        // arrow apply to one action bar.
        initToolbar(lt_tb_Common, lt_tbTitle, getString(R.string.ttl_feedback));
        setBackNavigation(lt_tb_Common);
        init();
    }

    void initToolbar(Toolbar toolbar, TextView toolBarTitle, String strToolBarTitle) {
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        toolBarTitle.setText(strToolBarTitle);
        toolBarTitle.setTypeface(MeplLiveApp.tfBold);
        // The action bar's own title is hidden so only the custom GradientTextView title is
        // visible.
        ab.setDisplayShowTitleEnabled(false);
    }

    void setBackNavigation(Toolbar toolbar) {
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // Replaces the default up arrow; taps on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        Drawable drawable = getResources().getDrawable(R.mipmap.img_back_arrow_50);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }


    //In order to detect the touch event on Back button in navigation bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            // The toolbar up arrow is treated exactly like the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void init() {
        af_etEmail.setTypeface(MeplLiveApp.tfRegular);
        af_etMobile.setTypeface(MeplLiveApp.tfRegular);
        af_etComments.setTypeface(MeplLiveApp.tfRegular);
        af_btnSend.setOnClickListener(this);

        // Each field is prefilled only when isValidString accepts the stored value; otherwise it
        // stays as the layout left it.
        String strEmail = AppPreferencesKt.getPrefUser().getEmailAddress();
        if (features.isValidString(strEmail)) {
            af_etEmail.setText(strEmail);
        }
        String strMobile = AppPreferencesKt.getPrefUser().getPhoneNumber();
        if (features.isValidString(strMobile)) {
            af_etMobile.setText(strMobile);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == af_btnSend) {
            if (isValidate()) {
                callApiFeedback();
            }
        }
    }

    /**
     * Checks run in a fixed order: email empty, email format, mobile empty, comment empty. The
     * first failure sets the message and focus, and later checks are skipped. For example, a valid
     * email with an empty mobile shows emp_mobile, focuses the mobile field and never checks the
     * comment.
     */
    private boolean isValidate() {
        boolean isValid = false;
        String message = null;
        Log.e("userid", AppPreferencesKt.getPrefUser().getId());
        strEmailAddress = af_etEmail.getText().toString();
        strMobile = af_etMobile.getText().toString();
        strCommnets = af_etComments.getText().toString();

        if (!features.isValidString(strEmailAddress)) {
            message = getString(R.string.emp_email);
            af_etEmail.requestFocus();
        } else if (!features.isValidEmail(strEmailAddress)) {
            message = getString(R.string.err_email);
            af_etEmail.requestFocus();
        } else if (!features.isValidString(strMobile)) {
            message = getString(R.string.emp_mobile);
            af_etMobile.requestFocus();
        } else if (!features.isValidString(strCommnets)) {
            message = getString(R.string.emp_comment);
            af_etComments.requestFocus();
        } else
            isValid = true;

        Log.e("isvalid", "" + isValid);
        if (!isValid) {
            // No dialog is built once the activity is finishing, because its window may already be
            // going away.
            if (!isFinishing()) {
                DialogMessage dialogMessage = new DialogMessage(FeedbackActivity.this, false, DialogMessage.ERROR_TYPE);
                dialogMessage.showDialog(
                        null,
                        message,
                        null,
                        null,
                        null);
            }
        }
        return isValid;
    }

    private void callApiFeedback() {
        String url = getResources().getString(R.string.api_feedback);

        ParamFeedback paramFeedback = new ParamFeedback();
        paramFeedback.setUserId(AppPreferencesKt.getPrefUser().getId() + "");
        paramFeedback.setEmailId(strEmailAddress);
        paramFeedback.setMobileNo(strMobile);
        paramFeedback.setComments(strCommnets);

        //Convert param into json string
        String jsParam = new Gson().toJson(paramFeedback);

        OnAsyncRequestComplete listener = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    // The reply is parsed only when DialogNetwork's check returns an empty
                    // collection; otherwise this listener does nothing further.
                    if (new DialogNetwork().isNetworkConnected(FeedbackActivity.this, false, response, null).size() == 0) {
                        // Only the status info, its code and message, is read from the reply, so
                        // it is parsed into DataGiftStatus.
                        DataGiftStatus dataGiftStatus = new Gson().fromJson(response, DataGiftStatus.class);
                        // Success is an exact match with Const.API_RESULT_FEEDBACK_SUCCESS; any
                        // other code shows the error dialog with the server's message.
                        if (dataGiftStatus.getStatusInfo().getStatusCode() == Const.API_RESULT_FEEDBACK_SUCCESS) {
                            if (!isFinishing()) {
                                DialogMessage dialogMessage = new DialogMessage(FeedbackActivity.this, false, DialogMessage.SUCCESS_TYPE);
                                dialogMessage.showDialog(
                                        null,
                                        dataGiftStatus.getStatusInfo().getMessage(),
                                        null,
                                        null,
                                        new CallbackMeplLiveDialog() {
                                            @Override
                                            public void dialogCallback(int id) {
                                                // Only the positive action closes the screen; any
                                                // other id leaves the form open with its text
                                                // intact.
                                                if (id == Const.DIALOG_ACTION_POSITIVE) {
                                                    finish();
                                                }
                                            }
                                        });
                            }
                        } else {
                            if (!isFinishing()) {
                                DialogMessage dialogMessage = new DialogMessage(FeedbackActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(
                                        getResources().getString(R.string.err_something_wrong_title),
                                        dataGiftStatus.getStatusInfo().getMessage(),
                                        null,
                                        null,
                                        null);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception while parsing or showing the result, such as malformed JSON,
                    // is printed and dropped, so no dialog appears.
                    e.printStackTrace();
                }
            }
        };

        // The URL passed to execute is the feedback endpoint read from resources at the top of
        // this method.
        AsyncRequest asyncTask = new AsyncRequest(this, this, jsParam, listener);
        asyncTask.execute(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
