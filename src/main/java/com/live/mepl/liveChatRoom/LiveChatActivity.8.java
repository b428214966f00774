package com.live.mepl.liveChatRoom;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.adapter.private_invitation.PrivateInvitiationAdapter;
import com.live.mepl.adapter.private_list.PrivateListAdapter;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.models.chat.DataInviteRequest;
import com.live.mepl.models.chat.DataInviteResult;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener, NetworkChangeReceiver.OnConnectionChangeListner {

    String tag = "LiveChatActivity";
    Features features;
    RecyclerView rvPrivateInvitation;
    String roomName = "";

    ParamLogin selectedBroadcater;

    protected CallbackClickListner pvtRvListner;
    private View viewPrivateInvitation;
    private PrivateInvitiationAdapter mAdapterPrivate;
    private Dialog mBottomSheepPrivate;
    RtcEngine rtcEngine;
    private long mLastClickTime = 0;

    int currentUserRole;

    AlertDialog alertDialogPrivateCallType;

    private Dialog mBottomSheetGroup;

    DialogMessage dialogMessage;

    ParamLogin selfUser;

    RecyclerView alr_rvPrivate;
    PrivateListAdapter mAdapterPrivateList;

    TypefaceTextView alr_tvCounter;

    ImageView alr_btCamera, alr_btJoin;

    /**
     * These two lists are kept parallel: entry i of the accounts belongs to entry i of the users.
     * Removal goes by account through removeInvitationItem so that both lists shrink together.
     */
    protected List<String> listPrivateInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listPrivateInvitationUser = new ArrayList<>();

    /**
     * Builds the private invitation bottom sheet around the shared pending lists. It wires accept,
     * delete and block actions for each row. Every action closes the sheet first.
     */
    private void openPrivateInvitationDialog(boolean isShow) {

        // A finishing activity gets no new dialog, since its window is going away.
        if (isFinishing()) {
            return;
        }

        // The group sheet is closed so that only one bottom sheet shows at a time.
        if (mBottomSheetGroup != null && mBottomSheetGroup.isShowing()) {
            mBottomSheetGroup.dismiss();
        }
        MeplLiveApp apps = ((MeplLiveApp) getApplication());
        viewPrivateInvitation = getLayoutInflater().inflate(R.layout.dialog_bottom_invitation, null);
        rvPrivateInvitation = viewPrivateInvitation.findViewById(R.id.d_bpl_rvPending);

        TypefaceTextView dbi_tvTitle = viewPrivateInvitation.findViewById(R.id.dbi_tvTitle);
        dbi_tvTitle.setText(getResources().getString(R.string.lbl_private_title));

        togglePrivateInvitationStatus();

        LinearLayoutManager lLayout = new LinearLayoutManager(getApplicationContext());
        // Reverse layout draws item 0 at the bottom, so later entries appear above earlier ones.
        lLayout.setReverseLayout(true);
        rvPrivateInvitation.setLayoutManager(lLayout);

        mAdapterPrivate = new PrivateInvitiationAdapter(this, listPrivateInvitationUser,currentUserRole);
        rvPrivateInvitation.setAdapter(mAdapterPrivate);

        mAdapterPrivate.setOnItemClickListener(new CallbackClickListner() {
            @Override
            public void onItemClick(View view, int position) {

                if (view.getId() == R.id.bp_tvtAccept) {

                    Log.e(tag, "click 1");
                    mBottomSheepPrivate.dismiss();

                    String account = listPrivateInvitationUser.get(position).getAccount();

                    DataInviteResult mRequest = new DataInviteResult();
                    mRequest.setTypeRequest(1015);
                    mRequest.setVersion(features.getAppVersion());

                    Gson mGson = new Gson();
                    String json = mGson.toJson(mRequest);
                    Timber.tag("AgoraLog").d("BrodacsterViewActiivty : 442 : " + account);
                    if (roomName.contains("_PRIVATE_")) {


                    }

                }
                // Accept icon
                else if (view.getId() == R.id.api_ivAccept) {

                    Log.e(tag, "click 2");
                    MeplLiveApp apps = ((MeplLiveApp) getApplication());
                    apps.PrivateCallConnect = true;
                    mBottomSheepPrivate.dismiss();

                    DataInviteUser dataInviteUser = listPrivateInvitationUser.get(position);
                    String userId = dataInviteUser.getAccount();
                    String UserName = dataInviteUser.getUserName();
                    String IMEI = dataInviteUser.getImeiNumber();

                    apps.PrivateCallUserId = userId;
                    ActiveUser activeUser = new ActiveUser();
                    activeUser.UserId = userId;
                    Log.e(tag,
                            "dataInviteUser getUserTypeId " + dataInviteUser.getUserTypeId());
                    activeUser.UserTypeId =
                            dataInviteUser.getUserTypeId();
                    activeUser.VersionNo = dataInviteUser.getVersionNo();
                    activeUser.IMEINo = dataInviteUser.getImeiNumber();
                    apps.setPrivateCallActiveUser(activeUser);

                    // The RTM invitation is accepted only in rooms whose name lacks "_PRIVATE_".
                    if (!roomName.contains("_PRIVATE_")) {
                        //call rtm to accept property
                        acceptRemoteInvitation(dataInviteUser.getRemoteInvitation());
                    }
                    MeplLiveApp.privateCallType = dataInviteUser.getPrivateCallJoinType();
                    String userIdorName = userId;
                    // For names containing "Guest", the name rather than the account is sent to
                    // the room and call history call.
                    if (UserName.contains("Guest")) {
                        userIdorName = UserName;
                    }
                    ParamLogin user = AppPreferencesKt.getPrefUser();
                    if (listPrivateInvitationAccount.size() > position && user != null) {
                        callApiUserRoomAndCallHistory(userIdorName, user.getBroadcasterId(), user.getRoomId(), "2", "1", "1", true, IMEI, null);
                    }

                } else if (view.getId() == R.id.api_ivDelete) {

                    mBottomSheepPrivate.dismiss();
                    // Reject and remove from the pending list
                    if (position < listPrivateInvitationUser.size()) {
                        rejectRemoteInvitation(listPrivateInvitationUser.get(position).getRemoteInvitation());
                        DataInviteUser dataInviteUser = listPrivateInvitationUser.get(position);
                        String account = dataInviteUser.getAccount();
                        Log.d("AdapterPosition", "clickedPosition :" + position + ", account : " + dataInviteUser.getUserName() + ", Account : " + account);
                        removeInvitationItem(listPrivateInvitationAccount, listPrivateInvitationUser, account, true);
                    }

                    setPrivateList();

                } else if (view.getId() == R.id.api_ivBlock) {

                    mBottomSheepPrivate.dismiss();
                    //block user
                    if (position < listPrivateInvitationUser.size()) {
                        DataInviteUser dataInviteUser = listPrivateInvitationUser.get(position);
                        String account = dataInviteUser.getAccount();

                        String IMEI = dataInviteUser.getImeiNumber();

                        CallApiBlockUser(account, IMEI, position);
                    }

                    setPrivateList();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemCheckedChanged(View view, int position, boolean checked) {

            }
        });

        // A fresh dialog is built on every call, so any one still showing is dismissed first.
        if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing()) {
            mBottomSheepPrivate.dismiss();
        }
        mBottomSheepPrivate = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheepPrivate.setContentView(viewPrivateInvitation);
        mBottomSheepPrivate.setCancelable(true);
        mBottomSheepPrivate.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheepPrivate.getWindow().setGravity(Gravity.BOTTOM);
        // With isShow false the sheet is built and wired but not shown.
        if (mBottomSheepPrivate != null && isShow) {
            mBottomSheepPrivate.show();
        }
    }

    /**
     * Binds the private list adapter and installs the click listener. A tap asks for confirmation
     * and then either accepts the call or rejects it and drops it from the pending lists.
     */
    protected void  setPrivateList() {

        // Only role 1 sees the incoming private list.
        if (currentUserRole == 1) {
            alr_rvPrivate.setVisibility(View.VISIBLE);
        } else {
            alr_rvPrivate.setVisibility(View.GONE);
        }

        MeplLiveApp apps = ((MeplLiveApp) getApplication());
        alr_rvPrivate.setAdapter(mAdapterPrivateList);
        pvtRvListner = new CallbackClickListner() {
            @Override
            public void onItemClick(View view, int position) {

                // Accept Incoming private invitation

                apps.PrivateCallConnect = false;

                if (!callAccepted(position, true)) {
                    return;
                }

                if (view.getId() == R.id.apl_llPrivateParent) {

                    try {

                        DataInviteUser dataInviteUser = listPrivateInvitationUser.get(position);
                        try {
                            String user_ID = dataInviteUser.getAccount();
                            String newPVTUrl = AppPreferencesKt.getPrefConfiguration().getAppUserUrl().replace("UserID", user_ID);
                            MeplLiveApp.receive_PrivateCallImage = newPVTUrl;
                        } catch (Exception e) {

                        }
                        String userName = dataInviteUser.getUserName();
                        String title = getResources().getString(R.string.ttl_broadcast_private_confirm, userName);
                        String message = getResources().getString(R.string.msg_broadcast_private_confirm, userName);
                        String btnYes = getResources().getString(R.string.txt_accept);
                        String btnNo = getResources().getString(R.string.txt_reject);

                        if (!isFinishing()) {
                            dialogMessage = new DialogMessage(LiveChatActivity.this, true, 0);
                            dialogMessage.showDialog(title, message, btnYes, btnNo, new CallbackMeplLiveDialog() {
                                @Override
                                public void dialogCallback(int callbackValue) {

                                    MeplLiveApp apps = ((MeplLiveApp) getApplication());
                                    if (callbackValue == 1) {

                                        apps.PrivateCallConnect = true;
                                        dialogMessage.dismissDialog();
                                        // The position is checked again because the list can
                                        // change while the confirmation dialog is open.
                                        if (position < listPrivateInvitationUser.size()) {
                                            DataInviteUser dataInviteUser = listPrivateInvitationUser.get(position);
                                            String account = dataInviteUser.getAccount();
                                            String userName = dataInviteUser.getUserName();
                                            String IMEI = dataInviteUser.getImeiNumber();

                                            //Check if user is blocked
                                            Boolean isBlocked = false;
                                            int a = 0;
                                            // The account is compared with each blocked entry, and
                                            // the loop stops at the first match. A blocked caller
                                            // gets a toast, and the invitation stays in the list.
                                            while (a < apps.arrBlockedUser.size()) {
                                                if (account.equals(apps.arrBlockedUser.get(a))) {
                                                    isBlocked = true;
                                                    break;
                                                } else {
                                                    isBlocked = false;
                                                }
                                                a++;
                                            }
                                            if (isBlocked) {
                                                Toast.makeText(LiveChatActivity.this, getResources().getString(R.string.err_msg_call_bloked_user), Toast.LENGTH_SHORT).show();
                                            } else {

                                                // As with the accept icon, the RTM accept call is
                                                // made only outside "_PRIVATE_" rooms.
                                                if (!roomName.contains("_PRIVATE_")) {
                                                    //call rtm to accept proprty
                                                    acceptRemoteInvitation(dataInviteUser.getRemoteInvitation());
                                                }
                                                MeplLiveApp.privateCallType = dataInviteUser.getPrivateCallJoinType();
                                                DataInviteRequest mDataInviteRequest = new DataInviteRequest();

                                                Log.e(tag, " CONFIRMED BY ME contains account mDataInviteRequest != null ");
                                                MeplLiveApp.receive_mPrivateCallType = mDataInviteRequest.getPrivateCallJoinType();
                                                MeplLiveApp.receive_isPrivateCallInitiated = mDataInviteRequest.isPrivateCall();

                                                apps.PrivateCallUserId = account;
                                                ActiveUser activeUser = new ActiveUser();
                                                activeUser.UserId = account;
                                                activeUser.UserTypeId = dataInviteUser.getUserTypeId();
                                                activeUser.VersionNo = dataInviteUser.getVersionNo();
                                                activeUser.IMEINo = dataInviteUser.getImeiNumber();
                                                apps.setPrivateCallActiveUser(activeUser);
                                                String userIdorName = account;
                                                // As above, guest callers are identified by their
                                                // name in the history call.
                                                if (userName.contains("Guest")) {
                                                    userIdorName = userName;
                                                }

                                                Log.e(tag,
                                                        "setPrivateList");

                                                callApiUserRoomAndCallHistory(userIdorName, selfUser.getBroadcasterId(), selfUser.getRoomId(), "2", "1", "1", true, IMEI, null);

                                            }
                                        }
                                    } else if (callbackValue == 2) {

                                        // Rejecting clears the pending caller and the active user
                                        // before the invitation is dropped from both lists.
                                        apps.PrivateCallConnect = false;

                                        apps.PrivateCallUserId = "";
                                        apps.setPrivateCallActiveUser(null);

                                        if (position < listPrivateInvitationUser.size()) {
                                            //call rtm to reject proprty
                                            rejectRemoteInvitation(listPrivateInvitationUser.get(position).getRemoteInvitation());
                                            String account = listPrivateInvitationUser.get(position).getAccount();
                                            removeInvitationItem(listPrivateInvitationAccount, listPrivateInvitationUser, account, true);
                                        }

                                        // The list is rebuilt so that the adapter and its click
                                        // listener are bound again after the removal.
                                        setPrivateList();
                                        dialogMessage.dismissDialog();

                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemCheckedChanged(View view, int position, boolean checked) {

            }
        };
        mAdapterPrivateList.setOnItemClickListener(pvtRvListner);

    }


    private void togglePrivateInvitationStatus() {

        String btJoin = getResources().getString(R.string.lbl_join);

        TypefaceTextView tvJoin = viewPrivateInvitation.findViewById(R.id.d_bpl_tvJoin);
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The label decides the action. "Join" sends a video request (1166), and any other
                // label removes this user's own entry from the pending lists.
                if (tvJoin.getText().toString().equalsIgnoreCase(btJoin)) {

                    sendRequest(1013, 1166);

                } else {

                    Log.e("RemoveReq", "private Broadcasterview activity 900");

                    removeInvitationItem(listPrivateInvitationAccount, listPrivateInvitationUser, selfUser.getId(), true);
                }

                if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing()) {
                    mBottomSheepPrivate.dismiss();
                }
            }
        });
        // Role 1 never sees the join button. Every other role does.
        if (currentUserRole == 1) {
            tvJoin.setVisibility(View.GONE);
        } else {
            tvJoin.setVisibility(View.VISIBLE);
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                // Guest logins are matched by guest id and others by user id. With an empty list,
                // or when the user is absent from it, the button offers Join; otherwise it offers
                // Quit.
                if (listPrivateInvitationAccount.size() == 0 || (selfUser != null && !listPrivateInvitationAccount.contains(selfUser.getGuestId()))) {
                    tvJoin.setText(btJoin);
                } else {
                    tvJoin.setText(getResources().getString(R.string.lbl_quit));
                }
            } else {
                if (listPrivateInvitationAccount.size() == 0 || (selfUser != null && !listPrivateInvitationAccount.contains(selfUser.getId()))) {
                    tvJoin.setText(btJoin);
                } else {
                    tvJoin.setText(getResources().getString(R.string.lbl_quit));
                }
            }
        }


    }

    void showPrivateCallJoinTypeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.strSelectCallType));

        String[] animals = {getString(R.string.strCallType1), getString(R.string.strCallType2)};

        // Passing -1 means no item starts selected. Index 0 sends an audio request (1155), and any
        // other index sends video (1166).
        builder.setSingleChoiceItems(animals, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // Audio Call
                        sendRequest(1013, 1155);
                        break;
                    default: // Video Call
                        sendRequest(1013, 1166);
                        break;
                }
                dialog.dismiss();
            }
        });
        // The previous call-type dialog is closed first so that repeated calls never stack two of
        // them.
        if (alertDialogPrivateCallType != null) {
            alertDialogPrivateCallType.dismiss();
        }
        alertDialogPrivateCallType = builder.create();
        alertDialogPrivateCallType.show();

    }

    /**
     * Builds one invitation payload and sends it to the selected broadcaster. The payload carries
     * the caller's identity, device IMEI, app version and call type (1155 audio, 1166 video). It
     * also records the call type and initiated flag in the app-wide send fields. selfUser,
     * selectedBroadcater and features must be set before this runs.
     */
    protected void sendRequest(int requestType, int _mPrivateCallType) {

        MeplLiveApp apps = ((MeplLiveApp) getApplication());

        MeplLiveApp.isPrivateCallInitiated = true;

        DataInviteResult mRequest = new DataInviteResult();
        mRequest.setTypeRequest(requestType);
        DataInviteUser data = new DataInviteUser();

        data.setAccount(selfUser.getId());
        data.setImeiNumber(features.getDeviceIMEI());
        data.setVersionNo(features.getAppVersion());
        data.setUserName(selfUser.getFirstName());
        //code to set the current call type- 1155 audio, 1166 video
        data.setPrivateCall(true);
        data.setPrivateCallJoinType(_mPrivateCallType);
        data.setUserTypeId(String.valueOf(selfUser.getUserTypeId()));
        mRequest.setDataInviteUser(data);

        DataInviteRequest mDataInviteRequest = new DataInviteRequest();
        mDataInviteRequest.setUserId(selfUser.getId());
        mDataInviteRequest.setTypeInvite(requestType);
        mDataInviteRequest.setImei(features.getDeviceIMEI());
        mDataInviteRequest.setPrivateCallJoinType(_mPrivateCallType);
        mDataInviteRequest.setPrivateCall(true);

        MeplLiveApp.send_mPrivateCallType = _mPrivateCallType;
        MeplLiveApp.send_isPrivateCallInitiated = true;

        mDataInviteRequest.setVersion(features.getAppVersion());
        mRequest.setDataInviteRequest(mDataInviteRequest);
        mRequest.setCallId(selectedBroadcater.getId());

        Gson mGson = new Gson();
        String json = mGson.toJson(mRequest);

        Log.e("tagVideoView", "ChatNormalActivity enable disable 1177 ");
        // Video and audio are both switched on before the invitation goes out. For an audio
        // request (1155) the block further down then turns video off again, so the two blocks must
        // stay in this order.
        if (rtcEngine != null) {
            rtcEngine.enableVideo();
            rtcEngine.enableAudio();
            rtcEngine.enableLocalAudio(true);
            rtcEngine.enableLocalVideo(true);
        }

        sendInvitation(json, selectedBroadcater.getId());

        // Only request type 1016 marks the private call as connected. Every other type, including
        // the 1013 sent from this class, clears that flag.
        if (requestType == 1016) {
            apps.PrivateCallConnect = true;
        } else {
            apps.PrivateCallConnect = false;

        }

        // The account list and the user list are appended together so that index i in one matches
        // index i in the other. The contains check stops a repeated request from adding the same
        // account twice.
        if (!listPrivateInvitationAccount.contains(selfUser.getId())) {
            listPrivateInvitationAccount.add(selfUser.getId());
            listPrivateInvitationUser.add(data);
        }

        // Audio-only calls keep audio on and turn off local video after the general enable above.
        if (_mPrivateCallType == 1155 && rtcEngine != null) {
            Log.e("tagVideoView", "ChatNormalActivity enable disable 1155 ");
            rtcEngine.disableVideo();
            rtcEngine.enableAudio();
            rtcEngine.enableLocalAudio(true);
            rtcEngine.enableLocalVideo(false);
        }
    }

    private void setVisibilityOfCameraButton(boolean isVisible) {
        if (isVisible) {
            alr_btCamera.setVisibility(View.VISIBLE);
        } else {
            alr_btCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the group join handler. Role 1 opens the group dialog directly. Guests are shown
     * the expired prompt. Other users may join only while their subscription outlasts the running
     * counter.
     */
    private void manageGroupCall() {
        alr_btJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(tag, "alr_btJoin click");
                // Taps within 4000 ms of the last successful join are ignored.
                // SystemClock.elapsedRealtime is used so that changes to the wall clock cannot
                // shorten or stretch the window.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 4000L) {
                    return;
                }

                if (currentUserRole == 1) {
                    openGroupInvitationDialog();
                } else {
                    Log.e(tag, "user click gp join");
                    MeplLiveApp apps = ((MeplLiveApp) getApplicationContext());
                    if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {

                        // Guests skip the balance check and always get the expired prompt.
                        features.showExpired(true);
                    } else {
                        //Check for remaining subscription
                        String time = alr_tvCounter.getText().toString();
                        // The counter text is read as "minutes:seconds" and turned into seconds,
                        // then taken from the remaining subscription time. For example, "03:20"
                        // gives 3 * 60 + 20 = 200, and with 500 seconds remaining the balance is
                        // 300, so the join goes ahead. A text without a colon or with non-digits
                        // throws here, and nothing in this listener catches it.
                        String[] units = time.split(":");
                        int minutes = Integer.parseInt(units[0]); //first element
                        int seconds = Integer.parseInt(units[1]);
                        int l = (60 * minutes) + seconds;
                        Double subscribeSec = (apps.RemainingSubscriptionSec - l);
                        Log.e(tag, "" + subscribeSec);

                        if (subscribeSec.doubleValue() > 0) {
                            // The debounce time is stamped only when the join actually proceeds.
                            // Guest taps and low-balance taps therefore never start the 4 second
                            // lockout checked above.
                            mLastClickTime = SystemClock.elapsedRealtime();
                            Const.CONVERSATION_TYPE = "2";//Group Call

                            openGroupInvitationDialog();
                        } else {
                            features.showLowBalanceAlert();
                            Log.e("PublicDialog", "Broadcasterview act 1452");
                        }
                    }

                }
            }
        });
    }

}
