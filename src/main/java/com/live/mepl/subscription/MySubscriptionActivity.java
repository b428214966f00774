/*
 * Shows the signed-in user's profile, the current subscription plan and a sideways list of plans
 * to buy, and runs the purchase. On start it fills the profile from stored preferences, then asks
 * the server for the active plan and for the plan list. Tapping a plan stores it in
 * dataGetSubscription and strSubscriptionId, which the update button needs before it posts a
 * purchase. A purchase reply of 32 opens a payment web page whose result re-runs the purchase; a
 * reply of 33 updates the stored user, may report referral data to an ad service, and returns to
 * the home screen. Every request listener dismisses through the shared dialogMessage field, which
 * each new progress dialog replaces.
 */
package com.live.mepl.subscription;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.adapter.subscription.SubscriptionAdapter;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.interfaces.CallbackImage;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.active_plan.DataActivePlan;
import com.live.mepl.models.active_plan.ParamActivePlan;
import com.live.mepl.models.active_plan.ResponseActivePlan;
import com.live.mepl.models.adservice.ParamAdService;
import com.live.mepl.models.adservice.ResponseAdService;
import com.live.mepl.models.get_subscription.DataGetSubscription;
import com.live.mepl.models.get_subscription.ResponseGetSubscription;
import com.live.mepl.models.purchase_plan.DataPurchasePlan;
import com.live.mepl.models.purchase_plan.ParamPurchasePlan;
import com.live.mepl.models.purchase_plan.ResponsePurchasePlan;
import com.live.mepl.models.purchase_plan.UserSubscriptionHistoryPurchasePlan;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.ImageViewUtil;
import com.live.mepl.utils.PrefReferrals;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The activity is its own click listener for both the update button and the reward label; onClick
 * tells them apart by reference.
 */
