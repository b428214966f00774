/*
 * Central table of shared values for the app: Android permission names, request codes, preference
 * file names, HTTP header names, server result codes, dialog actions, date patterns, notification
 * channel data and time spans. Nothing here computes anything; every field is static and read
 * straight from Const. Most fields are final, but a handful of static fields stay writable, so
 * they act as process-wide state that any class can change and every other class then sees.
 * Numeric codes are plain ints, so callers compare by value and nothing ties a code to the request
 * it belongs to.
 */
package com.live.mepl.utils.core;

import android.Manifest;

import io.agora.rtc.video.BeautyOptions;

import java.util.concurrent.TimeUnit;

/**
 * Holds only static fields; reading any of them loads the class and builds DEFAULT_BEAUTY_OPTIONS
 * once.
 */
public class Const {

    public static final String PARAM_USER_FILE = "files";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String SELECT_FILE = "Select File";
    public static final String SELECT_PICTURE = "Select Picture";
    public static final String MIME_ALL = "*/*";

    /**
     * These permission strings come from android.Manifest, so they always match the platform's own
     * permission names.
     */
    public static final String PERM_STORAGE_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERM_STORAGE_READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Request-style codes in this class (10001, 101, 202, 5001, 5002) are all different, so
     * comparing a returned code against one cannot match another.
     */
    public static final int PERM_STORAGE_ID = 10001;
    public static final String PERM_CAMERA = Manifest.permission.CAMERA;
    public static final int REQUET_SELECT_IMAGE=101;
    public static final String REPLACE_USERID_IMAGE ="UserID";
    public static final String IMAGE_REPLACE ="UserID";


    public static final String PREF_TYPE_USER = "prefUser";
    public static final String PREF_TYPE_SETTINGS = "prefSettings";
    public static final String PREF_REFERRAL = "prefReferral";
    public static final String PREF_REWARD = "reward";
    public static final String PREF_TYPE_EXCEPTION = "prefException";
    public static final String PREF_TYPE_PERMISSION = "prefPermission";
    public static final String PREF_TYPE_CONFIGURATION = "prefConfiguration";


    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS =202;

    public static final String PREM_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERM_COARS_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERM_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERM_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String HEADER_AUTH_KEY = "Authorization-key";
    public static final String HEADER_USER_ID = "User-ID";
    public static final String HEADER_FRAGMENT_CONTEXT = "baseContext";

    public static final String IMAGE_POST_PREFIX = "MeplLive_";


    public static final String IS_PERMISSION_FIRST_TIME = "IS_PERMISSION_FIRST_TIME";
    public static final String IS_PERMISSION_FIRST_TIME_LOCATION = "IS_PERMISSION_FIRST_TIME_LOCATION";

        //COMMON
    public static final int INVALID_ID = Integer.MIN_VALUE + 1;
    public static final int CALLBACK_SETTINGS = 1;

    /**
     * Absolute path ending in a slash, so a file name can be appended directly.
     */
    public final static String FILE_EXCEPTION_PATH = "/mnt/sdcard/MeplLive/";

    /**
     * These strings equal getName() of the matching java.net exception classes, so a string
     * compare against an exception's class name tells the three network failures apart.
     */
    public static final String ERROR_NO_CONNECTION_2 = "java.net.UnknownHostException";
    public static final String DOWNLOAD_RESULT_FAILURE = "Failure";
    public static final String ERROR_NO_TIME_OUT = "java.net.SocketTimeoutException";
    public static final String ERROR_NO_CONNECTION = "java.net.ConnectException";
    /**
     * String form of success, unlike the int API_RESULT_SUCCESS; the two cannot be compared with
     * each other directly.
     */
    public static final String COMMOSN_SUCESS = "1";

    /**
     * User kinds as strings "1"/"2"; USER_TYPE_USER and USER_TYPE_BROADCAST below use ints 2/3
     * instead, so the two sets are not interchangeable.
     */
    public static final String REGISTERED_USER = "2";
    public static final String GUEST_USER = "1";



