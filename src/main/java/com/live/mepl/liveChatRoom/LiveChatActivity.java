package com.live.mepl.liveChatRoom;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.live.mepl.adapter.broadcaster.invitation.InvitiationAdapter;
import com.live.mepl.adapter.chat.ChatAdapter;
import com.live.mepl.adapter.private_invitation.PrivateInvitiationAdapter;
import com.live.mepl.adapter.private_list.PrivateListAdapter;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.DialogBottomTopUpList;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.lib.agora_broadcast.ui.BigVideoViewAdapter;
import com.live.mepl.lib.agora_broadcast.ui.GridVideoViewContainer;
import com.live.mepl.lib.agora_broadcast.ui.SmallVideoViewAdapter;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.models.purchase_plan.topup.DataTopUpPlan;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.BadgeShower;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener,
        NetworkChangeReceiver.OnConnectionChangeListner {
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_SMALL = 1;
    /**
     * different state of live
     */
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_LIVE_START = 2;
    public static final int TYPE_LIVE_END = 3;
    protected List<String> listOnlineUser = new ArrayList<>();
    protected List<String> listGroupInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listGroupInvitationUser = new ArrayList<>();
    private View viewPrivateInvitation;
    private View viewGroupInvitation;
    private List<DataTopUpPlan> listTopUpPlan = new ArrayList<>();
    private BroadcastReceiver mReceiver;
    CircleImageView ivOpponentUserImage;
    TextView gift_txt;
    TypefaceTextView alr_tvCounter;
    RelativeLayout top2_1, bottom3, top3;
    boolean isPrivateCallGoingtoStart = false;
    AlertDialog alertDialogPrivateCallType;
    GridVideoViewContainer grid_video_view_container;
    CountDownTimer timerRemaining, timerRemainingBroadcaster;
    Runnable second_15_Runnable;
    Runnable oneMinuteRunnable;
    public CountDownTimer timerPrivateCall = null;
    int localUserId;
    long timeInMillies = 0L, timeSwap = 0L, finalTime = 0L;
    private long startTime = 0L;
    boolean isEndMethodCall = false;
    ParamLogin selectedBroadcater, selfUser;
    int currentUserRole;
    int joinUserCount = 0;
    String tag = "LiveChatActivity";
    /**** Agora***/
    RtcEngine rtcEngine;
    HashMap<Integer, VideoStatusData> joinedUsers;
    IRtcEngineEventHandler rtcEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.e(tag, "onUserJoined");
            Log.e(tag, "onUserJoined : " + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            Log.e(tag, "onUserOffline : " + uid);
            // The broadcaster's id must parse as an int to be compared with the Agora uid, and a
            // non-numeric id throws here. Agora reports this callback off the main thread, so the
            // UI work below is posted to it.
            if (uid == Integer.parseInt(selectedBroadcater.getId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(tag, "BR offline reason : " + reason);
                        // Agora reason 1 means the broadcaster dropped offline instead of leaving
                        // normally. Only that case sends the one-minute call record before
                        // teardown.
                        if (reason == 1) {
                            callOneMinuteAPI(selfUser.getBroadcasterId(), false, selfUser.getRoomId(), groupCallActiveUsers, callActiveUsers, new BroadcasterHistoryListener() {
                                @Override
                                public void broadcasterHistory() {

                                }
                            });
                        }
                        // Teardown runs for every reason once the broadcaster is gone, including a
                        // normal quit.
                        endEveryResources();
                    }
                });

            } else {
                // Reason 2 means the remote user only switched to the audience role and is still
                // in the channel. It therefore neither closes a private call nor removes the user.
                if (isPrivateCall() && reason != 2) {
                    callCloseClick();
                } else {
                    if (reason != 2) {
                        String accountToBeRemoved = String.valueOf(uid);
                        removefromPrivaterequest(accountToBeRemoved);
                        // The uid is turned into a String so that remove() matches by value rather
                        // than treating the int as an index.
                        listOnlineUser.remove(String.valueOf(uid));
                        removeRemoteUserView(String.valueOf(uid));
                        String imeiNo = "";
                        // set when the user was found among the group invitations
                        boolean wasInvited = false;
                        try {
                            if (listGroupInvitationAccount.contains(String.valueOf(uid))) {
                                listGroupInvitationAccount.remove(String.valueOf(uid));
                            }

                            // Only the first matching invitation is removed. The break stops the
                            // loop right after the removal, so the shifted indexes are never read.
                            for (int k = 0; k < listGroupInvitationUser.size(); k++) {
                                if (listGroupInvitationUser.get(k).getAccount().equals(String.valueOf(uid))) {
                                    wasInvited = true;
                                    imeiNo = listGroupInvitationUser.get(k).getImeiNumber();
                                    listGroupInvitationUser.remove(k);
                                    break;
                                }
                            }
                            if (groupCallActiveUsers.containsKey(String.valueOf(uid))) {
                                groupCallActiveUsers.remove(String.valueOf(uid));
                            }
                            if (callActiveUsers.containsKey(String.valueOf(uid))) {
                                callActiveUsers.remove(String.valueOf(uid));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The badge count must be set on the main thread because this
                                    // callback runs off it.
                                    badgeGroup.setBadge(listGroupInvitationUser.size());
                                }
                            });
                        } catch (Exception exception) {
                        }

                        // Only the broadcaster records history, and only for a user who was found
                        // among the group invitations.
                        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER && wasInvited) {
                            // The anonymous Runnable can only capture effectively final locals,
                            // and imeiNo is reassigned above, so a final copy is needed.
                            String finalImeiNo = imeiNo;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callApiUserRoomAndCallHistory(String.valueOf(uid), selectedBroadcater.getBroadcasterId(), roomName, "2", "1", "2", false, finalImeiNo, null);
                                    // A second history record, with the conversation type, is
                                    // written only when the user dropped offline (reason 1).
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
            if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
                // This guard keeps the broadcaster's own id from being added twice. It also stops
                // a repeated join callback from firing onStatusChange again.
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
            if (isPrivateCall()) {
                // A private call expects exactly two users in the channel, so any other count adds
                // to the counter and a count of two resets it.
                if (stats.users != 2) {
                    privateCallUserDownCountManager++;
                } else {
                    privateCallUserDownCountManager = 0;
                }
                Log.e(tag, "onRtcStats:UserDownCount " + privateCallUserDownCountManager);
                // The check uses equality, so callCloseClick fires once, on the fifth consecutive
                // bad report. The counter keeps growing past five without closing again until a
                // report with two users resets it.
                if (privateCallUserDownCountManager == 5) {
                    callCloseClick();
                }
            }

        }

    };
    /**
     * This counter is read and written by the RTC handler above and is only reset by a report
     * showing exactly two users.
     */
    int privateCallUserDownCountManager = 0;
    boolean startPrivateCallCounter = false;
    //   array list for storing users view
    private ArrayList<VideoStatusData> mBigUsers = new ArrayList<>();
    /**
     * Holds either VIEW_TYPE_DEFAULT or VIEW_TYPE_SMALL and starts as the default.
     */
    public int mViewType = VIEW_TYPE_DEFAULT;
    boolean isFavouriteIcon = false;
    String roomName = "";
    /**
     * recycler view for large viewed users
     */
    private RecyclerView mBigRecyclerView;
    private SmallVideoViewAdapter mSmallVideoViewAdapter;

    /**
     * adapter for large view users
     **/
    private BigVideoViewAdapter mBigVideoViewAdapter;
    DialogMessage dialogMessage;
    SubscriptionAlertListener subscriptionAlertListener;
    private long mLastClickTime = 0;
    private boolean fromHome = false;
    private String fromHomeUid = "";
    RecyclerView rvPrivateInvitation, rvGroupInvitation;
    ImageView showimg;
    LinearLayout alr_llBtnChatButtons;
    protected BadgeShower badgePrivate;
    protected BadgeShower badgeGroup;
    Features features;
    private Handler myHandler;
    LinearLayoutManager rvChatLayoutManager;
    private DialogBottomTopUpList dialogBottomList;
    protected CallbackClickListner chatRvListener;
    protected CallbackClickListner pvtRvListner;
    private ChatAdapter mAdapter;
    private PrivateInvitiationAdapter mAdapterPrivate;
    RelativeLayout top1, top2_2, bottom1, bottom2_1, bottom2_2;
    CheckBox alr_btLike;
    private InvitiationAdapter mAdapterGroup;
    LinearLayout lin_Call, li_gift;
    HashMap<String, ActiveUser> groupCallActiveUsers;
    HashMap<String, ActiveUser> callActiveUsers;
    private Dialog mBottomSheetGroup;
    private Dialog mBottomSheepPrivate;
    ImageView alr_ivUser, alr_btCamera, alr_btBlock, alr_btChat, alr_btGift, alr_btJoin, alr_llPrivateChat;
    TypefaceTextView alr_rvBroadcasterName, alr_rvTimer, alr_rvUserCount;
    NetworkChangeReceiver networkChangeReceiver;
    FrameLayout alr_flFrame, alr_flFrameProgress, alr_flFrameLiveEnd;
    CircleImageView alr_ivBroadcaster;
    LinearLayout alr_rlChat;
    ImageView alr_ivClose;

    // step 2 for rtm
    RtmClient rtmClient;

    // step 3 for rtm
    RtmChannel rtmChannel;

    //step for call
    RtmCallManager rtmCallManager;
    GradientTextView alr_tvSend;
    TextInputEditText alr_etChat;
    RecyclerView alr_rvChat, alr_rvPrivate;
    PrivateListAdapter mAdapterPrivateList;
    Runnable runnable;
    /**
     * Callback passed to callOneMinuteAPI. The broadcaster-offline path above passes an empty
     * implementation.
     */
    public interface BroadcasterHistoryListener {
        public void broadcasterHistory();
    }
}
