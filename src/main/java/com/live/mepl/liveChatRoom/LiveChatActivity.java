/*
 * Runs one live room on Agora RTC for audio and video and on Agora RTM for chat, invitations and
 * control notices, as either the room's broadcaster or an audience member, in a public room or in
 * a private room whose name contains "_PRIVATE_". onCreate binds views, reads the intent and
 * starts the timers, then iniAgoraRtc creates the engine, joins the channel and calls initRtM,
 * whose login and channel-join callbacks send the join notice, the entry chat line and the member
 * count. Incoming invitation, peer and channel callbacks update the shared invitation lists, the
 * ActiveUser maps and joinedUsers, then rebuild the video grid and badges on the UI thread. Ending
 * passes through endEveryResources once, which sends the history reports and, from their success
 * callbacks, leaves RTM and RTC and either finishes or reopens this screen on a private channel.
 */
package com.live.mepl.liveChatRoom;

import static com.live.mepl.utils.AppPreferencesKt.getPREF_USER_GUEST_LOGIN;
import static com.live.mepl.utils.AppPreferencesKt.getPrefUser;
import static com.live.mepl.utils.AppPreferencesKt.get_GUEST_USER_ID;
import static com.live.mepl.utils.AppPreferencesKt.get_USER_ID;
import static com.live.mepl.utils.core.Const.ACTIVE_BROADCAST_ID;
import static com.live.mepl.utils.core.Const.DEFAULT_ID;
import static com.live.mepl.utils.core.Const.PASSED_BROADCATER;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.adapter.broadcaster.invitation.InvitiationAdapter;
import com.live.mepl.adapter.chat.ChatAdapter;
import com.live.mepl.adapter.private_invitation.PrivateInvitiationAdapter;
import com.live.mepl.adapter.private_list.PrivateListAdapter;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogBottomTopUpList;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.dialogs.UserDetailDialog;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.lib.agora_broadcast.model.EngineConfig;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.lib.agora_broadcast.ui.BigVideoViewAdapter;
import com.live.mepl.lib.agora_broadcast.ui.GridVideoViewContainer;
import com.live.mepl.lib.agora_broadcast.ui.SmallVideoViewAdapter;
import com.live.mepl.lib.agora_broadcast.ui.VideoViewEventListener;
import com.live.mepl.models.CheckPrivateCallValidity.PrivateValidityCallback;
import com.live.mepl.models.DataCommon;
import com.live.mepl.models.DataLoginStatus;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.PreJoinedGroupMember;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.blockuser.ParamBlockUser;
import com.live.mepl.models.broadcaster.favourite.ParamBroadcastFavoruite;
import com.live.mepl.models.broadcaster.staus.ParamBroadcasterOnlineStatus;
import com.live.mepl.models.broadcaster_history.ParamBroadcasterHistory;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.models.chat.DataChat;
import com.live.mepl.models.chat.DataInviteRequest;
import com.live.mepl.models.chat.DataInviteResult;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.models.purchase_plan.gift.DataGiftStatus;
import com.live.mepl.models.purchase_plan.gift.ParamGiftSend;
import com.live.mepl.models.purchase_plan.topup.DataTopUpPlan;
import com.live.mepl.models.purchase_plan.topup.DataTopUpPlanStatus;
import com.live.mepl.models.user_room_call_history.ParamUserRoomCallHistory;
import com.live.mepl.models.user_room_call_history.ResponseUserRoomCallHistory;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.ui.models.CheckPrivateCallValidity.CheckPrivateCallParams;
import com.live.mepl.ui.models.CheckPrivateCallValidity.CheckPrivateCallValidityResponse;
import com.live.mepl.ui.models.CheckPrivateCallValidity.Data;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.BadgeShower;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;
import com.live.mepl.utils.utilsNew.UpdateUserOnlineStatus;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Live chat room screen over RTC/RTM: the video views, chat, gifts, user blocking, group and
 * private invitations with their badges, the private-call countdown, and the room and call history
 * reports. Users are tracked by the string RTM id in the ActiveUser maps and by
 * the integer RTC uid in joinedUsers. Any close path, onPause or network loss ends the
 * session and finishes it.
 */
