package com.live.mepl.liveChatRoom;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.models.DataCommon;
import com.live.mepl.models.DataLoginStatus;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.broadcaster.favourite.ParamBroadcastFavoruite;
import com.live.mepl.models.broadcaster_history.ParamBroadcasterHistory;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.models.chat.DataInviteRequest;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Screen for a live room session over RTC/RTM; any close path, onPause or network loss ends the
 * session and finishes it.
 */
public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener, NetworkChangeReceiver.OnConnectionChangeListner {

    RtmClient rtmClient;
    RtmChannel rtmChannel;
    RtcEngine rtcEngine;
    String tag = "LiveChatActivity";
    String roomName = "";
    int currentUserRole;
    ParamLogin selectedBroadcater;
    ParamLogin selfUser;
    SubscriptionAlertListener subscriptionAlertListener;
    HashMap<String, ActiveUser> callActiveUsers;
    HashMap<String, ActiveUser> groupCallActiveUsers;
    boolean isShowChat = false;
    DialogMessage dialogMessage;
    Handler selfTimer = new Handler();
    Handler oneMinuteHanller = new Handler();
    Handler second_15_Handler = new Handler();
    Runnable runnable;
    Runnable oneMinuteRunnable;
    Runnable second_15_Runnable;
    int selfCallTime = 0;
    TypefaceTextView alr_tvCounter;

    Features features;

    ImageView alr_ivClose, alr_btCamera;
    CheckBox alr_btLike;
    CircleImageView alr_ivBroadcaster;
    TypefaceTextView alr_rvBroadcasterName;


    public CountDownTimer timerPrivateCall = null;
    boolean isEndMethodCall = false;

    public interface BroadcasterHistoryListener {
        void broadcasterHistory();
    }


    /**
     * Sends an invite of the given type to one broadcaster as Gson JSON carrying app version, user
     * id and device IMEI.
     */
    void sendRequest_2(int typeInvite, String broadcaterIdForMsg) {
        Log.e("RemoveRequest", "Send Request 189-" + typeInvite);
        MeplLiveApp mepllive = (MeplLiveApp) getApplication();
        DataInviteRequest msg = new DataInviteRequest();
        msg.setVersion(features.getAppVersion());
        msg.setUserId(selfUser.getId());
        msg.setTypeInvite(typeInvite);
        msg.setImei(features.getDeviceIMEI());
        // Only type 1016 carries the private-call fields, read from MeplLiveApp static state at
        // send time.
        if (typeInvite == 1016) {
            msg.setPrivateCallJoinType(MeplLiveApp.send_mPrivateCallType);
            msg.setPrivateCall(MeplLiveApp.send_isPrivateCallInitiated);
        }

        String strMsg = new Gson().toJson(msg);
        sendInvitation(strMsg, broadcaterIdForMsg);
        // PrivateCallConnect follows the last invite sent: true only for 1016, false for any other
        // type, whatever the send outcome.
        if (typeInvite == 1016) {
            mepllive.PrivateCallConnect = true;
        } else {
            mepllive.PrivateCallConnect = false;
        }
    }

    private void displayBroadcaterData() {
        alr_rvBroadcasterName.setText(selectedBroadcater.getFirstName());
        String url = selectedBroadcater.getImageUrl();
        Picasso.get().
                load(url)
                .into(alr_ivBroadcaster);
    }


    /**
     * Elapsed-time counter that ticks once per second, e.g. selfCallTime 125 shows "02:05"; past
     * 99 minutes the minutes widen, e.g. 6000 shows "100:00".
     */
    private void selfCallTimeManage() {
        runnable = new Runnable() {
            @Override
            public void run() {
                selfCallTime++;
                int minutes = selfCallTime / 60;
                int seconds = selfCallTime % 60;
                String timeString = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                alr_tvCounter.setText(timeString);
                // Reposts itself until onPause or onNetworkConnectionOff removes the current
                // runnable.
                selfTimer.postDelayed(runnable, 1000);
            }
        };

        selfTimer.postDelayed(runnable, 1000);
    }


    /**
     * Role 1 reports once now and then every 60 s; for other roles the runnable keeps rescheduling
     * without sending anything.
     */
    void oneMinuteApiManager() {
        if (currentUserRole == 1) {
            Log.e(tag, "oneMinuteApiManager()  1");
            isPrivateCall();
            callOneMinuteAPI(selfUser.getBroadcasterId(),
                    true, roomName,
                    groupCallActiveUsers, callActiveUsers, new LiveChatActivity.BroadcasterHistoryListener() {
                        @Override
                        public void broadcasterHistory() {
                        }
                    });
        }
        oneMinuteRunnable = new Runnable() {
            @Override
            public void run() {
                if (currentUserRole == 1) {
                    Log.e(tag, "oneMinuteApiManager()  2");
                    callOneMinuteAPI(selfUser.getBroadcasterId(), true, roomName, groupCallActiveUsers, callActiveUsers, new LiveChatActivity.BroadcasterHistoryListener() {
                        @Override
                        public void broadcasterHistory() {
                        }
                    });
                }
                oneMinuteHanller.postDelayed(oneMinuteRunnable, 60000);
            }
        };
        oneMinuteHanller.postDelayed(oneMinuteRunnable, 60000);

    }

    /**
     * Builds and posts the room history report; both callers in this class pass a listener that
     * does nothing.
     */
    void callOneMinuteAPI(String broadcaterId, final boolean isStartTimeStamp, String roomId, HashMap<String, ActiveUser> inRoomUsers, HashMap<String, ActiveUser> callActiveUsers, final LiveChatActivity.BroadcasterHistoryListener broadcasterHistoryListener) {
        final MeplLiveApp mepllive = (MeplLiveApp) getApplication();
        String url = getResources().getString(R.string.api_broadcaster_history);
        String roomIdToshow = roomId;
        // Only the part before the marker is reported, e.g. "abc_PRIVATE_xyz" sends "abc".
        if (roomId.contains("_PRIVATE_")) {
            String[] removePrivateSTR = roomId.split("_PRIVATE_");
            roomIdToshow = removePrivateSTR[0];
        }
        ParamBroadcasterHistory p = new ParamBroadcasterHistory();
        p.setBroadcasterId(broadcaterId);
        p.setIsBroadcastStart(isStartTimeStamp);
        p.setRoomId(roomIdToshow);

        ArrayList<ActiveUser> userDetailArray = new ArrayList<ActiveUser>();
        if (inRoomUsers != null) {
            for (String key : inRoomUsers.keySet()) {
                // The "3" to "2" rewrite changes the map entries in place, so it persists in the
                // caller's map after this call.
                if (inRoomUsers.get(key).UserTypeId != null && inRoomUsers.get(key).UserTypeId.equals("3")) {
                    Log.e(tag, "in inRoomUsers.get(key).UserTypeId:" + inRoomUsers.get(key).UserTypeId);
                    inRoomUsers.get(key).UserTypeId = "2";
                }
                userDetailArray.add(inRoomUsers.get(key));
            }
            // In a private call the room list is sent empty, but the entries were still rewritten
            // above; a null map leaves room details unset.
            if (isPrivateCall()) {
                p.setUserRoomDetails(new ArrayList<ActiveUser>());
            } else {
                p.setUserRoomDetails(userDetailArray);
            }

        }
        ArrayList<ActiveUser> userDetailsArray = new ArrayList<ActiveUser>();
        if (callActiveUsers != null) {

            for (String key : callActiveUsers.keySet()) {
                userDetailsArray.add(callActiveUsers.get(key));
            }

            if (isPrivateCall()) {
                ActiveUser selBroadcaster = new ActiveUser();
                // With no call users in a private call, the user stored on the application is sent
                // instead.
                if (userDetailsArray.isEmpty()) {
                    ActiveUser callActiveUser = mepllive.getPrivateCallActiveUser();
                    if (callActiveUser != null) {
                        Log.e(tag, "has user in getCallActiveUser: " + mepllive.getPrivateCallActiveUser().UserId);
                        userDetailsArray.add(callActiveUser);
                    }
                }
            }
            // Clearing userName and rewriting the type act on the shared objects, including the
            // application's stored private-call user.
            for (ActiveUser activeUser : userDetailsArray) {
                if (activeUser.userName != null) {
                    activeUser.userName = null;
                }
                if (activeUser.UserTypeId != null && activeUser.UserTypeId.equals("3")) {
                    activeUser.UserTypeId = "2";
                }
            }
            p.setUserDetails(userDetailsArray);
        }
        // A missing or invalid IMEI or version is sent as an empty string rather than omitted.
        String imei = features.getDeviceIMEI();
        if (features.isValidString(imei)) {
            p.setiMEINo(features.getDeviceIMEI());
        } else {
            p.setiMEINo("");
        }
        String appVersion = features.getAppVersion();
        if (features.isValidString(appVersion)) {
            p.setVersionNo(appVersion);
        } else {
            p.setVersionNo("");
        }
        String param = new Gson().toJson(p);
        Log.e(tag, "oneMinute param: " + param);

        OnAsyncRequestComplete callback = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                Log.e(tag, "oneminute asyncResponse:" + response);
                try {
                    Log.e(tag, "callApiBroadcasterCallHistoryPvt asyncResponse called:" + response);

                    // The body is parsed only when the network check returns an empty list.
                    if (new DialogNetwork().isNetworkConnected(LiveChatActivity.this, false, response, null).size() == 0) {
                        DataLoginStatus result = new Gson().fromJson(response, DataLoginStatus.class);

                        StatusInfo si = result.getStatusInfo();

                        // Only status 64 triggers the listener; any parse error or null statusInfo
                        // is swallowed by the catch.
                        if (si.getStatusCode() != null && si.getStatusCode().intValue() == 64) {
                            if (broadcasterHistoryListener != null) {
                                broadcasterHistoryListener.broadcasterHistory();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // this is async request class to send request and get response to server
        AsyncRequest myAsyncTask = new AsyncRequest(this, this, param, callback);
        myAsyncTask.execute(url);

    }

    @Override
    public void onNetworkConnectionOff() {
        AppPreferencesKt.setThrashhold();
        // Setting the flag first makes a later endEveryResources do nothing, so
        // EndTimeofCallRoomUserBroadcaster is not called after a lost connection.
        isEndMethodCall = true;
        Const.ACTIVE_BROADCAST_ID = Const.DEFAULT_ID;
        selfTimer.removeCallbacks(runnable);
        oneMinuteHanller.removeCallbacks(oneMinuteRunnable);
        second_15_Handler.removeCallbacks(second_15_Runnable);
        // Each release has its own try so that one failing, for example on a null field, does not
        // skip the rest or the finish() call.
        try {
            rtmChannel.leave(null);
        } catch (Exception e) {

        }
        try {
            rtmClient.logout(null);
        } catch (Exception e) {

        }
        try {
            rtcEngine.leaveChannel();
            rtcEngine.removeHandler(rtcEngineEventHandler);
            rtcEngine = null;
            MeplLiveApp.globle_rtcEngine = null;
        } catch (Exception e) {

        }
        finish();
    }

    public void setSubscriptionAlertListener(Context context) {
        try {
            // If the context does not implement the interface, the previous listener stays in
            // place and the error is only logged.
            subscriptionAlertListener = (SubscriptionAlertListener) context;
        } catch (ClassCastException e) {
            Log.e(tag, e.toString());
        }
    }

    private void buttonClick() {
        alr_ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCloseClick();
            }
        });

        alr_btCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtcEngine.switchCamera();
            }
        });

        alr_btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest users get a restriction dialog and no request is sent.
                if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                    if (!isFinishing()) {
                        DialogMessage dg = new DialogMessage(LiveChatActivity.this, false, 1);
                        String titleText = getString(R.string.ttl_error);
                        String messageText = getString(R.string.txt_restricted_app);
                        dg.showDialog(titleText,
                                messageText,
                                null, null, null);
                    }
                } else {
                    if (selectedBroadcater != null) {
                        // The local favourite flag is set as "true" or "false" before the server
                        // answers.
                        selectedBroadcater.setIsFavourite(String.valueOf(alr_btLike.isChecked()));
                        callApiFavBroadcaster(alr_btLike.isChecked(), selectedBroadcater);
                    }
                }
            }
        });
    }

    private void callCloseClick() {
        Log.e(tag, "callCloseClick");
        // A private call takes priority over role; role 2 announces its leave only when its own id
        // is absent from groupCallActiveUsers.
        if (isPrivateCall()) {
            finishPrivateCall();
        } else if (currentUserRole == 2) {
            if (!groupCallActiveUsers.containsKey(AppPreferencesKt.get_USER_ID())) {
                sendMessageAboutLeaveToAllFromNormalCall();
            } else {
                endEveryResources();
            }
        } else {
            endEveryResources();
        }

    }

    private void sendMessageAboutLeaveToAllFromNormalCall() {
        RtmMessage message = rtmClient.createMessage();
        HashMap<String, String> msgHash = new HashMap<String, String>();
        msgHash.put("MSG_ACTION", "LEAVE_FROM_NORMAL_CALL");
        msgHash.put("User_ID", selfUser.getId());
        msgHash.put("UserTypeId", "" + selfUser.getUserTypeId());
        String imei = features.getDeviceIMEI();
        if (features.isValidString(imei)) {
            msgHash.put("IMEINo", imei);
        } else {
            msgHash.put("IMEINo", "");
        }
        String appVersion = features.getAppVersion();
        if (features.isValidString(appVersion)) {
            msgHash.put("VersionNo", appVersion);
        } else {
            msgHash.put("VersionNo", "");
        }
        JSONObject jsobj = new JSONObject(msgHash);
        String jsondata = jsobj.toString();

        message.setText(jsondata);
        SendMessageOptions mo = new SendMessageOptions();
        Log.e(tag, "sendMessage ddddsssxx");

        // Teardown waits for the send to finish, success or failure, so the leave message goes out
        // before the channel is left.
        if (rtmChannel != null) {
            rtmChannel.sendMessage(message, mo, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e(tag, "sendMessage sucexxx");
                    endEveryResources();
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.e(tag, "sendMessage fffxxxxx");
                    endEveryResources();
                }
            });
        } else {
            endEveryResources();
        }
    }

    private void callApiFavBroadcaster(final boolean isFavourite, final ParamLogin dataBroadcaster) {
        String url = getResources().getString(R.string.api_broadcaster_favourite_toggle);
        ParamBroadcastFavoruite p = new ParamBroadcastFavoruite();
        try {
            // A non-numeric user id leaves AppUserId unset, and the request is still sent.
            p.setAppUserId(Integer.valueOf(selfUser.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        p.setBrodcaterId(dataBroadcaster.getId());
        p.setIsFavourite(isFavourite);
        String param = new Gson().toJson(p);

        OnAsyncRequestComplete callback = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                if (dialogMessage != null) {
                    dialogMessage.dismissDialog();
                }
                try {
                    if (new DialogNetwork().isNetworkConnected(LiveChatActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int id) {
                            // Id 1 retries the same request, id 4 leaves the dialog open, and any
                            // other id dismisses it.
                            if (id == 1) {
                                callApiFavBroadcaster(isFavourite, dataBroadcaster);
                            } else if (id != 4) {
                                dialogMessage.dismissDialog();
                            }
                        }
                    }).size() == 0) {
                        DataCommon result = new Gson().fromJson(response, DataCommon.class);

                        StatusInfo statusInfo = result.getStatusInfo();
                        // A null status code fails on unboxing and ends in the catch below.
                        int status = statusInfo.getStatusCode();
                        // Statuses 23 and 24 both only mark data for refresh; any other status
                        // shows the server's message.
                        if (status == 23) {
                            Const.IS_REFRESH = true;
                        } else if (status == 24) {
                            Const.IS_REFRESH = true;
                        } else {
                            if (!isFinishing()) {
                                String titleText = getResources().getString(R.string.err_something_wrong_title);
                                DialogMessage dg = new DialogMessage(LiveChatActivity.this, false, 1);
                                dg.showDialog(titleText,
                                        statusInfo.getMessage(),
                                        null, null, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // this is async request class to send request and get response to server
        AsyncRequest myAsyncTask = new AsyncRequest(this, this, param, callback);
        myAsyncTask.execute(url);
    }

    private void iniRtcAndRtm() {
        iniAgoraRtc();
    }

    @Override
    public void onBackPressed() {
        Log.e(tag, "onBackPressed");
        // Back first closes an open chat panel and ends the call only on the next press.
        if (isShowChat) {
            toggleChat();
        } else {
            callCloseClick();
        }
    }

    /**
     * Leaves RTM, then the RTC channel on the UI thread, and then either finishes or opens the
     * next screen.
     */
    private void endRtcCall(boolean isStartPromotionalCall, Boolean isShowAnimation, Intent intent) {
        if (dialogMessage != null) {
            if (dialogMessage.isShowing()) {
                dialogMessage.dismissDialog();
            }
        }
        try {
            // Role 1 and private calls log out of RTM directly; others first announce their exit
            // to the channel.
            if (currentUserRole == 1 || isPrivateCall()) {
                rtmLogout();
            } else {
                sendEndLeaveMessageThenCallend();
            }
        } catch (Exception e) {
            Log.e(tag, "exxe: " + e.getMessage());
        }
        Log.e(tag, "endRtcCall");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rtcEngine != null) {
                        //stop current stream
                        if (rtcEngine.leaveChannel() == 0) {
                            if (isStartPromotionalCall && intent != null) {
                                // With animation, the target intent rides as the "Intent" extra to
                                // SwitchingCallActivity instead of being started directly.
                                if (isShowAnimation) {
                                    Intent toSwitchingCallActivity = new Intent(LiveChatActivity.this, SwitchingCallActivity.class);
                                    toSwitchingCallActivity.putExtra("Intent", intent);
                                    startActivity(toSwitchingCallActivity);
                                    LiveChatActivity.this.finish();
                                } else {
                                    startActivity(intent);
                                    LiveChatActivity.this.finish();
                                }
                            } else {
                                finish();
                            }
                        }
                    }
                    rtcEngine.removeHandler(rtcEngineEventHandler);
                    rtcEngine = null;
                    MeplLiveApp.globle_rtcEngine = null;
                } catch (Exception e) {
                    Log.e(tag, "end error: " + e.getMessage());
                }
            }
        });
    }

    private void sendEndLeaveMessageThenCallend() {
        // Runs of whitespace in the display name collapse to one space and the ends are trimmed,
        // e.g. "  Ann   Lee " becomes "Ann Lee".
        sendMessageToAllInChannel(selfUser.getDisplayName().replaceAll("\\s+", " ").trim() + " " + getString(R.string.msg_user_exit), 0, true);
    }

    @Override
    protected void onPause() {
        Log.e(tag, "onPause");
        //timer close
        if (timerPrivateCall != null) {
            timerPrivateCall.cancel();
        }
        AppPreferencesKt.setThrashhold();
        Const.ACTIVE_BROADCAST_ID = Const.DEFAULT_ID;
        selfTimer.removeCallbacks(runnable);
        oneMinuteHanller.removeCallbacks(oneMinuteRunnable);
        second_15_Handler.removeCallbacks(second_15_Runnable);
        // Pausing the screen always ends the session, so leaving it for any reason ends the call.
        endEveryResources();
        super.onPause();
    }

    private void endEveryResources() {
        // Guards against repeated teardown: close, back, leave-message callbacks and onPause can
        // all get here, but only the first call runs.
        if (!isEndMethodCall) {
            isEndMethodCall = true;
            EndTimeofCallRoomUserBroadcaster();
        }
    }


}
