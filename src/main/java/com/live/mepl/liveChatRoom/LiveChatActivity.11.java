package com.live.mepl.liveChatRoom;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.models.DataLoginStatus;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.broadcaster.staus.ParamBroadcasterOnlineStatus;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.utilsNew.UpdateUserOnlineStatus;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener, NetworkChangeReceiver.OnConnectionChangeListner {
    // multiple users API handling Variables
    HashMap<String, ActiveUser> groupCallActiveUsers;
    /**
     * While true, the end-of-call callbacks leave the RTC call running and keep the active
     * broadcast id.
     */
    boolean isPrivateCallGoingtoStart = false;
    HashMap<String, ActiveUser> callActiveUsers;

    private View viewPrivateInvitation;
    Handler second_15_Handler = new Handler();
    Runnable second_15_Runnable;
    String roomName = "";

    // role 1 is the broadcaster, role 2 the audience
    private boolean isBroadcaster() {
        return currentUserRole == 1;
    }

    /**
     * Ends the RTC call with both flags false and no callback. This is used by every end-of-call
     * path above.
     */
    private void callEndONPause() {
        endRtcCall(false, false, null);
    }

    NetworkChangeReceiver networkChangeReceiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Both receivers are null-checked because either may not have been registered yet.
        if (mReceiver != null) unregisterReceiver(mReceiver);

        if (networkChangeReceiver != null)
            unregisterReceiver(networkChangeReceiver);
        Log.e(tag, "onDestroy override method call");

        // Resetting here means a destroyed screen never leaves its broadcast marked as active.
        Const.ACTIVE_BROADCAST_ID = Const.DEFAULT_ID;
    }

    String tag = "LiveChatActivity";
    private BroadcastReceiver mReceiver;
    FrameLayout alr_flFrameProgress;
    FrameLayout alr_flFrameLiveEnd;
    ParamLogin selectedBroadcater;
    ParamLogin selfUser;
    int currentUserRole;
    RtmClient rtmClient;
    RtmChannel rtmChannel;
    Features features;

    /**
     * Ends the current call according to private-call state and role. Role 1 is broadcaster and
     * role 2 is audience. Each branch records history, and the RTC call is ended from the history
     * callback rather than directly.
     */
    private void EndTimeofCallRoomUserBroadcaster() {
        Log.e(tag, "EndTimeofCallRoomUserBroadcaster");

        String strRoomId = null;
        String strBroadcasterId = null;
        MeplLiveApp application = (MeplLiveApp) getApplicationContext();
        // viewPrivateInvitation must already be set. This lookup runs on every path, including the
        // ones that never use tvJoin.
        TypefaceTextView tvJoin = viewPrivateInvitation.findViewById(R.id.d_bpl_tvJoin);
        String strUserId;
        // Guests are identified by guest id. For everyone else, the member id is used, and it
        // falls back to null if reading it throws.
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

        if (isPrivateCall() && currentUserRole == 2) {
            // private call, audience side
            try {
                strBroadcasterId = AppPreferencesKt.getPrefUser().getBroadcasterId();
                strRoomId = AppPreferencesKt.getPrefUser().getRoomId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Anonymous Runnables can only capture effectively final locals. strUserId and the ids
            // are reassigned above, so they are copied into finals first.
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


        } else if (!isPrivateCall() && currentUserRole == 1) {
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
                    if (!isPrivateCallGoingtoStart) {
                        (Const.ACTIVE_BROADCAST_ID) = (Const.DEFAULT_ID);
                        callEndONPause();
                    }
                }
            });

            // Each group call participant gets its own end-history record, with no listener.
            // groupCallActiveUsers must be non-null here.
            for (String id : groupCallActiveUsers.keySet()) {
                callApiUserRoomAndCallHistory(groupCallActiveUsers.get(id).UserId, selectedBroadcater.getBroadcasterId(), roomName,
                        "2", "1", "2", false, features.getDeviceIMEI(), null);
            }
            // This runs right away. It does not wait for the history callbacks above, so the
            // offline status and end layout can appear before they return.
            offlineBroadcaster();

        } else if (isPrivateCall() && currentUserRole == 1) {

            // private call, broadcaster side
            Log.e(tag, "pp3");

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
                                    (Const.ACTIVE_BROADCAST_ID) = (Const.DEFAULT_ID);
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

        } else if (currentUserRole == 2) {
            // audience -> Public, Private, Group Call
            try {
                if (AppPreferencesKt.getPrefUser() != null) {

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

            // No else follows the "1" check, so conversation type "1" sends request 1014 and then
            // also 1003. Any other non-empty type sends only 1003. Both paths set the join label
            // to quit.
            if (Const.CONVERSATION_TYPE != null && Const.CONVERSATION_TYPE.length() > 0) {
                if (Const.CONVERSATION_TYPE.equalsIgnoreCase("1")) {
                    Log.e("RemoveReq", "private Broadcasterview activity 2946");
                    sendRequest_2(1014, "0");
                    tvJoin.setText(getResources().getString(R.string.lbl_quit));

                }

                Log.e("RemoveReq", "public Broadcasterview activity 2950");
                sendRequest_2(1003, "0");
                tvJoin.setText(getResources().getString(R.string.lbl_quit));
            }

            // Api will call after ending public, private on audience end
            String finalStrUserId = strUserId;
            String finalBroadcasterId = strBroadcasterId;
            String finalRoomId = strRoomId;
            // Two history calls are made. The first has no listener. Only the second one's
            // callback ends the call, and it skips that when a private call is about to start.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // used for the history
                    callApiUserRoomAndCallHistory(finalStrUserId, finalBroadcasterId, finalRoomId, "2", "1",
                            "2", false, features.getDeviceIMEI(), null);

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

            // Reached only when currentUserRole is neither 1 nor 2. Here the leave happens first
            // and the history call runs on the current thread, not through runOnUiThread.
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

        // Cleared synchronously, before any of the history callbacks above have run.
        if (isPrivateCall()) {
            application.PrivateCallConnect = false;
        }
    }

    // Marks the broadcaster offline and shows the broadcast-over layout
    private void offlineBroadcaster() {
        broadcastOver(roomName);
    }

    /**
     * The API call is posted to the UI thread. The status is sent for selectedBroadcater's id,
     * whatever channelName contains, and is skipped when roomName is null.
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
     * Reports the broadcaster offline, then switches to the ended layout, type 3.
     */
    private void broadcastOver(String channelName) {
        onStatusChange(channelName, false);
        toggleLayout(3);
    }

    public interface UserCallAndRoomHistoryListener {
        void userHistory();
    }

    public interface BroadcasterHistoryListener {
        void broadcasterHistory();
    }

    /**
     * 1 shows progress and hides the end frame. 2 hides both. 3 hides progress and leaves the end
     * frame as it is, showing a toast only for private calls. Other values change nothing. Posting
     * to the UI thread lets this be called from any thread.
     */
    public void toggleLayout(int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        alr_flFrameProgress.setVisibility(View.VISIBLE);
                        alr_flFrameLiveEnd.setVisibility(View.GONE);
                        break;
                    case 2:
                        alr_flFrameProgress.setVisibility(View.GONE);
                        alr_flFrameLiveEnd.setVisibility(View.GONE);
                        break;

                    case 3:
                        alr_flFrameProgress.setVisibility(View.GONE);

                        if (isPrivateCall()) {
                            Toast.makeText(LiveChatActivity.this, getResources().getString(R.string.msg_broadcast_over_private), Toast.LENGTH_SHORT).show();

                        }
                        break;

                }
            }
        });
    }
    /**
     * Logout is chained inside the leave success callback. If leaving the channel fails, the
     * client stays logged in. Both failures are ignored.
     */
    private void rtmLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Leave RTM channel, then log out of RTM
                rtmChannel.leave(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        // The RTM callback is not assumed to be on the main thread, so the logout
                        // is posted back to it.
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

        // A new receiver is created on every resume. onDestroy unregisters whichever instance the
        // field last holds.
        networkChangeReceiver = new NetworkChangeReceiver(LiveChatActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);

        // The broadcaster's id is published globally while the screen is active. onDestroy and the
        // end-of-call callbacks reset it to DEFAULT_ID.
        if (currentUserRole == 1) {
            (Const.ACTIVE_BROADCAST_ID) = (selectedBroadcater.getBroadcasterId());
        }

        manage15SecondHandler();

        if (isPrivateCall() && currentUserRole == 2) {
            // The extra is reset so this block runs once per intent, not again on later resumes.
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
        } else if (currentUserRole == 2){
            Log.e(tag, "onR callApiUserRoomAndCallHistory");

            // Audience in a non-private call records a history entry on every resume.
            callApiUserRoomAndCallHistory(selfUser.getId(), AppPreferencesKt.getPrefUser().getBroadcasterId(), AppPreferencesKt.getPrefUser().getRoomId(), "1",
                    "", Const.CONVERSATION_TYPE, true, features.getDeviceIMEI(), null);
        }

        // Only non-broadcasters outside a private call get the countdown. RemainingSeconds of 90
        // gives 90000 ms, ticking every 1000 ms with nothing done per tick.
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
                    // The alert is skipped if the activity is already finishing, but resources are
                    // released either way.
                    if (!isFinishing())
                        features.showSubscriptionAlert();

                    // time is over: release everything
                    endEveryResources();
                }
            }.start();
        }
    }

    /**
     * Does nothing when roomName is null. Otherwise it posts the broadcaster id and online flag as
     * a JSON body.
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

                        // The response is parsed only when the network check returns an empty
                        // list. Parse errors are caught and logged.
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

        // Each run schedules itself again, so the status update repeats every 15000 ms until
        // callbacks on second_15_Handler are removed.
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

        // The first update goes out immediately, and the repeating runnable starts 15 seconds
        // later.
        new UpdateUserOnlineStatus(
                        LiveChatActivity.this,
                        LiveChatActivity.this,
                        LiveChatActivity.this
                ).callApiOnlineStatsUpdate();

        second_15_Handler.postDelayed(second_15_Runnable, 15000);
    }




}
