/*
 * Reports the stored user's online status to the server and acts on the reply.
 * callApiOnlineStatsUpdate builds a ParamUpdateLoginStatus from the stored user, the shared
 * broadcast id and the device IMEI, serializes it with Gson and sends it through AsyncRequest. The
 * callback reads statusInfo. On codes 75 or 68 it navigates back, then after two seconds logs out
 * and ends the app. On 55 it updates the broadcaster flag on MeplLiveApp and the stored expiry
 * flag, and may notify the SubscriptionAlertListener. On 53 or 66 it logs out, and on any other
 * code it shows the server message in a dialog.
 */
package com.live.mepl.utils.utilsNew;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.liveChatRoom.LiveChatActivity;
import com.live.mepl.login.LoginActivity;
import com.live.mepl.models.DataGuestLoginStatus;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.ResponseGuestLoginStaus;
import com.live.mepl.models.UpdateLoginStatus.ParamUpdateLoginStatus;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;

import java.util.ArrayList;

public class UpdateUserOnlineStatus {

    Context context;
    Activity activity;
    Features features;
    /**
     * Told through BlockedUser when the server marks the user blocked by the broadcaster, and
     * through subscriptionAlert when the account is inactive or an expired subscription has no
     * call duration left.
     */
    SubscriptionAlertListener subscriptionAlertListener;

    public UpdateUserOnlineStatus(Context _context, Activity _activity, SubscriptionAlertListener _subscriptionAlertListener) {
        this.context = _context;
        this.activity = _activity;
        this.subscriptionAlertListener = _subscriptionAlertListener;
        features = new Features(this.context);
    }


