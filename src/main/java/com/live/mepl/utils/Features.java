package com.live.mepl.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.live.mepl.R;
import com.live.mepl.subscription.MySubscriptionActivity;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.EtTimePickerDialog;
import com.live.mepl.interfaces.DialogCancelCallback;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.models.DataBottomSheet;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.configuration.DataConfiguration;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: text checks, device and app details, date and time formats, and the common
 * alerts.
 */
public class Features {

    // Times as shown in the fields, and as sent to the server.
    private static final String TIME_SHOWN = "hh:mm a";
    private static final String TIME_SERVER = "HH:mm";

    // The last alert shown here, closed by removeDialog.
    private static SweetAlertDialog alertDialog;

    private final Context context;

    public Features(Context context) {
        this.context = context;
    }

    public boolean isValidString(String text) {
        return text != null && !text.trim().isEmpty() && !text.equalsIgnoreCase("null");
    }

    public boolean isValidEmail(String email) {
        return isValidString(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * The device IMEI where Android still gives it (below API 29, with READ_PHONE_STATE), else the
     * ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceIMEI() {
        String imei = null;
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = Build.VERSION.SDK_INT >= 26 ? manager.getImei() : manager.getDeviceId();
            } catch (Exception e) {
                Log.e("Features", "getDeviceIMEI " + e);
            }
        }
        return isValidString(imei) ? imei : getDeviceId();
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Fills the device details into a login request and returns it.
     */
    public ParamLogin getDefaultData(ParamLogin paramLogin) {
        paramLogin.setmIMEINo(getDeviceIMEI());
        paramLogin.setDeviceId(getDeviceId());
        paramLogin.setOSversion(getOsVersion());
        paramLogin.setMobileModelName(getManufacturer() + " " + getModel());
        paramLogin.setAppVersion(getAppVersion());
        return paramLogin;
    }

    /**
     * The id that fills the @UserId placeholder of a payment URL: the user id, or a guest's id.
     */
    public String getAccountId(ParamLogin paramLogin) {
        if (paramLogin == null) return "";
        if (isValidString(paramLogin.getId())) return paramLogin.getId();
        return isValidString(paramLogin.getGuestId()) ? paramLogin.getGuestId() : "";
    }

    /**
     * The user's image URL from the stored configuration, or "" when none is stored.
     */
    public String getCurrentUserImate(String userId) {
        DataConfiguration configuration = AppPreferencesKt.getPrefConfiguration();
        if (configuration == null || !isValidString(configuration.getAppUserUrl())) return "";
        return configuration.getAppUserUrl().replace(Const.REPLACE_USERID_IMAGE, userId);
    }

    /**
     * The birth date for the server, "yyyy-MM-dd'T'HH:mm", from the date picker and the time
     * picker (midnight without one); "" when no date is picked.
     */
    public String getFormattedDate(SetPastDate setPastDate, EtTimePickerDialog timePicker) {
        if (!isValidString(setPastDate.getText())) return "";
        Calendar calendar = (Calendar) setPastDate.getCalenderDate().clone();
        boolean hasTime = timePicker != null && isValidString(timePicker.getText());
        calendar.set(Calendar.HOUR_OF_DAY, hasTime ? timePicker.getCalenderDate().get(Calendar.HOUR_OF_DAY) : 0);
        calendar.set(Calendar.MINUTE, hasTime ? timePicker.getCalenderDate().get(Calendar.MINUTE) : 0);
        return new SimpleDateFormat(Const.FORMATTER_DATE_TIME, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Re-formats a date from one pattern to another; an unreadable date is returned as it is.
     */
    public String getFormattedDate(String date, String inPattern, String outPattern) {
        try {
            Date parsed = new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * A time of day (hour 0-23) as shown in the fields, e.g. "09:30 PM".
     */
    public String getFormattedTime(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat(TIME_SHOWN, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * The time held by a time picker for the server, "HH:mm".
     */
    public String getFormattedTime(EtTimePickerDialog timePicker) {
        return new SimpleDateFormat(TIME_SERVER, Locale.ENGLISH).format(timePicker.getCalenderDate().getTime());
    }

    /**
     * Whether the shown time end is later than the shown time start; false if either is unreadable.
     */
    public boolean isTimeAfter(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME_SHOWN, Locale.ENGLISH);
            return format.parse(end).after(format.parse(start));
        } catch (Exception e) {
            return false;
        }
    }

    public VideoStatusData setOwnVideoStatusData(int uid, SurfaceView surfaceView) {
        return new VideoStatusData(uid, surfaceView, 0, 0);
    }

    public List<DataBottomSheet> getBottomList(String[] names, int[] ids, int[] images) {
        List<DataBottomSheet> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new DataBottomSheet(names[i], ids[i], images == null ? 0 : images[i]));
        }
        return list;
    }

    public void disableView(View view) {
        view.setEnabled(false);
    }

    public void hideKeyboard() {
        if (!(context instanceof Activity)) return;
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) view = ((Activity) context).getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public Point getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The file extension without the dot, e.g. "jpg"; "" when there is none.
     */
    public String findExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    public boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs the hash of the app's signing key, as Facebook login asks for it.
     */
    public void showHashKey() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(digest.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            Log.e("KeyHash", "showHashKey " + e);
        }
    }

    /**
     * Asks Firebase for the push token and stores it. The runnable runs on the main thread once
     * the answer is in, whether or not a token came.
     */
    public void setFCMToken(Activity activity, Runnable runnable) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    AppPreferencesKt.set_FCM_TOKEN(task.getResult());
                } else {
                    Log.e("Features", "setFCMToken " + task.getException());
                }
                activity.runOnUiThread(runnable);
            });
        } catch (Exception e) {
            Log.e("Features", "setFCMToken " + e);
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Broadcasts the tag as an action within the app after the given milliseconds (or every
     * millis when repeating). MeplLiveApp handles Const.BROAD_GUEST_USER, the guest's time limit.
     */
    public void setAlarm(long millis, String tag, boolean isRepeating, boolean isWakeUp) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(tag).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int type = isWakeUp ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
        long at = SystemClock.elapsedRealtime() + millis;
        if (isRepeating) alarmManager.setRepeating(type, at, millis, pendingIntent);
        else alarmManager.set(type, at, pendingIntent);
    }

    public void showSubscriptionAlert() {
        showSubscribeAlert(R.string.msg_subscription_alert);
    }

    /**
     * Too little subscription time for a public call.
     */
    public void showLowBalanceAlert() {
        showSubscribeAlert(R.string.msg_low_balance_alert);
    }

    /**
     * Too little wallet balance for a private call.
     */
    public void showLowForBalanceAlert() {
        DialogMessage dialogMessage = new DialogMessage(context, true, DialogMessage.WARNING_TYPE);
        dialogMessage.showDialog(context.getString(R.string.msg_insufficient_balance_title), context.getString(R.string.lbl_insufficient_balance), null, null, null);
        alertDialog = dialogMessage.get();
    }

    public void showFeatureNotAvailable() {
        DialogMessage dialogMessage = new DialogMessage(context, true, DialogMessage.ERROR_TYPE);
        dialogMessage.showDialog(context.getString(R.string.ttl_error), context.getString(R.string.txt_restricted_app), null, null, null);
        alertDialog = dialogMessage.get();
    }

    /**
     * The guest's time is over.
     */
    public void showExpired(boolean isCancelable) {
        DialogMessage dialogMessage = new DialogMessage(context, isCancelable, DialogMessage.WARNING_TYPE);
        dialogMessage.showDialog(context.getString(R.string.err_expired_title), context.getString(R.string.msg_guest_expired), null, null, null);
        alertDialog = dialogMessage.get();
    }

    /**
     * Offers a paid private video call (the cancel button, onCancel) or a subscription (the
     * confirm button, onSubscribe). The buttons leave the dialog open; every dismissal calls
     * onDialogDissmiss.
     */
    public void showPrivateAlert(Activity activity, DialogCancelCallback callback) {
        DialogMessage dialogMessage = new DialogMessage(activity, true, DialogMessage.SUBSCRIPTION_TYPE);
        dialogMessage.showDialog(activity.getString(R.string.ttl_private_call), activity.getString(R.string.msg_private_alert),
                activity.getString(R.string.lbl_subscribe), activity.getString(R.string.strCallType2), action -> {
                    SweetAlertDialog sweetDialog = dialogMessage.get();
                    if (action == Const.DIALOG_ACTION_POSITIVE) {
                        callback.onSubscribe(sweetDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM), dialogMessage, sweetDialog);
                    } else if (action == Const.DIALOG_ACTION_NEGATIVE) {
                        callback.onCancel(sweetDialog.getButton(SweetAlertDialog.BUTTON_CANCEL), sweetDialog);
                    } else if (action == Const.DIALOG_ACTION_DISMISS) {
                        callback.onDialogDissmiss(sweetDialog.getButton(SweetAlertDialog.BUTTON_CANCEL), sweetDialog);
                    }
                });
        alertDialog = dialogMessage.get();
    }

    /**
     * Closes the last alert shown here, if it is still open.
     */
    public void removeDialog(Activity activity) {
        final SweetAlertDialog dialog = alertDialog;
        activity.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        });
    }

    private void showSubscribeAlert(int message) {
        DialogMessage dialogMessage = new DialogMessage(context, true, DialogMessage.SUBSCRIPTION_TYPE);
        dialogMessage.showDialog(context.getString(R.string.ttl_subscription_alert), context.getString(message),
                context.getString(R.string.lbl_subscribe), context.getString(R.string.lbl_cancel), action -> {
                    if (action == Const.DIALOG_ACTION_POSITIVE) {
                        Intent intent = new Intent(context, MySubscriptionActivity.class);
                        intent.putExtra(Enums.INTENT_KEY.Payment_From.toString(), Enums.PAYMENT_FROM.Subscription.toString());
                        context.startActivity(intent);
                    }
                    if (action != Const.DIALOG_ACTION_DISMISS) dialogMessage.dismissDialog();
                });
        alertDialog = dialogMessage.get();
    }
}
