/*
 * Carries one user's or broadcaster's record in both directions: Gson fills it from the login
 * response and from each entry of the broadcaster-status list, and the app sets device and profile
 * fields on it before sending. It implements Serializable, as does its DataLoginAddress field.
 * Getters return fields as stored, with two exceptions: getDisplayName falls back to firstName,
 * and calculateCallDurationCost builds a price label from callPrice and callDuration.
 */
package com.live.mepl.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.live.mepl.models.BroadcasterRegister.DataLangBroadRegi;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class ParamLogin implements Serializable {
    /**
     * id and guestId are separate keys; each stays null when its key is absent.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("guestId")
    @Expose
    private String guestId;
    @SerializedName("appId")
    @Expose
    private String appId;
    @SerializedName("loginToken")
    @Expose
    private String loginToken;
    /**
     * userTypeId is an int here, unlike the String userTypeId that ParamBroadcasterList and
     * DataChat send; a missing key reads as 0.
     */
    @SerializedName("userTypeId")
    @Expose
    private int userTypeId;
    @SerializedName("registrationTypeId")
    @Expose
    private String registrationTypeId;
    @SerializedName("facebookId")
    @Expose
    private String facebookId;
    @SerializedName("googleId")
    @Expose
    private String googleId;
    @SerializedName("emailAddress")
    @Expose
    private String emailAddress;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("birthDate")
    @Expose
    private String birthDate;
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("genderId")
    @Expose
    private String genderId;
    @SerializedName("genderName")
    @Expose
    private String genderName;
    @SerializedName("address")
    @Expose
    private DataLoginAddress address;
    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;
    /**
     * The JSON key imeiNo maps to field mIMEINo, which is reached through getmIMEINo and
     * setmIMEINo.
     */
    @SerializedName("imeiNo")
    @Expose
    private String mIMEINo;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    /**
     * The JSON key osVersion maps to field OSversion.
     */
    @SerializedName("osVersion")
    @Expose
    private String OSversion;
    @SerializedName("mobileModelName")
    @Expose
    private String mobileModelName;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    /**
     * remainingMinutes and totalRemainingSeconds are primitive longs, so absent keys read as 0,
     * which cannot be told apart from nothing remaining.
     */
    @SerializedName("remainingMinutes")
    @Expose
    private long remainingMinutes;
    /**
     * Unlike the other flags, isExpired is a Boolean wrapper and is null when the key is missing;
     * unboxing getIsExpired() without a null check throws NullPointerException.
     */
    @SerializedName("isExpired")
    @Expose
    private Boolean isExpired;
    @SerializedName("broadcasterId")
    @Expose
    private String broadcasterId;
    @SerializedName("activeBroadcasterId")
    @Expose
    private String activeBroadcasterId;
    @SerializedName("roomId")
    @Expose
    private String roomId;
    /**
     * isOnline, isApprovedByAdmin and blockByBroadcaster are primitives, so absent keys read as
     * false.
     */
    @SerializedName("isOnline")
    @Expose
    private boolean isOnline;
    @SerializedName("isApprovedByAdmin")
    @Expose
    private boolean isApprovedByAdmin;
    @SerializedName("blockByBroadcaster")
    @Expose
    private boolean blockByBroadcaster;
    @SerializedName("totalRemainingSeconds")
    @Expose
    private long totalRemainingSeconds;
    /**
     * isFavourite is carried as a String here, while ParamBroadcastFavoruite sends a boolean under
     * the same key name.
     */
    @SerializedName("isFavourite")
    @Expose
    private String isFavourite;
    /**
     * The JSON key colorCode maps to field colorcode.
     */
    @SerializedName("colorCode")
    @Expose
    private String colorcode;
    @SerializedName("tagLine")
    @Expose
    private String tagLine;
    @SerializedName("broadcasterReason")
    @Expose
    private String broadcasterReason;
    @SerializedName("specialTalent")
    @Expose
    private String specialTalent;
    @SerializedName("aboutMe")
    @Expose
    private String aboutMe;
    /**
     * Availability start and end times are kept as plain Strings; nothing here parses or orders
     * them.
     */
    @SerializedName("availableStartTime")
    @Expose
    private String availableStartTime;
    @SerializedName("availableEndTime")
    @Expose
    private String availableEndTime;
    /**
     * calculateCallDurationCost treats callDuration as a count of seconds and callPrice as the
     * price for that whole duration, not a per-unit rate.
     */
    @SerializedName("callDuration")
    @Expose
    private long callDuration;
    @SerializedName("callPrice")
    @Expose
    private double callPrice;
    /**
     * The key is spelled brodcaterLanguage in both the JSON and the field; it is null, not an
     * empty list, when absent.
     */
    @SerializedName("brodcaterLanguage")
    @Expose
    private List<DataLangBroadRegi> brodcaterLanguage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getAppId() {
        return appId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public String getRegistrationTypeId() {
        return registrationTypeId;
    }

    public void setRegistrationTypeId(String registrationTypeId) {
        this.registrationTypeId = registrationTypeId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Returns firstName only when displayName is null; an empty displayName is returned as is, and
     * if both are null the result is null.
     */
    public String getDisplayName() {
        return displayName != null ? displayName : firstName;
    }

    /**
     * profileImage is written here, while getImageUrl reads the separate imageUrl key.
     */
    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getAge() {
        return age;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getGenderName() {
        return genderName;
    }

    public DataLoginAddress getAddress() {
        return address;
    }

    public void setAddress(DataLoginAddress address) {
        this.address = address;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getmIMEINo() {
        return mIMEINo;
    }

    public void setmIMEINo(String mIMEINo) {
        this.mIMEINo = mIMEINo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOSversion(String OSversion) {
        this.OSversion = OSversion;
    }

    public void setMobileModelName(String mobileModelName) {
        this.mobileModelName = mobileModelName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public long getRemainingMinutes() {
        return remainingMinutes;
    }

    public Boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(Boolean isExpired) {
        this.isExpired = isExpired;
    }

    public String getBroadcasterId() {
        return broadcasterId;
    }

    public void setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

    public String getActiveBroadcasterId() {
        return activeBroadcasterId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isApprovedByAdmin() {
        return isApprovedByAdmin;
    }

    public boolean getBlockByBroadcaster() {
        return blockByBroadcaster;
    }

    public long getTotalRemainingSeconds() {
        return totalRemainingSeconds;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getColorcode() {
        return colorcode;
    }

    public void setColorcode(String colorcode) {
        this.colorcode = colorcode;
    }

    public String getTagLine() {
        return tagLine;
    }

    public String getBroadcasterReason() {
        return broadcasterReason;
    }

    public String getSpecialTalent() {
        return specialTalent;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getAvailableStartTime() {
        return availableStartTime;
    }

    public String getAvailableEndTime() {
        return availableEndTime;
    }

    public long getCallDuration() {
        return callDuration;
    }

    public double getCallPrice() {
        return callPrice;
    }

    public List<DataLangBroadRegi> getBrodcaterLanguage() {
        return brodcaterLanguage;
    }

    /**
     * The broadcaster's rate as shown on the profile: callPrice for callDuration seconds, the
     * duration in its largest whole unit, e.g. "Rs. 50.00 / 10 Minutes".
     */
    public String calculateCallDurationCost() {
        // Starts from the raw seconds with unit Second, which stays when the duration is 0,
        // negative, or not a whole number of minutes; for example, 90 gives "90 Seconds".
        long count = callDuration;
        String unit = "Second";
        // Hours are tested before minutes so that 7200 gives "2 Hours" rather than "120 Minutes".
        // The > 0 guard keeps 0, which divides evenly by everything, as seconds, and keeps
        // negatives such as -3600, whose Java remainder is also 0.
        if (callDuration > 0 && callDuration % 3600 == 0) {
            count = callDuration / 3600;
            unit = "Hour";
        } else if (callDuration > 0 && callDuration % 60 == 0) {
            // For example, with 600 the remainder by 3600 is 600, not 0, but 600 % 60 is 0, so
            // count is 10 and the unit is Minute.
            count = callDuration / 60;
            unit = "Minute";
        }
        // DecimalFormat("0.00") always shows two decimals, rounds HALF_EVEN by default, and uses
        // the default locale's decimal separator. An "s" is added for every count except 1, so
        // callPrice 12.5 with callDuration 3600 gives "Rs. 12.50 / 1 Hour", and 0 gives "0
        // Seconds".
        return "Rs. " + new DecimalFormat("0.00").format(callPrice) + " / " + count + " " + unit + (count == 1 ? "" : "s");
    }
}
