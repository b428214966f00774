package com.live.mepl.liveChatRoom;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.adapter.chat.ChatAdapter;
import com.live.mepl.adapter.private_list.PrivateListAdapter;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.lib.agora_broadcast.model.EngineConfig;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.lib.agora_broadcast.ui.GridVideoViewContainer;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.chat.ActiveUser;
import com.live.mepl.models.chat.DataChat;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.BadgeShower;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;
import com.squareup.picasso.Picasso;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener,
        NetworkChangeReceiver.OnConnectionChangeListner {

    RtmClient rtmClient;
    RtmChannel rtmChannel;

    GridVideoViewContainer grid_video_view_container;

    LinearLayout alr_rlChat;
    TypefaceTextView alr_rvBroadcasterName;
    ImageView alr_btChat;
    TextInputEditText alr_etChat;
    GradientTextView alr_tvSend;
    FrameLayout alr_flFrame;

    Features features;
    LinearLayout alr_llBtnChatButtons;

    RtcEngine rtcEngine;
    ParamLogin selectedBroadcater, selfUser;
    /**
     * Keyed by Agora uid. The local user is stored under localUserId.
     */
    HashMap<Integer, VideoStatusData> joinedUsers;
    HashMap<String, ActiveUser> callActiveUsers;
    TextView gift_txt;
    LinearLayout li_gift;
    ImageView showimg;

    private ChatAdapter mAdapter;

    PrivateListAdapter mAdapterPrivateList;
    private Dialog mBottomSheetGroup;
    private Dialog mBottomSheepPrivate;
    protected BadgeShower badgePrivate;
    int localUserId;
    int currentUserRole;

    String tag = "LiveChatActivity";
    String roomName = "";

    protected List<String> listOnlineUser = new ArrayList<>();
    boolean isShowChat = false;
    List<DataChat> listChat = new ArrayList<>();
    /**
     * True while a gift banner is on screen.
     */
    private Boolean isAnimationStart = false;
    /**
     * Gifts waiting to be shown, in arrival order.
     */
    private ArrayList<DataChat> PendingAnim = new ArrayList<>();
    protected List<String> listPrivateInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listPrivateInvitationUser = new ArrayList<>();


    private void iniAgoraRtc(){
        try {
            toggleLayout(1);
            Log.e(tag, "at start of method initializeAndJoinChannel");

            MeplLiveApp.globle_rtcEngine = rtcEngine = RtcEngine.create(getApplicationContext(), getString(R.string.private_app_id), rtcEngineEventHandler);
        } catch (Exception e) {
            Log.e("exe", "in exception: " + e.getMessage());
        }

        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

        EngineConfig mgr = new EngineConfig();
        mgr.configuration = new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_320x240,
                VideoEncoderConfiguration.FRAME_RATE.valueOf(String.valueOf(VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15)),
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.valueOf(String.valueOf(VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE))
        );
        rtcEngine.setVideoProfile(mgr.mVideoProfile, true);
        rtcEngine.setVideoEncoderConfiguration(mgr.configuration);
        // Private calls always join as broadcaster, whatever currentUserRole holds.
        if(isPrivateCall()){
            Log.e(tag, "set role: " + 1);
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        }else {
            Log.e(tag, "set role: " + currentUserRole);
            rtcEngine.setClientRole(currentUserRole);
        }
        initRtM();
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
        // Joins with a null token and empty optional info, using localUserId as the uid. The
        // return code is only logged.
        int r = rtcEngine.joinChannel(null, roomName, "", localUserId);
        Log.e(tag, "rtc channel join code:" + String.valueOf(r));
        // Local preview is set up for broadcasters, and for private calls only when
        // privateCallType is 1166. A private call of type 1155 takes the audio-only path and gets
        // no local view.
        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER || (isPrivateCall() && MeplLiveApp.privateCallType == 1166)){
            setLocalViewForSelf();
        }
        // Only an audience member in a non-private room takes the else branch. They get the
        // broadcaster's remote view, and their own entry is added to callActiveUsers and
        // listOnlineUser under the stored user ID.
        if (currentUserRole == Constants.CLIENT_ROLE_BROADCASTER  || isPrivateCall()){
        }else {
            // The broadcaster id must be numeric, since Agora uids are ints. parseInt throws on
            // anything else.
            setBroadCasterViewForClient(Integer.parseInt(selectedBroadcater.getId()));
            ActiveUser mActiveUsers = new ActiveUser();
            mActiveUsers.UserId = AppPreferencesKt.get_USER_ID();
            mActiveUsers.UserTypeId = selfUser.getUserTypeId()+"";
            mActiveUsers.IMEINo = features.getDeviceIMEI();
            mActiveUsers.VersionNo = features.getAppVersion();

            callActiveUsers.put(AppPreferencesKt.get_USER_ID(), mActiveUsers);
            listOnlineUser.add(AppPreferencesKt.get_USER_ID());
        }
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
        // A broadcaster in a private call shows the other party's view. PrivateCallUserId must
        // parse as an int.
        if (isPrivateCall() && currentUserRole == Constants.CLIENT_ROLE_BROADCASTER) {
            showJoinUserViewToCurrentUser(Integer.parseInt(application.PrivateCallUserId));
        }
    }

    /**
     * Removes the account from the account list and the first matching user from the user list.
     * The badge and adapter are refreshed only when a user entry was found. The badge shows the
     * account list's size.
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

    private void initRtM(){
        try {
            this.rtmClient = RtmClient.createInstance(this, getString(R.string.private_app_id),rtmClientListener);
            // The RTM user id is localUserId as a string, so RTC and RTM share the same identity.
            // Failures here are only logged.
            rtmClient.login(null, String.valueOf(localUserId), rtmClientLoginCallBack);
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e(tag, "rtmClient Exception:" + ex.getMessage());
        }
    }


    /**
     * Adds the broadcaster's surface to joinedUsers and rebuilds the grid on the UI thread. The
     * rebuild is posted, so setupRemoteVideo may bind the surface before the grid shows it.
     */
    private void setBroadCasterViewForClient(final int  joinBroadcaterUserId) {
        Log.e(tag, "setBroadCasterViewForClient roomname" + roomName);
        Log.e(tag, "setBroadCasterViewForClient joinBroadcaterUserId" + joinBroadcaterUserId);
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        // Remote surfaces are media overlays, so they draw above the local surface, which has the
        // overlay turned off.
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

    private void setLocalViewForSelf() {
        Log.e(tag, "setup local view");
        SurfaceView surface  = RtcEngine.CreateRendererView(getApplicationContext());
        surface.setZOrderOnTop(false);
        surface.setZOrderMediaOverlay(false);
        // The beauty button is marked active before the effect is applied. That way the button
        // state and the engine setting start out matching.
        ImageView view = (ImageView) findViewById(R.id.live_btn_beautification);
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
        // Binds the view returned by setOwnVideoStatusData, the same object stored in joinedUsers,
        // to the local uid.
        int i = rtcEngine.setupLocalVideo(new VideoCanvas(videoStatusDataSelf.mView, VideoCanvas.RENDER_MODE_HIDDEN, localUserId));

        Log.e(tag, "localViewCode: " + i);
    }

    /**
     * Does nothing if the local view was never added.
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
     * The button's activated flag is the only record of whether beautification is on.
     */
    public void onBeautyClicked(View view) {
        view.setActivated(!view.isActivated());
        rtcEngine.setBeautyEffectOptions(view.isActivated(), Const.DEFAULT_BEAUTY_OPTIONS);
    }



    /**
     * A room is private exactly when its name contains "_PRIVATE_".
     */
    protected boolean isPrivateCall() {
        return roomName.contains("_PRIVATE_");
    }


    /**
     * The chat panel and the chat button row are never visible at the same time.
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
     * Only an empty string is ignored; whitespace-only text is sent. Setting isShowChat to true
     * makes the following toggleChat close the chat panel.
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

        // "42_PRIVATE_77" splits into ["42", "77"]. The part before the marker is taken as the
        // broadcaster's id.
        String[] items = roomName.split("_PRIVATE_");
        // Message type rules: a room named after the user's own id is TypeBroadcaster. In a
        // private room, the user is TypeBroadcaster only if their id (the guest id for guest
        // logins) is the part before "_PRIVATE_". In a public room, guests are TypeGuest and
        // everyone else is TypeDefault.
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

        // Entry and exit notices carry an empty first name and close any open bottom sheet.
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
            // Gift messages must have the form "<text>//GIF//<image url>//GIF//<display text>".
            // Fewer than three parts throws ArrayIndexOutOfBoundsException before anything is
            // sent.
            String[] tempMessage = message.split("//GIF//");
            dataMessage.setMessage(tempMessage[0]);
            dataMessage.setUrl(tempMessage[1]);
            dataMessage.setDisplaymsg(tempMessage[2]);
            dataMessage.setFirstName("");
        } else {
            dataMessage.setFirstName(selfUser.getFirstName());
        }

        dataMessage.setColorcode(selfUser.getColorcode());
        dataMessage.setChannelName(roomName);
        Gson gson = new Gson();
        String temMessageJson = gson.toJson(dataMessage);

        // The sender's own gifts are animated immediately, before the channel send.
        if (message.contains(getString(R.string.msg_gift_sent))) {
            AnimatorSet giftAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.giftblinktext);
            ShowGiftAnim( dataMessage, giftAnim, false);
        }

        // The newest message goes at index 0.
        listChat.add(0, dataMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first message may arrive before the adapter exists. showContent is expected
                // to create it.
                if (mAdapter == null) {
                    showContent();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // The whole DataChat travels as JSON in the message text.
        RtmMessage rtmMessage = rtmClient.createMessage();
        rtmMessage.setText(temMessageJson);
        sendChannelMessage(rtmMessage, localUserId, callFromPrivateAcceptance);
    }

    /**
     * For private-call acceptance, RTM logout happens in both callbacks. Logout therefore waits
     * for the send to finish, whatever the result.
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

    private void ShowGiftAnim(final DataChat msgItem, final AnimatorSet giftAnim, boolean isFromAnimQueue) {

        isAnimationStart = true;
        try {
            Picasso.get().load(msgItem.getUrl()).into(showimg);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        // The sender's name is everything before the gift marker, minus the one separator
        // character. For example, with the marker at index 4 in "Ann <marker>", the name is
        // substring(0, 3) = "Ann". If the marker is absent or at index 0, substring throws.
        int index = msgItem.getMessage().indexOf(getString(R.string.msg_gift_sent));
        Log.e("running", "" + msgItem.getMessage().substring(0, index - 1));
        String username = msgItem.getMessage().substring(0, index - 1);
        // For the sender's own gift, "$$Username$$" becomes "You" and the verbs are lowercased.
        // The broadcaster's displayed name is then appended after " to ".
        if (username.equals(AppPreferencesKt.getPrefUser().getDisplayName())) {
            username = msgItem.getDisplaymsg().replace("$$Username$$", "You");
            username = username.replace("Has", "have");
            username = username.replace("Sent", "sent");

            List<String> mStringList = new ArrayList();
            mStringList.add(alr_rvBroadcasterName.getText().toString().trim());
            String stringStringArrayList = mStringList.get(0);
            username = username + " to " + stringStringArrayList;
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
        // Gifts taken from the queue are displayed first and only then removed from its head. So
        // PendingAnim.get(0) must be the item passed in.
        if(isFromAnimQueue){
            Log.e("anim", "Removed item-"+PendingAnim.get(0).getDisplaymsg());
            PendingAnim.remove(0);
        }
        // Each gift stays on screen for 20000 ms (20 s). After that the next queued gift is shown,
        // or the banner is hidden and isAnimationStart cleared. Handler() binds to the calling
        // thread's looper, so this method must run on a looper thread.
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

}
