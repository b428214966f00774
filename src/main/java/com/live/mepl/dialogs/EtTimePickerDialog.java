/*
 * Keeps an EditText and a Calendar in step with a time picker. openTimePicker shows the picker
 * seeded from the calendar, and onTimeSet writes the chosen time into both the field and the
 * calendar. getTime reads the calendar back, and setTime loads it from a server date-time string;
 * both hand hour and minute to Features.getFormattedTime for display.
 */
package com.live.mepl.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.live.mepl.R;
import com.live.mepl.utils.Features;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EtTimePickerDialog  implements View.OnFocusChangeListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    private Context context;
    private Calendar myCalendar;

    private EditText editText;
    private SimpleDateFormat sdformat;
    private Features features;
    private EditText etNext;

    public EtTimePickerDialog(EditText editText, Context context, EditText etNext) {
        // "HH" is the full-day hour (00 to 23) that getFormattedTime takes.
        sdformat = new SimpleDateFormat("HH:mm",Locale.getDefault());
        this.editText = editText;
        this.etNext=etNext;
        editText.setOnClickListener(this);
        myCalendar = Calendar.getInstance();
        // Only the date is moved here; hour and minute keep the current time, which the picker
        // shows when it first opens.
        myCalendar.set(Calendar.DAY_OF_MONTH, -1);
        features=new Features(context);
        this.context=context;
    }

      @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v,boolean focus) {

    }

    public void openTimePicker(){
        features.hideKeyboard();
        // The final false asks for a 12-hour view with AM/PM, but onTimeSet still receives the
        // hour as 0 to 23.
        new TimePickerDialog(context, R.style.datepicker, this, myCalendar.get(Calendar.HOUR_OF_DAY),
                myCalendar.get(Calendar.MINUTE), false).show();

    }


    /**
     * The calendar is updated along with the text, so getTime and getCalenderDate reflect the last
     * pick.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
         String strTime = features.getFormattedTime(hour, minute);
         editText.setText(strTime);
         editText.clearFocus();
        myCalendar.set(Calendar.HOUR_OF_DAY, hour);
        myCalendar.set(Calendar.MINUTE, minute);
     }

    /**
     * Round-trips the calendar through the HH:mm text to get plain numbers; for example "14:05"
     * gives hour 14 and minute 5.
     */
    public String getTime(){
        String strTime = sdformat.format(myCalendar.getTime());
        Log.e("Formatted Time", strTime);

        String[] time = strTime.split(":");
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);

        strTime = features.getFormattedTime(hour,minute);
        return strTime;
    }
    public Calendar getCalenderDate(){
        return myCalendar;
    }
    public String getText(){
        return editText.getText().toString();
    }

    /**
     * For a value ending in T09:30 the calendar becomes 9:30 and getTime's text is returned. On a
     * ParseException the calendar is left as it was and an empty string is returned.
     */
    public String setTime(String serverTime){

        SimpleDateFormat serverSdformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
        try {
            // Parsing stops after the minutes, so any seconds or zone text after them is ignored.
            myCalendar.setTime(serverSdformat.parse(serverTime));
            return getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

}