    //API Response
    public static final int API_RESULT_SUCCESS = 1;
    public static final int API_RESULT_LOGIN_SUCCESS = 7;
    public static final int API_RESULT_REGISTRATION_REQUIRED = 8;
    public static final int API_RESULT_NOT_REGISTERED = 9;
    public static final int API_RESULT_BROADCASTER_RECEIVED = 5;
    public static final int API_PARAM_USER = 2;
    public static final int API_RESULT_REGISTRATION_CPMPLETED = 13;
    public static final int API_RESULT_IMAGE_UPLOAD_SUCCESS = 17;

    public static final int API_RESULT_PROFILE_CPMPLETED = 16;
    public static final int API_RESULT_REGISTRATION_IMEEI_COMPLETED = 21;
    public static final int API_RESULT_REGISTRATION_IMEEI_REGISTERED = 22;
    public static final int API_RESULT_BROADCAST_FAVOURITED = 23;
    public static final int API_RESULT_BROADCAST_UN_FAVOURITED = 24;
    public static final int API_RESULT_PURCHASE_INSUFFICIENT_BALANCE = 32;
    public static final int API_RESULT_PURCHASE_PLAN_SUCCESS = 33;

    public static final int API_RESULT_BROADCASTER_NOT = 42;
    public static final int API_RESULT_BROADCASTER_REGISTRATION = 46;
    public static final int API_RESULT_BROADCASTER_STATUS_SUCCESS = 47;
    public static final int API_RESULT_GIFT_RECEIVED = 41;
    public static final int API_RESULT_INSUFFICIENT_BALANCE = 43;
    public static final int API_RESULT_BLOCK_USER = 53;
    //contact-us api
    public static final int API_RESULT_FEEDBACK_SUCCESS = 50;
    public static final int API_RESULT_SETTINGS_SUCCESS = 52;
    public static final int API_RESULT_NOTIFICATION_SUCCESS = 51;    //NotificationAPI
    public static final int API_RESULT_CHECK_GUEST_LOGIN_SUCCESS = 55;
    public static final int API_RESULT_BLOCK_IMEI =66 ;
    //AdService native API
    public static final int API_ADSERVICE_SUCCESS = 82;




    public static final int API_BROADCASTER_HISTORY_SUCCESS = 64;
    public static final int API_NOTIFICATION_LIST_SUCCESS = 63;



    /**
     * Shares value 5 with API_RESULT_BROADCASTER_RECEIVED; a switch cannot list both as separate
     * case labels, and a code of 5 alone does not say which one is meant.
     */
    public static final int API_PLANWISE_COLOR_USER_SUCCESS = 5;
    public static final int API_PRIVATE_CALL_VALIDITY_LOW_BALANCE = 74;
    public static final int API_PLANWISE_COLOR_PRIVATE_CALL_STATUS = 71;
    public static final int API_INVALID_BROADCASTER = 29;
    public static final int API_INVALID_TOKEN=75;
    public static final int API_PRIVATE_CALL_VALIDITY_OK=76;
    public  static final int API_USER_HISTORY_SUCCESS=65;

    /**
     * API_REWARD_ADDED_SUCCESS and API_REWARD_INVALID_PARAM both hold 70, and
     * API_REWARD_INVALID_USER holds 53 like API_RESULT_BLOCK_USER, so these pairs cannot be told
     * apart by value.
     */
    public static final int API_REWARD_ADDED_SUCCESS = 70;
    public static final int API_REWARD_INVALID_PARAM = 70;
    public static final int API_REWARD_INVALID_USER = 53;
    /**
     * 9999 sits far outside the other result codes, so it cannot overlap any of them.
     */
    public static final int API_OLD_VERSION = 9999;


    //Dialog Action
    public static final int DIALOG_ACTION_POSITIVE = 1;
    public static final int DIALOG_ACTION_NEGATIVE = 2;
    public static final int DIALOG_ACTION_NUTRAL = 3;
    public static final int DIALOG_ACTION_DISMISS = 4;
    public static final int DIALOG_ACTION_REWARD_VIDEO = 5;
    public static final String ACTION_KEY_CROLE = "C_Role";
    public static final String LOGIN_ID_FACEBOOK = "1";
    public static final String LOGIN_ID_GOOGLE = "2";
    public static final String LOGIN_ID_MOBILE = "3";
    public static final String LOGIN_ID_EMAIL = "4";
    /**
     * Email sub-codes reuse "1" and "2", the same values as LOGIN_ID_FACEBOOK and LOGIN_ID_GOOGLE,
     * so compare them only against values from the email step.
     */
    public static final String LOGIN_ID_EMAIL_LOGIN = "1";
    public static final String LOGIN_ID_EMAIL_VERIFY = "2";

