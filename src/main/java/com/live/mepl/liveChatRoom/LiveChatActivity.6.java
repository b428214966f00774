package com.live.mepl.liveChatRoom;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.DialogBottomTopUpList;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.lib.agora_broadcast.ui.BigVideoViewAdapter;
import com.live.mepl.lib.agora_broadcast.ui.GridVideoViewContainer;
import com.live.mepl.lib.agora_broadcast.ui.SmallVideoViewAdapter;
import com.live.mepl.lib.agora_broadcast.ui.VideoViewEventListener;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.chat.DataInviteResult;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.models.purchase_plan.topup.DataTopUpPlan;
import com.live.mepl.models.purchase_plan.topup.DataTopUpPlanStatus;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.ui.models.CheckPrivateCallValidity.Data;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.BadgeShower;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;

import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener, NetworkChangeReceiver.OnConnectionChangeListner {
    private RecyclerView mBigRecyclerView;
    private BigVideoViewAdapter mBigVideoViewAdapter;
    private SmallVideoViewAdapter mSmallVideoViewAdapter;
    private List<DataTopUpPlan> listTopUpPlan = new ArrayList<>();
    CheckBox alr_btLike;

    ImageView alr_btGift;
    ImageView alr_btJoin;
    ImageView alr_btBlock;
    ImageView alr_ivUser;
    TypefaceTextView alr_rvBroadcasterName;
    TypefaceTextView alr_rvUserCount;
    TypefaceTextView alr_tvCounter;
    CircleImageView ivOpponentUserImage;
    GridVideoViewContainer grid_video_view_container;


    LinearLayout lin_Call;

    private long startTime = 0L;
    String tag = "LiveChatActivity";
    private Handler myHandler;
    /***Agora Coding*/
    RtcEngine rtcEngine;
    int localUserId, currentUserRole;
    public int mViewType = 0;
    boolean isFavouriteIcon = false;
    ParamLogin selectedBroadcater;
    HashMap<Integer, VideoStatusData> joinedUsers;
    String roomName = "";

    Features features;
    ImageView alr_llPrivateChat;
    CountDownTimer timerRemaining, timerRemainingBroadcaster;

    protected List<DataInviteUser> listGroupInvitationUser = new ArrayList<>();

    private BroadcastReceiver mReceiver;

    /**
     * Returns to the grid layout, where every shown remote user gets the high stream and the local
     * user's view is drawn as a media overlay. The grid stays hidden while the opponent image is
     * visible.
     */
    private void switchToDefaultVideoView() {
        Log.e("tagDoubleTap","GestureDetector BroadcasterViewerParentActivity switchToDefaultVideoView called ");
        grid_video_view_container.initViewContainer(this, localUserId, joinedUsers, getVideoEventListner());
        if (mBigRecyclerView != null) {
            mBigRecyclerView.setVisibility(View.GONE);
            Log.e("tagDoubleTap","mBigRecyclerView.setVisibility Gone 7 ");
        }

        if (ivOpponentUserImage != null) {
            if (ivOpponentUserImage.getVisibility()==View.VISIBLE) {
                grid_video_view_container.setVisibility(View.GONE);
            }else {
                grid_video_view_container.setVisibility(View.VISIBLE);
            }
        }else {
            grid_video_view_container.setVisibility(View.VISIBLE);
        }

        RecyclerView rcvSmallVideoView = (RecyclerView) findViewById(R.id.small_video_view_container);
        if (rcvSmallVideoView != null) {

            // The small strip stays visible only while any of the three private call flags is set.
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

        mViewType = 0;

        // at most 10 views are laid out in the grid
        int sizeLimit = joinedUsers.size();
        if (joinedUsers.size() > 10) {
            sizeLimit = 10;
        }

        Log.e("tagDoubleTap","switchToDefaultVideoView called sizeLimit "+ sizeLimit);

        // Assumes the grid container holds at least sizeLimit items, because getItem(i) is read
        // for each index.
        for (int i = 0; i < sizeLimit; i++) {
            int uid = grid_video_view_container.getItem(i).mUid;
            if (localUserId != uid) {
                Log.e("tagDoubleTap","switchToDefaultVideoView i "+ i);
                Log.e("tagDoubleTap","switchToDefaultVideoView uid "+ uid);

                rtcEngine.setRemoteVideoStreamType(uid, io.agora.rtc.Constants.VIDEO_STREAM_HIGH);
            } else {
                // The local preview is drawn above the remote surfaces; without this it can end up
                // hidden behind them.
                grid_video_view_container.getItem(i).mView.setZOrderMediaOverlay(true);
                rtcEngine.setupLocalVideo(new VideoCanvas(grid_video_view_container.getItem(i).mView, io.agora.rtc.Constants.RENDER_MODE_HIDDEN, localUserId));
            }
        }
    }

    /**
     * Shows one user full size and the rest in the small strip. bigBgUid must be a key in
     * joinedUsers, because the log line dereferences its entry.
     */
    private void switchToSmallVideoView(int bigBgUid) {

        HashMap<Integer, VideoStatusData> slice = new HashMap<>(1);
        grid_video_view_container.setVisibility(View.GONE);
        slice.put(bigBgUid, joinedUsers.get(bigBgUid));

        // The big view always shows exactly one user, so the old entry is cleared before the new
        // one is added.
        mBigUsers.clear();
        mBigUsers.add(joinedUsers.get(bigBgUid));
        Log.e("switchToSmallVideoView",""+joinedUsers.get(bigBgUid).mUid);
        if (mBigRecyclerView != null) {
            mBigRecyclerView.setVisibility(View.VISIBLE);
            mBigVideoViewAdapter.notifyDataSetChanged();
        }
        bindToSmallVideoView(bigBgUid);

        mViewType = 1;

        // Stream types depend on view heights, which change with this layout, so they are
        // requested again.
        requestRemoteStreamType(joinedUsers.size());
    }

    private ArrayList<VideoStatusData> mBigUsers = new ArrayList<VideoStatusData>();

    /**
     * Builds the strip adapter on the first call only. Later calls reuse it and refresh it through
     * notifyUiChanged with the new excluded uid.
     */
    private void bindToSmallVideoView(int exceptUid) {
        boolean create = false;
        try {
            RecyclerView rcvSmallVideoView = (RecyclerView) findViewById(R.id.small_video_view_container);

            if (mSmallVideoViewAdapter == null) {
                mSmallVideoViewAdapter = new SmallVideoViewAdapter(this, exceptUid,
                        joinedUsers, new VideoViewEventListener() {
                    @Override
                    public void onItemDoubleClick(View v, Object item) {
                        switchToDefaultVideoView();
                    }

                    @Override
                    public void onForceFinishUser(Object user, boolean clickedOnImage, int position) {
                        updateCloseView(false, user, clickedOnImage, position);

                        DataInviteResult objInvitationIdResult = new DataInviteResult();
                        objInvitationIdResult.setTypeRequest(1041);

                        Gson gson = new Gson();
                        String requestString = gson.toJson(objInvitationIdResult);

                        VideoStatusData videoStatusData = (VideoStatusData) user;
                        int agoraId = videoStatusData.mUid;
                        // Looks up the invited user by Agora id and stops at the first match.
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
                // The opponent image takes the strip's place, so the strip is hidden while the
                // image is visible.
                if (ivOpponentUserImage != null) {
                    if (ivOpponentUserImage.getVisibility()==View.VISIBLE) {
                        rcvSmallVideoView.setVisibility(View.GONE);
                    }else {
                        rcvSmallVideoView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (!create) {
                mSmallVideoViewAdapter.notifyUiChanged(joinedUsers, exceptUid, null, null);
            }
        } catch(Exception ex) {

        }
    }

    /**
     * A close control is offered only when the current role is 1, more than one user has joined,
     * and the target uid is neither 0 nor the local user. The first flag picks the grid over the
     * strip; the shown caller passes false, so it goes to the strip adapter.
     */
    private void updateCloseView(boolean clickedOnImage, Object user, boolean clickedOnImage1, int position) {

        VideoStatusData videoStatusData = (VideoStatusData) user;
        int agoraId = videoStatusData.mUid;

        if (currentUserRole == 1) {
            if (joinedUsers.size() > 1) {
                if (agoraId != 0) {
                    if (agoraId != localUserId) {
                        if (clickedOnImage) {
                            grid_video_view_container.showCloseView(clickedOnImage1, position);
                        } else {
                            mSmallVideoViewAdapter.showCloseView(clickedOnImage1, position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits 500 ms so the views have their laid-out heights before they are compared. Every remote
     * user is set to the low stream except the one with the tallest view, which gets the high
     * stream. On equal heights the user met first keeps the high slot. With no remote users
     * nothing changes.
     */
    private void requestRemoteStreamType(final int currentHostCount) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // only the remote user with the tallest view gets the high stream
                Map.Entry<Integer, VideoStatusData> largestUser = null;
                for (Map.Entry<Integer, VideoStatusData> userSet : joinedUsers.entrySet()) {
                    if (userSet.getKey() != localUserId) {
                        if (largestUser == null ||
                                largestUser.getValue().mView.getHeight() < userSet.getValue().mView.getHeight()) {
                            // The earlier tallest user has been overtaken, so it drops back to the
                            // low stream.
                            if (largestUser != null) {
                                rtcEngine.setRemoteVideoStreamType(largestUser.getKey(), io.agora.rtc.Constants.VIDEO_STREAM_LOW);
                            }
                            largestUser = userSet;
                        } else if (userSet.getKey() != localUserId && largestUser != null
                                && largestUser.getValue().mView.getHeight() >= userSet.getValue().mView.getHeight()) {
                            rtcEngine.setRemoteVideoStreamType(userSet.getKey(), io.agora.rtc.Constants.VIDEO_STREAM_LOW);
                        }
                    }
                }

                if (largestUser == null)
                    return;
                // Uid 0 never gets the high stream request.
                if (largestUser.getKey() != 0)
                    rtcEngine.setRemoteVideoStreamType(largestUser.getKey(), io.agora.rtc.Constants.VIDEO_STREAM_HIGH);
            }
        }, 500);
    }

    private void initComponent() {

        MeplLiveApp app = (MeplLiveApp) getApplicationContext();

        myHandler = new Handler();
        setSubscriptionAlertListener(this);

        // Elapsed time is measured from uptimeMillis, so changes to the wall clock do not affect
        // it. The update runnable is posted with no delay, so the first tick runs on the next loop
        // pass.
        startTime = SystemClock.uptimeMillis();
        myHandler.postDelayed(updateTimerMethod, 0);

        // Any timer from an earlier call is cancelled first, so two countdowns never finish this
        // screen.
        if (timerRemaining != null) {
            timerRemaining.cancel();
            timerRemaining = null;
        }
        // In a private call, only role 2 gets a countdown, lasting the call duration. For example,
        // 90 seconds becomes 90000 ms with one tick per second. Other roles get no timer here.
        if (isPrivateCall()) {
            int role = getIntent().getIntExtra("C_Role", 0);
            if (role == 2) {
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
            // The cast drops any fractional seconds, so 12.7 becomes 12 and then 12000 ms.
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
        // The broadcaster countdown is always rebuilt, but it is started only outside private
        // calls and only for role 1. When it finishes, the reward is marked finished and every
        // resource is ended.
        long timerRemainingBroadcasterMS = TimeUnit.SECONDS.toMillis((long) app.RemainingSecondsBroadcaster);
        timerRemainingBroadcaster = new CountDownTimer(timerRemainingBroadcasterMS, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                app.setIsRewardFinish(true);
                endEveryResources();
            }
        };

        if (!isPrivateCall()) {
            if (currentUserRole == 1) {
                if (timerRemainingBroadcaster != null) {
                    timerRemainingBroadcaster.start();
                }
            }
        }

        if (selectedBroadcater != null) {

            // Only the string "1" marks a favourite, in any case. A missing or invalid value
            // leaves it false.
            String fav = selectedBroadcater.getIsFavourite();
            isFavouriteIcon = false;
            if (features.isValidString(fav)) {
                if (fav.equalsIgnoreCase("1")) {
                    isFavouriteIcon = true;
                }
            }

        } else {
            // Without a selected broadcaster, the favourite state comes from the "favrite" extra
            // and defaults to false.
            Intent intent = getIntent();
            isFavouriteIcon = intent.getBooleanExtra("favrite", false);
        }

        alr_btLike.setChecked(isFavouriteIcon);
    }

    protected BadgeShower badgeGroup, badgePrivate;

    protected void restrictAudience() {
        MeplLiveApp app = (MeplLiveApp) getApplication();
        try {
            // A private call hides the group controls and the user count and shows the private
            // label instead.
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
                // Only a viewer who is neither broadcaster nor guest sees the like button.
                // Everyone else gets the block button.
                if (!app.isBroadcaster && !AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                    alr_btLike.setVisibility(View.VISIBLE);
                } else {
                    alr_btBlock.setVisibility(View.VISIBLE);
                }

                // A "privateCallTimer" broadcast ends the private call only when its boolean extra
                // of the same name is true.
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

            } else if (currentUserRole == 1){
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
                // Plans already loaded are reused. The server is asked only while the list is
                // empty.
                if (listTopUpPlan.size() > 0)
                    openPopUpTopUpPlan();
                else {
                    callApiTopUpPlan();
                }
            }
        });
    }

    private void callApiTopUpPlan() {

        String url = getResources().getString(R.string.api_topup_plan);

        String title = getResources().getString(R.string.msg_topup_list);
        features.showMessage(title);


        OnAsyncRequestComplete callback = new OnAsyncRequestComplete() {


            @Override
            public void asyncResponse(String response) {

                try {

                    // The response is parsed only when the network check returns an empty list.
                    if (new DialogNetwork().
                            isNetworkConnected(LiveChatActivity.this,
                                    false,
                                    response,
                                    null).size() == 0) {

                        Gson gson = new Gson();
                        DataTopUpPlanStatus topUpPlanStatus = gson.fromJson(response, DataTopUpPlanStatus.class);

                        int code = topUpPlanStatus.getStatusInfo().getStatusCode();
                        // Only status code 5 stores the plan list and opens the picker. Any other
                        // code shows the server's message.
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

    private DialogBottomTopUpList dialogBottomList;

    private void openPopUpTopUpPlan() {


        MeplLiveApp meplLiveApp = (MeplLiveApp) getApplication();

        // The dialog is kept in a field so its own click callback can dismiss it.
        dialogBottomList = new DialogBottomTopUpList(this, new CallbackClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                dialogBottomList.dissmissDialog();
                DataTopUpPlan objTopUpPlan = listTopUpPlan.get(position);
                if (isPrivateCall()) {
                    Data PrivateValidity = meplLiveApp.getPrivateValidityData();
                    double spentTotal = PrivateValidity.calculateCostImpl();
                    double totalBalance = PrivateValidity.getWalletBalance();

                    // Remaining balance is the wallet minus call cost and gifts already sent. For
                    // example, 100 - (30 + 20) = 50.
                    totalBalance = totalBalance - (spentTotal + PrivateValidity.getGiftSent());

                    double dblPrice = 0;
                    try {
                        String price = objTopUpPlan.getPrice();
                        // A null or empty price counts as 0. An unparsable price also stays 0,
                        // because the exception leaves dblPrice unchanged.
                        price = price != null ? price : "";
                        price = price.isEmpty() ? "0" : price;
                        dblPrice = Double.parseDouble(price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The balance must be strictly greater than the price, so a balance of 50
                    // cannot buy a plan priced 50.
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
                    // Outside private calls the gift is sent without a balance check.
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

        // Role 1 may always gift coins. In a private call, other roles may gift only when the room
        // name's part before "_PRIVATE_" matches their user id, ignoring case. A room name without
        // the marker compares the whole name.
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
}
