package com.live.mepl.liveChatRoom;
import static com.live.mepl.utils.AppPreferencesKt.getPREF_USER_GUEST_LOGIN;
import static com.live.mepl.utils.AppPreferencesKt.getPrefUser;
import static com.live.mepl.utils.AppPreferencesKt.get_GUEST_USER_ID;
import static com.live.mepl.utils.AppPreferencesKt.get_USER_ID;
import static com.live.mepl.utils.core.Const.ACTIVE_BROADCAST_ID;
import static com.live.mepl.utils.core.Const.DEFAULT_ID;
import static com.live.mepl.utils.core.Const.PASSED_BROADCATER;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.lib.agora_broadcast.ui.BigVideoViewAdapter;
import com.live.mepl.lib.agora_broadcast.ui.GridVideoViewContainer;
import com.live.mepl.lib.agora_broadcast.ui.VideoViewEventListener;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.ui.models.CheckPrivateCallValidity.Data;
import com.live.mepl.utils.BadgeShower;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Live room screen that lays out the video views, routes double taps between default and small
 * video layouts, and runs the private-call countdown.
 */
public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener,NetworkChangeReceiver.OnConnectionChangeListner {
ImageView alr_ivClose,alr_btChat,alr_btGift,alr_btJoin,alr_btBlock,alr_llPrivateChat;
int currentUserRole;
boolean isPrivateCallGoingtoStart = false;
/**
 * Its identity marks the active countdown; callbacks from any other timer are ignored.
 */
public CountDownTimer timerPrivateCall = null;
String tag = "LiveChatActivity";
int privateCallUserDownCountManager = 0;
public int mViewType = 0;
String roomName = "";

TypefaceTextView alr_rvTimer,alr_tvCounter,alr_rvUserCount;
LinearLayout alr_rlChat,alr_llBtnChatButtons;
 GradientTextView  alr_tvSend;
 TextInputEditText alr_etChat;
 CircleImageView alr_ivBroadcaster;
 ImageView alr_ivUser;
 TypefaceTextView  alr_rvBroadcasterName;
ImageView alr_btCamera;
RecyclerView alr_rvChat,alr_rvPrivate;

protected BadgeShower badgeGroup, badgePrivate;
LinearLayout lin_Call,li_gift;
HashMap<String, ActiveUser> callActiveUsers, groupCallActiveUsers;
 private RecyclerView mBigRecyclerView;
    private BigVideoViewAdapter mBigVideoViewAdapter;
    private ArrayList<VideoStatusData> mBigUsers = new ArrayList<>();

CheckBox alr_btLike;
FrameLayout alr_flFrame,alr_flFrameProgress,alr_flFrameLiveEnd;
ParamLogin selectedBroadcater,selfUser;
Features features;
int localUserId;
ImageView showimg;
CircleImageView ivOpponentUserImage;

GridVideoViewContainer grid_video_view_container;
TextView gift_txt;
HashMap<Integer, VideoStatusData> joinedUsers;
/**
 * Callback for callApiUserRoomAndCallHistory; the shown use finishes the private call from it.
 */
public interface UserCallAndRoomHistoryListener{
	void userHistory();
}
/**
 * Callback for callOneMinuteAPI; the shown use leaves the room and finishes the private call from
 * it.
 */
public interface BroadcasterHistoryListener{
	void broadcasterHistory();
}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_live_chat);
	// Reset on every creation so a new screen never inherits a pending private-call start.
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
	showimg=(ImageView)findViewById(R.id.showimg);
	gift_txt=(TextView)findViewById(R.id.gift_txt);
	li_gift = findViewById(R.id.li_gift);
	alr_btGift = findViewById(R.id.alr_btGift);
	alr_rvTimer = findViewById(R.id.alr_rvTimer);
	alr_btJoin = findViewById(R.id.alr_btJoin);
	selectedBroadcater = (ParamLogin) getIntent().getSerializableExtra(PASSED_BROADCATER);
	selfUser = getPrefUser();
	currentUserRole = getIntent().getIntExtra("C_Role", 2);
	features = new Features(this);
	// The broadcaster extra must be present, or reading its room id throws NullPointerException.
	roomName = selectedBroadcater.getRoomId();
	boolean fromHomeActivity = getIntent().getBooleanExtra("fromHome",false);
	String fromHomeUid=getIntent().getStringExtra("fromHomeUid");
	// A missing uid is stored as an empty string, never null.
	if(fromHomeUid==null){
		fromHomeUid="";
	}
	setFromHome(fromHomeActivity);
	setFromHomeUid(fromHomeUid);
	joinedUsers = new HashMap<Integer, VideoStatusData>();
	callActiveUsers = new HashMap<String, ActiveUser>();
	groupCallActiveUsers = new HashMap<String, ActiveUser>();
	if(!getPREF_USER_GUEST_LOGIN()) {
		// The stored user id must be a plain decimal string in int range, or parseInt throws.
		localUserId = Integer.parseInt(get_USER_ID());

	}else{

		String uid = ""+get_GUEST_USER_ID();
		// Only digits of the guest id are kept before parsing; an id with no digits leaves an
		// empty string, and parseInt throws NumberFormatException on that or on a value outside
		// int range.
		uid = uid.replaceAll("[^0-9]", "");
		localUserId = Integer.parseInt(uid);
	}
	grid_video_view_container =(GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
	grid_video_view_container.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			Log.e("touch","grid_video_view_container touch");
			// Returning true consumes every touch on the grid, so touches do not pass to views
			// behind it.
			return true;
		}
	});

	mBigRecyclerView=findViewById(R.id.big_video_view_container);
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
						// Switching is ignored until at least two users have joined.
						if (joinedUsers.size() < 2) {
							return;
						}

						Log.e(tag,"GestureDetector mViewType "+mViewType);
						// In view type 0 a double tap enlarges the chosen user; in any other view
						// type it returns to the default layout.
						if (mViewType == 0) {
							VideoStatusData user = (VideoStatusData) item;
							switchToSmallVideoView(user.mUid);
						} else {
							switchToDefaultVideoView();
						}
					}

					@Override
					public void onItemSingleClick(Object item, boolean isAddedToFullView,int adapterPosition) {

					}

					@Override
					public void onForceFinishUser(Object item, boolean isVerifided,int adapterPosition) {

					}



				};

				RecyclerView.LayoutManager layoutManager = grid_video_view_container.getLayoutManager();
				if (layoutManager != null) {

					if (layoutManager instanceof GridLayoutManager) {



						if (mViewType == 0) {

							// In the grid only 3 or 4 users pick index 2, and 5 or 6 pick index 3;
							// other counts do nothing.
							if (users.size() == 3||users.size() == 4) {

								listener.onItemDoubleClick(grid_video_view_container, users.get(2));

							} else if (users.size() == 5||users.size() == 6) {

								listener.onItemDoubleClick(grid_video_view_container, users.get(3));

							}
						}


					} else if (layoutManager instanceof LinearLayoutManager) {

						// In a linear layout the second user is always the one switched.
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
					// Chat touches feed the gesture detector, and returning false still lets the
					// chat list scroll; a double tap here drives the video switching.
					detector.onTouchEvent(event);
					return false;
				}
			});


	initComponent();
	setBigRcv();

	MeplLiveApp app = (MeplLiveApp) getApplicationContext();
	// private call countdown timer

	if(isPrivateCall()) {
		// Only private calls ask for a summary afterwards; every other room clears the flag.
		MeplLiveApp.needToShowPrivateCallSummery = true;
		// The role is read with default 0 here, unlike the default 2 used for currentUserRole, so
		// a missing extra starts no timer.
		int role = getIntent().getIntExtra("C_Role", 0);
		long newDuration = 0L;
		// Only role 2 with a positive call duration and role 1 get a countdown; any other role
		// leaves newDuration at 0.
		if(role == 2 && app.getPrivateValidityData().getCallDuration() > 0){
			// Subtracting minus one adds a second, so a call duration of 60 s gives a 61000 ms
			// countdown.
			newDuration = TimeUnit.SECONDS.toMillis(app.getPrivateValidityData().getCallDuration() - -1L);
		}else if(role == 1){
			newDuration = TimeUnit.SECONDS.toMillis(app.RemainingSecondsBroadcaster);
		}

		// With no positive duration no timer is created and timerPrivateCall stays null.
		if(newDuration > 0) {
			Log.d("PRIVATE_CALL_INFO","step 16 :newDuration is "+newDuration);
			(this.timerPrivateCall = new CountDownTimer(newDuration, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Only the timer currently held in timerPrivateCall may update state; ticks
					// from a replaced timer return early, and setting the field to null stops all
					// further updates.
					boolean isSameTimer = LiveChatActivity.this.timerPrivateCall == this;
					if(!isSameTimer) return;

					if(timerPrivateCall == null){
						return;
					}

					if (alr_rvTimer.getVisibility() == View.GONE) {
						alr_rvTimer.setVisibility(View.VISIBLE);
					}




					if(role == 2) {
						Data data = app.getPrivateValidityData();
						// Elapsed seconds are the call duration minus the whole seconds left, e.g.
						// duration 60 with 45500 ms left gives 60 - 45 = 15.
						long timeLapse = app.getPrivateValidityData().getCallDuration() - TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
						data.setTimeLapse(timeLapse);
						app.setPrivateTimeLapse(timeLapse);
						if (!data.getShowDialog()) {
						Log.e(tag,"a1");
							data.setShowDialog(true);
						}
						if (data.getDialogType() != 1) {
							data.setDialogType(1);
						}
					}else{
						// Same elapsed-time rule for the broadcaster, measured against
						// RemainingSecondsBroadcaster, e.g. 120 with 30900 ms left gives 120 - 30
						// = 90.
						long timeLapse =(long) app.RemainingSecondsBroadcaster - TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

						Log.d(tag,"step 24 :calculate timeLapse is Broadcaster "+timeLapse);
						app.setPrivateTimeLapse(timeLapse);
					}
				}

				@Override
				public void onFinish() {
					Log.i(tag,"Timer finished");
					// Same identity check as in onTick, so a timer that was replaced cannot end
					// the current call.
					boolean isSameT = LiveChatActivity.this.timerPrivateCall == this;
					Log.e(tag,"onFinish: "+"expr(timerPrivateCall == this) = %s, this = %s" + isSameT);
					if(!isSameT) return;

					if(timerPrivateCall == null) return;

					// Viewers are marked for dialog type 2 at the end, where each tick set type 1.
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

					if (isBroadcaster()) {
						Log.e(tag, "isBroadcaster()");

						// Leaving the room and finishing the call run only inside the history
						// callback, after the broadcaster's history request.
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
						// The viewer finishes the private call only from the history callback.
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
		MeplLiveApp.needToShowPrivateCallSummery = false;
	}

	iniRtcAndRtm();

	Log.e(tag,"MeplLiveApp.isPrivateCallInitiated "+MeplLiveApp.isPrivateCallInitiated);
	Log.e(tag,"MeplLiveApp.privateCallType "+MeplLiveApp.privateCallType);

	// For privateCallType 1155 the opponent's picture replaces both video views.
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


	displayBroadcaterData();

	oneMinuteApiManager();

	int badgeColor = ContextCompat.getColor(this,R.color.colorAccent);
	int textColor = ContextCompat.getColor(this,R.color.colorWhite);
	// Set a badge text
	badgeGroup = new BadgeShower(this,alr_btJoin, badgeColor, textColor);
	badgePrivate = new BadgeShower(this,alr_llPrivateChat, badgeColor, textColor);



	restrictAudience();
	chatManagement();
	manageGroupCall();
	managePrivateCall();

	if(isPrivateCall()){
		// In a private call the camera button shows only for type 1166; otherwise only for role 1.
		setVisibilityOfCameraButton(MeplLiveApp.privateCallType== 1166 ? true: false);
	}else{

		setVisibilityOfCameraButton(currentUserRole == 1);
	}
	giftManageMange();
}
private void setBigRcv(){
        // The adapter is given this fresh list, so later changes must go to mBigUsers as assigned
        // here.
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
            public void onItemSingleClick(Object item, boolean isAddedToFullView,int adapterPosition) {
                Log.e("tagDoubleTap","xc1 onItemSingleClick");
            }

            @Override
            public void onForceFinishUser(Object item, boolean isVerifided,int adapterPosition) {
                Log.e("tagDoubleTap","xc1 onForceFinishUser");
            }
        });
        mBigRecyclerView.setAdapter(mBigVideoViewAdapter);
    }
}