    public static final int WALLETDebit = 4;
    public static final int NO_DP_TYPE = 3;

    /**
     * WALLET and NO_DP_TYPE both hold 3; a check on the value 3 alone matches either.
     */
    public static final int WALLET = 3;
    public static final int GIFT = 2;
    public static final int SUBSCRIPTION = 1;
    /**
     * 2000 equals 2 * SECONDS below.
     */
    public static final int SPLASH_TIME = 2000;

    public static final String PASS_LOGIN_DATA = "passLoginData";
    public static final String PASS_PAYMENT_HISTORY_DATA = "passHistoryData";
    public static final String PASS_PAYMENT_GIFT_DATA = "passGiftData";
    public static final String PASS_PAYMENT_WALLET_DATA = "passWalletData";
    /**
     * These four are private and read only by DEFAULT_BEAUTY_OPTIONS.
     */
    private static final int BEAUTY_EFFECT_DEFAULT_CONTRAST = 2;
    private static final float BEAUTY_EFFECT_DEFAULT_LIGHTNESS = 1.0f;
    private static final float BEAUTY_EFFECT_DEFAULT_SMOOTHNESS = 0.5f;
    private static final float BEAUTY_EFFECT_DEFAULT_REDNESS = 0.5f;

    //NOTIFICATION
    public static final String MahaGroupId = "MahaGroupId";
    //Notification CATEGORY
    public static final String NotificationCatRoomEntryName = "Room Entry";
    /**
     * Each category has an id, a group id and a display name; keep the three in step when adding a
     * category.
     */
    public static final String NotificationCatRoomEntryId = "com.intuit.sdp.room_entry";

    public static final String NotificationCatRoomEntryGroupId = "com.intuit.sdp.group.room_entry";
    public static final String NotificationCatRoomExitId = "com.intuit.sdp.room_exit";
    public static final String NotificationCatRoomExitGroupId = "com.intuit.sdp.group.room_exit";
    public static final String NotificationCatRoomExitName = "Room Exit";
    public static final String NotificationCatBroadcaterOnlineId = "com.intuit.sdp.broadcaster_online";
    public static final String NotificationCatBroadcaterOnlineGroupId = "com.intuit.sdp.group.broadcaster_online";
    public static final String NotificationCatBroadcaterOnlineName = "Broadcaster Online";
    public static final String NotificationCatRewardName = "Reward Won";
    public static final String NotificationCatRewardId = "com.intuit.sdp.reward_won";
    public static final String NotificationCatRewardGroupId = "com.intuit.sdp.group.reward_won";
    public static final String NOTIFICATION_CHANNEL_NAME = "General";
    public static final String NOTIFICATION_CHANNEL_ID = "com.intuit.sdp.misc";
    public static final String NOTIFICATION_CHANNEL_GROUP_ID = "com.intuit.sdp.group.misc";

    public static final int MAX_BROADCSTERS = 6;
    /**
     * Patterns use SimpleDateFormat letters: 'T' is a quoted literal, HH is the 0-23 hour and hh
     * the 1-12 hour.
     */
    public static final String yyyy_MM_dd = "yyyy-MM-dd";
    /**
     * Uses hh with no "a" marker, so 01:00 and 13:00 both format as "01:00".
     */
    public static final String FORMATTER_TIME = "hh:mm";
    public static final String FORMATTER_DATE_TIME = "yyyy-MM-dd'T'HH:mm";
    public static final String FORMATTER_DATE_12_HOUR_TIME = "yyyy-MM-dd'T'hh:mm a";
    public static final String yyyy_MM_dd_T_HH_mm_ss = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String REPLACE_PAYMENT_USERID = "@UserId";
    public static final String REPLACE_PAYMENT_Price = "@Price";
    public static final String MMM_dd_yyyy = "MMM dd, yyyy";
    public static final String MMM_dd_yyyy_hh_mm_a = "MMM dd, yyyy hh:mm a";
    public static final String PASS_PAYMENT_SUBSCRIPTION_DATA = "passSubscriptionData";
    public static final String DEFAULT_WALLET = "0";
    /**
     * PUBLIC_CALL and USER_CALL both hold "2", PRIVATE_CALL and USER_ROOM both hold "1".
     */
    public static final String PUBLIC_CALL = "2";
    public static final String PRIVATE_CALL = "1";
    public static final String USER_CALL = "2";
    public static final String USER_ROOM = "1";
    public static final String PREFERENCE_BROADCAST_KEY = "BroadCastReceiver";
    public static final String PREF_BROAD_KEY = "broad_key";
    public static final String BROAD_ONLINE_STATUS = "onlineStatus";
    public static final String BROAD_OTP_RESEND = "otResend";
    public static final String BROAD_PRIVATE_CALL_TIMER = "privateCallTimer";
    public static final String BROAD_GUEST_USER = "guestUser";
    public static final String BROAD_GUEST_USER_EXPIRED = "guestUserExpired";
    public static final int USER_TYPE_USER = 2;
    public static final int USER_TYPE_BROADCAST = 3;


