/*
 * Lets a stored user edit their profile on the registration layout and save it to the server,
 * optionally with a new cropped picture. onCreate fills the form from the ParamLogin passed in the
 * intent, and later replaces it with the server copy once the user-detail request answers. Saving
 * validates the fields, posts the shared paramLogin as JSON, and uploads the picture when
 * imagePath is set. finishRegistration then stores the user, may report referral data to the
 * ad-service endpoint, registers the device and opens the home screen in a cleared task. The
 * dialogMessage field holds whichever progress dialog was shown last, and the response callbacks
 * dismiss that one.
 */
package com.live.mepl.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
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
import com.live.mepl.models.get_user_detail.ParamGetUserDetail;
import com.live.mepl.models.get_user_detail.ResponseGetUserDetail;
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

/**
 * All form state lives in fields of this activity, and every asynchronous callback below reads and
 * writes those same fields on return.
 */
public class ProfileEditActivity extends AppCompatActivity
{

    /**
     * Recreated on each tap of the gender field and kept in a field so that its own item click can
     * dismiss it.
     */
    private DialogBottomList dialogBottomList;

    Button ar_btSignUp;
    /**
     * Hidden by initComponentEdit, but isValidate still reads whether it is ticked.
     */
    CheckBox ac_cbAgree;
    CircleImageView ar_ivProfile;
    EditText acr_etFirstName, acr_etLastName, ar_etBirthDate, ar_etMinute, ar_etEmail, ar_etStreet, ar_etCity, ar_etState, ar_etZip, ar_etGender;
    GradientTextView ar_gtvUniqueName, ar_gtvGender, ar_gtvBirthDetail;
    ImageView ar_ivProfileAdd;
    Toolbar lt_tb_Common;
    GradientTextView lt_tbTitle;

    /**
     * Snapshot of the form, refreshed by every isValidate call and read by callApiRegister.
     * mBirthDate ends up holding the value from features.getFormattedDate only when validation
     * reaches its final branch.
     */
    private String mFirstName, mLastName, mBirthDate = "", mEmailAddress, mStreet, mCity, mState, mZip, mTime = "";

    /**
     * Path of the cropped picture. A non-empty value makes a successful save upload it before
     * finishRegistration runs.
     */
    String imagePath;
    /**
     * Crop destination created just before UCrop starts, then reassigned from the crop result.
     */
    File finalImageFile = null;

    /**
     * Progress dialog shared by the request methods. Each request replaces it, so a callback
     * dismisses the dialog of the newest request, which is not necessarily its own.
     */
    DialogMessage dialogMessage;
    /**
     * Writes the birth-date field. isValidate combines it with the time picker through
     * getFormattedDate.
     */
    SetPastDate setPastDate;
    EtTimePickerDialog etTimePickerDialog;

    Spinner acr_spGender;
    /**
     * Request body for the save. It starts as the intent extra and is replaced by the server copy
     * in callApiUserDetails, so fields the form does not set are sent back with their loaded
     * values.
     */
    ParamLogin paramLogin;
    Features features;
    /**
     * Chosen gender as a list position. While it stays INVALID_ID, callApiRegister leaves the
     * gender id in paramLogin untouched.
     */
    int selectedPosition = Const.INVALID_ID;

    private ArrayList<String> listItem = new ArrayList<>();

    /**
     * Shared by the birth-date and minute handlers, so an accepted tap on one also blocks the
     * other for one second.
     */
    private long mLastClickTime = 0L;