public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener,
        NetworkChangeReceiver.OnConnectionChangeListner {
    /**
     * The two values mViewType takes. VIEW_TYPE_DEFAULT shows every joined user in
     * grid_video_view_container. VIEW_TYPE_SMALL shows one user enlarged in the big list and the
     * others in a horizontal strip. A double tap moves between the two.
     */
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_SMALL = 1;
    /**
     * different state of live
     */
    public static final int TYPE_PROGRESS = 1;
    /**
     * Values handed to toggleLayout. TYPE_LIVE_START is sent after the RTM channel join succeeds.
     * TYPE_LIVE_END is sent from broadcastOver, when the broadcaster goes offline at the end of a
     * public room.
     */
    public static final int TYPE_LIVE_START = 2;
    public static final int TYPE_LIVE_END = 3;
    /**
     * Account ids this device treats as present in the room. JOIN_IN_CALL notices and the
     * broadcaster's own RTC join add to it; leave notices and RTC offline events remove from it.
     * The chat click handler only opens the user dialog for ids found here.
     */
    protected List<String> listOnlineUser = new ArrayList<>();
    /**
     * Accounts with a group invitation or group membership, kept in step with
     * listGroupInvitationUser. removeInvitationItem finds an account's index in this list and
     * removes the user at the same index in the other, so both lists must always be changed as a
     * pair.
     */
    protected List<String> listGroupInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listGroupInvitationUser = new ArrayList<>();
    /**
     * The inflated private invitation sheet. managePrivateCall inflates it during onCreate, and
     * EndTimeofCallRoomUserBroadcaster reads its join label, so it must exist before the session
     * can end. openPrivateInvitationDialog and onInvitationPrivateListRefreshed replace it with a
     * fresh inflation.
     */
    private View viewPrivateInvitation;
    private View viewGroupInvitation;
    /**
     * Gift plans, loaded by callApiTopUpPlan when status 5 comes back. While the list is empty, a
     * tap on the gift button loads it; once filled, the tap opens the plan sheet directly.
     */
    private List<DataTopUpPlan> listTopUpPlan = new ArrayList<>();
    /**
     * Receiver for the privateCallTimer broadcast. restrictAudience registers it only in private
     * calls, and onDestroy unregisters it only when it was set.
     */
    private BroadcastReceiver mReceiver;
    CircleImageView ivOpponentUserImage;
    TextView gift_txt;
    TypefaceTextView alr_tvCounter;
    RelativeLayout top2_1, bottom3, top3;
    /**
     * This is set when a switch to a private call starts. While true, the end-of-call callbacks
     * leave the RTC call running and keep the active broadcast id.
     */
    boolean isPrivateCallGoingtoStart = false;
    /**
     * The audio or video choice dialog. Opening a new one dismisses the previous one first, so at
     * most one is held in this field.
     */
    AlertDialog alertDialogPrivateCallType;
    GridVideoViewContainer grid_video_view_container;
    /**
     * Reward countdowns built in initComponent. When timerRemainingBroadcaster finishes it flags
     * the reward as finished and ends the session through endEveryResources.
     */
    CountDownTimer timerRemaining, timerRemainingBroadcaster;
    Runnable second_15_Runnable;
    Runnable oneMinuteRunnable;
    /**
     * The current private-call countdown. A sent gift replaces it with a new timer for the new
     * remaining time, so every tick and finish first checks that it is still the timer held here
     * and returns otherwise. onPause, onDestroy and finishPrivateCall cancel it.
     */
    public CountDownTimer timerPrivateCall = null;
    /**
     * This device's numeric id, used as the RTC uid for the channel join and, as text, as the RTM
     * login account. It is parsed from the user id, or from only the digits of the guest id for
     * guest logins.
     */
    int localUserId;
    /**
     * State for updateTimerMethod. timeSwap is only ever 0 here, so finalTime equals the
     * milliseconds since startTime.
     */
    long timeInMillies = 0L, timeSwap = 0L, finalTime = 0L;
    private long startTime = 0L;
    /**
     * Once true, endEveryResources does nothing more. It is set on the first end and by
     * onNetworkConnectionOff, so a later onPause or close does not send the end reports again.
     */
    boolean isEndMethodCall = false;
    /**
     * selectedBroadcater comes from the intent and supplies the channel name and the broadcaster's
     * ids; selfUser is the signed-in user from preferences and supplies this device's id, name and
     * type.
     */
    ParamLogin selectedBroadcater, selfUser;
    /**
     * RTC client role from the intent, defaulting to audience. Some code compares it with the
     * Constants role values and some with the literals 1 and 2.
     */
    int currentUserRole;
    /**
     * Last viewer count shown, written by displayJoinUserCount.
     */
    int joinUserCount = 0;
    String tag = "LiveChatActivity";
    /**** Agora***/
    RtcEngine rtcEngine;
    /**
     * Video tiles keyed by RTC uid, including this device once setLocalViewForSelf runs. Every
     * change to it is followed by rebuilding grid_video_view_container from the whole map on the
     * UI thread.
     */
    HashMap<Integer, VideoStatusData> joinedUsers;
    /**
     * RTC callbacks arrive off the UI thread, so each view change below is posted with
     * runOnUiThread.
     */
    IRtcEngineEventHandler rtcEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Remote joins are only logged; tiles are added from RTM notices, accepted invitations
            // and the initial setup instead.
            super.onUserJoined(uid, elapsed);
            Log.e(tag, "onUserJoined");
            Log.e(tag, "onUserJoined : " + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            Log.e(tag, "onUserOffline : " + uid);
            // The broadcaster's RTC uid is the numeric form of its account id, so a match means
            // the host has left the channel and the whole session ends.
            if (uid == Integer.parseInt(selectedBroadcater.getId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(tag, "BR offline reason : " + reason);
                        // With reason 1 a final room history report is sent first, with start flag
                        // false and an empty listener; with any other reason the session ends
                        // without it.
                        if (reason == 1) {
                            callOneMinuteAPI(selfUser.getBroadcasterId(), false, selfUser.getRoomId(), groupCallActiveUsers, callActiveUsers, new BroadcasterHistoryListener() {
                                @Override
                                public void broadcasterHistory() {

                                }
                            });
                        }
                        // Called for every reason; the guard in endEveryResources makes a second
                        // call harmless.
                        endEveryResources();
                    }
                });

            } else {
                // In a private call any other user's departure closes the call. In the RTC library
                // reason 2 is a switch to the audience role rather than a departure, so it is left
                // out here and below.
                if (isPrivateCall() && reason != 2) {
                    callCloseClick();
                } else {
                    if (reason != 2) {
                        // Users are keyed by account id text in the lists and maps, so the RTC uid
                        // is converted to text before each removal.
                        String accountToBeRemoved = String.valueOf(uid);
                        removefromPrivaterequest(accountToBeRemoved);
                        listOnlineUser.remove(String.valueOf(uid));
                        removeRemoteUserView(String.valueOf(uid));
                        String imeiNo = "";
                        // set when the user was found among the group invitations
                        boolean wasInvited = false;
                        // The removals are wrapped so a malformed invitation entry does not stop
                        // the badge update or the report below.
                        try {
                            if (listGroupInvitationAccount.contains(String.valueOf(uid))) {
                                listGroupInvitationAccount.remove(String.valueOf(uid));
                            }

                            // Only the first invitation with this account is removed, and its IMEI
                            // is kept for the history report sent below.
                            for (int k = 0; k < listGroupInvitationUser.size(); k++) {
                                if (listGroupInvitationUser.get(k).getAccount().equals(String.valueOf(uid))) {
                                    wasInvited = true;
                                    imeiNo = listGroupInvitationUser.get(k).getImeiNumber();
                                    listGroupInvitationUser.remove(k);
                                    break;
                                }
                            }
                            // The user is dropped from both the group members and the present
                            // users, so later room reports no longer list them.
                            if (groupCallActiveUsers.containsKey(String.valueOf(uid))) {
                                groupCallActiveUsers.remove(String.valueOf(uid));
                            }
                            if (callActiveUsers.containsKey(String.valueOf(uid))) {
                                callActiveUsers.remove(String.valueOf(uid));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    badgeGroup.setBadge(listGroupInvitationUser.size());
                                }
                            });
                        } catch (Exception exception) {
                        }

                        // Only the broadcaster reports, and only for users who were in the group
                        // invitations: a report with action type 2, conversation id 1 and type 2,
                        // and, when reason is 1, a second report with action type 1 and the
                        // current Const.CONVERSATION_TYPE.
                        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER && wasInvited) {
                            String finalImeiNo = imeiNo;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callApiUserRoomAndCallHistory(String.valueOf(uid), selectedBroadcater.getBroadcasterId(), roomName, "2", "1", "2", false, finalImeiNo, null);
                                    if (reason == 1) {
                                        callApiUserRoomAndCallHistory(String.valueOf(uid), selectedBroadcater.getBroadcasterId(), roomName, "1", "", Const.CONVERSATION_TYPE, false, finalImeiNo, null);
                                    }
                                }
                            });
                        }
                    }
                }
            }


        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.e(tag, "onJoinChannelSuccess: " + uid);
            // On its own join the broadcaster adds itself to listOnlineUser and reports itself
            // online. The contains check means a repeated join reports the status only once.
            if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
                if (!listOnlineUser.contains(AppPreferencesKt.get_USER_ID())) {
                    listOnlineUser.add(AppPreferencesKt.get_USER_ID());
                    onStatusChange(channel, true);
                }

            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            Log.e(tag, "rtc onError: " + err);
        }

        /***
         * periodic rtc stats;
         * a private call is closed after five reports without exactly two users
         */
        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            Log.e(tag, "onRtcStats:stats " + stats.users);
            Log.e(tag, "onRtcStats:roomanme " + roomName);
            // The down count only applies in private calls, where exactly two users are expected.
            if (isPrivateCall()) {
                if (stats.users != 2) {
                    privateCallUserDownCountManager++;
                } else {
                    privateCallUserDownCountManager = 0;
                }
                Log.e(tag, "onRtcStats:UserDownCount " + privateCallUserDownCountManager);
                // The test is for exactly 5, so the close fires once per run of bad reports; for
                // example counts 1 to 7 without two users close only when the count reaches 5.
                if (privateCallUserDownCountManager == 5) {
                    callCloseClick();
                }
            }

        }

    };
    /**
     * Consecutive stats reports in a private call with a user count other than 2. Any report with
     * exactly 2 users resets it to 0.
     */
    int privateCallUserDownCountManager = 0;
    boolean startPrivateCallCounter = false;
    //   array list for storing users view
    private ArrayList<VideoStatusData> mBigUsers = new ArrayList<>();
    /**
     * Either VIEW_TYPE_DEFAULT or VIEW_TYPE_SMALL; the double tap handlers read it to choose the
     * next layout.
     */
    public int mViewType = VIEW_TYPE_DEFAULT;
    boolean isFavouriteIcon = false;
    /**
     * The RTC and RTM channel name. isPrivateCall tests it for "_PRIVATE_", and the part before
     * that marker is the base room id sent in history and gift code.
     */
    String roomName = "";
    /**
     * recycler view for large viewed users
     */
    private RecyclerView mBigRecyclerView;
    /**
     * Created on the first switch to the enlarged layout and reused after that; later switches
     * hand it new data through notifyUiChanged.
     */
    private SmallVideoViewAdapter mSmallVideoViewAdapter;

    /**
     * adapter for large view users
     **/
    private BigVideoViewAdapter mBigVideoViewAdapter;
    /**
     * The most recent shared dialog. Invitation and private-confirm prompts replace it, and
     * endRtcCall and startWithNewPrivateCall dismiss it when it is showing.
     */
    DialogMessage dialogMessage;
    SubscriptionAlertListener subscriptionAlertListener;
    /**
     * elapsedRealtime of the last time an audience user was let into the group sheet. Any click on
     * the join button within 4000 ms after it is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Set from the fromHome extra. Together with a non-empty fromHomeUid it skips the reward
     * countdown in initComponent and makes history reports carry flow type 2 instead of 1.
     */
    private boolean fromHome = false;
    private String fromHomeUid = "";
    RecyclerView rvPrivateInvitation, rvGroupInvitation;
    ImageView showimg;
    LinearLayout alr_llBtnChatButtons;
    /**
     * Badges on the private and group buttons. onCreate creates them, and restrictAudience then
     * creates new ones again for a broadcaster in a public room.
     */
    protected BadgeShower badgePrivate;
    protected BadgeShower badgeGroup;
    Features features;
    /**
     * Main-thread handler created in initComponent that reposts updateTimerMethod each second.
     */
    private Handler myHandler;
    /**
     * Layout manager of the chat list, set with a reversed layout in showContent so index 0 is
     * drawn at the bottom.
     */
    LinearLayoutManager rvChatLayoutManager;
    /**
     * The gift plan sheet; the item click handler dismisses this instance before acting.
     */
    private DialogBottomTopUpList dialogBottomList;
    protected CallbackClickListner chatRvListener;
    protected CallbackClickListner pvtRvListner;
    /**
     * Chat adapter over listChat. It stays null until showContent's posted runnable runs, so
     * message handlers call showContent while it is null and notify it afterwards.
     */
    private ChatAdapter mAdapter;
    /**
     * Adapter of the private sheet, recreated each time the sheet is built.
     */
    private PrivateInvitiationAdapter mAdapterPrivate;
    RelativeLayout top1, top2_2, bottom1, bottom2_1, bottom2_2;
    CheckBox alr_btLike;
    /**
     * Adapter of the group sheet; it lists group members for audience users and pending requests
     * for the broadcaster.
     */
    private InvitiationAdapter mAdapterGroup;
    LinearLayout lin_Call, li_gift;
    /**
     * Users on camera in the public group call, keyed by account id. Its size is checked against
     * Const.MAX_BROADCSTERS, it is sent to new joiners, and each member gets an end report when
     * the broadcaster leaves.
     */
    HashMap<String, ActiveUser> groupCallActiveUsers;
    /**
     * Users present in the room as this device knows them, keyed by account id. It is sent as the
     * user details of each room history report.
     */
    HashMap<String, ActiveUser> callActiveUsers;
    /**
     * The group and private invitation sheets; opening either one dismisses the other if it is
     * showing.
     */
    private Dialog mBottomSheetGroup;
    private Dialog mBottomSheepPrivate;
    ImageView alr_ivUser, alr_btCamera, alr_btBlock, alr_btChat, alr_btGift, alr_btJoin, alr_llPrivateChat;
    TypefaceTextView alr_rvBroadcasterName, alr_rvTimer, alr_rvUserCount;
    /**
     * Network change receiver, replaced on each onResume and unregistered in onDestroy.
     */
    NetworkChangeReceiver networkChangeReceiver;
    FrameLayout alr_flFrame, alr_flFrameProgress, alr_flFrameLiveEnd;
    CircleImageView alr_ivBroadcaster;
    LinearLayout alr_rlChat;
    ImageView alr_ivClose;

    /**
     * Created and logged in by initRtM. rtmChannel exists only after the login succeeds, and
     * rtmCallManager only after the channel join succeeds.
     */
    RtmClient rtmClient;

    /**
     * The room's RTM channel, created in rtmClientLoginCallBack and used for all chat and control
     * notices.
     */
    RtmChannel rtmChannel;

    /**
     * Set once the RTM channel join succeeds; sendInvitation does nothing while it is null.
     */
    RtmCallManager rtmCallManager;
    GradientTextView alr_tvSend;
    TextInputEditText alr_etChat;
    RecyclerView alr_rvChat, alr_rvPrivate;
    PrivateListAdapter mAdapterPrivateList;
    /**
     * The self timer's runnable, set only by selfCallTimeManage and removed on pause and network
     * loss.
     */
    Runnable runnable;
    /**
     * Callback from callOneMinuteAPI, run only when the backend answers with the history success
     * status.
     */
    public interface BroadcasterHistoryListener {
        public void broadcasterHistory();
    }

    /**
     * Private request accounts, kept paired by index with listPrivateInvitationUser in the same
     * way as the group lists.
     */
    protected List<String> listPrivateInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listPrivateInvitationUser = new ArrayList<>();

    /**
     * Callback from callApiUserRoomAndCallHistory, run only when the answer carries the user
     * history success status. Several end paths place their leave steps in it, so those steps run
     * only after a successful report.
     */
    public interface UserCallAndRoomHistoryListener{
        void userHistory();
    }

    /**
     * True when the invitation body names the same account as the RTM sender, so requests are only
     * recorded under the account that sent them. False when the body or its account is null.
     */
    private boolean isSentByCaller(DataInviteUser userData, RemoteInvitation remoteInvitation) {
        return userData != null && userData.getAccount() != null
                && userData.getAccount().equals(remoteInvitation.getCallerId());
    }

    /**
     * RTM invitation callbacks, run off the UI thread. Each invitation body is DataInviteResult
     * JSON, and its type request picks the branch.
     */
    RtmCallEventListener rtmCallEventListener = new RtmCallEventListener() {
        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
            Log.e(tag, "onLocalInvitationReceivedByPeer");
        }

        // Runs on the side that sent the invitation, once the peer accepts it.
        @Override
        public void onLocalInvitationAccepted(LocalInvitation localInvitation, String s) {
            Log.e(tag, "onLocalInvitationAccepted");
            String jsonInviteString = localInvitation.getContent();
            DataInviteResult dataInviteResult;
            try {
                dataInviteResult = new Gson().fromJson(jsonInviteString, DataInviteResult.class);
                // An invitation sent from an earlier channel is ignored, since a private call
                // restarts this screen on a new channel name.
                if (!localInvitation.getChannelId().equals(roomName)){
                    return;
                }else {
                    if (dataInviteResult != null){
                        // The call id equals this device's id when this device built the request:
                        // the broadcaster for type 1020 from the chat user dialog, or an audience
                        // user for type 2001 from the group sheet.
                        if (dataInviteResult.getCallId().equals(selfUser.getId())) {
                            // Type 1020 accepted: the invited viewer agreed, so the broadcaster
                            // records them as a group member, shows their video and tells the
                            // room.
                            if (dataInviteResult.getTypeRequest()==1020) {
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
                                // Removing the old entry first and adding the accepted data at the
                                // end keeps one entry per account; for example a list of A, B, C
                                // accepting B becomes A, C, B.
                                try {
                                    for (int i = 0; i < listGroupInvitationUser.size(); i++) {
                                        if (listGroupInvitationUser.get(i).getAccount().equals(userData.getAccount())) {
                                            listGroupInvitationUser.remove(i);
                                            break;
                                        }
                                    }
                                    listGroupInvitationUser.add(userData);
                                } catch (Exception e) {
                                }

                                // The account list gets the account only if absent, matching the
                                // single user entry kept above.
                                if (!listGroupInvitationAccount.contains(userData.getAccount())) {
                                    listGroupInvitationAccount.add(userData.getAccount());
                                }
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
                                // Type 2001 accepted: the broadcaster let this user into the
                                // group, so the user records itself as a member and starts
                                // publishing its camera.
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
                                        // The role changes first so the local view set up next is
                                        // published; the camera button then appears for switching
                                        // cameras.
                                        switchUserRole(Constants.CLIENT_ROLE_BROADCASTER);
                                        setVisibilityOfCameraButton(true);
                                        setLocalViewForSelf();
                                    }
                                });
                            }
                        }else if (dataInviteResult.getTypeRequest() == 1013){
                            // Type 1013 accepted: the broadcaster agreed to this user's private
                            // call request. The call type is stored in MeplLiveApp before the
                            // restart because the new screen reads MeplLiveApp.privateCallType
                            // while it sets up audio and video.
                            if (isFinishing()) {return;}
                            DataInviteUser userData = dataInviteResult.getDataInviteUser();
                            if (userData != null){
                                MeplLiveApp.isPrivateCallInitiated = true;
                                MeplLiveApp.privateCallType = userData.getPrivateCallJoinType();

                                MeplLiveApp.send_mPrivateCallType = userData.getPrivateCallJoinType();
                                // true here makes endRtcCall open the new screen through
                                // SwitchingCallActivity.
                                startWithNewPrivateCall(dataInviteResult.getDataInviteUser(), true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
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
        public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
            Log.e(tag, "onLocalInvitationFailure");
        }

        // Runs on the invited side. A body that is not valid JSON or lacks the expected fields is
        // dropped by the outer catch.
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
                // Type 1020 is the broadcaster's invitation to join the group call, acted on only
                // when it names this user.
                if (dataInviteResult.getTypeRequest()==1020) {
                    if (dataInviteResult.getDataInviteUser()!=null && dataInviteResult.getDataInviteUser().getAccount().equals(selfUser.getId())){
                        if (isFinishing()) {return;}
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String title = getResources().getString(R.string.lbl_broadcaster_invitation_public_title);
                                String msg = getResources().getString(R.string.lbl_broadcaster_invitation_public_message);
                                String ok_btn = getResources().getString(R.string.lbl_accept);
                                String cancel_btn = getResources().getString(R.string.txt_request_decline);

                                if (isFinishing()) {return;}
                                // Each new invitation replaces this field; both buttons dismiss
                                // the dialog they belong to.
                                DialogMessage invitationDialog = dialogMessage = new DialogMessage(LiveChatActivity.this, false, 0);
                                // Accept adds the user to the group and publishes; decline refuses
                                // the RTM invitation.
                                dialogMessage.showDialog(title, msg, ok_btn, cancel_btn, new CallbackMeplLiveDialog() {
                                    @Override
                                    public void dialogCallback(int callback) {
                                        switch (callback){
                                            case Const.DIALOG_ACTION_POSITIVE://Accept
                                                if (invitationDialog.isShowing()) {
                                                    invitationDialog.dismissDialog();
                                                }
                                                //collect data in list
                                                listGroupInvitationUser.add(dataInviteResult.getDataInviteUser());
                                                // The account is added right after the user entry so
                                                // both lists stay aligned by index.
                                                listGroupInvitationAccount.add(dataInviteResult.getDataInviteUser().getAccount());
                                                //add self to the active group call users
                                                ActiveUser otherUser = new ActiveUser();
                                                // The user adds itself as a member so its group
                                                // sheet and any list sent to newcomers include it.
                                                otherUser.UserId = selfUser.getId();
                                                otherUser.UserTypeId = String.valueOf(selfUser.getUserTypeId());
                                                otherUser.IMEINo = features.getDeviceIMEI();
                                                otherUser.VersionNo = features.getAppVersion();
                                                otherUser.userName = selfUser.getFirstName();
                                                // The local tile is set up only on a first entry, so
                                                // a second accept does not add a second local tile.
                                                if (!groupCallActiveUsers.containsKey(otherUser.UserId)) {
                                                    groupCallActiveUsers.put(otherUser.UserId, otherUser);
                                                    setLocalViewForSelf();
                                                }
                                                // Reports the group call start for this user: action
                                                // type 2, conversation id 1, type 2, start flag
                                                // true.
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
                                                switchUserRole(Constants.CLIENT_ROLE_BROADCASTER);
                                                // The camera switch button appears once the user
                                                // publishes video.
                                                setVisibilityOfCameraButton(true);
                                                break;
                                            case Const.DIALOG_ACTION_NEGATIVE://cancel
                                                if (invitationDialog.isShowing()) {
                                                    invitationDialog.dismissDialog();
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
                    // Type 2001 is a user's request to join the group call, received by the
                    // broadcaster. Requests whose body names a different account than the sender
                    // are dropped.
                    if (!isSentByCaller(userData, remoteInvitation)) {
                        return;
                    }
                    // The RemoteInvitation is kept with the user so callAccepted can answer it
                    // later from the group sheet.
                    userData.setRemoteInvitation(remoteInvitation);
                    //collect data in list
                    listGroupInvitationUser.add(userData);
                    listGroupInvitationAccount.add(userData.getAccount());
                    //show badge on button
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The group badge shows the number of entries in
                            // listGroupInvitationUser.
                            badgeGroup.setBadge(listGroupInvitationUser.size());
                        }
                    });
                } else if (dataInviteResult.getTypeRequest() == 1013) {
                    Log.e(tag, "INVITE_PRIVATE_JOIN");
                    // Type 1013 is a private call request; it counts only when its named user sent
                    // it and its call id is this device.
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
                                // The private sheet is rebuilt before the badge is set, so the
                                // count and the list match.
                                onInvitationPrivateListRefreshed();
                                badgePrivate.setBadge(listPrivateInvitationAccount.size());
                            }
                        });
                    }
                } else if (dataInviteResult.getTypeRequest() == 1003) {
                    Log.e(tag, "INVITE_GROUP_QUIT");
                    // Type 1003 removes the sender from the group lists and members, under the
                    // same sender and call id checks as type 1013.
                    if (isSentByCaller(dataInviteResult.getDataInviteUser(), remoteInvitation) && dataInviteResult.getCallId().equals(selfUser.getId())) {
                        if (isFinishing()) {return;}
                        //collect data
                        DataInviteUser userData = dataInviteResult.getDataInviteUser();
                        userData.setRemoteInvitation(remoteInvitation);
                        //remove data from list
                        try {
                            // The account is removed first, then the first user entry with that
                            // account.
                            listGroupInvitationAccount.remove(userData.getAccount());
                            for (int i = 0; i < listGroupInvitationUser.size(); i++) {
                                if (listGroupInvitationUser.get(i).getAccount().equals(userData.getAccount())) {
                                    listGroupInvitationUser.remove(i);
                                    break;
                                }
                            }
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
                    if (dataInviteResult.getDataInviteUser()!=null && dataInviteResult.getCallId().equals(selfUser.getId())) {
                        if (isFinishing()) {return;}
                        MeplLiveApp.isPrivateCallInitiated = true;
                        MeplLiveApp.receive_mPrivateCallType = dataInviteResult.getDataInviteUser().getPrivateCallJoinType();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // false makes endRtcCall open the new screen directly, without
                                // SwitchingCallActivity.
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
        public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
            Log.e(tag, "onRemoteInvitationFailure");
        }
    };
    RtmClientListener rtmClientListener = new RtmClientListener() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        // Peer messages carry JOIN_IN_CALL notices with the IMEI and the group member list sent to
        // newcomers.
        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            Log.e(tag, "rtmClientListener");
            if (message != null) {
                try {
                    // A member's join notice comes as a peer message and is handled as the
                    // channel's notices are.
                    if ("JOIN_IN_CALL".equals(new JSONObject(message.getText()).optString("MSG_ACTION"))) {
                        // Passing a null member marks this as the peer copy, so the broadcaster's
                        // JOIN_IN_CALL branch in the channel listener does not skip it.
                        rtmChannelListener.onMessageReceived(message, null);
                        return;
                    }
                    // Every other peer text is tried as a PreJoinedGroupMember. Text that is not
                    // valid JSON is logged and otherwise ignored.
                    PreJoinedGroupMember preJoinedGroupMember = new Gson().fromJson(message.getText(), PreJoinedGroupMember.class);
                    if (preJoinedGroupMember != null) {
                        // The type text must match the spelling set in
                        // sendPreJoinGroupCallMemberListToNewJoinUser exactly.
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

    //Self Call Timer
    Handler selfTimer = new Handler();
    /**
     * Reposts oneMinuteRunnable every 60 seconds; removed on pause and on network loss.
     */
    Handler oneMinuteHanller = new Handler();
    /**
     * Reposts second_15_Runnable every 15 seconds for the online status update; removed on pause
     * and on network loss.
     */
    Handler second_15_Handler = new Handler();
    /**
     * Seconds counted by the selfCallTimeManage runnable.
     */
    int selfCallTime = 0;


    /**
     * Runs after the RTM channel join. The call manager is attached first, so invitations can be
     * sent and received from here on.
     */
    ResultCallback<Void> rtmChannelJoinListner = new ResultCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            Log.e(tag, "rtmChannelJoinListner onSuccess");

            // Attaching the listener here means no invitation callback runs before the channel is
            // joined.
            rtmCallManager = rtmClient.getRtmCallManager();
            rtmCallManager.setEventListener(rtmCallEventListener);


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the progress frame once the room is joined.
                    toggleLayout(TYPE_LIVE_START);
                }
            });

            // An audience member in a public room checks the channel members and leaves at once
            // when the broadcaster's id is not among them.
            if (currentUserRole == Constants.CLIENT_ROLE_AUDIENCE && !isPrivateCall()) {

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

            // Everyone except the broadcaster announces its join to the broadcaster and the room.
            if (!AppPreferencesKt.get_USER_ID().equals(selectedBroadcater.getId())) {
                sendMessageToBroadacaterAboutSelfAsUserJoin();
            }

            // Public-room viewers also post an entry chat line built from their display name with
            // runs of spaces collapsed.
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

            // Refreshes the viewer count after this device has joined.
            displayJoinUserCount();

        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            Log.e(tag, "rtmChannelJoinListner onFailure");
        }
    };
    boolean isShowChat = false;
    List<DataChat> listChat = new ArrayList<>();
    private Boolean isAnimationStart = false;
    private ArrayList<DataChat> PendingAnim = new ArrayList<>();


    /**
     * Ticks once a second from myHandler and shows elapsed time as mm:ss, on alr_rvTimer in
     * private calls and alr_tvCounter otherwise. For example finalTime 125400 gives 125 seconds, 2
     * minutes and 5 seconds, shown as 02:05.
     */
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

            // Reposts itself one second later each run, so the counter keeps ticking.
            myHandler.postDelayed(this, 1000);
        }
    };


    /**
     * After RTM login, creates and joins the channel named roomName with rtmChannelListener. On
     * failure rtmChannel stays null and the error is only logged.
     */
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
    /**
     * Channel messages are JSON. The first matching key picks the action: kick-out, new group
     * member, group leave, then MSG_ACTION control notices; a message with none of these is parsed
     * as a chat line.
     */
    RtmChannelListener rtmChannelListener = new RtmChannelListener() {

        @Override
        public void onMemberCountUpdated(int memberCount) {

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

                // A kick-out always returns here, whether or not it applies to this device.
                if (obj.has("KICKOUT_USER_BY_BROADCASTER")) {
                    // Only the broadcaster of this room may kick a member out.
                    if (currentUserRole != Constants.CLIENT_ROLE_BROADCASTER && rtmChannelMember != null
                            && selectedBroadcater.getId().equals(rtmChannelMember.getUserId())) {
                        final String kickOutuserData = obj.getString("KICKOUT_USER_BY_BROADCASTER");
                        Gson gson = new Gson();

                        ActiveUser bUser = gson.fromJson(kickOutuserData, ActiveUser.class);

                        // Only the named user closes; other devices ignore the notice.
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
                    // Sent by the broadcaster after accepting a member; each other device adds
                    // that member's video tile.
                    final String newUserInfo = obj.getString("NEW_USER_JOIN_IN_PUBLIC_CALL");
                    Gson gson = new Gson();
                    final ActiveUser newUser = gson.fromJson(newUserInfo, ActiveUser.class);

                    // The new member skips its own notice, since its local tile is set up
                    // separately.
                    if (newUser != null && !TextUtils.equals(newUser.UserId, selfUser.getId())) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int addedUserID = Integer.parseInt(newUser.UserId);
                                showJoinUserViewToCurrentUser(addedUserID);
                            }
                        });

                    }

                    // The member is recorded even on its own device, so its group sheet lists
                    // itself.
                    if (!groupCallActiveUsers.containsKey(newUser.UserId)) {
                        groupCallActiveUsers.put(newUser.UserId, newUser);
                    }

                    return;

                } else if (obj.has("USER_LEFT_FROM_PUBLIC_CALL")) {
                    Log.e(tag, "onMessageReceived rtmChannelListener USER_LEFT_FROM_PUBLIC_CALL");
                    // The value is the account id of the user leaving the group.
                    final String leftUserId = obj.getString("USER_LEFT_FROM_PUBLIC_CALL");
                    // Only the broadcaster or the user who left may announce it.
                    if (rtmChannelMember != null && !rtmChannelMember.getUserId().equals(selectedBroadcater.getId())
                            && !rtmChannelMember.getUserId().equals(leftUserId)) {
                        return;
                    }

                    // Other devices drop the leaver's tile; the leaver itself goes back to
                    // audience, removes its local tile and hides the camera button.
                    if (!leftUserId.equals(selfUser.getId())) {

                        removeRemoteUserView(leftUserId);

                    } else {
                        switchUserRole(Constants.CLIENT_ROLE_AUDIENCE);

                        //Hide self preview
                        removeLocalViewForSelf();


                        //Hide camera button from broadcaster view
                        setVisibilityOfCameraButton(false);
                    }

                    // The leaver is removed from both group lists and from the group members, then
                    // the badge is refreshed.
                    try {
                        //Group Invitation List
                        listGroupInvitationAccount.remove(leftUserId);

                        for (int i = 0; i < listGroupInvitationUser.size(); i++) {
                            if (listGroupInvitationUser.get(i).getAccount().equals(leftUserId)) {
                                listGroupInvitationUser.remove(i);
                                break;
                            }
                        }

                        if (groupCallActiveUsers.containsKey(leftUserId)) {
                            groupCallActiveUsers.remove(leftUserId);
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

                    // MSG_ACTION notices carry their data as flat fields such as User_ID,
                    // UserTypeId, IMEINo and VersionNo.
                    String msgAction = obj.getString("MSG_ACTION");

                    Log.e(tag, "onMessageReceived rtmChannelListener: " + msgAction);
                    if (msgAction.equals("JOIN_IN_CALL")) {
                        // The broadcaster takes the notice from the peer message, the one with the
                        // IMEI, and skips the channel's copy.
                        if (rtmChannelMember != null && currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
                            return;
                        }

                        //Add col user data in list
                        if (obj.has("User_ID")) {
                            // The new viewer's entry holds only the fields present in the notice.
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

                            // put replaces an existing entry for the account, while
                            // listOnlineUser.add appends even when the account is already listed.
                            callActiveUsers.put(user.UserId, user);
                            listOnlineUser.add(user.UserId);

                            displayJoinUserCount();
                            // The joiner gets the current group members as a peer message, so it
                            // can show their tiles.
                            sendPreJoinGroupCallMemberListToNewJoinUser(user);


                        }

                        return;
                    } else if (msgAction.equals("LEAVE_FROM_NORMAL_CALL")) {

                        //Remove user from list
                        if (obj.has("User_ID")) {

                            // LEAVE_FROM_NORMAL_CALL is sent by a viewer leaving a public room;
                            // every device drops it from presence, private requests and group
                            // invitations.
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
                                // Pending private requests from the leaver are removed as well.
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

                            // REMOVE_PRIVATE_REQUEST drops a pending private request from both
                            // private lists and from the broadcaster's list view.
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
                        // PRIVATE_CALL_END from the other side stops the countdown before ending,
                        // so its finish cannot start a second close.
                        if (timerPrivateCall != null) {
                            timerPrivateCall.cancel();
                        }
                        endEveryResources();
                        return;
                    }
                    // Unknown actions are ignored instead of being shown as chat.
                    return;
                }

                // Chat and gift lines: parsing and view updates run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            DataChat data_chat = gson.fromJson(data, DataChat.class);
                            Log.e(tag, "onMessageReceived: " + data);

                            // Gifts animate at once, or wait in PendingAnim while another banner
                            // is showing; ShowGiftAnim drains that queue.
                            if (data_chat.getType() != null && data_chat.getType().equals("TypeGift")) {
                                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(LiveChatActivity.this,
                                        R.animator.giftblinktext);
                                if (isAnimationStart) {
                                    PendingAnim.add(data_chat);

                                } else {

                                    ShowGiftAnim(data_chat, set, false);
                                }
                            }
                            // Lines tagged with another channel name are not listed.
                            if (data_chat.getChannelName() != null) {
                                if (data_chat.getChannelName().equals(roomName)) {
                                    // The newest line goes to index 0, which the reversed layout
                                    // draws at the bottom.
                                    listChat.add(0, data_chat);

                                    if (mAdapter == null) {
                                        showContent();
                                    } else {
                                        mAdapter.notifyItemInserted(0);
                                        // Rebinds the rows that moved down by one after the
                                        // insert.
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
            // Account ids are parsed as integers to compare with the broadcaster's id.
            final int uid = Integer.parseInt(rtmChannelMember.getUserId());
            if (uid != Integer.parseInt(selectedBroadcater.getId())) {
                // When anyone other than the broadcaster leaves a private channel, a history
                // report is sent for them and the call ends.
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

    /**
     * Only changes the RTC role; callers pair it with the local tile and the camera button.
     */
    private void switchUserRole(int clientRole) {
        rtcEngine.setClientRole(clientRole);
    }


    /**
     * Sends NEW_USER_JOIN_IN_PUBLIC_CALL to the channel. The member is JSON text nested as a
     * string inside the outer JSON, so receivers parse twice.
     */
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


    /**
     * Sends KICKOUT_USER_BY_BROADCASTER to the whole channel; only the named user closes, and only
     * when the sender is the broadcaster.
     */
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

    /**
     * Adds a remote tile for an RTC uid: a new surface goes into joinedUsers, the grid is rebuilt,
     * and the uid's stream is bound to the surface. A second call for the same uid replaces the
     * tile.
     */
    private void showJoinUserViewToCurrentUser(int userId) {
        if (isFinishing()) {
            return;
        }
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        // Draws this surface above the other media surfaces in the grid.
        surface.setZOrderMediaOverlay(true);
        VideoStatusData data = features.setOwnVideoStatusData(userId, surface);

        joinedUsers.put(userId, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                grid_video_view_container.initViewContainer(LiveChatActivity.this,
                        localUserId, joinedUsers, getVideoEventListner());
            }
        });
        Log.e("viewAdded", "x1");
        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, userId));

    }

    /**
     * Refuses the invitation; the result is not acted on.
     */
    private void rejectRemoteInvitation(RemoteInvitation remoteInvitation) {
        rtmCallManager.refuseRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Accepts the invitation; the result is only logged.
     */
    private void acceptRemoteInvitation(RemoteInvitation remoteInvitation) {
        rtmCallManager.acceptRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(tag, "acceptRemoteInvitation onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(tag, "acceptRemoteInvitation onFailure");
                Log.e(tag, "acceptRemoteInvitation onFailure: " + errorInfo.getErrorDescription());
                Log.e(tag, "acceptRemoteInvitation onFailure: " + errorInfo.getErrorCode());
            }
        });
    }

    /**
     * Gives a newcomer tiles for the current group members. Members already in
     * groupCallActiveUsers are skipped, so a repeated list adds nothing twice.
     */
    private void addPrejoinGroupCallUserListOnNewuserScreen(HashMap<String, ActiveUser> preJoinedGroupCallActiveUsers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<String> iterator = preJoinedGroupCallActiveUsers.keySet().iterator();

                while (iterator.hasNext()) {
                    String uid = iterator.next();
                    // only users not yet in the group call list get a view
                    if (!groupCallActiveUsers.containsKey(uid)) {
                        // Each new member is also recorded as present, unless already known.
                        groupCallActiveUsers.put(uid, preJoinedGroupCallActiveUsers.get(uid));

                        if (!callActiveUsers.containsKey(uid)) {
                            callActiveUsers.put(uid, preJoinedGroupCallActiveUsers.get(uid));
                        }

                        int user_Id = Integer.parseInt(uid);
                        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                        surface.setZOrderMediaOverlay(true);

                        VideoStatusData data = features.setOwnVideoStatusData(user_Id, surface);
                        joinedUsers.put(Integer.parseInt(uid), data);
                        // The grid is rebuilt inside the loop, once for each member added.
                        grid_video_view_container.initViewContainer(LiveChatActivity.this,
                                localUserId, joinedUsers, getVideoEventListner());

                        Log.e("viewAdded", "x2");
                        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, user_Id));
                    }
                }
            }
        });
    }

    /**
     * Sent by the broadcaster to one joiner as a peer message; nothing is sent while the group is
     * empty.
     */
    private void sendPreJoinGroupCallMemberListToNewJoinUser(ActiveUser actionUser) {

        if (groupCallActiveUsers != null && groupCallActiveUsers.size() > 0) {
            PreJoinedGroupMember preJoinedGroupMember = new PreJoinedGroupMember();
            preJoinedGroupMember.setMessageType("PRE_JOINED_GOUP_CALL_MEMBER");
            preJoinedGroupMember.setPreJoinedGroupCallActiveUsers(groupCallActiveUsers);

            String txtMsg = new Gson().toJson(preJoinedGroupMember);
            RtmMessage message = rtmClient.createMessage();
            message.setText(txtMsg);

            rtmClient.sendMessageToPeer(actionUser.UserId, message, new SendMessageOptions(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        }
    }

    /**
     * Refreshes the viewer count from the RTM channel members.
     */
    private void displayJoinUserCount() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the members 1500 ms later and shows their number minus this device; for
                // example 5 members show 4, and an empty list shows 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                            @Override
                            public void onSuccess(List<RtmChannelMember> members) {
                                if (members != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (members != null) {

                                                // channel member count minus one
                                                joinUserCount = members.size();
                                                if (joinUserCount > 0)
                                                    joinUserCount = joinUserCount - 1;
                                                alr_rvUserCount.setText("" + joinUserCount);

                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                            }
                        });
                    }
                }, 1500);

            }
        });
    }

    /**
     * Sent after the channel join by everyone except the broadcaster. A missing IMEI or app
     * version is sent as an empty string.
     */
    private void sendMessageToBroadacaterAboutSelfAsUserJoin() {
        Log.e(tag, "sendMessageToBroadacaterAboutSelfAsUserJoin");
        RtmMessage message = rtmClient.createMessage();
        HashMap<String, Object> hmap = new HashMap<>();

        hmap.put("MSG_ACTION", "JOIN_IN_CALL");

        hmap.put("User_ID", selfUser.getId());
        hmap.put("UserTypeId", "" + selfUser.getUserTypeId());

        String imeino = features.getDeviceIMEI();
        if (features.isValidString(imeino)) {
            hmap.put("IMEINo", imeino);
        } else {
            hmap.put("IMEINo", "");
        }

        String appVersion = features.getAppVersion();
        if (features.isValidString(appVersion)) {
            hmap.put("VersionNo", appVersion);
        } else {
            hmap.put("VersionNo", "");
        }

        JSONObject jsonObject = new JSONObject(hmap);
        message.setText(jsonObject.toString());

        SendMessageOptions options = new SendMessageOptions();

        // The notice carries the device IMEI, so it goes to the broadcaster alone as a peer
        // message.
        rtmClient.sendMessageToPeer(selectedBroadcater.getId(), message, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.e(tag, "send1 ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(tag, "send2 ");
            }
        });

        // The rest of the room is told of the join without the IMEI.
        hmap.put("IMEINo", "");
        // The same map is reused with the IMEI blanked; the peer message already holds the text
        // built before.
        RtmMessage notice = rtmClient.createMessage();
        notice.setText(new JSONObject(hmap).toString());
        // Sent with no callback, so a failed send goes unseen.
        rtmChannel.sendMessage(notice, options, null);
    }


    /**
     * A double tap on a tile enlarges that user, or returns to the grid when a user is already
     * enlarged. Ignored while fewer than two tiles exist.
     */
    public VideoViewEventListener getVideoEventListner() {
        return new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
                if (joinedUsers.size() < 2) {
                    return;
                }
                Log.e(tag, "GestureDetector mViewType " + mViewType);
                if (mViewType == VIEW_TYPE_DEFAULT) {
                    VideoStatusData user = (VideoStatusData) item;
                    switchToSmallVideoView(user.mUid);
                } else {
                    switchToDefaultVideoView();
                }
            }

            @Override
            public void onForceFinishUser(Object item, boolean clickedOnImage, int position) {

            }

            @Override
            public void onItemSingleClick(Object item, boolean clickedOnImage, int position) {

            }
        };
    }

