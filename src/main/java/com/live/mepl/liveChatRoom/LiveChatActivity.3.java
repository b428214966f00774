package com.live.mepl.liveChatRoom;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.live.mepl.R;
import com.live.mepl.adapter.chat.ChatAdapter;
import com.live.mepl.adapter.private_list.PrivateListAdapter;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.models.chat.DataChat;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.BadgeShower;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener, NetworkChangeReceiver.OnConnectionChangeListner {

    String tag = "LiveChatActivity";
    RecyclerView alr_rvChat;
    TypefaceTextView alr_tvCounter;
    TypefaceTextView alr_rvTimer;

    Features features;
    //RTM
    RtmClient rtmClient;
    RtmCallManager rtmCallManager;
    RtmChannel rtmChannel;

    ParamLogin selfUser;
    ParamLogin selectedBroadcater;

    RtcEngine rtcEngine;
    //Self Call Timer
    Handler selfTimer = new Handler();
    Handler oneMinuteHanller = new Handler();
    Handler second_15_Handler = new Handler();
    int selfCallTime = 0;


    private Handler myHandler;


    long timeInMillies = 0L;
    long timeSwap = 0L;
    long finalTime = 0L;
    private long startTime = 0L;

    public CountDownTimer timerPrivateCall = null;
    String roomName = "";

    private boolean fromHome = false;
    private String fromHomeUid = "";

    int currentUserRole;

    HashMap<String, ActiveUser> callActiveUsers;
    HashMap<String, ActiveUser> groupCallActiveUsers;


    ResultCallback<Void> rtmChannelJoinListner = new ResultCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            Log.e(tag, "rtmChannelJoinListner onSuccess");

            rtmCallManager = rtmClient.getRtmCallManager();
            rtmCallManager.setEventListener(rtmCallEventListener);


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleLayout(2);
                }
            });

            if (currentUserRole == 2 && !isPrivateCall()) {

                //Check if current rtm channel contain broadcaster
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                            @Override
                            public void onSuccess(List<RtmChannelMember> rtmChannelMemberList) {
                                if (rtmChannelMemberList != null) {
                                    boolean isBroadcasterPresent = false;
                                    for (int i = 0; i < rtmChannelMemberList.size(); i++) {
                                        Log.e(tag, "rtm memeber id:" + rtmChannelMemberList.get(i).getUserId());
                                        if (rtmChannelMemberList.get(i).getUserId().equals(selectedBroadcater.getId())) {
                                            isBroadcasterPresent = true;
                                        }
                                    }
                                    if (!isBroadcasterPresent) {
                                        Log.e(tag, "Broadcaster is not present");
                                        rtcEngine.leaveChannel();
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                Log.e(tag, "scscsc5");

                            }
                        });
                    }
                });

            }

            if (!AppPreferencesKt.get_USER_ID().equals(selectedBroadcater.getId())) {
                sendMessageToBroadacaterAboutSelfAsUserJoin();
            }

            if (currentUserRole != Constants.CLIENT_ROLE_BROADCASTER && !isPrivateCall()) {
                //This Block for Display user entry message for others

                final String message = selfUser.getDisplayName().replaceAll("\\s+", " ").trim() + " " + getString(R.string.msg_user_entry);

                Log.e(tag, "xx2");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendMessageToAllInChannel(message, 0, false);
                    }
                });


            }

            if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
                isPrivateCall();
            }

            displayJoinUserCount();

        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            Log.e(tag, "rtmChannelJoinListner onFailure");
        }
    };
    boolean isShowChat = false;
    List<DataChat> listChat = new ArrayList<>();
    private ChatAdapter mAdapter;
    PrivateListAdapter mAdapterPrivateList;
    protected BadgeShower badgePrivate;
    protected BadgeShower badgeGroup;
    private Boolean isAnimationStart = false;
    private ArrayList<DataChat> PendingAnim = new ArrayList<>();


    private Runnable updateTimerMethod = new Runnable() {
        public void run() {
            timeInMillies = SystemClock.uptimeMillis() - startTime;
            finalTime = timeSwap + timeInMillies;

            int seconds = (int) (finalTime / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            long milliSeconds = finalTime % 1000;
            if (isPrivateCall()) {
                alr_rvTimer.setText("" + String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds)
                );

            } else {
                alr_tvCounter.setText("" + String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds)
                );

            }

            myHandler.postDelayed(this, 0);
        }
    };

    //Group Invitation List
    protected List<String> listGroupInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listGroupInvitationUser = new ArrayList<>();

    //Private Invitation List
    protected List<String> listPrivateInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listPrivateInvitationUser = new ArrayList<>();


    ResultCallback<Void> rtmClientLoginCallBack = new ResultCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            Log.e(tag, "rtmClientLoginCallBack onSuccess");
            String channelName = roomName;
            Log.e(tag, "RTM channel name: " + channelName);
            rtmChannel = rtmClient.createChannel(channelName, rtmChannelListener);
            rtmChannel.join(rtmChannelJoinListner);

        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            Log.e(tag, "rtmClientLoginCallBack onFailure");


            Log.e(tag, "rtmClientLoginCallBack onFailure:" + errorInfo.getErrorDescription());
            Log.e(tag, "rtmClientLoginCallBack onFailure:" + errorInfo.getErrorCode());

        }
    };
    RtmChannelListener rtmChannelListener = new RtmChannelListener() {

        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
            Log.e(tag, "onMessageReceived rtmChannelListener");
            try {
                String data = rtmMessage.getText();
                JSONObject obj = new JSONObject(data);

                if (obj.has("KICKOUT_USER_BY_BROADCASTER")) {
                    if (currentUserRole != Constants.CLIENT_ROLE_BROADCASTER) {
                        final String kickOutuserData = obj.getString("KICKOUT_USER_BY_BROADCASTER");
                        Gson gson = new Gson();

                        ActiveUser bUser = gson.fromJson(kickOutuserData, ActiveUser.class);

                        if (bUser != null && bUser.UserId.equals(selfUser.getId())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callCloseClick();
                                }
                            });


                        }
                    }
                    return;


                } else if (obj.has("NEW_USER_JOIN_IN_PUBLIC_CALL")) {
                    final String newUserInfo = obj.getString("NEW_USER_JOIN_IN_PUBLIC_CALL");
                    Gson gson = new Gson();
                    final ActiveUser newUser = gson.fromJson(newUserInfo, ActiveUser.class);

                    if (newUser != null && !TextUtils.equals(newUser.UserId, selfUser.getId())) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int addedUserID = Integer.parseInt(newUser.UserId);
                                showJoinUserViewToCurrentUser(addedUserID);
                            }
                        });

                    }

                    if (!groupCallActiveUsers.containsKey(newUser.UserId)) {
                        groupCallActiveUsers.put(newUser.UserId, newUser);
                    }

                    return;

                } else if (obj.has("USER_LEFT_FROM_PUBLIC_CALL")) {
                    Log.e(tag, "onMessageReceived rtmChannelListener USER_LEFT_FROM_PUBLIC_CALL");
                    final String newUserInfo = obj.getString("USER_LEFT_FROM_PUBLIC_CALL");

                    if (!newUserInfo.equals(selfUser.getId())) {

                        removeRemoteUserView(newUserInfo);

                    } else {
                        switchUserRole(Constants.CLIENT_ROLE_AUDIENCE);

                        //Hide self preview
                        removeLocalViewForSelf();


                        //Hide camera button from broadcaster view
                        setVisibilityOfCameraButton(false);
                    }

                    try {
                        //Group Invitation List
                        listGroupInvitationAccount.remove(newUserInfo);

                        for (int i = 0; i < listGroupInvitationUser.size(); i++) {
                            if (listGroupInvitationUser.get(i).getAccount().equals(newUserInfo)) {
                                listGroupInvitationUser.remove(i);
                                break;
                            }
                        }

                        if (groupCallActiveUsers.containsKey(newUserInfo)) {
                            groupCallActiveUsers.remove(newUserInfo);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                badgeGroup.setBadge(listGroupInvitationUser.size());
                            }
                        });

                    } catch (Exception ignored) {
                    }

                    return;

                } else if (obj.has("MSG_ACTION")) {

                    String msgAction = obj.getString("MSG_ACTION");

                    Log.e(tag, "onMessageReceived rtmChannelListener: " + msgAction);
                    if (msgAction.equals("JOIN_IN_CALL")) {

                        //Add col user data in list
                        if (obj.has("User_ID")) {
                            ActiveUser user = new ActiveUser();

                            user.UserId = obj.getString("User_ID");

                            if (obj.has("UserTypeId")) {
                                user.UserTypeId = obj.getString("UserTypeId");
                            }
                            if (obj.has("IMEINo")) {
                                user.IMEINo = obj.getString("IMEINo");
                            }
                            if (obj.has("VersionNo")) {
                                user.VersionNo = obj.getString("VersionNo");
                            }

                            callActiveUsers.put(user.UserId, user);
                            listOnlineUser.add(user.UserId);

                            displayJoinUserCount();
                            sendPreJoinGroupCallMemberListToNewJoinUser(user);


                        }

                        return;
                    } else if (msgAction.equals("LEAVE_FROM_NORMAL_CALL")) {

                        //Remove user from list
                        if (obj.has("User_ID")) {

                            ActiveUser user = new ActiveUser();

                            user.UserId = obj.getString("User_ID");

                            if (obj.has("UserTypeId")) {
                                user.UserTypeId = obj.getString("UserTypeId");
                            }
                            if (obj.has("IMEINo")) {
                                user.IMEINo = obj.getString("IMEINo");
                            }
                            if (obj.has("VersionNo")) {
                                user.VersionNo = obj.getString("VersionNo");
                            }

                            if (callActiveUsers.containsKey(user.UserId)) {
                                callActiveUsers.remove(user.UserId);
                            }
                            if (listOnlineUser.contains(user.UserId)) {
                                listOnlineUser.remove(user.UserId);
                            }
                            displayJoinUserCount();

                            try {
                                removefromPrivaterequest(user.UserId);

                                //Group Invitation List
                                if (listGroupInvitationAccount.contains(user.UserId)) {
                                    listGroupInvitationAccount.remove(user.UserId);
                                }


                                for (int i = 0; i < listGroupInvitationUser.size(); i++) {
                                    if (listGroupInvitationUser.get(i).getAccount().equals(user.UserId)) {
                                        listGroupInvitationUser.remove(i);
                                        break;
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        badgeGroup.setBadge(listGroupInvitationUser.size());
                                    }
                                });

                            } catch (Exception ignored) {
                            }

                        }

                        return;

                    } else if (msgAction.equals("REMOVE_PRIVATE_REQUEST")) {

                        //Remove user from list
                        if (obj.has("User_ID")) {

                            final String id = obj.getString("User_ID");
                            try {
                                if (listPrivateInvitationAccount.contains(id)) {
                                    listPrivateInvitationAccount.remove(id);

                                }


                                for (int i = 0; i < listPrivateInvitationUser.size(); i++) {
                                    if (listPrivateInvitationUser.get(i).getAccount().equals(id)) {
                                        listPrivateInvitationUser.remove(i);
                                        break;
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        badgePrivate.setBadge(listPrivateInvitationAccount.size());
                                        mAdapterPrivateList.setUpdatesData(listPrivateInvitationUser, currentUserRole);//Refresh invite user list


                                    }
                                });

                            } catch (Exception ignored) {
                            }

                        }

                        return;

                    } else if (msgAction.equals("PRIVATE_CALL_END")) {
                        if (timerPrivateCall != null) {
                            timerPrivateCall.cancel();
                        }
                        endEveryResources();
                        return;
                    }
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            DataChat data_chat = gson.fromJson(data, DataChat.class);
                            Log.e(tag, "onMessageReceived: " + data);

                            if (data_chat.getType() != null && data_chat.getType().equals("TypeGift")) {
                                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(LiveChatActivity.this,
                                        R.animator.giftblinktext);
                                if (isAnimationStart) {
                                    PendingAnim.add(data_chat);

                                } else {

                                    ShowGiftAnim(data_chat, set, false);
                                }
                            }
                            if (data_chat.getChannelName() != null) {
                                if (data_chat.getChannelName().equals(roomName)) {
                                    listChat.add(0, data_chat);

                                    if (mAdapter == null) {
                                        showContent();
                                    } else {
                                        mAdapter.notifyItemInserted(0);
                                        mAdapter.notifyItemRangeChanged(1, mAdapter.getItemCount() - 1);
                                        alr_rvChat.scrollToPosition(0);
                                    }

                                }
                            }


                        } catch (Exception e) {
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberLeft(final RtmChannelMember rtmChannelMember) {
            final int uid = Integer.parseInt(rtmChannelMember.getUserId());
            if (uid != Integer.parseInt(selectedBroadcater.getId())) {
                if (rtmChannelMember.getChannelId().contains("_PRIVATE_")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(tag, "broadcaster_status11111111xx555");
                            callApiUserRoomAndCallHistory(String.valueOf(uid),
                                    AppPreferencesKt.getPrefUser().getBroadcasterId(),
                                    AppPreferencesKt.getPrefUser().getRoomId(), "2",
                                    "1", "1", false, features.getDeviceIMEI(), null);

                        }
                    });
                    endEveryResources();

                }

            }
        }
    };
    protected List<String> listOnlineUser = new ArrayList<>();

    public boolean isFromHome() {
        return fromHome;
    }

    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }

    public String getFromHomeUid() {
        return fromHomeUid;
    }

    public void setFromHomeUid(String fromHomeUid) {
        this.fromHomeUid = fromHomeUid;
    }

    private void switchUserRole(int clientRole) {
        rtcEngine.setClientRole(clientRole);
    }


    private void sendMessageToOtherUserThatNewUserJoinAsPublicCallMember(ActiveUser newUser) {

        Gson gson = new Gson();
        String userData = gson.toJson(newUser);


        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("NEW_USER_JOIN_IN_PUBLIC_CALL", userData);
        JSONObject holder = new JSONObject(userInfo);
        String jsonStr = holder.toString();
        RtmMessage rtmMessage = rtmClient.createMessage();
        rtmMessage.setText(jsonStr);

        SendMessageOptions sendMessageOptions = new SendMessageOptions();
        rtmChannel.sendMessage(rtmMessage, sendMessageOptions, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override

            public void onFailure(ErrorInfo errorInfo) {
            }

        });

    }


    private void sendMessageToUserThatBroadcasterKickoutHim(ActiveUser kickedOutUser) {

        Gson gson = new Gson();
        String userData = gson.toJson(kickedOutUser);


        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("KICKOUT_USER_BY_BROADCASTER", userData);
        JSONObject holder = new JSONObject(userInfo);
        String jsonStr = holder.toString();
        RtmMessage rtmMessage = rtmClient.createMessage();
        rtmMessage.setText(jsonStr);

        SendMessageOptions sendMessageOptions = new SendMessageOptions();
        rtmChannel.sendMessage(rtmMessage, sendMessageOptions, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override

            public void onFailure(ErrorInfo errorInfo) {
            }

        });

    }
}