    /**
     * Order matters here. initComponent must build listBottomSheet, setPastDate and
     * etTimePickerDialog before initComponentEdit reads them. The intent's paramLogin must be
     * non-null, because initComponentEdit uses it before the user-detail response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ar_ivProfileAdd = findViewById(R.id.ar_ivProfileAdd);
        ar_btSignUp = findViewById(R.id.ar_btSignUp);
        lt_tbTitle = findViewById(R.id.lt_tbTitle);
        lt_tb_Common = findViewById(R.id.lt_tb_Common);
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

        ar_gtvUniqueName = findViewById(R.id.ar_gtvUniqueName);
        ar_gtvBirthDetail = findViewById(R.id.ar_gtvBirthDetail);
        ar_gtvGender = findViewById(R.id.ar_gtvGender);
        ac_cbAgree = findViewById(R.id.ac_cbAgree);

        acr_spGender = findViewById(R.id.acr_spGender);

        ar_ivProfile = findViewById(R.id.ar_ivProfile);

        features = new Features(this);
        initComponent();
        // Only starts the request; its response calls initComponentEdit again later with server
        // data.
        callApiUserDetails();
        initComponentEdit();

        manageClicks();

    }

    private void manageClicks()
    {
        ar_btSignUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With isSetError true, a failing check shows its message in an error dialog and
                // nothing is sent.
                if (isValidate(true))
                {
                    callApiRegister();
                }
            }
        });

        ar_ivProfileAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the permission helper returns false, nothing opens here, so a further tap
                // is needed once access is granted.
                if (PermissionRequesterKt.checkAndRequestPermissionsReadWrite(ProfileEditActivity.this,ProfileEditActivity.this))
                {
                    galleryIntent();
                }
            }
        });

        ar_etBirthDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps within 1000 ms of the last accepted tap are dropped. For example, with a
                // tap accepted at 5000 ms, a tap at 5600 ms is ignored and one at 6100 ms opens
                // the picker.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                     return;
                mLastClickTime = SystemClock.elapsedRealtime();

                setPastDate.openDatePicker();
            }
        });

        ar_etMinute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Called silently, only to refresh mBirthDate from the birth-date field. The time
                // picker opens only when a date is already present.
                isValidate(false);
                if (features.isValidString(mBirthDate))
                    etTimePickerDialog.openTimePicker();
                else
                {
                    // No dialog is shown on a finishing activity. Otherwise the emp_birthdate_time
                    // message appears, and its positive button just closes it.
                    if (!isFinishing())
                    {
                        final DialogMessage dialogMessage = new DialogMessage(ProfileEditActivity.this, false, DialogMessage.ERROR_TYPE);
                         dialogMessage.showDialog(null, getString(R.string.emp_birthdate_time), null, null, new CallbackMeplLiveDialog()
                        {
                            @Override
                            public void dialogCallback(int whichButton)
                            {
                                if (whichButton == Const.DIALOG_ACTION_POSITIVE)
                                {
                                    dialogMessage.dismissDialog();
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Asks any app handling ACTION_GET_CONTENT for an image. The pick returns to onActivityResult
     * under REQUET_SELECT_IMAGE.
     */
    private void galleryIntent()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Const.REQUET_SELECT_IMAGE);
    }

    /**
     * Reads every text field into the m-fields, then runs the checks in order and stops at the
     * first failure. First name is required, a time without a date is rejected, then a stored user
     * id or the ticked checkbox is needed. Only that last branch converts mBirthDate, so it keeps
     * the raw field text whenever an earlier check fails.
     */
    private boolean isValidate(boolean isSetError)
    {
        boolean isValidate = true;
        String msg = null;

        mFirstName = acr_etFirstName.getText().toString().trim();
        mLastName = acr_etLastName.getText().toString().trim();
        mEmailAddress = ar_etEmail.getText().toString().trim();
        mStreet = ar_etStreet.getText().toString().trim();
        mCity = ar_etCity.getText().toString().trim();
        mState = ar_etState.getText().toString().trim();
        mZip = ar_etZip.getText().toString().trim();
        mBirthDate = ar_etBirthDate.getText().toString().trim();
        mTime = ar_etMinute.getText().toString().trim();

        if (!features.isValidString(mFirstName))
        {
            isValidate = false;
            msg = getResources().getString(R.string.emp_first_name);
            acr_etFirstName.requestFocus();
        }
        else if (features.isValidString(mTime) && !features.isValidString(mBirthDate))
        {
            isValidate = false;
            msg = getResources().getString(R.string.emp_last_name);
            acr_etLastName.requestFocus();
        }
        else if (features.isValidString(AppPreferencesKt.get_USER_ID()) || ac_cbAgree.isChecked())
        {
            // initComponentEdit hides the checkbox, so in edit mode this branch is normally
            // reached through the stored user id. The combined picker value replaces the raw
            // birth-date text.
            mBirthDate = features.getFormattedDate(setPastDate,etTimePickerDialog);
        }
        else
        {
            isValidate = false;
            msg = getResources().getString(R.string.err_policy_agree);
        }

        // Messages appear only when isSetError is true, which keeps the time-picker check silent.
        if (!isValidate && isSetError)
        {
            if (!isFinishing())
            {
                DialogMessage dialogMessage = new DialogMessage(this, false, DialogMessage.ERROR_TYPE);
                dialogMessage.showDialog(null, msg, null, null, null);
            }
        }

        return isValidate;
    }

    /**
     * Sends the last validated snapshot, not the current views. That is why both the save button
     * and the retry button reuse the m-fields set by isValidate.
     */
    private void callApiRegister()
    {
        /**
         * Set Process dialog
         */
        if (!isFinishing())
        {
            // Replaces the shared progress dialog. The response callback below dismisses it on the
            // non-completion status and on exceptions.
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            String message = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(message, null);
        }

        String url = getResources().getString(R.string.api_register);

        // Values come from the snapshot taken by the last isValidate call.
        paramLogin.setBirthDate(mBirthDate);
        paramLogin.setFirstName(mFirstName);
        paramLogin.setLastName(mLastName);
        paramLogin.setEmailAddress(mEmailAddress);

        // The picker position is compared directly with the Gender ids, so the bottom list's order
        // must match them. For example, position 1 is sent as "1" only if Gender.Male.toId() is 1.
        // A position matching no id, such as INVALID_ID, keeps the existing genderId.
        int indexSecret = Gender.Secret.toId();
        int indexMale = Gender.Male.toId();
        int indexFeMale = Gender.Female.toId();

        if (selectedPosition == indexSecret)
        {
            paramLogin.setGenderId(indexSecret + "");
        }
        else if (selectedPosition == indexMale)
        {
            paramLogin.setGenderId(indexMale + "");
        }
        else if (selectedPosition == indexFeMale)
        {
            paramLogin.setGenderId(indexFeMale + "");
        }

        // A new address object replaces whatever address paramLogin held, built from the four
        // address fields.
        DataLoginAddress dataLoginAddress = new DataLoginAddress();
        dataLoginAddress.setStreet(mStreet);
        dataLoginAddress.setCity(mCity);
        dataLoginAddress.setState(mState);
        dataLoginAddress.setZipCode(mZip);
        paramLogin.setAddress(dataLoginAddress);

        // The whole paramLogin is serialized, so values loaded from the intent or server travel
        // with the edits.
        final String jsonString = new Gson().toJson(paramLogin);

        Log.e("callApiRegister", "Request parameter: " + jsonString);

        OnAsyncRequestComplete onAsyncRequestComplete = new OnAsyncRequestComplete()
        {
            @Override
            public void asyncResponse(String result)
            {
                try
                {

                    // isNetworkConnected returns a list of problems with the result, and only an
                    // empty list lets parsing go on. Its positive button reruns the whole save.
                    // Other buttons, except dismiss, close the progress dialog.
                    List<?> listError = new DialogNetwork().isNetworkConnected(ProfileEditActivity.this, true, result, new CallbackMeplLiveDialog()
                    {
                        @Override
                        public void dialogCallback(int whichButton)
                        {
                            if (whichButton == Const.DIALOG_ACTION_POSITIVE)
                            {
                                callApiRegister();
                            }
                            else if (whichButton != Const.DIALOG_ACTION_DISMISS)
                            {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });

                    if (listError.size() == 0)
                    {
                        DataLoginStatus dataLogin = new Gson().fromJson(result, DataLoginStatus.class);


                        ParamLogin paramLogin = dataLogin.getData();

                        // Token and user type are stored whenever data is present, even if the
                        // status below is not a completion code. A null token is stored as "".
                        if (paramLogin != null)
                        {
                            String token = paramLogin.getLoginToken();
                            AppPreferencesKt.set_LoginToken(token != null ? token : "");
                            AppPreferencesKt.set_UserLoginType(paramLogin.getUserTypeId());
                        }

                        StatusInfo statusInfo = dataLogin.getStatusInfo();
                        // Either completion code continues. A picked picture is uploaded first,
                        // and finishRegistration runs after the upload succeeds; without a
                        // picture, finishRegistration runs at once.
                        if (statusInfo.getStatusCode() == Const.API_RESULT_REGISTRATION_CPMPLETED || statusInfo.getStatusCode() == Const.API_RESULT_PROFILE_CPMPLETED)
                        {
                            ParamLogin savedUser = dataLogin.getData();
                            if (features.isValidString(imagePath))
                            {
                                callApiUploadImage(savedUser, Const.API_PARAM_USER);
                            }
                            else
                            {
                                finishRegistration(savedUser);
                            }
                        }
                        else
                        {
                            // Any other status closes the progress dialog and shows the server's
                            // message, leaving the form as it is.
                            dialogMessage.dismissDialog();
                            if (!isFinishing())
                            {
                                DialogMessage dialogMessage = new DialogMessage(ProfileEditActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);
                            }
                        }

                    }
                }
                catch (Exception e)
                {
                    // Parse or null errors only close the progress dialog and are logged.
                    dialogMessage.dismissDialog();
                    e.printStackTrace();
                }
            }
        };

        AsyncRequest asyncClassRegister = new AsyncRequest(this, this, jsonString, onAsyncRequestComplete);
        // Runs asynchronously, so the callback may arrive after the user has changed more fields.
        asyncClassRegister.execute(url);
    }

    /**
     * Handles the picture in two stages. The gallery result starts a UCrop session, and the crop
     * result under UCrop.REQUEST_CROP supplies the file used for upload. Cancelled crops and other
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Const.REQUET_SELECT_IMAGE)
        {
            // A cancelled pick or an empty result does nothing.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
            {
                // The path is resolved in up to three steps: getPath, then getDownloadUri, then
                // the URI text itself. It is used only for the features.isFile check; the crop
                // reads the original URI.
                String selectedPath = RealPathUtil.getPath(this, data.getData());


                if(selectedPath == null)
                {
                    selectedPath = RealPathUtil.getDownloadUri(this, data.getData());
                }

                if (selectedPath == null)
                {
                    File tempFile = new File(data.getData().normalizeScheme().toString());
                    selectedPath = tempFile.getAbsolutePath();
                }

                boolean isFile = features.isFile(selectedPath);

                if (isFile)
                {
                    if (data.getData() != null)
                    {
                        // Output goes to a new media file. The crop is square and capped at 500 by
                        // 500 pixels, so an 800 by 800 selection is saved at 500 by 500.
                        finalImageFile = FeaturesKt.getOutputMediaFile(this,this);
                        Uri mUri = Uri.fromFile(finalImageFile);
                        UCrop.Options options = new UCrop.Options();
                        options.setShowCropGrid(true);
                        UCrop.of(data.getData(), mUri).withAspectRatio(1, 1).withMaxResultSize(500, 500).withOptions(options).start(this, UCrop.REQUEST_CROP);

                    }
                }
                else
                {
                    // A selection that does not resolve to a file shows the err_file_exception
                    // message and starts no crop.
                    if (!isFinishing())
                    {
                        String message = getResources().getString(R.string.err_file_exception);
                        DialogMessage dialogMessage = new DialogMessage(this, false, DialogMessage.ERROR_TYPE);
                        dialogMessage.showDialog(null, message, null, null, null);
                    }
                }


            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null)
        {
            // UCrop.getOutput gives the destination URI. Its path becomes finalImageFile and,
            // through onSelectFromGalleryResult, imagePath.
            Uri mUri = UCrop.getOutput(data);
            Log.e("tagImagePath", "mUri " + mUri);
            if (mUri != null)
            {
                finalImageFile = new File(mUri.getPath());
                Log.e("tagImagePath", "finalImageFile " + finalImageFile.getAbsolutePath());
                onSelectFromGalleryResult(finalImageFile.getAbsolutePath(), mUri);
            }
        }
    }

    /**
     * Records the path that the next save uploads and previews it in the round avatar. The size is
     * computed only for the log; for example, 204800 bytes logs as 200. An error after the first
     * assignment leaves imagePath already set to the new path.
     */
    private void onSelectFromGalleryResult(String mImageString ,Uri mSelectedImageUri)
    {
        try
        {
            imagePath = mImageString;
            Log.e("tagImagePath", "imagePath " + imagePath);
            File originalFile = new File(mImageString);

            long finalSize = originalFile.length() / 1024;

            Log.e("tagImagePath", "originalFile " + finalSize);

            ImageViewUtil imageViewUtil = new ImageViewUtil();
            // Preview loads from the cropped URI with img_profile_pic as placeholder. Both
            // callbacks are empty, so a failed load is not reported.
            imageViewUtil.setImage(mSelectedImageUri, ar_ivProfile, Const.INVALID_ID, R.mipmap.img_profile_pic, new CallbackImage()
            {
                @Override
                public void onFailure(int tag, String imagePath)
                {

                }

                @Override
                public void onSuccess(int tag)
                {

                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets fonts, reads the intent's ParamLogin, builds the gender list and the date/time pickers,
     * and wires the gender field. It must run before initComponentEdit.
     */
    void initComponent()
    {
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


        listItem.add("Secret");
        listItem.add("Male");
        listItem.add("Female");

        // Comes from the Serializable extra "passLoginData". When it is null, the add-photo button
        // stays visible and the email field stays editable.
        paramLogin = (ParamLogin) getIntent().getSerializableExtra("passLoginData");

        // Broadcast-type users get no add-photo button, so they cannot pick a new picture here.
        if (paramLogin != null && paramLogin.getUserTypeId() == Const.USER_TYPE_BROADCAST)
        {
            ar_ivProfileAdd.setVisibility(View.INVISIBLE);
        }
        else
        {
            ar_ivProfileAdd.setVisibility(View.VISIBLE);
        }

        // Names and ids come from two parallel resource arrays, which features.getBottomList pairs
        // into listBottomSheet.
        String[] list = getResources().getStringArray(R.array.list_gender_name);
        int[] listId = getResources().getIntArray(R.array.list_gender_id);
        listBottomSheet = features.getBottomList(list, listId, null);

        // Both pickers keep references to the fields they fill. isValidate later reads them
        // together through getFormattedDate.
        setPastDate = new SetPastDate(ar_etBirthDate, this, ar_etMinute);
        etTimePickerDialog = new EtTimePickerDialog(ar_etMinute, this, ar_etCity);

        acr_etFirstName.setTypeface(MeplLiveApp.tfRegular);

        if (paramLogin != null)
        {
            // An email already on the account locks the field against editing.
            if (features.isValidString(paramLogin.getEmailAddress()))
            {
                ar_etEmail.setClickable(false);
                features.disableView(ar_etEmail);
            }
        }
        // Shows the first gender entry until server data or a pick replaces it, so listBottomSheet
        // must have at least one entry.
        ar_etGender.setText(listBottomSheet.get(0).getContentName());

        ar_etGender.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Const.isGender is a global flag, set here and cleared only when an item is
                // picked. Closing the sheet any other way leaves it true.
                Const.isGender = true;

                dialogBottomList = new DialogBottomList(ProfileEditActivity.this, false, new CallbackClickListner()
                {

                    @Override
                    public void onItemCheckedChanged(View view, int position, boolean checked)
                    {

                    }

                    @Override
                    public void onItemClick(View view, int position)
                    {

                        // The tapped position is stored as the gender, and callApiRegister later
                        // maps it to an id.
                        selectedPosition = position;
                        Const.isGender = false;
                        ar_etGender.setText(listBottomSheet.get(position).getContentName());
                        dialogBottomList.dissmissDialog();
                    }

                    @Override
                    public void onItemLongClick(View view, int position)
                    {

                    }
                });

                dialogBottomList.openBottomSheetView(listBottomSheet);

                AlertDialog.Builder alertDialog=new AlertDialog.Builder(ProfileEditActivity.this);
                alertDialog.setTitle("Select Gender");
                MySpinnerAdapter myAdapter = new MySpinnerAdapter(ProfileEditActivity.this, android.R.layout.select_dialog_singlechoice, listItem);
                alertDialog.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int i) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.setAdapter(myAdapter,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        selectedPosition = which;
                        dialog.dismiss();
                    }

                });
                alertDialog.create();
                TextView mDialogTitle = new TextView(ProfileEditActivity.this);
                mDialogTitle.setText("Select Gender");
                mDialogTitle.setTypeface(MeplLiveApp.tfRegular);

            }
        });

        String[] genderNames = {"Secret","Male", "Female"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, genderNames);
        adapter.setDropDownViewResource(R.layout.spinner_text_color);
        acr_spGender.setAdapter(adapter);
        acr_spGender.setSelection(0);
    }

    /**
     * Gender entries built once in initComponent. Both the picker and initComponentEdit index it
     * by position.
     */
    List<DataBottomSheet> listBottomSheet;

    /**
     * Fetches the stored user's profile by id. On the accepted status, the server copy replaces
     * paramLogin and the form is refilled, overwriting anything typed in the meantime.
     */
    private void callApiUserDetails()
    {
        /**
         * Set Process dialog
         */
        if (!isFinishing())
        {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            String message = getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(message, null);
        }

        String url = getString(R.string.api_get_user_details);

        ParamGetUserDetail paramGetUserDetail = new ParamGetUserDetail();
        paramGetUserDetail.setId(AppPreferencesKt.getPrefUser().getId());

        final String jsonString = new Gson().toJson(paramGetUserDetail);

        Log.e("Parameter", jsonString);

        OnAsyncRequestComplete onAsyncRequestComplete = new OnAsyncRequestComplete()
        {
            @Override
            public void asyncResponse(String result)
            {
                // Progress closes as soon as any response arrives. A retry calls this method again
                // and opens a fresh dialog.
                dialogMessage.dismissDialog();
                try
                {
                    List<?> listError = new DialogNetwork().isNetworkConnected(ProfileEditActivity.this, true, result, new CallbackMeplLiveDialog()
                    {
                        @Override
                        public void dialogCallback(int whichButton)
                        {
                            if (whichButton == Const.DIALOG_ACTION_POSITIVE)
                            {
                                callApiUserDetails();
                            }
                            else if (whichButton != Const.DIALOG_ACTION_DISMISS)
                            {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });

                    if (listError.size() == 0)
                    {
                        ResponseGetUserDetail dataLogin = new Gson().fromJson(result, ResponseGetUserDetail.class);
                        StatusInfo statusInfo = dataLogin.getStatusInfo();
                        // Only status code 5 takes the refill path. Any other code shows the
                        // server's message and keeps the intent copy.
                        if (statusInfo.getStatusCode() == 5)
                        {
                            paramLogin = dataLogin.getData();
                            initComponentEdit();

                        }
                        else
                        {
                            if (!isFinishing())
                            {
                                DialogMessage dialogMessage = new DialogMessage(ProfileEditActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);
                            }
                        }

                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        AsyncRequest asyncClassRegister = new AsyncRequest(this, this, jsonString, onAsyncRequestComplete);
        asyncClassRegister.execute(url);
    }

    /**
     * Switches the registration layout into edit mode and copies paramLogin into the form. It runs
     * from onCreate and again after the user-detail response. paramLogin, its first name and its
     * address must be non-null, because only the gender step sits in a try.
     */
    private void initComponentEdit()
    {
        initToolbar(lt_tb_Common, lt_tbTitle, getResources().getString(R.string.ttl_edit_profile));
        ac_cbAgree.setVisibility(View.GONE);
        ar_btSignUp.setText(getResources().getString(R.string.txt_save));
        try
        {
            // A non-numeric or negative id is only logged. A numeric id sets selectedPosition even
            // when it is out of range, but the text changes only for a valid index; for example,
            // "2" with three entries shows the third name.
            if (paramLogin.getGenderId() != null)
            {
                int position = Integer.parseInt(paramLogin.getGenderId());
                selectedPosition = position;
                if (position < listBottomSheet.size())
                {
                    ar_etGender.setText(listBottomSheet.get(position).getContentName());
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String firstName = paramLogin.getFirstName();

        // Runs of whitespace collapse to single spaces, so "  Ann   Marie " becomes "Ann Marie".
        acr_etFirstName.setText(firstName.replaceAll("\\s+", " ").trim());

        String birthDate = paramLogin.getBirthDate();

        // Each picker's setTime derives the text for its own field from the stored birth date. An
        // empty date leaves both fields unchanged.
        if (features.isValidString(birthDate))
        {
            ar_etBirthDate.setText(setPastDate.setTime(birthDate));
            ar_etMinute.setText(etTimePickerDialog.setTime(birthDate));
        }

        // Every field that isValidate reads and the save sends is refilled.
        acr_etLastName.setText(paramLogin.getLastName());
        ar_etEmail.setText(paramLogin.getEmailAddress());
        ar_etStreet.setText(paramLogin.getAddress().getStreet());
        ar_etCity.setText(paramLogin.getAddress().getCity());
        ar_etState.setText(paramLogin.getAddress().getState());
        ar_etZip.setText(paramLogin.getAddress().getZipCode());

        ImageViewUtil imageViewUtil = new ImageViewUtil();
        // The avatar URL is built from the stored preference user's id, not from paramLogin.
        String url = features.getCurrentUserImate(AppPreferencesKt.getPrefUser().getId());
        Log.e("tag", "image: " + url);

        imageViewUtil.setImage(features.getCurrentUserImate(AppPreferencesKt.getPrefUser().getId()), ar_ivProfile, Const.INVALID_ID, R.mipmap.img_profile_pic, new CallbackImage()
        {
            @Override
            public void onFailure(int tag, String imagePath)
            {

            }

            @Override
            public void onSuccess(int tag)
            {

            }
        });
    }

    /**
     * Installs the toolbar as the action bar and hides its built-in title, so only the custom
     * title view shows the text.
     */
    void initToolbar(Toolbar toolbar, TextView title, String s)
    {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        title.setText(s);
        title.setTypeface(MeplLiveApp.tfBold);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Uploads imagePath as multipart field "files". A success code hands the same user to
     * finishRegistration.
     */
    private void callApiUploadImage(final ParamLogin paramLogin, final int apiParamUser)
    {

        if (!isFinishing())
        {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            String message = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(message, null);
        }

        String extension = features.findExtension(imagePath);

        // The user id, app id, file extension and apiParamUser fill the placeholders of
        // api_image_upload in that order.
        String url = getResources().getString(R.string.api_image_upload, paramLogin.getId(), paramLogin.getAppId(), extension, apiParamUser);

        final DataMultiPart dataParams = new DataMultiPart();
        dataParams.setUrl(url);
        dataParams.setFileParam("files");
        dataParams.setFilePath(imagePath);

         OnAsyncRequestComplete onAsyncRequestComplete = new OnAsyncRequestComplete()
        {
            @Override
            public void asyncResponse(String result)
            {
                Log.e("profileedit","response: " + result);
                // Progress closes on any response. A retry repeats the upload with the same user
                // and parameter.
                dialogMessage.dismissDialog();
                try
                {
                    List<?> listError = new DialogNetwork().isNetworkConnected(ProfileEditActivity.this, true, result, new CallbackMeplLiveDialog()
                    {
                        @Override
                        public void dialogCallback(int whichButton)
                        {
                            if (whichButton == Const.DIALOG_ACTION_POSITIVE)
                            {
                                callApiUploadImage(paramLogin,apiParamUser);
                            }
                            else if (whichButton != Const.DIALOG_ACTION_DISMISS)
                            {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });

                    if (listError.size() == 0)
                    {

                        DataCommon dataCommon = new Gson().fromJson(result, DataCommon.class);
                        StatusInfo statusInfo = dataCommon.getStatusInfo();
                        // On any other code the message is shown and the user stays on the form;
                        // the profile data already accepted by the register call remains on the
                        // server.
                        if (statusInfo.getStatusCode() == Const.API_RESULT_IMAGE_UPLOAD_SUCCESS)
                        {
                            finishRegistration(paramLogin);
                        }
                        else
                        {
                            if (!isFinishing())
                            {
                                DialogMessage dialogMessage = new DialogMessage(ProfileEditActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);
                            }
                        }

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        new AsyncRequest(this, this,dataParams, onAsyncRequestComplete).execute(url);
    }

    /**
     * Stores the user as the current preference user. It then reads the referral preferences to
     * decide whether to report to the ad-service endpoint before device registration and the home
     * screen.
     */
    private void finishRegistration(ParamLogin paramLogin)
    {
        PrefReferrals mPrefReferrals = new PrefReferrals(this);
        Log.e("MeplLiveApp", "finishRegistration called ");
        Log.e("MeplLiveApp", "PREF_isFirstTimeCall " + mPrefReferrals.getReferralBool("PREF_isFirstTimeCall"));
        Log.e("MeplLiveApp", "PREF_isFirstTimeRegister " + mPrefReferrals.getReferralBool("PREF_isFirstTimeRegister"));
        Log.e("MeplLiveApp", "PREF_isYandexSuccess " + mPrefReferrals.getReferralBool("PREF_isYandexSuccess"));
        Log.e("MeplLiveApp", "PREF_dynamicLink " + mPrefReferrals.getRefStrings("PREF_dynamicLink"));
        Log.e("MeplLiveApp", "PREF_installReferrer " + mPrefReferrals.getRefStrings("PREF_installReferrer"));
        Log.e("MeplLiveApp", "PREF_affiliateCode " + mPrefReferrals.getRefStrings("PREF_affiliateCode"));
        Log.e("MeplLiveApp", "PREF_affiliateCodeType " + mPrefReferrals.getRefStrings("PREF_affiliateCodeType"));
        Log.e("MeplLiveApp", "PREF_clickID " + mPrefReferrals.getRefStrings("PREF_clickID"));
        Log.e("MeplLiveApp", "PREF_clickDate " + mPrefReferrals.getRefStrings("PREF_clickDate"));
        Log.e("MeplLiveApp", "paramLogin " + paramLogin.getId());

        // Saved before the branch, so both routes continue with the updated user.
        AppPreferencesKt.setPrefUser(paramLogin);


        // Summary of every referral flag and string, sent later as the affiliate type code. It is
        // built here but used only by callAdServiceApi.
        String mFinalString = "isYandexSuccess "+ mPrefReferrals.getReferralBool("PREF_isYandexSuccess") +
                ", isFirstTimeRegister "+ mPrefReferrals.getReferralBool("PREF_isFirstTimeRegister") +
                ", isFirstTimePref "+ mPrefReferrals.getReferralBool("PREF_isFirstTimePref") +
                ", isInstalledFromPlayStore "+ mPrefReferrals.getReferralBool("PREF_isInstalledFromPlayStore") +
                ", isFirstTimeCall "+ mPrefReferrals.getReferralBool("PREF_isFirstTimeCall") +"" +
                ", dynamicLink "+ mPrefReferrals.getRefStrings("PREF_dynamicLink") +
                ", installReferrer "+ mPrefReferrals.getRefStrings("PREF_installReferrer") +
                ", affiliateCode "+ mPrefReferrals.getRefStrings("PREF_affiliateCode") +
                ", affiliateCodeType "+ mPrefReferrals.getRefStrings("PREF_affiliateCodeType") +
                ", clickID "+ mPrefReferrals.getRefStrings("PREF_clickID") +
                ", clickDate "+ mPrefReferrals.getRefStrings("PREF_clickDate") +", ";

        // The ad-service call is skipped when any condition holds: the first-time call or
        // first-time register flag is set, the success flag is unset, or any of the six referral
        // strings is empty. For example, only the success flag set and all strings filled goes to
        // callAdServiceApi, while an empty click id alone takes this branch.
        if ((mPrefReferrals.getReferralBool("PREF_isFirstTimeCall"))  ||
                (mPrefReferrals.getReferralBool("PREF_isFirstTimeRegister")) ||
                !(mPrefReferrals.getReferralBool("PREF_isYandexSuccess")) ||
                (TextUtils.isEmpty(mPrefReferrals.getRefStrings("PREF_dynamicLink"))) ||
                (TextUtils.isEmpty(mPrefReferrals.getRefStrings("PREF_installReferrer"))) ||
                (TextUtils.isEmpty(mPrefReferrals.getRefStrings("PREF_affiliateCode"))) ||
                (TextUtils.isEmpty(mPrefReferrals.getRefStrings("PREF_affiliateCodeType"))) ||
                (TextUtils.isEmpty(mPrefReferrals.getRefStrings("PREF_clickID"))) ||
                (TextUtils.isEmpty(mPrefReferrals.getRefStrings("PREF_clickDate"))))
        {
            try
            {
                // Clears the cached avatar for the user's image URL, so a newly uploaded picture
                // loads fresh. A failure here is only logged.
                String url = features.getCurrentUserImate(paramLogin.getId());
                ImageViewUtil imageViewUtil = new ImageViewUtil();
                imageViewUtil.clearCache(url);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            IMEI_Register imei_register = new IMEI_Register();
            // Home opens only when IMEI_Register calls onLogin, after the login-done flag is set.
            imei_register.checkIMEI_andRegister(ProfileEditActivity.this, ProfileEditActivity.this, paramLogin, new IMEI_listner()
            {
                @Override
                public void onLogin(ParamLogin param)
                {
                    AppPreferencesKt.setIS_LOGIN_DONE(true);
                    gotoHomeScreen();

                }
            });

        }
        else
        {
            callAdServiceApi(paramLogin, mFinalString);
        }
    }

    /**
     * Posts the user id, affiliate code, click id, click date and the referral summary with a zero
     * subscription amount. For any parsed status it then clears the avatar cache, registers the
     * device and goes home.
     */
    private void callAdServiceApi(final ParamLogin paramLogin,final String mFinalString)
    {
        String url = getResources().getString(R.string.api_adservice);

        PrefReferrals mPrefReferrals = new PrefReferrals(this);
        ParamAdService mParamAdService = new ParamAdService();

        mParamAdService.setUserId(paramLogin.getId());
        mParamAdService.setAffiliateCode(mPrefReferrals.getRefStrings("PREF_affiliateCode"));
        mParamAdService.setAffiliateTypeCode(mFinalString);
        mParamAdService.setCallBackDate(mPrefReferrals.getRefStrings("PREF_clickDate"));

        mParamAdService.setClickId(mPrefReferrals.getRefStrings("PREF_clickID"));


        mParamAdService.setSubscriptionAmount(0.0);

        String mParamAdServiceParams = new Gson().toJson(mParamAdService);
        Log.e("MeplLiveApp", "mAdServiceApi " + url);
        Log.e("MeplLiveApp", "mParamAdServiceParams " + mParamAdServiceParams);

        OnAsyncRequestComplete onAsyncRequestComplete = new OnAsyncRequestComplete()
        {
            @Override
            public void asyncResponse(String result)
            {

                try
                {
                    // A retry repeats the call with the same arguments. On a network problem
                    // nothing else happens, so the screen stays until the user retries.
                    List<?> listError = new DialogNetwork().isNetworkConnected(ProfileEditActivity.this, true, result, new CallbackMeplLiveDialog()
                    {
                        @Override
                        public void dialogCallback(int whichButton)
                        {
                            if (whichButton == Const.DIALOG_ACTION_POSITIVE)
                            {
                                callAdServiceApi(paramLogin,mFinalString);
                            }
                            else if (whichButton != Const.DIALOG_ACTION_DISMISS)
                            {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });

                    Log.e("MeplLiveApp", "onAsyncRequestComplete listError.size() " + listError.size());

                    if (listError.size() == 0)
                    {

                        Log.e("MeplLiveApp", "onAsyncRequestComplete response " + result);
                        ResponseAdService responseAdService = new Gson().fromJson(result, ResponseAdService.class);

                        ResponseAdService.StatusInfo statusInfo = responseAdService.getStatusInfo();
                        Log.e("MeplLiveApp", "onAsyncRequestComplete statusInfo " + statusInfo);

                        if (statusInfo.getStatusCode() == Const.API_ADSERVICE_SUCCESS)
                        {
                            PrefReferrals prefReferrals = new PrefReferrals(ProfileEditActivity.this);

                            // When a second call is needed, both first-time flags are set, so the
                            // next finishRegistration skips this endpoint. Otherwise the store is
                            // cleared and reseeded with first-time register true and the other
                            // three flags false, which also skips it later.
                            if (prefReferrals.getReferralBool("PREF_isNeedSecondCall"))
                            {
                                prefReferrals.setBooleanPref(true, "PREF_isFirstTimeRegister");
                                prefReferrals.setBooleanPref(true, "PREF_isFirstTimeCall");
                            }
                            else
                            {
                                PrefReferrals prefReferralObject = new PrefReferrals(ProfileEditActivity.this);
                                prefReferralObject.clear();
                                prefReferralObject.setBooleanPref(false, "PREF_isYandexSuccess");
                                prefReferralObject.setBooleanPref(false, "PREF_isFirstTimeCall");
                                prefReferralObject.setBooleanPref(false, "PREF_isNeedSecondCall");

                                prefReferralObject.setBooleanPref(true, "PREF_isFirstTimeRegister");
                            }

                            try
                            {
                                String url = features.getCurrentUserImate(paramLogin.getId());
                                ImageViewUtil imageViewUtil = new ImageViewUtil();
                                imageViewUtil.clearCache(url);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            IMEI_Register imei_register = new IMEI_Register();
                            imei_register.checkIMEI_andRegister(ProfileEditActivity.this, ProfileEditActivity.this, paramLogin, new IMEI_listner()
                            {
                                @Override
                                public void onLogin(ParamLogin param)
                                {
                                    AppPreferencesKt.setIS_LOGIN_DONE(true);
                                    gotoHomeScreen();

                                }
                            });
                        }
                        else
                        {
                            // A non-success status clears the referral store, then follows the
                            // same cache-clear and device-registration path as success.
                            PrefReferrals mPrefReferrals = new PrefReferrals(ProfileEditActivity.this);
                            mPrefReferrals.clear();
                            try
                            {
                                String url = features.getCurrentUserImate(paramLogin.getId());
                                ImageViewUtil imageViewUtil = new ImageViewUtil();
                                imageViewUtil.clearCache(url);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            IMEI_Register imei_register = new IMEI_Register();
                            imei_register.checkIMEI_andRegister(ProfileEditActivity.this, ProfileEditActivity.this, paramLogin, new IMEI_listner()
                            {
                                @Override
                                public void onLogin(ParamLogin param)
                                {
                                    AppPreferencesKt.setIS_LOGIN_DONE(true);
                                    gotoHomeScreen();

                                }
                            });


                        }
                    }
                }
                catch (Exception e)
                {
                    // Parse errors are only logged, leaving the user on this screen.
                    e.printStackTrace();
                }
            }
        };

        AsyncRequest asyncRequest = new AsyncRequest(ProfileEditActivity.this, ProfileEditActivity.this, mParamAdServiceParams, onAsyncRequestComplete);
        asyncRequest.execute(url);
    }

    /**
     * New-task plus clear-task flags drop every activity in the task, so pressing back from home
     * does not return here.
     */
    private void gotoHomeScreen()
    {
        Intent intent = new Intent(ProfileEditActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