    public static final String PASS_TOOLBAR_TITLE = "passTitle";


    public static final int NUMBER_OF_PRODUCT_PER_PAGE = 5;
    /**
     * Millisecond spans kept as int; 25 * DAY is 2,160,000,000, past Integer.MAX_VALUE
     * (2,147,483,647), so multiply in long for spans that large.
     */
    public static final int DAY = 86400000; //Millis
    public static final int HOURS = 3600000; //Millis
    public static final int MINUTES = 60000; //Millis
    public static final int SECONDS = 1000; //Millis

    public final static int PASS_PAYMENT_SUCCESS = 5001;
    public final static int BROADCAST_VIEW_REQUEST_CODE = 5002;

    /**
     * Ends in "=", so a value can be appended directly after it.
     */
    public static final String LeaveRoom =  "leaveRoom=";
        /**
         * These three are writable statics; a change made by one class is seen by every class that
         * reads them later.
         */
        public static String CONVERSATION_TYPE = "";
    public static String DEFAULT_ID = "0";
    public static String ACTIVE_BROADCAST_ID = "0";


    /**
     * One instance, built when Const is first loaded and shared by every reader. The fifth
     * argument reuses the smoothness default, so changing BEAUTY_EFFECT_DEFAULT_SMOOTHNESS changes
     * two arguments.
     */
    public static final BeautyOptions DEFAULT_BEAUTY_OPTIONS = new BeautyOptions(
            BEAUTY_EFFECT_DEFAULT_CONTRAST,
            BEAUTY_EFFECT_DEFAULT_LIGHTNESS,
            BEAUTY_EFFECT_DEFAULT_SMOOTHNESS,
            BEAUTY_EFFECT_DEFAULT_REDNESS,
            BEAUTY_EFFECT_DEFAULT_SMOOTHNESS
    );

    /**
     * Writable global flag, false until some code sets it.
     */
    public static boolean isGender=false;
    /**
     * toMillis(0) yields 0, and the value is in milliseconds, not seconds.
     */
    public static final long PRIVATE_CALL_BUFFER_SECONDS=TimeUnit.SECONDS.toMillis(0);
    public static String PASSED_BROADCATER = "PASSED_BROADCATER";
    /**
     * Boolean selectors: true stands for start time, false for end time.
     */
    public static final boolean END_TIME = false;
    public static final boolean START_TIME = true;
    /**
     * 20 minutes in milliseconds: 20 * 60 * 1000 = 1,200,000, held as long.
     */
    public static final long PRIVATE_CALL_TIMER = TimeUnit.MINUTES.toMillis(20);
    /**
     * 1000, the same value as SECONDS.
     */
    public static final int BUTTON_DISABLE = 1000;

    /**
     * Writable rather than final, so code can change it at run time; other readers see the new
     * value from then on.
     */
    public static int PAYMENT_GATEWAY_TIME_OUT = 5000;
    public static  boolean IS_REFRESH =false ;

    /**
     * Writable static holding a tag string; reassigning it changes the tag seen by every later
     * reader.
     */
    public static  String TAG_ONEMIN_WORKER_OUTPUT = "TAG_ONEMIN_WORKER_OUTPUT";
}
