/*
 * Shows a profile screen, either for a broadcaster passed in through the intent or, when none is
 * passed, for the signed-in user held in stored preferences. onCreate binds every view, then init
 * reads the intent, sets up the toolbar and calls setData, which fills the views from local data
 * before asking the server for fresh details. Each request is sent with AsyncRequest, and its
 * OnAsyncRequestComplete listener dismisses the progress dialog, runs the DialogNetwork check
 * (which can offer a retry), parses the JSON with Gson and branches on the status code. The field
 * dataBroadcaster is the shared state: it starts as the intent extra, is replaced by server data,
 * and is then redrawn by showBroadCasterData or setBroadCasterData. The favourite checkbox and the
 * edit button both go through onClick, which sends the favourite toggle or opens the registration
 * dialog; that dialog refetches the details when it reports a result.
 */
package com.live.mepl.userDetail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.BroadCastRegisterDialog;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.models.DataCommon;
import com.live.mepl.models.DataLoginStatus;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.broadcaster.favourite.ParamBroadcastFavoruite;
import com.live.mepl.models.broadcaster.verification.ParamBroadcastVerification;
import com.live.mepl.models.get_user_detail.ParamGetUserDetail;
import com.live.mepl.models.get_user_detail.ResponseGetUserDetail;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.ImageViewUtil;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener itself, so the favourite checkbox and the edit button share the
 * single onClick below, while the report-abuse icon uses its own anonymous listener.
 */
