/*
 * Shows broadcasters near the device in a two-column grid and routes the user into a live room, a
 * private call, or a broadcast of their own. Location moves from GetLocation or the fused-location
 * callback into latitude and longitude, which callApiBroadcaster posts before sorting and binding
 * the reply. A card tap runs CheckIsBroadcatser, then callApiPurchasePlanWiseColor, which either
 * opens the room or goes through callApiCheckPrivateCallValidity1 into the RTM chain of iniRtm,
 * sendRequest and startWithNewPrivateCall. Private-call state is kept in static fields of
 * MeplLiveApp, which resetPrivateCallFlags clears on each resume and after each list load.
 */
package com.live.mepl.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.adapter.navigation.NavigationAdapter;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.BroadCastRegisterDialog;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.earningReport.OnlineTimeActivity;
import com.live.mepl.feedback.FeedbackActivity;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.interfaces.CallbackImage;
import com.live.mepl.interfaces.DialogCancelCallback;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.liveChatRoom.LiveChatActivity;
import com.live.mepl.models.CheckPrivateCallValidity.PrivateValidityCallback;
import com.live.mepl.models.DataLoginStatus;
import com.live.mepl.models.GetUserAndBroadcasterInfo.DataPlanColor;
import com.live.mepl.models.GetUserAndBroadcasterInfo.ParamPlanWiseColor;
import com.live.mepl.models.GetUserAndBroadcasterInfo.ResponsePlanColor;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.broadcaster.broadcaster_list.ParamBroadcasterList;
import com.live.mepl.models.broadcaster.broadcaster_list.ParamBroadcastersStatus;
import com.live.mepl.models.broadcaster.verification.ParamBroadcastVerification;
import com.live.mepl.models.chat.DataChat;
import com.live.mepl.models.chat.DataInviteRequest;
import com.live.mepl.models.chat.DataInviteResult;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.models.configuration.ResponseConfiguration;
import com.live.mepl.models.navigation.DataNavigation;
import com.live.mepl.models.user_room_call_history.ParamUserRoomCallHistory;
import com.live.mepl.models.user_room_call_history.ResponseUserRoomCallHistory;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.notification.NotificationActivity;
import com.live.mepl.profile.ProfileEditActivity;
import com.live.mepl.setting.SettingActivity;
import com.live.mepl.subscription.MySubscriptionActivity;
import com.live.mepl.ui.models.CheckPrivateCallValidity.CheckPrivateCallParams;
import com.live.mepl.ui.models.CheckPrivateCallValidity.CheckPrivateCallValidityResponse;
import com.live.mepl.ui.models.CheckPrivateCallValidity.Data;
import com.live.mepl.userDetail.UserDetailActivity;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.ImageViewUtil;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;
import com.live.mepl.utils.utilsNew.LogoutUser;
import com.live.mepl.utils.utilsNew.UpdateUserOnlineStatus;
import com.live.mepl.wallets.MyWalletActivity;
import com.test.coupenifydriver.utils.PermissionRequesterKt;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.Constants;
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
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The activity passes itself as both context and activity to AsyncRequest, LogoutUser,
 * UpdateUserOnlineStatus and the permission helper, and it implements SubscriptionAlertListener
 * with empty callbacks.
 */
public class HomeActivity extends AppCompatActivity implements SubscriptionAlertListener {

    /**
     * Parallel lists of the accounts and invite payloads that this screen has sent private-call
     * invitations for. sendRequest adds to both only when the account is not already present,
     * sendMessageThatPrivateRequestRemove removes the matching entry from each, and onResume
     * replaces both with new empty lists.
     */
    protected List<String> listPrivateInvitationAccount = new ArrayList<>();
    protected List<DataInviteUser> listPrivateInvitationUser = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    LinearLayout li_plzwait;
    RecyclerView ahrvBroadcaster;
    SwipeRefreshLayout ahsrBroadcaster;
    ImageView lnc_ivCurvedBottom;
    DrawerLayout drawer_layout;
    RecyclerView ach_lvNavMenu;
    Toolbar lt_tb_Common;
    TypefaceTextView nhm_tvUserName;
    TypefaceTextView lnh_tvDetail;
    CircleImageView lnh_ivUserProfile;
    ImageView ah_ivUser;
    ImageView ah_ivBroadcast;
    ImageView lnh_ivEdit;
    ImageView ah_ivSetting;
    LinearLayout an_llSignOut;
    /**
     * Holds the latest location or permission AlertDialog built by buildAlertMessageNoGps or
     * requestPermissions. Each build overwrites it.
     */
    AlertDialog alert;
    /**
     * Shared by several flows: GetLocation, the configuration call and the verification call each
     * put a new progress dialog here. Response handlers dismiss whichever instance the field holds
     * when they run, not the one their own call created.
     */
    DialogMessage dialogMessage;
    /**
     * Set to the private-call alert once the validity check passes and permissions are granted.
     * onPause dismisses it if it is still showing.
     */
    SweetAlertDialog privateRequestDialog;
    /**
     * Countdown that refreshes the wait message shown before a new broadcast may start. Any
     * earlier timer is cancelled before a new verification result with admin approval is handled.
     */
    CountDownTimer broadcastTimer;
    /**
     * Recreated on every successful list load. Its isEnableClick flag gates card taps and is
     * switched by OpenLiveRoom, forwardToLiveRoom and the plan-colour handler.
     */
    BroadcasterAdapter broadcasterAdapter;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * The private-call alert passed to makePrivateCallRequest, stored so that it outlives that
     * call.
     */
    SweetAlertDialog alertDialogS;
    /**
     * RTM objects set up in iniRtm: the client on each private-call attempt, the channel after
     * login, and the call manager after the join succeeds. rtmLogout leaves the channel and logs
     * out but does not clear these references.
     */
    RtmClient rtmClient;
    RtmChannel rtmChannel;
    RtmCallManager rtmCallManager;
    Features features;
    Gson gson;
    /**
     * Set to the tapped broadcaster's entry at the start of callApiPurchasePlanWiseColor.
     */
    ParamLogin paramLogins;
    /**
     * Snapshot of the stored user taken in onCreate. It feeds the drawer header, the verification
     * id and the colour code that is saved before a room opens.
     */
    private ParamLogin prefDataLogin;
    private NavigationAdapter navigationAdapter;
    /**
     * Drawer entries rebuilt from resources by getNavigationList. The adapter is given this same
     * list object, so the list is cleared and refilled in place rather than replaced.
     */
    private List<DataNavigation> mListDataNavigations = new ArrayList<>();
    private String TAG = "HomeActivity";

    /**
     * Codes matched against the values of R.array.navigation_id in the drawer click handler. Codes
     * with no branch there, such as share, rate or blocked places, start nothing and only close
     * the drawer.
     */
    public static final int NAVIGATION_ABOUT = 101;
    public static final int NAVIGATION_SUBSCRIPTION = 102;
    public static final int NAVIGATION_WALLET = 103;
    public static final int NAVIGATION_FAQ = 105;
    public static final int NAVIGATION_ONLINE_TIME = 106;
    public static final int NAVIGATION_YANTR = 107;
    public static final int NAVIGATION_FEEDBACK = 108;
    public static final int NAVIGATION_CONTACT = 109;
    public static final int NAVIGATION_SHARE = 110;
    public static final int NAVIGATION_RATE = 111;
    public static final int NAVIGATION_TERMS = 112;
    public static final int NAVIGATION_NOTIFICATIONS = 113;
    public static final int NAVIGATION_BLOCKED_PLACES = 114;
    /**
     * Request code sent with the location permission request.
     */
    int PERMISSION_ID = 44;
    /**
     * Coordinates posted with the broadcaster list request. They stay 0.0 until a fix is stored,
     * and later reloads, such as the one from the call-summary OK button, reuse whatever values
     * are held at that moment.
     */
    double longitude = 0.0;
    double latitude = 0.0;
    /**
     * mLastClickTime is shared by the card listener and the broadcast icon, so a tap on either one
     * within a second of the other is rejected.
     */
    private long mLastClickTime = 0, lastTimeSel = 0;
    /**
     * Ordered list behind the grid. Adapter positions index into it, so it must stay the same list
     * that was passed to the current adapter.
     */
    List<ParamLogin> mListBroadcaster = new ArrayList<>();
    /**
     * Handles card taps from BroadcasterAdapter. Only the broadcaster card view id is acted on,
     * and long-press and checked-change events are ignored.
     */
    CallbackClickListner dashBoardBroadcasterCardClickListner = new CallbackClickListner() {

        @Override
        public void onItemClick(View v, int position) {
            // Time since the last accepted tap. A tap 400 ms after the previous one gives 400 and
            // is dropped. A tap at 1000 ms or later passes and restarts the window.
            lastTimeSel = SystemClock.elapsedRealtime() - mLastClickTime;
            if (lastTimeSel > 0 && lastTimeSel < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            switch (v.getId()) {
                case R.id.adb_cvBroadcaster:
                    // isEnableClick is false while OpenLiveRoom is opening a room, so a second
                    // card cannot start another check during that time.
                    if (broadcasterAdapter.isEnableClick) {
                        CheckIsBroadcatser(position);
                    }
                    break;
            }
        }

        @Override
        public void onItemLongClick(View v, int pos) {
        }

        @Override
        public void onItemCheckedChanged(View v, int position, boolean isChecked) {
        }
    };
    private String Roomid = "";

    String userIds = "";
    String broadId = "";
    /**
     * Receives the fused updates started by requestNewLocationData. It is removed in onPause, and
     * onResume starts a new lookup through GetLocation.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Each delivered fix is stored and reloads the list with isReload set. Because up to
            // ten updates are requested, the list can be fetched several times from one request.
            Location mLastLocation = locationResult.getLastLocation();
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            Log.e("lat-lng", "Lat-" + latitude + "Long-" + longitude);
            callApiBroadcaster(true, true);
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            // When location becomes unavailable, the list is still loaded near the last known fix
            // of any provider, if there is one.
            if (!locationAvailability.isLocationAvailable()) {
                // getLastLocation falls back from GPS to network to passive providers and returns
                // null when none has a fix. In that case the coordinates are left as they are.
                Location lastLocation = getLastLocation();
                if (lastLocation != null) {
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                    callApiBroadcaster(true, true);
                }
            }
        }
    };

    /**
     * Entry point for a card tap. The grid is disabled first so that a second tap cannot start a
     * parallel check, then the entry is routed by its online state and block flag. Only the
     * online, unblocked path calls the server. The offline path re-enables the grid at once.
     */
    private void CheckIsBroadcatser(final int position) {
        ahrvBroadcaster.setEnabled(false);
        final String broadcasterId = mListBroadcaster.get(position).getBroadcasterId();
        final Handler handler = new Handler();

        // Online state comes from the last list load, so a broadcaster who went offline since then
        // still reaches the server check.
        if (mListBroadcaster.get(position).isOnline()) {//if mListBroadcaster online so call api

            //if broadcaster not block by login id so allow call
            if (!mListBroadcaster.get(position).getBlockByBroadcaster()) {

                // Guests are checked with the id "0" in place of a stored user id. Registered
                // users send their stored id.
                if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                    callApiPurchasePlanWiseColor(String.valueOf(0), broadcasterId, position);
                } else {
                    callApiPurchasePlanWiseColor(AppPreferencesKt.get_USER_ID(), broadcasterId, position);
                }
            } else {
                // A blocked entry shows a local error dialog and makes no server call.
                DialogMessage dialogMessage = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                dialogMessage.showDialog(null, getResources().getString(R.string.msg_block_by_broadcaster), null, null, null);
            }
        } else {//broadcast is offline
            features.showMessage(getString(R.string.msg_broadcast_over_group));
            ahrvBroadcaster.setEnabled(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in this order: preferences, helpers, view lookups, drawer, location client,
        // grid, click handlers, configuration call. The broadcaster list itself is loaded from
        // onResume through GetLocation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Preferences must be initialised before any AppPreferencesKt getter is used, including
        // the stored user read two lines below.
        AppPreferencesKt.initPreferences(this);
        gson = new Gson();
        features = new Features(HomeActivity.this);
        prefDataLogin = AppPreferencesKt.getPrefUser();

        an_llSignOut = findViewById(R.id.an_llSignOut);
        ahsrBroadcaster = findViewById(R.id.ahsrBroadcaster);
        ahrvBroadcaster = findViewById(R.id.ahrvBroadcaster);
        ah_ivBroadcast = findViewById(R.id.ah_ivBroadcast);
        lnc_ivCurvedBottom = findViewById(R.id.lnc_ivCurvedBottom);
        li_plzwait = findViewById(R.id.li_plzwait);
        drawer_layout = findViewById(R.id.drawer_layout);
        ach_lvNavMenu = findViewById(R.id.ach_lvNavMenu);
        lt_tb_Common = findViewById(R.id.lt_tb_Common);
        nhm_tvUserName = findViewById(R.id.nhm_tvUserName);
        lnh_tvDetail = findViewById(R.id.lnh_tvDetail);
        lnh_ivUserProfile = findViewById(R.id.lnh_ivUserProfile);
        ah_ivUser = findViewById(R.id.ah_ivUser);
        ah_ivSetting = findViewById(R.id.ah_ivSetting);
        lnh_ivEdit = findViewById(R.id.lnh_ivEdit);

        // manageNavigation reads prefDataLogin and features, so it has to run after both are
        // assigned above.
        manageNavigation();

        // The fused client must exist before onResume, because onPause removes updates from it and
        // GetLocation queries it.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Vertical grid with two cards per row.
        mLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        ahrvBroadcaster.setLayoutManager(mLayoutManager);
        ahrvBroadcaster.setItemAnimator(null);
        // Tag 0 is the default. restrictApp changes it to 8 for guests, and the broadcast click
        // handler checks for 8.
        ah_ivBroadcast.setTag(0);

        //for click on broadcast icon to restrict only inside of application
        restrictApp();

        // Pull-to-refresh reruns the whole location lookup instead of reusing the old coordinates.
        // The spinner is stopped in callApiBroadcaster's finally block once a list response
        // arrives.
        ahsrBroadcaster.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetLocation();
            }
        });

