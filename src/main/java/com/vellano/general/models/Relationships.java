/*
 * Carries the relationship state between the logged-in user and a viewed profile, which Gson fills
 * from JSON keys that match the field names exactly. Every value, including the distance and all
 * the flags, is kept as a String. Callers therefore compare or parse text rather than read
 * booleans or numbers. The getters and setters only read and write the fields.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Relationships {
    @SerializedName("CurrentLoggedInUsername")
    private String CurrentLoggedInUsername;


    @SerializedName("UsernameViewing")
    private String UsernameViewing;

    /**
     * IsUserBlocked and the other flag fields hold text, not booleans. A missing JSON key leaves
     * the field null, so calling equals on the field itself would throw, while comparing from a
     * literal would not.
     */
    @SerializedName("IsUserBlocked")
    private String IsUserBlocked;

    @SerializedName("IsUserFriends")
    private String IsUserFriends;

    /**
     * Kept apart from IsUserBlocked and filled from its own key, so the two blocking states can
     * differ.
     */
    @SerializedName("HaveBeenBlockedByTheProfileTheyAreViewing")
    private String HaveBeenBlockedByTheProfileTheyAreViewing;

    /**
     * The distance is text, so any arithmetic needs parsing first, and its format is whatever the
     * server sends.
     */
    @SerializedName("DistanceBetweenTwoUsers")
    private String DistanceBetweenTwoUsers;

    @SerializedName("CurrentLoggedInUserIsVerified")
    private String CurrentLoggedInUserIsVerified;

    /**
     * The second parameter is stored as UsernameViewing, so callers pass the
     * viewed user's name in that position.
     */
    public Relationships(String currentLoggedInUsername, String usernameViewing, String isUserBlocked, String isUserFriends, String haveBeenBlockedByTheProfileTheyAreViewing, String distanceBetweenTwoUsers, String currentLoggedInUserIsVerified) {
        this.CurrentLoggedInUsername = currentLoggedInUsername;
        this.UsernameViewing = usernameViewing;
        this.IsUserBlocked = isUserBlocked;
        this.IsUserFriends = isUserFriends;
        this.HaveBeenBlockedByTheProfileTheyAreViewing = haveBeenBlockedByTheProfileTheyAreViewing;
        this.DistanceBetweenTwoUsers = distanceBetweenTwoUsers;
        this.CurrentLoggedInUserIsVerified = currentLoggedInUserIsVerified;
    }

    public String getCurrentLoggedInUsername() {
        return CurrentLoggedInUsername;
    }

    public void setCurrentLoggedInUsername(String currentLoggedInUsername) {
        CurrentLoggedInUsername = currentLoggedInUsername;
    }

    public String getUsernameViewing() {
        return UsernameViewing;
    }

    public void setUsernameViewing(String usernameViewing) {
        this.UsernameViewing = usernameViewing;
    }

    public String getIsUserBlocked() {
        return IsUserBlocked;
    }

    public void setIsUserBlocked(String isUserBlocked) {
        IsUserBlocked = isUserBlocked;
    }

    public String getIsUserFriends() {
        return IsUserFriends;
    }

    public void setIsUserFriends(String isUserFriends) {
        IsUserFriends = isUserFriends;
    }

    public String getHaveBeenBlockedByTheProfileTheyAreViewing() {
        return HaveBeenBlockedByTheProfileTheyAreViewing;
    }

    public void setHaveBeenBlockedByTheProfileTheyAreViewing(String haveBeenBlockedByTheProfileTheyAreViewing) {
        HaveBeenBlockedByTheProfileTheyAreViewing = haveBeenBlockedByTheProfileTheyAreViewing;
    }

    public String getDistanceBetweenTwoUsers() {
        return DistanceBetweenTwoUsers;
    }

    public void setDistanceBetweenTwoUsers(String distanceBetweenTwoUsers) {
        DistanceBetweenTwoUsers = distanceBetweenTwoUsers;
    }

    public String getCurrentLoggedInUserIsVerified() {
        return CurrentLoggedInUserIsVerified;
    }

    public void setCurrentLoggedInUserIsVerified(String currentLoggedInUserIsVerified) {
        CurrentLoggedInUserIsVerified = currentLoggedInUserIsVerified;
    }
}
