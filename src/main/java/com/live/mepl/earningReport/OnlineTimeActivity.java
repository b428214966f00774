/*
 * Lets the user choose a date range, either by hand through two date pickers or from a duration
 * spinner preset, then sends the range with the stored user id and shows the returned online time,
 * call minutes and rupee totals. Both pickers and the spinner write display text in the form "MMM
 * dd, yyyy" into the two fields. The send button reads those texts back, parses them and reformats
 * them as yyyy-MM-dd for the request. One shared Calendar carries the last picked date into the
 * next picker, and the results panel stays hidden until a reply with status code 5 fills it.
 */
package com.live.mepl.earningReport;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.live.mepl.models.OnlineTime.ParamOnlineTime;
import com.live.mepl.models.OnlineTime.ResponseOnlineTime;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OnlineTimeActivity extends AppCompatActivity implements View.OnClickListener {
    EditText aot_etEnddate, aot_etStartdate;
    Spinner aot_etduration;
    TextView aot_tv_total_hours, aot_tvpublic_call, aot_tvprvt_call, aot_tvcallcost, aot_tvgift, aot_tvSend;
    /**
     * Results panel, hidden in init and made visible only after a successful reply.
     */
    LinearLayout li_tvdata;
    GradientTextView lt_tbTitle;
    Toolbar lt_tb_Common;
    /**
     * Progress dialog of the latest request; the response callback dismisses whichever instance
     * this field holds when the reply arrives.
     */
    DialogMessage dialogMessage;
    DatePickerDialog datePickerDialog;
    /**
     * Written by both date listeners and read as the initial date of every picker, so after a
     * start date is picked the end picker opens on that same day.
     */
    Calendar myCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_time);
        li_tvdata = findViewById(R.id.li_tvdata);
        aot_tvSend = findViewById(R.id.aot_tvSend);
        aot_etEnddate = findViewById(R.id.aot_etEnddate);
        aot_etStartdate = findViewById(R.id.aot_etStartdate);
        aot_etduration = findViewById(R.id.aot_etduration);


        aot_tv_total_hours = findViewById(R.id.aot_tv_total_hours);
        aot_tvpublic_call = findViewById(R.id.aot_tvpublic_call);
        aot_tvprvt_call = findViewById(R.id.aot_tvprvt_call);
        aot_tvcallcost = findViewById(R.id.aot_tvcallcost);
        aot_tvgift = findViewById(R.id.aot_tvgift);

        lt_tbTitle = findViewById(R.id.lt_tbTitle);
        lt_tb_Common = findViewById(R.id.lt_tb_Common);


        // init must run after every findViewById above, because it attaches listeners and toolbar
        // setup to these views.
        init();
    }

    /**
     * Picking a start date clears the end date, so the end picker must be reopened and takes its
     * minimum from the new start; an older end date can't remain in the field.
     */
    DatePickerDialog.OnDateSetListener startdate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(aot_etStartdate);
            aot_etEnddate.setText("");
        }

    };

    /**
     * Writes the picked day into the shared calendar and then into the end field.
     */
    DatePickerDialog.OnDateSetListener enddate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(aot_etEnddate);
        }

    };

    private void init() {
        myCalendar = Calendar.getInstance();
        initToolbar(lt_tb_Common, lt_tbTitle, getString(R.string.title_online_time));
        setBackNavigation(lt_tb_Common);
        li_tvdata.setVisibility(View.GONE);
        aot_tvSend.setOnClickListener(this);
        aot_etEnddate.setOnClickListener(this);
        aot_etStartdate.setOnClickListener(this);

        // Each preset writes both fields directly and bypasses the pickers' limits. Position 0
        // matches no branch and leaves the fields as they are, which updateLabel relies on when it
        // resets the spinner.
        aot_etduration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                Log.e("pos", "position:- " + position);

                // Same pattern as updateLabel, so preset dates and picked dates look alike and
                // parse the same way later.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
                Calendar cal = Calendar.getInstance();
                // With Monday as the first day of the week, setting DAY_OF_WEEK to MONDAY moves
                // cal to the Monday of the current week; branches 2 and 3 both start from there.
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                if (position == 1) {//today
                    Calendar calendar = Calendar.getInstance();
                    Date currentDate = calendar.getTime();
                    String date = dateFormat.format(currentDate);
                    aot_etStartdate.setText(date);
                    aot_etEnddate.setText(date);
                } else if (position == 2) {//this week
                    String strtDate = dateFormat.format(cal.getTime());
                    aot_etStartdate.setText(strtDate);
                    // Saturday of the same Monday-based week plus one day gives Sunday, so "this
                    // week" can end on a day after today. The lenient calendar carries an overflow
                    // such as day 31 plus one into day 1 of the next month.
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
                    String endDate = dateFormat.format(cal.getTime());
                    aot_etEnddate.setText(endDate);

                } else if (position == 3) {//last week
                    // Going back seven days from this week's Monday gives last Monday. The loop
                    // then steps one day at a time, so index 0 is last Monday and index 6 is last
                    // Sunday.
                    cal.add(Calendar.DATE, -7);
                    List<String> listDates = new ArrayList<String>();
                    DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");

                    for (int i = 0; i < 7; i++) {
                        listDates.add(formatter.format(cal.getTime()));
                        cal.add(Calendar.DATE, 1);
                    }
                    String sDate = listDates.get(0);
                    String endDate = listDates.get(6);
                    aot_etStartdate.setText(sDate);
                    aot_etEnddate.setText(endDate);


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The title is shown in bold in the custom TextView, so the action bar's own title is hidden
     * to avoid showing it twice.
     */
    void initToolbar(Toolbar toolbar, TextView titleTv, String title) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        titleTv.setText(title);
        titleTv.setTypeface(MeplLiveApp.tfBold);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Calls setSupportActionBar again on the same toolbar, then enables the home button with a
     * custom back arrow; onOptionsItemSelected routes that button to onBackPressed.
     */
    void setBackNavigation(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.mipmap.img_back_arrow_50);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aot_etEnddate:
                // The start text is parsed to the millis of local midnight of that day and used as
                // the picker's minimum, while the maximum is now, so future days can't be picked.
                // If parsing throws, only the stack trace is printed and no picker opens.
                String sendtDate = aot_etStartdate.getText().toString().trim();

                if (sendtDate.length() > 0) {
                    // End date may not be earlier than the chosen start date
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
                    Date startDateMilleseconds = null;
                    try {
                        startDateMilleseconds = sdf.parse(sendtDate);
                        long startDate = startDateMilleseconds.getTime();
                        datePickerDialog = new DatePickerDialog(this, enddate,
                                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                        datePickerDialog.getDatePicker().setMinDate(startDate);
                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                        datePickerDialog.show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no start date there is no lower bound, only the current time as upper
                    // bound.
                    datePickerDialog = new DatePickerDialog(this, enddate,
                            myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                }
                break;
            case R.id.aot_etStartdate:
                // The start picker also stops at the current time and opens on whatever date
                // myCalendar last held.
                datePickerDialog = new DatePickerDialog(this, startdate,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;
            case R.id.aot_tvSend:
                callApiOnlineTime();
                break;
        }
    }

    private void callApiOnlineTime() {
        // The progress dialog is created only while the activity is not finishing. A retry from
        // the network dialog calls this method again and replaces the field with a new dialog.
        if (!this.isFinishing()) {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            String ttl_processing = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(ttl_processing, null);
        }
        String url = getResources().getString(R.string.api_online_time);

        String startdate = aot_etStartdate.getText().toString().trim();
        Date stDate = null;
        // An empty field leaves firstDate as an empty string, and that empty string is sent as the
        // from date; lastdate below works the same way.
        String firstDate = "";
        if (startdate.length() > 0) {

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
            try {
                stDate = sdf.parse(startdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reformats the display date into year-month-day with dashes, the form placed in the
            // request.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            firstDate = sd.format(stDate);
        }


        String enddate = aot_etEnddate.getText().toString().trim();
        Date endDate = null;
        String lastdate = "";
        if (enddate.length() > 0) {

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
            try {
                endDate = sdf.parse(enddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            lastdate = sd.format(endDate);
        }


        // The user id comes from stored preferences. Gson turns the param object into the JSON
        // string that is handed to AsyncRequest together with the url from resources.
        ParamOnlineTime param = new ParamOnlineTime();
        param.setUserId(AppPreferencesKt.getPrefUser().getId());
        param.setFromDate(firstDate);
        param.setToDate(lastdate);

        Gson gson = new Gson();
        String json = gson.toJson(param);

        OnAsyncRequestComplete rCallback = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    // The reply is parsed only when isNetworkConnected returns an empty
                    // collection; otherwise handling is left to that dialog and the callback
                    // passed to it.
                    if (new DialogNetwork().isNetworkConnected(OnlineTimeActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int callbackResponse) {
                            // 1 retries the request, 4 leaves the progress dialog open
                            if (callbackResponse == Const.DIALOG_ACTION_POSITIVE) {
                                callApiOnlineTime();
                            } else if (callbackResponse != Const.DIALOG_ACTION_DISMISS) {
                                dialogMessage.dismissDialog();
                            }
                        }
                    }).size() == 0) {
                        ResponseOnlineTime responseOnlineTime = new Gson().fromJson(response, ResponseOnlineTime.class);
                        StatusInfo info = responseOnlineTime.getStatusInfo();
                        // Only status code 5 fills the panel. Any other code closes the progress
                        // dialog and shows the server's message in an error dialog.
                        if (info.getStatusCode() == 5) {
                            Integer totalOnlineTime = responseOnlineTime.getData().getTotalOnlineTimeSec();
                            Integer privatecallSecond = responseOnlineTime.getData().getTotalPrivateCallSec();
                            Integer commission = responseOnlineTime.getData().getTotalPrivateCallCost();
                            Integer giftRecived = responseOnlineTime.getData().getTotalGifsReceived();
                            Integer publicCall = responseOnlineTime.getData().getTotalpublic_calltime();
                            // Second counts are shown as whole minutes, truncated by TimeUnit, so
                            // 119 seconds shows as 1. A null Integer would throw on unboxing and
                            // fall into the catch below, which still closes the progress dialog.
                            String valueMinutsTotal = String.valueOf(TimeUnit.SECONDS.toMinutes(totalOnlineTime));
                            aot_tv_total_hours.setText(valueMinutsTotal + " " + getResources().getString(R.string.lbl_minuts));

                            String valueMinutsPublic = String.valueOf(TimeUnit.SECONDS.toMinutes(publicCall));
                            aot_tvpublic_call.setText(valueMinutsPublic + " " + getResources().getString(R.string.lbl_minuts));

                            String valueMinuts = String.valueOf(TimeUnit.SECONDS.toMinutes(privatecallSecond));
                            aot_tvprvt_call.setText(valueMinuts + " " + getResources().getString(R.string.lbl_minuts));

                            // Cost and gift amounts are shown as received after the rupee label,
                            // with no conversion.
                            aot_tvcallcost.setText(getResources().getString(R.string.lbl_ruppe) + " " + commission);
                            aot_tvgift.setText(getResources().getString(R.string.lbl_ruppe) + " " + giftRecived);

                            li_tvdata.setVisibility(View.VISIBLE);
                            dialogMessage.dismissDialog();
                        } else {
                            dialogMessage.dismissDialog();
                            DialogMessage dialog = new DialogMessage(OnlineTimeActivity.this, false, DialogMessage.ERROR_TYPE);
                            dialog.showDialog(null, info.getMessage(),
                                    null, null, null);
                        }
                    }

                } catch (Exception e) {
                    // Any parse or display error in the reply closes the progress dialog so it
                    // doesn't stay on screen.
                    dialogMessage.dismissDialog();
                    e.printStackTrace();
                }
            }
        };
        AsyncRequest asyncRequest = new AsyncRequest(OnlineTimeActivity.this,
                OnlineTimeActivity.this, json, rCallback);
        asyncRequest.execute(url);
    }

    /**
     * Used for both the start and end fields.
     */
    private void updateLabel(EditText dateField) {
        // Same pattern as the spinner presets. Resetting the spinner to position 0 marks the range
        // as hand-picked, and because position 0 has no branch, the fields are not overwritten.
        String myFormat = "MMM dd, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        dateField.setText(sdf.format(myCalendar.getTime()));
        aot_etduration.setSelection(0);
    }
}
