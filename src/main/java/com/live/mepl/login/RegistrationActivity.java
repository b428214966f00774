/*
 * Collects a new user's profile on one screen, sends it to the register endpoint, can upload a
 * cropped profile photo, and then moves on to the home screen. onCreate binds the views, and
 * initComponent sets up fonts, the gender bottom sheet, the date and time pickers and the
 * agreement label. isValidate copies every field into member strings that callApiRegister later
 * reads, so it must run before a request is built. After a successful registration,
 * callApiUploadImage runs if the crop flow set imagePath; otherwise finishRegistration runs
 * directly. finishRegistration saves the user, then either calls callAdServiceApi when the stored
 * referral preferences are complete or goes straight to IMEI registration, which ends in
 * gotoHomeScreen.
 */
package com.live.mepl.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.component.CustomTypefaceSpan;
import com.live.mepl.component.MySpinnerAdapter;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogBottomList;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.dialogs.EtTimePickerDialog;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.interfaces.CallbackImage;
import com.live.mepl.models.DataBottomSheet;
import com.live.mepl.models.DataCommon;
import com.live.mepl.models.DataLoginAddress;
import com.live.mepl.models.DataLoginStatus;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.adservice.ParamAdService;
import com.live.mepl.models.adservice.ResponseAdService;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.DataMultiPart;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.Gender;
import com.live.mepl.utils.IMEI_Register;
import com.live.mepl.utils.IMEI_listner;
import com.live.mepl.utils.ImageViewUtil;
import com.live.mepl.utils.PrefReferrals;
import com.live.mepl.utils.RealPathUtil;
import com.live.mepl.utils.SetPastDate;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.FeaturesKt;
import com.test.coupenifydriver.utils.PermissionRequesterKt;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Holds the SystemClock.elapsedRealtime value of the last accepted tap. The birth-date and
     * time fields share it, so a tap on either within 1000 ms of an accepted tap on the other is
     * dropped. For example, a date tap at 5000 ms followed by a time tap at 5600 ms ignores the
     * second tap.
     */
    private long mLastClickTime = 0;

    EditText acr_etFirstName, acr_etLastName, ar_etEmail, ar_etStreet, ar_etCity, ar_etState, ar_etZip, ar_etBirthDate, ar_etMinute;
    EditText ar_etGender;
    ImageView ar_ivProfileAdd;
    GradientTextView ar_gtvBirthDetail, ar_gtvUniqueName, ar_gtvGender;
    Button ar_btSignUp;
    Features features;
    CheckBox ac_cbAgree;
    Spinner acr_spGender;
    private String mTime = "";
    private String mFirstName, mLastName, mEmailAddress, mStreet, mCity, mState, mZip;
    /**
     * Holds the raw birth-date text once isValidate reads the field. It is replaced by the result
     * of features.getFormattedDate only when validation passes. The empty default keeps the time
     * picker from opening before any date has been read.
     */
    private String mBirthDate = "";
    /**
     * Login data from the "passLoginData" intent extra. callApiRegister writes the validated
     * values into this object and serializes it, so it has to be present by the time sign-up is
     * pressed.
     */
    ParamLogin paramLogin;
    SetPastDate setPastDate;
    EtTimePickerDialog etTimePickerDialog;
    DialogMessage dialogMessage;
    private DialogBottomList dialogBottomList;
    protected List<DataBottomSheet> listBottomSheet;
    /**
     * Position picked in the gender bottom sheet. It stays INVALID_ID until the user picks, and
     * callApiRegister compares it with the Gender ids.
     */
    protected int selectedPosition = Const.INVALID_ID;
    File finalImageFile = null;
    private ArrayList<String> listItem = new ArrayList<>();
    CircleImageView ar_ivProfile;
    /**
     * Path of the cropped photo, set only in onSelectFromGalleryResult. When it is non-empty after
     * registration succeeds, an upload runs before finishRegistration.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Preferences are initialised before anything reads AppPreferencesKt, including the stored
        // user id check in isValidate.
        AppPreferencesKt.initPreferences(this);
        ar_ivProfileAdd = findViewById(R.id.ar_ivProfileAdd);
        ar_btSignUp = findViewById(R.id.ar_btSignUp);
        features = new Features(this);
        acr_etFirstName = findViewById(R.id.acr_etFirstName);
        acr_etLastName = findViewById(R.id.acr_etLastName);
        ar_etEmail = findViewById(R.id.ar_etEmail);
        ar_etStreet = findViewById(R.id.ar_etStreet);
        ar_etCity = findViewById(R.id.ar_etCity);
        ar_etState = findViewById(R.id.ar_etState);
        ar_etZip = findViewById(R.id.ar_etZip);
        ar_etBirthDate = findViewById(R.id.ar_etBirthDate);
        ar_etMinute = findViewById(R.id.ar_etMinute);
        ar_etGender = findViewById(R.id.ar_etGender);
        ar_gtvBirthDetail = findViewById(R.id.ar_gtvBirthDetail);
        ar_gtvUniqueName = findViewById(R.id.ar_gtvUniqueName);
        ar_gtvGender = findViewById(R.id.ar_gtvGender);
        ac_cbAgree = findViewById(R.id.ac_cbAgree);
        acr_spGender = findViewById(R.id.acr_spGender);
        ar_ivProfile = findViewById(R.id.ar_ivProfile);
        // initComponent and manageClicks both use the views bound above, so they run only after
        // every findViewById.
        initComponent();
        manageClicks();
    }

    private void manageClicks() {
        ar_etBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: repeat taps within one second of the last accepted tap do nothing,
                // which stops a second date picker from stacking on the first.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                setPastDate.openDatePicker();
            }
        });

        ar_etMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Called with false only to refresh mBirthDate and the other member fields from
                // the form without showing an error dialog; the return value is ignored.
                isValidate(false);
                // The time picker opens only after a birth date has been read from the field.
                // Otherwise an error dialog appears, and its positive action just closes it.
                if (features.isValidString(mBirthDate)) {
                    etTimePickerDialog.openTimePicker();
                } else {
                    // Skips the dialog while the activity is finishing, so no window is attached
                    // to an activity that is going away.
                    if (!isFinishing()) {
                        DialogMessage dialogMessage = new DialogMessage(RegistrationActivity.this, false, DialogMessage.ERROR_TYPE);
                        dialogMessage.showDialog(null, getString(R.string.emp_birthdate_time), null, null, new CallbackMeplLiveDialog() {
                            @Override
                            public void dialogCallback(int action) {
                                if (action == Const.DIALOG_ACTION_POSITIVE) {
                                    dialogMessage.dismissDialog();
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    private void initComponent() {
        acr_etFirstName.setTypeface(MeplLiveApp.tfRegular);
        ar_etGender.setTypeface(MeplLiveApp.tfRegular);
        ar_etBirthDate.setTypeface(MeplLiveApp.tfRegular);
        ar_etMinute.setTypeface(MeplLiveApp.tfRegular);
        ar_etCity.setTypeface(MeplLiveApp.tfRegular);
        ar_etState.setTypeface(MeplLiveApp.tfRegular);
        ar_btSignUp.setTypeface(MeplLiveApp.tfBold);
        ar_gtvBirthDetail.setTypeface(MeplLiveApp.tfRegular);
        ar_gtvUniqueName.setTypeface(MeplLiveApp.tfRegular);
        ar_gtvGender.setTypeface(MeplLiveApp.tfRegular);
        // These labels feed the AlertDialog adapter built inside the gender click handler.
        listItem.add("Secret");
        listItem.add("Male");
        listItem.add("Female");
        paramLogin = (ParamLogin) getIntent().getSerializableExtra("passLoginData");
        // Broadcast users get an invisible add-photo button; INVISIBLE keeps its layout space, so
        // the form does not shift. A null paramLogin falls to the visible branch.
        if (paramLogin != null && paramLogin.getUserTypeId() == Const.USER_TYPE_BROADCAST) {
            ar_ivProfileAdd.setVisibility(View.INVISIBLE);
        } else {
            ar_ivProfileAdd.setVisibility(View.VISIBLE);
        }

        String listTitle[] = getResources().getStringArray(R.array.list_gender_name);
        int listContent[] = getResources().getIntArray(R.array.list_gender_id);
        // Builds the gender options from two parallel resource arrays, one of titles and one of
        // ids, so the two arrays must keep matching lengths and order.
        listBottomSheet = features.getBottomList(listTitle, listContent, null);

        setPastDate = new SetPastDate(ar_etBirthDate, this, ar_etMinute);
        etTimePickerDialog = new EtTimePickerDialog(ar_etMinute, this, ar_etCity);
        acr_etFirstName.setTypeface(MeplLiveApp.tfRegular);
        ac_cbAgree.setTypeface(MeplLiveApp.tfBold);
        String lblAgree = getResources().getString(R.string.lbl_agree_terms);
        String lblTerms = getResources().getString(R.string.txt_terms);
        String lblPolicy = getResources().getString(R.string.txt_policy);
        int mAgreeTerms = lblAgree.length();
        int mTerms = lblTerms.length();
        int mPolicy = lblPolicy.length();

        // The terms text starts one character after the agreement label, skipping the single space
        // added in the concatenation below.
        int terms_start = mAgreeTerms + 1;
        int terms_end = terms_start + mTerms;

        // Adds 3 for the " & " separator. For example, label length 10, terms length 5 and policy
        // length 6 give terms 11..16 and policy 19..25 in the combined string.
        int policy_start = terms_end + 3;
        int policy_end = policy_start + mPolicy;

        Spannable s = new SpannableString(lblAgree + " " + lblTerms + " & " + lblPolicy);
        // The label gets the regular face. The bold terms span starts at mAgreeTerms, so it also
        // covers the separating space. The " & " between the bold parts keeps the CheckBox's own
        // typeface.
        s.setSpan(new CustomTypefaceSpan("casual", MeplLiveApp.tfRegular), 0, mAgreeTerms, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("casual", MeplLiveApp.tfBold), mAgreeTerms, terms_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("casual", MeplLiveApp.tfBold), policy_start, policy_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ac_cbAgree.setText(s);

        // An email that arrives with the login data is shown and cannot be edited here.
        if (paramLogin != null && features.isValidString(paramLogin.getEmailAddress())) {
            // An email that came in with the login data is shown here, and the field is made
            // unclickable and disabled.
            ar_etEmail.setText(paramLogin.getEmailAddress());
            ar_etEmail.setClickable(false);
            features.disableView(ar_etEmail);
        }
        // Shows the first bottom-sheet entry as the starting text; selectedPosition is not changed
        // by this.
        ar_etGender.setText(listBottomSheet.get(0).getContentName());

        ar_etGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a static flag in Const while the gender sheet is open; it is set back to
                // false only when an item is picked.
                Const.isGender = true;
                dialogBottomList = new DialogBottomList(RegistrationActivity.this, false, new CallbackClickListner() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The picked position indexes listBottomSheet for the label and is kept
                        // for the gender id mapping in callApiRegister.
                        selectedPosition = position;
                        Const.isGender = false;
                        ar_etGender.setText(listBottomSheet.get(selectedPosition).getContentName());
                        dialogBottomList.dissmissDialog();
                    }

                    @Override
                    public void onItemCheckedChanged(View view, int position, boolean isChecked) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                dialogBottomList.openBottomSheetView(listBottomSheet);

                AlertDialog.Builder genderDialog = new AlertDialog.Builder(RegistrationActivity.this);
                genderDialog.setTitle("Select Gender");
                MySpinnerAdapter genderListAdapter = new MySpinnerAdapter(RegistrationActivity.this, android.R.layout.select_dialog_singlechoice, listItem);

                genderDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                genderDialog.setAdapter(genderListAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedPosition = which;
                        dialog.dismiss();
                    }
                });
                genderDialog.create();

                TextView textView = new TextView(RegistrationActivity.this);
                textView.setText("Select Gender");

                textView.setTypeface(MeplLiveApp.tfRegular);
            }
        });
        // The spinner gets its own fixed three-name adapter, with the first entry selected at
        // start.
        String[] genderNames = new String[]{"Secret", "Male", "Female"};
        ArrayAdapter genderAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, genderNames);
        genderAdapter.setDropDownViewResource(R.layout.spinner_text_color);
        acr_spGender.setAdapter(genderAdapter);
        acr_spGender.setSelection(0);

    }

    /**
     * Asks any app that returns images to supply one through a chooser. The result comes back in
     * onActivityResult under REQUET_SELECT_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Const.REQUET_SELECT_IMAGE);
    }

    /**
     * Compares the clicked view by identity with the add-photo and sign-up views; any other view
     * does nothing.
     */
    public void onClickedView(View v) {
        if (v == ar_ivProfileAdd) {
            String[] permissionRequest = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            // The gallery opens only when the permission helper returns true; otherwise nothing
            // more happens in this call.
            if (PermissionRequesterKt.checkAndRequestPermissionsReadWrite(this, this)) {
                galleryIntent();
            }
        } else if (v == ar_btSignUp) {
            // isValidate(true) fills the member fields that callApiRegister reads and shows a
            // dialog when a check fails.
            if (isValidate(true)) {
                callApiRegister();
            }
        }
    }

    private void callApiRegister() {

        // The progress dialog is kept in the dialogMessage field so the response handler and retry
        // callbacks can dismiss it.
        if (!isFinishing()) {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            String msg = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(msg, null);
        }

        String mApiRegister = getResources().getString(R.string.api_register);
        // Copies the values captured by the last isValidate call into the shared paramLogin before
        // it is serialized.
        paramLogin.setBirthDate(mBirthDate);
        paramLogin.setFirstName(mFirstName);
        paramLogin.setLastName(mLastName);
        paramLogin.setEmailAddress(mEmailAddress);

        int selectedSecret = Gender.Secret.toId();
        int selectedMale = Gender.Male.toId();
        int selectedFemale = Gender.Female.toId();

        // The picked position is compared directly with each Gender id. If it equals none of them,
        // for example while it is still INVALID_ID, the request keeps whatever gender id
        // paramLogin already held.
        if (selectedPosition == selectedSecret) {
            paramLogin.setGenderId(selectedSecret + "");
        } else if (selectedPosition == selectedMale) {
            paramLogin.setGenderId(selectedMale + "");
        } else if (selectedPosition == selectedFemale) {
            paramLogin.setGenderId(selectedFemale + "");
        }


        // The address goes in as a nested object built from the trimmed street, city, state and
        // zip values.
        DataLoginAddress address = new DataLoginAddress();
        address.setStreet(mStreet);
        address.setCity(mCity);
        address.setState(mState);
        address.setZipCode(mZip);
        paramLogin.setAddress(address);
        final Gson gson = new Gson();
        final String mParamData = gson.toJson(paramLogin);
        Log.e("callApiRegister", "Request parameter: " + mParamData);

        OnAsyncRequestComplete mCallRegister = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    // DialogNetwork returns a list of errors for the response, and an empty list
                    // means the body can be parsed. Its positive action reruns the whole
                    // registration with the same member values. Other actions, except a plain
                    // dismiss, close the progress dialog.
                    List<String> listError = new DialogNetwork().isNetworkConnected(RegistrationActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            if (action == Const.DIALOG_ACTION_POSITIVE) {
                                callApiRegister();
                            } else if (action != Const.DIALOG_ACTION_DISMISS) {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });

                    if (listError.size() == 0) {
                        DataLoginStatus responseLoginData = gson.fromJson(response, DataLoginStatus.class);
                        // This local shadows the paramLogin field and holds the server's copy of
                        // the user.
                        ParamLogin paramLogin = responseLoginData.getData();

                        if (paramLogin != null) {
                            String mLoginToken = paramLogin.getLoginToken();
                            // A null login token is stored as an empty string, and the user type
                            // from the server is saved along with it.
                            AppPreferencesKt.set_LoginToken(mLoginToken == null ? "" : mLoginToken);
                            AppPreferencesKt.set_UserLoginType(paramLogin.getUserTypeId());
                        }

                        StatusInfo statusInfo = responseLoginData.getStatusInfo();
                        // Either completion code continues the flow. An upload runs first if a
                        // cropped photo path exists, and both paths end in finishRegistration with
                        // the server's user data.
                        if (statusInfo.getStatusCode() == Const.API_RESULT_REGISTRATION_CPMPLETED || statusInfo.getStatusCode() == Const.API_RESULT_PROFILE_CPMPLETED) {
                            ParamLogin mParamLoginFinal = responseLoginData.getData();

                            if (features.isValidString(imagePath)) {
                                callApiUploadImage(mParamLoginFinal, Const.API_PARAM_USER);
                            } else {
                                finishRegistration(mParamLoginFinal);
                            }
                        } else {
                            // Any other status closes the progress dialog and shows the server
                            // message, leaving the user on the form.
                            dialogMessage.dismissDialog();
                            if (!isFinishing()) {
                                DialogMessage dialogMessage = new DialogMessage(RegistrationActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);
                            }
                        }
                    }

                } catch (Exception e) {
                    // A parse or other failure only closes the progress dialog and prints the
                    // trace, so the form stays usable.
                    dialogMessage.dismissDialog();
                    e.printStackTrace();
                }
            }
        };
        AsyncRequest mRegisterTask = new AsyncRequest(this, this, mParamData, mCallRegister);
        mRegisterTask.execute(mApiRegister);
    }

    private void callApiUploadImage(final ParamLogin paramLogin, final int apiParamUser) {
        if (!isFinishing()) {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            String mMessage = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(mMessage, null);
        }
        // The upload URL comes from a resource format filled with the user id, app id, the file
        // extension of imagePath and the caller's parameter type.
        final String mApiUploadImage = getResources().getString(R.string.api_image_upload, paramLogin.getId(), paramLogin.getAppId(), features.findExtension(imagePath), apiParamUser);
        final DataMultiPart multiPart = new DataMultiPart();
        multiPart.setUrl(mApiUploadImage);
        // The file is sent as a multipart part named "files", read from imagePath.
        multiPart.setFileParam("files");
        multiPart.setFilePath(imagePath);

        OnAsyncRequestComplete mCallMultiPart = new OnAsyncRequestComplete() {

            @Override
            public void asyncResponse(String response) {
                // The progress dialog is dismissed before the response is checked, so a retry
                // opens a fresh one through callApiUploadImage.
                dialogMessage.dismissDialog();
                try {
                    List<String> listError = new DialogNetwork().isNetworkConnected(RegistrationActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            if (action == Const.DIALOG_ACTION_POSITIVE) {
                                callApiUploadImage(paramLogin, apiParamUser);
                            } else if (action != Const.DIALOG_ACTION_DISMISS) {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });

                    if (listError.size() == 0) {
                        DataCommon dataCommon = new Gson().fromJson(response, DataCommon.class);
                        StatusInfo statusInfo = dataCommon.getStatusInfo();
                        // Only the upload success code continues to finishRegistration with the
                        // user returned by registration. Any other code shows the server message
                        // and stays on this screen.
                        if (statusInfo.getStatusCode() == Const.API_RESULT_IMAGE_UPLOAD_SUCCESS) {
                            finishRegistration(paramLogin);
                        } else {
                            if (!isFinishing()) {
                                DialogMessage msg = new DialogMessage(RegistrationActivity.this, false, DialogMessage.ERROR_TYPE);
                                msg.showDialog(null, statusInfo.getMessage(), null, null, null);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        AsyncRequest uploadTask = new AsyncRequest(RegistrationActivity.this, this, multiPart, mCallMultiPart);
        uploadTask.execute(mApiUploadImage);
    }

    /**
     * Saves the user, then picks the next step from the referral preferences. It is reached only
     * after registration, or registration plus the image upload, has succeeded.
     */
    private void finishRegistration(ParamLogin paramLoginFinal) {
        PrefReferrals prefReferrals = new PrefReferrals(this);

        Log.e("MeplLiveApp", "finishRegistration called ");
        Log.e("MeplLiveApp", "PREF_isFirstTimeCall " + prefReferrals.getReferralBool("PREF_isFirstTimeCall"));
        Log.e("MeplLiveApp", "PREF_isFirstTimeRegister " + prefReferrals.getReferralBool("PREF_isFirstTimeRegister"));
        Log.e("MeplLiveApp", "PREF_isYandexSuccess " + prefReferrals.getReferralBool("PREF_isYandexSuccess"));
        Log.e("MeplLiveApp", "PREF_dynamicLink " + prefReferrals.getRefStrings("PREF_dynamicLink"));
        Log.e("MeplLiveApp", "PREF_installReferrer " + prefReferrals.getRefStrings("PREF_installReferrer"));
        Log.e("MeplLiveApp", "PREF_affiliateCode " + prefReferrals.getRefStrings("PREF_affiliateCode"));
        Log.e("MeplLiveApp", "PREF_affiliateCodeType " + prefReferrals.getRefStrings("PREF_affiliateCodeType"));
        Log.e("MeplLiveApp", "PREF_clickID " + prefReferrals.getRefStrings("PREF_clickID"));
        Log.e("MeplLiveApp", "PREF_clickDate " + prefReferrals.getRefStrings("PREF_clickDate"));
        Log.e("MeplLiveApp", "paramLogin " + paramLoginFinal.getId());


        // The user is stored before branching, so both the ad-service path and the direct path see
        // it.
        AppPreferencesKt.setPrefUser(paramLoginFinal);

        // Builds one summary text of "name value" pairs separated by commas, ending with ", ".
        // callAdServiceApi sends this text as the affiliate type code.
        String mFinalString = ("isYandexSuccess " + prefReferrals.getReferralBool("PREF_isYandexSuccess")) +
                ", isFirstTimeRegister " + prefReferrals.getReferralBool("PREF_isFirstTimeRegister") +
                ", isFirstTimePref " + prefReferrals.getReferralBool("PREF_isFirstTimePref") +
                ", isInstalledFromPlayStore " + prefReferrals.getReferralBool("PREF_isInstalledFromPlayStore") +
                ", isFirstTimeCall " + prefReferrals.getReferralBool("PREF_isFirstTimeCall") +
                ", dynamicLink " + prefReferrals.getRefStrings("PREF_dynamicLink") +
                ", installReferrer " + prefReferrals.getRefStrings("PREF_installReferrer") +
                ", affiliateCode " + prefReferrals.getRefStrings("PREF_affiliateCode") +
                ", affiliateCodeType " + prefReferrals.getRefStrings("PREF_affiliateCodeType") +
                ", clickID " + prefReferrals.getRefStrings("PREF_clickID") +
                ", clickDate " + prefReferrals.getRefStrings("PREF_clickDate") + ", ";

        // The ad-service call is made only when both first-time flags are false, the success flag
        // is true and all six referral strings are non-empty. If any one of these fails, the flow
        // goes straight to login.
        if (!prefReferrals.getReferralBool("PREF_isFirstTimeCall") && !prefReferrals.getReferralBool("PREF_isFirstTimeRegister")
                && prefReferrals.getReferralBool("PREF_isYandexSuccess") && !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_dynamicLink")) &&
                !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_installReferrer")) &&
                !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_affiliateCode")) &&
                !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_affiliateCodeType")) &&
                !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_clickID")) &&
                !TextUtils.isEmpty(prefReferrals.getRefStrings("PREF_clickDate"))) {

            callAdServiceApi(paramLoginFinal, mFinalString);
        } else {
            try {
                // Clears any cached image for this user id. Exceptions are printed and ignored so
                // registration still completes.
                String mUserImage = features.getCurrentUserImate(paramLoginFinal.getId());
                new ImageViewUtil().clearCache(mUserImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // IMEI registration reports back through onLogin, which marks login as done and opens
            // the home screen.
            new IMEI_Register().checkIMEI_andRegister(this, this, paramLoginFinal, new IMEI_listner() {
                @Override
                public void onLogin(ParamLogin paramLogin) {
                    AppPreferencesKt.setIS_LOGIN_DONE(true);
                    gotoHomeScreen();
                }
            });
        }
    }

    /**
     * Posts the referral data for the new user to the ad-service endpoint. On any parsed response,
     * it updates the referral preferences and then continues to login, as finishRegistration does.
     */
    private void callAdServiceApi(final ParamLogin paramLoginFinal, final String mFinalString) {
        final String mAdServiceApi = getResources().getString(R.string.api_adservice);
        final PrefReferrals prefReferrals = new PrefReferrals(this);
        ParamAdService mParamAdServiceParams = new ParamAdService();

        mParamAdServiceParams.setUserId(paramLoginFinal.getId());
        mParamAdServiceParams.setAffiliateCode(prefReferrals.getRefStrings("PREF_affiliateCode"));
        mParamAdServiceParams.setAffiliateTypeCode(mFinalString);
        mParamAdServiceParams.setCallBackDate(prefReferrals.getRefStrings("PREF_clickDate"));
        mParamAdServiceParams.setClickId(prefReferrals.getRefStrings("PREF_clickID"));
        // The subscription amount is always sent as 0.0 from this screen.
        mParamAdServiceParams.setSubscriptionAmount(0.0);

        Gson gson = new Gson();
        final String mAdServiceParams = gson.toJson(mParamAdServiceParams);
        Log.e("MeplLiveApp", "mAdServiceApi " + mAdServiceApi);
        Log.e("MeplLiveApp", "mParamAdServiceParams " + mAdServiceParams);
        OnAsyncRequestComplete mCallAdService = new OnAsyncRequestComplete() {

            @Override
            public void asyncResponse(String response) {
                try {
                    List<String> listError = new DialogNetwork().isNetworkConnected(RegistrationActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            if (action == Const.DIALOG_ACTION_POSITIVE) {
                                callAdServiceApi(paramLoginFinal, mFinalString);
                            } else if (action != Const.DIALOG_ACTION_DISMISS) {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });

                    Log.e("MeplLiveApp", "onAsyncRequestComplete listError.size() " + listError.size());
                    // If the network check reports errors, nothing further happens unless the user
                    // picks retry in the network dialog.
                    if (listError.size() == 0) {
                        Log.e("MeplLiveApp", "onAsyncRequestComplete response " + response);
                        ResponseAdService responseAdService = new Gson().fromJson(response, ResponseAdService.class);
                        if (responseAdService.getStatusInfo().getStatusCode() == Const.API_ADSERVICE_SUCCESS) {
                            PrefReferrals prefReferrals = new PrefReferrals(RegistrationActivity.this);

                            // When a second call is flagged, both first-time flags are set to
                            // true. That makes the condition in finishRegistration false, so no
                            // further ad-service call starts from there.
                            if (prefReferrals.getReferralBool("PREF_isNeedSecondCall")) {
                                prefReferrals.setBooleanPref(true, "PREF_isFirstTimeRegister");
                                prefReferrals.setBooleanPref(true, "PREF_isFirstTimeCall");
                            } else {
                                PrefReferrals prefReferralObject = new PrefReferrals(RegistrationActivity.this);
                                // Otherwise every referral preference is cleared, and then four
                                // flags are written back with explicit values.
                                prefReferralObject.clear();

                                prefReferralObject.setBooleanPref(false, "PREF_isYandexSuccess");
                                prefReferralObject.setBooleanPref(false, "PREF_isFirstTimeCall");
                                prefReferralObject.setBooleanPref(false, "PREF_isNeedSecondCall");
                                prefReferralObject.setBooleanPref(true, "PREF_isFirstTimeRegister");
                            }


                            try {
                                String mUserImage = features.getCurrentUserImate(paramLoginFinal.getId());
                                new ImageViewUtil().clearCache(mUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            new IMEI_Register().checkIMEI_andRegister(RegistrationActivity.this, RegistrationActivity.this, paramLoginFinal, new IMEI_listner() {
                                @Override
                                public void onLogin(ParamLogin paramLogin) {
                                    AppPreferencesKt.setIS_LOGIN_DONE(true);
                                    gotoHomeScreen();
                                }
                            });
                        } else {
                            // A non-success status also wipes all referral preferences, yet the
                            // user still continues to login and the home screen.
                            new PrefReferrals(RegistrationActivity.this).clear();

                            try {
                                String mUserImage = features.getCurrentUserImate(paramLoginFinal.getId());
                                new ImageViewUtil().clearCache(mUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            new IMEI_Register().checkIMEI_andRegister(RegistrationActivity.this, RegistrationActivity.this, paramLoginFinal, new IMEI_listner() {
                                @Override
                                public void onLogin(ParamLogin paramLogin) {
                                    AppPreferencesKt.setIS_LOGIN_DONE(true);
                                    gotoHomeScreen();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AsyncRequest mTask = new AsyncRequest(this, this, mAdServiceParams, mCallAdService);
        mTask.execute(mAdServiceApi);
    }

    private void gotoHomeScreen() {
        Intent it = new Intent(RegistrationActivity.this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes the login and registration screens from the back stack,
        // so Back from home does not return here.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
        finish();
    }

    /**
     * Returns true when the form passes. The result is held in is_error, which is true on success
     * despite its name. Every call first copies all fields into the member strings as a side
     * effect.
     */
    private boolean isValidate(boolean isShowError) {
        boolean is_error = false;
        String strMessageError = null;
        mFirstName = acr_etFirstName.getText().toString().trim();
        mLastName = acr_etLastName.getText().toString().trim();
        mEmailAddress = ar_etEmail.getText().toString().trim();
        mStreet = ar_etStreet.getText().toString().trim();
        mCity = ar_etCity.getText().toString().trim();
        mState = ar_etState.getText().toString().trim();
        mZip = ar_etZip.getText().toString().trim();
        mBirthDate = ar_etBirthDate.getText().toString().trim();
        mTime = ar_etMinute.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one message is shown at a
        // time.
        if (!features.isValidString(mFirstName)) {
            is_error = false;
            strMessageError = getResources().getString(R.string.emp_first_name);
            acr_etFirstName.requestFocus();
        } else if (features.isValidString(mTime) && !features.isValidString(mBirthDate)) {
            is_error = false;
            strMessageError = getResources().getString(R.string.emp_last_name);
            acr_etLastName.requestFocus();

        } else if (!features.isValidString(AppPreferencesKt.get_USER_ID()) && !ac_cbAgree.isChecked()) {
            is_error = false;
            strMessageError = getResources().getString(R.string.err_policy_agree);
        } else {
            is_error = true;
            strMessageError = null;
            // On success, mBirthDate is rebuilt from both pickers, replacing the raw field text
            // read above.
            mBirthDate = features.getFormattedDate(setPastDate, etTimePickerDialog);
        }

        // A failure shows a dialog only when the caller asked for one; calls with false stay
        // silent.
        if (!is_error && isShowError) {
            if (!isFinishing()) {
                DialogMessage dialogMessage = new DialogMessage(this, false, DialogMessage.ERROR_TYPE);
                dialogMessage.showDialog(null, strMessageError, null, null, null);
            }
        }
        return is_error;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Const.REQUET_SELECT_IMAGE) {
            if (resultCode == RESULT_OK && null != data && data.getData() != null) {
                // Resolves a file path in three steps: the path helper, then the download helper,
                // then the URI string itself treated as a file path.
                String imagePath = RealPathUtil.getPath(this, data.getData());
                if (imagePath == null) {
                    imagePath = RealPathUtil.getDownloadUri(this, data.getData());
                }
                if (imagePath == null) {
                    File originalFile = new File(data.getData().normalizeScheme().toString());
                    imagePath = originalFile.getAbsolutePath();
                }


                // The resolved path is used only to check that a file exists. Cropping reads the
                // original content URI and writes to a new output media file, at a 1:1 ratio and
                // at most 500 by 500 pixels.
                if (features.isFile(imagePath)) {
                    if (data != null && data.getData() != null) {
                        finalImageFile = FeaturesKt.getOutputMediaFile(this, this);
                        Uri uriG = Uri.fromFile(finalImageFile);
                        UCrop.Options options = new UCrop.Options();
                        options.setShowCropGrid(true);

                        UCrop.of(data.getData(), uriG)
                                .withAspectRatio(1f, 1f)
                                .withMaxResultSize(500, 500)
                                .withOptions(options)
                                .start(RegistrationActivity.this, UCrop.REQUEST_CROP);
                    }
                } else {
                    if (!isFinishing()) {
                        String err_file_exception = getResources().getString(R.string.err_file_exception);
                        DialogMessage dialogMessage = new DialogMessage(this, false, DialogMessage.ERROR_TYPE);
                        dialogMessage.showDialog(null, err_file_exception, null, null, null);
                    }
                }

            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data == null) {
                return;
            } else {
                Uri uri = UCrop.getOutput(data);
                Log.e("tagImagePath", "mUri " + uri);
                if (uri != null) {
                    // The cropped file is rebuilt from the output URI's path, and its absolute
                    // path becomes the new photo path.
                    finalImageFile = new File(uri.getPath());
                    Log.e("tagImagePath", "finalImageFile " + finalImageFile.getAbsolutePath());
                    onSelectFromGalleryResult(finalImageFile.getAbsolutePath(), uri);
                }
            }
        }
    }

    private void onSelectFromGalleryResult(String filePath, Uri uri) {
        try {
            // Setting imagePath here is what makes a later successful registration upload the
            // photo.
            imagePath = filePath;
            Log.e("tagImagePath", "imagePath " + imagePath);
            final File originalFile = new File(imagePath);
            // Logs the size in whole kilobytes; for example, 153600 bytes shows as 150.
            Log.e("tagImagePath", "originalFile " + originalFile.length() / 1024);
            // Shows the cropped image, falling back to the default profile picture. Both callbacks
            // are empty, so a failed load gives the user no message.
            new ImageViewUtil().setImage(uri, ar_ivProfile, Const.INVALID_ID, R.mipmap.img_profile_pic, new CallbackImage() {
                @Override
                public void onFailure(int responseCode, String responseMessage) {
                }

                @Override
                public void onSuccess(int responseCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
