package com.live.mepl.liveChatRoom;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.adapter.broadcaster.invitation.InvitiationAdapter;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.lib.agora_broadcast.ui.GridVideoViewContainer;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.models.chat.DataInviteResult;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.BadgeShower;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

public class LiveChatActivity extends AppCompatActivity implements  SubscriptionAlertListener, NetworkChangeReceiver.OnConnectionChangeListner {

    String tag = LiveChatActivity.class.getSimpleName();
    HashMap<String, ActiveUser> groupCallActiveUsers;
    HashMap<Integer, VideoStatusData> joinedUsers;
    protected BadgeShower badgeGroup;
    protected BadgeShower badgePrivate;
    String roomName = "";
    int currentUserRole;
    int localUserId;
    Features features;
    GridVideoViewContainer grid_video_view_container;
    RtmCallManager rtmCallManager;
    RtmChannel rtmChannel;
    RtmClient rtmClient;
    ParamLogin selectedBroadcater;
    ParamLogin selfUser;

    //////////////////////////////FOR DIALOG//////////////////////////////
    private Dialog mBottomSheetGroup;
    private InvitiationAdapter mAdapterGroup;
    private Dialog mBottomSheepPrivate;

    RecyclerView rvGroupInvitation;
    protected List<String> listGroupInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listGroupInvitationUser = new ArrayList<>();
    private View viewGroupInvitation;
    private void sendRequestToBroadcaterThatUserWantToJoinInPublicCall() {
        Log.e(tag, "sendRequestToBroadcaterThatUserWantToJoinInPublicCall");

        DataInviteResult dataInviteResult = new DataInviteResult();
        dataInviteResult.setTypeRequest(2001);
        dataInviteResult.setImeiNumber(features.getDeviceIMEI());
        dataInviteResult.setVersion(features.getAppVersion());

        DataInviteUser user = new DataInviteUser();
        user.setUserName(selfUser.getFirstName());
        user.setAccount(selfUser.getId()); //user id
        user.setImeiNumber(features.getDeviceIMEI());
        user.setStatusBroadcasting(false);
        user.setVersionNo(features.getAppVersion());
        user.setUserTypeId(String.valueOf(selfUser.getUserTypeId()));
        dataInviteResult.setDataInviteUser(user);

        dataInviteResult.setCallId(selfUser.getId());

        Gson g = new Gson();
        String content = g.toJson(dataInviteResult);
        Log.e(tag, "USER_SEND_REQUEST_FOR_PUBLIC_CALL_JOIN: " + content);

        // The request goes out only for rooms whose name lacks "_PRIVATE_". Before sending, the
        // user's id and entry are added to the group lists together, marked as broadcasting, so
        // the lists stay parallel.
        if (!roomName.contains("_PRIVATE_")) {//PUBLIC CALL
            listGroupInvitationAccount.add(selfUser.getId());
            user.setStatusBroadcasting(true);
            listGroupInvitationUser.add(user);
            sendInvitation(content, selectedBroadcater.getId());
        }
    }

    private void openGroupInvitationDialog() {

        if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing())
            mBottomSheepPrivate.dismiss();

        viewGroupInvitation = getLayoutInflater().inflate(R.layout.dialog_bottom_invitation, null);
        rvGroupInvitation = viewGroupInvitation.findViewById(R.id.d_bpl_rvPending);

        Log.e("room name", roomName);
        toggleGroupInvitationStatus();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvGroupInvitation.setLayoutManager(layoutManager);
        Log.e("groupcall...", "" + groupCallActiveUsers.size());

