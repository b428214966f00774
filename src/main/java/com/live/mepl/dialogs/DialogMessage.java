/*
 * Wraps SweetAlertDialog for alerts and progress spinners, handing the type constants to it as the
 * alert type. The dialog and the colour timer are static, so all DialogMessage instances share one
 * current dialog: creating an instance closes it, and each show call replaces it. showDialog shows
 * at once, but only on a live Activity, while showDialogMainContext posts the same steps to the
 * main thread after 500 ms. Both go through setCallback, which wires the buttons to an optional
 * CallbackMeplLiveDialog, and showDialogProgress adds a timer that recolours the spinner until
 * dismissDialog cancels it.
 */
package com.live.mepl.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.live.mepl.R;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;

public class DialogMessage {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;
    public static final int SUBSCRIPTION_TYPE = 6;

    /**
     * Static, so show, dismiss and isShowing on any instance act on whichever dialog was created
     * last by any instance.
     */
    private static SweetAlertDialog sweetAlertDialog;
    /**
     * Static like the dialog, so dismissDialog on any instance cancels the current colour cycle.
     */
    private static CountDownTimer progressTimer;

    private Context context;
    private Features features;
    private boolean isCancelable;
    private int dialogType;
    /**
     * Index into the colour cycle. -1 means no colour applied yet; onTick raises it before the
     * switch, so the first tick uses case 0.
     */
    private int progressStep = -1;

    public DialogMessage(Context context, boolean isCancelable, int dialogType) {
        this.context = context;
        this.isCancelable = isCancelable;
        this.dialogType = dialogType;
        this.features = new Features(context);
        // Closes the shared current dialog, whichever instance opened it, and stops any colour
        // cycle before this instance shows anything.
        dismissDialog();
    }