/**
 * Setup runs in order: views, intent data and user ids, the view containers, timers, RTC and RTM
 * start, then listeners, badges and visibility. The RTM callbacks use the badges and lists, and
 * they run later, after their async login and join.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_live_chat);
	privateCallUserDownCountManager = 0;
	isPrivateCallGoingtoStart = false;
	Log.e(tag,"isPrivateCallGoingtoStart: "+isPrivateCallGoingtoStart);
	alr_ivClose = findViewById(R.id.alr_ivClose);
	alr_tvCounter = findViewById(R.id.alr_tvCounter);
	alr_rvUserCount = findViewById(R.id.alr_rvUserCount);
	alr_ivBroadcaster = findViewById(R.id.alr_ivBroadcaster);
	alr_rvBroadcasterName = findViewById(R.id.alr_rvBroadcasterName);

	alr_btCamera = findViewById(R.id.alr_btCamera);
	alr_llPrivateChat = findViewById(R.id.alr_llPrivateChat);
	alr_rvPrivate = findViewById(R.id.alr_rvPrivate);
	alr_btLike = findViewById(R.id.alr_btLike);
	alr_flFrameProgress = findViewById(R.id.alr_flFrameProgress);
	alr_flFrameLiveEnd = findViewById(R.id.alr_flFrameLiveEnd);
	lin_Call = findViewById(R.id.lin_Call);
	ivOpponentUserImage=  findViewById(R.id.ivOpponentUserImage);
	alr_btChat = findViewById(R.id.alr_btChat);
	alr_rlChat = findViewById(R.id.alr_rlChat);
	alr_llBtnChatButtons = findViewById(R.id.alr_llBtnChatButtons);
	alr_flFrame = findViewById(R.id.alr_flFrame);
	alr_tvSend = findViewById(R.id.alr_tvSend);
	alr_etChat = findViewById(R.id.alr_etChat);
	alr_rvChat = findViewById(R.id.alr_rvChat);
	alr_ivUser = findViewById(R.id.alr_ivUser);
	alr_btBlock = findViewById(R.id.alr_btBlock);
	alr_tvSend.setTypeface(MeplLiveApp.tfRegular);
	showimg=findViewById(R.id.showimg);
	gift_txt=findViewById(R.id.gift_txt);
	li_gift = findViewById(R.id.li_gift);
	alr_btGift = findViewById(R.id.alr_btGift);
	alr_rvTimer = findViewById(R.id.alr_rvTimer);
	alr_btJoin = findViewById(R.id.alr_btJoin);
	// PASSED_BROADCATER is required: its room id becomes the channel name and its id the
	// broadcaster's RTC uid.
	selectedBroadcater = (ParamLogin) getIntent().getSerializableExtra(PASSED_BROADCATER);
	selfUser = getPrefUser();
	// The role defaults to audience when the extra is missing.
	currentUserRole = getIntent().getIntExtra(Const.ACTION_KEY_CROLE, Constants.CLIENT_ROLE_AUDIENCE);
	features = new Features(this);
	roomName = selectedBroadcater.getRoomId();
	// A null fromHomeUid becomes an empty string so later isEmpty checks work.
	boolean fromHomeActivity = getIntent().getBooleanExtra("fromHome",false);
	String fromHomeUid=getIntent().getStringExtra("fromHomeUid");
	if(fromHomeUid==null){
		fromHomeUid="";
	}
	setFromHome(fromHomeActivity);
	setFromHomeUid(fromHomeUid);
	// The user maps are created before RTC or RTM can deliver callbacks that fill them.
	joinedUsers = new HashMap<Integer, VideoStatusData>();
	callActiveUsers = new HashMap<String, ActiveUser>();
	groupCallActiveUsers = new HashMap<String, ActiveUser>();
	// Guest ids keep only their digits to form a numeric uid; for example "a1b2" gives 12.
	if(!getPREF_USER_GUEST_LOGIN()) {
		localUserId = Integer.parseInt(get_USER_ID());

	}else{

		String uid = ""+get_GUEST_USER_ID();
		uid = uid.replaceAll("[^0-9]", "");
		localUserId = Integer.parseInt(uid);
	}
	grid_video_view_container = findViewById(R.id.grid_video_view_container);
	// Touches on the grid are logged and consumed.
	grid_video_view_container.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			Log.e("touch","grid_video_view_container touch");
			return true;
		}
	});

	mBigRecyclerView=findViewById(R.id.big_video_view_container);
	// Double taps on the chat list act on the video layout: in grid mode they enlarge a user
	// chosen by the number of users MeplLiveApp.getGridUsers returns.
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			if (e != null) {
				Log.e("tagDoubleTap", "GestureDetector.SimpleOnGestureListener called ");

				if (grid_video_view_container == null) {
					return super.onDoubleTap(e);
				}
				Log.e("tagDoubleTap", "GestureDetector GridVideoViewContainer called null ");

				MeplLiveApp app = (MeplLiveApp) getApplication();
				if (app == null) {
					return super.onDoubleTap(e);
				}

				Log.e("tagDoubleTap", "GestureDetector MeplLiveApp called null ");
				final ArrayList<VideoStatusData> users = app.getGridUsers();
				if (users == null) {
					return super.onDoubleTap(e);
				}

				Log.e("tagDoubleTap", "GestureDetector MeplLiveApp called not null ....zzz ");
				final VideoViewEventListener listener = new VideoViewEventListener() {
					@Override
					public void onItemDoubleClick(View v, Object item) {
						if (joinedUsers.size() < 2) {
							return;
						}

						Log.e(tag,"GestureDetector mViewType "+mViewType);
						if (mViewType == VIEW_TYPE_DEFAULT) {
							VideoStatusData user = (VideoStatusData) item;
							switchToSmallVideoView(user.mUid);
						} else {
							switchToDefaultVideoView();
						}
					}

					@Override
					public void onItemSingleClick(Object item, boolean clickedOnImage,int adapterPosition) {

					}

					@Override
					public void onForceFinishUser(Object item, boolean clickedOnImage,int adapterPosition) {

					}



				};

				RecyclerView.LayoutManager layoutManager = grid_video_view_container.getLayoutManager();
				if (layoutManager != null) {

					if (layoutManager instanceof GridLayoutManager) {



						if (mViewType == VIEW_TYPE_DEFAULT) {

							// With 3 or 4 grid users the third is enlarged, with 5 or 6 the
							// fourth; other sizes do nothing.
							if (users.size() == 3||users.size() == 4) {

								listener.onItemDoubleClick(grid_video_view_container, users.get(2));

							} else if (users.size() == 5||users.size() == 6) {

								listener.onItemDoubleClick(grid_video_view_container, users.get(3));

							}
						}


					} else if (layoutManager instanceof LinearLayoutManager) {

						// In a linear layout the second user, at index 1, is enlarged.
						if (users.size() > 1) {
							Log.e("testTestsize", "" + users.size());
							Log.e("testTest0", "" + users.get(0).mUid);
							Log.e("testTest1", "" + users.get(1).mUid);
							Log.e("testTest2", getPrefUser().getBroadcasterId());
							listener.onItemDoubleClick(grid_video_view_container, users.get(1));
						}


					}
				}
			}

			return super.onDoubleTap(e);
		}

	};

	final GestureDetector detector = new GestureDetector(gestureListener);
	detector.setOnDoubleTapListener(gestureListener);

	alr_rvChat.setOnTouchListener(
			new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the chat list still scroll and take clicks after the
					// detector sees the event.
					detector.onTouchEvent(event);
					return false;
				}
			});


	initComponent();
	setBigRcv();

	MeplLiveApp app = (MeplLiveApp) getApplicationContext();
	// private call countdown timer

	if(isPrivateCall()) {
		MeplLiveApp.needToShowPrivateCallSummery = true;
		// C_Role picks the countdown source: role 2 uses the validity data's call duration, role 1
		// the broadcaster's remaining seconds; other values, or a zero duration, start no timer.
		int role = getIntent().getIntExtra("C_Role", 0);
		long newDuration = 0L;
		if(role == 2 && app.getPrivateValidityData().getCallDuration() > 0){
			// Subtracting -1 adds one second, so a duration of 60 gives 61000 ms.
			newDuration = TimeUnit.SECONDS.toMillis(app.getPrivateValidityData().getCallDuration() - -1L);
		}else if(role == 1){
			newDuration = TimeUnit.SECONDS.toMillis(app.RemainingSecondsBroadcaster);
		}

		if(newDuration > 0) {
			Log.d("PRIVATE_CALL_INFO","step 16 :newDuration is "+newDuration);
			(this.timerPrivateCall = new CountDownTimer(newDuration, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// A gift replaces timerPrivateCall, after which the old timer returns here
					// without doing anything.
					boolean isSameTimer = LiveChatActivity.this.timerPrivateCall == this;
					if(!isSameTimer) return;

					if(timerPrivateCall == null){
						return;
					}

					if (alr_rvTimer.getVisibility() == View.GONE) {
						alr_rvTimer.setVisibility(View.VISIBLE);
					}




					// Elapsed seconds are the duration minus the seconds left; for example
					// duration 120 with 90000 ms left gives 30. The value is stored for history
					// reports.
					if(role == 2) {
						Data data = app.getPrivateValidityData();
						long timeLapse = app.getPrivateValidityData().getCallDuration() - TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
						data.setTimeLapse(timeLapse);
						app.setPrivateTimeLapse(timeLapse);
						// Marks the validity data with dialog type 1 while running; onFinish sets
						// type 2.
						if (!data.getShowDialog()) {
						Log.e(tag,"a1");
							data.setShowDialog(true);
						}
						if (data.getDialogType() != 1) {
							data.setDialogType(1);
						}
					}else{
						// The broadcaster measures elapsed time from RemainingSecondsBroadcaster
						// in the same way.
						long timeLapse =(long) app.RemainingSecondsBroadcaster - TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

						Log.d(tag,"step 24 :calculate timeLapse is Broadcaster "+timeLapse);
						app.setPrivateTimeLapse(timeLapse);
					}
				}

				@Override
				public void onFinish() {
					Log.i(tag,"Timer finished");
					boolean isSameT = LiveChatActivity.this.timerPrivateCall == this;
					Log.e(tag,"onFinish: "+"expr(timerPrivateCall == this) = %s, this = %s" + isSameT);
					if(!isSameT) return;

					if(timerPrivateCall == null) return;

					// At the end a viewer's validity data gets dialog type 2.
					if(role == 2) {
						Data data = app.getPrivateValidityData();
						if (data.getShowDialog() == false) {
						Log.e(tag,"ae");
							data.setShowDialog(true);
						}
						if (data.getDialogType() != 2) {
							data.setDialogType(2);
						}
					}

					// The broadcaster sends a final room report and, only on its success, resets
					// the active id and ends the private call; the viewer reports the call end and
					// then ends the private call.
					if (isBroadcaster()) {
						Log.e(tag, "isBroadcaster()");

						callOneMinuteAPI(getPrefUser().getBroadcasterId(), false, getPrefUser().getRoomId(),groupCallActiveUsers,callActiveUsers, new BroadcasterHistoryListener() {
							@Override
							public void broadcasterHistory() {
								ACTIVE_BROADCAST_ID = DEFAULT_ID;
								toggleChat();
								doLeave();
								offlineBroadcaster();
								finishPrivateCall();
							}
						});

					} else {

						String uid;
						if(getPREF_USER_GUEST_LOGIN()){
							uid = getPrefUser().getGuestId();
						}else{
							uid = getPrefUser().getId();
						}
						Log.e(tag, "BrodcasterViewerParentActiivty : 144");
						Log.e(tag, "broadcaster_status11111111xx1");
						String call_start_time = "1";
						String duration = "1";
						String spendCallTime = "1";
						callApiUserRoomAndCallHistory(uid,
								getPrefUser().getBroadcasterId(),
								getPrefUser().getRoomId(), call_start_time+"",
								duration+"",
								spendCallTime+"", false,
								features.getDeviceIMEI(), new UserCallAndRoomHistoryListener() {
									@Override
									public void userHistory() {
										finishPrivateCall();
									}
								});
					}
				}
			}).start();
		}
	}else{
		// Public rooms skip the private call summary.
		MeplLiveApp.needToShowPrivateCallSummery = false;
	}

	// RTC and RTM start after the views, the user maps and the timers exist.
	iniRtcAndRtm();

	Log.e(tag,"MeplLiveApp.isPrivateCallInitiated "+MeplLiveApp.isPrivateCallInitiated);
	Log.e(tag,"MeplLiveApp.privateCallType "+MeplLiveApp.privateCallType);

	// Audio-only private calls, type 1155, show the other user's picture and hide both video
	// views.
	if (isPrivateCall() && MeplLiveApp.privateCallType == 1155) {
		ivOpponentUserImage.setVisibility(View.VISIBLE);

		Picasso.get().load(MeplLiveApp.opponentUserImage)
				.placeholder(R.drawable.img_profile_placeholder)
				.into(ivOpponentUserImage);

		if (grid_video_view_container != null) {
			grid_video_view_container.setVisibility(View.GONE);
		}

		if (mBigRecyclerView != null) {
			mBigRecyclerView.setVisibility(View.GONE);
		}
	}
	else {
		ivOpponentUserImage.setVisibility(View.GONE);

		if (grid_video_view_container != null) {
			grid_video_view_container.setVisibility(View.VISIBLE);
		}

	}


	// binding button click
	buttonClick();


	// Shows the broadcaster's name and picture in the header.
	displayBroadcaterData();

	// The broadcaster's room history report starts now and repeats every minute.
	oneMinuteApiManager();

	// Badge colours for the group and private buttons.
	int badgeColor = ContextCompat.getColor(this,R.color.colorAccent);
	int textColor = ContextCompat.getColor(this,R.color.colorWhite);
	// Set a badge text
	badgeGroup = new BadgeShower(this,alr_btJoin, badgeColor, textColor);
	badgePrivate = new BadgeShower(this,alr_llPrivateChat, badgeColor, textColor);



	// Runs after the badges exist because it may replace them.
	restrictAudience();
	chatManagement();
	manageGroupCall();
	managePrivateCall();

	// Private calls show the camera switch only for video calls, type 1166; public rooms only for
	// the broadcaster.
	if(isPrivateCall()){
		setVisibilityOfCameraButton(MeplLiveApp.privateCallType == 1166);
	}else{

		setVisibilityOfCameraButton(currentUserRole == Constants.CLIENT_ROLE_BROADCASTER);
	}
	giftManageMange();
}
/**
 * Prepares the vertical list that shows one enlarged user; a double tap on it returns to the grid.
 */