        // role 1 is broadcaster
        if (currentUserRole != 1) {
            List<DataInviteUser> listGroupInvitationUser1 = new ArrayList<>();
            HashMap<String, ActiveUser> temp = new HashMap<>();

            if (groupCallActiveUsers != null) {
                // The outer loop repeats the whole key pass size() times, and the temp map keeps
                // each key to one entry. For example, 3 active users give 9 inner passes but only
                // 3 list entries.
                for (int i = 0; i < groupCallActiveUsers.size(); ++i) {

                    for (String key : groupCallActiveUsers.keySet()) {
                        ActiveUser au = groupCallActiveUsers.get(key);

                        DataInviteUser user = new DataInviteUser();
                        user.setAccount(au.UserId);
                        user.setImeiNumber(au.IMEINo);
                        user.setUserName(au.userName);
                        user.setUserTypeId(au.UserTypeId);
                        user.setVersionNo(au.VersionNo);

                        if (!temp.containsKey(key)) {//add only if not found
                            temp.put(key, groupCallActiveUsers.get(key));
                            listGroupInvitationUser1.add(user);
                        }
                    }
                }
            }

            mAdapterGroup = new InvitiationAdapter(this, listGroupInvitationUser1, currentUserRole);
        } else
            mAdapterGroup = new InvitiationAdapter(this, listGroupInvitationUser, currentUserRole);

        rvGroupInvitation.setAdapter(mAdapterGroup);

