package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one profile view: the member who viewed, their photo and online state, and when.
 */
public class Who {

    @SerializedName("OtherUsername")
    private String OtherUsername;

    @SerializedName("OtherUsernameGender")
    private String OtherUsernameGender;

    @SerializedName("MediumImageName")
    private String MediumImageName;

    @SerializedName("UserOnline")
    private String UserOnline;

    @SerializedName("DateViewed")
    private String DateViewed;

    public Who() {
    }

    public String getOtherUsername() {
        return OtherUsername;
    }

    public void setOtherUsername(String otherUsername) {
        this.OtherUsername = otherUsername;
    }

    public String getOtherUsernameGender() {
        return OtherUsernameGender;
    }

    public void setOtherUsernameGender(String otherUsernameGender) {
        this.OtherUsernameGender = otherUsernameGender;
    }

    public String getMediumImageName() {
        return MediumImageName;
    }

    public void setMediumImageName(String mediumImageName) {
        this.MediumImageName = mediumImageName;
    }

    public String getUserOnline() {
        return UserOnline;
    }

    public void setUserOnline(String userOnline) {
        this.UserOnline = userOnline;
    }

    public String getDateViewed() {
        return DateViewed;
    }

    public void setDateViewed(String dateViewed) {
        this.DateViewed = dateViewed;
    }
}
