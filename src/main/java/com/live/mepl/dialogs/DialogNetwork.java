/*
 * Turns a request's error text into a title and message for a network failure, and can show them
 * in an error dialog. isNetworkConnected matches the text against three java.net exception names.
 * When one matches, it returns the title and message as a list; otherwise it returns an empty
 * list, so the caller can go on to parse the text as a reply. The DialogMessage it shows is kept
 * in a field so that dismissDialog can close it later.
 */
package com.live.mepl.dialogs;

import android.content.Context;
import android.util.Log;

import com.live.mepl.R;

import java.util.ArrayList;

public class DialogNetwork {
    DialogMessage dialogMessage;
    /**
     * When true the dialog gets a single OK button instead of the Try again and Cancel pair.
     */
    private boolean isPositiveOnly = false;
    public DialogNetwork(){}

    public DialogNetwork(boolean isPositiveOnly){
        this.isPositiveOnly = isPositiveOnly;
    }

    /**
     * Returns an empty list when errorMessage is non-empty and names none of the three exceptions,
     * and otherwise exactly two entries, title first and message second. The branches test with
     * contains in order, so the first match wins; for example "java.net.SocketTimeoutException:
     * timeout" picks the time-out title and message.
     */
    public ArrayList isNetworkConnected(Context context, boolean isShowDialog, String errorMessage, CallbackMeplLiveDialog callback) {
        String str_btn_positive,str_btn_negative;
        str_btn_positive = context.getResources().getString(R.string.err_try_again);
        str_btn_negative = context.getResources().getString(R.string.lbl_cancel);

        String messageInternetError = context.getResources().getString(R.string.err_connection_failed);
        String errorTitle = context.getResources().getString(R.string.err_something_wrong_title);

        // stays true when the error is not a known network failure
        boolean isUsableReply = true;
        ArrayList<String> stringList=new ArrayList<>();
        // A null or empty error counts as a failure too, with the generic title and the
        // connection-failed message.
        if(errorMessage==null || errorMessage.isEmpty()) {
            isUsableReply = false;
            errorTitle=context.getResources().getString(R.string.err_something_wrong);
            messageInternetError = context.getResources().getString(R.string.err_connection_failed);

        }else if (errorMessage.contains("java.net.ConnectException")) {
            isUsableReply = false;
            errorTitle=context.getResources().getString(R.string.err_no_connection);
            messageInternetError = context.getResources().getString(R.string.err_connection);

        } else if (errorMessage.contains("java.net.UnknownHostException")) {
            isUsableReply = false;
            errorTitle=context.getResources().getString(R.string.err_no_connection);
            messageInternetError = context.getResources().getString(R.string.err_connection);

        }else if (errorMessage.contains("java.net.SocketTimeoutException")) {
            isUsableReply = false;
            errorTitle=context.getResources().getString(R.string.err_time_out);
            messageInternetError = context.getResources().getString(R.string.err_time_out_message);

        }

        Log.d("initWorkManager","message"+messageInternetError);
        Log.d("initWorkManager","errorTitle"+errorTitle);

        if (!isUsableReply) {
            stringList.add(errorTitle);
            stringList.add(messageInternetError);
            if (isShowDialog) {
                if (isPositiveOnly) {
                    str_btn_negative = "";
                    str_btn_positive = context.getResources().getString(R.string.lbl_ok);
                }

                // Each shown dialog replaces the earlier reference, so dismissDialog closes only
                // the most recent one.
                dialogMessage = new DialogMessage(context, false, DialogMessage.ERROR_TYPE);
                dialogMessage.showDialog(errorTitle, messageInternetError, str_btn_positive, str_btn_negative,callback);
            }
        }

        return  stringList;
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public void dismissDialog() {
        if (dialogMessage != null) {
            dialogMessage.dismissDialog();
        }
    }

}
