/*
 * Holds a set of URL strings that Gson reads from a JSON configuration object, with a plain getter
 * and setter for each. Gson fills the fields by reflection through the @SerializedName keys, so
 * the setters are needed only when code builds or changes an instance by hand. Any key missing
 * from the JSON leaves its field null. Nothing here checks or parses the strings as URLs.
 */
package com.live.mepl.models.configuration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataConfiguration {

        @SerializedName("poojasUrl")
        @Expose
        private String poojasUrl;

        @SerializedName("appUserUrl")
        @Expose
        private String appUserUrl;
        @SerializedName("broadcasterUrl")
        @Expose
        private String broadcasterUrl;
        @SerializedName("aboutUrl")
        @Expose
        private String aboutUrl;
        @SerializedName("contactUsUrl")
        @Expose
        private String contactUsUrl;
        @SerializedName("termsAndConditionsUrl")
        @Expose
        private String termsAndConditionsUrl;
        /**
         * The JSON key is privacyPolicy, while the field and its accessors use privacypolicy. The
         * annotation decides the match, not the field name.
         */
        @SerializedName("privacyPolicy")
        @Expose
        private String privacypolicy;

    /**
     * Unlike the other keys in this class, faq has no Url suffix in the JSON.
     */
    @SerializedName("faq")
    @Expose
    private String faq;

    @SerializedName("whatCanIAskUrl")
    @Expose
    private String whatCanIAskUrl;


    @SerializedName("powerfulUrl")
    @Expose
    private String powerfulUrl;

    public String getPrivacypolicy() {
        return privacypolicy;
    }

    public void setPrivacypolicy(String privacypolicy) {
        this.privacypolicy = privacypolicy;
    }

    public String getAppUserUrl() {
        return appUserUrl;
    }

    public void setAppUserUrl(String appUserUrl) {
        this.appUserUrl = appUserUrl;
    }

    public String getBroadcasterUrl() {
        return broadcasterUrl;
    }

    public void setBroadcasterUrl(String broadcasterUrl) {
        this.broadcasterUrl = broadcasterUrl;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    public String getContactUsUrl() {
        return contactUsUrl;
    }

    public void setContactUsUrl(String contactUsUrl) {
        this.contactUsUrl = contactUsUrl;
    }


    public String getPoojasUrl() {
        return poojasUrl;
    }

    public void setPoojasUrl(String poojasUrl) {
        this.poojasUrl = poojasUrl;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public String getWhatCanIAskUrl() {
        return whatCanIAskUrl;
    }

    public void setWhatCanIAskUrl(String whatCanIAskUrl) {
        this.whatCanIAskUrl = whatCanIAskUrl;
    }

    public String getPowerfulUrl() {
        return powerfulUrl;
    }

    public void setPowerfulUrl(String powerfulUrl) {
        this.powerfulUrl = powerfulUrl;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }
}