    public void showDialog(String title, String content, String positivebtn, String negativeBtn, CallbackMeplLiveDialog callbackAppacheDialog) {
        if (context != null && context instanceof Activity) {
            // When the Activity is finishing or destroyed, nothing is shown and no error is
            // raised, and the shared reference still points at the previous dialog.
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                sweetAlertDialog = new SweetAlertDialog(context, dialogType);
                if (features.isValidString(title)) {
                    sweetAlertDialog.setTitleText(title);
                }
                sweetAlertDialog.setContentText(content);
                // setCallback later applies isCancelable, so the constructor flag has the final
                // say on cancelability.
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                setCallback(negativeBtn, positivebtn, callbackAppacheDialog);
                sweetAlertDialog.show();
            }
        }
    }

    public void showDialogMainContext(String title, String content, String positivebtn, String negativeBtn, CallbackMeplLiveDialog callbackAppacheDialog) {
        Log.e("tagMeplReject", "showPrivateAudioCallRejectDialog showDialogMainContext context != null ");
        if (context != null) {
            // Runs on the main looper after 500 ms, so callers may be on any thread. Only a null
            // context is checked here, and any exception while building or showing is logged
            // instead of thrown.
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("tagMeplReject", "showPrivateAudioCallRejectDialog showDialogMainContext Handler run ");
                        sweetAlertDialog = new SweetAlertDialog(context, dialogType);
                        if (features.isValidString(title)) {
                            sweetAlertDialog.setTitleText(title);
                        }
                        sweetAlertDialog.setContentText(content);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        setCallback(negativeBtn, positivebtn, callbackAppacheDialog);
                        sweetAlertDialog.show();
                    } catch (Exception ex) {
                        Log.e("tagMeplReject", "showPrivateAudioCallRejectDialog showDialogMainContext Handler error " + ex.getMessage());
                    }
                }
            }, 500);
        }
    }


    /**
     * Works on the static dialog, so it must run after sweetAlertDialog has been assigned and
     * before show. Without positive text the confirm button reads lbl_ok, and a cancel button
     * appears only when negative text is valid.
     */
    private void setCallback(String negativeBtn, String positivebtn, final CallbackMeplLiveDialog callbackAppacheDialog) {
        String posBtn = positivebtn;
        if (!features.isValidString(positivebtn)) {
            posBtn = context.getResources().getString(R.string.lbl_ok);
        }
        sweetAlertDialog.setConfirmText(posBtn);
        if (features.isValidString(negativeBtn)) {
            sweetAlertDialog.setCancelText(negativeBtn);
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Without a callback the button just closes the dialog; with one, closing is
                    // left to the callback.
                    if (callbackAppacheDialog == null) {
                        dismissDialog();
                    } else {
                        callbackAppacheDialog.dialogCallback(Const.DIALOG_ACTION_NEGATIVE);
                    }
                }
            });
        }
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (callbackAppacheDialog == null) {
                    dismissDialog();
                } else {
                    callbackAppacheDialog.dialogCallback(Const.DIALOG_ACTION_POSITIVE);
                }
            }
        });
        // Fires on every close, so a callback whose handler dismisses the dialog receives POSITIVE
        // or NEGATIVE and then DISMISS for the same dialog.
        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callbackAppacheDialog == null) {
                    return;
                }
                callbackAppacheDialog.dialogCallback(Const.DIALOG_ACTION_DISMISS);
            }
        });
    }

    public void showDialogProgress(String title, String content) {
        // Always PROGRESS_TYPE whatever dialogType the instance holds, and unlike showDialog it
        // does not check the Activity's state.
        sweetAlertDialog = new SweetAlertDialog(context, PROGRESS_TYPE).setTitleText(title);
        if (features.isValidString(content)) {
            sweetAlertDialog.setContentText(content);
        } else {
            // Falls back to the fixed text "Processing" when no valid content is given.
            sweetAlertDialog.setContentText("Processing");
        }
        try {
            sweetAlertDialog.setCancelable(isCancelable);
            if (sweetAlertDialog != null) {
                sweetAlertDialog.show();
            }
            // Reset so a new spinner starts its cycle at case 0 even if an earlier cycle stopped
            // midway.
            progressStep = -1;
            changeProgress();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Cycles the progress bar colour every 800 ms and restarts itself when finished, while the
    // dialog shows and its screen is there; dismissDialog stops it
    private void changeProgress() {
        // 5600 ms in 800 ms steps gives about seven ticks, matching cases 0 to 6; step 6 repeats
        // success_stroke_color.
        progressTimer = new CountDownTimer(5600, 800) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressStep++;
                switch (progressStep) {
                    case 0:
                        sweetAlertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.blue_btn_bg_color));
                        break;
                    case 1:
                        sweetAlertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_50));
                        break;
                    case 2:
                        sweetAlertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                        break;
                    case 3:
                        sweetAlertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_20));
                        break;
                    case 4:
                        sweetAlertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_blue_grey_80));
                        break;
                    case 5:
                        sweetAlertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.warning_stroke_color));
                        break;
                    case 6:
                        sweetAlertDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                        break;
                }
            }

            @Override
            public void onFinish() {
                progressStep = -1;
                if (isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                    changeProgress();
                }
            }
        }.start();
    }

    /**
     * Reflects the shared dialog, so it can be true for a dialog that another instance opened.
     */
    public boolean isShowing() {
        if (sweetAlertDialog != null) {
            return sweetAlertDialog.isShowing();
        }
        return false;
    }

    /**
     * Returns the shared dialog, or null if no instance has created one yet.
     */
    public SweetAlertDialog get() {
        return sweetAlertDialog;
    }

    public void dismissDialog() {
        // The step is reset and the colour cycle stopped even when no dialog exists.
        progressStep = -1;
        if (progressTimer != null) progressTimer.cancel();
        if (sweetAlertDialog == null) return;
        if (sweetAlertDialog.isShowing()) {
            try {
                // Errors from dismiss are printed and swallowed, so callers always return
                // normally.
                sweetAlertDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void changeDilaogTYpe(String strMsg, String strBtnText) {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            // Acts only on a dialog that is showing: it swaps the title and confirm text and turns
            // the dialog into a success alert.
            sweetAlertDialog.setTitleText(strMsg).setConfirmText(strBtnText).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }
    }

    public void changeDilaogMessage(String strMsg) {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            // Replaces only the content text and turns the dialog into an error alert; the title
            // stays as it was.
            sweetAlertDialog.setContentText(strMsg).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        }
    }
}
