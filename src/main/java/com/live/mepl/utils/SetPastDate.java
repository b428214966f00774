package com.live.mepl.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import com.live.mepl.R;
import com.live.mepl.utils.core.Const;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker bound to an EditText that offers past dates only (today at the latest); the date
 * counterpart of EtTimePickerDialog. The chosen date is shown as "MMM dd, yyyy".
 */
public class SetPastDate implements DatePickerDialog.OnDateSetListener {

    private final Context context;
    private final EditText editText;
    private final SimpleDateFormat sdformat = new SimpleDateFormat(Const.MMM_dd_yyyy, Locale.getDefault());
    private Calendar myCalendar;

    public SetPastDate(EditText editText, Context context, EditText etNext) {
        this.editText = editText;
        this.context = context;
    }

    public void openDatePicker() {
        Calendar calendar = myCalendar != null ? myCalendar : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, R.style.datepicker, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (myCalendar == null) {
            myCalendar = Calendar.getInstance();
        }
        myCalendar.set(year, month, dayOfMonth);
        editText.setText(sdformat.format(myCalendar.getTime()));
        editText.clearFocus();
    }

    public String getText() {
        return editText.getText().toString();
    }

    /** The chosen date, or null while none is chosen or set. */
    public Calendar getCalenderDate() {
        return myCalendar;
    }

    /**
     * Takes the server's "yyyy-MM-dd'T'HH:mm..." date-time, shows its date in the field and returns
     * it; "" when it can't be parsed.
     */
    public String setTime(String serverTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(Const.FORMATTER_DATE_TIME, Locale.ENGLISH).parse(serverTime));
            myCalendar = calendar;
            String date = sdformat.format(calendar.getTime());
            editText.setText(date);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
