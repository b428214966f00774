package com.live.mepl.liveChatRoom;

import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.lib.agora_broadcast.ui.GridVideoViewContainer;
import com.live.mepl.lib.agora_broadcast.ui.VideoViewEventListener;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.PreJoinedGroupMember;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles a live video chat. Users are tracked by the string RTM id in the ActiveUser maps and by
 * the integer RTC uid in joinedUsers.
 */
public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener, NetworkChangeReceiver.OnConnectionChangeListner {
    String tag = "LiveChatActivity";
    int localUserId;
    int joinUserCount = 0;
    ParamLogin selfUser;
    Features features;

    HashMap<String, ActiveUser> callActiveUsers;
    HashMap<String, ActiveUser> groupCallActiveUsers;
    HashMap<Integer, VideoStatusData> joinedUsers;
    public int mViewType = 0;

    RtcEngine rtcEngine;
    RtmClient rtmClient;
    RtmCallManager rtmCallManager;
    RtmChannel rtmChannel;


    TypefaceTextView alr_rvUserCount;
    GridVideoViewContainer grid_video_view_container;

    private void showJoinUserViewToCurrentUser(int userId) {
        // A finishing activity gets no new renderer view or remote canvas.
        if (isFinishing()) {
            return;
        }
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        surface.setZOrderMediaOverlay(true);
        VideoStatusData data = features.setOwnVideoStatusData(userId, surface);

        // The entry must be in joinedUsers before the grid is rebuilt, or the new user's view is
        // left out.
        joinedUsers.put(userId, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                grid_video_view_container.initViewContainer(LiveChatActivity.this,
                        localUserId, joinedUsers, getVideoEventListner());
            }
        });
        Log.e("viewAdded", "x1");
        // This binds the created surface to the remote uid, so the frames for that uid render in
        // the view just added.
        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, userId));

    }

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

    private void addPrejoinGroupCallUserListOnNewuserScreen(HashMap<String, ActiveUser> preJoinedGroupCallActiveUsers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<String> iterator = preJoinedGroupCallActiveUsers.keySet().iterator();

                while (iterator.hasNext()) {
                    String uid = iterator.next();
                    // only users not yet in the group call list get a view
                    if (!groupCallActiveUsers.containsKey(uid)) {
                        groupCallActiveUsers.put(uid, preJoinedGroupCallActiveUsers.get(uid));

                        if (!callActiveUsers.containsKey(uid)) {
                            callActiveUsers.put(uid, preJoinedGroupCallActiveUsers.get(uid));
                        }

                        // Keys must be decimal integers, because they double as RTC uids; any
                        // other key throws NumberFormatException and ends the loop.
                        int user_Id = Integer.parseInt(uid);
                        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                        surface.setZOrderMediaOverlay(true);

                        VideoStatusData data = features.setOwnVideoStatusData(user_Id, surface);
                        joinedUsers.put(Integer.parseInt(uid), data);
                        // The whole grid is rebuilt once for each newly added user, so joinedUsers
                        // must already hold that user.
                        grid_video_view_container.initViewContainer(LiveChatActivity.this,
                                localUserId, joinedUsers, getVideoEventListner());

                        Log.e("viewAdded", "x2");
                        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, user_Id));
                    }
                }
            }
        });
    }

    private void sendPreJoinGroupCallMemberListToNewJoinUser(ActiveUser actionUser) {

        // Nothing is sent when the group call list is null or empty.
        if (groupCallActiveUsers != null && groupCallActiveUsers.size() > 0) {
            PreJoinedGroupMember preJoinedGroupMember = new PreJoinedGroupMember();
            // The receiver tells this payload apart from other peer messages by this exact type
            // string.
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

    private void displayJoinUserCount() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside runOnUiThread, so it binds to the main looper; the
                // member query starts 1500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                            @Override
                            public void onSuccess(List<RtmChannelMember> members) {
                                if (members != null) {
                                    // This hop back to the UI thread is kept because setText must
                                    // run there and the member callback is not tied to it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (members != null) {

                                                // channel member count minus one
                                                joinUserCount = members.size();
                                                // The count is floored at zero, so an empty member
                                                // list shows 0 rather than -1; for example, 4
                                                // members show 3.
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

    private void sendMessageToBroadacaterAboutSelfAsUserJoin() {
        Log.e(tag, "sendMessageToBroadacaterAboutSelfAsUserJoin");
        RtmMessage message = rtmClient.createMessage();
        HashMap<String, Object> hmap = new HashMap<>();

        hmap.put("MSG_ACTION", "JOIN_IN_CALL");

        hmap.put("User_ID", selfUser.getId());
        hmap.put("UserTypeId", "" + selfUser.getUserTypeId());

        // Empty strings replace invalid values, so the joined message always carries all four
        // keys.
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

        rtmChannel.sendMessage(message, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.e(tag, "send1 ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(tag, "send2 ");
            }
        });
    }


    /**
     * Each call builds a new listener, and every grid rebuild passes in a fresh one.
     */
    public VideoViewEventListener getVideoEventListner() {
        VideoViewEventListener mVideoViewEventListener = new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
                // Switching layouts needs at least two video entries; a single user keeps the
                // current view.
                if (joinedUsers.size() < 2) {
                    return;
                }
                Log.e(tag, "GestureDetector mViewType " + mViewType);
                // A mViewType of 0 enlarges the tapped user; any other value returns to the
                // default grid.
                if (mViewType == 0) {
                    VideoStatusData user = (VideoStatusData) item;
                    switchToSmallVideoView(user.mUid);
                } else {
                    switchToDefaultVideoView();
                }
            }

            @Override
            public void onForceFinishUser(Object item, boolean isReInvite, int position) {

            }

            @Override
            public void onItemSingleClick(Object item, boolean isLocalUser, int position) {

            }
        };
        return mVideoViewEventListener;
    }

}
