package com.live.mepl.liveChatRoom;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.adapter.chat.ChatAdapter;
import com.live.mepl.adapter.private_invitation.PrivateInvitiationAdapter;
import com.live.mepl.adapter.private_list.PrivateListAdapter;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.dialogs.UserDetailDialog;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.blockuser.ParamBlockUser;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.models.chat.DataChat;
import com.live.mepl.models.chat.DataInviteResult;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.models.user_room_call_history.ParamUserRoomCallHistory;
import com.live.mepl.models.user_room_call_history.ResponseUserRoomCallHistory;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Live chat room screen. It handles chat taps, user blocking, group and private invitations, and
 * the room and call history reports.
 */
public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener, NetworkChangeReceiver.OnConnectionChangeListner {
    /*Signalling Components*/
    RtmClient rtmClient;
    RtmChannel rtmChannel;
    RtmCallManager rtmCallManager;
    /**
     * Role 1 is the broadcaster, the only role that can open the user dialog from chat.
     */
    int currentUserRole;
    ParamLogin selectedBroadcater;
    /*Components*/
    CheckBox alr_btLike;
    ParamLogin selfUser;
    private Dialog mBottomSheetGroup;
    private Dialog mBottomSheepPrivate;
    private ChatAdapter mAdapter;
    private View viewPrivateInvitation;
    private PrivateInvitiationAdapter mAdapterPrivate;
    RecyclerView rvPrivateInvitation;

    /**
     * This is set when a switch to a private call starts.
     */
    boolean isPrivateCallGoingtoStart = false;
    public CountDownTimer timerPrivateCall = null;
    RecyclerView alr_rvChat;
    LinearLayoutManager rvChatLayoutManager;
    protected CallbackClickListner chatRvListener;
    String tag = "LiveChatActivity";
    String roomName = "";
    DialogMessage dialogMessage;
    Features features;
    protected List<String> listOnlineUser = new ArrayList<>();
    List<DataChat> listChat = new ArrayList<>();
    HashMap<String, ActiveUser> groupCallActiveUsers;
    protected List<String> listGroupInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listGroupInvitationUser = new ArrayList<>();
    protected List<DataInviteUser> listPrivateInvitationUser = new ArrayList<>();

    PrivateListAdapter mAdapterPrivateList;

    public interface BroadcasterHistoryListener {
        void broadcasterHistory();
    }

    public interface UserCallAndRoomHistoryListener {
        void userHistory();
    }

    interface OnFramPartDoubleTap {
        void onDoubleTap(int p0);
    }

    public void onClickClose(View view) {
    }

    public void CallApiBlockUser(String userid, String imeino, int pos) {
        String url = getString(R.string.api_block_user);
        // Null ids are sent as empty strings, so the JSON body always contains the fields.
        String blockedUserId = userid == null ? "" : userid;
        String broadcaster_id = AppPreferencesKt.getPrefUser().getId();
        if (broadcaster_id == null) broadcaster_id = "";
        String blockedImeiNo = imeino == null ? "" : imeino;
        ParamBlockUser paramLogin = new ParamBlockUser();
        paramLogin.setUserid(blockedUserId);
        paramLogin.setImei_no(blockedImeiNo);
        paramLogin.setBroadcaster_id(broadcaster_id);
        // The value "300" is always sent to setBlock_mints, whatever the caller wants.
        paramLogin.setBlock_mints("300");
        Gson gson = new Gson();
        final String userblock = gson.toJson(paramLogin);
        OnAsyncRequestComplete processFinish = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String result) {
                try {
                    DialogNetwork dialogNetwork = new DialogNetwork();
                    // An empty StatusInfo list from isNetworkConnected is treated as success. When
                    // the dialog reports 1, the whole block request is retried with the same
                    // arguments.
                    List<StatusInfo> statusInfoList = dialogNetwork.isNetworkConnected(LiveChatActivity.this, true, result, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int from) {
                            if (from == 1)
                                CallApiBlockUser(userid, imeino, pos);
                        }
                    });
                    if (statusInfoList.size() == 0) {
                        DialogMessage dialogMessage = new DialogMessage(LiveChatActivity.this, false, 1);
                        dialogMessage.showDialog(null, "User blocked successfully.", null, null, null);
                        // A pos of -1 means the block did not come from an invitation row, as with
                        // the chat-click path below, so no list entry is updated.
                        if (pos != -1) {
                            if (listGroupInvitationUser.size() > 0)
                                listGroupInvitationUser.get(pos).setStatusBroadcasting(true);
                            if (listPrivateInvitationUser.size() > 0) {
                                listPrivateInvitationUser.get(pos).setStatusBroadcasting(true);
                                String blockedAccount = listPrivateInvitationUser.get(pos).getAccount();
                                ((MeplLiveApp) getApplication()).arrBlockedUser.add(blockedAccount);
                            }
                        }
                        // The kick message is sent only after the server has confirmed the block.
                        KickBlockedUser(userid, imeino);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        AsyncRequest asyncRequest = new AsyncRequest(this, LiveChatActivity.this, userblock, processFinish);
        asyncRequest.execute(url);
    }

    /**
     * Only the user id and IMEI identify the user being kicked. The name and type are sent blank.
     */
    private void KickBlockedUser(String userid, String imeino) {
        ActiveUser oActiveUser = new ActiveUser();
        oActiveUser.userName = "";
        oActiveUser.UserTypeId = "";
        oActiveUser.UserId = userid;
        oActiveUser.IMEINo = imeino;
        sendMessageToUserThatBroadcasterKickoutHim(oActiveUser);
    }

    /*User room and call history Api Call*/
    void callApiUserRoomAndCallHistory(String userId, String broadcaster_id, String RoomId, String actionType, String conversationId, String conversationTypeId, boolean isCallingStartTime, String imei_no, UserCallAndRoomHistoryListener userHistoryListener ) {
        Log.e(tag, "callApiUserRoomAndCallHistory");
        // A missing broadcaster or room id falls back to the selected broadcaster.
        // selectedBroadcater must therefore be set before this is called with empty values.
        if(broadcaster_id==null || broadcaster_id.isEmpty())
            broadcaster_id = selectedBroadcater.getBroadcasterId();
        if(RoomId==null || RoomId.isEmpty())
            RoomId = selectedBroadcater.getRoomId();

        MeplLiveApp app = (MeplLiveApp) getApplication();
        //-- for decide its guest or user
        String userTypeId;

        // The type is "1" (guest) when the guest-login preference is set or the id contains
        // "Guest". Otherwise it is "2".
        if(AppPreferencesKt.getPREF_USER_GUEST_LOGIN()||(userId != null && userId.contains("Guest")))
            userTypeId = "1";
        else userTypeId = "2";



        Log.d("InternetConnectionLost", "doWork Manager apis : ");

        if (userId == null || userId.isEmpty()) {

        }

        // Only the digits of the user id are sent. For example, "Guest123" becomes "123". A null
        // or empty id is passed through unchanged, because replaceAll on null would throw.
        String userIdTemp = (userId == null || userId.isEmpty())? userId  : userId.replaceAll("[^0-9]", "");

        String url = getResources().getString(R.string.api_user_room_call_history);
        ParamUserRoomCallHistory paramBroadcasterActive = new ParamUserRoomCallHistory();

        paramBroadcasterActive.setBroadcasterId(broadcaster_id);
        paramBroadcasterActive.setUserId(userIdTemp);

        // Private channel names are built as roomName + "_PRIVATE_" + userId (see
        // startWithNewPrivateCall), so keeping the part before the marker reports the base room.
        // For example, "room7_PRIVATE_42" becomes "room7".
        if (RoomId.contains("_PRIVATE_")) {
            String[] splitroomArray = RoomId.split("_PRIVATE_");
            RoomId = splitroomArray[0];
        }
        paramBroadcasterActive.setRoomId(RoomId);

        paramBroadcasterActive.setActionType(actionType);
        paramBroadcasterActive.setCallId(conversationId);
        paramBroadcasterActive.setConversationTypeId(conversationTypeId);
        paramBroadcasterActive.setIsStartTime(isCallingStartTime);
        paramBroadcasterActive.setUserTypeId(userTypeId);
        paramBroadcasterActive.setiMEINo(imei_no);

        String appVersion = features.getAppVersion();
        if (features.isValidString(appVersion))
            paramBroadcasterActive.setVersionNo(appVersion);
        else paramBroadcasterActive.setVersionNo("");


        // Flow type 2 means the screen was opened from home with a non-empty uid. Otherwise it is
        // 1. The value is also stored on the application object.
        if (isFromHome() && !getFromHomeUid().isEmpty()) {
            app.setFlowType("2");
            paramBroadcasterActive.setFlowType(2);
        } else {
            app.setFlowType("1");
            paramBroadcasterActive.setFlowType(1);
        }

        // The private lapse is clamped so a negative value is never reported.
        long privateTimeStamp = app.getPrivateTimeLapse() - 0;
        privateTimeStamp = privateTimeStamp > 0 ? privateTimeStamp : 0;

        if (isPrivateCall()) paramBroadcasterActive.setPrivateCallDuration(privateTimeStamp);
        else paramBroadcasterActive.setPrivateCallDuration(0);

        long roomDuration = app.getRoomTimeLapse();
        roomDuration = roomDuration > 0 ? roomDuration : 0;
        Log.d(tag, "doWork Manager apis timlapse :" + privateTimeStamp + " privateLapse : " + (roomDuration - privateTimeStamp));

        Log.d(tag, "doWork Manager apis : roomDuration : " + roomDuration);
        // The room duration sent excludes time spent in the private call and is clamped at zero.
        // For example, a room lapse of 600 with a private lapse of 200 reports 400, and a private
        // lapse above the room lapse reports 0.
        if (isPrivateCall())
            paramBroadcasterActive.setRoomDuration(roomDuration - privateTimeStamp > 0 ? roomDuration - privateTimeStamp : 0);
        else paramBroadcasterActive.setRoomDuration(roomDuration);



        if (AppPreferencesKt.getPrefUser()!= null) {
            if (AppPreferencesKt.getPrefUser().getId() != null && AppPreferencesKt.getPrefUser().getId().length() > 0) {
            }
            if (AppPreferencesKt.getPrefUser().getGuestId() != null && AppPreferencesKt.getPrefUser().getGuestId().length() > 0) {
            }
            if (AppPreferencesKt.getPrefUser().getBroadcasterId() != null && AppPreferencesKt.getPrefUser().getBroadcasterId().length() > 0) {
            }
        }


        try {
            features.getDeviceIMEI();
        } catch (Exception c) {
            c.printStackTrace();
        }
        try {
            features.getDeviceId();
        } catch (Exception c) {
            c.printStackTrace();
        }
        try {
            features.getAppVersion();
        } catch (Exception c) {
            c.printStackTrace();
        }


        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if (wm != null) {
                Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("callApiUserRoomAndCallHistory", "WifiManager UserId: " + userIdTemp);


        Log.d("InternetConnectionLost", "doWork Manager apis : apiPending");
        Gson gson = new Gson();
        String broadcaster_status = gson.toJson(paramBroadcasterActive);
        Log.e(tag, "broadcaster_status11111111: " + broadcaster_status);
        // The request is created and executed on the UI thread, whatever thread this method is
        // called from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnAsyncRequestComplete processFinish = new OnAsyncRequestComplete() {
                    @Override
                    public void asyncResponse(String result) {
                        try {
                            try {
                                Log.d("InternetConnectionLost", "doWork Manager apis : asyncResponse");

                                Log.e(tag, "broadcaster_status InvalidBroadCaster " + result);
                                DialogNetwork dialogNetwork = new DialogNetwork();

                                List<StatusInfo> statusInfoList = dialogNetwork.isNetworkConnected(LiveChatActivity.this, false, result, null);
                                if(statusInfoList.size() == 0) {
                                    ResponseUserRoomCallHistory  respondeBroadcasterHistory = new Gson().fromJson(result, ResponseUserRoomCallHistory.class);
                                    StatusInfo statusInfo = respondeBroadcasterHistory.getStatusInfo();
                                    // Status code 65 is the only response that notifies the
                                    // listener. Any other code, or a failed network check, is
                                    // ignored here.
                                    if(statusInfo.getStatusCode()!=null && statusInfo.getStatusCode()==65){
                                        if(userHistoryListener!=null)
                                            userHistoryListener.userHistory();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(tag,"eeeexeeee");
                            }
                        }catch(Throwable  e){
                            throw e;
                        }

                    }
                };
                AsyncRequest asyncRequest = new AsyncRequest(LiveChatActivity.this, LiveChatActivity.this, broadcaster_status, processFinish);
                asyncRequest.execute(url);
            }
        });



    }

    protected void finishPrivateCall() {
        // The timer is cancelled before the end message is sent, so it cannot fire again while
        // teardown is in progress.
        if (timerPrivateCall != null) {
            timerPrivateCall.cancel();
        }

        RtmMessage message = rtmClient.createMessage();

        HashMap<String, String> map = new HashMap<>();
        map.put("MSG_ACTION", "PRIVATE_CALL_END");
        JSONObject json = new JSONObject(map);
        String text = json.toString();
        message.setText(text);
        SendMessageOptions option = new SendMessageOptions();
        // endEveryResources runs whether or not the end message is delivered, so local teardown
        // never waits on the peer being told.
        rtmChannel.sendMessage(message, option, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                endEveryResources();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                endEveryResources();
            }
        });
    }

    private void sendInvitation(String content,String account) {
        // Nothing is sent while the call manager is null. Delivery results are ignored.
        if (rtmCallManager != null) {
            LocalInvitation localInvitation = rtmCallManager.createLocalInvitation(account);
            localInvitation.setContent(content);
            // The invitation carries the current roomName as its channel id.
            localInvitation.setChannelId(roomName);
            rtmCallManager.sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        }
    }

    private void showContent() {
        // The list is built only once, while mAdapter is still null. The setup is posted to the UI
        // thread so this can be called from a callback thread.
        if (mAdapter == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    rvChatLayoutManager = new LinearLayoutManager(LiveChatActivity.this);
                    // With reverse layout, item 0 is drawn at the bottom, so scrolling to position
                    // 0 shows the bottom of the chat.
                    rvChatLayoutManager.setReverseLayout(true);
                    alr_rvChat.setLayoutManager(rvChatLayoutManager);
                    alr_rvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                        }
                    });
                    mAdapter = new ChatAdapter(LiveChatActivity.this, listChat);
                    alr_rvChat.setAdapter(mAdapter);
                    alr_rvChat.scrollToPosition(0);

                    chatRvListener = new CallbackClickListner() {
                        @Override
                        public void onItemClick(View v, int position) {
                            if (v.getId() == R.id.adc_tvMessage) {
                                String userId = AppPreferencesKt.getPrefUser().getId();
                                final DataChat obj = listChat.get(position);
                                // Taps on the user's own messages, any tap during a private call,
                                // and messages with an empty first name open nothing.
                                if (obj.getUserId().equalsIgnoreCase(userId)) return;

                                if (isPrivateCall()) return;

                                if(obj.getFirstName().equals("")) return;
                                // role 1: broadcaster
                                if (currentUserRole == 1) {
                                    if (listOnlineUser.contains(obj.getUserId())) {


                                        if (!groupCallActiveUsers.containsKey(obj.getUserId())) {
                                            UserDetailDialog userDetailDialog = new UserDetailDialog(LiveChatActivity.this, LiveChatActivity.this, currentUserRole == 1 && listOnlineUser.contains(obj.getUserId()), obj.getUserId(), new UserDetailDialog.UserDetailListener() {
                                                @Override
                                                public void callPrivate() {

                                                    // A user whose account is already in
                                                    // listGroupInvitationAccount is not invited again. A
                                                    // message is shown instead.
                                                    if (!listGroupInvitationAccount.contains(obj.getUserId())) {
                                                        DataInviteResult dataInviteResult = new DataInviteResult();
                                                        dataInviteResult.setTypeRequest(1020);
                                                        dataInviteResult.setImeiNumber(features.getDeviceIMEI());
                                                        dataInviteResult.setVersion(features.getAppVersion());
                                                        DataInviteUser dataInviteUser = new DataInviteUser();
                                                        dataInviteUser.setAccount(obj.getUserId());
                                                        dataInviteUser.setImeiNumber(obj.getImeino());
                                                        dataInviteUser.setUserName(obj.getFirstName());
                                                        dataInviteUser.setUserTypeId(obj.getUserTypeId());
                                                        dataInviteUser.setVersionNo(obj.getVersionNo());
                                                        dataInviteResult.setDataInviteUser(dataInviteUser);
                                                        // The call id is the current user's own id.
                                                        dataInviteResult.setCallId(selfUser.getId());

                                                        Gson gson = new Gson();
                                                        final String requestInviteBroadcaster = gson.toJson(dataInviteResult);
                                                        Log.e(tag, "INVITE_GROUP_BROADCASTER_REQUEST_JOIN: " + requestInviteBroadcaster);

                                                        // No invitation is sent while this activity is
                                                        // itself on a private channel.
                                                        if (!roomName.contains("_PRIVATE_"))
                                                            sendInvitation(requestInviteBroadcaster, obj.getUserId());

                                                    } else
                                                        features.showMessage(getString(R.string.ballredyRequestRecivede));
                                                }

                                                @Override
                                                public void BlockUser() {
                                                    CallApiBlockUser(obj.getUserId(), obj.getImeino(), -1);
                                                }
                                            });
                                            userDetailDialog.show();
                                        } else {
                                            Log.e(tag, "already present in groupCallActiveUsers");
                                        }
                                    } else {
                                        features.showMessage(getString(R.string.userLeftRoom));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onItemLongClick(View v, int position) {
                        }

                        @Override
                        public void onItemCheckedChanged(View v, int position, boolean isChecked) {

                        }
                    };

                    mAdapter.setOnItemClickListener(chatRvListener);
                }
            });
        }
    }

    @Override
    public void onNetworkConnectionOn() {
    }

    @Override
    public void BlockedUser() {
    }

    @Override
    public void subscriptionAlert() {
    }

    public void onInvitationPrivateListRefreshed() {
        try {
            // The invitation view and adapter are rebuilt on every refresh, from the current
            // listPrivateInvitationUser.
            viewPrivateInvitation = getLayoutInflater().inflate(R.layout.dialog_bottom_invitation, null);
            rvPrivateInvitation = viewPrivateInvitation.findViewById(R.id.d_bpl_rvPending);

            mAdapterPrivate = new PrivateInvitiationAdapter(this, listPrivateInvitationUser, currentUserRole);
            rvPrivateInvitation.setAdapter(mAdapterPrivate);

            /*bottomSheetDialogPrivate*/
            if (mAdapterPrivateList != null && mAdapterPrivateList.getItemCount() > 0) {
                mAdapterPrivateList.setUpdatesData(listPrivateInvitationUser, currentUserRole);
            }

            /*Already private Requested popup*/
            if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing()) {
                togglePrivateInvitationStatus();
            } else {

                if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing())
                    mBottomSheepPrivate.dismiss();

                openPrivateInvitationDialog(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLeave() {
    }

    private void doLeaveChannel() {
    }

    private void onHideKeyboard() {
    }

    private void onShowKeyboard() {
    }

    private void startWithNewPrivateCall(DataInviteUser model, boolean callFromNotification) {
        // This flag is set before the sheets are dismissed and the call is switched.
        isPrivateCallGoingtoStart = true;

        if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing())
            mBottomSheepPrivate.dismiss();
        if (mBottomSheetGroup != null && mBottomSheetGroup.isShowing())
            mBottomSheetGroup.dismiss();
        String userId = model.getAccount();
        // This channel name is the format that callApiUserRoomAndCallHistory splits on
        // "_PRIVATE_". Both places must change together.
        String channelName =  roomName + "_PRIVATE_" + userId;
        // The selected broadcaster is modified in place, so the extras below, and any later use of
        // selectedBroadcater in this activity, carry the private channel as the room id.
        selectedBroadcater.setRoomId(channelName);

        ((MeplLiveApp) getApplication()).setRoomStartTime(System.currentTimeMillis());

        // The private call is opened as a new LiveChatActivity, using the same extras this screen
        // is started with.
        Intent intent = new Intent(LiveChatActivity.this, LiveChatActivity.class);

        intent.putExtra("fromHome", true);
        intent.putExtra("fromHomeUid", AppPreferencesKt.getPrefUser().getId());
        intent.putExtra(Const.PASSED_BROADCATER, selectedBroadcater);
        intent.putExtra("C_Role", currentUserRole);
        intent.putExtra("ecHANEL", channelName);

        intent.putExtra("userId", AppPreferencesKt.getPrefUser().getId());
        intent.putExtra("userName", selfUser.getFirstName());
        intent.putExtra("privateCallJoinType", model.getPrivateCallJoinType());
        intent.putExtra("isPrivateCall", model.isPrivateCall());

        intent.putExtra("broadcasterName", selectedBroadcater.getFirstName());

        intent.putExtra("favrite", alr_btLike.isChecked());
        intent.putExtra(Enums.INTENT_KEY.BroadCasterList.toString(), selectedBroadcater);
        intent.putExtra("CallRoomJoinStart", true);
        if (dialogMessage != null && dialogMessage.isShowing()) {
            dialogMessage.dismissDialog();
        }
        // The prepared intent is passed to endRtcCall rather than started here.
        endRtcCall(true, callFromNotification, intent);
    }

}
