/*
 * Holds one entry of a who-viewed-me list as Gson parses it: the viewer's username and gender, a
 * medium photo name, an online flag and the date of the view, all as strings. Gson fills the
 * private fields, and the class offers only getters.
 */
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

    public String getOtherUsernameGender() {
        return OtherUsernameGender;
    }

    public String getMediumImageName() {
        return MediumImageName;
    }

    public String getUserOnline() {
        return UserOnline;
    }

    public String getDateViewed() {
        return DateViewed;
    }
}
