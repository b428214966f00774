/*
 * Prompts the user to update the app in one of two ways: a dialog that opens the app's store
 * listing, or an in-app flexible update driven by the Play Core AppUpdateManager. The store path
 * shows a DialogMessage and, on the positive button, opens a market URI, falling back to the web
 * details page. The in-app path creates the manager and registers a listener that forwards each
 * install status to the caller's AppUpdateListner. It then requests update info and starts the
 * flexible flow on the held activity with RC_APP_UPDATE. Both paths use the context and activity
 * passed to the constructor.
 */
package com.live.mepl.utils.utilsNew;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.live.mepl.R;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.utils.core.Const;

public class AppUpdatePopup {
    Context context;
    Activity activity;
    /**
     * Request code for startUpdateFlowForResult; the update flow's result comes back to the
     * activity's onActivityResult with this code.
     */
    static int RC_APP_UPDATE = 369;

    //Interface receives the install status of the update.
    public interface AppUpdateListner {
        /**
         * Receives the raw InstallState.installStatus() value on each install state change
         * reported after showAppUpdatePopupDefault registers its listener.
         */
        void onAppUpdateStatus(int result_code);
    }

    public AppUpdatePopup(Context _context, Activity _activity) {
        this.context = _context;
        this.activity = _activity;
    }

    /**
     * Null until showAppUpdatePopupDefault assigns it; that method's success callback reads it
     * from this field.
     */
    AppUpdateManager appUpdateManager;

    public void showAppUpdatePopup() {
    }

    public void showStoreUpdatePopup() {
        // Only the positive-button text is given and the callback acts only on
        // DIALOG_ACTION_POSITIVE, so any other result just closes the dialog.
        new DialogMessage(context,false, DialogMessage.NORMAL_TYPE).
                showDialog(context.getString(R.string.appUpdateTitle), context.getString(R.string.appUpdateContent), context.getString(R.string.updateNow), null, new CallbackMeplLiveDialog() {
                    @Override
                    public void dialogCallback(int result) {
                        if(result == Const.DIALOG_ACTION_POSITIVE) {
                            final String appPackageName = activity.getPackageName();
                            try {
                                // The market scheme opens the installed store app; if no activity
                                // can handle it, ActivityNotFoundException sends control to the
                                // web URL below.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
                });
    }

    public void showAppUpdatePopupDefault(AppUpdatePopup.AppUpdateListner appUpdateListner) {
        // Each call creates a new manager and registers its own listener.
        appUpdateManager = AppUpdateManagerFactory.create(this.context);
        appUpdateManager.registerListener(new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                Log.e("appUpdateManager",state.toString());
                appUpdateListner.onAppUpdateStatus(state.installStatus());
            }
        });

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                try {
                    Log.e("temptest","onSuccess try");
                    // FLEXIBLE lets the user keep using the app while the update downloads.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, RC_APP_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    Log.e("temptest","onSuccess catch");
                    Log.e("temptest","onSuccess catch: "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("temptest","addOnFailureListener");
                Log.e("temptest","addOnFailureListener: "+e.getMessage());
            }
        });
    }
}
