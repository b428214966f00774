/*
 * A form dialog that collects a user's broadcaster profile and sends it to the server, either to
 * register as a broadcaster or to edit an existing profile. onCreate binds the views and calls
 * init. init starts an asynchronous language lookup, wires the date, time and gender pickers, and
 * prefills fields from the stored login. The submit button runs isValidate, which copies every
 * field into the str* fields and returns true only if every check passes. callApiBroadcastRegister
 * then serializes those fields as JSON and sends them. On a success status it updates the stored
 * user, notifies the listener and closes.
 */
package com.live.mepl.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.MultiSelectionSpinner;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.BroadcasterRegister.DataBroadRegi;
import com.live.mepl.models.BroadcasterRegister.ParamAddrBroadRegi;
import com.live.mepl.models.BroadcasterRegister.ParamBroadRegi;
import com.live.mepl.models.BroadcasterRegister.ParamLangBroadRegi;
import com.live.mepl.models.BroadcasterRegister.ResponseBroadRegi;
import com.live.mepl.models.DataBottomSheet;
import com.live.mepl.models.DataLoginAddress;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.get_lookup.DataLookUp;
import com.live.mepl.models.get_lookup.ResponseLookUp;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.SetPastDate;
import com.live.mepl.utils.core.Const;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BroadCastRegisterDialog extends Dialog {
    /**
     * View references bound in onCreate; none of them is set before onCreate runs, so init and the
     * click handlers depend on that order.
     */
    EditText brd_etName, brd_etEmail, brd_etMobile, brd_etDOB, brd_etGender, brd_etStreet, brd_etCity, brd_etState, brd_etZip, brd_etStartTime, brd_etEndTime, brd_etTalent, brd_etReason, brd_etTagLine, brd_etAboutMe,brd_etCallDuration, brd_etCallRate;
    Spinner brd_etCallDurationUnit;
    Button brd_btnBroadcaster;
    ImageView brd_ivClose;
    MultiSelectionSpinner brd_mssLanguage;
    String tag = BroadCastRegisterDialog.class.getSimpleName();
    private Context mContext;
    private Activity activity;
    private ParamLogin paramLogin;
    private BroadcastRegisterListener broadcastRegisterListener;
    private Features features;

    private DialogMessage dialogMessage;
    private AsyncRequest asyncRequest;
    private OnAsyncRequestComplete onAsyncRequestComplete;
    private Gson gson;
    private DialogBottomList dialogBottomList;
    private List<DataBottomSheet> listBottomSheet;
    /**
     * Index into listBottomSheet of the chosen gender, set by the bottom sheet or, in prefill,
     * parsed from the stored gender id; callApiBroadcastRegister turns it back into that item's
     * content id.
     */
    private int selectedPosition;
    SetPastDate setPastDate;
    /**
     * Only changes which message the success dialog shows; the same endpoint is called either way.
     */
    private boolean isEditProfile = false;
    EtTimePickerDialog etTimePickerStartTime, etTimePickerEndTime;
    /**
     * Display names picked in the language spinner; isValidate overwrites this with the spinner's
     * current selection.
     */
    private List<String> arrSelectedLanguage;
    /**
     * Language lookup entries from the server, null until the language-list response with a
     * success status arrives.
     */
    private List<DataLookUp> arrLanguageList;
    /**
     * Languages to send, rebuilt by each isValidate call from the selected names matched against
     * arrLanguageList.
     */
    private List<ParamLangBroadRegi> arrSelectedLanguageList;
    /**
     * Snapshot of the form written by isValidate and read by callApiBroadcastRegister, so a retry
     * sends the values from the last validation rather than the current field text.
     */
    private String strName, strLastName, strEmailAddress, strMobile, strBirthDate, strStreet, strCity, strState, strZip,
            strStartTime, strEndTime, strTalent, strReason, strAboutMe, strTagLine,strCallSecond,strCallPrice;
    /**
     * Passes only the context to Dialog and stores nothing, so activity, mContext, features, gson
     * and the listener all stay null here.
     */
    public BroadCastRegisterDialog(Activity activity,Context context) {
        super(context);
    }
    /**
     * Uses the Transparent style and keeps the caller's login data and listener; features and gson
     * are created here because init and both API calls use them.
     */
    public BroadCastRegisterDialog(Activity activity, Context context, boolean isEditProfile, ParamLogin paramLogin, BroadcastRegisterListener broadcastRegisterListener) {
        super(context, R.style.Transparent);
        this.activity = activity;
        this.mContext = context;
        this.paramLogin = paramLogin;
        this.broadcastRegisterListener = broadcastRegisterListener;
        this.isEditProfile = isEditProfile;
        features = new Features(context);
        gson = new Gson();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.broadcast_register_dialog);
        brd_etName = findViewById(R.id.brd_etName);
        brd_etEmail = findViewById(R.id.brd_etEmail);
        brd_etMobile = findViewById(R.id.brd_etMobile);
        brd_etDOB = findViewById(R.id.brd_etDOB);
        brd_etGender = findViewById(R.id.brd_etGender);
        brd_etStreet = findViewById(R.id.brd_etStreet);
        brd_etCity = findViewById(R.id.brd_etCity);
        brd_etState = findViewById(R.id.brd_etState);
        brd_etZip = findViewById(R.id.brd_etZip);
        brd_etStartTime = findViewById(R.id.brd_etStartTime);
        brd_etEndTime = findViewById(R.id.brd_etEndTime);
        brd_etTalent = findViewById(R.id.brd_etTalent);
        brd_etReason = findViewById(R.id.brd_etReason);
        brd_btnBroadcaster = findViewById(R.id.brd_btnBroadcaster);
        brd_etTagLine = findViewById(R.id.brd_etTagLine);
        brd_etAboutMe = findViewById(R.id.brd_etAboutMe);
        brd_ivClose = findViewById(R.id.brd_ivClose);
        brd_etCallDurationUnit = findViewById(R.id.brd_etCallDurationUnit);
        brd_etCallDuration = findViewById(R.id.brd_etCallDuration);
        brd_etCallRate = findViewById(R.id.brd_etCallRate);
        brd_mssLanguage = findViewById(R.id.brd_mssLanguage);
        // Runs after every findViewById because init reads and configures each of these views.
        init();
    }

    private void init() {
        try {
            // Only starts the request; its response fills and preselects the language spinner
            // later, usually after the rest of init has already prefilled the form.
            callApiLanguageList();
            brd_etName.setTypeface(MeplLiveApp.tfRegular);
            brd_etEmail.setTypeface(MeplLiveApp.tfRegular);
            brd_etMobile.setTypeface(MeplLiveApp.tfRegular);
            brd_etDOB.setTypeface(MeplLiveApp.tfRegular);
            brd_etGender.setTypeface(MeplLiveApp.tfRegular);
            brd_etStreet.setTypeface(MeplLiveApp.tfRegular);
            brd_etCity.setTypeface(MeplLiveApp.tfRegular);
            brd_etState.setTypeface(MeplLiveApp.tfRegular);
            brd_etZip.setTypeface(MeplLiveApp.tfRegular);
            brd_etStartTime.setTypeface(MeplLiveApp.tfRegular);
            brd_etEndTime.setTypeface(MeplLiveApp.tfRegular);
            brd_etTalent.setTypeface(MeplLiveApp.tfRegular);
            brd_etReason.setTypeface(MeplLiveApp.tfRegular);
            brd_btnBroadcaster.setTypeface(MeplLiveApp.tfBold);
            brd_etTagLine.setTypeface(MeplLiveApp.tfRegular);
            brd_etAboutMe.setTypeface(MeplLiveApp.tfRegular);

            // Let the multi-line "about me" field scroll inside the scrolling parent
            brd_etAboutMe.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (v.getId()) {
                        case R.id.brd_etAboutMe:
                            // While a finger is on the field, the parent is told not to intercept
                            // touches, so vertical drags scroll the text instead of the outer
                            // container.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            // Masking with ACTION_MASK drops the pointer-index bits so the
                            // comparison with ACTION_UP holds for any pointer.
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_UP:
                                    // Hands touch handling back to the parent once the finger
                                    // lifts.
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                            break;
                    }
                    // Returning false lets the EditText still process the event itself for cursor
                    // placement and its own scrolling.
                    return false;
                }
            });

            // This same SetPastDate instance formats the stored birth date for display and is read
            // again by getFormattedDate when the form is submitted.
            setPastDate = new SetPastDate(brd_etDOB, mContext, null);
            brd_etDOB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPastDate.openDatePicker();
                }
            });

            // Each picker is bound to its own field; the same instances are formatted by
            // isValidate, so they must not be replaced after prefill.
            etTimePickerStartTime = new EtTimePickerDialog(brd_etStartTime, mContext, null);
            etTimePickerEndTime = new EtTimePickerDialog(brd_etEndTime, mContext, null);

            brd_etStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etTimePickerStartTime.openTimePicker();
                }
            });

            brd_etEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etTimePickerEndTime.openTimePicker();
                }
            });

            brd_ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            brd_btnBroadcaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Without a listener the button just closes the dialog; validation and the
                        // request run only when a listener exists, and the success path calls it
                        // without a null check.
                        if (broadcastRegisterListener != null) {
                            if (isValidate()) {
                                Log.e("isValidate",""+isValidate());
                                callApiBroadcastRegister();
                            }
                        } else {
                            dismiss();
                        }
                    } catch (Exception e) {
                        // Exceptions thrown inside isValidate or while building the request, such
                        // as a non-numeric duration, end up here and are only logged.
                        e.printStackTrace();
                    }
                }
            });


            // Sizes the dialog window to its content instead of the theme's default width.
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            String[] listGender = mContext.getResources().getStringArray(R.array.list_gender_name);
            int[] listGenderId = mContext.getResources().getIntArray(R.array.list_gender_id);
            // The gender names and ids come from two parallel resource arrays; a position in the
            // resulting list is what selectedPosition stores.
            listBottomSheet = features.getBottomList(listGender, listGenderId, null);
            brd_etGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Const.isGender is a shared static flag, raised before the sheet opens and
                    // lowered only when an item is picked; closing the sheet without a pick leaves
                    // it raised.
                    Const.isGender = true;
                    dialogBottomList = new DialogBottomList(mContext, false, new CallbackClickListner() {
                        @Override
                        public void onItemLongClick(View view, int position) {
                        }

                        @Override
                        public void onItemClick(View view, int position) {
                            // Keeps the position, not the id; the id is looked up from
                            // listBottomSheet when the request is built.
                            selectedPosition = position;
                            Const.isGender =false;
                            brd_etGender.setText(listBottomSheet.get(position).getContentName());
                            dialogBottomList.dissmissDialog();
                        }

                        @Override
                        public void onItemCheckedChanged(View view, int position, boolean isChecked) {
                        }
                    });
                    dialogBottomList.openBottomSheetView(listBottomSheet);
                }
            });

            // Prefill runs only when login data was passed in; otherwise the form starts empty
            // apart from the language spinner.
            if (paramLogin != null) {
                // Collapses runs of whitespace to one space and trims the ends, so "Ann   Lee "
                // becomes "Ann Lee".
                brd_etName.setText(paramLogin.getDisplayName().replaceAll("\\s+", " ").trim());
                String email = paramLogin.getEmailAddress();
                if (features.isValidString(email)) {
                    brd_etEmail.setText(email);
                    // A stored email is shown read-only; an empty one leaves the field editable,
                    // and isValidate checks the format only when it is non-empty.
                    brd_etEmail.setEnabled(false);
                }
                String phone = paramLogin.getPhoneNumber();
                if (features.isValidString(phone)) {
                    brd_etMobile.setText(phone);
                    // The phone field is locked the same way when a phone number is stored.
                    brd_etMobile.setEnabled(false);
                }

                if (features.isValidString(paramLogin.getTagLine())) {
                    brd_etTagLine.setText(paramLogin.getTagLine());
                }

                if (features.isValidString(paramLogin.getBroadcasterReason())) {
                    brd_etReason.setText(paramLogin.getBroadcasterReason());
                }

                if (features.isValidString(paramLogin.getSpecialTalent())) {
                    brd_etTalent.setText(paramLogin.getSpecialTalent());
                }

                if (features.isValidString(paramLogin.getAboutMe())) {
                    brd_etAboutMe.setText(paramLogin.getAboutMe());
                }
                if (features.isValidString(paramLogin.getAvailableStartTime())) {
                    // Expects an "H:m"-style value and reads only the first two parts, so
                    // "09:30:00" gives 9 and 30; a value without a colon throws and is caught by
                    // the outer handler, which skips the rest of the prefill.
                    String s[] = paramLogin.getAvailableStartTime().split(":");
                    int hour = Integer.parseInt(s[0]);
                    int minute = Integer.parseInt(s[1]);
                    // The time goes through the picker's onTimeSet rather than setText, so the
                    // picker that isValidate later formats holds the value.
                    etTimePickerStartTime.onTimeSet(null, hour, minute);
                }
                if (features.isValidString(paramLogin.getAvailableEndTime())) {
                    String s[] = paramLogin.getAvailableEndTime().split(":");
                    int hour = Integer.parseInt(s[0]);
                    int minute = Integer.parseInt(s[1]);
                    etTimePickerEndTime.onTimeSet(null, hour, minute);
                }

                // Show the stored duration (seconds) in the largest whole unit
                long callDuration = paramLogin.getCallDuration();
                if (callDuration > 0) {
                    long hours = TimeUnit.SECONDS.toHours(callDuration);
                    // Worked example: 7200 gives 2 hours with no remainder, so unit index 2 and
                    // "2"; 5400 gives 1 hour with 1800 left, so it falls through to minutes.
                    if (hours > 0 && (callDuration - TimeUnit.HOURS.toSeconds(hours)) == 0) {
                        brd_etCallDurationUnit.setSelection(2);
                        brd_etCallDuration.setText(String.valueOf(hours));
                    } else {
                        long minutes = TimeUnit.SECONDS.toMinutes(callDuration);
                        // Continuing the example: 5400 is exactly 90 minutes, so unit index 1 and
                        // "90"; 45 has no whole minute and ends with index 0 and "45".
                        if (minutes > 0 && (callDuration - TimeUnit.MINUTES.toSeconds(minutes)) == 0) {
                            // These spinner indexes must line up with the unit texts isValidate
                            // matches, where "Hour" and "Minute" are named and anything else
                            // counts as seconds.
                            brd_etCallDurationUnit.setSelection(1);
                            brd_etCallDuration.setText(String.valueOf(minutes));
                        } else {
                            brd_etCallDurationUnit.setSelection(0);
                            brd_etCallDuration.setText(String.valueOf(callDuration));
                        }
                    }
                }

                if (paramLogin.getCallPrice() > 0) {
                    // String.valueOf keeps the number's own form, so 2.5 shows as "2.5"; a price
                    // of zero or less leaves the field empty.
                    brd_etCallRate.setText(String.valueOf(paramLogin.getCallPrice()));
                }

                try {
                    // The stored gender id is used directly as a list position, so "1" selects the
                    // second item; a parse failure is caught here so the rest of the prefill still
                    // runs.
                    selectedPosition = Integer.parseInt(paramLogin.getGenderId());
                    if (selectedPosition < listBottomSheet.size()) {
                        brd_etGender.setText(listBottomSheet.get(selectedPosition).getContentName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String dob = paramLogin.getBirthDate();
                if (features.isValidString(dob)) {
                    // setTime turns the stored date into the text shown in the field.
                    brd_etDOB.setText(setPastDate.setTime(dob));
                }


                DataLoginAddress dataLoginAddress = paramLogin.getAddress();
                // Address parts are copied as stored, including empty values, and isValidate later
                // requires each of them.
                if (dataLoginAddress != null) {
                    brd_etStreet.setText(dataLoginAddress.getStreet());
                    brd_etCity.setText(dataLoginAddress.getCity());
                    brd_etState.setText(dataLoginAddress.getState());
                    brd_etZip.setText(dataLoginAddress.getZipCode());
                }
            }

        } catch (Exception e) {
            // Any failure in init is only logged, and every setup step after the failing one is
            // skipped.
            e.printStackTrace();
        }
    }
    /**
     * Reads every field, converts the duration to seconds and the price to two decimals, maps
     * selected language names to lookup entries, then runs checks in a fixed order. Only the first
     * failure is reported, in an error dialog with focus moved to that field. Dates and times are
     * reformatted only when all checks pass.
     */
    private boolean isValidate() {
        boolean isvalid = false;
        strName = brd_etName.getText().toString();
        strEmailAddress = brd_etEmail.getText().toString();
        strMobile = brd_etMobile.getText().toString();
        strBirthDate = brd_etDOB.getText().toString();
        strStreet = brd_etStreet.getText().toString();
        strCity = brd_etCity.getText().toString();
        strState = brd_etState.getText().toString();
        strZip = brd_etZip.getText().toString();
        strTalent = brd_etTalent.getText().toString();
        strTagLine = brd_etTagLine.getText().toString();
        strAboutMe = brd_etAboutMe.getText().toString();
        strReason = brd_etReason.getText().toString();
        strStartTime = brd_etStartTime.getText().toString();
        strEndTime = brd_etEndTime.getText().toString();
        // Convert the entered duration to seconds
        strCallSecond = null;
        String callDuration = brd_etCallDuration.getText().toString();
        // An empty field leaves strCallSecond null; zero or a negative value does too, and both
        // fail the duration check below.
        if (!callDuration.isEmpty()) {
            // Non-numeric text throws here and propagates to the click handler's catch, so no
            // error dialog is shown for it.
            long duration = Long.parseLong(callDuration);
            if (duration > 0) {
                // Worked example: "2" with "Hour" becomes 7200 and "90" with "Minute" becomes
                // 5400; any other unit text leaves the number as seconds.
                switch (brd_etCallDurationUnit.getSelectedItem().toString()) {
                    case "Hour":
                        duration *= 60 * 60;
                        break;
                    case "Minute":
                        duration *= 60;
                        break;
                }
                strCallSecond = String.valueOf(duration);
            }
        }
        strCallPrice = null;
        String callPrice = brd_etCallRate.getText().toString();
        if (!callPrice.isEmpty()) {
            double price = 0.0;
            try {
                price = Double.parseDouble(callPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (price > 0) {
                // "0.00" always keeps two decimals: 7 becomes "7.00" and 2.5 becomes "2.50".
                // English symbols keep the point the server reads, whatever the device's locale.
                DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                strCallPrice = decimalFormat.format(price);
            }
        }
        arrSelectedLanguage = brd_mssLanguage.getSelectedStrings();
        arrSelectedLanguageList = new ArrayList<>();
        // Matches each selected name against every lookup value, so a name found several times
        // adds several entries, and the spinner hint, which is not in arrLanguageList, adds none.
        for (int i = 0; i < arrSelectedLanguage.size(); i++) {
            for (int j = 0; j < arrLanguageList.size(); j++) {
                if (arrSelectedLanguage.get(i).equals(arrLanguageList.get(j).getLookupValue())) {
                    ParamLangBroadRegi paramLangBroadRegi = new ParamLangBroadRegi();
                    paramLangBroadRegi.setLookUpDetailsId(arrLanguageList.get(j).getId());
                    paramLangBroadRegi.setLanguageName(arrLanguageList.get(j).getLookupValue());
                    arrSelectedLanguageList.add(paramLangBroadRegi);
                }
            }
        }
        // The order of these branches sets which message the user sees first when several fields
        // are wrong.
        String err = null;
        if (!features.isValidString(strName)) {
            err = mContext.getString(R.string.emp_name);
            brd_etName.requestFocus();
        }
        else if (features.isValidString(strEmailAddress) && !features.isValidEmail(strEmailAddress)) {
            err = mContext.getString(R.string.err_email);
            brd_etEmail.requestFocus();
        }
        else if (!features.isValidString(strBirthDate)) {
            err = mContext.getString(R.string.emp_birth_date);
            brd_etDOB.requestFocus();
        } else if (!features.isValidString(strStreet)) {
            err = mContext.getString(R.string.emp_street);
            brd_etStreet.requestFocus();
        } else if (!features.isValidString(strCity)) {
            err = mContext.getString(R.string.emp_city);
            brd_etCity.requestFocus();
        } else if (!features.isValidString(strState)) {
            err = mContext.getString(R.string.emp_state);
            brd_etState.requestFocus();
        } else if (!features.isValidString(strZip)) {
            err = mContext.getString(R.string.emp_zip);
            brd_etZip.requestFocus();
        }
        else if (!features.isValidString(strStartTime) || !(features.isValidString(strEndTime) && features.isTimeAfter(strStartTime,strEndTime))) {
            err = mContext.getString(R.string.err_time_selection);
            brd_etStartTime.requestFocus();
        } else if ((arrSelectedLanguageList.isEmpty())) {
            err = mContext.getString(R.string.emp_language);
        }else if (!features.isValidString(strTalent)) {
            err = mContext.getString(R.string.emp_talent);
            brd_etTalent.requestFocus();
        }else if (!features.isValidString(strReason)) {
            err = mContext.getString(R.string.emp_reason);
            brd_etReason.requestFocus();
        } else if (!features.isValidString(strAboutMe)) {
            err = mContext.getString(R.string.emp_about_me);
            brd_etAboutMe.requestFocus();
        }
        else if (!features.isValidString(strCallSecond)) {
            err = mContext.getString(R.string.emp_call_duration);
            brd_etCallDuration.requestFocus();
        }
        else if (!features.isValidString(strCallPrice)) {
            // An empty field and an entry that gave no positive price get different messages.
            err = brd_etCallRate.getText().toString().isEmpty() ?
                    mContext.getString(R.string.emp_call_cost) : mContext.getString(R.string.emp_call_cost_1);
            brd_etCallRate.requestFocus();
        }else {
            isvalid = true;
            // Reformatting happens only on success, so the str* fields then hold server-format
            // values rather than the text shown on screen.
            strBirthDate = features.getFormattedDate(setPastDate, null);
            strStartTime = features.getFormattedTime(etTimePickerStartTime);
            strEndTime = features.getFormattedTime(etTimePickerEndTime);
        }
        Log.e("isvalid", "" + isvalid);
        if (!isvalid) {
            Log.e("isvalid", "" + isvalid);
            // err always holds a message here, because every branch that leaves isvalid false
            // assigns one.
            new DialogMessage(mContext, false, DialogMessage.ERROR_TYPE).showDialog(mContext.getString(R.string.ttl_error), err, null, null, null);
        }
        return isvalid;
    }

    /**
     * Shows a progress dialog, builds the request from the str* snapshot, sends it as JSON, and
     * handles the reply. The retry button in the network dialog calls this method again with the
     * same snapshot.
     */
    private void callApiBroadcastRegister() {
        dialogMessage = new DialogMessage(mContext, false, DialogMessage.PROGRESS_TYPE);
        String msg = mContext.getString(R.string.ttl_processing);
        dialogMessage.showDialogProgress(msg, null);
        String url = mContext.getString(R.string.api_edit_profile_by_broadcaster_id);
        ParamBroadRegi paramBroadRegi = new ParamBroadRegi();
        // The stored user id must parse as an int; otherwise the exception reaches the click
        // handler and no request is sent.
        paramBroadRegi.setId(Integer.parseInt(AppPreferencesKt.get_USER_ID()));
        paramBroadRegi.setFirstName(strName);
        paramBroadRegi.setEmailAddress(strEmailAddress);
        // The whole entered name goes into the first name, and the last and middle names are sent
        // as empty strings.
        paramBroadRegi.setLastName("");
        paramBroadRegi.setMiddleName("");
        paramBroadRegi.setBirthDate(strBirthDate);
        paramBroadRegi.setSpecialTalent(strTalent);
        paramBroadRegi.setTagLine(strTagLine);
        paramBroadRegi.setCallDuration(strCallSecond);
        paramBroadRegi.setCallPrice(strCallPrice);
        // selectedPosition indexes listBottomSheet, and the value sent is that item's content id.
        // A negative id, or a stored position outside the list, leaves gender unset in the request.
        int genderId = selectedPosition >= 0 && selectedPosition < listBottomSheet.size() ? listBottomSheet.get(selectedPosition).getContentId() : -1;
        if (genderId >= 0) {
            paramBroadRegi.setGenderId(""+genderId);
        }
        paramBroadRegi.setAboutMe(strAboutMe);
        paramBroadRegi.setBroadcasterReason(strReason);
        paramBroadRegi.setAvailableEndTime(strEndTime);
        paramBroadRegi.setAvailableStartTime(strStartTime);
        ParamAddrBroadRegi paramAddrBroadRegi = new ParamAddrBroadRegi();
        paramAddrBroadRegi.setStreet(strStreet);
        paramAddrBroadRegi.setCity(strCity);
        paramAddrBroadRegi.setState(strState);
        paramAddrBroadRegi.setZipCode(strZip);
        paramBroadRegi.setAddress(paramAddrBroadRegi);
        paramBroadRegi.setBrodcaterLanguage(arrSelectedLanguageList);
        String apiParam = gson.toJson(paramBroadRegi);
        Log.e("Parameter", apiParam);
        // Replaces the callback field shared with the language request; each request receives its
        // own instance when it is created.
        onAsyncRequestComplete = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String output) {
                // The progress dialog is closed before the response is checked, so every later
                // branch only adds its own dialog.
                dialogMessage.dismissDialog();
                try {
                    // An empty result list means the output is usable; otherwise DialogNetwork
                    // shows its own dialog, whose positive button resends the request.
                    List<?> responseErrorInfos = new DialogNetwork().isNetworkConnected(mContext, true, output, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int btnClicked) {
                            if (btnClicked == Const.DIALOG_ACTION_POSITIVE) {
                                callApiBroadcastRegister();
                            } else if (btnClicked != Const.DIALOG_ACTION_DISMISS) {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });
                    if (responseErrorInfos.size() == 0) {
                        ResponseBroadRegi responseBroadRegi = gson.fromJson(output, ResponseBroadRegi.class);
                        StatusInfo statusInfo = responseBroadRegi.getStatusInfo();
                        DataBroadRegi dataBroadRegi = responseBroadRegi.getData();
                        // Either of these two status codes counts as a successful save.
                        if (statusInfo.getStatusCode() == Const.API_RESULT_BROADCASTER_REGISTRATION || statusInfo.getStatusCode() == Const.API_RESULT_PROFILE_CPMPLETED) {
                            String msg = statusInfo.getMessage();
                            // In edit mode the server's message is replaced by the local
                            // profile-updated text.
                            if (isEditProfile) {
                                msg = mContext.getString(R.string.msg_profile_edit_successfully);
                            }

                            // Reloads the stored user and replaces this dialog's paramLogin, then
                            // overlays the address and first name returned by the server.
                            paramLogin = AppPreferencesKt.getPrefUser();
                            DataLoginAddress dataLoginAddress = new DataLoginAddress();
                            dataLoginAddress.setStreet(dataBroadRegi.getAddress().getStreet());
                            dataLoginAddress.setCity(dataBroadRegi.getAddress().getCity());
                            dataLoginAddress.setState(dataBroadRegi.getAddress().getState());
                            dataLoginAddress.setZipCode(dataBroadRegi.getAddress().getZipCode());
                            paramLogin.setAddress(dataLoginAddress);
                            paramLogin.setFirstName(dataBroadRegi.getFirstName());
                            // The updated user is saved back only when it has a non-empty id.
                            if (paramLogin !=null && paramLogin.getId()!=null && !paramLogin.getId().isEmpty() && paramLogin.getId().length()>0) {
                                AppPreferencesKt.setPrefUser(paramLogin);
                            }
                            // The listener is notified before the dialog closes, then the success
                            // message is shown.
                            broadcastRegisterListener.broadcastRegisterResult();
                            dismiss();
                            new DialogMessage(mContext, false, DialogMessage.SUCCESS_TYPE).showDialog(null, msg, null, null, null);
                        } else {
                            // Any other status shows the server's message and keeps the form open
                            // for another attempt.
                            new DialogMessage(mContext, false, DialogMessage.ERROR_TYPE).showDialog(null, statusInfo.getMessage(), null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // This constructor takes the JSON body, unlike the language request, which sends none.
        asyncRequest = new AsyncRequest(activity, mContext, apiParam, onAsyncRequestComplete);
        asyncRequest.execute(url);
    }

    /**
     * Fetches the language lookup, fills the spinner with a hint followed by every lookup value,
     * and preselects the languages stored in the login data by name. Only status code 5 is handled
     * as success here.
     */
    private void callApiLanguageList() {
        dialogMessage = new DialogMessage(mContext, false, DialogMessage.PROGRESS_TYPE);
        String msg = mContext.getResources().getString(R.string.ttl_processing);
        dialogMessage.showDialogProgress(msg, null);
        String url = mContext.getResources().getString(R.string.api_language_list);
        onAsyncRequestComplete = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String output) {
                try {
                    List<?> responseErrorInfos = new DialogNetwork().isNetworkConnected(mContext, true, output, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int btnClicked) {
                            if (btnClicked == Const.DIALOG_ACTION_POSITIVE) {
                                callApiLanguageList();
                            } else if (btnClicked != Const.DIALOG_ACTION_DISMISS) {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });
                    if (responseErrorInfos.size() == 0) {
                        ResponseLookUp responseLookUp = gson.fromJson(output, ResponseLookUp.class);
                        StatusInfo statusInfo = responseLookUp.getStatusInfo();
                        if (statusInfo.getStatusCode() == 5) {
                            dialogMessage.dismissDialog();
                            arrLanguageList = new ArrayList<>();
                            arrLanguageList.addAll(responseLookUp.getData());
                            List<String> arrLanguage = new ArrayList<>();
                            // The hint sits at index 0, so spinner positions are one ahead of
                            // arrLanguageList; isValidate matches by text, so the offset does not
                            // matter there.
                            arrLanguage.add(0, mContext.getString(R.string.lbl_language_hint));
                            for (int i = 0; i < arrLanguageList.size(); i++) {
                                arrLanguage.add(arrLanguageList.get(i).getLookupValue());
                            }
                            brd_mssLanguage.setItems(arrLanguage);
                            // Saved languages are passed to the spinner by their names, the same
                            // form the spinner items use.
                            if (paramLogin !=null && paramLogin.getBrodcaterLanguage()!=null && !paramLogin.getBrodcaterLanguage().isEmpty() && paramLogin.getBrodcaterLanguage().size()>0) {
                                arrSelectedLanguage = new ArrayList<>();
                                for ( int i = 0; i < paramLogin.getBrodcaterLanguage().size();i++){
                                    arrSelectedLanguage.add(paramLogin.getBrodcaterLanguage().get(i).getLanguageName());

                                }
                                brd_mssLanguage.setSelection(arrSelectedLanguage);
                            }
                        } else {
                            dialogMessage.dismissDialog();
                            // On any other status the progress dialog is closed and the server's
                            // message is shown; arrLanguageList keeps its previous value.
                            new DialogMessage(mContext, false, DialogMessage.ERROR_TYPE).showDialog(null, statusInfo.getMessage(), null, null, null);
                        }
                    }
                } catch (Exception e) {
                    // Closes the progress dialog if parsing or filling the spinner fails, so it is
                    // not left on screen.
                    dialogMessage.dismissDialog();
                    e.printStackTrace();
                }
            }
        };
        asyncRequest = new AsyncRequest(activity,mContext, onAsyncRequestComplete);
        asyncRequest.execute(url);
    }

    /**
     * Called once, after a successful save and before the dialog closes.
     */
    public interface BroadcastRegisterListener {
        void broadcastRegisterResult();
    }
}