        //call API for Get Configuration
        callGetConfigurationDetailAPI(true, false);

        // The footer curve image is sized to the full screen width and a height of 64sdp.
        Point point = features.getScreenSize();
        int heightCurve = (int) getResources().getDimension(com.intuit.sdp.R.dimen._64sdp);
        new ImageViewUtil(point.x, heightCurve).setImageLocale(R.drawable.footer_patch, lnc_ivCurvedBottom);

        //in this method click of broadcast icon manage
        broadcatingStartClickManage();

        //click on user icon to open profile
        ah_ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is disabled on tap so that repeated taps do not open the screen twice.
                // The guest path re-enables it at once, and onResume re-enables it after returning
                // from the opened screen.
                ah_ivUser.setEnabled(false);
                if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                    ah_ivUser.setEnabled(true);
                    if (!isFinishing()) {
                        DialogMessage dialog = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                        dialog.showDialog(getString(R.string.ttl_error), getString(R.string.txt_restricted_app), null, null, null);
                    }
                } else {
                    Intent intent = new Intent(HomeActivity.this, UserDetailActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Same guard as the user icon: disabled on tap, re-enabled straight away for guests and
        // otherwise in onResume.
        ah_ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ah_ivSetting.setEnabled(false);
                if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                    ah_ivSetting.setEnabled(true);
                    if (!isFinishing()) {
                        DialogMessage dialog = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                        dialog.showDialog(getString(R.string.ttl_error), getString(R.string.txt_restricted_app), null, null, null);
                    }
                } else {
                    Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any private-call alert still showing when the screen pauses, so that it does not
        // remain over the next screen.
        if (privateRequestDialog != null && privateRequestDialog.isShowing()) {
            privateRequestDialog.dismiss();
        }
        // Live location updates stop while the screen is away; onResume asks again through
        // GetLocation.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Clears the static send and receive private-call markers and the call type in MeplLiveApp, so
     * that values from an earlier call do not carry into the next card tap. It runs on every
     * resume and after every successful list load.
     */
    private void resetPrivateCallFlags() {
        MeplLiveApp.receive_isPrivateCallInitiated = false;
        MeplLiveApp.receive_mPrivateCallType = 0;
        MeplLiveApp.receive_PrivateCallImage = "";

        MeplLiveApp.send_isPrivateCallInitiated = false;
        MeplLiveApp.send_mPrivateCallType = 0;

        MeplLiveApp.privateCallType = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button shows the menu icon set in manageNavigation and opens the
        // start-side drawer.
        if (item.getItemId() == android.R.id.home) {
            drawer_layout.openDrawer(GravityCompat.START);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets up the toolbar as the action bar, fills and binds the drawer list, wires sign-out and
     * profile edit, and fills the drawer header from the stored user. It must run after
     * prefDataLogin and features are set.
     */
    private void manageNavigation() {
        setSupportActionBar(lt_tb_Common);
        ActionBar actionBar;
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.menu);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this);
        ach_lvNavMenu.setLayoutManager(layoutManager);

        // The list is filled before the adapter is created, so the adapter starts with every entry
        // present.
        getNavigationList();
        navigationAdapter = new NavigationAdapter(this, mListDataNavigations);
        navigationAdapter.setOnItemClickListener(new CallbackClickListner() {
            @Override
            public void onItemClick(View v, int position) {

                Intent intent = null;
                // Each code branch either builds an intent or shows a message. Guest-restricted
                // entries show the restricted dialog and leave intent null, so nothing is started,
                // but the drawer still closes below.
                int navigationCode = mListDataNavigations.get(position).getNavigationCode();
                if (navigationCode == NAVIGATION_ABOUT) {
                    intent = new Intent(HomeActivity.this, WebViewActivity.class);
                    // WebView entries read their URLs from the stored configuration, which
                    // callGetConfigurationDetailAPI saves. Before that has been saved,
                    // getPrefConfiguration may have nothing to return.
                    intent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), AppPreferencesKt.getPrefConfiguration().getAboutUrl());
                    intent.putExtra(Enums.INTENT_KEY.Title.toString(), getString(R.string.ttl_about));
                } else if (navigationCode == NAVIGATION_NOTIFICATIONS) {
                    if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {

                        if (!HomeActivity.this.isFinishing()) {
                            DialogMessage dialog = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                            dialog.showDialog(getString(R.string.ttl_error), getString(R.string.txt_restricted_app), null, null, null);
                        }
                    } else {
                        intent = new Intent(HomeActivity.this, NotificationActivity.class);
                    }
                } else if (navigationCode == NAVIGATION_SUBSCRIPTION) {
                    //Subscription
                    if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                        if (!HomeActivity.this.isFinishing()) {
                            DialogMessage dialog = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                            dialog.showDialog(getString(R.string.ttl_error), getString(R.string.txt_restricted_app), null, null, null);
                        }

                    } else {
                        intent = new Intent(HomeActivity.this, MySubscriptionActivity.class);
                        intent.putExtra(Enums.INTENT_KEY.Payment_From.toString(), Enums.PAYMENT_FROM.Subscription.toString());
                    }

                } else if (navigationCode == NAVIGATION_WALLET) {
                    //Wallet
                    if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                        if (!HomeActivity.this.isFinishing()) {
                            DialogMessage dialog = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                            dialog.showDialog(getString(R.string.ttl_error), getString(R.string.txt_restricted_app), null, null, null);
                        }

                    } else {
                        intent = new Intent(HomeActivity.this, MyWalletActivity.class);
                    }
                } else if (navigationCode == NAVIGATION_FAQ) {
                    //FAQ
                    intent = new Intent(HomeActivity.this, WebViewActivity.class);
                    intent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), AppPreferencesKt.getPrefConfiguration().getFaq());
                    intent.putExtra(Enums.INTENT_KEY.Title.toString(), getString(R.string.ttl_faq));

                } else if (navigationCode == NAVIGATION_ONLINE_TIME) {
                    //online time
                    if (((MeplLiveApp) getApplicationContext()).isBroadcaster) {
                        intent = new Intent(HomeActivity.this, OnlineTimeActivity.class);
                    } else {
                        Toast.makeText(HomeActivity.this, getResources().getString(R.string.err_functionality_not_availble_broadcaster), Toast.LENGTH_LONG).show();
                    }

                } else if (navigationCode == NAVIGATION_FEEDBACK) {
                    //feedback
                    if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                        if (!HomeActivity.this.isFinishing()) {
                            DialogMessage dialog = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                            dialog.showDialog(getString(R.string.ttl_error), getString(R.string.txt_restricted_app), null, null, null);
                        }
                    } else {
                        intent = new Intent(HomeActivity.this, FeedbackActivity.class);
                    }
                } else if (navigationCode == NAVIGATION_CONTACT) {
                    //help & support
                    intent = new Intent(HomeActivity.this, WebViewActivity.class);
                    intent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), AppPreferencesKt.getPrefConfiguration().getContactUsUrl());
                    intent.putExtra(Enums.INTENT_KEY.Title.toString(), getString(R.string.ttl_help_support));
                } else if (navigationCode == NAVIGATION_TERMS) {
                    //Terms & Conditions
                    intent = new Intent(HomeActivity.this, WebViewActivity.class);
                    intent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), AppPreferencesKt.getPrefConfiguration().getTermsAndConditionsUrl());
                    intent.putExtra(Enums.INTENT_KEY.Title.toString(), getString(R.string.ttl_terms_and_conditions));
                }

                if (intent != null) {
                    startActivity(intent);
                }

                // Closing the drawer is posted through runOnUiThread so that it runs after this
                // click callback returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawer_layout.closeDrawers();
                    }
                });
            }

            @Override
            public void onItemCheckedChanged(View v, int position, boolean isChecked) {

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }

        });

        an_llSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out is handed entirely to LogoutUser, with this activity as both context
                // and activity.
                LogoutUser logout = new LogoutUser(HomeActivity.this, HomeActivity.this);
                logout.logout();
            }
        });

        lnh_ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests who tap edit get the expired-session title and message instead of the
                // restricted-app text used elsewhere.
                if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                    if (!HomeActivity.this.isFinishing()) {
                        DialogMessage dialog = new DialogMessage(HomeActivity.this,
                                false, DialogMessage.ERROR_TYPE);
                        dialog.showDialog(getString(R.string.err_expired_title),
                                getString(R.string.err_expired_message), null,
                                null, null);
                    }
                } else {
                    //Open profile edit activity
                    ParamLogin userLoginResult = AppPreferencesKt.getPrefUser();
                    // Copies the stored user's profile fields into a new ParamLogin for
                    // ProfileEditActivity, turning registration type and gender into strings. If
                    // the stored user is null or a getter throws, the exception is printed and the
                    // partly filled object is still passed on.
                    ParamLogin data = new ParamLogin();

                    try {
                        data.setId(userLoginResult.getId());
                        data.setmIMEINo(userLoginResult.getmIMEINo());
                        data.setFacebookId(userLoginResult.getFacebookId());
                        data.setGoogleId(userLoginResult.getGoogleId());
                        data.setPhoneNumber(userLoginResult.getPhoneNumber());
                        data.setRegistrationTypeId(String.valueOf(userLoginResult.getRegistrationTypeId()));
                        data.setEmailAddress(userLoginResult.getEmailAddress());
                        data.setFirstName(userLoginResult.getFirstName());
                        data.setLastName(userLoginResult.getLastName());
                        data.setGenderId(String.valueOf(userLoginResult.getGenderId()));
                        data.setAddress(userLoginResult.getAddress());
                        data.setProfileImage(userLoginResult.getImageUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(HomeActivity.this, ProfileEditActivity.class);
                    // ProfileEditActivity reads this object under the "passLoginData" key.
                    intent.putExtra("passLoginData", data);
                    startActivity(intent);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawer_layout.closeDrawers();
                    }
                });
            }
        });

        ach_lvNavMenu.setAdapter(navigationAdapter);

        // Runs of whitespace in the first name are collapsed and the ends trimmed, e.g. "  first
        // second " becomes "first second". A name that fails isValidString leaves the header text
        // unchanged.
        if (features.isValidString(prefDataLogin.getFirstName())) {
            String userName = prefDataLogin.getFirstName();
            userName = userName.replaceAll("\\s+", " ").trim();
            nhm_tvUserName.setText(userName);
        }

        // The detail line is built from the stored address city. With no address or no valid city
        // it is set to an empty string. Otherwise, since detailAddress starts empty, the line is
        // the city alone.
        String detailAddress = "";
        if (prefDataLogin.getAddress() != null) {

            String city = prefDataLogin.getAddress().getCity();

            if (features.isValidString(city)) {
                if (features.isValidString(detailAddress)) {
                    detailAddress += " - " + city;
                } else {
                    detailAddress += city;
                }
            }
        }

        lnh_tvDetail.setText(detailAddress);

        // for displaying profile image
        if (AppPreferencesKt.getPrefConfiguration() != null) {
            displayProfileImageInNavHeader();
        }
    }

    /**
     * Gets the image URL from the guest id or the registered id through
     * features.getCurrentUserImate and loads it with the profile placeholder. Load results for
     * registered users are only logged. Any exception, such as one from a null stored user, is
     * printed and the header keeps its current image.
     */
    private void displayProfileImageInNavHeader() {
        try {
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                String imageUrl = features.getCurrentUserImate(prefDataLogin.getGuestId());
                new ImageViewUtil().setImage(imageUrl, lnh_ivUserProfile, Const.INVALID_ID, R.mipmap.img_profile_pic, null);
            } else {
                String imageUrl = features.getCurrentUserImate(prefDataLogin.getId());
                new ImageViewUtil().setImage(imageUrl, lnh_ivUserProfile, Const.INVALID_ID, R.mipmap.img_profile_pic, new CallbackImage() {
                    @Override
                    public void onSuccess(int status) {
                        Log.e(TAG, "onSuccess: ");
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        Log.e(TAG, "onFailure: " + message);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the drawer model from three parallel resource arrays. The loop runs over the id
     * array, so the name and image arrays need at least as many entries, or an index exception is
     * thrown.
     */
    public void getNavigationList() {
        mListDataNavigations.clear();
        String[] navigationNames = getResources().getStringArray(R.array.navigation_name);
        int[] navigationIds = getResources().getIntArray(R.array.navigation_id);
        int[] navigationImages = getTypedArray(R.array.navigation_image);
        for (int i = 0; i < navigationIds.length; i++) {
            DataNavigation model = new DataNavigation();
            model.setNavigationName(navigationNames[i]);
            model.setNavigationCode(navigationIds[i]);
            model.setImageId(navigationImages[i]);
            mListDataNavigations.add(model);
        }
    }

    /**
     * Copies a typed array of drawable references into plain resource ids, with 0 for any entry
     * that is not a resource. The TypedArray is recycled before returning, so nothing can be read
     * from it afterwards.
     */
    public int[] getTypedArray(int id) {
        int[] arrayByID = null;
        TypedArray ar = getResources().obtainTypedArray(id);
        int len = ar.length();
        arrayByID = new int[len];
        for (int i = 0; i < len; ++i) {
            arrayByID[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        return arrayByID;
    }

    /**
     * Wires the broadcast icon. Guests, marked by tag 8, get the restricted dialog. Everyone else
     * goes to the server verification in callApiVerifyBroadcaster.
     */
    private void broadcatingStartClickManage() {
        ah_ivBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the card listener, a rejected tap here shows a short toast. The time
                // check uses the same mLastClickTime field, so a card tap also starts this
                // one-second window.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    Toast.makeText(HomeActivity.this, "Waiting for response", Toast.LENGTH_SHORT).show();
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The icon stays disabled until the verification response has been handled (its
                // finally block) or until the restricted dialog has been shown.
                ah_ivBroadcast.setEnabled(false);
                //if broadcast tag 8 then restrict to start broadcast
                if ((int) ah_ivBroadcast.getTag() == 8) {
                    if (!HomeActivity.this.isFinishing()) {
                        String message = getResources().getString(R.string.txt_restricted_app);
                        dialogMessage = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                        dialogMessage.showDialog(null, message, null, null, null);

                        ah_ivBroadcast.setEnabled(true);
                    }
                } else {
                    callApiVerifyBroadcaster();
                }
            }
        });
    }

    /**
     * Posts the user id and device IMEI to the broadcaster-remaining-seconds endpoint. Status 42
     * opens the registration dialog. Status 5 with admin approval saves a new room id and either
     * enters the room as broadcaster or shows a wait countdown. Users who are not approved, and
     * any other status, get message dialogs.
     */
    private void callApiVerifyBroadcaster() {
        if (!isFinishing()) {
            dialogMessage = new DialogMessage(HomeActivity.this, false, 5);

            String title = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(title, null);
        }

        String URL = getResources().getString(R.string.api_broadcaster_remaining_seconds);
        ParamBroadcastVerification verificationData = new ParamBroadcastVerification();
        verificationData.setId(prefDataLogin.getId());
        verificationData.setIMEINo(features.getDeviceIMEI());
        String postdata = gson.toJson(verificationData);
        new AsyncRequest(HomeActivity.this, HomeActivity.this, postdata, new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                // This dismissal runs before the try block, and the icon is re-enabled only in the
                // finally block that follows it.
                dialogMessage.dismissDialog();
                try {
                    // Parsing goes ahead only when the list returned by isNetworkConnected is
                    // empty. Otherwise its dialog takes over, and the callback's action 1 repeats
                    // this request.
                    if (new DialogNetwork().isNetworkConnected(HomeActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int where) {
                            if (where == 1) {//dialog visibility gone on try again button click
                                callApiVerifyBroadcaster();
                            } else if (where == 4) {

                            } else {//dialog visibility gone on cancel button click
                                dialogMessage.dismissDialog();
                            }
                        }
                    }).size() == 0) {

                        DataLoginStatus responseStatus = gson.fromJson(response, DataLoginStatus.class);
                        StatusInfo statusInfo = responseStatus.getStatusInfo();
                        int statusCode = statusInfo.getStatusCode();
                        if (statusCode == 42)// not registered as broadcaster yet
                        {
                            BroadCastRegisterDialog broadCastRegisterDialog = new BroadCastRegisterDialog(HomeActivity.this, HomeActivity.this, false, responseStatus.getData(), new BroadCastRegisterDialog.BroadcastRegisterListener() {
                                @Override
                                public void broadcastRegisterResult() {
                                }
                            });
                            broadCastRegisterDialog.show();
                        } else if (statusCode == 5)// For Success Message
                        {
                            DataLoginStatus status = responseStatus;
                            if (status.getData().isApprovedByAdmin()) {

                                ParamLogin data = AppPreferencesKt.getPrefUser();
                                data.setBroadcasterId(status.getData().getBroadcasterId());
                                // A fresh room id is made for each approved start. The user is
                                // saved only if the id check below passes.
                                data.setRoomId(createNewRoomId());

                                Log.e("Roomid", "createdRoomId:- " + data.getRoomId());

                                // The updated user is written back only when it has a non-empty
                                // id, so a stored user without an id is never overwritten here.
                                if (data != null && data.getId() != null && !data.getId().isEmpty() && data.getId().length() > 0) {
                                    AppPreferencesKt.setPrefUser(data);
                                }

                                MeplLiveApp mEplLiveApp = (MeplLiveApp) getApplication();
                                // The app is marked as in a room or call before the wait and
                                // remaining-time checks, including the paths that end up opening
                                // no room.
                                mEplLiveApp.setImInRoomOrCall(true);

                                // getThreshhold is read as the epoch milliseconds at which the
                                // last broadcast ended. A new broadcast needs 10000 ms to have
                                // passed since then. For example, a gap of 3400 ms gives 3 whole
                                // seconds from toSeconds, and the dialog asks for 7 more.
                                final long lastBroadcastEndInMills = AppPreferencesKt.getThreshhold();
                                long currentTimeInMills = System.currentTimeMillis();

                                if (broadcastTimer != null) {
                                    broadcastTimer.cancel();
                                }

                                long timeLapseInMills = currentTimeInMills - lastBroadcastEndInMills;

                                if (timeLapseInMills >= 10000) {
                                    // The server's remaining broadcast seconds are stored on the
                                    // app. Only a positive value opens the room, with role 1 and
                                    // the stored user as the broadcaster.
                                    mEplLiveApp.RemainingSecondsBroadcaster = status.getData().getTotalRemainingSeconds();

                                    if (mEplLiveApp.RemainingSecondsBroadcaster > 0) {
                                        Const.ACTIVE_BROADCAST_ID = status.getData().getBroadcasterId();

                                        forwardToLiveRoom(AppPreferencesKt.getPrefUser(), 1, AppPreferencesKt.getPrefUser().getImageUrl());
                                    } else {
                                        // With no remaining seconds, the subscription alert is
                                        // shown and the icon is re-enabled here as well as in
                                        // finally.
                                        features.showSubscriptionAlert();
                                        ah_ivBroadcast.setEnabled(true);
                                    }
                                } else {
                                    long timeDifferenceInSec = 10 - TimeUnit.MILLISECONDS.toSeconds(timeLapseInMills);

                                    DialogMessage dialogMessage = new DialogMessage(HomeActivity.this, false, 1);
                                    dialogMessage.showDialog(null, String.format("Please, wait for %s seconds before starting new broadcasting.", timeDifferenceInSec), null, null, null);

                                    // Runs for 10 s with 100 ms ticks. Each tick recomputes the
                                    // wait from the wall clock and the saved end time instead of
                                    // counting down, so late ticks still show the right value.
                                    // Ticks do nothing once the dialog is closed or the activity
                                    // is finishing or destroyed.
                                    broadcastTimer = new CountDownTimer(10000, 100) {
                                        @Override
                                        public void onTick(long ms) {
                                            if (isFinishing() || isDestroyed()) {
                                                return;
                                            }

                                            if (dialogMessage == null || !dialogMessage.isShowing()) {
                                                return;
                                            }

                                            try {
                                                long currentMillis = System.currentTimeMillis();
                                                long targetMillis = lastBroadcastEndInMills;
                                                long timeElapseInMills = currentMillis - targetMillis;
                                                long remainingTime = 10 - TimeUnit.MILLISECONDS.toSeconds(timeElapseInMills);
                                                // Clamped at zero: a gap of 11 s gives 10 - 11 = -1,
                                                // which becomes 0 and switches the text to the ready
                                                // message.
                                                if (remainingTime < 0) remainingTime = 0;

                                                if (remainingTime > 0) {
                                                    dialogMessage.get().setContentText(String.format("Please, wait for %s seconds before starting new broadcasting.", remainingTime));
                                                } else {
                                                    dialogMessage.get().setContentText(String.format("You can start new broadcasting now.", remainingTime));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                        }
                                    };

                                    broadcastTimer.start();
                                }
                            } else {
                                if (!HomeActivity.this.isFinishing()) {
                                    String message = getResources().getString(R.string.err_not_broadcaster);

                                    // An approved status response for a user the admin has not
                                    // approved shows the not-a-broadcaster message in a dialog
                                    // created with its first flag set to true.
                                    dialogMessage = new DialogMessage(HomeActivity.this, true, 1);
                                    dialogMessage.showDialog(null, message, null, null, null);
                                }
                            }
                        } else {
                            if (!HomeActivity.this.isFinishing()) {
                                String errorTitle = getResources().getString(R.string.err_something_wrong_title);
                                DialogMessage dialog = new DialogMessage(HomeActivity.this, false, 1);
                                dialog.showDialog(errorTitle, statusInfo.getMessage(), null, null, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ah_ivBroadcast.setEnabled(true);
                }
            }
        }).execute(URL);

    }

    /**
     * Room ids are the current epoch milliseconds as a decimal string, e.g. a 13-digit number. Two
     * calls within the same millisecond return the same id.
     */
    private String createNewRoomId() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Marks the broadcast icon with tag 8 for a guest session that has a guest id. The icon's
     * click handler then shows the restricted dialog instead of verifying.
     */
    private void restrictApp() {

        //for click on broadcast icon to restrict inside of application
        if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN() && AppPreferencesKt.get_GUEST_USER_ID() != null) {
            ah_ivBroadcast.setTag(8);
        }
    }

    /**
     * Loads the server configuration and saves it for the WebView drawer entries and the header
     * image.
     */
    private void callGetConfigurationDetailAPI(final boolean isInit, final boolean isReload) {
        if (!isFinishing()) {
            dialogMessage = new DialogMessage(HomeActivity.this, false, DialogMessage.PROGRESS_TYPE);

            String title = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(title, null);
        }


        String URL = getResources().getString(R.string.api_get_configuration_details);

        // Posts an empty body. isInit and isReload are passed along only so that the retry action
        // repeats the call with the same arguments.
        new AsyncRequest(HomeActivity.this, HomeActivity.this, "", new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                dialogMessage.dismissDialog();
                Log.e(TAG, "Response :- " + response);
                try {
                    if (new DialogNetwork().isNetworkConnected(HomeActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int where) {
                            if (where == Const.DIALOG_ACTION_POSITIVE) {//dialog visibility gone on try again button click
                                callGetConfigurationDetailAPI(isInit, isReload);
                            } else if (where == Const.DIALOG_ACTION_DISMISS) {

                            } else {//dialog visibility gone on cancel button click
                                dialogMessage.dismissDialog();
                            }
                        }
                    }).size() == 0) {
                        ResponseConfiguration configData = gson.fromJson(response, ResponseConfiguration.class);
                        StatusInfo statusInfo = configData.getStatusInfo();
                        if (statusInfo.getStatusCode() == 5) {
                            // The configuration is saved before the header image is drawn, because
                            // displayProfileImageInNavHeader depends on it being stored.
                            AppPreferencesKt.setPrefConfiguration(configData.getData());
                            displayProfileImageInNavHeader();
                        } else {
                            if (!HomeActivity.this.isFinishing()) {
                                DialogMessage dialogMessage = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(URL);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // New lists on each resume, so invitations sent before leaving the screen are no longer
        // tracked for removal.
        listPrivateInvitationAccount = new ArrayList<>();
        listPrivateInvitationUser = new ArrayList<>();

        // Re-enables the icons that were disabled when they opened another screen.
        ah_ivUser.setEnabled(true);
        ah_ivSetting.setEnabled(true);

        resetPrivateCallFlags();

        // Every resume reloads the broadcaster list through a new location lookup and reports the
        // user's online status.
        GetLocation();
        //call api for update online status
        new UpdateUserOnlineStatus(this, this, HomeActivity.this).callApiOnlineStatsUpdate();
    }

    /**
     * Looks up a location and loads the list. With permission granted and a provider on, it uses
     * the cached fused fix, or requests live updates when none is cached. With location off it
     * shows the settings alert, and without permission it goes to requestPermissions.
     */
    private void GetLocation() {
        if (!isFinishing()) {
            dialogMessage = new DialogMessage(HomeActivity.this, false, DialogMessage.PROGRESS_TYPE);

            String title = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(title, null);
        }
        if (checkPermissionsMine()) {
            if (isLocationEnabled()) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                // A null cached fix is common, e.g. right after location is
                                // switched on. Live updates are then requested and the list loads
                                // from mLocationCallback.
                                Location location = task.getResult();
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();

                                    // A cached fix loads the list with isReload false, unlike
                                    // fixes from the callback.
                                    callApiBroadcaster(true, false);
                                }
                            }
                        }
                );
            } else {
                if (dialogMessage != null) {
                    dialogMessage.dismissDialog();
                }
                buildAlertMessageNoGps();
            }
        } else {
            if (dialogMessage != null) {
                dialogMessage.dismissDialog();
            }
            requestPermissions();
        }

        // This dismissal runs right away, before the last-location task completes, so the progress
        // dialog opened at the top closes at once. callApiBroadcaster then shows its own progress
        // dialog if the field's dialog is not showing.
        if (dialogMessage != null) {
            dialogMessage.dismissDialog();
        }

    }

    /**
     * Posts the coordinates, the user or guest id, device identifiers, FCM token and role to the
     * broadcaster list endpoint. A success status replaces the grid with a favourite-first
     * ordering. Any other status logs the user out. isInit and isReload are passed along only for
     * the retry action.
     */
    private void callApiBroadcaster(final boolean isInit, final boolean isReload) {
        // A new progress dialog is shown only when an earlier dialog instance exists and is
        // closed. A null field shows none.
        if (dialogMessage != null && !dialogMessage.isShowing() && !isFinishing()) {
            dialogMessage = new DialogMessage(HomeActivity.this, false, DialogMessage.PROGRESS_TYPE);
            String title = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(title, null);
        }

        String URL = getResources().getString(R.string.api_broadcaster_list);
        ParamBroadcasterList paramParams = new ParamBroadcasterList();
        paramParams.setLatitude(String.valueOf(latitude));
        paramParams.setLongitude(String.valueOf(longitude));
        String id = "";
        String roleId = "";
        try {
            // Guests send role "1" and only the digits of their guest id, e.g. a guest id with
            // letters and digits 5 and 7 becomes "57". Registered users send role "2".
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                id = "" + AppPreferencesKt.get_GUEST_USER_ID();
                id = id.replaceAll("[^0-9]", "");
                roleId = "1";
            } else {
                roleId = "2";
                String usrId = AppPreferencesKt.get_USER_ID();
                // A registered id that parses to zero or less is sent as an empty string. For
                // example, "0" becomes "".
                usrId = (Integer.parseInt(usrId) > 0) ? usrId : "";
                id = usrId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("inexi", "ExceptionExceptionException");
            Log.e("inexi", "Exception: " + e.getMessage());
            // Any exception while building the id, such as a non-numeric stored user id, falls
            // back to the fixed id "-2147483647" with role "2".
            id = "-2147483647";
            roleId = "2";
        }
        paramParams.setId(id);

        paramParams.setDeviceid(features.getDeviceId());
        paramParams.setImei(features.getDeviceIMEI());
        // The device type is sent as "1".
        paramParams.setDevicetype(String.valueOf(1));
        paramParams.setDevicetoken(AppPreferencesKt.get_FCM_TOKEN());

        paramParams.setUsertypeid(roleId);

        String postdata = gson.toJson(paramParams);

        new AsyncRequest(this, this, postdata, new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                if (dialogMessage != null) {
                    dialogMessage.dismissDialog();
                }
                try {

                    if (new DialogNetwork().isNetworkConnected(HomeActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int where) {
                            if (where == Const.DIALOG_ACTION_POSITIVE) {//dialog visibility gone on try again button click
                                callApiBroadcaster(isInit, isReload);
                            } else if (where == Const.DIALOG_ACTION_DISMISS) {

                            } else {//dialog visibility gone on cancel button click
                                if (dialogMessage != null) {
                                    dialogMessage.dismissDialog();
                                }
                            }
                        }
                    }).size() == 0) {

                        ParamBroadcastersStatus listData = gson.fromJson(response, ParamBroadcastersStatus.class);
                        StatusInfo statusInfo = listData.getStatusInfo();

                        // On success the list is reordered and a new adapter is bound, which also
                        // resets isEnableClick to the new adapter's starting value.
                        if (statusInfo.getStatusCode() == Const.API_RESULT_BROADCASTER_RECEIVED) {
                            Log.e("inexi", "s1");
                            mListBroadcaster = fillterFavourite_Online_offline(listData.getData());

                            broadcasterAdapter = new BroadcasterAdapter(dashBoardBroadcasterCardClickListner, mListBroadcaster, HomeActivity.this);
                            ahrvBroadcaster.setAdapter(broadcasterAdapter);

                            // Clears the private-call flags again after a fresh list, in addition
                            // to the clear in onResume.
                            resetPrivateCallFlags();

                            li_plzwait.setVisibility(View.GONE);
                            ahsrBroadcaster.setVisibility(View.VISIBLE);
                        } else {
                            Log.e("inexi", "a1");
                            // Any status other than the broadcaster-received code logs the user
                            // out, as long as the activity is not finishing.
                            if (!HomeActivity.this.isFinishing()) {
                                LogoutUser logout = new LogoutUser(HomeActivity.this, HomeActivity.this);
                                logout.logout();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("inexi", "a2");
                    Log.e("inexi", "a2: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Stops the pull-to-refresh spinner after every response, including failures
                    // and parse errors.
                    ahsrBroadcaster.setRefreshing(false);
                }
            }
        }).execute(URL);
    }

    /**
     * Orders the list as online favourites, then other online entries, then offline entries,
     * keeping server order within each group. Example: [A online "1", B offline, C online "0", D
     * online "1"] gives [A, D, C, B]. Online entries need a non-null favourite flag.
     */
    private List<ParamLogin> fillterFavourite_Online_offline(List<ParamLogin> getlist) {
        // A null payload keeps the current list, so the adapter is rebuilt with the previous
        // entries.
        if (getlist == null) {
            return mListBroadcaster;
        }
        List<ParamLogin> onlineDashboardList = new ArrayList<>();//dashboard list

        List<ParamLogin> mList = new ArrayList<>();//list of online broadcasters
        List<ParamLogin> mListOffline = new ArrayList<>();//list of offline list
        List<ParamLogin> mListFav = new ArrayList<>();
        List<ParamLogin> mListNew = new ArrayList<>();


        //split into online and offline lists
        for (int j = 0; j < getlist.size(); j++) {
            if (getlist.get(j).isOnline()) {
                mList.add(getlist.get(j));
            } else {
                mListOffline.add(getlist.get(j));
            }
        }

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIsFavourite().equals("1")) {
                mListFav.add(mList.get(i));
            } else {
                mListNew.add(mList.get(i));
            }
        }
        onlineDashboardList.addAll(mListFav);
        onlineDashboardList.addAll(mListNew);
        onlineDashboardList.addAll(mListOffline);
        return onlineDashboardList;
    }

    /**
     * Both coarse and fine location must be granted for the fused lookup to run.
     */
    private boolean checkPermissionsMine() {
        if (
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        &&
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            return true;
        }
        return false;
    }

    /**
     * Location counts as enabled when either the GPS or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks for high-accuracy fixes every 10 ms at the fastest, only after 10 m of movement,
     * stopping after 10 updates. Each delivered update reloads the list through mLocationCallback.
     */
    private void requestNewLocationData() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10L);
        mLocationRequest.setFastestInterval(10L);
        mLocationRequest.setSmallestDisplacement(10.0F);
        mLocationRequest.setNumUpdates(10);

        // The client is fetched again before requesting updates, and the field is replaced.
        // onPause removes mLocationCallback from this newer client.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }

    /**
     * Returns the last known fix from GPS, then network, then the passive provider, or null when
     * there is no LocationManager or no provider has a fix. Callers run it only after location
     * permission has been checked.
     */
    public Location getLastLocation() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            Location lastKnownLocationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location lastKnownLocationNetwork = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastKnownLocationGPS != null) {
                return lastKnownLocationGPS;
            } else {
                if (lastKnownLocationNetwork != null) {
                    return lastKnownLocationNetwork;
                } else {
                    return mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
            }
        } else {
            return null;
        }
    }


    /**
     * Non-cancellable alert shown when no location provider is on. Its button opens location
     * settings if location is still off, or reruns GetLocation if it has been switched on in the
     * meantime.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your locations settings is set to 'Off'. Please enable location to use this app")
                .setCancelable(false)
                .setPositiveButton("GO TO SETTINGS", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                        if (!isLocationEnabled()) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } else {
                            GetLocation();
                        }
                    }
                });
        alert = builder.create();
        alert.show();
    }

    /**
     * The first request asks the system directly and records that it has asked. Later calls ask
     * again only when the system would show a rationale for both permissions. Otherwise they show
     * a dialog that leads to the app settings screen.
     */
    private void requestPermissions() {
        if (!AppPreferencesKt.getIS_PERMISSION_FIRST_TIME_LOCATION()) {
            AppPreferencesKt.setIS_PERMISSION_FIRST_TIME_LOCATION(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The runtime request exists only from Android M, so older versions skip it. The
                // result is not handled here, and the next resume runs GetLocation again.
                this.requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);

            }
        } else {
            if (
                    ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
                }
            } else {
                // Non-cancellable prompt with one button. It opens app settings while permission
                // is still missing, or reruns GetLocation if permission has since been granted.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("You need to allow location permission to access the MEPL APP. Do you want to give location permission?\n\n" +
                        "आपको MEPL APP तक पहुंचने के लिए स्थान की अनुमति देने की आवश्यकता है। क्या आप स्थान की अनुमति देना चाहते हैं?\n\n" +
                        "તમારે MEPL APP પ્રવેશ કરવા માટે સ્થાનની મંજૂરી આપવાની જરૂર છે. શું તમે સ્થાન પરવાનગી આપવા માંગો છો?")
                        .setCancelable(false)
                        .setPositiveButton("GO TO SETTINGS", new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                if (!checkPermissionsMine()) {
                                    openAppSettings();
                                } else {
                                    GetLocation();
                                }
                                dialog.cancel();
                            }
                        });
                alert = builder.create();

                if (!HomeActivity.this.isFinishing()) {
                    alert.show();
                }
            }
        }
    }

    //This method is for open your app setting screen.
    public void openAppSettings() {
        // Builds a package: URI for this app and opens its system details screen.
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context, not from the activity.
        Uri packageUri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);

        Intent appSettingsIntent = new Intent();
        appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettingsIntent.setData(packageUri);
        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(appSettingsIntent);
    }

    //This method is for get bradcaster color from server
    private void callApiPurchasePlanWiseColor(String Userid, final String Broadcasterid, final int pos) {
        // Asks the server for the caller's plan, colour and remaining time for the tapped
        // broadcaster. An approved broadcaster is refused. Positive remaining seconds open the
        // room. No time but a positive wallet offers a private call. Otherwise a subscription
        // alert is shown. Status 71 and other codes show server messages and re-enable the grid.
        String URL = getString(R.string.api_get_color_user_subscription_privatecall_status);
        paramLogins = mListBroadcaster.get(pos);
        ParamPlanWiseColor paramPlanWiseColor = new ParamPlanWiseColor();
        paramPlanWiseColor.setId(Userid);
        paramPlanWiseColor.setBroadcasterid(Broadcasterid);
        paramPlanWiseColor.setIMEINo(features.getDeviceIMEI());
        paramPlanWiseColor.setVersionNo(features.getAppVersion());
        String postData = gson.toJson(paramPlanWiseColor);
        Log.e(TAG, "Parameter :- " + postData);

        new AsyncRequest(HomeActivity.this, HomeActivity.this, postData, new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                //for remove dialog
                if (dialogMessage != null) {
                    dialogMessage.dismissDialog();
                }

                try {

                    if (new DialogNetwork().isNetworkConnected(HomeActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int where) {
                            if (where == 1) {//dialog visibility gone on try again button click
                                callApiPurchasePlanWiseColor(Userid, Broadcasterid, pos);
                            } else if (where == 4) {

                            } else {//dialog visibility gone on cancel button click
                                if (dialogMessage != null) {
                                    dialogMessage.dismissDialog();
                                }
                            }
                        }
                    }).size() == 0) {

                        ResponsePlanColor data = gson.fromJson(response, ResponsePlanColor.class);
                        double TotalWalletbalance = 0.0;

                        try {
                            // A missing or non-numeric wallet balance leaves 0.0, which leads to
                            // the subscription alert instead of the private-call offer.
                            TotalWalletbalance = Double.parseDouble(data.getData().getTotalWalletBalance());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        StatusInfo statusInfo = data.getStatusInfo();
                        DataPlanColor status = data.getData();
                        if (statusInfo.getStatusCode() == 5) {

                            // A caller approved as a broadcaster cannot join another broadcaster.
                            // The grid and cards are re-enabled and a message is shown.
                            if (status.getIsApprovedByAdmin()) {
                                broadcasterAdapter.isEnableClick = true;
                                ahrvBroadcaster.setEnabled(true);

                                String messsage = getResources().getString(R.string.lbl_broadcaster_cannnot_connect_with_other_broadcaster);
                                dialogMessage = new DialogMessage(HomeActivity.this, true, 1);
                                dialogMessage.showDialog(null, messsage, null, null, null);

                            } else {
                                MeplLiveApp mEplLiveApp = ((MeplLiveApp) getApplicationContext());
                                // Both values are parsed with Double.parseDouble, so a null or
                                // non-numeric value throws into the outer catch, which only
                                // re-enables the grid.
                                mEplLiveApp.RemainingSeconds = Double.parseDouble(status.getTotalRemainingSeconds());

                                mEplLiveApp.RemainingSubscriptionSec = Double.parseDouble(status.getTotalSubscriptionSeconds());
                                Log.e("TAG", "Second:-RemainingSubscriptionSec:- " + mEplLiveApp.RemainingSubscriptionSec);
                                Log.e("TAG", "Second:- " + mEplLiveApp.RemainingSeconds);
                                // Positive remaining seconds, e.g. 120.0, open the room. 0 or less
                                // falls through to the wallet check.
                                if (mEplLiveApp.RemainingSeconds > 0) {
                                    mEplLiveApp.setImInRoomOrCall(true);
                                    // The server's current room id for this broadcaster is used,
                                    // and OpenLiveRoom writes it into the list entry.
                                    Roomid = status.getCurrentRoomId();
                                    if (prefDataLogin != null) {
                                        // The plan colour code is saved on the stored user, and
                                        // sendMessageToChannel later sends it with chat messages.
                                        prefDataLogin.setColorcode(status.getColorCode());
                                    }

                                    if (prefDataLogin != null && prefDataLogin.getId() != null && !prefDataLogin.getId().isEmpty() && prefDataLogin.getId().length() > 0) {
                                        AppPreferencesKt.setPrefUser(prefDataLogin);
                                    }
                                    OpenLiveRoom(pos, Roomid);
                                } else {
                                    // The user ids are kept in fields before the private alert
                                    // opens, and its callbacks capture the method parameters as
                                    // well.
                                    if (TotalWalletbalance > 0) {
                                        broadId = Broadcasterid;
                                        userIds = Userid;

                                        features.showPrivateAlert(HomeActivity.this, new DialogCancelCallback() {
                                            @Override
                                            public void onCancel(final Button BtnVideo, final SweetAlertDialog alertDialogS) {
                                                // A null or empty stored user id, as with guests,
                                                // shows the feature-not-available message instead of
                                                // the validity check.
                                                String saveUserId = AppPreferencesKt.get_USER_ID();
                                                if (saveUserId == null) {
                                                    saveUserId = "";
                                                }
                                                if (saveUserId.isEmpty()) {
                                                    features.showFeatureNotAvailable();
                                                } else {
                                                    callApiCheckPrivateCallValidity1(Userid, Broadcasterid, new PrivateValidityCallback() {

                                                        @Override
                                                        public void invoke(Data data, StatusInfo statusInfo) {
                                                            // The call proceeds only when the permission helper
                                                            // reports that camera and storage permissions are
                                                            // granted. The connected broadcaster id stored here
                                                            // is the entry's getId, not its broadcaster id.
                                                            if (PermissionRequesterKt.checkAndRequestPermissionsReadWriteCamera(HomeActivity.this, HomeActivity.this)) {
                                                                privateRequestDialog = alertDialogS;
                                                                String BroadCasterid = mListBroadcaster.get(pos).getId();
                                                                mEplLiveApp.setConnectedBroadcasterid(BroadCasterid);
                                                                mEplLiveApp.setPrivateValidityData(data);

                                                                alertDialogS.setCancelable(false);
                                                                makePrivateCallRequest(Userid, mListBroadcaster.get(pos).getRoomId(), BtnVideo, alertDialogS, mListBroadcaster.get(pos));
                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onDialogDissmiss(final Button BtnVideo, final SweetAlertDialog alertDialogS) {
                                                // Closing the alert withdraws any pending invitation
                                                // from this user over the RTM channel.
                                                sendMessageThatPrivateRequestRemove(AppPreferencesKt.getPrefUser().getId());
                                            }

                                            @Override
                                            public void onSubscribe(final Button btnVideo, final DialogMessage alertDialog_subAlert, final SweetAlertDialog sweetAlertDialog_generic_alerts) {
                                                // Going to subscriptions re-enables card clicks
                                                // first, then dismisses the subscription alert and
                                                // removes any remaining dialogs through
                                                // features.removeDialog.
                                                broadcasterAdapter.isEnableClick = true;
                                                Intent intent = new Intent(HomeActivity.this, MySubscriptionActivity.class);
                                                intent.putExtra(Enums.INTENT_KEY.Payment_From.toString(), Enums.PAYMENT_FROM.Subscription.toString());
                                                startActivity(intent);

                                                alertDialog_subAlert.dismissDialog();

                                                features.removeDialog(HomeActivity.this);
                                            }
                                        });
                                    } else {
                                        features.showSubscriptionAlert();
                                    }
                                    ahrvBroadcaster.setEnabled(true);
                                }
                            }

                        } else if (statusInfo.getStatusCode() == 71) {
                            // Status 71 shows the server message under the private-call title,
                            // followed on separate lines by two more resource strings.
                            ahrvBroadcaster.setEnabled(true);
                            DialogMessage dialogMessage = new DialogMessage(HomeActivity.this, false, 1);
                            dialogMessage.showDialog(getString(R.string.ttl_private_call),
                                    statusInfo.getMessage() + "\n" + getString(R.string.msg_broadcaster_in_private_call_hindi) + "\n" + getString(R.string.msg_broadcaster_in_private_call_guj),
                                    null, null, null);

                        } else {
                            ahrvBroadcaster.setEnabled(true);
                            DialogMessage dialogMessage = new DialogMessage(HomeActivity.this, false, 1);
                            dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);

                        }
                    }

                } catch (Exception e) {
                    // A parse or network-handling exception leaves no dialog. Only the grid is
                    // re-enabled.
                    ahrvBroadcaster.setEnabled(true);
                    e.printStackTrace();
                }
            }
        }).execute(URL);
    }

    /**
     * Withdraws a pending private-call invitation. It does nothing unless this user has an
     * invitation tracked and a call manager exists. Otherwise it drops the user from both tracking
     * lists and posts a JSON message with MSG_ACTION REMOVE_PRIVATE_REQUEST and the user id to the
     * current RTM channel.
     */
    private void sendMessageThatPrivateRequestRemove(String currentUserId) {

        if (listPrivateInvitationAccount == null || !listPrivateInvitationAccount.contains(currentUserId) || rtmCallManager == null) {
            return;
        }

        RtmMessage message = rtmClient.createMessage();
        Map<String, String> map = new HashMap<>();
        map.put("MSG_ACTION", "REMOVE_PRIVATE_REQUEST");
        map.put("User_ID", currentUserId); // Current USER_ID
        message.setText(new JSONObject(map).toString());
        SendMessageOptions sendMessageOptions = new SendMessageOptions();

        try {
            // The lists are updated before the send, so the user is untracked even if the send
            // fails. Exceptions during removal are swallowed.
            listPrivateInvitationAccount.remove(currentUserId);
            if (listPrivateInvitationUser != null) {
                for (int i = 0; i < listPrivateInvitationUser.size(); i++) {
                    if (listPrivateInvitationUser.get(i).getAccount().equals(currentUserId)) {
                        listPrivateInvitationUser.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        // The send result is ignored in both outcomes.
        rtmChannel.sendMessage(message, sendMessageOptions, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    // Open Broadcaster live room When user click on item.
    private void OpenLiveRoom(int position, String roomId) {
        // Blocks further card clicks while the room opens. forwardToLiveRoom or the offline branch
        // turns clicks back on.
        broadcasterAdapter.isEnableClick = false;
        // The room the plan check reports now, which the list may not know yet.
        mListBroadcaster.get(position).setRoomId(roomId);

        //get broadcaster id when connect to private or public
        String broadID = mListBroadcaster.get(position).getBroadcasterId();
        // The stored user takes the broadcaster id and room id of the chosen entry. It is saved
        // only when it has a non-empty id.
        ParamLogin data = AppPreferencesKt.getPrefUser();
        data.setBroadcasterId(broadID);
        Log.e(TAG, "Paramlogin:- " + data.getBroadcasterId() + "listbroadcaster:- " + mListBroadcaster.get(position).getBroadcasterId());
        data.setRoomId(mListBroadcaster.get(position).getRoomId());//setting roomid from broadcaster side to user side when onclick of particular broadcaster
        Log.e("Roomid", "set from user side-" + data.getRoomId());
        if (data != null && data.getId() != null && !data.getId().isEmpty() && data.getId().length() > 0) {
            AppPreferencesKt.setPrefUser(data);
        }

        if (mListBroadcaster.get(position).isOnline()) {
            // A null room id opens nothing and leaves isEnableClick false.
            if (mListBroadcaster.get(position).getRoomId() != null) {
                broadcasterAdapter.isEnableClick = true;
                String broadCasterid = mListBroadcaster.get(position).getId();
                ((MeplLiveApp) getApplication()).setConnectedBroadcasterid(broadCasterid);
                forwardToLiveRoom(mListBroadcaster.get(position), Constants.CLIENT_ROLE_AUDIENCE, mListBroadcaster.get(position).getImageUrl());
            }
        } else {//broadcast is offline
            broadcasterAdapter.isEnableClick = true;
            features.showMessage(getString(R.string.msg_broadcast_over_group));
            ahrvBroadcaster.setEnabled(true);
        }
    }


    /**
     * Opens LiveChatActivity for a room, as broadcaster (role 1 from the verification path) or as
     * audience (from OpenLiveRoom). If the permission helper returns false, nothing starts.
     * Otherwise the opponent image is set when given, the room start time is recorded and the
     * broadcast icon is re-enabled.
     */
    public void forwardToLiveRoom(ParamLogin VideoListItem, int role, String imageUrl) {
        if (PermissionRequesterKt.checkAndRequestPermissionsReadWriteCamera(HomeActivity.this, HomeActivity.this)) {

            MeplLiveApp mEplLiveApp = ((MeplLiveApp) getApplication());
            if (imageUrl != null) {
                MeplLiveApp.opponentUserImage = imageUrl;
            }

            broadcasterAdapter.isEnableClick = true;

            mEplLiveApp.setRoomStartTime(System.currentTimeMillis());

            Intent intent = new Intent(this, LiveChatActivity.class);
            intent.putExtra("fromHome", true);
            intent.putExtra("fromHomeUid", AppPreferencesKt.getPrefUser().getId());
            intent.putExtra(Const.PASSED_BROADCATER, VideoListItem);
            intent.putExtra("C_Role", role);//for role 1 is broadcaster 2 si user

            // Started for a result with BROADCAST_VIEW_REQUEST_CODE. This activity does not
            // override onActivityResult.
            startActivityForResult(intent, Const.BROADCAST_VIEW_REQUEST_CODE);
            ah_ivBroadcast.setEnabled(true);
        }
    }

    /**
     * Empty implementations of SubscriptionAlertListener.
     */
    @Override
    public void subscriptionAlert() {

    }

    @Override
    public void BlockedUser() {

    }

    /**
     * Checks whether a private call is allowed between a user and a broadcaster, sending empty
     * strings for null ids. Status 76 passes the data and status to the callback. Status 74 shows
     * the low-balance alert. Any other status shows the server message. Only the dialog's action 1
     * retries.
     */
    public void callApiCheckPrivateCallValidity1(String Userid, String Broadcasterid, PrivateValidityCallback callback){
        String URL = getString(R.string.api_check_private_call_validity);

        CheckPrivateCallParams checkPrivateCallParams = new CheckPrivateCallParams();
        String broadcasterIdParam = Broadcasterid != null ? Broadcasterid : "";
        checkPrivateCallParams.setUserId(Userid == null ? "" : Userid);
        checkPrivateCallParams.setBroadcasterId(broadcasterIdParam);
        String postData = gson.toJson(checkPrivateCallParams);

        new AsyncRequest(HomeActivity.this, HomeActivity.this, postData, new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    if (new DialogNetwork().isNetworkConnected(HomeActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int where) {
                            if (where == 1) {//dialog visibility gone on try again button click
                                callApiCheckPrivateCallValidity1(Userid, Broadcasterid, callback);
                            }
                        }
                    }).size() == 0) {
                        CheckPrivateCallValidityResponse checkPrivateCallValidityResponse = gson.fromJson(response, CheckPrivateCallValidityResponse.class);
                        StatusInfo statusInfo = checkPrivateCallValidityResponse.getStatusInfo();
                        Data data = checkPrivateCallValidityResponse.getData();

                        if (statusInfo.getStatusCode() == 76) {

                            callback.invoke(data, statusInfo);

                        } else if (statusInfo.getStatusCode() == 74) {
                            features.showLowForBalanceAlert();
                        } else {
                            DialogMessage dialogMessage = new DialogMessage(HomeActivity.this, false, 1);
                            dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(URL);

    }

    /**
     * Marks the button as processing and disables it so the request is not sent twice, stores the
     * alert, and starts the RTM setup that sends the invitation.
     */
    private void makePrivateCallRequest(String currentUserId, String roomName, Button button, SweetAlertDialog sweetAlertDialog_generic_alerts, ParamLogin paramLogin_broadcater) {

        alertDialogS = sweetAlertDialog_generic_alerts;
        button.setText("Processing...");
        button.invalidate();
        button.setEnabled(false);
        Single.fromCallable(() -> {
                    String userName = AppPreferencesKt.getPrefUser().getFirstName();
                    return Unit.INSTANCE;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        iniRtm(currentUserId, roomName, button, sweetAlertDialog_generic_alerts, paramLogin_broadcater);

    }

    /**
     * Creates an RTM client, logs in with the stored user id and no token, then creates and joins
     * the channel named by roomName. After the join it sets up the call listener, records room
     * history, posts an entry message and sends the private-call invitation. Login and join
     * failures are ignored.
     */
    private void iniRtm(String currentUserId, String roomName, Button button, SweetAlertDialog sweetAlertDialog_generic_alerts, ParamLogin paramLogin_broadcater) {//Initialization of agora rtm sdk

        String RTM_APP_ID = getString(R.string.private_app_id);
        try {
            rtmClient = RtmClient.createInstance(HomeActivity.this, RTM_APP_ID, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                }

                @Override
                public void onMessageReceived(RtmMessage message, String peerId) {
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
                public void onTokenExpired() {
                }


                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
                }
            });
            // Login to RTM
            rtmClient.login(null, AppPreferencesKt.get_USER_ID(), new ResultCallback<Void>() {//login with specific id of user
                @Override
                public void onSuccess(Void responseInfo) {
                    // Join RTM channel

                    String channelName = roomName; //Group Name

                    // The channel is the public room of the chosen broadcaster, taken from the
                    // entry's room id.
                    rtmChannel = rtmClient.createChannel(channelName, new RtmChannelListener() {//create rtm channel


                        @Override
                        public void onMemberCountUpdated(int memberCount) {

                        }

                        @Override
                        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

                        }

                        @Override
                        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {

                        }

                        @Override
                        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

                        }

                        @Override
                        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

                        }

                        @Override
                        public void onMemberJoined(RtmChannelMember member) {

                        }

                        @Override
                        public void onMemberLeft(RtmChannelMember member) {

                        }
                    });
                    // Everything after the join depends on the channel being joined:
                    // sendMessageToChannel and sendInvitation both use rtmChannel and
                    // rtmCallManager.
                    rtmChannel.join(new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void responseInfo) {
                            // The call manager exists only after a successful join, so
                            // sendInvitation cannot run before this point.
                            rtmCallManager = rtmClient.getRtmCallManager();
                            rtmCallManager.setEventListener(new RtmCallEventListener() {
                                @Override
                                public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {

                                }

                                @Override
                                public void onLocalInvitationCanceled(LocalInvitation localInvitation) {

                                }

                                @Override
                                public void onLocalInvitationFailure(LocalInvitation localInvitation, int i) {
                                }

                                @Override
                                public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {

                                    // The invitation content is the JSON that sendRequest placed
                                    // on the invitation, so its type request and invite user are
                                    // the values this screen sent.
                                    String content = localInvitation.getContent();
                                    try {
                                        DataInviteResult result = new Gson().fromJson(content, DataInviteResult.class);
                                        if (result == null) {
                                            return;
                                        }
                                        if (HomeActivity.this.isFinishing()) {
                                            return;
                                        }

                                        //logout from rtm
                                        rtmLogout();

                                        // Type request 1013, marked in the code as a call, closes
                                        // the alert on the UI thread and opens the private call if
                                        // the invite user is present.
                                        if (result.getTypeRequest() == 1013) {//for call
                                            HomeActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (sweetAlertDialog_generic_alerts != null) {
                                                        if (sweetAlertDialog_generic_alerts.isShowing()) {
                                                            sweetAlertDialog_generic_alerts.dismiss();
                                                        }
                                                    }
                                                }
                                            });

                                            DataInviteUser dataInviteUser = result.getDataInviteUser();
                                            if (dataInviteUser != null) {
                                                // Sets the static markers that resetPrivateCallFlags
                                                // clears on the next resume or list load.
                                                MeplLiveApp.isPrivateCallInitiated = true;
                                                MeplLiveApp.privateCallType = dataInviteUser.getPrivateCallJoinType();
                                                MeplLiveApp.send_mPrivateCallType = dataInviteUser.getPrivateCallJoinType();

                                                startWithNewPrivateCall(result.getDataInviteUser(), roomName, paramLogin_broadcater);

                                            }
                                        }


                                    } catch (Exception e) {
                                    }

                                }

                                @Override
                                public void onLocalInvitationRefused(LocalInvitation localInvitation, final String response) {

                                    String content = localInvitation.getContent();
                                    try {

                                        // A refusal logs out of RTM first, then closes the alert
                                        // when the content is of type 1013. Parse errors are
                                        // swallowed.
                                        rtmLogout();

                                        DataInviteResult result = new Gson().fromJson(content, DataInviteResult.class);
                                        if (result != null && result.getTypeRequest() == 1013) {
                                            HomeActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (sweetAlertDialog_generic_alerts != null) {
                                                        if (sweetAlertDialog_generic_alerts.isShowing()) {
                                                            sweetAlertDialog_generic_alerts.dismiss();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onRemoteInvitationReceived(final RemoteInvitation remoteInvitation) {

                                }

                                @Override
                                public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {

                                }

                                @Override
                                public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {

                                }

                                @Override
                                public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {

                                }

                                @Override
                                public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int i) {

                                }
                            });

                            // Records the room start in call history with action "1" and
                            // isStartTime true. The API call runs on the UI thread.
                            HomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // (user_id, broadcaster_id, RoomID, Action, call_id, ConversationTypeId, IsStartTime)
                                    //calling api for call history
                                    callApiUserRoomAndCallHistory(AppPreferencesKt.getPrefUser().getId(),
                                            paramLogin_broadcater.getBroadcasterId(), roomName,
                                            "1", "", "",
                                            true, features.getDeviceIMEI(), null);
                                }
                            });

                            // Display name whitespace is collapsed before the entry text from
                            // msg_user_entry is appended. A null display name throws inside this
                            // callback.
                            String userName = AppPreferencesKt.getPrefUser().getDisplayName();
                            userName = userName.replaceAll("\\s+", " ").trim();
                            String message = userName + " " + getResources().getString(R.string.msg_user_entry);
                            sendMessageToChannel(message, roomName);
                            // Sends the invitation with type 1013 and join type 1166 to the
                            // broadcaster entry's id on this channel.
                            sendRequest(1013, 1166, paramLogin_broadcater.getId(), roomName);
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                        }

                    });
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "rtmClient Exception:" + ex.getMessage());
        }
    }

    /**
     * Leaves the channel and logs the client out on the UI thread. The client is logged out only
     * when a channel exists, and both results are ignored.
     */
    private void rtmLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rtmChannel != null) {
                    rtmChannel.leave(new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {

                        }
                    });
                    if (rtmClient != null) {
                        rtmClient.logout(new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Opens LiveChatActivity as audience on a private channel built from the public room and the
     * accepted account. The broadcaster entry's room id is changed to that channel before it is
     * passed on.
     */
    private void startWithNewPrivateCall(DataInviteUser inviteUserData, String roomName, ParamLogin paramLogin_broadcater) {
        // Example: room "55" and account "77" give the channel "55_PRIVATE_77".
        String privateChannel = roomName + "_PRIVATE_" + inviteUserData.getAccount();
        paramLogin_broadcater.setRoomId(privateChannel);

        MeplLiveApp application = (MeplLiveApp) getApplication();
        application.setRoomStartTime(System.currentTimeMillis());

        Intent intent = new Intent(HomeActivity.this, LiveChatActivity.class);
        intent.putExtra("fromHome", true);
        intent.putExtra("fromHomeUid", AppPreferencesKt.getPrefUser().getId());
        intent.putExtra(Const.PASSED_BROADCATER, paramLogin_broadcater);
        intent.putExtra("C_Role", Constants.CLIENT_ROLE_AUDIENCE);

        intent.putExtra("ecHANEL", privateChannel);
        intent.putExtra("userId", AppPreferencesKt.getPrefUser().getId());
        intent.putExtra("userName", AppPreferencesKt.getPrefUser().getFirstName());
        intent.putExtra("privateCallJoinType", inviteUserData.getPrivateCallJoinType());
        intent.putExtra("isPrivateCall", inviteUserData.isPrivateCall());
        intent.putExtra("broadcasterName", paramLogin_broadcater.getFirstName());
        // "1" marks a favourite, as in the grid's order.
        intent.putExtra("favrite", "1".equals(paramLogin_broadcater.getIsFavourite()));

        intent.putExtra(Enums.INTENT_KEY.BroadCasterList.toString(), paramLogin_broadcater);

        application.setRoomStartTime(System.currentTimeMillis());
        startActivity(intent);
    }

    /**
     * Builds the invitation payload from the stored user and device (account, IMEI, version, name,
     * user type, private flag and join type) and sends it to id on channelName. It also sets the
     * static send markers and tracks the user once in the invitation lists.
     */
    protected void sendRequest(int typinvt, int requesttype, String id, String channelName) {
        MeplLiveApp application = (MeplLiveApp) getApplication();
        MeplLiveApp.isPrivateCallInitiated = true;

        DataInviteResult inviteResult = new DataInviteResult();
        inviteResult.setTypeRequest(typinvt);

        DataInviteUser dataInviteUser = new DataInviteUser();
        dataInviteUser.setAccount(AppPreferencesKt.getPrefUser().getId());
        dataInviteUser.setImeiNumber(features.getDeviceIMEI());
        dataInviteUser.setVersionNo(features.getAppVersion());
        dataInviteUser.setUserName(AppPreferencesKt.getPrefUser().getFirstName());
        dataInviteUser.setPrivateCall(true);

        dataInviteUser.setPrivateCallJoinType(requesttype);
        dataInviteUser.setUserTypeId(String.valueOf(AppPreferencesKt.getPrefUser().getUserTypeId()));
        inviteResult.setDataInviteUser(dataInviteUser);

        DataInviteRequest dataInviteRequest = new DataInviteRequest();
        dataInviteRequest.setUserId(AppPreferencesKt.getPrefUser().getId());
        dataInviteRequest.setTypeInvite(typinvt);
        dataInviteRequest.setImei(features.getDeviceIMEI());
        dataInviteRequest.setPrivateCallJoinType(requesttype);
        dataInviteRequest.setPrivateCall(true);

        MeplLiveApp.send_mPrivateCallType = requesttype;
        MeplLiveApp.send_isPrivateCallInitiated = true;

        dataInviteRequest.setVersion(features.getAppVersion());
        inviteResult.setDataInviteRequest(dataInviteRequest);
        inviteResult.setCallId(id);

        String mMessage = new Gson().toJson(inviteResult);
        sendInvitation(mMessage, id, channelName);
        // Only type 1016 sets PrivateCallConnect to true. The 1013 sent from iniRtm sets it to
        // false.
        if (typinvt == 1016) {//set private call before to true and false
            application.PrivateCallConnect = true;
        } else {
            application.PrivateCallConnect = false;
        }

        //prevent duplicate entry in case of private session
        if (!listPrivateInvitationAccount.contains(AppPreferencesKt.getPrefUser().getId())) {
            listPrivateInvitationAccount.add(AppPreferencesKt.getPrefUser().getId());
            listPrivateInvitationUser.add(dataInviteUser);
        }
    }

    /**
     * Creates an invitation for the callee id carrying the JSON and channel, and sends it through
     * the call manager. The send result is ignored, and the outcome arrives through the call event
     * listener set in iniRtm.
     */
    private void sendInvitation(String mMessage, String id, String channelName) {
        LocalInvitation localInvitation = rtmCallManager.createLocalInvitation(id);
        localInvitation.setContent(mMessage);
        localInvitation.setChannelId(channelName);
        rtmCallManager.sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Serialises a chat message with the sender id, device, user type, version, colour code and
     * channel into JSON and posts it to rtmChannel on the UI thread. The message type depends on
     * whether the sender owns the channel.
     */
    public void sendMessageToChannel(String message, String channelName) {
        DataChat dataChat = new DataChat();

        if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
            dataChat.setUserId(AppPreferencesKt.getPrefUser().getGuestId());
        } else {
            dataChat.setUserId(AppPreferencesKt.getPrefUser().getId());
        }
        dataChat.setImeino(features.getDeviceIMEI());
        dataChat.setUserTypeId(String.valueOf(AppPreferencesKt.getPrefUser().getUserTypeId()));
        dataChat.setVersionNo(features.getAppVersion());

        //a private call channel is named <broadcaster_id>_PRIVATE_<user_id>
        String[] separated = channelName.split("_PRIVATE_");
        // Examples with user id "77": channel "77" gives TypeBroadcaster. Channel "55_PRIVATE_77"
        // splits to "55", which does not match, so it gives TypeDefault. A plain channel "55"
        // gives TypeDefault, or TypeGuest for a guest.
        if (channelName.equalsIgnoreCase(AppPreferencesKt.getPrefUser().getId())) {
            dataChat.setType("TypeBroadcaster");
        } else if (separated.length > 1) {
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                if (AppPreferencesKt.getPrefUser().getGuestId().equalsIgnoreCase(separated[0])) {
                    dataChat.setType("TypeBroadcaster");
                } else {
                    dataChat.setType("TypeDefault");
                }
            } else {
                if (AppPreferencesKt.getPrefUser().getId().equalsIgnoreCase(separated[0])) {
                    dataChat.setType("TypeBroadcaster");
                } else {
                    dataChat.setType("TypeDefault");
                }
            }
        } else {
            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                dataChat.setType("TypeGuest");
            } else {
                dataChat.setType("TypeDefault");
            }
        }
        dataChat.setMessage(message);

        // Entry and exit notices get an empty first name.
        if (message.contains(getString(R.string.msg_user_entry)) || message.contains(getString(R.string.msg_user_exit))) {
            dataChat.setFirstName("");
        }

        dataChat.setColorcode(AppPreferencesKt.getPrefUser().getColorcode());
        dataChat.setChannelName(channelName);

        String mMessage = new Gson().toJson(dataChat);
        RtmMessage brodcastMessage = rtmClient.createMessage();
        brodcastMessage.setText(mMessage);

        // The send is posted to the UI thread. The outcome is only logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rtmChannel.sendMessage(brodcastMessage, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        Log.e(TAG, "send chat msg rtmChannel sendChannelMessage: " + brodcastMessage.getText());
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        Log.e(TAG, "send chat msg rtmChannel sendChannelMessage onFailure errorInfo:  " + errorInfo.getErrorDescription());
                        Log.e(TAG, "send chat msg rtmChannel sendChannelMessage onFailure errorInfo:  " + errorInfo.getErrorCode());
                    }
                });
            }
        });
    }

    /**
     * Posts a room or call history record. The user type is "1" for guest sessions or ids
     * containing "Guest", otherwise "2", and only the digits of the user id are sent. The listener
     * runs on the history success status, and other statuses show the server message.
     */
    private void callApiUserRoomAndCallHistory(String userId, String broadcasterId, final String roomId,
                                               final String action, final String callId,
                                               String conversationTypeId, final boolean isStartTime, String imeino, final UserCallAndRoomHistoryListener callAndRoomHistoryListener) {

        //tag 1 is for guest user and tag 2 is for registered user
        boolean isGuestLogin = AppPreferencesKt.getPREF_USER_GUEST_LOGIN();
        String tag = "1";
        // Example: "Guest_12" gives tag "1" and user id "12". A registered "34" gives tag "2" and
        // "34".
        if (isGuestLogin || userId.contains("Guest")) {
            tag = "1";
        } else {
            tag = "2";
        }


        String URL = getResources().getString(R.string.api_user_room_call_history);
        ParamUserRoomCallHistory roomCallHistory = new ParamUserRoomCallHistory();
        roomCallHistory.setBroadcasterId(broadcasterId);
        userId = userId.replaceAll("[^0-9]", "");
        roomCallHistory.setUserId(userId);
        roomCallHistory.setRoomId(roomId);
        Log.e("Roomid", "api call send param Line no 2428-" + roomId);
        roomCallHistory.setActionType(action);
        roomCallHistory.setCallId(callId);
        roomCallHistory.setConversationTypeId(conversationTypeId);
        roomCallHistory.setIsStartTime(isStartTime);
        roomCallHistory.setUserTypeId(tag);
        roomCallHistory.setiMEINo(imeino);

        String versionNo = features.getAppVersion();
        if (features.isValidString(versionNo)) {
            roomCallHistory.setVersionNo(versionNo);
        } else {
            roomCallHistory.setVersionNo("");
        }

        // The flow type is fixed at 2 and the private call duration at 0 for every record sent
        // from this screen.
        roomCallHistory.setFlowType(2);

        roomCallHistory.setPrivateCallDuration(0L);

        String data = gson.toJson(roomCallHistory);
        Log.e(TAG, "xxxx:params: " + data);

        new AsyncRequest(HomeActivity.this, HomeActivity.this, data, new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    Log.e(TAG, "xxxx:Response: " + response);

                    // Called with false and a null callback, so network errors show no retry
                    // dialog and the record is skipped.
                    if (new DialogNetwork().isNetworkConnected(HomeActivity.this, false, response, null).size() == 0) {

                        ResponseUserRoomCallHistory responseUserRoomCallHistory = gson.fromJson(response, ResponseUserRoomCallHistory.class);
                        StatusInfo statusInfo = responseUserRoomCallHistory.getStatusInfo();

                        if (statusInfo.getStatusCode() == Const.API_USER_HISTORY_SUCCESS) {
                            if (callAndRoomHistoryListener != null) {
                                callAndRoomHistoryListener.userHistory();
                            }
                        } else {
                            if (!isFinishing()) {
                                DialogMessage dialogMessage = new DialogMessage(HomeActivity.this, false, DialogMessage.ERROR_TYPE);
                                dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(URL);
    }

    /**
     * After each resume, clears the private time lapse and checks the validity data saved by the
     * last private call. Dialog type 1 shows the call summary when MeplLiveApp allows it. Type 2
     * shows the low-balance alert. Each is posted with a one-second delay and clears the show flag
     * first, so it appears once.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        MeplLiveApp application = (MeplLiveApp) getApplicationContext();
        application.setPrivateTimeLapse(0L);
        Data data = application.getPrivateValidityData();

        // The validity data is read from MeplLiveApp on every resume, so it must be non-null
        // whenever this screen resumes.
        if (data.getShowDialog()) {
            switch (data.getDialogType()) {
                case 1: // private call summary
                    if (MeplLiveApp.needToShowPrivateCallSummery) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ((MeplLiveApp) getApplication()).getPrivateValidityData().setShowDialog(false);
                                showCustomDialog(data.calculateDuration(), data.calculateCost(), data.currentBalance());
                            }
                        }, 1000);
                    }
                    break;
                case 2: // low balance
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Timber.i("onResume() Handler::run() %s", data);
                            Timber.i("onResume() Handler::run() Data.DialogTypeLowBalance");
                            ((MeplLiveApp) getApplication()).getPrivateValidityData().setShowDialog(false);
                            features.showLowForBalanceAlert();
                        }
                    }, 1000);

                    break;
            }
        }
    }

    /**
     * Shows the call summary in a custom dialog. For example, "3", "45.00" and "120.50" are shown
     * as "3 Minutes", "Rs. 45.00" cost and "Rs. 120.50" balance. OK closes the dialog and reloads
     * the list with the stored coordinates.
     */
    private void showCustomDialog(String callDurationVal, String totalCostVal, String walletBalVal) {
        // Inflate the custom layout
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_call_summary, viewGroup, false);

        // Initialize views
        GradientTextView tvCallDuration = dialogView.findViewById(R.id.tv_call_duration);
        GradientTextView tvWalletBalance = dialogView.findViewById(R.id.tv_wallet_balance);
        GradientTextView tvTotalCost = dialogView.findViewById(R.id.tv_total_cost);
        Button btnOK = dialogView.findViewById(R.id.btn_OK);

        // Set data
        tvCallDuration.setText(callDurationVal + " Minutes");
        tvWalletBalance.setText("Rs. " + walletBalVal);
        tvTotalCost.setText("Rs. " + totalCostVal);

        // Build and show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Set button click listener
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
                // The reload reuses the latitude and longitude from the last fix instead of
                // looking up the location again.
                callApiBroadcaster(false, true);
            }
        });
    }
    /**
     * Callback run after a successful history record. The only call in this screen passes null, so
     * nothing is notified.
     */
    interface UserCallAndRoomHistoryListener {
        void userHistory();
    }


}