public class UserDetailActivity extends AppCompatActivity implements View.OnClickListener
{
    TypefaceTextView aud_tvAboutMe, aud_tvGender,aud_tvStatus, lnh_tvAge, aud_tvEmail, aud_tvMobileNumber, lnh_tvCity, aud_tvSpecialTalent, aud_tvCallRate, aud_tvAvailableTime, aud_tvLanguage;
    CheckBox lt_cbFavUnFav;
    Toolbar lt_tb_Common;
    GradientTextView lt_tbTitle, aud_gtvAge, aud_gtvGender, aud_gtvTiming, aud_gtvLocation, aud_gtvLangSpoken, aud_gtvAreaOfSpecialisation, aud_gtvCallCharge, aud_gtvAboutMe;
    LinearLayout lt_ivEdit,aud_llAboutMe,aud_llAvailableStatus,aud_llEmailMobile;
   /**
    * Snapshot of the stored user, taken in init; callApiFavBroadcaster reads its id as the app
    * user id.
    */
   private ParamLogin prefDataLogin;
   ImageView aud_ivUserProfile,aud_ivStatus,ivAbuseBr;
    Features features;
    DialogMessage dialogMessage;
    /**
     * Null means the screen shows the signed-in user's own stored profile; otherwise it holds the
     * profile being shown, first from the intent and later replaced by server responses.
     */
    ParamLogin dataBroadcaster;
    /**
     * True only when the intent's isFavourite value is "1", ignoring case; showBroadCasterData
     * copies it into the checkbox as its last step.
     */
    boolean isFavouriteIcon = false;
    /**
     * Set once the edit dialog reports a result, so that the next successful broadcaster-details
     * response also shows the profile-edited success dialog.
     */
    boolean isShowSuccessMsg = false;
    /**
     * Id string sent in the detail requests, and compared with the stored user's id to decide
     * whether the profile being shown is the viewer's own.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_user_detail);

        features = new Features(this);

        lt_tbTitle = findViewById(R.id.lt_tbTitle);
        lt_tb_Common = findViewById(R.id.lt_tb_Common);

        lt_cbFavUnFav = findViewById(R.id.lt_cbFavUnFav);
        lt_ivEdit = findViewById(R.id.lt_ivEdit);

        aud_gtvAge = findViewById(R.id.aud_gtvAge);
        aud_gtvGender = findViewById(R.id.aud_gtvGender);
        aud_gtvTiming = findViewById(R.id.aud_gtvTiming);
        aud_gtvLocation = findViewById(R.id.aud_gtvLocation);
        aud_gtvLangSpoken = findViewById(R.id.aud_gtvLangSpoken);
        aud_gtvAreaOfSpecialisation = findViewById(R.id.aud_gtvAreaOfSpecialisation);
        aud_gtvCallCharge = findViewById(R.id.aud_gtvCallCharge);
        aud_gtvAboutMe = findViewById(R.id.aud_gtvAboutMe);

        aud_ivUserProfile = findViewById(R.id.aud_ivUserProfile);

        aud_tvEmail = findViewById(R.id.aud_tvEmail);
        aud_tvMobileNumber = findViewById(R.id.aud_tvMobileNumber);
        lnh_tvAge = findViewById(R.id.lnh_tvAge);

        aud_llAboutMe = findViewById(R.id.aud_llAboutMe);
        aud_tvAboutMe = findViewById(R.id.aud_tvAboutMe);

        lnh_tvCity = findViewById(R.id.lnh_tvCity);

        aud_llAvailableStatus = findViewById(R.id.aud_llAvailableStatus);
        aud_llEmailMobile = findViewById(R.id.aud_llEmailMobile);

        aud_tvGender = findViewById(R.id.aud_tvGender);
        aud_ivStatus = findViewById(R.id.aud_ivStatus);
        aud_tvStatus = findViewById(R.id.aud_tvStatus);
        aud_tvSpecialTalent = findViewById(R.id.aud_tvSpecialTalent);

        aud_tvCallRate = findViewById(R.id.aud_tvCallRate);
        aud_tvAvailableTime = findViewById(R.id.aud_tvAvailableTime);

        aud_tvLanguage = findViewById(R.id.aud_tvLanguage);
        ivAbuseBr = findViewById(R.id.ivAbuseBr);
        // Runs only after every view field is bound, because setData and the methods it calls
        // write into those views straight away.
        init();
    }

    private void init()
    {
        lt_cbFavUnFav.setOnClickListener(this);
        lt_ivEdit.setOnClickListener(this);
        Intent intent = getIntent();
        if(intent !=null)
        {
            // A missing extra leaves dataBroadcaster null, which sends setData down the
            // own-profile path.
            dataBroadcaster = (ParamLogin) intent.getSerializableExtra(Enums.INTENT_KEY.BroadCasterList.toString());

            if(dataBroadcaster !=null)
            {
                initToolbar(lt_tb_Common, lt_tbTitle, dataBroadcaster.getFirstName());
                String isFavourite = dataBroadcaster.getIsFavourite();
                // equalsIgnoreCase runs only when isValidString accepts the value, so "1" gives
                // true and "0" gives false.
                isFavouriteIcon = features.isValidString(isFavourite) && isFavourite.equalsIgnoreCase("1");
            }
            else
            {
                // With no broadcaster passed in, the title is the stored user's first name.
                initToolbar(lt_tb_Common, lt_tbTitle, AppPreferencesKt.getPrefUser().getFirstName());
            }
        }

        // Called after initToolbar; it calls setSupportActionBar again with the same toolbar and
        // adds the up arrow, which onOptionsItemSelected handles.
        setBackNavigation(lt_tb_Common);

        // Read after the toolbar is set up and before setData, because setData can start requests
        // whose later actions need this value.
        prefDataLogin = AppPreferencesKt.getPrefUser();
        setData();
    }

    private void setData()
    {
        // The eight section headings are all switched to the app's shared bold typeface.
        aud_gtvAge.setTypeface(MeplLiveApp.tfBold);
        aud_gtvGender.setTypeface(MeplLiveApp.tfBold);
        aud_gtvTiming.setTypeface(MeplLiveApp.tfBold);
        aud_gtvLocation.setTypeface(MeplLiveApp.tfBold);
        aud_gtvLangSpoken.setTypeface(MeplLiveApp.tfBold);
        aud_gtvAreaOfSpecialisation.setTypeface(MeplLiveApp.tfBold);
        aud_gtvCallCharge.setTypeface(MeplLiveApp.tfBold);
        aud_gtvAboutMe.setTypeface(MeplLiveApp.tfBold);

        // The listener is set on both paths, but the icon is only made visible on the broadcaster
        // path below.
        ivAbuseBr.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String msgTitle = getResources().getString(R.string.strReportAbuseTitle);
                String strMsg = getResources().getString(R.string.strReportAbuse);
                DialogMessage dialogReportAbuse = new DialogMessage(UserDetailActivity.this, false, 6);
                dialogReportAbuse.showDialog(msgTitle,strMsg,null,null,null);
            }
        });

        // Broadcaster path: intent data is drawn right away, then the details request redraws the
        // screen through setBroadCasterData when it succeeds.
        if(dataBroadcaster !=null)
        {
            showBroadCasterData();
            callApiBroadcasterDetails();
            ivAbuseBr.setVisibility(View.VISIBLE);
        }
        else
        {
            ivAbuseBr.setVisibility(View.GONE);
            // Own-profile path: userId comes from the stored user, and the image call below parses
            // it as an int.
            userId = AppPreferencesKt.getPrefUser().getId();

            // The parsed user id is passed to the image loader here, while the broadcaster path
            // passes Const.INVALID_ID instead.
            new ImageViewUtil().setImage
                    (AppPreferencesKt.getPrefUser().getImageUrl(), aud_ivUserProfile, Integer.parseInt(userId),
                            R.drawable.img_profile_placeholder, null);

            aud_tvEmail.setText(AppPreferencesKt.getPrefUser().getEmailAddress());
            // When no phone number is stored, the row shows the mobile label followed by " - " and
            // nothing after it.
            if(features.isValidString(AppPreferencesKt.getPrefUser().getPhoneNumber()))
            {
                aud_tvMobileNumber.setText(getString(R.string.lbl_mobile)+" - "+AppPreferencesKt.getPrefUser().getPhoneNumber());
            }
            else
            {
                aud_tvMobileNumber.setText(getString(R.string.lbl_mobile)+" - ");
            }

            // Prefixing with an empty string turns the age value into text before the validity
            // check and before it is shown.
            if(features.isValidString(""+AppPreferencesKt.getPrefUser().getAge()))
            {
                lnh_tvAge.setText(""+AppPreferencesKt.getPrefUser().getAge());
            }

            if(features.isValidString(AppPreferencesKt.getPrefUser().getAboutMe()))
            {
                aud_llAboutMe.setVisibility(View.VISIBLE);
                aud_tvAboutMe.setText(AppPreferencesKt.getPrefUser().getAboutMe());
            }
            else
            {
                aud_llAboutMe.setVisibility(View.GONE);
            }
            // City is written only when an address object exists; otherwise the layout's text
            // stays as it is.
            if(AppPreferencesKt.getPrefUser().getAddress()!=null)
            {
                lnh_tvCity.setText(AppPreferencesKt.getPrefUser().getAddress().getCity());
            }
            // userId was taken from the same stored user's id at the start of this branch, so this
            // compares the stored user with itself.
            if(AppPreferencesKt.getPrefUser().getId().equalsIgnoreCase(userId))
            {
                aud_llAvailableStatus.setVisibility(View.GONE);
            }
            // The application-wide isBroadcaster flag chooses which endpoint refreshes the user's
            // own profile.
            MeplLiveApp application = (MeplLiveApp)getApplicationContext();
            if(application.isBroadcaster)
            {
                callApiBroadcasterDetails();
            }
            else
            {
                callApiUserDetails();
            }

        }
    }

     private void showBroadCasterData()
     {
         // The broadcaster id is turned into a string, so later comparisons with the stored user's
         // id use string equality.
         userId = ""+dataBroadcaster.getId();
         // Guest sessions never see the favourite checkbox.
         if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN())
         {
             lt_cbFavUnFav.setVisibility(View.INVISIBLE);
         }
         else
         {
             // Own broadcaster profile: favourite is hidden and email and mobile are shown, each
             // as label + " - " + value, or with an empty value when the field is invalid.
             if (AppPreferencesKt.getPrefUser().getId().equals(userId))
             {
                 lt_cbFavUnFav.setVisibility(View.INVISIBLE);
                 if(features.isValidString(dataBroadcaster.getEmailAddress()))
                 {
                     aud_tvEmail.setText(getString(R.string.ttl_login_email)+" - "+dataBroadcaster.getEmailAddress());
                 }
                 else
                 {
                     aud_tvEmail.setText(getString(R.string.ttl_login_email)+" - ");
                 }

                 if(features.isValidString(dataBroadcaster.getPhoneNumber()))
                 {
                     aud_tvMobileNumber.setText(getString(R.string.lbl_mobile)+" - "+dataBroadcaster.getPhoneNumber());
                 }
                 else
                 {
                     aud_tvMobileNumber.setText(getString(R.string.lbl_mobile)+" - ");
                 }
             }
             else
             {
                 // Someone else's profile: the contact row is hidden and the favourite checkbox is
                 // offered.
                 aud_llEmailMobile.setVisibility(View.GONE);
                 lt_cbFavUnFav.setVisibility(View.VISIBLE);
             }
         }

         // Unlike the own-profile path, Const.INVALID_ID is passed as the id here.
         new ImageViewUtil().setImage
                 (dataBroadcaster.getImageUrl(), aud_ivUserProfile, Const.INVALID_ID,
                         R.drawable.img_profile_placeholder, null);

         if(features.isValidString(""+dataBroadcaster.getAge()))
         {
             lnh_tvAge.setText(""+dataBroadcaster.getAge());
         }
         if(dataBroadcaster.getAddress()!=null)
         {
             lnh_tvCity.setText(dataBroadcaster.getAddress().getCity());
         }
         if(features.isValidString(dataBroadcaster.getAboutMe()))
         {
             aud_llAboutMe.setVisibility(View.VISIBLE);
             aud_tvAboutMe.setText(dataBroadcaster.getAboutMe());
         }
         else
         {
             aud_llAboutMe.setVisibility(View.GONE);
         }

         if(features.isValidString(dataBroadcaster.getGenderName()))
         {
             aud_tvGender.setText(dataBroadcaster.getGenderName());
         }

         // For guests only the status icon and text are set when online; the visibility of the
         // status row itself is left unchanged.
         if(AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {

             if(dataBroadcaster.isOnline())
             {
                 aud_ivStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.status_online));
                 aud_tvStatus.setText(getResources().getString(R.string.lbl_available_chat_streaming));
             }
         }
         else
         {
             // Signed in and viewing one's own profile hides the status row; for other users it is
             // shown only when they are online, and an offline user leaves the row untouched.
             if (AppPreferencesKt.getPrefUser().getId().equalsIgnoreCase(userId))
             {
                 aud_llAvailableStatus.setVisibility(View.GONE);
             }
             else
             {
                 if(dataBroadcaster.isOnline())
                 {
                     aud_llAvailableStatus.setVisibility(View.VISIBLE);
                     aud_ivStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.status_online));
                     aud_tvStatus.setText(getResources().getString(R.string.lbl_available_chat_streaming));
                 }
             }
         }

         // Applied last, from the flag worked out in init; a redraw after callApiUserDetails
         // reuses that same flag.
         lt_cbFavUnFav.setChecked(isFavouriteIcon);
     }

    /**
     * Sends a ParamGetUserDetail with userId as JSON and, on success, redraws through
     * showBroadCasterData using the returned user.
     */
    private void callApiUserDetails()
    {
        if(!isFinishing())
        {
            // Stored in the shared dialogMessage field, because the response listener dismisses it
            // through that field.
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            dialogMessage.showDialogProgress(getString(R.string.ttl_processing), null);
        }

        String url = getString(R.string.api_get_user_details);
        ParamGetUserDetail paramGetUserDetail = new ParamGetUserDetail();
        paramGetUserDetail.setId(userId);
        Gson gson = new Gson();
        final String params = gson.toJson(paramGetUserDetail);
        Log.e("Parameter",params);

        OnAsyncRequestComplete listener = new OnAsyncRequestComplete()
        {
            @Override
            public void asyncResponse(String response)
            {
                // Dismissed first, so the progress dialog closes whether the response succeeds,
                // reports an error or throws while parsing.
                dialogMessage.dismissDialog();
                try
                {
                    // isNetworkConnected returns the problems it found; an empty list means the
                    // response is used, and choosing the positive action in its dialog calls this
                    // method again, which opens a fresh progress dialog.
                    ArrayList<String> errors = new DialogNetwork().isNetworkConnected(UserDetailActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int dialogId)
                        {
                            switch (dialogId) {
                                case Const.DIALOG_ACTION_POSITIVE:
                                    // retry the request
                                    callApiUserDetails();
                                    break;

                                case Const.DIALOG_ACTION_DISMISS:
                                    break;

                                default:
                                    dialogMessage.dismissDialog();
                                    break;
                            }
                        }
                    });
                    if (errors.size() == 0) {
                        ResponseGetUserDetail baseResponse = new Gson().fromJson(response, ResponseGetUserDetail.class);
                        StatusInfo statusInfo = baseResponse.getStatusInfo();


                        switch (statusInfo.getStatusCode())
                        {
                            // Only status code 5 leads to a redraw; the returned user replaces
                            // dataBroadcaster.
                            case 5:
                                ParamLogin model = baseResponse.getData();
                                // A null data object leaves the screen as it was and shows no
                                // dialog.
                                if(model!=null)
                                {
                                    dataBroadcaster = model;
                                    showBroadCasterData();
                                }
                                break;

                            default:
                                // Every other code shows the server's message in an error dialog,
                                // unless the activity is finishing.
                                if (!isFinishing())
                                {
                                    new DialogMessage(UserDetailActivity.this, false, DialogMessage.ERROR_TYPE)
                                            .showDialog(null, statusInfo.getMessage(), null, null, null);
                                }
                                break;
                        }
                    }
                }
                catch (Exception e) {
                    // Parsing failures, or a missing statusInfo, are only printed, so the screen
                    // keeps its current content.
                    e.printStackTrace();
                }
            }
        };
        new AsyncRequest(this, this, params, listener).execute(url);
    }

    /**
     * Sends the favourite toggle for broadcastList. No progress dialog is created here; the
     * listener dismisses whatever dialog dialogMessage currently refers to.
     */
    private void callApiFavBroadcaster(final boolean isFavourite, final ParamLogin broadcastList)
    {
        String url = getResources().getString(R.string.api_broadcaster_favourite_toggle);
        ParamBroadcastFavoruite favoruite = new ParamBroadcastFavoruite();
        try
        {
            // The stored id is a string; if it does not parse as an integer, the exception is
            // printed and the app user id is left unset.
            favoruite.setAppUserId(Integer.valueOf(prefDataLogin.getId()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        favoruite.setBrodcaterId(broadcastList.getId());
        // isFavourite is the checkbox state after the click, so a newly checked box asks to
        // favourite and an unchecked one asks to unfavourite.
        favoruite.setIsFavourite(isFavourite);

        final String params = new Gson().toJson(favoruite);

        OnAsyncRequestComplete listener = new OnAsyncRequestComplete()
        {
            @Override
            public void asyncResponse(String response)
            {
                dialogMessage.dismissDialog();
                try
                {
                    ArrayList<String> errors = new DialogNetwork().isNetworkConnected(UserDetailActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int dialogId)
                        {
                            switch (dialogId) {
                                case Const.DIALOG_ACTION_POSITIVE:
                                    // retry the request
                                    callApiFavBroadcaster(isFavourite, broadcastList);
                                    break;

                                case Const.DIALOG_ACTION_DISMISS:
                                    break;

                                default:
                                    dialogMessage.dismissDialog();
                                    break;
                            }
                        }
                    });
                    if (errors.size() == 0) {
                        DataCommon baseResponse = new Gson().fromJson(response, DataCommon.class);
                        StatusInfo statusInfo = baseResponse.getStatusInfo();

                        int statusCode = statusInfo.getStatusCode();
                        switch (statusCode)
                        {
                            // Both the favourited and the un-favourited results set the static
                            // Const.IS_REFRESH flag; the checkbox keeps the state the user gave
                            // it.
                            case Const.API_RESULT_BROADCAST_FAVOURITED:
                                Const.IS_REFRESH = true;
                                break;

                            case Const.API_RESULT_BROADCAST_UN_FAVOURITED:
                                Const.IS_REFRESH = true;
                                break;

                            default:
                                // For any other status the checkbox is not reverted; only the
                                // error dialog is shown.
                                if (!isFinishing())
                                {
                                    String errTitle = getResources().getString(R.string.err_something_wrong_title);
                                    new DialogMessage(UserDetailActivity.this, false, DialogMessage.ERROR_TYPE)
                                            .showDialog(errTitle, statusInfo.getMessage(), null, null, null);
                                }
                                break;
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        new AsyncRequest(this, this, params, listener).execute(url);
    }


    /**
     * Fetches broadcaster details for userId. It is used both for broadcaster profiles and for the
     * user's own profile when the application's isBroadcaster flag is set.
     */
    private void callApiBroadcasterDetails()
    {
        if(!isFinishing())
        {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            dialogMessage.showDialogProgress(getString(R.string.ttl_processing), null);
        }

        String url = getString(R.string.api_broadcaster_details);
        ParamBroadcastVerification paramBroadcastVerification = new ParamBroadcastVerification();
        paramBroadcastVerification.setId(userId);

        Gson gson = new Gson();
        final String params = gson.toJson(paramBroadcastVerification);
        Log.e("Parameter",params);

        OnAsyncRequestComplete listener = new OnAsyncRequestComplete()
        {
            @Override
            public void asyncResponse(String response)
            {
                dialogMessage.dismissDialog();
                try
                {
                    ArrayList<String> errors = new DialogNetwork().isNetworkConnected(UserDetailActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int dialogId)
                        {
                            switch (dialogId) {
                                case Const.DIALOG_ACTION_POSITIVE:
                                    // retry the request
                                    callApiBroadcasterDetails();
                                    break;

                                case Const.DIALOG_ACTION_DISMISS:
                                    break;

                                default:
                                    dialogMessage.dismissDialog();
                                    break;
                            }
                        }
                    });
                    if (errors.size() == 0) {
                        DataLoginStatus baseResponse = new Gson().fromJson(response, DataLoginStatus.class);
                        StatusInfo statusInfo = baseResponse.getStatusInfo();


                        switch (statusInfo.getStatusCode())
                        {
                            // Not-a-broadcaster result: only the edit button is hidden, and the
                            // shown data is not touched.
                            case Const.API_RESULT_BROADCASTER_NOT:
                                lt_ivEdit.setVisibility(View.GONE);
                                break;

                            case Const.API_RESULT_BROADCASTER_RECEIVED:
                                // The server copy replaces dataBroadcaster, so later favourite
                                // toggles and edits use it.
                                dataBroadcaster = baseResponse.getData();
                                // The edit button appears only when the profile is admin-approved,
                                // the session is not a guest, and the profile is the viewer's own.
                                if (dataBroadcaster.isApprovedByAdmin())
                                {
                                    if (!AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {

                                        if (AppPreferencesKt.getPrefUser().getId().equalsIgnoreCase(userId)) {
                                            lt_ivEdit.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (isShowSuccessMsg) {
                                        if (!isFinishing())
                                        {
                                            // The progress dialog is dismissed again before the
                                            // success dialog opens.
                                            dialogMessage.dismissDialog();
                                            new DialogMessage(UserDetailActivity.this, false, DialogMessage.SUCCESS_TYPE)
                                                    .showDialog(null, getString(R.string.msg_profile_edit_successfully), null, null, null);
                                        }
                                    }
                                }
                                else
                                {
                                    lt_ivEdit.setVisibility(View.GONE);
                                }
                                // Runs for every received result, approved or not.
                                setBroadCasterData();
                                break;

                            default:
                                if (!isFinishing())
                                {
                                    String errTitle = getResources().getString(R.string.err_something_wrong_title);
                                    new DialogMessage(UserDetailActivity.this, false, DialogMessage.ERROR_TYPE)
                                            .showDialog(errTitle, statusInfo.getMessage(), null, null, null);
                                }
                                break;
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new AsyncRequest(this, this, params, listener).execute(url);
    }

    @Override
    public void onBackPressed()
    {
        // Only defers to the default behaviour, which closes this screen.
        super.onBackPressed();
    }

    /**
     * Fills the views from server data. Unlike showBroadCasterData it never changes the about-me
     * row's visibility, and it also fills talent, call rate, available time and languages.
     */
    private void setBroadCasterData()
    {
        if(dataBroadcaster.getAddress()!=null)
        {
            lnh_tvCity.setText(dataBroadcaster.getAddress().getCity());
        }
        if(features.isValidString(dataBroadcaster.getAboutMe()))
        {
            aud_tvAboutMe.setText(dataBroadcaster.getAboutMe());
        }

        if(features.isValidString(dataBroadcaster.getGenderName()))
        {
            aud_tvGender.setText(dataBroadcaster.getGenderName());
        }

        if(features.isValidString(dataBroadcaster.getSpecialTalent()))
        {
            aud_tvSpecialTalent.setText(dataBroadcaster.getSpecialTalent());
        }

        // The call-rate text is whatever the model's calculateCallDurationCost returns.
        aud_tvCallRate.setText(dataBroadcaster.calculateCallDurationCost());

        if(features.isValidString(""+dataBroadcaster.getAge()))
        {
            lnh_tvAge.setText(""+dataBroadcaster.getAge());
        }

        // Both times are split on ":" into hours and minutes, for example "09:30" gives 9 and 30,
        // and "18:05" gives 18 and 5. The formatted results are joined as start + " To " + end.
        if(features.isValidString(dataBroadcaster.getAvailableStartTime())&&
                features.isValidString(dataBroadcaster.getAvailableEndTime()))
        {
            int stHours = Integer.parseInt(dataBroadcaster.getAvailableStartTime().split(":")[0]);
            int stMin = Integer.parseInt(dataBroadcaster.getAvailableStartTime().split(":")[1]);
            String startTime = features.getFormattedTime(stHours, stMin);

            int enHours = Integer.parseInt(dataBroadcaster.getAvailableEndTime().split(":")[0]);
            int enMin = Integer.parseInt(dataBroadcaster.getAvailableEndTime().split(":")[1]);
            String endTime = features.getFormattedTime(enHours, enMin);

            aud_tvAvailableTime.setText(startTime +" To "+endTime);
        }

        // A signed-in viewer of their own profile never sees the status row; guests and viewers of
        // other users see it only when the broadcaster is online.
        if(!AppPreferencesKt.getPREF_USER_GUEST_LOGIN() && AppPreferencesKt.getPrefUser().getId().equalsIgnoreCase(userId))
        {
            aud_llAvailableStatus.setVisibility(View.GONE);
        }
        else
        {
            if(dataBroadcaster.isOnline())
            {
                aud_llAvailableStatus.setVisibility(View.VISIBLE);
                aud_ivStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.status_online));
                aud_tvStatus.setText(getResources().getString(R.string.lbl_available_chat_streaming));
            }
        }

        // Languages are written only when the list exists and has entries; otherwise the field
        // keeps its layout text.
        if(dataBroadcaster.getBrodcaterLanguage()!=null && !dataBroadcaster.getBrodcaterLanguage().isEmpty() && dataBroadcaster.getBrodcaterLanguage().size()>0)
            aud_tvLanguage.setText(buildSelectedItemString());

    }

    @Override
    public void onClick(View v)
    {
        // Identity comparison against the bound views decides which control was clicked.
        if (v == lt_cbFavUnFav)
        {
            // Guests get a restricted-use error dialog and no request is sent.
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN())
            {
                if(!isFinishing()) {
                    DialogMessage dialogTour = new DialogMessage(UserDetailActivity.this, false, DialogMessage.ERROR_TYPE);
                    dialogTour.showDialog(getString(R.string.ttl_error), getString(R.string.txt_restricted_app), null, null, null);
                }
            }
            else
            {
                if(dataBroadcaster !=null)
                {
                    // The checkbox has already toggled by the time this runs, so isChecked() is
                    // the new desired state.
                    callApiFavBroadcaster(lt_cbFavUnFav.isChecked(), dataBroadcaster);
                }
            }
        }
        else if(v == lt_ivEdit)
        {
            // Opens the registration dialog in edit mode with the current data; when it reports a
            // result, the success-message flag is set and the details are fetched again.
            BroadCastRegisterDialog broadCastRegisterDialog = new BroadCastRegisterDialog(this, this, true,dataBroadcaster, new BroadCastRegisterDialog.BroadcastRegisterListener()
            {
                @Override
                public void broadcastRegisterResult()
                {
                    isShowSuccessMsg = true;
                    callApiBroadcasterDetails();
                }
            });
            broadCastRegisterDialog.show();
        }
    }


    /**
     * Joins language names with ", ", for example ["English", "Hindi"] gives "English, Hindi", and
     * an empty list gives "".
     */
    private String buildSelectedItemString()
    {
        StringBuilder sb = new StringBuilder();
        // A separator goes before every name except the first, so three names A, B and C give "A"
        // + ", B" + ", C".
        boolean foundOne = false;

        for (int i = 0; i < dataBroadcaster.getBrodcaterLanguage().size(); ++i)
        {
            if (foundOne) {
                sb.append(", ");
            }
            foundOne = true;

            // Each entry contributes only its language name.
            sb.append(dataBroadcaster.getBrodcaterLanguage().get(i).getLanguageName());
        }
        return sb.toString();
    }

    /**
     * The title goes into the toolbar's own TextView, and the action bar's built-in title is
     * turned off so the two do not overlap.
     */
    void initToolbar(Toolbar toolbar, TextView tv, String title)
    {
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        ActionBar actionBar = getSupportActionBar();

        tv.setText(title);
        tv.setTypeface(MeplLiveApp.tfBold);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Turns the toolbar's home button into an up button; its clicks arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    void setBackNavigation(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Change toolbar image back
        Drawable upArrow = getResources().getDrawable(R.mipmap.img_back_arrow_50);
        // Replaces the default up arrow with the app's back-arrow image.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId()) {
            // The toolbar's up button goes through onBackPressed, so it behaves the same as the
            // system back button.
            case android.R.id.home:
                onBackPressed();
                //close this activity
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