    public void callApiOnlineStatsUpdate() {
        // A finishing activity gets no request at all, which also keeps the callback from touching
        // a closing screen.
        if (this.activity.isFinishing()) {
            return;
        }

        final String apiName = context.getResources().getString(R.string.api_update_online_status);
        // Replaces a null id in the shared static with the default, so the payload never carries a
        // null broadcaster id; the change is visible to every other user of Const.
        if (Const.ACTIVE_BROADCAST_ID == null) {
            Const.ACTIVE_BROADCAST_ID = Const.DEFAULT_ID;
        }
        // The callback is built either way, but the request is sent only when this stored user is
        // non-null.
        final ParamLogin paramLogin = AppPreferencesKt.getPrefUser();
        ParamUpdateLoginStatus paramsUpdateLoginStatus = new ParamUpdateLoginStatus();
        if (paramLogin != null) {
            // Concatenating with "" turns a null guest id into "null", and stripping non-digits
            // then leaves "". For example, "G-1042" becomes "1042".
            paramsUpdateLoginStatus.setGuestId(("" + paramLogin.getGuestId()).replaceAll("[^0-9]", ""));
            paramsUpdateLoginStatus.setId(paramLogin.getId());
            paramsUpdateLoginStatus.setActiveBroadcasterId(Const.ACTIVE_BROADCAST_ID);
            paramsUpdateLoginStatus.setActiveBroadcasterUserId(((MeplLiveApp) this.activity.getApplication()).getConnectedBroadcasterid());
            paramsUpdateLoginStatus.setCurrentUserId(paramLogin.getId());
            paramsUpdateLoginStatus.setCurrentUserIMEINo(features.getDeviceIMEI());
        }

        Log.d("asyncResponseCalling", " PARAM : asyncResponse response CONVERSATION_TYPE : " + Const.CONVERSATION_TYPE + " paramLogin : " + paramLogin);

        final String param_online_status = new Gson().toJson(paramsUpdateLoginStatus);
        Log.e("param_online_status1", param_online_status);
        OnAsyncRequestComplete callback = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                Log.e("param_online_status2", "response: " + response);
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = null;
                JsonObject jsonObject = null;

                try {
                    // A body that fails to parse, or that is not a JSON object, throws here; the
                    // catch leaves jsonObject null, so the check below drops the reply.
                    jsonElement = jsonParser.parse(response).getAsJsonObject();
                    jsonObject = jsonElement != null ? (JsonObject) jsonElement : (JsonObject) null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject == null || !jsonObject.has("statusInfo"))
                    return;

                JsonElement jsonElementExpire = jsonObject.get("statusInfo");
                JsonObject jsonObjectExpire = jsonElementExpire != null ? (JsonObject) jsonElementExpire.getAsJsonObject() : (JsonObject) new JsonObject();
                // Both statusCode and message must be present; if either is missing, the reply is
                // ignored.
                if (jsonObjectExpire.get("statusCode") != null && jsonObjectExpire.get("message") != null) {
                    final int statusCode = jsonObjectExpire.get("statusCode").getAsInt();
                    String message = jsonObjectExpire.get("message").getAsString();
                    message = message == null ? "" : message;
                    //token expire responses 75 and 68
                    if (statusCode != 75 && statusCode != 68) {
                        try {
                            Log.d("asyncResponseCalling", "asyncResponse response : " + response);
                            // The reply is handled further only when this call returns an empty
                            // message list.
                            final ArrayList<String> messageListMain = new DialogNetwork().isNetworkConnected(context,true, response, null);
                            if (messageListMain.size() == 0) {
                                // The same reply is parsed again into the typed model to read its
                                // status code and data.
                                ResponseGuestLoginStaus responseStatusCodeLogin = new Gson().fromJson(response, ResponseGuestLoginStaus.class);
                                int statusCodeApi = responseStatusCodeLogin.getStatusInfo().getStatusCode();

                                if (statusCodeApi == 55) {
                                    DataGuestLoginStatus dataLogin = responseStatusCodeLogin.getData();
                                    MeplLiveApp meplLiveApp = (MeplLiveApp) activity.getApplicationContext();
                                    // The Boolean getters are unboxed by == comparisons, so a null
                                    // value throws and lands in the catch below, which skips the
                                    // rest of this handling.
                                    if (dataLogin.getApprovedBroadcasterByAdmin() == true) {
                                        meplLiveApp.isBroadcaster = true;
                                    } else {
                                        dataLogin.setApprovedBroadcasterByAdmin(false);
                                        meplLiveApp.isBroadcaster = false;
                                    }

                                    // An active, unexpired user is reported as blocked if the
                                    // broadcaster blocked them; otherwise the stored user's expiry
                                    // flag is refreshed.
                                    if (dataLogin.getIsActive() == true) {
                                        if (dataLogin.getIsExpired() == false) {

                                            if(dataLogin.getBlockByBroadcaster() == true){
                                                subscriptionAlertListener.BlockedUser();
                                            }
                                            else {
                                                ParamLogin userDetails_1 = AppPreferencesKt.getPrefUser();
                                                userDetails_1.setIsExpired(dataLogin.getIsExpired());
                                                // The user is saved back only when the stored record
                                                // has a non-empty id.
                                                if (userDetails_1 != null && userDetails_1.getId() != null && !userDetails_1.getId().isEmpty() && userDetails_1.getId().length() > 0) {
                                                    AppPreferencesKt.setPrefUser(userDetails_1);
                                                }
                                                Log.e("isExpiredUser", "line no" +AppPreferencesKt.getPrefUser().getIsExpired());
                                            }
                                        } else {
                                            // Expired guest logins are skipped; only a regular
                                            // login has its expiry stored and may trigger alerts.
                                            if (!AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                                                ParamLogin userDetails_1 = AppPreferencesKt.getPrefUser();
                                                userDetails_1.setIsExpired(dataLogin.getIsExpired());
                                                if (userDetails_1 != null && userDetails_1.getId() != null && !userDetails_1.getId().isEmpty() && userDetails_1.getId().length() > 0) {
                                                    AppPreferencesKt.setPrefUser(userDetails_1);
                                                }
                                                // Alerts for an expired user are raised only while
                                                // the activity is a LiveChatActivity and the stored
                                                // flag is true.
                                                if (isBroadCasterView() && AppPreferencesKt.getPrefUser().getIsExpired() != null && AppPreferencesKt.getPrefUser().getIsExpired()) {
                                                    Log.e("isExpiredUser", "line no 396");
                                                    if (dataLogin.getBlockByBroadcaster() == true) {
                                                        subscriptionAlertListener.BlockedUser();
                                                    } else if(subscriptionAlertListener != null && meplLiveApp.getPrivateValidityData().getCallDuration() < 1){
                                                        subscriptionAlertListener.subscriptionAlert();
                                                        Log.e("isExpiredUser", "line no 389");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // An inactive account is alerted and logged out, unless
                                        // the current screen is already LoginActivity.
                                        if (!isLoginScreen()) {
                                            Log.e("isExpiredUser", "line no 417");
                                            if (subscriptionAlertListener != null) {
                                                subscriptionAlertListener.subscriptionAlert();
                                            }
                                            String guestId = "" + dataLogin.getGuestId();
                                            guestId = guestId.replaceAll("[^0-9]", "");
                                            logoutUser();
                                        }
                                    }
                                } else if (statusCodeApi == 53) {
                                    logoutUser();
                                } else if (statusCodeApi == 66) {
                                    logoutUser();
                                } else {
                                    // Any other code shows the server's message in a dialog, but
                                    // only if the activity is not finishing.
                                    if (!activity.isFinishing()) {
                                        new DialogMessage(context,false, 2).
                                                showDialog(null, responseStatusCodeLogin.getStatusInfo().getMessage(), null, null, null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("JsonSyntaxException", "line no 417 : " + e.toString());
                            e.printStackTrace();
                        }
                    } else {


                        MeplLiveApp meplLiveApp = (MeplLiveApp) activity.getApplication();
                        Log.d("TokenExpireonBack", "15000 Token Expire called onBackPressed");

                        // Navigates back first, then waits 2000 ms before logging out and showing
                        // the alert, so the back navigation runs before the app restarts at
                        // splash.
                        activity.onBackPressed();
                        // The message variable is reassigned above, so the anonymous Runnable gets
                        // this single-assignment copy.
                        String finalMessage = message;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                logoutUser();
                                showAuthenticateAlert(finalMessage);
                            }
                        }, 2000);
                    }
                }
            }
        };
        // With no stored user, the serialized parameters are discarded and nothing is sent.
        if (paramLogin != null) {
            Log.e("apiname", apiName);
        // AsyncRequest receives the JSON body and the callback, and the API name is passed to
        // execute.
        AsyncRequest asyncRequest = new AsyncRequest(this.activity, this.context, param_online_status, callback);
        asyncRequest.execute(apiName);
    }
    }

    /**
     * True only when the held activity is a LiveChatActivity, which gates the subscription alert
     * for expired users.
     */
    private boolean isBroadCasterView() {
        if (activity instanceof LiveChatActivity) {
            return true;
        }
        return false;
    }

    private boolean isLoginScreen() {
        if (activity instanceof LoginActivity) {
            return true;
        }
        return false;
    }

    /**
     * A new LogoutUser is built on each call, using this object's context and activity.
     */
    private void logoutUser() {
        LogoutUser logoutUser = new LogoutUser(context, activity);
        logoutUser.logout();

    }

    private void showAuthenticateAlert(String message) {
        // activity is declared as Activity, so this check passes whenever it is non-null; a null
        // activity skips the whole alert.
        if (activity instanceof Activity) {
            Activity appActivtity = activity;
            Toast.makeText(context, R.string.err_authenticate_msg, Toast.LENGTH_LONG).show();
            // finishAndRemoveTask exists from Lollipop on; older versions finish the affinity
            // through ActivityCompat.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                appActivtity.finishAndRemoveTask();
            } else {
                ActivityCompat.finishAffinity((Activity) appActivtity);
            }
            // Terminates the process right after the toast and task finish, so no code runs after
            // this call.
            System.exit(0);
        }


    }






}