private void setBigRcv(){
        // Later updates clear and refill this same list, which the adapter holds.
        mBigUsers = new ArrayList<>();

        mBigRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBigRecyclerView.setHasFixedSize(true);
        mBigRecyclerView.setDrawingCacheEnabled(true);
        mBigRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        mBigVideoViewAdapter = new BigVideoViewAdapter(this, mBigUsers, new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
                Log.e("tagDoubleTap","xc1 onItemDoubleClick");
                switchToDefaultVideoView();
            }

            @Override
            public void onItemSingleClick(Object item, boolean clickedOnImage,int adapterPosition) {
                Log.e("tagDoubleTap","xc1 onItemSingleClick");
            }

            @Override
            public void onForceFinishUser(Object item, boolean clickedOnImage,int adapterPosition) {
                Log.e("tagDoubleTap","xc1 onForceFinishUser");
            }
        });
        mBigRecyclerView.setAdapter(mBigVideoViewAdapter);
    }

    /**
     * Rebuilds the grid from joinedUsers, hides the enlarged list, and asks for the high stream of
     * each remote tile among the first ten.
     */
    private void switchToDefaultVideoView() {
        Log.e("tagDoubleTap","GestureDetector BroadcasterViewerParentActivity switchToDefaultVideoView called ");
        grid_video_view_container.initViewContainer(this, localUserId, joinedUsers, getVideoEventListner());
        if (mBigRecyclerView != null) {
            mBigRecyclerView.setVisibility(View.GONE);
            Log.e("tagDoubleTap","mBigRecyclerView.setVisibility Gone 7 ");
        }

        // While the audio-call picture is shown the grid stays hidden.
        if (ivOpponentUserImage != null) {
            if (ivOpponentUserImage.getVisibility()==View.VISIBLE) {
                grid_video_view_container.setVisibility(View.GONE);
            }else {
                grid_video_view_container.setVisibility(View.VISIBLE);
            }
        }else {
            grid_video_view_container.setVisibility(View.VISIBLE);
        }

        RecyclerView rcvSmallVideoView = findViewById(R.id.small_video_view_container);
        if (rcvSmallVideoView != null) {

            // The small strip stays visible while any of the three private call flags in
            // MeplLiveApp is set.
            if ((MeplLiveApp.isPrivateCallInitiated || MeplLiveApp.send_isPrivateCallInitiated
                    || MeplLiveApp.receive_isPrivateCallInitiated)){
                Log.e(tag,"small not hide");
                rcvSmallVideoView.setVisibility(View.VISIBLE);
            }else {
                Log.e(tag,"small  hide");
                rcvSmallVideoView.setVisibility(View.GONE);
            }
        }else{
            Log.e(tag,"small rcv null");
        }

        mViewType = VIEW_TYPE_DEFAULT;

        // at most 10 views are laid out in the grid
        int sizeLimit = joinedUsers.size();
        if (joinedUsers.size() > 10) {
            sizeLimit = 10;
        }

        Log.e("tagDoubleTap","switchToDefaultVideoView called sizeLimit "+ sizeLimit);

        // Remote tiles get the high stream; the local tile is rebound to its surface instead.
        for (int i = 0; i < sizeLimit; i++) {
            int uid = grid_video_view_container.getItem(i).mUid;
            if (localUserId != uid) {
                Log.e("tagDoubleTap","switchToDefaultVideoView i "+ i);
                Log.e("tagDoubleTap","switchToDefaultVideoView uid "+ uid);

                rtcEngine.setRemoteVideoStreamType(uid, Constants.VIDEO_STREAM_HIGH);
            } else {
                grid_video_view_container.getItem(i).mView.setZOrderMediaOverlay(true);
                rtcEngine.setupLocalVideo(new VideoCanvas(grid_video_view_container.getItem(i).mView, Constants.RENDER_MODE_HIDDEN, localUserId));
            }
        }
    }

    /**
     * Hides the grid, puts the chosen uid alone in the enlarged list and the others in the small
     * strip, then sets stream types. joinedUsers must hold bigBgUid.
     */
    private void switchToSmallVideoView(int bigBgUid) {

        HashMap<Integer, VideoStatusData> slice = new HashMap<>(1);
        grid_video_view_container.setVisibility(View.GONE);
        slice.put(bigBgUid, joinedUsers.get(bigBgUid));

        mBigUsers.clear();
        mBigUsers.add(joinedUsers.get(bigBgUid));
        Log.e("switchToSmallVideoView",""+joinedUsers.get(bigBgUid).mUid);
        if (mBigRecyclerView != null) {
            mBigRecyclerView.setVisibility(View.VISIBLE);
            mBigVideoViewAdapter.notifyDataSetChanged();
        }
        bindToSmallVideoView(bigBgUid);

        mViewType = VIEW_TYPE_SMALL;

        requestRemoteStreamType(joinedUsers.size());
    }

    /**
     * The strip adapter is made once with exceptUid; later calls pass the current users through
     * notifyUiChanged. Exceptions while binding are caught and ignored.
     */
    private void bindToSmallVideoView(int exceptUid) {
        boolean create = false;
        try {
            RecyclerView rcvSmallVideoView = findViewById(R.id.small_video_view_container);

            if (mSmallVideoViewAdapter == null) {
                mSmallVideoViewAdapter = new SmallVideoViewAdapter(this, exceptUid,
                        joinedUsers, new VideoViewEventListener() {
                    @Override
                    public void onItemDoubleClick(View v, Object item) {
                        switchToDefaultVideoView();
                    }

                    @Override
                    public void onForceFinishUser(Object user, boolean clickedOnImage, int position) {
                        // Shows the close control on the strip tile, under the rules in
                        // updateCloseView.
                        updateCloseView(false, user, clickedOnImage, position);

                        DataInviteResult objInvitationIdResult = new DataInviteResult();
                        objInvitationIdResult.setTypeRequest(1041);

                        Gson gson = new Gson();
                        String requestString = gson.toJson(objInvitationIdResult);

                        VideoStatusData videoStatusData = (VideoStatusData) user;
                        int agoraId = videoStatusData.mUid;
                        for (int i = 0; i < listGroupInvitationUser.size(); i++) {
                            DataInviteUser chatUser = listGroupInvitationUser.get(i);
                            int userAgoraId = chatUser.getAgoraId();

                            if (userAgoraId == agoraId) {
                                chatUser.getAccount();

                                break;
                            }
                        }

                        if (roomName.contains("_PRIVATE_")) {

                        }
                    }

                    @Override
                    public void onItemSingleClick(Object user, boolean clickedOnImage, int position) {

                    }


                });
                // Stable ids let the strip keep its views when the data is refreshed.
                mSmallVideoViewAdapter.setHasStableIds(true);
                create = true;
                Log.e("testTestxxx", "mSmallVideoViewAdapter is null......");
            } else {
                Log.e("testTestxxx", "mSmallVideoViewAdapter is notn null");
            }

            if (rcvSmallVideoView != null) {
                rcvSmallVideoView.setVisibility(View.VISIBLE);
                rcvSmallVideoView.setHasFixedSize(true);

                rcvSmallVideoView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                rcvSmallVideoView.setAdapter(mSmallVideoViewAdapter);
                rcvSmallVideoView.setDrawingCacheEnabled(true);
                rcvSmallVideoView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
                if (ivOpponentUserImage != null) {
                    if (ivOpponentUserImage.getVisibility()==View.VISIBLE) {
                        rcvSmallVideoView.setVisibility(View.GONE);
                    }else {
                        rcvSmallVideoView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A freshly made adapter already has the data, so only a reused one is refreshed.
            if (!create) {
                mSmallVideoViewAdapter.notifyUiChanged(joinedUsers, exceptUid, null, null);
            }
        } catch(Exception ex) {

        }
    }

    /**
     * The close control appears only for the broadcaster, with at least two tiles, on a tile whose
     * uid is neither 0 nor this device.
     */
    private void updateCloseView(boolean inGrid, Object user, boolean clickedOnImage, int position) {

        VideoStatusData videoStatusData = (VideoStatusData) user;
        int agoraId = videoStatusData.mUid;

        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
            if (joinedUsers.size() > 1) {
                if (agoraId != 0) {
                    if (agoraId != localUserId) {
                        if (inGrid) {
                            grid_video_view_container.showCloseView(clickedOnImage, position);
                        } else {
                            mSmallVideoViewAdapter.showCloseView(clickedOnImage, position);
                        }
                    }
                }
            }
        }
    }

    /**
     * After 500 ms, once the views have sizes, the tallest remote tile gets the high stream and
     * every other remote tile the low one.
     */
    private void requestRemoteStreamType(final int currentHostCount) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // only the remote user with the tallest view gets the high stream
                Map.Entry<Integer, VideoStatusData> largestUser = null;
                // Each taller tile demotes the previous tallest; a tile of equal or lower height
                // is demoted itself, so on a tie the first tile seen keeps the high stream. For
                // example heights 400, 900 and 100 end with only the 900 tile high.
                for (Map.Entry<Integer, VideoStatusData> userSet : joinedUsers.entrySet()) {
                    if (userSet.getKey() != localUserId) {
                        if (largestUser == null ||
                                largestUser.getValue().mView.getHeight() < userSet.getValue().mView.getHeight()) {
                            if (largestUser != null) {
                                rtcEngine.setRemoteVideoStreamType(largestUser.getKey(), Constants.VIDEO_STREAM_LOW);
                            }
                            largestUser = userSet;
                        } else if (userSet.getKey() != localUserId && largestUser != null
                                && largestUser.getValue().mView.getHeight() >= userSet.getValue().mView.getHeight()) {
                            rtcEngine.setRemoteVideoStreamType(userSet.getKey(), Constants.VIDEO_STREAM_LOW);
                        }
                    }
                }

                if (largestUser == null)
                    return;
                // A uid of 0 is not given the high stream.
                if (largestUser.getKey() != 0)
                    rtcEngine.setRemoteVideoStreamType(largestUser.getKey(), Constants.VIDEO_STREAM_HIGH);
            }
        }, 500);
    }

    /**
     * Starts the elapsed counter, builds the reward countdowns, and sets the favourite checkbox.
     */
    private void initComponent() {

        MeplLiveApp app = (MeplLiveApp) getApplicationContext();

        myHandler = new Handler();
        setSubscriptionAlertListener(this);

        startTime = SystemClock.uptimeMillis();
        // Starts the counter at once; updateTimerMethod reposts itself every second after that.
        myHandler.postDelayed(updateTimerMethod, 0);

        // Any earlier reward countdown is cancelled before a new one is built.
        if (timerRemaining != null) {
            timerRemaining.cancel();
            timerRemaining = null;
        }
        if (isPrivateCall()) {
            int role = getIntent().getIntExtra("C_Role", 0);
            if (role == 2) {
                // Private viewers with C_Role 2 get a countdown of the validity data's call
                // duration; at its end the reward is flagged finished and the screen closes.
                timerRemaining = new CountDownTimer(TimeUnit.SECONDS.toMillis((long) app.getPrivateValidityData().getCallDuration()), 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        app.setIsRewardFinish(true);
                        Timber.e(new Exception("initComponent::onFinish"));
                        LiveChatActivity.this.finish();
                    }
                };
            }
        } else if (isFromHome() && !getFromHomeUid().isEmpty()) {
            // no reward timer when opened from home for a given uid
        } else {
            // Public screens use RemainingSeconds; for example 90.5 seconds is cast to 90 and
            // gives 90000 ms.
            long toMillis = TimeUnit.SECONDS.toMillis((long) app.RemainingSeconds);
            Log.e("TAG", "Second:- " + app.RemainingSeconds + ",Mili Seconds:- " + toMillis);
            timerRemaining = new CountDownTimer(toMillis, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    app.setIsRewardFinish(true);
                    new Exception("initComponent::onFinish");
                    LiveChatActivity.this.finish();
                }
            };
        }

        if (timerRemainingBroadcaster != null) {
            timerRemainingBroadcaster.cancel();
        }
        // The broadcaster countdown runs for RemainingSecondsBroadcaster seconds and ends the
        // session at zero.
        long timerRemainingBroadcasterMS = TimeUnit.SECONDS.toMillis((long) app.RemainingSecondsBroadcaster);
        timerRemainingBroadcaster = new CountDownTimer(timerRemainingBroadcasterMS, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                app.setIsRewardFinish(true);
                endEveryResources();
            }
        };

        // Started only for the broadcaster in a public room.
        if (!isPrivateCall()) {
            if (currentUserRole == 1) {
                if (timerRemainingBroadcaster != null) {
                    timerRemainingBroadcaster.start();
                }
            }
        }

        // Favourite state comes from the broadcaster's isFavourite value "1"; without a
        // broadcaster, from the favrite extra.
        if (selectedBroadcater != null) {

            String fav = selectedBroadcater.getIsFavourite();
            isFavouriteIcon = false;
            if (features.isValidString(fav)) {
                if (fav.equalsIgnoreCase("1")) {
                    isFavouriteIcon = true;
                }
            }

        } else {
            Intent intent = getIntent();
            isFavouriteIcon = intent.getBooleanExtra("favrite", false);
        }

        alr_btLike.setChecked(isFavouriteIcon);
    }

    /**
     * In a private call, hides the room controls, shows the like button for signed-in viewers or
     * the block button otherwise, and listens for the privateCallTimer broadcast. A public-room
     * broadcaster gets new badges. Errors are printed and ignored.
     */
    protected void restrictAudience() {
        MeplLiveApp app = (MeplLiveApp) getApplication();
        try {
            if (isPrivateCall()) {
                alr_llPrivateChat.setVisibility(View.GONE);


                alr_rvBroadcasterName.setText(getResources().getString(R.string.lbl_private));
                alr_rvUserCount.setVisibility(View.GONE);
                alr_btJoin.setVisibility(View.GONE);
                alr_tvCounter.setVisibility(View.GONE);
                alr_ivUser.setVisibility(View.GONE);

                lin_Call.setVisibility(View.GONE);

                if (alr_btJoin.getVisibility() == View.VISIBLE || alr_btJoin.getVisibility() == View.INVISIBLE) {
                    alr_btJoin.setVisibility(View.GONE);
                }
                if (alr_llPrivateChat.getVisibility() == View.VISIBLE || alr_llPrivateChat.getVisibility() == View.INVISIBLE) {
                    alr_llPrivateChat.setVisibility(View.GONE);
                }
                if (!app.isBroadcaster && !AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                    alr_btLike.setVisibility(View.VISIBLE);
                } else {
                    alr_btBlock.setVisibility(View.VISIBLE);
                }

                // A privateCallTimer intent whose extra is true ends the private call.
                IntentFilter filter = new IntentFilter("privateCallTimer");

                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intentFromRec) {
                        boolean cancelCall = intentFromRec.getBooleanExtra("privateCallTimer", false);
                        if (cancelCall) {
                            finishPrivateCall();
                        }
                    }
                };

                registerReceiver(mReceiver, filter);

            } else if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER){
                int colorAccent = ContextCompat.getColor(this, R.color.colorAccent);
                int white = ContextCompat.getColor(this, R.color.colorWhite);

                badgeGroup =
                        new BadgeShower(this, alr_btJoin, colorAccent, white);
                badgePrivate =
                        new BadgeShower(this, alr_llPrivateChat, colorAccent, white);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void giftManageMange() {
        alr_btGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads the plans first when none are held yet.
                if (listTopUpPlan.size() > 0)
                    openPopUpTopUpPlan();
                else {
                    callApiTopUpPlan();
                }
            }
        });
    }

    /**
     * Fetches gift plans. Status 5 stores the list and opens the sheet; any other status shows the
     * server message. An empty result from isNetworkConnected lets the response be parsed.
     */
    private void callApiTopUpPlan() {

        String url = getResources().getString(R.string.api_topup_plan);

        String title = getResources().getString(R.string.msg_topup_list);
        features.showMessage(title);


        OnAsyncRequestComplete callback = new OnAsyncRequestComplete() {


            @Override
            public void asyncResponse(String response) {

                try {

                    if (new DialogNetwork().
                            isNetworkConnected(LiveChatActivity.this,
                                    false,
                                    response,
                                    null).size() == 0) {

                        Gson gson = new Gson();
                        DataTopUpPlanStatus topUpPlanStatus = gson.fromJson(response, DataTopUpPlanStatus.class);

                        int code = topUpPlanStatus.getStatusInfo().getStatusCode();
                        if (code == 5) {

                            listTopUpPlan = topUpPlanStatus.getData();

                            openPopUpTopUpPlan();
                        } else {

                            new DialogMessage(LiveChatActivity.this, false, 1)
                                    .showDialog(
                                            LiveChatActivity.this.getResources()
                                                    .getString(R.string.err_something_wrong_title),
                                            topUpPlanStatus.getStatusInfo().getMessage(),
                                            null,
                                            null,
                                            null);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        AsyncRequest asynDownloadRequest = new AsyncRequest(this, this, "", callback);
        asynDownloadRequest.execute(url);
    }

    private void openPopUpTopUpPlan() {


        MeplLiveApp meplLiveApp = (MeplLiveApp) getApplication();

        dialogBottomList = new DialogBottomTopUpList(this, new CallbackClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                dialogBottomList.dissmissDialog();
                // The chosen plan is read by the row position from listTopUpPlan.
                DataTopUpPlan objTopUpPlan = listTopUpPlan.get(position);
                // In a private call the price must be below the balance left: wallet minus call
                // cost and gifts sent. For example wallet 100, cost 30 and gifts 20 leave 50, so a
                // price of 50 is refused and 49 allowed.
                if (isPrivateCall()) {
                    Data PrivateValidity = meplLiveApp.getPrivateValidityData();
                    double spentTotal = PrivateValidity.calculateCostImpl();
                    double totalBalance = PrivateValidity.getWalletBalance();

                    totalBalance = totalBalance - (spentTotal + PrivateValidity.getGiftSent());

                    double dblPrice = 0;
                    try {
                        String price = objTopUpPlan.getPrice();
                        price = price != null ? price : "";
                        // A missing or empty price counts as 0.
                        price = price.isEmpty() ? "0" : price;
                        dblPrice = Double.parseDouble(price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (totalBalance > dblPrice) {
                        callApiGiftSend(objTopUpPlan);
                    } else {

                        String title = getResources().getString(R.string.msg_insufficient_balance_title);
                        String msg = getResources().getString(R.string.lbl_insufficient_balance);
                        String posBtn = getResources().getString(R.string.lbl_cancel);

                        new DialogMessage(LiveChatActivity.this, false, 1)
                                .showDialog(
                                        title,
                                        msg,
                                        posBtn,
                                        null,
                                        null);
                    }
                } else {
                    callApiGiftSend(objTopUpPlan);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemCheckedChanged(View view, int position, boolean isChecked) {

            }
        });

        // Coin gifting is enabled for the broadcaster, role 1, and in a private call for the user
        // whose id is the part of the room name before the marker.
        boolean isValidForGiftingCoins = false;
        if (currentUserRole == 1) {
            isValidForGiftingCoins = true;
        } else if (isPrivateCall()) {
            String splitString[] = roomName.split("_PRIVATE_");
            String broadcasterId = splitString[0];
            String userId = AppPreferencesKt.getPrefUser().getId();
            if (broadcasterId.equalsIgnoreCase(userId)) {
                isValidForGiftingCoins = true;
            }
        }
        dialogBottomList.openBottomSheetView(isValidForGiftingCoins, listTopUpPlan);
    }

    private void managePrivateCall() {
        // Inflated here so the sheet's join label exists for EndTimeofCallRoomUserBroadcaster
        // before any sheet is opened.
        viewPrivateInvitation = getLayoutInflater().inflate(R.layout.dialog_bottom_invitation, null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reversed so the newest request appears at the bottom of the list.
        mLayoutManager.setReverseLayout(true);
        alr_rvPrivate.setLayoutManager(mLayoutManager);
        mAdapterPrivateList = new PrivateListAdapter(LiveChatActivity.this, listPrivateInvitationUser, currentUserRole);
        setPrivateList();

        alr_llPrivateChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFinishing()) {
                    return;
                }
                MeplLiveApp app = (MeplLiveApp) getApplication();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Marks the conversation as private, type "1", which the end reports and
                        // quit notices read later.
                        Const.CONVERSATION_TYPE = "1";
                        if (currentUserRole == 1) {
                            openPrivateInvitationDialog(true);
                        } else {
                            openPrivateInvitationDialog(true);
                        }
                    }
                };

                String id = selfUser.getId();
                if (id == null) {
                    id = "";
                }
                // Users without an id see the not-available message. An audience member, role 2,
                // first passes the validity check, whose data is stored before the sheet opens.
                if (!id.isEmpty()) {
                    if (currentUserRole == 2) {
                        callApiCheckPrivateCallValidity2(selfUser.getId(), selectedBroadcater.getBroadcasterId(), new PrivateValidityCallback() {
                            @Override
                            public void invoke(Data checkPrivateCallValidityData, StatusInfo statusInfo) {
                                Log.e("ttttcccc", "111");
                                app.setPrivateValidityData(checkPrivateCallValidityData);
                                runnable.run();
                            }
                        });
                    } else {
                        runnable.run();
                    }
                } else {
                    features.showFeatureNotAvailable();
                }
            }
        });
    }

    /**
     * Sends the gift. On status 41 the gift line goes to the channel and, in a private call, the
     * price is charged and the countdown rebuilt for the new remaining time. Status 43 offers a
     * payment page; any other status shows the server message.
     */
    private void callApiGiftSend(DataTopUpPlan item) {

        String url = getResources().getString(R.string.api_gift_send);
        MeplLiveApp app = ((MeplLiveApp) this.getApplication());
        if (isPrivateCall()) {
            String selectedBroadcasterId = roomName;
            String[] strSplitArr = selectedBroadcasterId.split("_PRIVATE_");
            if (strSplitArr.length > 1) {
                selectedBroadcasterId = strSplitArr[0];
            }
        }

        ParamGiftSend param = new ParamGiftSend();
        param.setUserId(AppPreferencesKt.getPrefUser().getId());
        param.setGiftId("" + item.getId());
        // The agent id is the broadcaster's account id.
        param.setAgentId(selectedBroadcater.getId());
        String giftSendReq = new Gson().toJson(param);

        Log.e(tag, "send gift request: " + giftSendReq);
        OnAsyncRequestComplete giftSendResponse = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    Log.e(tag, "send gift response" + response);
                    DialogNetwork networkDialog = new DialogNetwork();
                    ArrayList<Integer> errorChk = networkDialog.isNetworkConnected(LiveChatActivity.this, false, response, null);
                    if (errorChk.size() == 0) {
                        DataGiftStatus statusInfo = new Gson().fromJson(response, DataGiftStatus.class);
                        int status = statusInfo.getStatusInfo().getStatusCode();
                        if (status == 41) {
                            // The gift text joins the sender, the sent phrase and the plan name,
                            // then the image URL and the display text, separated by //GIF//
                            // markers; sendMessageToAllInChannel splits it back into three parts.
                            String msg = AppPreferencesKt.getPrefUser().getDisplayName() + " " + getString(R.string.msg_gift_sent) + " " +
                                    item.getDisplayName() + "//GIF//" + item.getImageUrl() + "//GIF//" + item.getDisplayText();
                            sendMessageToAllInChannel(msg, localUserId, false);

                            // The channel line is sent even when the screen is finishing; only the
                            // balance update below is skipped.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }


                            String currentRoomName = roomName;
                            if (currentRoomName == null) {
                                currentRoomName = "";
                            }
                            if (currentRoomName.contains("_PRIVATE_")) {
                                Data checkPrivateCallValidityData = app.getPrivateValidityData();
                                double price;
                                try {
                                    String priceStr = item.getPrice();
                                    if (priceStr == null) {
                                        priceStr = "";
                                    }
                                    price = Double.parseDouble(priceStr.isEmpty() ? "0" : priceStr);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    price = 0D;
                                }
                                // First remove from unused
                                double unusedBalance = checkPrivateCallValidityData.getUnusedBalance();
                                // When unused balance covers the price it pays all of it and the
                                // price becomes 0; otherwise the full price counts as spent below.
                                // For example unused 30 and price 20 leave unused 10, take 20 off
                                // the wallet, and leave price 0.
                                if (unusedBalance >= price) {
                                    checkPrivateCallValidityData.setUnusedBalance(unusedBalance - price);
                                    checkPrivateCallValidityData.setWalletBalance(
                                            checkPrivateCallValidityData.getWalletBalance() - price);
                                    price = 0D;
                                }

                                double currentCallCost = checkPrivateCallValidityData.calculateCostImpl();
                                // Balance left after the call cost, this price and the gifts sent
                                // before it.
                                double currentWalletBalance = checkPrivateCallValidityData.getWalletBalance() -
                                        (currentCallCost + price + checkPrivateCallValidityData.getGiftSent());
                                checkPrivateCallValidityData.increaseGiftSent(price);
                                // The time spent since the last timer started is added to
                                // timeLapseToDeduct (timeLapse already holds what it had). The
                                // replacement timer starts again from the new callDuration, so the
                                // earlier time would otherwise be lost.
                                checkPrivateCallValidityData.increaseTimeLapseToDeduct(checkPrivateCallValidityData.getTimeLapse() - checkPrivateCallValidityData.getTimeLapseToDeduct());
                                Timber.tag("AgoraLog::Gift").i("afterClick price is %s", price);
                                Timber.tag("AgoraLog::Gift").i("afterClick currentCallCost is %s", currentCallCost);
                                Timber.tag("AgoraLog::Gift").i("afterClick currentWalletBalance is %s", currentWalletBalance);


                                // With no balance left the end dialog type is set and the call end
                                // is reported; the current countdown keeps running.
                                if (currentWalletBalance <= 0) {
                                    if (!checkPrivateCallValidityData.getShowDialog()) {
                                        Log.e("ttttcccc", "agg");
                                        checkPrivateCallValidityData.setShowDialog(true);
                                    }
                                    if (checkPrivateCallValidityData.getDialogType() != 2) {
                                        checkPrivateCallValidityData.setDialogType(2);
                                    }

                                    UserCallAndRoomHistoryListener listener = new UserCallAndRoomHistoryListener() {
                                        @Override
                                        public void userHistory() {
                                        }

                                    };

                                    String userId = "";
                                    if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                                        userId = AppPreferencesKt.getPrefUser().getGuestId();
                                    } else {
                                        userId = AppPreferencesKt.getPrefUser().getId();
                                    }
                                    Log.e(tag, "broadcaster_status11111111xx2");
                                    callApiUserRoomAndCallHistory(userId,
                                            AppPreferencesKt.getPrefUser().getBroadcasterId(), AppPreferencesKt.getPrefUser().getRoomId(),
                                            "1",
                                            "1", "1", false,
                                            features.getDeviceIMEI(),
                                            listener);

                                } else {
                                    // Otherwise the call duration becomes the time the balance
                                    // still buys, and a new countdown replaces the current one.
                                    long newDuration = checkPrivateCallValidityData.calculateRemainingDuration(currentWalletBalance);
                                    checkPrivateCallValidityData.setCallDuration(newDuration);
                                    Timber.tag("AgoraLog::Gift").i("afterClick newDuration is %s", newDuration);
                                    Timber.tag("AgoraLog::Gift").i("afterClick data is %s", checkPrivateCallValidityData);
                                    final CountDownTimer old = timerPrivateCall;
                                    timerPrivateCall = new CountDownTimer(TimeUnit.SECONDS.toMillis(newDuration) - 0, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            // Only the timer held in timerPrivateCall acts; a
                                            // replaced timer returns here.
                                            if (!(timerPrivateCall == this)) {
                                                return;
                                            }

                                            if (timerPrivateCall == null) {
                                                return;
                                            }

                                            if (alr_rvTimer.getVisibility() == View.GONE) {
                                                alr_rvTimer.setVisibility(View.VISIBLE);
                                            }

                                            Data originalCheckPrivateCallValidityData = app.getPrivateValidityData();
                                            // Elapsed time includes the time carried from earlier
                                            // timers; for example a new duration 100 with 70
                                            // seconds left and 40 carried gives 70.
                                            long timeLapse = originalCheckPrivateCallValidityData.getCallDuration() - TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) +
                                                    originalCheckPrivateCallValidityData.getTimeLapseToDeduct();
                                            Timber.tag("AgoraLog").i("new calculate timeLapse is %s", timeLapse);
                                            originalCheckPrivateCallValidityData.setTimeLapse(timeLapse);
                                            app.setPrivateTimeLapse(timeLapse);

                                            if (!originalCheckPrivateCallValidityData.getShowDialog()) {
                                                originalCheckPrivateCallValidityData.setShowDialog(true);
                                            }
                                            if (originalCheckPrivateCallValidityData.getDialogType() != 1) {
                                                originalCheckPrivateCallValidityData.setDialogType(1);
                                            }
                                            // The call closes once elapsed time reaches the
                                            // duration plus the carried time; with duration 100
                                            // and 40 carried, at 140.
                                            if (timeLapse >= originalCheckPrivateCallValidityData.getCallDuration() + originalCheckPrivateCallValidityData.getTimeLapseToDeduct()) {
                                                if (checkPrivateCallValidityData.getDialogType() != 2) {
                                                    checkPrivateCallValidityData.setDialogType(2);
                                                }
                                                callCloseClick();
                                            }

                                        }

                                        @Override
                                        public void onFinish() {
                                            // A replaced timer's finish does nothing.
                                            boolean self = timerPrivateCall == this;
                                            Timber.tag("AgoraLog").i("new onFinish: expr(timerPrivateCall == this) = %s, this = %s",
                                                    self, this);
                                            if (!self) {
                                                return;
                                            }

                                            if (timerPrivateCall == null) {
                                                return;
                                            }

                                            if (!checkPrivateCallValidityData.getShowDialog()) {
                                                Log.e("ttttcccc", "abhnh");
                                                checkPrivateCallValidityData.setShowDialog(true);
                                            }
                                            if (checkPrivateCallValidityData.getDialogType() != 2) {
                                                checkPrivateCallValidityData.setDialogType(2);
                                            }

                                            UserCallAndRoomHistoryListener listener = new UserCallAndRoomHistoryListener() {

                                                @Override
                                                public void userHistory() {
                                                }

                                            };
                                            String userId = "";
                                            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                                                userId = AppPreferencesKt.getPrefUser().getGuestId();
                                            } else {
                                                userId = AppPreferencesKt.getPrefUser().getId();
                                            }
                                            Log.e(tag, "broadcaster_status11111111xx2");
                                            callApiUserRoomAndCallHistory(userId,
                                                    AppPreferencesKt.getPrefUser().getBroadcasterId(),
                                                    AppPreferencesKt.getPrefUser().getRoomId(),
                                                    "1",
                                                    "1", "1", false,
                                                    features.getDeviceIMEI(),
                                                    listener);
                                            // Closes after the report is sent, without waiting for
                                            // its answer.
                                            callCloseClick();
                                        }
                                    };
                                    // The new timer starts before the old one is cancelled; the
                                    // old one's callbacks then return early because it is no
                                    // longer timerPrivateCall.
                                    timerPrivateCall.start();
                                if (old != null) {
                                    old.cancel();
                                    }

                                }


                            }


                        } else if (status == 43) {
                            // Status 43 offers to buy credit; the response data carries the
                            // payment request URL.
                            DialogMessage dialogMessage = new DialogMessage(LiveChatActivity.this, false, 0);
                            ParamGiftSend paramData = statusInfo.getData();

                            String title = getResources().getString(R.string.msg_insufficient_balance_title);
                            String msg = getResources().getString(R.string.lbl_insufficient_balance);
                            dialogMessage.showDialog(title, (!features.isValidString(msg) ? statusInfo.getStatusInfo().getMessage() : msg),
                                    getResources().getString(R.string.btn_buy_credit), getResources().getString(R.string.lbl_cancel),
                                    new CallbackMeplLiveDialog() {
                                        @Override
                                        public void dialogCallback(int dialogId) {
                                            // Button 1 opens the payment page with the account id
                                            // and the plan price placed into the URL's @UserId and
                                            // @Price; the result comes back under request code
                                            // 5001.
                                            if (dialogId == 1) {
                                                String url = paramData.getPaymentRequestUrl();
                                                url = url.replace("@UserId", features.getAccountId(AppPreferencesKt.getPrefUser()))
                                                        .replace("@Price", item.getPrice());
                                                paramData.setPaymentRequestUrl(url);
                                                Intent intent = new Intent(LiveChatActivity.this, WebViewActivity.class);
                                                intent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), paramData);
                                                intent.putExtra("passGiftData", item);
                                                intent.putExtra(Enums.INTENT_KEY.Payment_From.toString(), Enums.PAYMENT_FROM.Gift.toString());
                                                LiveChatActivity.this.startActivityForResult(intent, 5001);
                                                dialogMessage.dismissDialog();
                                            } else if (dialogId == 2) {
                                                dialogMessage.dismissDialog();
                                            }
                                        }
                                    });

                        } else {
                            DialogMessage msg = new DialogMessage(LiveChatActivity.this, false, 1);
                            msg.showDialog(LiveChatActivity.this.getResources().getString(R.string.err_something_wrong_title),
                                    statusInfo.getStatusInfo().getMessage(), null, null, null);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        };

        AsyncRequest goLiveRequest = new AsyncRequest(LiveChatActivity.this, LiveChatActivity.this, giftSendReq, giftSendResponse);
        goLiveRequest.execute(url);
    }

    /**
     * Checks whether a private call is allowed. Status 76 with a positive duration hands the data
     * to callback; status 76 with no duration and status 74 show the low balance alert; any other
     * status shows the server message.
     */
    private void callApiCheckPrivateCallValidity2(String Userid, String Broadcasterid, PrivateValidityCallback callback) {
        String url = getString(R.string.api_check_private_call_validity);
        CheckPrivateCallParams param = new CheckPrivateCallParams();
        String broadcasterId = Broadcasterid;
        String userId = Userid;
        if (broadcasterId == null) {
            broadcasterId = "";
        }
        if (userId == null) {
            userId = "";
        }
        param.setUserId(userId);
        param.setBroadcasterId(broadcasterId);
        String request = new Gson().toJson(param);
        OnAsyncRequestComplete onAsyncRequestComplete = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    DialogNetwork networkDialog = new DialogNetwork();
                    // A retry chosen in the network dialog repeats the check with the original
                    // arguments.
                    ArrayList<Integer> errorChk = networkDialog.isNetworkConnected(LiveChatActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int dialogId) {
                            if (dialogId == 1) {
                                // Retry the same validity check
                                callApiCheckPrivateCallValidity2(Userid, Broadcasterid, callback);
                            } else if (dialogId == 4) {

                            } else {
                                DialogMessage dialogMessage = null;
                                if (dialogMessage != null) {
                                    dialogMessage.dismissDialog();
                                }
                            }
                        }
                    });
                    if (errorChk.size() == 0) {
                        CheckPrivateCallValidityResponse checkPrivateCallValidityResponse = new Gson().fromJson(response, CheckPrivateCallValidityResponse.class);
                        StatusInfo statusInfo = checkPrivateCallValidityResponse.getStatusInfo();
                        Data data = checkPrivateCallValidityResponse.getData();
                        if (statusInfo.getStatusCode() == 76) {
                            if (data.getCallDuration() > 0) {
                                callback.invoke(data, statusInfo);
                            } else {
                                features.showLowForBalanceAlert();
                            }
                        } else if (statusInfo.getStatusCode() == 74) {
                            features.showLowForBalanceAlert();
                        } else {
                            DialogMessage dialogMessage = new DialogMessage(LiveChatActivity.this, false, 1);
                            dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        AsyncRequest asyncRequest = new AsyncRequest(LiveChatActivity.this, LiveChatActivity.this, request, onAsyncRequestComplete);
        asyncRequest.execute(url);
    }

    /**
     * Builds a fresh private sheet each time, with its adapter over listPrivateInvitationUser; it
     * is shown only when isShow is true.
     */
    private void openPrivateInvitationDialog(boolean isShow) {

        if (isFinishing()) {
            return;
        }

        if (mBottomSheetGroup != null && mBottomSheetGroup.isShowing()) {
            mBottomSheetGroup.dismiss();
        }
        MeplLiveApp apps = ((MeplLiveApp) getApplication());
        viewPrivateInvitation = getLayoutInflater().inflate(R.layout.dialog_bottom_invitation, null);
        rvPrivateInvitation = viewPrivateInvitation.findViewById(R.id.d_bpl_rvPending);

        TypefaceTextView dbi_tvTitle = viewPrivateInvitation.findViewById(R.id.dbi_tvTitle);
        dbi_tvTitle.setText(getResources().getString(R.string.lbl_private_title));

        // Sets the join label before the sheet is shown.
        togglePrivateInvitationStatus();

        LinearLayoutManager lLayout = new LinearLayoutManager(getApplicationContext());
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
                    // Accepting from the sheet stores the caller as the private call user and
                    // answers the RTM invitation, except when already in a private room.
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

                    if (!roomName.contains("_PRIVATE_")) {
                        //call rtm to accept property
                        acceptRemoteInvitation(dataInviteUser.getRemoteInvitation());
                    }
                    MeplLiveApp.privateCallType = dataInviteUser.getPrivateCallJoinType();
                    String userIdorName = userId;
                    // A user name containing Guest is reported in place of the account id.
                    if (UserName.contains("Guest")) {
                        userIdorName = UserName;
                    }
                    ParamLogin user = AppPreferencesKt.getPrefUser();
                    // The report is sent only while position is inside the account list and a user
                    // is signed in.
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
                        // Removes the request from both lists, refreshes the badge, reports the
                        // end and tells the channel.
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

                        // Blocks the user and then kicks them out through the channel.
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

        if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing()) {
            mBottomSheepPrivate.dismiss();
        }
        mBottomSheepPrivate = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheepPrivate.setContentView(viewPrivateInvitation);
        mBottomSheepPrivate.setCancelable(true);
        mBottomSheepPrivate.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheepPrivate.getWindow().setGravity(Gravity.BOTTOM);
        if (mBottomSheepPrivate != null && isShow) {
            mBottomSheepPrivate.show();
        }
    }

    /**
     * Attaches the private request list, visible only to the broadcaster, and sets its click
     * handler.
     */
    protected void  setPrivateList() {

        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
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

                // With true, callAccepted only checks the group limit; a full group refuses the
                // accept.
                if (!callAccepted(position, true)) {
                    return;
                }

                if (view.getId() == R.id.apl_llPrivateParent) {

                    try {

                        DataInviteUser dataInviteUser = listPrivateInvitationUser.get(position);
                        try {
                            String user_ID = dataInviteUser.getAccount();
                            // The caller's picture URL is made by replacing UserID in the
                            // configured template.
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
                            // Confirm accepts the request unless the user is blocked; reject
                            // refuses the RTM invitation and removes the request.
                            dialogMessage.showDialog(title, message, btnYes, btnNo, new CallbackMeplLiveDialog() {
                                @Override
                                public void dialogCallback(int callbackValue) {

                                    MeplLiveApp apps = ((MeplLiveApp) getApplication());
                                    if (callbackValue == Const.DIALOG_ACTION_POSITIVE) {

                                        apps.PrivateCallConnect = true;
                                        dialogMessage.dismissDialog();
                                        if (position < listPrivateInvitationUser.size()) {
                                            DataInviteUser dataInviteUser = listPrivateInvitationUser.get(position);
                                            String account = dataInviteUser.getAccount();
                                            String userName = dataInviteUser.getUserName();
                                            String IMEI = dataInviteUser.getImeiNumber();

                                            //Check if user is blocked
                                            Boolean isBlocked = false;
                                            int a = 0;
                                            // Accounts blocked in this session, collected by
                                            // CallApiBlockUser, cannot be accepted.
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

                                                if (!roomName.contains("_PRIVATE_")) {
                                                    //call rtm to accept proprty
                                                    acceptRemoteInvitation(dataInviteUser.getRemoteInvitation());
                                                }
                                                MeplLiveApp.privateCallType = dataInviteUser.getPrivateCallJoinType();
                                                DataInviteRequest mDataInviteRequest = new DataInviteRequest();

                                                Log.e(tag, " CONFIRMED BY ME contains account mDataInviteRequest != null ");
                                                MeplLiveApp.receive_mPrivateCallType = dataInviteUser.getPrivateCallJoinType();
                                                MeplLiveApp.receive_isPrivateCallInitiated = dataInviteUser.isPrivateCall();

                                                apps.PrivateCallUserId = account;
                                                ActiveUser activeUser = new ActiveUser();
                                                activeUser.UserId = account;
                                                activeUser.UserTypeId = dataInviteUser.getUserTypeId();
                                                activeUser.VersionNo = dataInviteUser.getVersionNo();
                                                activeUser.IMEINo = dataInviteUser.getImeiNumber();
                                                apps.setPrivateCallActiveUser(activeUser);
                                                String userIdorName = account;
                                                if (userName.contains("Guest")) {
                                                    userIdorName = userName;
                                                }

                                                Log.e(tag,
                                                        "setPrivateList");

                                                // Reports the private call start for the caller with
                                                // start flag true.
                                                callApiUserRoomAndCallHistory(userIdorName, selfUser.getBroadcasterId(), selfUser.getRoomId(), "2", "1", "1", true, IMEI, null);

                                            }
                                        }
                                    } else if (callbackValue == Const.DIALOG_ACTION_NEGATIVE) {

                                        // Rejecting clears the stored private call user.
                                        apps.PrivateCallConnect = false;

                                        apps.PrivateCallUserId = "";
                                        apps.setPrivateCallActiveUser(null);

                                        if (position < listPrivateInvitationUser.size()) {
                                            //call rtm to reject proprty
                                            rejectRemoteInvitation(listPrivateInvitationUser.get(position).getRemoteInvitation());
                                            String account = listPrivateInvitationUser.get(position).getAccount();
                                            removeInvitationItem(listPrivateInvitationAccount, listPrivateInvitationUser, account, true);
                                        }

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


    /**
     * Sets the sheet's join label: hidden for the broadcaster, Join when this user has no pending
     * request, else Quit. Guests are looked up by guest id, others by id.
     */
    private void togglePrivateInvitationStatus() {

        String btJoin = getResources().getString(R.string.lbl_join);

        TypefaceTextView tvJoin = viewPrivateInvitation.findViewById(R.id.d_bpl_tvJoin);
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The label text picks the action: Join sends a video private request, type 1013
                // with 1166; Quit removes this user's pending request.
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
        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
            tvJoin.setVisibility(View.GONE);
        } else {
            tvJoin.setVisibility(View.VISIBLE);
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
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

    /**
     * Lets the user pick audio or video before the private request is sent; a choice dismisses the
     * dialog.
     */
    void showPrivateCallJoinTypeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.strSelectCallType));

        String[] animals = {getString(R.string.strCallType1), getString(R.string.strCallType2)};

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
        // Any earlier choice dialog is dismissed before the new one is shown.
        if (alertDialogPrivateCallType != null) {
            alertDialogPrivateCallType.dismiss();
        }
        alertDialogPrivateCallType = builder.create();
        alertDialogPrivateCallType.show();

    }

    /**
     * Builds the invitation body with this user's data and a DataInviteRequest copy, enables audio
     * and video, sends the invitation to the broadcaster, then records this user's own pending
     * request and, for audio, turns video off.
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
        // The chosen call type travels in the body so the receiving side can set up audio or
        // video.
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
        // The call id is the broadcaster's id; the receiving side checks it against its own id.
        mRequest.setCallId(selectedBroadcater.getId());

        Gson mGson = new Gson();
        String json = mGson.toJson(mRequest);

        Log.e("tagVideoView", "ChatNormalActivity enable disable 1177 ");
        if (rtcEngine != null) {
            rtcEngine.enableVideo();
            rtcEngine.enableAudio();
            rtcEngine.enableLocalAudio(true);
            rtcEngine.enableLocalVideo(true);
        }

        sendInvitation(json, selectedBroadcater.getId());

        // PrivateCallConnect is true only for type 1016.
        if (requestType == 1016) {
            apps.PrivateCallConnect = true;
        } else {
            apps.PrivateCallConnect = false;

        }

        // The own request is listed once, which is what turns the sheet label to Quit.
        if (!listPrivateInvitationAccount.contains(selfUser.getId())) {
            listPrivateInvitationAccount.add(selfUser.getId());
            listPrivateInvitationUser.add(data);
        }

        // Audio calls switch local video off after the general enable above.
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
     * The join button opens the group sheet: directly for the broadcaster, and for signed-in
     * viewers only while subscription time remains.
     */
    private void manageGroupCall() {
        alr_btJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(tag, "alr_btJoin click");
                // Clicks within 4000 ms after the last accepted one are ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 4000L) {
                    return;
                }

                if (currentUserRole == 1) {
                    openGroupInvitationDialog();
                } else {
                    Log.e(tag, "user click gp join");
                    MeplLiveApp apps = ((MeplLiveApp) getApplicationContext());
                    if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {

                        features.showExpired(true);
                    } else {
                        //Check for remaining subscription
                        String time = alr_tvCounter.getText().toString();
                        // The counter text is mm:ss; for example 03:20 gives 200 seconds, and 300
                        // remaining subscription seconds leave 100, so the sheet opens.
                        String[] units = time.split(":");
                        int minutes = Integer.parseInt(units[0]); //first element
                        int seconds = Integer.parseInt(units[1]);
                        int l = (60 * minutes) + seconds;
                        Double subscribeSec = (apps.RemainingSubscriptionSec - l);
                        Log.e(tag, "" + subscribeSec);

                        if (subscribeSec.doubleValue() > 0) {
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

    /**
     * Asks the broadcaster to join the group call with a type 2001 invitation. In public rooms the
     * user is added to its own group lists at once, which makes the sheet label read Quit.
     */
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

        // The call id is this user, which onLocalInvitationAccepted checks when the broadcaster
        // accepts.
        dataInviteResult.setCallId(selfUser.getId());

        Gson g = new Gson();
        String content = g.toJson(dataInviteResult);
        Log.e(tag, "USER_SEND_REQUEST_FOR_PUBLIC_CALL_JOIN: " + content);

        if (!roomName.contains("_PRIVATE_")) {//PUBLIC CALL
            listGroupInvitationAccount.add(selfUser.getId());
            user.setStatusBroadcasting(true);
            listGroupInvitationUser.add(user);
            sendInvitation(content, selectedBroadcater.getId());
        }
    }

    /**
     * Viewers see the current group members; the broadcaster sees listGroupInvitationUser with
     * pending requests. The sheet is rebuilt each time it opens.
     */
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
        if (currentUserRole != Constants.CLIENT_ROLE_BROADCASTER) {
            List<DataInviteUser> groupCallUsers = new ArrayList<>();
            HashMap<String, ActiveUser> added = new HashMap<>();

            if (groupCallActiveUsers != null) {
                // The outer loop repeats the whole key pass size() times, and the added map keeps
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

                        if (!added.containsKey(key)) {//add only if not found
                            added.put(key, groupCallActiveUsers.get(key));
                            groupCallUsers.add(user);
                        }
                    }
                }
            }

            mAdapterGroup = new InvitiationAdapter(this, groupCallUsers, currentUserRole);
        } else
            mAdapterGroup = new InvitiationAdapter(this, listGroupInvitationUser, currentUserRole);

        // The adapter shares the list passed to it, so changes to listGroupInvitationUser show
        // after notifyDataSetChanged.
        rvGroupInvitation.setAdapter(mAdapterGroup);

        mAdapterGroup.setOnItemClickListener(new CallbackClickListner() {

            @Override
            public void onItemClick(View v, int position) {
                Log.e(tag, "onItemClick position:::"+position);

                if (v.getId() == R.id.bp_tvtAccept) {
                    Log.e(tag, "in 1");
                    // Accept answers the request at this row and adds the user to the group.
                    callAccepted(position, false);

                } else if (v.getId() == R.id.bp_ivAccept) {
                    Log.e(tag, "in 2");
                    callAccepted(position, false);
                } else if (v.getId() == R.id.bp_ivDelete) {
                    Log.e(tag, "in 3");
                    mBottomSheetGroup.dismiss();
                    // Removing the entry shifts the list, so afterwards the same position holds
                    // the following entry, if there is one. That is why the deleted user is read
                    // before the removal and the record below names that user.
                    if (listGroupInvitationUser.size() > position) {
                        DataInviteUser user = listGroupInvitationUser.get(position);
                        String userId = user.getAccount();
                        removeInvitationItem(listGroupInvitationAccount,listGroupInvitationUser, userId, true);

                        DataInviteUser dataUser = user;
                        ParamLogin selfUser = AppPreferencesKt.getPrefUser();

                        // Reports the removed user's group call end: action type 2, conversation
                        // id 1, type 2.
                        callApiUserRoomAndCallHistory(dataUser.getAccount(),
                                selfUser.getBroadcasterId(),
                                selfUser.getRoomId(),
                                "2", "1",
                                "2",
                                false, dataUser.getImeiNumber(), null);
                    }
                } else if (v.getId() == R.id.bp_ivDeleteVideo) {
                    Log.e(tag, "in 4");
                    mBottomSheetGroup.dismiss();
                    // Removes the row's user from the group lists without its own extra report;
                    // removeInvitationItem still sends one unless a quit is flagged.
                    if (listGroupInvitationUser.size() > position) {
                        DataInviteUser user = listGroupInvitationUser.get(position);
                        String userId = user.getAccount();
                        removeInvitationItem(listGroupInvitationAccount,listGroupInvitationUser, userId, true);
                    }

                }else if(v.getId()==R.id.dbsp_ivBlock||v.getId()==R.id.dbsp_ivBlockVideo){
                    Log.e(tag, "in 5");
                    // Blocks the row's user; the IMEI is logged and sent with the block.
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

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The sheet is built on the UI thread and shown only while the screen is
                    // alive.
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

    /**
     * Accepts the group request at position: marks it streaming, answers the RTM invitation, adds
     * the user to the group, shows their tile, tells the room and reports the start. With
     * isJoinNewBroadcaster true only the limit check runs. Returns false only when the group is
     * full.
     */
    public boolean callAccepted(int position, boolean isJoinNewBroadcaster) {

        if (mBottomSheetGroup != null)
            mBottomSheetGroup.dismiss();

        // This refuses once 6 users are already active, so the map never holds more than 6.
        if (getGroupBroadcasterCount() >= Const.MAX_BROADCSTERS) {

            // The limit message includes Const.MAX_BROADCSTERS.
            String title =getResources().getString(R.string.msg_broadcaster_over_limit_title);
            String message = getResources().getString(R.string.msg_broadcaster_over_limit_message, Const.MAX_BROADCSTERS);

            if(!isFinishing())
                new DialogMessage(this, true, 0).showDialog(title, message,null, null, null);


            return false;
        }

        if(isJoinNewBroadcaster)
            return true;

        // A position outside the list does nothing more and still returns true.
        if (listGroupInvitationUser.size() > position) {

            DataInviteUser user = listGroupInvitationUser.get(position);
            String account = user.getAccount();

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

            // An existing member keeps its entry.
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

                // Guest accounts are reduced to their digits before matching; a null account
                // matches nothing.
                String dotnetUserId = listGroupInvitationUser.get(position).getAccount();
                Timber.tag("history").d("not null value dotnetuserid "+dotnetUserId);
                if (dotnetUserId == null)
                {Timber.tag("history").d("null value dotnetuserid");

                    dotnetUserId="";
                }
                else if(dotnetUserId.contains("Guest")){

                    dotnetUserId=dotnetUserId.replaceAll("[^0-9]","");

                }

                // Every member is checked, but only the accepted user's entry sends the report,
                // with that member's IMEI.
                for (String key : keys) {
                    ActiveUser au = groupCallActiveUsers.get(key);

                    if (au != null) {

                        String ActiveuserId=au.UserId;
                        Log.d("ActiveUserId","User Id : "+ActiveuserId);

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
        return groupCallActiveUsers.size();
    }


    /**
     * Removes an account from one pair of invitation lists by its index in the account list, drops
     * it from the group, refreshes the badge, reports its end unless a private quit is flagged,
     * removes its tile and tells the channel. The pair is identified by reference equality with
     * listGroupInvitationAccount.
     */
    public void removeInvitationItem(List<String> listInvitation, List<DataInviteUser> listUser, String deletedAccount, boolean checkCall) {
        String deletedImei = "";
        boolean isGroup = listGroupInvitationAccount == listInvitation;

        int removePosition = listInvitation.indexOf(deletedAccount);
        Log.e(tag, "remove index: " + removePosition);
        if (removePosition >= 0 && removePosition < listInvitation.size()) {

            // The user entry is read at the same index as the account, so the two lists must
            // match.
            deletedImei = listUser.get(removePosition).getImeiNumber();

            listInvitation.remove(deletedAccount);
            listUser.remove(removePosition);

            if (checkCall) {
                isPrivateCall();
            }
        }


        // The account leaves the group even when it was not in the invitation lists.
        if (groupCallActiveUsers.containsKey(deletedAccount)) {
            groupCallActiveUsers.remove(deletedAccount);
        }

        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isGroup) {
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

        features.removeDialog(this);

        /// maintain history call
        MeplLiveApp myApp = (MeplLiveApp) getApplication();
        ParamLogin personalInfo = AppPreferencesKt.getPrefUser();

        // The quit flag suppresses one report and is then cleared.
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


        // The own tile is kept here; callers that need it gone remove it separately.
        if (!deletedAccount.equals(selfUser.getId())) {
            removeRemoteUserView(deletedAccount);
        }

        // Group removals send USER_LEFT_FROM_PUBLIC_CALL; private ones send
        // REMOVE_PRIVATE_REQUEST.
        if(isGroup) {
            sendMessageToAllThatUserRemoveFromPublicCall(deletedAccount);
        } else {
            sendMessageThatPrivateRequestRemove(deletedAccount);
        }

    }
    /**
     * Channel notice that other devices handle in the REMOVE_PRIVATE_REQUEST branch of
     * rtmChannelListener.
     */
    private void sendMessageThatPrivateRequestRemove(String accountId) {
        RtmMessage message = rtmClient.createMessage();

        Map<String, String> map = new HashMap<>();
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

    /**
     * Channel notice that other devices handle in the USER_LEFT_FROM_PUBLIC_CALL branch.
     */
    private void sendMessageToAllThatUserRemoveFromPublicCall(String accountId) {
        Map<String, String> map = new HashMap<>();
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


    /**
     * userId must be numeric; an id with no tile is only logged.
     */
    private void removeRemoteUserView(String userId) {
        Log.e(tag, "removeRemoteUserView: " + userId);
        Log.e(tag, "removeRemoteUserView: s" + joinedUsers.size());
        Log.e(tag, "removeRemoteUserView: " + joinedUsers.toString());
        if (joinedUsers.containsKey(Integer.parseInt(userId))) {
            Log.e(tag, "removeRemoteUserView: if ");
            // remove remote user
            joinedUsers.remove(Integer.parseInt(userId));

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
    /**
     * Sets up the group sheet's join label in the same way as the private one, by membership in
     * listGroupInvitationAccount.
     */
    private void toggleGroupInvitationStatus() {

        final String btJoin = getResources().getString(R.string.lbl_join);
        final TypefaceTextView tvJoin = viewGroupInvitation.findViewById(R.id.d_bpl_tvJoin);
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("milis", "Click");
                // Join needs subscription time left after the room counter; for example counter
                // 01:30 and 100 remaining seconds leave 10, enough to send the request.
                if (tvJoin.getText().toString().equalsIgnoreCase(btJoin)) {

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
                    // Quit returns to audience first, then removes the own entry, which also tells
                    // the channel the user left the group.
                    Log.e("RemoveReq", "public Broadcaster activity 843");
                    // role 2 is audience
                    switchUserRole(Constants.CLIENT_ROLE_AUDIENCE);
                    removeLocalViewForSelf();
                    setVisibilityOfCameraButton(false);

                    removeInvitationItem(listGroupInvitationAccount, listGroupInvitationUser,selfUser.getId(), true);

                    if (mBottomSheetGroup != null && mBottomSheetGroup.isShowing())
                        mBottomSheetGroup.dismiss();
                }
            }
        });


        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
            tvJoin.setVisibility(View.GONE);
        } else {
            tvJoin.setVisibility(View.VISIBLE);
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


    /**
     * Sends a DataInviteRequest body to broadcaterIdForMsg. Only type 1016 carries the private
     * call type and flag and sets PrivateCallConnect.
     */
    void sendInviteRequest(int typeInvite, String broadcaterIdForMsg) {
        Log.e("RemoveRequest", "Send Request 189-" + typeInvite);
        MeplLiveApp mepllive = (MeplLiveApp) getApplication();
        DataInviteRequest msg = new DataInviteRequest();
        msg.setVersion(features.getAppVersion());
        msg.setUserId(selfUser.getId());
        msg.setTypeInvite(typeInvite);
        msg.setImei(features.getDeviceIMEI());
        if (typeInvite == 1016) {
            msg.setPrivateCallJoinType(MeplLiveApp.send_mPrivateCallType);
            msg.setPrivateCall(MeplLiveApp.send_isPrivateCallInitiated);
        }

        String strMsg = new Gson().toJson(msg);
        sendInvitation(strMsg, broadcaterIdForMsg);
        if (typeInvite == 1016) {
            mepllive.PrivateCallConnect = true;
        } else {
            mepllive.PrivateCallConnect = false;
        }
    }

    /**
     * Loads the broadcaster picture with Picasso into the header.
     */
    private void displayBroadcaterData() {
        alr_rvBroadcasterName.setText(selectedBroadcater.getFirstName());
        String url = selectedBroadcater.getImageUrl();
        Picasso.get().
                load(url)
                .into(alr_ivBroadcaster);
    }


    /**
     * Counts seconds into alr_tvCounter as mm:ss, the first after one second; for example 75 shows
     * 01:15.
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
                selfTimer.postDelayed(runnable, 1000);
            }
        };

        selfTimer.postDelayed(runnable, 1000);
    }


    /**
     * The broadcaster reports room history with start flag true now and every 60 seconds after.
     * The runnable keeps reposting for all roles, but only the broadcaster reports.
     */
    void oneMinuteApiManager() {
        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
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
                if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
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
     * Builds and posts the room history report; the listener runs once the backend answers that
     * the history was saved.
     */
    void callOneMinuteAPI(String broadcaterId, final boolean isStartTimeStamp, String roomId, HashMap<String, ActiveUser> inRoomUsers, HashMap<String, ActiveUser> callActiveUsers, final LiveChatActivity.BroadcasterHistoryListener broadcasterHistoryListener) {
        // The base room id is sent without the private part; for example 15_PRIVATE_27 is sent as
        // 15.
        final MeplLiveApp mepllive = (MeplLiveApp) getApplication();
        String url = getResources().getString(R.string.api_broadcaster_history);
        String roomIdToshow = roomId;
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
                // UserTypeId 3 is sent as 2; the change is made on the shared map entry itself.
                if (inRoomUsers.get(key).UserTypeId != null && inRoomUsers.get(key).UserTypeId.equals("3")) {
                    Log.e(tag, "in inRoomUsers.get(key).UserTypeId:" + inRoomUsers.get(key).UserTypeId);
                    inRoomUsers.get(key).UserTypeId = "2";
                }
                userDetailArray.add(inRoomUsers.get(key));
            }
            // Private calls send an empty room user list.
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

            // In a private call with no present users known, the stored private call user is sent
            // instead.
            if (isPrivateCall()) {
                ActiveUser selBroadcaster = new ActiveUser();
                if (userDetailsArray.isEmpty()) {
                    ActiveUser callActiveUser = mepllive.getPrivateCallActiveUser();
                    if (callActiveUser != null) {
                        Log.e(tag, "has user in getCallActiveUser: " + mepllive.getPrivateCallActiveUser().UserId);
                        userDetailsArray.add(callActiveUser);
                    }
                }
            }
            // Names are cleared and type 3 becomes 2 on the shared objects before sending.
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

                    if (new DialogNetwork().isNetworkConnected(LiveChatActivity.this, false, response, null).size() == 0) {
                        DataLoginStatus result = new Gson().fromJson(response, DataLoginStatus.class);

                        StatusInfo statusInfo = result.getStatusInfo();

                        // The listener runs only on the history success status.
                        if (statusInfo.getStatusCode() != null && statusInfo.getStatusCode() == Const.API_BROADCASTER_HISTORY_SUCCESS) {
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

    /**
     * Network loss skips the history reports: it marks the end as done, stops the handlers, leaves
     * RTM and RTC directly and finishes. Each step is wrapped so one failure does not block the
     * rest.
     */
    @Override
    public void onNetworkConnectionOff() {
        AppPreferencesKt.setThrashhold();
        isEndMethodCall = true;
        Const.ACTIVE_BROADCAST_ID = Const.DEFAULT_ID;
        selfTimer.removeCallbacks(runnable);
        oneMinuteHanller.removeCallbacks(oneMinuteRunnable);
        second_15_Handler.removeCallbacks(second_15_Runnable);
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

    /**
     * Stores the context as the alert listener when it implements SubscriptionAlertListener;
     * otherwise only logs.
     */
    public void setSubscriptionAlertListener(Context context) {
        try {
            subscriptionAlertListener = (SubscriptionAlertListener) context;
        } catch (ClassCastException e) {
            Log.e(tag, e.toString());
        }
    }

    private void buttonClick() {
        alr_ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button follows the same path as back when the chat is closed.
                callCloseClick();
            }
        });

        alr_btCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the front and back camera.
                rtcEngine.switchCamera();
            }
        });

        alr_btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests cannot favourite and see a restriction message instead.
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
                        // The checkbox state is stored on the broadcaster object and sent to the
                        // server.
                        selectedBroadcater.setIsFavourite(String.valueOf(alr_btLike.isChecked()));
                        callApiFavBroadcaster(alr_btLike.isChecked(), selectedBroadcater);
                    }
                }
            }
        });
    }

    /**
     * Private calls announce the end first; a public viewer outside the group sends a leave notice
     * first; everyone else ends at once.
     */
    private void callCloseClick() {
        Log.e(tag, "callCloseClick");
        if (isPrivateCall()) {
            finishPrivateCall();
        } else if (currentUserRole == Constants.CLIENT_ROLE_AUDIENCE) {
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
        message.setText(new JSONObject(msgHash).toString());
        SendMessageOptions options = new SendMessageOptions();
        Log.e(tag, "sendMessage ddddsssxx");

        // The session ends whether or not the send succeeds, and at once when there is no channel.
        if (rtmChannel != null) {
            rtmChannel.sendMessage(message, options, new ResultCallback<Void>() {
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

    /**
     * Toggles the favourite on the server; either favourite result sets Const.IS_REFRESH.
     */
    private void callApiFavBroadcaster(final boolean isFavourite, final ParamLogin dataBroadcaster) {
        String url = getResources().getString(R.string.api_broadcaster_favourite_toggle);
        ParamBroadcastFavoruite p = new ParamBroadcastFavoruite();
        try {
            // A non-numeric user id leaves the app user id unset.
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
                    // A retry from the network dialog repeats the request with the same arguments.
                    if (new DialogNetwork().isNetworkConnected(LiveChatActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int id) {
                            if (id == Const.DIALOG_ACTION_POSITIVE) {
                                callApiFavBroadcaster(isFavourite, dataBroadcaster);
                            } else if (id != Const.DIALOG_ACTION_DISMISS) {
                                dialogMessage.dismissDialog();
                            }
                        }
                    }).size() == 0) {
                        DataCommon result = new Gson().fromJson(response, DataCommon.class);

                        StatusInfo statusInfo = result.getStatusInfo();
                        int status = statusInfo.getStatusCode();
                        if (status == Const.API_RESULT_BROADCAST_FAVOURITED) {
                            Const.IS_REFRESH = true;
                        } else if (status == Const.API_RESULT_BROADCAST_UN_FAVOURITED) {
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
        // Back first closes an open chat panel; otherwise it closes the room.
        if (isShowChat) {
            toggleChat();
        } else {
            callCloseClick();
        }
    }

    /**
     * The last step of each end path. It leaves RTM, directly or after the exit chat line for a
     * public viewer, then on the UI thread leaves RTC and either finishes or opens the next
     * screen, straight or through SwitchingCallActivity.
     */
    private void endRtcCall(boolean isStartPromotionalCall, Boolean isShowAnimation, Intent intent) {
        if (dialogMessage != null) {
            if (dialogMessage.isShowing()) {
                dialogMessage.dismissDialog();
            }
        }
        try {
            // The broadcaster and private calls log out directly; public viewers first post the
            // exit line, whose send then logs out.
            if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER || isPrivateCall()) {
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
                    // The handler is removed and the engine reference cleared here and in
                    // MeplLiveApp.
                    rtcEngine.removeHandler(rtcEngineEventHandler);
                    rtcEngine = null;
                    MeplLiveApp.globle_rtcEngine = null;
                } catch (Exception e) {
                    Log.e(tag, "end error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The exit line is sent with callFromPrivateAcceptance true, so RTM logout follows its send.
     */
    private void sendEndLeaveMessageThenCallend() {
        sendMessageToAllInChannel(selfUser.getDisplayName().replaceAll("\\s+", " ").trim() + " " + getString(R.string.msg_user_exit), 0, true);
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends the session; the private countdown stops first so it cannot
        // close the call again.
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
        endEveryResources();
        super.onPause();
    }

    /**
     * Runs the end sequence once per screen.
     */
    private void endEveryResources() {
        if (!isEndMethodCall) {
            isEndMethodCall = true;
            EndTimeofCallRoomUserBroadcaster();
        }
    }

    // role 1 is the broadcaster, role 2 the audience
    private boolean isBroadcaster() {
        return currentUserRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    /**
     * Ends RTC and RTM and finishes the screen, with no next screen.
     */
    private void callEndONPause() {
        endRtcCall(false, false, null);
    }
    @Override
    protected void onDestroy() {
        // Unregisters both receivers when set, stops any private countdown, and resets the active
        // broadcast id.
        super.onDestroy();


        if (mReceiver != null) unregisterReceiver(mReceiver);

        if (networkChangeReceiver != null)
            unregisterReceiver(networkChangeReceiver);
        // A private-call timer started after onPause, when a gift is answered late, ends with the
        // screen.
        if (timerPrivateCall != null) timerPrivateCall.cancel();
        Log.e(tag, "onDestroy override method call");

        Const.ACTIVE_BROADCAST_ID = Const.DEFAULT_ID;
    }

    /**
     * Picks the end reports by role and room type. Most branches leave the call from the callback
     * of a successful history report.
     */
    private void EndTimeofCallRoomUserBroadcaster() {
        Log.e(tag, "EndTimeofCallRoomUserBroadcaster");

        String strRoomId = null;
        String strBroadcasterId = null;
        MeplLiveApp application = (MeplLiveApp) getApplicationContext();
        // Needs viewPrivateInvitation, which managePrivateCall inflates during onCreate.
        TypefaceTextView tvJoin = viewPrivateInvitation.findViewById(R.id.d_bpl_tvJoin);
        String strUserId;
        // Guests report with their guest id; a failure to read the user id leaves it null.
        if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
            strUserId = AppPreferencesKt.getPrefUser().getGuestId();
        } else {
            try {
                strUserId = AppPreferencesKt.getPrefUser().getId();
            } catch (Exception e) {
                strUserId = null;
                e.printStackTrace();
            }
        }

        // Private call, audience side: one call end report, then the call ends on success.
        if (isPrivateCall() && currentUserRole == Constants.CLIENT_ROLE_AUDIENCE) {
            // private call, audience side
            try {
                strBroadcasterId = AppPreferencesKt.getPrefUser().getBroadcasterId();
                strRoomId = AppPreferencesKt.getPrefUser().getRoomId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String finalStrUserId2 = strUserId;
            String finalBroadcasterId = strBroadcasterId;
            String finalRoomId = strRoomId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(tag, "broadcaster_status11111111xx33");

                    // end call history
                    callApiUserRoomAndCallHistory(finalStrUserId2, finalBroadcasterId, finalRoomId, "2", "1", "1", false, features.getDeviceIMEI(), new UserCallAndRoomHistoryListener() {
                        @Override
                        public void userHistory() {
                            callEndONPause();
                        }
                    });
                }
            });


        } else if (!isPrivateCall() && currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
            // public call, broadcaster side


            try {
                if (AppPreferencesKt.getPrefUser() != null) {

                    if (AppPreferencesKt.getPrefUser().getRoomId() != null && AppPreferencesKt.getPrefUser().getRoomId().length() > 0)
                        strRoomId = AppPreferencesKt.getPrefUser().getRoomId();
                    if (AppPreferencesKt.getPrefUser().getBroadcasterId() != null && AppPreferencesKt.getPrefUser().getBroadcasterId().length() > 0)
                        strBroadcasterId = AppPreferencesKt.getPrefUser().getBroadcasterId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Broadcaster will go offline after ending multiple Users(Audience) call on Broadcaster end
            callOneMinuteAPI(strBroadcasterId, isPrivateCallGoingtoStart, strRoomId, groupCallActiveUsers, callActiveUsers, new BroadcasterHistoryListener() {
                @Override
                public void broadcasterHistory() {
                    // During a private call restart the broadcaster keeps the active id and does
                    // not leave here, since startWithNewPrivateCall leaves through endRtcCall
                    // itself.
                    if (!isPrivateCallGoingtoStart) {
                        Const.ACTIVE_BROADCAST_ID = Const.DEFAULT_ID;
                        callEndONPause();
                    }
                }
            });

            // Each group member gets an end report: action type 2, conversation id 1, type 2.
            for (String id : groupCallActiveUsers.keySet()) {
                callApiUserRoomAndCallHistory(groupCallActiveUsers.get(id).UserId, selectedBroadcater.getBroadcasterId(), roomName,
                        "2", "1", "2", false, features.getDeviceIMEI(), null);
            }
            // Marks the broadcaster offline and shows the end frame.
            offlineBroadcaster();

        } else if (isPrivateCall() && currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {

            // private call, broadcaster side
            Log.e(tag, "pp3");

            // Private call, broadcaster side: one end report, then the active id reset, the chat
            // toggle and the leave on success.
            String finalStrUserId1 = strUserId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(tag, "broadcaster_status11111111xx44");


                    // end call history
                    callApiUserRoomAndCallHistory(finalStrUserId1, AppPreferencesKt.getPrefUser().getBroadcasterId(),
                            AppPreferencesKt.getPrefUser().getRoomId(), "2", "1", "1",
                            false, features.getDeviceIMEI(), new UserCallAndRoomHistoryListener() {
                                @Override
                                public void userHistory() {
                                    Const.ACTIVE_BROADCAST_ID = Const.DEFAULT_ID;
                                    toggleChat();
                                    callEndONPause();
                                }
                            });

                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        } else if (currentUserRole == Constants.CLIENT_ROLE_AUDIENCE) {
            // audience -> Public, Private, Group Call
            try {
                if (AppPreferencesKt.getPrefUser() != null) {

                    // The broadcaster id is read only when an active broadcaster id is set.
                    if (AppPreferencesKt.getPrefUser().getActiveBroadcasterId() != null && AppPreferencesKt.getPrefUser().getActiveBroadcasterId().length() > 0) {
                        strBroadcasterId = AppPreferencesKt.getPrefUser().getBroadcasterId();
                    }
                    if (AppPreferencesKt.getPrefUser().getRoomId() != null && AppPreferencesKt.getPrefUser().getRoomId().length() > 0)
                        strRoomId = AppPreferencesKt.getPrefUser().getRoomId();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(tag, "exe1:" + e.getMessage());
            }

            // A private conversation sends a private quit, type 1014, and then a group quit, type
            // 1003; any other non-empty type sends only the group quit.
            if (Const.CONVERSATION_TYPE != null && Const.CONVERSATION_TYPE.length() > 0) {
                if (Const.CONVERSATION_TYPE.equalsIgnoreCase("1")) {
                    Log.e("RemoveReq", "private Broadcasterview activity 2946");
                    sendInviteRequest(1014, "0");
                    tvJoin.setText(getResources().getString(R.string.lbl_quit));

                }

                Log.e("RemoveReq", "public Broadcasterview activity 2950");
                sendInviteRequest(1003, "0");
                tvJoin.setText(getResources().getString(R.string.lbl_quit));
            }

            // Api will call after ending public, private on audience end
            String finalStrUserId = strUserId;
            String finalBroadcasterId = strBroadcasterId;
            String finalRoomId = strRoomId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // used for the history
                    callApiUserRoomAndCallHistory(finalStrUserId, finalBroadcasterId, finalRoomId, "2", "1",
                            "2", false, features.getDeviceIMEI(), null);

                    // The second report, with action type 1 and the conversation type, is the one
                    // whose success ends the call, unless a private call is starting.
                    callApiUserRoomAndCallHistory(finalStrUserId, finalBroadcasterId, finalRoomId, "1", "",
                            Const.CONVERSATION_TYPE, false, features.getDeviceIMEI(), new UserCallAndRoomHistoryListener() {
                                @Override
                                public void userHistory() {
                                    if (!isPrivateCallGoingtoStart) {
                                        toggleChat();
                                        callEndONPause();
                                    }

                                }
                            });
                }
            });

        } else {

            // Remaining roles: a room end report, then the leave on success.
            doLeave();
            // Intereseted Call Broadcaster Call End
            callApiUserRoomAndCallHistory(strUserId, AppPreferencesKt.getPrefUser().getBroadcasterId(), AppPreferencesKt.getPrefUser().getRoomId(), "1",
                    "", Const.CONVERSATION_TYPE, false, features.getDeviceIMEI(), new UserCallAndRoomHistoryListener() {
                        @Override
                        public void userHistory() {
                            if (!isPrivateCallGoingtoStart) {


                                toggleChat();
                                callEndONPause();
                            }
                        }
                    });
        }

        // A private call clears the connect flag as it ends.
        if (isPrivateCall()) {
            application.PrivateCallConnect = false;
        }
    }

    // Marks the broadcaster offline and shows the broadcast-over layout
    private void offlineBroadcaster() {
        broadcastOver(roomName);
    }

    /**
     * Posts the broadcaster online state on the UI thread while a room name is set.
     */
    protected void onStatusChange(String channelName, boolean isOnline) {
        try {
            Log.d("onStatusChange", "onStatusChange");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (roomName != null) {
                        if (channelName.contains("PRIVATE")) {
                            callApiBroadcasterStatus(selectedBroadcater.getId(), isOnline);
                        } else {
                            callApiBroadcasterStatus(selectedBroadcater.getId(), isOnline);
                        }
                    }
                }
            });
        } catch (Exception ew) {
            ew.printStackTrace();
        }
    }

    /**
     * Reports the broadcaster offline and switches to the end frame.
     */
    private void broadcastOver(String channelName) {
        onStatusChange(channelName, false);
        toggleLayout(TYPE_LIVE_END);
    }

    /**
     * TYPE_PROGRESS shows progress and hides the end frame. TYPE_LIVE_START hides both.
     * TYPE_LIVE_END hides progress and shows the end frame, with a toast only for private calls.
     * Other values change nothing. Posting
     * to the UI thread lets this be called from any thread.
     */
    public void toggleLayout(int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case TYPE_PROGRESS:
                        alr_flFrameProgress.setVisibility(View.VISIBLE);
                        alr_flFrameLiveEnd.setVisibility(View.GONE);
                        break;
                    case TYPE_LIVE_START:
                        alr_flFrameProgress.setVisibility(View.GONE);
                        alr_flFrameLiveEnd.setVisibility(View.GONE);
                        break;

                    case TYPE_LIVE_END:
                        alr_flFrameProgress.setVisibility(View.GONE);
                        alr_flFrameLiveEnd.setVisibility(View.VISIBLE);

                        if (isPrivateCall()) {
                            Toast.makeText(LiveChatActivity.this, getResources().getString(R.string.msg_broadcast_over_private), Toast.LENGTH_SHORT).show();

                        }
                        break;

                }
            }
        });
    }
    /**
     * Logs out only after the channel leave succeeds; a failed leave leaves the login in place.
     */
    private void rtmLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Leave RTM channel, then log out of RTM
                rtmChannel.leave(new ResultCallback<Void>() {
                    // The logout is posted back to the UI thread.
                    @Override
                    public void onSuccess(Void responseInfo) {
                        LiveChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logout of RTM
                                rtmClient.logout(new ResultCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void responseInfo) {
                                    }

                                    @Override
                                    public void onFailure(ErrorInfo errorInfo) {
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is created on every resume, after the one from an earlier resume is
        // unregistered. onDestroy unregisters whichever instance the field last holds.
        if (networkChangeReceiver != null) unregisterReceiver(networkChangeReceiver);
        // A new receiver is registered for connectivity changes on each resume.
        networkChangeReceiver = new NetworkChangeReceiver(LiveChatActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);

        // While on screen the broadcaster's id is the active broadcast id; pause and destroy reset
        // it.
        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
            Const.ACTIVE_BROADCAST_ID = selectedBroadcater.getBroadcasterId();
        }

        // Starts the 15-second online status updates.
        manage15SecondHandler();

        if (isPrivateCall() && currentUserRole == Constants.CLIENT_ROLE_AUDIENCE) {
            // The flag is cleared in the intent so a later resume does not repeat this branch.
            if (getIntent().getBooleanExtra("CallRoomJoinStart", false)) {
                getIntent().putExtra("CallRoomJoinStart", false);

                MeplLiveApp application = (MeplLiveApp) getApplicationContext();

                AppPreferencesKt.getPrefUser().getId();
                if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                    AppPreferencesKt.getPrefUser().getGuestId();
                } else {
                    try {
                        AppPreferencesKt.getPrefUser().getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        } else if (currentUserRole == Constants.CLIENT_ROLE_AUDIENCE){
            // Public viewers report room entry with start flag true on each resume.
            Log.e(tag, "onR callApiUserRoomAndCallHistory");

            callApiUserRoomAndCallHistory(selfUser.getId(), AppPreferencesKt.getPrefUser().getBroadcasterId(), AppPreferencesKt.getPrefUser().getRoomId(), "1",
                    "", Const.CONVERSATION_TYPE, true, features.getDeviceIMEI(), null);
        }

        // Public viewers get a countdown of RemainingSeconds; at the end the subscription alert
        // shows and the session ends. A new countdown starts on each resume.
        if (!isPrivateCall() && currentUserRole != 1) {
            MeplLiveApp app = (MeplLiveApp) getApplicationContext();
            long totalMilli = TimeUnit.SECONDS.toMillis((long) app.RemainingSeconds);

            new CountDownTimer(totalMilli, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Log.e(tag, "on finish,,,,,");
                    app.setIsRewardFinish(true);
                    Log.e(tag,"in in 11111");
                    if (!isFinishing())
                        features.showSubscriptionAlert();

                    // time is over: release everything
                    endEveryResources();
                }
            }.start();
        }
    }

    /**
     * Sends the online flag for the broadcaster; the answer is parsed but not acted on.
     */
    private void callApiBroadcasterStatus(String strBroadcasterID, boolean isOnline) {

        MeplLiveApp application = (MeplLiveApp) getApplication();
        if (roomName != null) {
            final String REQUEST_URL = getResources().getString(R.string.api_broadcaster_online_status);

            ParamBroadcasterOnlineStatus paramBroadcasterOnlineStatus = new ParamBroadcasterOnlineStatus();
            paramBroadcasterOnlineStatus.setBroadcasterId1(strBroadcasterID);
            paramBroadcasterOnlineStatus.setIsOnline(isOnline);

            Gson gson = new Gson();
            String strIsOnline = gson.toJson(paramBroadcasterOnlineStatus);
            Log.e(tag, "xxxbroadcaster status:::" + strIsOnline);
            OnAsyncRequestComplete listener = new OnAsyncRequestComplete() {

                @Override
                public void asyncResponse(String processFinish) {

                    try {
                        Log.e(tag, "xxxbroadcaster status response:::: " + processFinish);

                        DialogNetwork dialogNetwork = new DialogNetwork();

                        if (dialogNetwork.isNetworkConnected(LiveChatActivity.this, false, processFinish, null).size() == 0) {

                            DataLoginStatus dataLoginStatus = gson.fromJson(processFinish, DataLoginStatus.class);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            AsyncRequest getRequest = new AsyncRequest(this, this, strIsOnline, listener);
            getRequest.execute(REQUEST_URL);
        }
    }


    // update Online status every 15 seconds
    private void manage15SecondHandler() {

        // The runnable sends one update and reposts itself 15 seconds later.
        second_15_Runnable = new Runnable() {
            @Override
            public void run() {
                UpdateUserOnlineStatus updateUserOnlineStatus =
                        new UpdateUserOnlineStatus(
                                LiveChatActivity.this,
                                LiveChatActivity.this,
                                LiveChatActivity.this
                        );
                updateUserOnlineStatus.callApiOnlineStatsUpdate();
                second_15_Handler.postDelayed(second_15_Runnable, 15000);
            }
        };

        // One update runs at once, then every 15 seconds from the runnable.
        new UpdateUserOnlineStatus(
                        LiveChatActivity.this,
                        LiveChatActivity.this,
                        LiveChatActivity.this
                ).callApiOnlineStatsUpdate();

        second_15_Handler.postDelayed(second_15_Runnable, 15000);
    }


    /**
     * Creates the RTC engine, sets the live profile, 320x240 video at 15 fps and the role, starts
     * RTM login, enables audio and video by call type, joins roomName as localUserId, then adds
     * the initial tiles.
     */
    private void iniAgoraRtc(){
        try {
            toggleLayout(TYPE_PROGRESS);
            Log.e(tag, "at start of method initializeAndJoinChannel");

            // The engine is also kept in MeplLiveApp.globle_rtcEngine; a creation failure leaves
            // rtcEngine null.
            MeplLiveApp.globle_rtcEngine = rtcEngine = RtcEngine.create(getApplicationContext(), getString(R.string.private_app_id), rtcEngineEventHandler);
        } catch (Exception e) {
            Log.e("exe", "in exception: " + e.getMessage());
        }

        // Live broadcasting lets roles change later through setClientRole.
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

        EngineConfig engineConfig = new EngineConfig();
        engineConfig.configuration = new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_320x240,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
        );
        rtcEngine.setVideoProfile(engineConfig.mVideoProfile, true);
        rtcEngine.setVideoEncoderConfiguration(engineConfig.configuration);
        // Both sides of a private call publish, so the role is broadcaster there.
        if(isPrivateCall()){
            Log.e(tag, "set role: " + 1);
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        }else {
            Log.e(tag, "set role: " + currentUserRole);
            rtcEngine.setClientRole(currentUserRole);
        }
        // RTM login starts before the RTC join; its callbacks run independently.
        initRtM();
        // Private audio calls, type 1155, turn video off; private video calls and public rooms
        // turn audio and video on.
        if (isPrivateCall()){
            if (MeplLiveApp.privateCallType == 1155){
                // audio
                Log.e(tag, "mPrivateCallTypeAudio");
                rtcEngine.disableVideo();
                rtcEngine.enableAudio();
                rtcEngine.enableLocalAudio(true);
                rtcEngine.enableLocalVideo(false);
            } else{
                // video
                Log.e(tag, "mPrivateCallTypeVideo");
                rtcEngine.enableVideo();
                rtcEngine.enableAudio();
                rtcEngine.enableLocalAudio(true);
                rtcEngine.enableLocalVideo(true);
            }
        }else {
            Log.e(tag, "not a private call");
            rtcEngine.enableVideo();
            rtcEngine.enableAudio();
            rtcEngine.enableLocalAudio(true);
            rtcEngine.enableLocalVideo(true);
        }
        // Joins with no token and no extra info; the return code is only logged.
        int r = rtcEngine.joinChannel(null, roomName, "", localUserId);
        Log.e(tag, "rtc channel join code:" + String.valueOf(r));
        // Publishers get a local tile: the broadcaster, and either side of a private video call.
        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER || (isPrivateCall() && MeplLiveApp.privateCallType == 1166)){
            setLocalViewForSelf();
        }
        // Public viewers get a tile for the broadcaster and record themselves as present.
        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER  || isPrivateCall()){
        }else {
            setBroadCasterViewForClient(Integer.parseInt(selectedBroadcater.getId()));
            ActiveUser selfActiveUser = new ActiveUser();
            selfActiveUser.UserId = AppPreferencesKt.get_USER_ID();
            selfActiveUser.UserTypeId = selfUser.getUserTypeId()+"";
            selfActiveUser.IMEINo = features.getDeviceIMEI();
            selfActiveUser.VersionNo = features.getAppVersion();

            callActiveUsers.put(AppPreferencesKt.get_USER_ID(), selfActiveUser);
            listOnlineUser.add(AppPreferencesKt.get_USER_ID());
        }
        // Private calls show the broadcaster's tile; the broadcaster side also adds the other
        // user's tile from PrivateCallUserId.
        if (isPrivateCall()){
            int joinUserId = Integer.parseInt(selectedBroadcater.getId());
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            surface.setZOrderMediaOverlay(true);
            VideoStatusData joinUser = features.setOwnVideoStatusData(joinUserId, surface);
            joinedUsers.put(joinUserId, joinUser);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid_video_view_container.initViewContainer(LiveChatActivity.this, localUserId, joinedUsers, getVideoEventListner());
                }
            });
            Log.e("viewAdded", "x3");
            rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, joinUserId));
        }


        MeplLiveApp application = (MeplLiveApp) getApplication();
        if (isPrivateCall() && currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
            showJoinUserViewToCurrentUser(Integer.parseInt(application.PrivateCallUserId));
        }
    }

    /**
     * Removes a pending private request; the badge and list refresh only when a user entry was
     * found.
     */
    private void removefromPrivaterequest(final String data) {
        boolean isRemoved = false;
        if (listPrivateInvitationAccount.contains(data)){
            listPrivateInvitationAccount.remove(data);
        }
        for (int i = 0; i < listPrivateInvitationUser.size(); i++){
            if (listPrivateInvitationUser.get(i).getAccount().equals(data)){
                listPrivateInvitationUser.remove(i);
                isRemoved = true;
                break;
            }
        }
        if (isRemoved){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    badgePrivate.setBadge(listPrivateInvitationAccount.size());
                    mAdapterPrivateList.setUpdatesData(listPrivateInvitationUser, currentUserRole);
                }
            });
        }
    }

    /**
     * Logs in with localUserId as the account, so RTM ids match RTC uids as text.
     */
    private void initRtM(){
        try {
            this.rtmClient = RtmClient.createInstance(this, getString(R.string.private_app_id),rtmClientListener);
            rtmClient.login(null, String.valueOf(localUserId), rtmClientLoginCallBack);
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e(tag, "rtmClient Exception:" + ex.getMessage());
        }
    }


    /**
     * Adds the broadcaster's tile for a public viewer and binds its stream.
     */
    private void setBroadCasterViewForClient(final int  joinBroadcaterUserId) {
        Log.e(tag, "setBroadCasterViewForClient roomname" + roomName);
        Log.e(tag, "setBroadCasterViewForClient joinBroadcaterUserId" + joinBroadcaterUserId);
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        surface.setZOrderMediaOverlay(true);
        VideoStatusData videoStatusData = features.setOwnVideoStatusData(joinBroadcaterUserId, surface);
        joinedUsers.put(joinBroadcaterUserId, videoStatusData);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                grid_video_view_container.initViewContainer(LiveChatActivity.this, localUserId, joinedUsers, getVideoEventListner());
            }
        });
        Log.e("viewAdded", "x4");
        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, joinBroadcaterUserId));
    }

    /**
     * Turns the beauty effect on and marks its button active before setting up the local tile.
     */
    private void setLocalViewForSelf() {
        Log.e(tag, "setup local view");
        SurfaceView surface  = RtcEngine.CreateRendererView(getApplicationContext());
        // The local surface is drawn below the remote media surfaces.
        surface.setZOrderOnTop(false);
        surface.setZOrderMediaOverlay(false);
        ImageView view = findViewById(R.id.live_btn_beautification);
        view.setActivated(true);
        rtcEngine.setBeautyEffectOptions(view.isActivated(), Const.DEFAULT_BEAUTY_OPTIONS);
        VideoStatusData videoStatusDataSelf =  features.setOwnVideoStatusData(localUserId, surface);
        joinedUsers.put(localUserId, videoStatusDataSelf);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                grid_video_view_container.initViewContainer(LiveChatActivity.this, localUserId, joinedUsers, getVideoEventListner());
            }
        });
        Log.e("viewAdded", "a1");
        int localViewCode = rtcEngine.setupLocalVideo(new VideoCanvas(videoStatusDataSelf.mView, VideoCanvas.RENDER_MODE_HIDDEN, localUserId));

        Log.e(tag, "localViewCode: " + localViewCode);
    }

    /**
     * Removes the local tile and rebuilds the grid; nothing happens when there is none.
     */
    private void removeLocalViewForSelf() {
        if (joinedUsers.containsKey(localUserId)){
            joinedUsers.remove(localUserId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid_video_view_container.initViewContainer(LiveChatActivity.this, localUserId, joinedUsers, getVideoEventListner());
                }
            });
        }
    }


    /**
     * Toggles the button state and the beauty effect together.
     */
    public void onBeautyClicked(View view) {
        view.setActivated(!view.isActivated());
        rtcEngine.setBeautyEffectOptions(view.isActivated(), Const.DEFAULT_BEAUTY_OPTIONS);
    }



    /**
     * Private rooms are recognised only by the marker in the channel name.
     */
    protected boolean isPrivateCall() {
        return roomName.contains("_PRIVATE_");
    }


    /**
     * Switches between the chat input panel and the chat buttons.
     */
    public void toggleChat(){
        if (isShowChat){
            isShowChat = false;
            alr_rlChat.setVisibility(View.GONE);
            alr_llBtnChatButtons.setVisibility(View.VISIBLE);
            alr_flFrame.setVisibility(View.GONE);
            onHideKeyboard();
        }else{
            isShowChat = true;
            alr_rlChat.setVisibility(View.VISIBLE);
            alr_llBtnChatButtons.setVisibility(View.GONE);
            alr_flFrame.setVisibility(View.VISIBLE);
            onShowKeyboard();
        }
    }

    private void chatManagement(){
        // Creates the chat adapter before any message arrives.
        showContent();
        alr_btChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleChat();
            }
        });

        alr_tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSendMessage();
            }
        });
    }


    /**
     * Empty input is ignored. Setting isShowChat true first makes toggleChat close the chat panel.
     */
    private void doSendMessage() {
        String ChatMessage = alr_etChat.getText().toString();
        if (ChatMessage.isEmpty()) {
            return;
        }
        features.hideKeyboard();
        isShowChat = true;
        toggleChat();
        alr_etChat.setText("");
        sendMessageToAllInChannel(ChatMessage, localUserId, false);
    }

    /**
     * Builds a DataChat with the sender's data and type, adds it to the local list first, then
     * sends its JSON on the channel.
     */
    public void sendMessageToAllInChannel(String message, int localUserId, boolean callFromPrivateAcceptance) {
        // Create a chat message

        Log.e(tag, "xx1");
        DataChat dataMessage = new DataChat();
        if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
            dataMessage.setUserId(selfUser.getGuestId());
        } else {
            dataMessage.setUserId(selfUser.getId());
        }
        dataMessage.setImeino(features.getDeviceIMEI());
        dataMessage.setUserTypeId(String.valueOf(selfUser.getUserTypeId()));
        dataMessage.setVersionNo(features.getAppVersion());

        String[] items = roomName.split("_PRIVATE_");
        // The sender type is broadcaster when the room, or the part before the private marker, is
        // this user; guest in public rooms for guests; default otherwise.
        if (roomName.equalsIgnoreCase(selfUser.getId())) {
            dataMessage.setType("TypeBroadcaster");
        } else if (items.length > 1) {
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                if (selfUser.getGuestId().equalsIgnoreCase(items[0])) {
                    dataMessage.setType("TypeBroadcaster");
                } else {
                    dataMessage.setType("TypeDefault");
                }
            } else {
                if (selfUser.getId().equalsIgnoreCase(items[0])) {
                    dataMessage.setType("TypeBroadcaster");
                } else {
                    dataMessage.setType("TypeDefault");
                }
            }
        } else {
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                dataMessage.setType("TypeGuest");
            } else {
                dataMessage.setType("TypeDefault");
            }
        }
        dataMessage.setMessage(message);

        // Entry and exit lines carry no first name and close any open sheet.
        if (message.contains(getString(R.string.msg_user_entry)) || message.contains(getString(R.string.msg_user_exit))) {
            dataMessage.setFirstName("");
            if (mBottomSheetGroup != null && mBottomSheetGroup.isShowing()) {
                mBottomSheetGroup.dismiss();
            }
            if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing()) {
                mBottomSheepPrivate.dismiss();
            }
        } else if (message.contains(getString(R.string.msg_gift_sent))) {

            if (mBottomSheetGroup != null && mBottomSheetGroup.isShowing()) {
                mBottomSheetGroup.dismiss();
            }
            if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing()) {
                mBottomSheepPrivate.dismiss();
            }
            dataMessage.setType("TypeGift");
            // Gift text must hold three //GIF// parts, as built in callApiGiftSend.
            String[] giftParts = message.split("//GIF//");
            dataMessage.setMessage(giftParts[0]);
            dataMessage.setUrl(giftParts[1]);
            dataMessage.setDisplaymsg(giftParts[2]);
            dataMessage.setFirstName("");
        } else {
            dataMessage.setFirstName(selfUser.getFirstName());
        }

        dataMessage.setColorcode(selfUser.getColorcode());
        // The channel name lets receivers drop lines meant for another room.
        dataMessage.setChannelName(roomName);
        Gson gson = new Gson();
        String messageJson = gson.toJson(dataMessage);

        // The sender's own gifts are animated before the channel send, or queued, as received
        // gifts are, while another banner is still showing.
        if (message.contains(getString(R.string.msg_gift_sent))) {
            // The sender's gift animates or queues in the same way as received gifts.
            AnimatorSet giftAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.giftblinktext);
            if (isAnimationStart) {
                PendingAnim.add(dataMessage);
            } else {
                ShowGiftAnim( dataMessage, giftAnim, false);
            }
        }

        // The own line is added locally, since the channel does not return it to the sender.
        listChat.add(0, dataMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter == null) {
                    showContent();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        RtmMessage rtmMessage = rtmClient.createMessage();
        rtmMessage.setText(messageJson);
        sendChannelMessage(rtmMessage, localUserId, callFromPrivateAcceptance);
    }

    /**
     * With callFromPrivateAcceptance true, RTM logout follows whether the send succeeds or fails.
     */
    private void sendChannelMessage(final RtmMessage rtmMessage, int localUserId, final boolean callFromPrivateAcceptance) {
        rtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                try {
                    Log.e(tag, "send chat msg rtmChannel sendChannelMessage: " + rtmMessage.getText());
                    if (callFromPrivateAcceptance) {
                        rtmLogout();
                     }
                } catch (Exception ex) {
                    Log.e(tag, "exeeee:");
                }
            }
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(tag, "send chat msg rtmChannel sendChannelMessage onFailure errorInfo:  " + errorInfo.getErrorDescription());
                Log.e(tag, "send chat msg rtmChannel sendChannelMessage onFailure errorInfo:  " + errorInfo.getErrorCode());

            if (callFromPrivateAcceptance) {
                rtmLogout();
                }
            }
        });
    }

    /**
     * Shows one gift banner for 20 seconds, then either shows the next queued gift, removing it
     * from the queue, or hides the banner.
     */
    private void ShowGiftAnim(final DataChat msgItem, final AnimatorSet giftAnim, boolean isFromAnimQueue) {

        isAnimationStart = true;
        try {
            Picasso.get().load(msgItem.getUrl()).into(showimg);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        // The sender name is the text before the gift phrase minus the one space before it; for
        // example "Ann sent a gift" gives Ann when the phrase is "sent a gift".
        int index = msgItem.getMessage().indexOf(getString(R.string.msg_gift_sent));
        Log.e("running", "" + msgItem.getMessage().substring(0, index - 1));
        String username = msgItem.getMessage().substring(0, index - 1);
        // Own gifts read in the second person and name the broadcaster.
        if (username.equals(AppPreferencesKt.getPrefUser().getDisplayName())) {
            username = msgItem.getDisplaymsg().replace("$$Username$$", "You");
            username = username.replace("Has", "have");
            username = username.replace("Sent", "sent");

            username = username + " to " + alr_rvBroadcasterName.getText().toString().trim();
        } else {
            username = msgItem.getDisplaymsg().replace("$$Username$$", username);
        }
        gift_txt.setText(username);
        li_gift.setVisibility(View.VISIBLE);
        //Set animation
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.blink_image);
        showimg.startAnimation(animation);
        giftAnim.setTarget(gift_txt);
        giftAnim.start();
        // A queued gift leaves the queue once shown.
        if(isFromAnimQueue){
            Log.e("anim", "Removed item-"+PendingAnim.get(0).getDisplaymsg());
            PendingAnim.remove(0);
        }
        // After 20 seconds the next queued gift shows, or the banner hides and new gifts animate
        // at once again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PendingAnim.size() > 0) {
                    Log.e("anim", "Size" + PendingAnim.size());
                    if(PendingAnim.size() > 0)
                        ShowGiftAnim(PendingAnim.get(0), giftAnim, true);
                } else {
                    giftAnim.cancel();
                    li_gift.setVisibility(View.GONE);
                    isAnimationStart = false;
                }
            }
        }, 20000);


    }

    interface OnFramPartDoubleTap {
        void onDoubleTap(int p0);
    }

    public void onClickClose(View view) {
    }

    /**
     * Blocks the user by id and IMEI with block_mints 300, then kicks them out through the
     * channel.
     */
    public void CallApiBlockUser(String userid, String imeino, int pos) {
        String url = getString(R.string.api_block_user);
        String blockedUserId = userid == null ? "" : userid;
        String broadcaster_id = AppPreferencesKt.getPrefUser().getId();
        if (broadcaster_id == null) broadcaster_id = "";
        String blockedImeiNo = imeino == null ? "" : imeino;
        ParamBlockUser paramBlockUser = new ParamBlockUser();
        paramBlockUser.setUserid(blockedUserId);
        paramBlockUser.setImei_no(blockedImeiNo);
        paramBlockUser.setBroadcaster_id(broadcaster_id);
        paramBlockUser.setBlock_mints("300");
        Gson gson = new Gson();
        final String userblock = gson.toJson(paramBlockUser);
        OnAsyncRequestComplete processFinish = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String result) {
                try {
                    DialogNetwork dialogNetwork = new DialogNetwork();
                    // A retry from the network dialog repeats the block with the same arguments.
                    List<StatusInfo> statusInfoList = dialogNetwork.isNetworkConnected(LiveChatActivity.this, true, result, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int id) {
                            if (id == Const.DIALOG_ACTION_POSITIVE)
                                CallApiBlockUser(userid, imeino, pos);
                        }
                    });
                    if (statusInfoList.size() == 0) {
                        DialogMessage dialogMessage = new DialogMessage(LiveChatActivity.this, false, 1);
                        dialogMessage.showDialog(null, "User blocked successfully.", null, null, null);
                        // A pos of -1 means the block did not come from an invitation row, as with
                        // the chat-click path below, so no list entry is updated. pos is a row of the
                        // group or the private list, so only the list whose row holds the blocked
                        // user is updated.
                        if (pos != -1) {
                            if (listGroupInvitationUser.size() > pos && blockedUserId.equals(listGroupInvitationUser.get(pos).getAccount()))
                                listGroupInvitationUser.get(pos).setStatusBroadcasting(true);
                            if (listPrivateInvitationUser.size() > pos && blockedUserId.equals(listPrivateInvitationUser.get(pos).getAccount())) {
                                listPrivateInvitationUser.get(pos).setStatusBroadcasting(true);
                                String blockedAccount = listPrivateInvitationUser.get(pos).getAccount();
                                ((MeplLiveApp) getApplication()).arrBlockedUser.add(blockedAccount);
                            }
                        }
                        // The kick-out goes to the channel after a successful block.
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
     * Builds the kick-out entry with only the id and IMEI set.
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
        if(broadcaster_id==null || broadcaster_id.isEmpty())
            broadcaster_id = selectedBroadcater.getBroadcasterId();
        if(RoomId==null || RoomId.isEmpty())
            RoomId = selectedBroadcater.getRoomId();

        MeplLiveApp app = (MeplLiveApp) getApplication();
        //-- for decide its guest or user
        String userTypeId;

        // User type 1 for guests, by guest login or an id containing Guest; 2 otherwise.
        if(AppPreferencesKt.getPREF_USER_GUEST_LOGIN()||(userId != null && userId.contains("Guest")))
            userTypeId = "1";
        else userTypeId = "2";



        Log.d("InternetConnectionLost", "doWork Manager apis : ");

        if (userId == null || userId.isEmpty()) {

        }

        // Ids are sent as digits only; null and empty ids pass through unchanged.
        String userIdTemp = (userId == null || userId.isEmpty())? userId  : userId.replaceAll("[^0-9]", "");

        String url = getResources().getString(R.string.api_user_room_call_history);
        ParamUserRoomCallHistory paramBroadcasterActive = new ParamUserRoomCallHistory();

        paramBroadcasterActive.setBroadcasterId(broadcaster_id);
        paramBroadcasterActive.setUserId(userIdTemp);

        // The base room id is sent without the private part.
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


        // Flow type 2 for screens opened from home with a uid, 1 otherwise, stored in MeplLiveApp
        // as well.
        if (isFromHome() && !getFromHomeUid().isEmpty()) {
            app.setFlowType("2");
            paramBroadcasterActive.setFlowType(2);
        } else {
            app.setFlowType("1");
            paramBroadcasterActive.setFlowType(1);
        }

        // Private calls report the private time lapse and the room time minus it, not below 0; for
        // example room 300 and private 120 give 180.
        long privateTimeStamp = app.getPrivateTimeLapse() - 0;
        privateTimeStamp = privateTimeStamp > 0 ? privateTimeStamp : 0;

        if (isPrivateCall()) paramBroadcasterActive.setPrivateCallDuration(privateTimeStamp);
        else paramBroadcasterActive.setPrivateCallDuration(0);

        long roomDuration = app.getRoomTimeLapse();
        roomDuration = roomDuration > 0 ? roomDuration : 0;
        Log.d(tag, "doWork Manager apis timlapse :" + privateTimeStamp + " privateLapse : " + (roomDuration - privateTimeStamp));

        Log.d(tag, "doWork Manager apis : roomDuration : " + roomDuration);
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
        // The request is built and sent on the UI thread.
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
                                    ResponseUserRoomCallHistory  historyResponse = new Gson().fromJson(result, ResponseUserRoomCallHistory.class);
                                    StatusInfo statusInfo = historyResponse.getStatusInfo();
                                    // The listener runs only on the user history success status.
                                    if(statusInfo.getStatusCode()!=null && statusInfo.getStatusCode() == Const.API_USER_HISTORY_SUCCESS){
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

    /**
     * Stops the countdown and sends PRIVATE_CALL_END; the session ends after the send either way.
     */
    protected void finishPrivateCall() {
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

    /**
     * Sends the content as an RTM local invitation tagged with roomName, the tag that
     * onLocalInvitationAccepted compares. Skipped while the call manager is not ready.
     */
    private void sendInvitation(String content,String account) {
        if (rtmCallManager != null) {
            LocalInvitation localInvitation = rtmCallManager.createLocalInvitation(account);
            localInvitation.setContent(content);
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

    /**
     * Creates the chat adapter once, on the UI thread, with a reversed layout and the click
     * handler.
     */
    private void showContent() {
        if (mAdapter == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    rvChatLayoutManager = new LinearLayoutManager(LiveChatActivity.this);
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
                            // A chat line opens the user dialog only for the broadcaster, in a
                            // public room, for another user still present, with a first name, who
                            // is not in the group.
                            if (v.getId() == R.id.adc_tvMessage) {
                                String userId = AppPreferencesKt.getPrefUser().getId();
                                final DataChat chat = listChat.get(position);
                                if (chat.getUserId().equalsIgnoreCase(userId)) return;

                                if (isPrivateCall()) return;

                                if(chat.getFirstName().equals("")) return;
                                // role 1: broadcaster
                                if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
                                    if (listOnlineUser.contains(chat.getUserId())) {


                                        if (!groupCallActiveUsers.containsKey(chat.getUserId())) {
                                            UserDetailDialog userDetailDialog = new UserDetailDialog(LiveChatActivity.this, LiveChatActivity.this, currentUserRole == Constants.CLIENT_ROLE_BROADCASTER && listOnlineUser.contains(chat.getUserId()), chat.getUserId(), new UserDetailDialog.UserDetailListener() {
                                                @Override
                                                public void callPrivate() {

                                                    // The invitation, type 1020, goes only to an account
                                                    // not already in the group invitations.
                                                    if (!listGroupInvitationAccount.contains(chat.getUserId())) {
                                                        DataInviteResult dataInviteResult = new DataInviteResult();
                                                        dataInviteResult.setTypeRequest(1020);
                                                        dataInviteResult.setImeiNumber(features.getDeviceIMEI());
                                                        dataInviteResult.setVersion(features.getAppVersion());
                                                        DataInviteUser dataInviteUser = new DataInviteUser();
                                                        dataInviteUser.setAccount(chat.getUserId());
                                                        dataInviteUser.setImeiNumber(chat.getImeino());
                                                        dataInviteUser.setUserName(chat.getFirstName());
                                                        dataInviteUser.setUserTypeId(chat.getUserTypeId());
                                                        dataInviteUser.setVersionNo(chat.getVersionNo());
                                                        dataInviteResult.setDataInviteUser(dataInviteUser);
                                                        dataInviteResult.setCallId(selfUser.getId());

                                                        Gson gson = new Gson();
                                                        final String requestInviteBroadcaster = gson.toJson(dataInviteResult);
                                                        Log.e(tag, "INVITE_GROUP_BROADCASTER_REQUEST_JOIN: " + requestInviteBroadcaster);

                                                        if (!roomName.contains("_PRIVATE_"))
                                                            sendInvitation(requestInviteBroadcaster, chat.getUserId());

                                                    } else
                                                        features.showMessage(getString(R.string.ballredyRequestRecivede));
                                                }

                                                @Override
                                                public void BlockUser() {
                                                    // -1 means no invitation row is tied to this block.
                                                    CallApiBlockUser(chat.getUserId(), chat.getImeino(), -1);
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

    /**
     * Rebuilds the private sheet's list. An open sheet only gets its label refreshed; otherwise
     * the sheet is rebuilt without being shown.
     */
    public void onInvitationPrivateListRefreshed() {
        try {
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

    /**
     * Moves the room to a private channel named room + _PRIVATE_ + the other account, for example
     * room 15 and user 27 give 15_PRIVATE_27, and reopens this screen on it with the same role.
     * endRtcCall ends this session and opens the new screen.
     */
    private void startWithNewPrivateCall(DataInviteUser model, boolean callFromNotification) {
        // Set first so the end callbacks keep the active id and do not leave before the restart.
        isPrivateCallGoingtoStart = true;

        if (mBottomSheepPrivate != null && mBottomSheepPrivate.isShowing())
            mBottomSheepPrivate.dismiss();
        if (mBottomSheetGroup != null && mBottomSheetGroup.isShowing())
            mBottomSheetGroup.dismiss();
        String userId = model.getAccount();
        String channelName =  roomName + "_PRIVATE_" + userId;
        // The broadcaster object carries the new room id to the new screen.
        selectedBroadcater.setRoomId(channelName);

        ((MeplLiveApp) getApplication()).setRoomStartTime(System.currentTimeMillis());

        Intent intent = new Intent(LiveChatActivity.this, LiveChatActivity.class);

        intent.putExtra("fromHome", true);
        intent.putExtra("fromHomeUid", AppPreferencesKt.getPrefUser().getId());
        intent.putExtra(Const.PASSED_BROADCATER, selectedBroadcater);
        intent.putExtra(Const.ACTION_KEY_CROLE, currentUserRole);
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
        // The new screen opens only after RTC leaves the current channel.
        endRtcCall(true, callFromNotification, intent);
    }
}