public class MySubscriptionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Reward label: init hides it for broadcasters, and clicking it only shows a notice to
     * broadcasters or guest logins.
     */
    TextView ams_addreward;
    TextView ams_tvAge;
    TextView ams_tvCity;
    TypefaceTextView ams_tvName;
    TextView ams_tvPaymentTime;
    TextView ams_tvValidTill;
    TextView ams_tvPurchaseTime;
    Button ams_btnUpdateNow;
    RecyclerView ams_rvSubscription;
    CircleImageView aep_civUserProfile;

    /**
     * Plans from the last successful list reply; item clicks index into it by adapter position.
     */
    List<DataGetSubscription> arrSubscription;
    /**
     * Shared handle to the current progress or message dialog. Each request method that shows a
     * progress dialog overwrites it, so dismissDialog acts on the dialog created last; onPause
     * also dismisses through it.
     */
    DialogMessage dialogMessage;
    Toolbar lt_tb_Common;
    GradientTextView lt_tbTitle;
    Features features;
    SubscriptionAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Price of the tapped plan as text, set together with dataGetSubscription and
     * strSubscriptionId.
     */
    String strSubscriptionAmount;
    /**
     * Plan tapped in the list. The purchase request, the payment URL, the insufficient-balance
     * message and the ad-service amount all read it, so it must be set before
     * callApiPurchasePlanByUser runs.
     */
    DataGetSubscription dataGetSubscription;
    /**
     * Id of the tapped plan, an int despite its prefix; its default of 0 means no plan was chosen,
     * which checkValidity rejects.
     */
    int strSubscriptionId;

    /**
     * Views must be bound before initToolbar, setBackNavigation and init, since all three use the
     * fields set here; init also starts both network requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscription);

        features = new Features(MySubscriptionActivity.this);
        ams_addreward = findViewById(R.id.ams_addreward);
        ams_tvAge = findViewById(R.id.ams_tvAge);
        ams_tvCity = findViewById(R.id.ams_tvCity);
        ams_tvName = findViewById(R.id.ams_tvName);
        ams_tvPaymentTime = findViewById(R.id.ams_tvPaymentTime);
        ams_tvValidTill = findViewById(R.id.ams_tvValidTill);
        ams_tvPurchaseTime = findViewById(R.id.ams_tvPurchaseTime);

        ams_btnUpdateNow = findViewById(R.id.ams_btnUpdateNow);
        ams_rvSubscription = findViewById(R.id.ams_rvSubscription);
        aep_civUserProfile = findViewById(R.id.aep_civUserProfile);
        lt_tbTitle = findViewById(R.id.lt_tbTitle);
        lt_tb_Common = findViewById(R.id.lt_tb_Common);
        initToolbar(lt_tb_Common, lt_tbTitle, getString(R.string.ttl_my_subscription));
        setBackNavigation(lt_tb_Common);

        features.removeDialog(this);

        init();
    }

    /**
     * Installs the toolbar as the action bar and hides its built-in title, so the custom title
     * view shows the text instead, in the bold app typeface.
     */
    void initToolbar(Toolbar toolbar, TextView tvTitle, String strTitle) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        tvTitle.setText(strTitle);
        tvTitle.setTypeface(MeplLiveApp.tfBold);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Calls setSupportActionBar again with the same toolbar, then turns on the up arrow and swaps
     * its icon; pressing it reaches onOptionsItemSelected as android.R.id.home.
     */
    void setBackNavigation(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Custom back arrow icon
        Drawable backIcon = getResources().getDrawable(R.mipmap.img_back_arrow_50);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Sends the toolbar up arrow down the same path as the system back button; other items get the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Width of the default display in pixels, read through DisplayMetrics.
     */
    public int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }


    /**
     * Runs once from onCreate. It fills the profile block from the stored user, sets the plan list
     * to scroll sideways, and then starts the active-plan request followed by the plan-list
     * request; both are in flight at once, and the second replaces dialogMessage.
     */
    private void init() {

        if (((MeplLiveApp) getApplicationContext()).isBroadcaster) {
            ams_addreward.setVisibility(View.GONE);
        }

        ams_tvAge.setTypeface(MeplLiveApp.tfRegular);
        ams_tvCity.setTypeface(MeplLiveApp.tfRegular);
        ams_tvName.setTypeface(MeplLiveApp.tfRegular);
        ams_tvPaymentTime.setTypeface(MeplLiveApp.tfRegular);
        ams_tvValidTill.setTypeface(MeplLiveApp.tfRegular);
        ams_tvPurchaseTime.setTypeface(MeplLiveApp.tfRegular);
        ams_btnUpdateNow.setTypeface(MeplLiveApp.tfRegular);
        ams_addreward.setTypeface(MeplLiveApp.tfRegular);

        // HORIZONTAL with reverse set to false lays plans out left to right in list order.
        mLayoutManager = new LinearLayoutManager(MySubscriptionActivity.this, LinearLayoutManager.HORIZONTAL, false);
        ams_rvSubscription.setLayoutManager(mLayoutManager);

        ams_btnUpdateNow.setOnClickListener(this);
        ams_addreward.setOnClickListener(this);

        // Stored user from preferences; the name is first and last name joined by one space, and
        // the age becomes text by concatenation.
        ParamLogin param = AppPreferencesKt.getPrefUser();
        ams_tvName.setText(param.getFirstName() + " " + param.getLastName());
        ams_tvAge.setText(param.getAge() + "");
        // The city is set only if it passes isValidString; otherwise the view keeps its layout
        // text.
        if (param != null && features.isValidString(param.getAddress().getCity())) {
            ams_tvCity.setText(param.getAddress().getCity());
        }

        ImageViewUtil imageViewUtil = new ImageViewUtil();
        // Loads the user's image into the round view, with img_profile_pic as the fallback
        // resource; the callback ignores both success and failure.
        imageViewUtil.setImage(features.getCurrentUserImate(param.getId()), aep_civUserProfile,
                Const.INVALID_ID, R.mipmap.img_profile_pic, new CallbackImage() {
                    @Override
                    public void onSuccess(int status) {
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                    }
                });

        callApiActivePlan();

        callApiGetSubscriptionList(true, false);
    }


    /**
     * Calls finish after the default back handling so the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Update now runs the purchase only after a plan was tapped. The reward label shows a message
     * to broadcasters or guest logins and then dismisses dialogMessage; for any other user it does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == ams_btnUpdateNow) {
            if (checkValidity()) {
                callApiPurchasePlanByUser();
            }
        } else if (v == ams_addreward) {
            if (((MeplLiveApp) getApplicationContext()).isBroadcaster) {
                Toast.makeText(this, getResources().getString(R.string.err_functionality_not_availble_broadcaster), Toast.LENGTH_LONG).show();
                dialogMessage.dismissDialog();
            } else if(AppPreferencesKt.getPREF_USER_GUEST_LOGIN()){
                Toast.makeText(this, getResources().getString(R.string.err_functionality_not_availble_guest), Toast.LENGTH_SHORT).show();
                dialogMessage.dismissDialog();
            }
        }
    }

    /**
     * Returns false and shows a prompt while strSubscriptionId is still 0, meaning no list item
     * was tapped; any tapped plan id other than 0 passes.
     */
    private boolean checkValidity() {
        boolean isValid = true;

        if (strSubscriptionId == 0) {
            features.showMessage(getString(R.string.msg_select_subscription_plan));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Fetches the plans with no request body and shows them in the sideways list. The two flags
     * are read only when handed to the retry, so a retry repeats the call exactly.
     */
    private void callApiGetSubscriptionList(final boolean isInit, final boolean isFromReload) {
        // No progress dialog is created while the activity is finishing; the listener then
        // dismisses whatever dialogMessage held before.
        if (!this.isFinishing()) {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            String _processing = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(_processing, null);
        }

        String strUrl = getResources().getString(R.string.api_get_subscription);

        // Runs when the request returns; the progress dialog is dismissed first, whether or not
        // the reply is usable.
        OnAsyncRequestComplete listener = result -> {
            dialogMessage.dismissDialog();
            try {
                // An empty list means the reply is usable. Otherwise DialogNetwork handles the
                // problem: its positive action retries with the same flags, dismiss leaves things
                // as they are, and any other action dismisses dialogMessage.
                List<?> error = new DialogNetwork().isNetworkConnected(MySubscriptionActivity.this, true,
                        result, dialogCallback -> {
                            if (dialogCallback == Const.DIALOG_ACTION_POSITIVE)
                                callApiGetSubscriptionList(isInit, isFromReload);
                            else if (dialogCallback == Const.DIALOG_ACTION_DISMISS) {
                            } else
                                dialogMessage.dismissDialog();
                        });
                if (error.size() == 0) {
                    ResponseGetSubscription response = new Gson().fromJson(result, ResponseGetSubscription.class);
                    StatusInfo statusInfo = response.getStatusInfo();

                    // Status 5 is the only code treated as success; any other code shows the
                    // server's message in an error dialog.
                    switch (statusInfo.getStatusCode()) {
                        case 5:

                            arrSubscription = response.getData();

                            // A new adapter replaces any earlier one, so a retry also resets the
                            // highlighted position.
                            mAdapter = new SubscriptionAdapter(MySubscriptionActivity.this, arrSubscription);
                            mAdapter.setOnItemClickListener(new CallbackClickListner() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    // Stores the tapped plan in the three selection fields, then
                                    // marks it in the adapter and redraws every row so the new
                                    // choice is highlighted. For example, tapping position 1 of
                                    // three plans puts arrSubscription.get(1) into
                                    // dataGetSubscription and its id into strSubscriptionId.
                                    try {

                                        dataGetSubscription = arrSubscription.get(position);
                                        strSubscriptionId = dataGetSubscription.getId();
                                        strSubscriptionAmount = String.valueOf(dataGetSubscription.getPrice());

                                        v.getId();
                                        mAdapter.setSelectedPos(position);
                                        mAdapter.notifyDataSetChanged();
                                    } catch (ArrayIndexOutOfBoundsException ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {

                                }

                                @Override
                                public void onItemCheckedChanged(View v, int position, boolean isChecked) {

                                }
                            });
                            ams_rvSubscription.setAdapter(mAdapter);

                            break;

                        default:

                            // Skips the error dialog if the screen is closing.
                            if (!MySubscriptionActivity.this.isFinishing()) {
                                new DialogMessage(MySubscriptionActivity.this, false, DialogMessage.ERROR_TYPE)
                                        .showDialog(null, statusInfo.getMessage(), null, null, null);
                            }

                            break;

                    }
                }
            } catch (Exception e) {
                // Any parse or null error in the reply is only printed, and the list stays as it
                // was.
                e.printStackTrace();
            }
        };

        // execute AsycnTask
        new AsyncRequest(MySubscriptionActivity.this, MySubscriptionActivity.this, listener).execute(strUrl);
    }

    /**
     * Posts the user id and the chosen plan id as JSON and acts on the status code: 32 means the
     * balance is too low and offers a payment page, 33 means the plan was bought, and anything
     * else shows the server message. dataGetSubscription must already be set, either by a tapped
     * plan or kept from before the payment page.
     */
    private void callApiPurchasePlanByUser() {
        if (!this.isFinishing()) {
            dialogMessage = new DialogMessage(this, false, 5);
            String _processing = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(_processing, null);
        }
        features.getDeviceIMEI();
        String strUrl = getResources().getString(R.string.api_purchase_subscription_plan_by_user);
        ParamPurchasePlan param = new ParamPurchasePlan();
        param.setUserId(AppPreferencesKt.getPrefUser().getId());
        // The plan id is sent as a string, made by concatenating it with an empty string.
        param.setSubscriptionId("" + dataGetSubscription.getId());

        String strParam = new Gson().toJson(param);

        Log.e("Parameter=", strParam);

        OnAsyncRequestComplete listener = result -> {
            try {
                // DialogNetwork handles network problems: action 1 repeats the whole purchase, 4
                // does nothing, and other actions dismiss the progress dialog.
                List<?> error = new DialogNetwork().isNetworkConnected(MySubscriptionActivity.this, true,
                        result, dialogCallback -> {
                            if (dialogCallback == 1)
                                callApiPurchasePlanByUser();
                            else if (dialogCallback == 4) {
                            } else
                                dialogMessage.dismissDialog();
                        });

                if (error.size() == 0) {
                    // The progress dialog is dismissed here only when the reply is usable; the
                    // catch below also dismisses it if parsing fails.
                    dialogMessage.dismissDialog();
                    ResponsePurchasePlan response = new Gson().fromJson(result, ResponsePurchasePlan.class);
                    StatusInfo statusInfo = response.getStatusInfo();

                    switch (statusInfo.getStatusCode()) {
                        // Too little balance: the prompt shows the amount still needed, prefixed
                        // by the chosen plan's currency symbol, and falls back to the server
                        // message if the formatted text fails isValidString.
                        case 32:
                            final DataPurchasePlan dataPurchasePlan = response.getData();
                            final DialogMessage _dialog = new DialogMessage(MySubscriptionActivity.this, false, 0);
                            String title = getResources().getString(R.string.msg_insufficient_balance_title);
                            String message = getResources().getString(
                                    R.string.msg_insufficient_balance_message,
                                    dataGetSubscription.getCurrencySymbol() + dataPurchasePlan.getRequiredAmount());
                            _dialog.showDialog(
                                    title,
                                    features.isValidString(message) ? message : response.getStatusInfo().getMessage(),
                                    getResources().getString(R.string.btn_buy_credit),
                                    getResources().getString(R.string.lbl_cancel),
                                    choice -> {
                                        // Choice 1 buys credit and choice 2 cancels; any other
                                        // choice leaves the dialog open.
                                        if (choice == 1) {

                                            // The server URL carries placeholders that are
                                            // replaced in place. For a URL ending in
                                            // ?u=@UserId&p=@Price, an account id of 42 and a plan
                                            // priced 9.99, the result ends in ?u=42&p=9.99.
                                            String strPaymentUrl = dataPurchasePlan.getPaymentRequestUrl();
                                            strPaymentUrl = strPaymentUrl.replace("@UserId", features.getAccountId(AppPreferencesKt.getPrefUser()));
                                            strPaymentUrl = strPaymentUrl.replace("@Price", "" + dataGetSubscription.getPrice());
                                            // The filled URL is written back into the reply data,
                                            // and that object is what the web screen receives.
                                            dataPurchasePlan.setPaymentRequestUrl(strPaymentUrl);

                                            // The web screen gets the reply data under the
                                            // WebView_Url key, the chosen plan, and the payment
                                            // source; request code 5001 is what onActivityResult
                                            // checks for.
                                            Intent intent = new Intent(MySubscriptionActivity.this, WebViewActivity.class);
                                            intent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), dataPurchasePlan);
                                            intent.putExtra("passSubscriptionData", dataGetSubscription);
                                            intent.putExtra(Enums.INTENT_KEY.Payment_From.toString(), Enums.PAYMENT_FROM.Subscription.toString());
                                            startActivityForResult(intent, 5001);
                                            _dialog.dismissDialog();
                                        } else if (choice == 2) {
                                            _dialog.dismissDialog();
                                        }
                                    });
                            break;

                        //33=Success
                        case 33:
                            // Success: the progress dialog is replaced by a success message, and
                            // that message's button carries all the follow-up work.
                            dialogMessage.dismissDialog();
                            dialogMessage = new DialogMessage(MySubscriptionActivity.this, false, 2);
                            dialogMessage.showDialog(getString(R.string.title_success),
                                    getString(R.string.msg_thank_you_purchasing_subscription),
                                    null, null, choice -> {
                                        // All the follow-up runs only for choice 1.
                                        if (choice == 1) {
                                            PrefReferrals prefReferrals = new PrefReferrals(MySubscriptionActivity.this);

                                            // The ad service is called only when all referral data is present
                                            Log.e("MeplLiveApp", "subsrciprtion called ");
                                            Log.e("MeplLiveApp", "PREF_isYandexSuccess " + prefReferrals.getReferralBool("PREF_isYandexSuccess"));
                                            Log.e("MeplLiveApp", "PREF_isNeedSecondCall " + prefReferrals.getReferralBool("PREF_isNeedSecondCall"));
                                            Log.e("MeplLiveApp", "PREF_dynamicLink " + prefReferrals.getRefStrings("PREF_dynamicLink"));
                                            Log.e("MeplLiveApp", "PREF_installReferrer " + prefReferrals.getRefStrings("PREF_installReferrer"));
                                            Log.e("MeplLiveApp", "PREF_affiliateCode " + prefReferrals.getRefStrings("PREF_affiliateCode"));
                                            Log.e("MeplLiveApp", "PREF_affiliateCodeType " + prefReferrals.getRefStrings("PREF_affiliateCodeType"));
                                            Log.e("MeplLiveApp", "PREF_clickID " + prefReferrals.getRefStrings("PREF_clickID"));
                                            Log.e("MeplLiveApp", "PREF_clickDate " + prefReferrals.getRefStrings("PREF_clickDate"));

                                            // The sale is reported to the ad service only when
                                            // both referral flags are true and all six stored
                                            // referral strings are non-empty; TextUtils.isEmpty
                                            // treats null and empty alike, so a missing key counts
                                            // as absent.
                                            if (prefReferrals.getReferralBool("PREF_isYandexSuccess")
                                                    && prefReferrals.getReferralBool("PREF_isNeedSecondCall")
                                                    && !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_dynamicLink"))
                                                    && !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_installReferrer"))
                                                    && !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_affiliateCode"))
                                                    && !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_affiliateCodeType"))
                                                    && !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_clickID"))
                                                    && !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_clickDate"))) {

                                                Log.e("MeplLiveApp", "String.valueOf(dataGetSubscription.getPrice()) " + String.valueOf(dataGetSubscription.getPrice()));
                                                callAdServiceApi(response, String.valueOf(dataGetSubscription.getPrice()));
                                            } else {

                                                // Without referral data, the plan is marked as not
                                                // expired locally, the user is saved only when its
                                                // id is non-empty, and the reply's first history
                                                // entry fills the plan fields.
                                                dialogMessage.dismissDialog();
                                                ParamLogin prefUser = AppPreferencesKt.getPrefUser();
                                                prefUser.setIsExpired(false);
                                                if (prefUser != null && prefUser.getId() != null && !prefUser.getId().isEmpty() && prefUser.getId().length() > 0) {
                                                    AppPreferencesKt.setPrefUser(prefUser);
                                                }

                                                // Index 0 is the entry shown; an empty history
                                                // throws, and the outer catch prints it after
                                                // dismissing the dialog.
                                                UserSubscriptionHistoryPurchasePlan userSubscriptionHistory = (UserSubscriptionHistoryPurchasePlan) response.getData().getUserSubscriptionHistory().get(0);
                                                // Shown as currency symbol, price, slash and
                                                // validity; for example, a symbol of $, a price of
                                                // 9.99 and a validity of 30 give $9.99 / 30.
                                                ams_tvPaymentTime.setText(userSubscriptionHistory.getCurrencySymbol() + userSubscriptionHistory.getPrice() + " / " + userSubscriptionHistory.getValidity());
                                                // Server dates are parsed with yyyy-MM-dd'T'HH:mm
                                                // and shown as month name, day, year and a 12-hour
                                                // time.
                                                ams_tvPurchaseTime.setText(features.getFormattedDate(userSubscriptionHistory.getSubscriptionDate(), "yyyy-MM-dd'T'HH:mm", "MMM dd, yyyy hh:mm a"));
                                                ams_tvValidTill.setText(features.getFormattedDate(userSubscriptionHistory.getValidityDate(), "yyyy-MM-dd'T'HH:mm", "MMM dd, yyyy hh:mm a"));
                                            }

                                            // Home opens in a fresh task with an EXIT extra, and
                                            // this screen finishes. This happens right after
                                            // callAdServiceApi starts, without waiting for its
                                            // reply.
                                            Intent iHome = new Intent(MySubscriptionActivity.this, HomeActivity.class);
                                            iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            iHome.putExtra("EXIT", true);
                                            startActivity(iHome);
                                            finish();
                                        }
                                    });
                            break;

                        // Any other status shows the server message under the error title.
                        default:
                            dialogMessage.dismissDialog();
                            if (!isFinishing()) {
                                new DialogMessage(MySubscriptionActivity.this, false, 1)
                                        .showDialog(getString(R.string.ttl_error), statusInfo.getMessage(), null, null, null);
                            }
                            break;
                    }

                }
            } catch (Exception e) {
                // A parse failure or missing field in the reply dismisses the progress dialog and
                // is only printed.
                dialogMessage.dismissDialog();
                e.printStackTrace();
            }
        };

        // The four-argument AsyncRequest carries the JSON body along with the URL.
        new AsyncRequest(MySubscriptionActivity.this, MySubscriptionActivity.this, strParam, listener).execute(strUrl);

    }

    /**
     * After a purchase, sends the stored referral values and the plan price to the ad service. It
     * then updates the referral flags and, whatever the status, marks the user as not expired and
     * fills the plan fields from the purchase reply passed in.
     */
    private void callAdServiceApi(ResponsePurchasePlan responsePurchasePlan, String subsrcirptionPrice) {
        String strUrl = getResources().getString(R.string.api_adservice);

        PrefReferrals prefReferrals = new PrefReferrals(MySubscriptionActivity.this);
        ParamAdService service = new ParamAdService();
        service.setUserId(AppPreferencesKt.getPrefUser().getId());
        service.setAffiliateCode(prefReferrals.getRefStrings("PREF_affiliateCode"));
        service.setAffiliateTypeCode(prefReferrals.getRefStrings("PREF_affiliateCodeType"));
        service.setCallBackDate(prefReferrals.getRefStrings("PREF_clickDate"));
        service.setClickId(prefReferrals.getRefStrings("PREF_clickID"));
        // The price travels as text and is parsed back into a double; String.valueOf(9.99) gives
        // "9.99", which parses back to 9.99.
        service.setSubscriptionAmount(Double.parseDouble(subsrcirptionPrice));

        String strParam = new Gson().toJson(service);

        OnAsyncRequestComplete listener = result -> {
            try {
                List<?> error = new DialogNetwork().isNetworkConnected(MySubscriptionActivity.this, true,
                        result, dialogCallback -> {
                            // Action 1 resends with the same purchase reply and price.
                            if (dialogCallback == 1)
                                callAdServiceApi(responsePurchasePlan, subsrcirptionPrice);
                            else if (dialogCallback == 4) {
                            } else
                                dialogMessage.dismissDialog();
                        });

                if (error.size() == 0) {
                    ResponseAdService responseAdService = new Gson().fromJson(result, ResponseAdService.class);
                    // Status 82 is the accepted reply. If a second call is still flagged, the
                    // first-time register and call flags are set to true and the other referral
                    // data is kept; otherwise the referral store is cleared and the flags are
                    // reset, with first-time register set to true.
                    if (responseAdService.getStatusInfo().getStatusCode() == 82) {

                        PrefReferrals prefReferrals1 = new PrefReferrals(MySubscriptionActivity.this);
                        if (prefReferrals1.getReferralBool("PREF_isNeedSecondCall")) {
                            prefReferrals1.setBooleanPref(true, "PREF_isFirstTimeRegister");
                            prefReferrals1.setBooleanPref(true, "PREF_isFirstTimeCall");
                        } else {
                            PrefReferrals prefReferrals2 = new PrefReferrals(MySubscriptionActivity.this);
                            prefReferrals2.clear();
                            prefReferrals2.setBooleanPref(false, "PREF_isYandexSuccess");
                            prefReferrals2.setBooleanPref(false, "PREF_isFirstTimeCall");
                            prefReferrals2.setBooleanPref(false, "PREF_isNeedSecondCall");
                            prefReferrals2.setBooleanPref(true, "PREF_isFirstTimeRegister");
                        }
                        dialogMessage.dismissDialog();
                        // The user update and the filling of the plan fields are the same in both
                        // status branches.
                        ParamLogin param = AppPreferencesKt.getPrefUser();
                        param.setIsExpired(false);
                        if (param != null && param.getId() != null && !param.getId().isEmpty() && param.getId().length() > 0) {
                            AppPreferencesKt.setPrefUser(param);
                        }
                        // The plan fields come from the purchase reply, not the ad-service reply.
                        UserSubscriptionHistoryPurchasePlan userSubscriptionHistory = (UserSubscriptionHistoryPurchasePlan) responsePurchasePlan.getData().getUserSubscriptionHistory().get(0);
                        ams_tvPaymentTime.setText(userSubscriptionHistory.getCurrencySymbol() + userSubscriptionHistory.getPrice() + " / " + userSubscriptionHistory.getValidity());
                        ams_tvPurchaseTime.setText(features.getFormattedDate(userSubscriptionHistory.getSubscriptionDate(), "yyyy-MM-dd'T'HH:mm", "MMM dd, yyyy hh:mm a"));
                        ams_tvValidTill.setText(features.getFormattedDate(userSubscriptionHistory.getValidityDate(), "yyyy-MM-dd'T'HH:mm", "MMM dd, yyyy hh:mm a"));

                    } else {
                        // Any other status also clears the referral store and resets the flags, so
                        // the referral check in the purchase success path fails on later
                        // purchases.
                        PrefReferrals prefReferrals1 = new PrefReferrals(MySubscriptionActivity.this);
                        prefReferrals1.clear();
                        prefReferrals1.setBooleanPref(false, "PREF_isYandexSuccess");
                        prefReferrals1.setBooleanPref(false, "PREF_isFirstTimeCall");
                        prefReferrals1.setBooleanPref(true, "PREF_isFirstTimeRegister");
                        prefReferrals1.setBooleanPref(false, "PREF_isNeedSecondCall");
                        dialogMessage.dismissDialog();
                        ParamLogin param = AppPreferencesKt.getPrefUser();
                        param.setIsExpired(false);
                        if (param != null && param.getId() != null && !param.getId().isEmpty() && param.getId().length() > 0) {
                            AppPreferencesKt.setPrefUser(param);
                        }
                        UserSubscriptionHistoryPurchasePlan userSubscriptionHistory = (UserSubscriptionHistoryPurchasePlan) responsePurchasePlan.getData().getUserSubscriptionHistory().get(0);
                        ams_tvPaymentTime.setText(userSubscriptionHistory.getCurrencySymbol() + userSubscriptionHistory.getPrice() + " / " + userSubscriptionHistory.getValidity());
                        ams_tvPurchaseTime.setText(features.getFormattedDate(userSubscriptionHistory.getSubscriptionDate(), "yyyy-MM-dd'T'HH:mm", "MMM dd, yyyy hh:mm a"));
                        ams_tvValidTill.setText(features.getFormattedDate(userSubscriptionHistory.getValidityDate(), "yyyy-MM-dd'T'HH:mm", "MMM dd, yyyy hh:mm a"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        new AsyncRequest(MySubscriptionActivity.this, MySubscriptionActivity.this, strParam, listener).execute(strUrl);
    }

    /**
     * When the payment web screen returns with request code 5001 and RESULT_OK, the purchase is
     * retried with the same dataGetSubscription, but only if the result carries a plan object
     * under the WebView_Url key; any other result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5001 && resultCode == RESULT_OK) {
            DataGetSubscription resultSubscription = data.getParcelableExtra(Enums.INTENT_KEY.WebView_Url.toString());
            if (resultSubscription != null) {
                callApiPurchasePlanByUser();
            }
        }
    }

    /**
     * Asks whether the stored user has an active plan, saves the expiry flag into the stored user,
     * and fills the three plan fields or shows placeholders.
     */
    private void callApiActivePlan() {
        if (!this.isFinishing()) {
            dialogMessage = new DialogMessage(this, false, 5);
            String _processing = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(_processing, null);
        }
        features.getDeviceIMEI();
        String strUrl = getResources().getString(R.string.api_is_active_subscription_plan);
        ParamActivePlan param = new ParamActivePlan();
        // The stored id is a string and is parsed to an Integer here, before the request, so it
        // must hold a decimal number; this line is outside the listener's try.
        param.setUserId(Integer.valueOf(AppPreferencesKt.getPrefUser().getId()));

        String strParam = new Gson().toJson(param);

        Log.e("Parameter=", strParam);

        OnAsyncRequestComplete listener = result -> {
            try {
                List<?> error = new DialogNetwork().isNetworkConnected(MySubscriptionActivity.this, true,
                        result, dialogCallback -> {
                            // Action 1 repeats the active-plan request, 4 does nothing, and any
                            // other action dismisses dialogMessage.
                            if (dialogCallback == 1)
                                callApiActivePlan();
                            else if (dialogCallback == 4) {
                            } else
                                dialogMessage.dismissDialog();
                        });

                if (error.size() == 0) {
                    dialogMessage.dismissDialog();
                    ResponseActivePlan response = new Gson().fromJson(result, ResponseActivePlan.class);
                    StatusInfo statusInfo = response.getStatusInfo();

                    switch (statusInfo.getStatusCode()) {

                        // Status 5 is success. The expiry flag is the inverse of the active flag
                        // and is saved only when the stored user has a non-empty id.
                        case 5:
                            DataActivePlan data = response.getData();
                            if (data != null) {
                                ParamLogin prefUser = AppPreferencesKt.getPrefUser();
                                if (data.getIsActiveSubscriptionPlan()) {
                                    prefUser.setIsExpired(false);
                                } else {
                                    prefUser.setIsExpired(true);
                                }
                                if (prefUser != null && prefUser.getId() != null && !prefUser.getId().isEmpty() && prefUser.getId().length() > 0) {
                                    AppPreferencesKt.setPrefUser(prefUser);
                                }

                                // An active plan fills price, purchase time and expiry; an
                                // inactive plan or missing data shows the nil label and dashes.
                                if (data.getIsActiveSubscriptionPlan()) {
                                    ams_tvPaymentTime.setText(data.getCurrencySymbol() + data.getPrice() + " / " + data.getValidity());
                                    ams_tvPurchaseTime.setText(features.getFormattedDate(data.getSubscriptionDate(), "yyyy-MM-dd'T'HH:mm", "MMM dd, yyyy hh:mm a"));
                                    ams_tvValidTill.setText(features.getFormattedDate(data.getValidityDate(), "yyyy-MM-dd'T'HH:mm", "MMM dd, yyyy hh:mm a"));
                                } else {
                                    ams_tvPaymentTime.setText(getString(R.string.lbl_nil));
                                    ams_tvPurchaseTime.setText("-");
                                    ams_tvValidTill.setText("-");
                                }
                            } else {
                                ams_tvPaymentTime.setText(getString(R.string.lbl_nil));
                                ams_tvPurchaseTime.setText("-");
                                ams_tvValidTill.setText("-");
                            }
                            break;

                        // Any other status shows the server message with no title.
                        default:
                            dialogMessage.dismissDialog();
                            new DialogMessage(MySubscriptionActivity.this, false, 1)
                                    .showDialog(null, statusInfo.getMessage(), null, null, null);
                            break;
                    }

                }
            } catch (Exception e) {
                dialogMessage.dismissDialog();
                e.printStackTrace();
            }
        };

        new AsyncRequest(MySubscriptionActivity.this, MySubscriptionActivity.this, strParam, listener).execute(strUrl);

    }

    /**
     * Dismisses whatever dialog dialogMessage holds when the screen leaves the foreground, so a
     * progress dialog is not left showing over another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialogMessage != null) {
            dialogMessage.dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