        mAdapterGroup.setOnItemClickListener(new CallbackClickListner() {

            @Override
            public void onItemClick(View v, int position) {
                Log.e(tag, "onItemClick position:::"+position);

                if (v.getId() == R.id.bp_tvtAccept) {
                    Log.e(tag, "in 1");
                    callAccepted(position, false);

                } else if (v.getId() == R.id.bp_ivAccept) {
                    Log.e(tag, "in 2");
                    callAccepted(position, false);
                } else if (v.getId() == R.id.bp_ivDelete) {
                    Log.e(tag, "in 3");
                    mBottomSheetGroup.dismiss();
                    // Removing the entry shifts the list, so afterwards the same position holds
                    // the following entry, if there is one. That is why the size is checked again
                    // before it is read.
                    if (listGroupInvitationUser.size() > position) {
                        DataInviteUser user = listGroupInvitationUser.get(position);
                        String userId = user.getAccount();
                        removeInvitationItem(listGroupInvitationAccount,listGroupInvitationUser, userId, true);

                        if (listGroupInvitationUser.size() > position) {
                            DataInviteUser dataUser = listGroupInvitationUser.get(position);
                            ParamLogin selfUser = AppPreferencesKt.getPrefUser();

                            callApiUserRoomAndCallHistory(dataUser.getAccount(),
                                    selfUser.getBroadcasterId(),
                                    selfUser.getRoomId(),
                                    "2", "1",
                                    "2",
                                    false, dataUser.getImeiNumber(), null);
                        }
                    }
                } else if (v.getId() == R.id.bp_ivDeleteVideo) {
                    Log.e(tag, "in 4");
                    mBottomSheetGroup.dismiss();
                    if (listGroupInvitationUser.size() > position) {
                        DataInviteUser user = listGroupInvitationUser.get(position);
                        String userId = user.getAccount();
                        removeInvitationItem(listGroupInvitationAccount,listGroupInvitationUser, userId, true);
                    }

                }else if(v.getId()==R.id.dbsp_ivBlock||v.getId()==R.id.dbsp_ivBlockVideo){
                    Log.e(tag, "in 5");
                    mBottomSheetGroup.dismiss();
                    if (listGroupInvitationUser.size() > position) {
                        DataInviteUser user = listGroupInvitationUser.get(position);
                        String userId = user.getAccount();
                        String imeiNo=user.getImeiNumber();
                        Timber.tag("Agora").d("Imei no on block-"+imeiNo);
                        CallApiBlockUser(userId,imeiNo,position);
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }

            @Override
            public void onItemCheckedChanged(View v, int position, boolean isCheck) {
            }
        });

        // The dialog is built and shown on the UI thread. It is shown only while the activity is
        // neither finishing nor destroyed, because showing a dialog on a finished activity's
        // window throws.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    mBottomSheetGroup = new Dialog(LiveChatActivity.this, R.style.MaterialDialogSheet);
                    mBottomSheetGroup.setContentView(viewGroupInvitation);
                    mBottomSheetGroup.setCancelable(true);
                    mBottomSheetGroup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    mBottomSheetGroup.getWindow().setGravity(Gravity.BOTTOM);

                    if (mBottomSheetGroup != null) {
                        if (mBottomSheetGroup.isShowing())
                            mBottomSheetGroup.dismiss();
                    }
                    if(!isFinishing() && !isDestroyed() && mBottomSheetGroup != null)
                        mBottomSheetGroup.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean callAccepted(int position, boolean isJoinNewBroadcaster) {

        if (mBottomSheetGroup != null)
            mBottomSheetGroup.dismiss();

        // This refuses only when more than 6 users are already active. With exactly 6, acceptance
        // goes ahead and the map can reach 7.
        if (getGroupBroadcasterCount() > 6) {

            String title =getResources().getString(R.string.msg_broadcaster_over_limit_title);
            String message = getResources().getString(R.string.msg_broadcaster_over_limit_message, 6);

            if(!isFinishing())
                new DialogMessage(this, true, 0).showDialog(title, message,null, null, null);


            return false;
        }

        // A join as a new broadcaster stops after the limit check and leaves the invitation lists
        // and active map untouched.
        if(isJoinNewBroadcaster)
            return true;

        if (listGroupInvitationUser.size() > position) {

            DataInviteUser user = listGroupInvitationUser.get(position);
            String account = user.getAccount();

            // Local state is updated whatever the accept result is; both accept callbacks are
            // empty.
            listGroupInvitationUser.get(position).setStatusBroadcasting(true);

            MeplLiveApp myApp = (MeplLiveApp) getApplication();
            rtmCallManager.acceptRemoteInvitation(user.getRemoteInvitation(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });

            ActiveUser activeUser = new ActiveUser();
            activeUser.UserId = user.getAccount();
            activeUser.IMEINo = user.getImeiNumber();
            activeUser.UserTypeId = user.getUserTypeId();
            activeUser.VersionNo = user.getVersionNo();
            activeUser.userName = user.getUserName();

            // An existing entry for the same id is kept, not overwritten.
            if (!groupCallActiveUsers.containsKey(activeUser.UserId)) {
                groupCallActiveUsers.put(activeUser.UserId, activeUser);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    badgeGroup.setBadge(listGroupInvitationUser.size());
                }
            });

            //////////notify user and add view
            showJoinUserViewToCurrentUser(Integer.parseInt(activeUser.UserId));
            sendMessageToOtherUserThatNewUserJoinAsPublicCallMember(activeUser);

            //// HISTORY CALL
            try {
                Set<String> keys = groupCallActiveUsers.keySet();

                String dotnetUserId = listGroupInvitationUser.get(position).getAccount();
                Timber.tag("history").d("not null value dotnetuserid "+dotnetUserId);
                if (dotnetUserId == null)
                {Timber.tag("history").d("null value dotnetuserid");

                    dotnetUserId="";
                }
                else if(dotnetUserId.contains("Guest")){

                    // Guest ids are reduced to their digits before the comparison below, for
                    // example "Guest123" becomes "123".
                    dotnetUserId=dotnetUserId.replaceAll("[^0-9]","");

                }

                for (String key : keys) {
                    ActiveUser au = groupCallActiveUsers.get(key);

                    if (au != null) {

                        String ActiveuserId=au.UserId;
                        Log.d("ActiveUserId","User Id : "+ActiveuserId);

                        // The history call is made for each active entry whose UserId equals the
                        // normalized id. Empty ids never match.
                        if (!ActiveuserId.isEmpty() && ActiveuserId.equals(dotnetUserId)) {
                            callApiUserRoomAndCallHistory(listGroupInvitationUser.get(position).getAccount(),
                                    AppPreferencesKt.getPrefUser().getBroadcasterId(),
                                    AppPreferencesKt.getPrefUser().getRoomId(),
                                    "2", "1",
                                    "2",
                                    true, au.IMEINo, null);
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return true;
    }


    /**
     *
     * @return number of users in the group call
     */
    private int getGroupBroadcasterCount() {
        // This counts every entry in groupCallActiveUsers, including users added by callAccepted.
        return groupCallActiveUsers.size();
    }


    public void removeInvitationItem(List<String> listInvitation, List<DataInviteUser> listUser, String deletedAccount, boolean checkCall) {
        String deletedImei = "";
        // This compares references, not contents. Only the exact listGroupInvitationAccount object
        // counts as the group list; any other list, even with equal contents, takes the private
        // path.
        boolean isGroup = listGroupInvitationAccount == listInvitation;

        // The index found in listInvitation is used to remove from listUser too, so both lists
        // must stay parallel: same order and same length, always added to and removed from
        // together.
        int removePosition = listInvitation.indexOf(deletedAccount);
        Log.e(tag, "remove index: " + removePosition);
        if (removePosition >= 0 && removePosition < listInvitation.size()) {

            DataInviteUser temp = listUser.get(removePosition);
            deletedImei = temp.getImeiNumber();

            // remove(Object) drops the first matching account string, which is the same element
            // indexOf located.
            listInvitation.remove(deletedAccount);
            listUser.remove(removePosition);

            if (checkCall) {
                isPrivateCall();
            }
        }


        if (groupCallActiveUsers.containsKey(deletedAccount)) {
            groupCallActiveUsers.remove(deletedAccount);
        }

        // This is copied into a final local so the Runnable below can capture it.
        boolean finalIsGroup = isGroup;
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finalIsGroup) {
                        if (badgeGroup ==null) return;
                        Log.d("TotalGroupCount", "removeInvitationItem : Group => " + listUser.size());
                        badgeGroup.setBadge(listUser.size());

                        mAdapterGroup.notifyDataSetChanged();
                    } else {
                        if (badgeGroup ==null) return;

                        Log.d("TotalGroupCount", "removeInvitationItem : badgePrivate => " + listUser.size());
                        badgePrivate.setBadge(listUser.size());
                    }
                }
            });
        }

        // This runs on every call, whether or not the account was found in the list.
        features.removeDialog(this);

        /// maintain history call
        MeplLiveApp myApp = (MeplLiveApp) getApplication();
        ParamLogin personalInfo = AppPreferencesKt.getPrefUser();

        // A set invitePrivateQuit flag suppresses the history call once. It is cleared right
        // after, so only a single removal is affected.
        if (!myApp.isInvitePrivateQuit() && personalInfo != null) {
            callApiUserRoomAndCallHistory(
                    deletedAccount,
                    personalInfo.getBroadcasterId(),
                    personalInfo.getRoomId(),
                    "2", "1",
                    "2",
                    false, deletedImei, null);
        }
        myApp.setInvitePrivateQuit(false);


        // The local user's own id never goes through remote view removal.
        if (!deletedAccount.equals(selfUser.getId())) {
            removeRemoteUserView(deletedAccount);
        }

        if(isGroup) {
            sendMessageToAllThatUserRemoveFromPublicCall(deletedAccount);
        } else {
            sendMessageThatPrivateRequestRemove(deletedAccount);
        }

    }
    private void sendMessageThatPrivateRequestRemove(String accountId) {
        RtmMessage message = rtmClient.createMessage();

        Map<String, String> map = new HashMap<>();
        // These key names and values form the text that channel members receive for a withdrawn
        // private request.
        map.put("MSG_ACTION", "REMOVE_PRIVATE_REQUEST");
        map.put("User_ID", accountId);

        message.setText(new JSONObject(map).toString());

        SendMessageOptions options = new SendMessageOptions();
        rtmChannel.sendMessage(message, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    private void sendMessageToAllThatUserRemoveFromPublicCall(String accountId) {
        Map<String, String> map = new HashMap<>();
        // This message uses a different shape: the key itself names the event and the value is the
        // account id.
        map.put("USER_LEFT_FROM_PUBLIC_CALL", accountId);
        String text = new JSONObject(map).toString();

        RtmMessage rtmMessage = rtmClient.createMessage();
        rtmMessage.setText(text);

        SendMessageOptions options = new SendMessageOptions();

        rtmChannel.sendMessage(rtmMessage, options, new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }


    private void removeRemoteUserView(String userId) {
        Log.e(tag, "removeRemoteUserView: " + userId);
        Log.e(tag, "removeRemoteUserView: s" + joinedUsers.size());
        Log.e(tag, "removeRemoteUserView: " + joinedUsers.toString());
        if (joinedUsers.containsKey(Integer.parseInt(userId))) {
            Log.e(tag, "removeRemoteUserView: if ");
            // remove remote user
            joinedUsers.remove(Integer.parseInt(userId));

            // The grid is rebuilt from the remaining joinedUsers map, so the removed uid no longer
            // gets a tile.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid_video_view_container.initViewContainer(LiveChatActivity.this,
                            localUserId,
                            joinedUsers,
                            getVideoEventListner());
                }
            });

        } else {
            Log.e(tag, "removeRemoteUserView: else ");
        }
    }
    private void toggleGroupInvitationStatus() {

        final String btJoin = getResources().getString(R.string.lbl_join);
        final TypefaceTextView tvJoin = viewGroupInvitation.findViewById(R.id.d_bpl_tvJoin);
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("milis", "Click");
                // The action depends on the button's current text. toggleGroupInvitationStatus
                // sets the label below, and that label decides whether a click joins or quits.
                if (tvJoin.getText().toString().equalsIgnoreCase(btJoin)) {

                    // The counter text must be "mm:ss", or parsing throws. For example, "02:15"
                    // gives 2*60+15 = 135 seconds, and with 500 seconds remaining the balance is
                    // 365, so the request is sent. A balance of zero or less shows the low-balance
                    // alert instead.
                    String Time=alr_tvCounter.getText().toString();
                    Log.e("milis","Time"+Time);
                    String[] Units=Time.split(":");
                    Log.e("milis","Units"+Units.length);
                    int min=Integer.parseInt(Units[0]);
                    Log.e("milis","Min"+min);
                    int sec=Integer.parseInt(Units[1]);
                    Log.e("milis","Sec"+sec);
                    int Duration=(min*60+sec);
                    Log.e("milis","Duration"+Duration);
                    Double Remaining=((MeplLiveApp) getApplicationContext()).RemainingSubscriptionSec-Duration;
                    Log.e("milis",""+Remaining);

                    if (Remaining>0) {
                        sendRequestToBroadcaterThatUserWantToJoinInPublicCall();
                    }
                    else{
                        features.showLowBalanceAlert();
                        Log.e("PublicDialog","Broadcasterview act 838");
                    }
                    if (mBottomSheetGroup != null && mBottomSheetGroup.isShowing())
                        mBottomSheetGroup.dismiss();
                } else {
                    Log.e("RemoveReq", "public Broadcaster activity 843");
                    // role 2 is audience
                    switchUserRole(2);
                    removeLocalViewForSelf();
                    setVisibilityOfCameraButton(false);

                    removeInvitationItem(listGroupInvitationAccount, listGroupInvitationUser,selfUser.getId(), true);

                    if (mBottomSheetGroup != null && mBottomSheetGroup.isShowing())
                        mBottomSheetGroup.dismiss();
                }
            }
        });


        // The broadcaster never sees the join/quit button.
        if (currentUserRole == 1) {
            tvJoin.setVisibility(View.GONE);
        } else {
            tvJoin.setVisibility(View.VISIBLE);
            // Guest logins are matched in the list by guest id, others by user id. The button
            // reads Join when the list is empty or lacks that id, and Quit otherwise.
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                if (listGroupInvitationAccount.size() == 0 || (selfUser != null && listGroupInvitationAccount.contains(selfUser.getGuestId()) == false)) {
                    tvJoin.setText(btJoin);
                } else {
                    tvJoin.setText(getResources().getString(R.string.lbl_quit));
                }
            } else {
                if (listGroupInvitationAccount.size() == 0 || (selfUser != null && listGroupInvitationAccount.contains(selfUser.getId()) == false)) {
                    tvJoin.setText(btJoin);
                } else {
                    tvJoin.setText(getResources().getString(R.string.lbl_quit));
                }
            }
        }

    }
    //////////////////////////////FOR DIALOG//////////////////////////////END
TypefaceTextView alr_tvCounter;
}
