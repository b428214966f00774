/*
 * Request body of the broadcaster registration. It is filled only through setters and turned into
 * JSON by Gson under the @SerializedName keys. Profile text, the availability window, call terms,
 * the address and a list of languages all go in one object.
 */
package com.live.mepl.models.BroadcasterRegister;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParamBroadRegi {
    /**
     * An int, so an unset id is still sent as 0. Unset String fields stay null, and Gson leaves
     * nulls out of the JSON by default.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("middleName")
    @Expose
    private String middleName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("emailAddress")
    @Expose
    private String emailAddress;
    @SerializedName("birthDate")
    @Expose
    private String birthDate;
    /**
     * Gender is sent as a String id, not as an int.
     */
    @SerializedName("genderId")
    @Expose
    private String genderId;
    @SerializedName("tagLine")
    @Expose
    private String tagLine;
    @SerializedName("specialTalent")
    @Expose
    private String specialTalent;
    @SerializedName("aboutMe")
    @Expose
    private String aboutMe;
    @SerializedName("broadcasterReason")
    @Expose
    private String broadcasterReason;
    /**
     * Start and end times, call duration and call price are all sent as Strings, so the caller
     * formats them; nothing is checked here.
     */
    @SerializedName("availableStartTime")
    @Expose
    private String availableStartTime;
    @SerializedName("availableEndTime")
    @Expose
    private String availableEndTime;
    @SerializedName("callDuration")
    @Expose
    private String callDuration;
    @SerializedName("callPrice")
    @Expose
    private String callPrice;
    @SerializedName("address")
    @Expose
    private ParamAddrBroadRegi address;
    /**
     * Gson writes the annotation's string as the key. Renaming the field changes nothing in the
     * JSON, while editing the annotation changes the key.
     */
    @SerializedName("brodcaterLanguage")
    @Expose
    private List<ParamLangBroadRegi> brodcaterLanguage;

    public void setId(int id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public void setSpecialTalent(String specialTalent) {
        this.specialTalent = specialTalent;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setBroadcasterReason(String broadcasterReason) {
        this.broadcasterReason = broadcasterReason;
    }

    public void setAvailableStartTime(String availableStartTime) {
        this.availableStartTime = availableStartTime;
    }

    public void setAvailableEndTime(String availableEndTime) {
        this.availableEndTime = availableEndTime;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public void setCallPrice(String callPrice) {
        this.callPrice = callPrice;
    }

    public void setAddress(ParamAddrBroadRegi address) {
        this.address = address;
    }

    /**
     * The list is kept by reference, so entries added to it before serialization are sent as well.
     */
    public void setBrodcaterLanguage(List<ParamLangBroadRegi> brodcaterLanguage) {
        this.brodcaterLanguage = brodcaterLanguage;
    }
}
