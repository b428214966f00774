package com.live.mepl.liveChatRoom;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.PreJoinedGroupMember;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.models.chat.DataInviteResult;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.BadgeShower;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the RTM call and peer-message callbacks for a live room. It keeps the pending group and
 * private invitation lists and the map of active group-call users, and it reflects list sizes on
 * the two badges.
 */
public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener, NetworkChangeReceiver.OnConnectionChangeListner {

    protected BadgeShower badgeGroup;
    protected BadgeShower badgePrivate;
    DialogMessage dialogMessage;
    String tag = "LiveChatActivity";
    String roomName = "";
    /**
     * Keyed by user id or account string. It is not created here, and every callback dereferences
     * it without a null check, so it must be assigned before any invitation arrives.
     */
    HashMap<String, ActiveUser> groupCallActiveUsers;
    ParamLogin selfUser;
    Features features;
    /**
     * The account lists and the DataInviteUser lists run in parallel. Every path that adds to or
     * removes from one also changes the other.
     */
    protected List<String> listGroupInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listGroupInvitationUser = new ArrayList<>();
    protected List<String> listPrivateInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listPrivateInvitationUser = new ArrayList<>();

    public interface UserCallAndRoomHistoryListener{
        void userHistory();
    }

    /**
     * Only true when the payload names the RTM sender itself. A null user or a null account gives
     * false, so a payload that claims to come from someone other than the caller is dropped.
     */
    private boolean isSentByCaller(DataInviteUser userData, RemoteInvitation remoteInvitation) {
        return userData != null && userData.getAccount() != null
                && userData.getAccount().equals(remoteInvitation.getCallerId());
    }

    RtmCallEventListener rtmCallEventListener = new RtmCallEventListener() {
        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
            Log.e(tag, "onLocalInvitationReceivedByPeer");
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation localInvitation, String s) {
            Log.e(tag, "onLocalInvitationAccepted");
            String jsonInviteString = localInvitation.getContent();
            DataInviteResult dataInviteResult;
            try {
                dataInviteResult = new Gson().fromJson(jsonInviteString, DataInviteResult.class);
                // Acceptances for any channel other than the current roomName are ignored,
                // whatever their type, and the match is exact.
                if (!localInvitation.getChannelId().equals(roomName)){
                    return;
                }else {
                    if (dataInviteResult != null){
                        // Request types 1020 and 2001 are only acted on when the callId in the
                        // payload is this user's id. Type 1013 is checked only when it is not.
                        if (dataInviteResult.getCallId().equals(selfUser.getId())) {
                            if (dataInviteResult.getTypeRequest()==1020) {
                                DataInviteUser userData = dataInviteResult.getDataInviteUser();
                                userData.setStatusBroadcasting(true);
                                ActiveUser otherUser = new ActiveUser();
                                otherUser.UserId = userData.getAccount();
                                otherUser.IMEINo = userData.getImeiNumber();
                                otherUser.VersionNo = userData.getVersionNo();
                                otherUser.UserTypeId = userData.getUserTypeId();
                                otherUser.userName = userData.getUserName();
                                otherUser.userName = userData.getUserName();
                                // The first ActiveUser stored for an id is kept. A later
                                // acceptance for the same id does not overwrite it.
                                if (!groupCallActiveUsers.containsKey(otherUser.UserId)) {
                                    groupCallActiveUsers.put(otherUser.UserId, otherUser);
                                }
                                try {
                                    // Any earlier entry for this account is removed first, so the
                                    // refreshed entry, now marked as broadcasting, ends up once at
                                    // the end of the list.
                                    for (int i = 0; i < listGroupInvitationUser.size(); i++) {
                                        if (listGroupInvitationUser.get(i).getAccount().equals(userData.getAccount())) {
                                            listGroupInvitationUser.remove(i);
                                            break;
                                        }
                                    }
                                    listGroupInvitationUser.add(userData);
                                } catch (Exception e) {
                                }

                                // The contains check keeps one account per user on this path.
                                if (!listGroupInvitationAccount.contains(userData.getAccount())) {
                                    listGroupInvitationAccount.add(userData.getAccount());
                                }
                                // Badge views are only touched through runOnUiThread. This
                                // callback is not assumed to run on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        badgeGroup.setBadge(listGroupInvitationUser.size());
                                    }
                                });
                                //UI
                                showJoinUserViewToCurrentUser(Integer.parseInt(otherUser.UserId));
                                //info to others group call
                                sendMessageToOtherUserThatNewUserJoinAsPublicCallMember(otherUser);
                            } else if (dataInviteResult.getTypeRequest()==2001) {
                                DataInviteUser userData = dataInviteResult.getDataInviteUser();
                                userData.setStatusBroadcasting(true);
                                ActiveUser otherUser = new ActiveUser();
                                otherUser.UserId = userData.getAccount();
                                otherUser.IMEINo = userData.getImeiNumber();
                                otherUser.VersionNo = userData.getVersionNo();
                                otherUser.UserTypeId = userData.getUserTypeId();
                                otherUser.userName = userData.getUserName();
                                if (!groupCallActiveUsers.containsKey(otherUser.UserId)) {
                                    groupCallActiveUsers.put(otherUser.UserId, otherUser);
                                }
                                //change user role, to broadcaster
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchUserRole(1);
                                        setVisibilityOfCameraButton(true);
                                        setLocalViewForSelf();
                                    }
                                });
                            }
                        }else if (dataInviteResult.getTypeRequest() == 1013){
                            // Nothing is started once the activity is closing.
                            if (isFinishing()) {return;}
                            DataInviteUser userData = dataInviteResult.getDataInviteUser();
                            if (userData != null){
                                // These static flags are set before startWithNewPrivateCall reads
                                // the call state. Here the private call starts directly on the
                                // callback thread with true. The remote-accepted path uses false
                                // and posts to the UI thread.
                                MeplLiveApp.isPrivateCallInitiated = true;
                                MeplLiveApp.privateCallType = userData.getPrivateCallJoinType();

                                MeplLiveApp.send_mPrivateCallType = userData.getPrivateCallJoinType();
                                startWithNewPrivateCall(dataInviteResult.getDataInviteUser(), true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Every failure in this callback lands here under the same log text, including a
                // null payload, a null callId and a bad user id.
                Log.e(tag, "JsonSyntaxException"+e.getMessage());
            }
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation localInvitation, String s) {
            Log.e(tag, "onLocalInvitationRefused");
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
            Log.e(tag, "onLocalInvitationCanceled");
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation localInvitation, int i) {
            Log.e(tag, "onLocalInvitationFailure");
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
            Log.e(tag, "onRemoteInvitationReceived");
            String jsonInviteString = remoteInvitation.getContent();
            DataInviteResult dataInviteResult;
            try {
                dataInviteResult = new Gson().fromJson(jsonInviteString, DataInviteResult.class);
                Log.e(tag, "getCallerId:"+remoteInvitation.getCallerId());
                Log.e(tag, "selfUser.getId:"+selfUser.getId());
                Log.e(tag, "getContent: "+remoteInvitation.getContent());
                // If parsing yields null or throws, the catch at the end returns without logging
                // anything.
                if (dataInviteResult.getTypeRequest()==1020) {
                    // For type 1020 the only check is that the payload account equals this user's
                    // id. The caller id is not compared.
                    if (dataInviteResult.getDataInviteUser()!=null && dataInviteResult.getDataInviteUser().getAccount().equals(selfUser.getId())){
                        if (isFinishing()) {return;}
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String title = getResources().getString(R.string.lbl_broadcaster_invitation_public_title);
                                String msg = getResources().getString(R.string.lbl_broadcaster_invitation_public_message);
                                String ok_btn = getResources().getString(R.string.lbl_accept);
                                String cancel_btn = getResources().getString(R.string.txt_request_decline);

                                // This is checked again inside the runnable, because the activity
                                // may start finishing between the post and the run.
                                if (isFinishing()) {return;}
                                // Each new invitation replaces this field, and both buttons
                                // dismiss whatever dialog the field holds at that moment.
                                dialogMessage = new DialogMessage(LiveChatActivity.this, false, 0);
                                dialogMessage.showDialog(title, msg, ok_btn, cancel_btn, new CallbackMeplLiveDialog() {
                                    @Override
                                    public void dialogCallback(int callback) {
                                        switch (callback){
                                            case 1://Accept
                                                if (dialogMessage != null && dialogMessage.isShowing()) {
                                                    dialogMessage.dismissDialog();
                                                }
                                                //collect data in list
                                                listGroupInvitationUser.add(dataInviteResult.getDataInviteUser());
                                                listGroupInvitationAccount.add(dataInviteResult.getDataInviteUser().getAccount());
                                                //add self to the active group call users
                                                ActiveUser otherUser = new ActiveUser();
                                                otherUser.UserId = selfUser.getId();
                                                otherUser.UserTypeId = String.valueOf(selfUser.getUserTypeId());
                                                otherUser.IMEINo = features.getDeviceIMEI();
                                                otherUser.VersionNo = features.getAppVersion();
                                                otherUser.userName = selfUser.getFirstName();
                                                // The local view is only set up the first time self
                                                // enters the map.
                                                if (!groupCallActiveUsers.containsKey(otherUser.UserId)) {
                                                    groupCallActiveUsers.put(otherUser.UserId, otherUser);
                                                    setLocalViewForSelf();
                                                }
                                                // The history result is ignored by the empty
                                                // listener. It is requested before the invitation is
                                                // accepted and the role is switched.
                                                callApiUserRoomAndCallHistory(AppPreferencesKt.getPrefUser().getId(), AppPreferencesKt.getPrefUser().getBroadcasterId(), AppPreferencesKt.getPrefUser().getRoomId(), "2",
                                                        "1", "2", true, features.getDeviceIMEI(),
                                                        new UserCallAndRoomHistoryListener() {
                                                            @Override
                                                            public void userHistory() {
                                                            }
                                                        });
                                                //send to host side remote invitation
                                                acceptRemoteInvitation(remoteInvitation);
                                                //change user role, to broadcaster
                                                switchUserRole(1);
                                                setVisibilityOfCameraButton(true);
                                                break;
                                            case 2://cancel
                                                if (dialogMessage != null && dialogMessage.isShowing()) {
                                                    dialogMessage.dismissDialog();
                                                }
                                                //send to host side remote invitation
                                                rejectRemoteInvitation(remoteInvitation);
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else if (dataInviteResult.getTypeRequest()==2001) {
                    //collect data
                    DataInviteUser userData = dataInviteResult.getDataInviteUser();
                    // A type 2001 invitation is dropped unless its payload account is the caller.
                    if (!isSentByCaller(userData, remoteInvitation)) {
                        return;
                    }
                    // The entry keeps the RemoteInvitation it came with.
                    userData.setRemoteInvitation(remoteInvitation);
                    //collect data in list
                    listGroupInvitationUser.add(userData);
                    listGroupInvitationAccount.add(userData.getAccount());
                    //show badge on button
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            badgeGroup.setBadge(listGroupInvitationUser.size());
                        }
                    });
                } else if (dataInviteResult.getTypeRequest() == 1013) {
                    Log.e(tag, "INVITE_PRIVATE_JOIN");
                    // Both the sender and the callId must match before a private request is
                    // queued.
                    if (isSentByCaller(dataInviteResult.getDataInviteUser(), remoteInvitation) && dataInviteResult.getCallId().equals(selfUser.getId())){
                        if (isFinishing()) {return;}
                        //collect data
                        DataInviteUser userData = dataInviteResult.getDataInviteUser();
                        userData.setRemoteInvitation(remoteInvitation);
                        //collect data in list
                        listPrivateInvitationUser.add(userData);
                        listPrivateInvitationAccount.add(userData.getAccount());

                        Log.e(tag, "11");
                        //show badge on button
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onInvitationPrivateListRefreshed();
                                // The private badge counts accounts, while the group badge counts
                                // DataInviteUser entries.
                                badgePrivate.setBadge(listPrivateInvitationAccount.size());
                            }
                        });
                    }
                } else if (dataInviteResult.getTypeRequest() == 1003) {
                    Log.e(tag, "INVITE_GROUP_QUIT");
                    if (isSentByCaller(dataInviteResult.getDataInviteUser(), remoteInvitation) && dataInviteResult.getCallId().equals(selfUser.getId())) {
                        if (isFinishing()) {return;}
                        //collect data
                        DataInviteUser userData = dataInviteResult.getDataInviteUser();
                        userData.setRemoteInvitation(remoteInvitation);
                        //remove data from list
                        try {
                            // List.remove(Object) drops only the first matching account, and the
                            // loop below drops only the first matching user entry.
                            listGroupInvitationAccount.remove(userData.getAccount());
                            for (int i = 0; i < listGroupInvitationUser.size(); i++) {
                                if (listGroupInvitationUser.get(i).getAccount().equals(userData.getAccount())) {
                                    listGroupInvitationUser.remove(i);
                                    break;
                                }
                            }
                            // The quitting user also leaves the active group-call map.
                            if (groupCallActiveUsers.containsKey(userData.getAccount())){
                                groupCallActiveUsers.remove(userData.getAccount());
                            }
                        } catch (Exception e) {
                        }
                        //show badge on button
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                badgeGroup.setBadge(listGroupInvitationUser.size());
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Parse failures and null payloads end the callback silently.
                return;
            }
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
            Log.e(tag, "onRemoteInvitationAccepted");
            String jsonInviteString = remoteInvitation.getContent();
            try {
                DataInviteResult dataInviteResult = new Gson().fromJson(jsonInviteString, DataInviteResult.class);
                if (dataInviteResult.getTypeRequest() == 1013){
                    // This runs only when the payload has a user and its callId is this user's id.
                    if (dataInviteResult.getDataInviteUser()!=null && dataInviteResult.getCallId().equals(selfUser.getId())) {
                        if (isFinishing()) {return;}
                        MeplLiveApp.isPrivateCallInitiated = true;
                        MeplLiveApp.receive_mPrivateCallType = dataInviteResult.getDataInviteUser().getPrivateCallJoinType();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // false marks this side as the one that received the invitation.
                                startWithNewPrivateCall(dataInviteResult.getDataInviteUser(), false);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                return;
            }
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
            Log.e(tag, "onRemoteInvitationRefused");

        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
            Log.e(tag, "onRemoteInvitationCanceled");

        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int i) {
            Log.e(tag, "onRemoteInvitationFailure");
        }
    };
    RtmClientListener rtmClientListener = new RtmClientListener() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            Log.e(tag, "rtmClientListener");
            if (message != null) {
                try {
                    // Every peer text is tried as a PreJoinedGroupMember. Text that is not valid
                    // JSON is logged and otherwise ignored.
                    PreJoinedGroupMember preJoinedGroupMember = new Gson().fromJson(message.getText(), PreJoinedGroupMember.class);
                    if (preJoinedGroupMember != null) {
                        // The type string must match the sender's value exactly as written. A
                        // missing type throws and is caught below.
                        if (preJoinedGroupMember.getMessageType().equals("PRE_JOINED_GOUP_CALL_MEMBER")) {
                            if (preJoinedGroupMember.getPreJoinedGroupCallActiveUsers() != null) {
                                addPrejoinGroupCallUserListOnNewuserScreen(preJoinedGroupMember.getPreJoinedGroupCallActiveUsers());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(tag, "JsonSyntaxException: " + e.getMessage());
                }
            }

        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

        }

        @Override
        public void onTokenExpired() {

        }
    };
}
