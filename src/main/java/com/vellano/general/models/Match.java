/*
 * Describes another member as Gson maps them to and from JSON: a numeric UserId plus a username,
 * gender, image name, online state and last-online time, all kept as strings. The empty
 * constructor allows an instance with every field at its default. The full constructor takes the
 * six values in field order.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Match {

    /**
     * UserId is the only int here, so a JSON object without this key leaves it at 0 rather than
     * null.
     */
    @SerializedName("UserId")
    private int UserId;

    @SerializedName("OtherUsername")
    private String OtherUsername;

    @SerializedName("OtherUsernameGender")
    private String OtherUsernameGender;

    @SerializedName("MediumImageName")
    private String MediumImageName;

    /**
     * The online state is text rather than a boolean, so any check on it is a string comparison.
     */
    @SerializedName("UserOnline")
    private String UserOnline;

    @SerializedName("LastOnline")
    private String LastOnline;

    /**
     * Leaves every string null and UserId at 0.
     */
    public Match() {
    }

    public Match(int userId, String otherUsername, String otherUsernameGender, String mediumImageName,
                 String userOnline, String lastOnline) {

        UserId = userId;
        OtherUsername = otherUsername;
        OtherUsernameGender = otherUsernameGender;
        MediumImageName = mediumImageName;
        UserOnline = userOnline;
        LastOnline = lastOnline;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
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

    public String getLastOnline() {
        return LastOnline;
    }

    public void setLastOnline(String lastOnline) {
        this.LastOnline = lastOnline;
    }
}
