/*
 * Declares three callbacks for a cancel press, a dialog dismissal and a subscribe press, each
 * given the button involved and the SweetAlertDialog.
 */
package com.live.mepl.interfaces;

import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.live.mepl.dialogs.DialogMessage;

public interface DialogCancelCallback {
    void onCancel(Button mButtonCancel, SweetAlertDialog sweetDialog);

    void onDialogDissmiss(Button mButtonCancel, SweetAlertDialog sweetDialog);

    void onSubscribe(Button mButtonSubscribe, DialogMessage dialogMessage, SweetAlertDialog sweetDialog);
}
