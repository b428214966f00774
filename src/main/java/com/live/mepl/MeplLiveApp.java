package com.live.mepl;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;

import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.ui.models.CheckPrivateCallValidity.Data;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The application: opens the preferences, sets the app typefaces and keeps the state shared by the
 * home screen and the live room (private-call flags, remaining seconds, the running engine).
 */
public class MeplLiveApp extends Application {

    public static Typeface tfRegular;
    public static Typeface tfBold;
    public static RtcEngine globle_rtcEngine;

    // Private-call state: the call in progress, the one this user sent and the one received.
    // The call types are 1155 and 1166.
    public static boolean isPrivateCallInitiated;
    public static int privateCallType;
    public static boolean send_isPrivateCallInitiated;
    public static int send_mPrivateCallType;
    public static boolean receive_isPrivateCallInitiated;
    public static int receive_mPrivateCallType;
    public static String receive_PrivateCallImage;
    public static String opponentUserImage;
    public static boolean needToShowPrivateCallSummery;

    public boolean isBroadcaster;
    public boolean PrivateCallConnect;
    public String PrivateCallUserId;
    // Seconds left: the viewer's room time, the subscription time, and the broadcaster's time.
    public double RemainingSeconds;
    public double RemainingSubscriptionSec;
    public long RemainingSecondsBroadcaster;
    public List<String> arrBlockedUser = new ArrayList<>();

    private final ArrayList<VideoStatusData> gridUsers = new ArrayList<>();
    private Data privateValidityData;
    private ActiveUser privateCallActiveUser;
    private String connectedBroadcasterid;
    private boolean imInRoomOrCall;
    private boolean invitePrivateQuit;
    private boolean isRewardFinish;
    private String flowType;
    private long roomStartTime;
    private long privateTimeLapse;

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferencesKt.initPreferences(this);
        tfRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        tfBold = Typeface.create("sans-serif", Typeface.BOLD);

        // The guest trial alarm set by Features.setAlarm: the stored guest is marked expired.
        BroadcastReceiver guestTimeOver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ParamLogin user = AppPreferencesKt.getPrefUser();
                if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN() && user != null) {
                    user.setIsExpired(true);
                    AppPreferencesKt.setPrefUser(user);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Const.BROAD_GUEST_USER);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(guestTimeOver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(guestTimeOver, filter);
        }
    }

    /**
     * The users shown in the video grid, in grid order; the grid keeps this list filled.
     */
    public ArrayList<VideoStatusData> getGridUsers() {
        return gridUsers;
    }

    public Data getPrivateValidityData() {
        if (privateValidityData == null) {
            privateValidityData = new Data();
        }
        return privateValidityData;
    }

    public void setPrivateValidityData(Data privateValidityData) {
        this.privateValidityData = privateValidityData;
    }

    public ActiveUser getPrivateCallActiveUser() {
        return privateCallActiveUser;
    }

    public void setPrivateCallActiveUser(ActiveUser privateCallActiveUser) {
        this.privateCallActiveUser = privateCallActiveUser;
    }

    public String getConnectedBroadcasterid() {
        return connectedBroadcasterid;
    }

    public void setConnectedBroadcasterid(String connectedBroadcasterid) {
        this.connectedBroadcasterid = connectedBroadcasterid;
    }

    public void setImInRoomOrCall(boolean imInRoomOrCall) {
        this.imInRoomOrCall = imInRoomOrCall;
    }

    public boolean isInvitePrivateQuit() {
        return invitePrivateQuit;
    }

    public void setInvitePrivateQuit(boolean invitePrivateQuit) {
        this.invitePrivateQuit = invitePrivateQuit;
    }

    public void setIsRewardFinish(boolean isRewardFinish) {
        this.isRewardFinish = isRewardFinish;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public void setRoomStartTime(long roomStartTime) {
        this.roomStartTime = roomStartTime;
    }

    /**
     * Seconds since the room was entered (setRoomStartTime), 0 before that.
     */
    public long getRoomTimeLapse() {
        return roomStartTime == 0 ? 0 : TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - roomStartTime);
    }

    /**
     * Seconds spent in the current private call.
     */
    public long getPrivateTimeLapse() {
        return privateTimeLapse;
    }

    public void setPrivateTimeLapse(long privateTimeLapse) {
        this.privateTimeLapse = privateTimeLapse;
    }
}
