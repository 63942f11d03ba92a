/*
 * Holds a user's status summary as Gson maps it to and from JSON. It has two integer counters, for
 * new messages and new gifts, and several text flags covering primary image upload, premium
 * details, match criteria, horoscope selection and email verification. Each field is sent under a
 * JSON key equal to its name. It can be built empty and filled by Gson or setters, or built in one
 * call with the eight values in field order.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName("Username")
    private String Username;

    /**
     * The counters are ints, so a missing key leaves them at 0, while the text flags stay null.
     */
    @SerializedName("NumberOfNewMessages")
    private int NumberOfNewMessages;

    /**
     * These flags are strings rather than booleans, so any reading of them is a string comparison.
     * Several are phrased as negatives, such as HaveNotFilledInPremiumDetails.
     */
    @SerializedName("HasAPrimaryImageBeenUploaded")
    private String HasAPrimaryImageBeenUploaded;

    @SerializedName("HaveNotFilledInPremiumDetails")
    private String HaveNotFilledInPremiumDetails;

    @SerializedName("NumberOfNewGifts")
    private int NumberOfNewGifts;

    @SerializedName("HaveNotFilledInMatchCriteria")
    private String HaveNotFilledInMatchCriteria;

    @SerializedName("HaveNotSelectedHoroscope")
    private String HaveNotSelectedHoroscope;

    @SerializedName("EmailVerified")
    private String EmailVerified;

    /**
     * Leaves the counters at 0 and every string null.
     */
    public Notification() {
    }

    /**
     * Arguments mix strings and ints in field order. The two int positions, messages second and
     * gifts fifth, will not accept a string, but swapping two string flags compiles silently.
     */
    public Notification(String username, int numberOfNewMessages, String hasAPrimaryImageBeenUploaded,
                        String haveNotFilledInPremiumDetails, int numberOfNewGifts,
                        String haveNotFilledInMatchCriteria, String haveNotSelectedHoroscope,
                        String emailVerified) {

        Username = username;
        NumberOfNewMessages = numberOfNewMessages;
        HasAPrimaryImageBeenUploaded = hasAPrimaryImageBeenUploaded;
        HaveNotFilledInPremiumDetails = haveNotFilledInPremiumDetails;
        NumberOfNewGifts = numberOfNewGifts;
        HaveNotFilledInMatchCriteria = haveNotFilledInMatchCriteria;
        HaveNotSelectedHoroscope = haveNotSelectedHoroscope;
        EmailVerified = emailVerified;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    public int getNumberOfNewMessages() {
        return NumberOfNewMessages;
    }

    public void setNumberOfNewMessages(int numberOfNewMessages) {
        this.NumberOfNewMessages = numberOfNewMessages;
    }

    public String getHasAPrimaryImageBeenUploaded() {
        return HasAPrimaryImageBeenUploaded;
    }

    public void setHasAPrimaryImageBeenUploaded(String hasAPrimaryImageBeenUploaded) {
        this.HasAPrimaryImageBeenUploaded = hasAPrimaryImageBeenUploaded;
    }

    public String getHaveNotFilledInPremiumDetails() {
        return HaveNotFilledInPremiumDetails;
    }

    public void setHaveNotFilledInPremiumDetails(String haveNotFilledInPremiumDetails) {
        this.HaveNotFilledInPremiumDetails = haveNotFilledInPremiumDetails;
    }

    public int getNumberOfNewGifts() {
        return NumberOfNewGifts;
    }

    public void setNumberOfNewGifts(int numberOfNewGifts) {
        this.NumberOfNewGifts = numberOfNewGifts;
    }

    public String getHaveNotFilledInMatchCriteria() {
        return HaveNotFilledInMatchCriteria;
    }

    public void setHaveNotFilledInMatchCriteria(String haveNotFilledInMatchCriteria) {
        this.HaveNotFilledInMatchCriteria = haveNotFilledInMatchCriteria;
    }

    public String getHaveNotSelectedHoroscope() {
        return HaveNotSelectedHoroscope;
    }

    public void setHaveNotSelectedHoroscope(String haveNotSelectedHoroscope) {
        this.HaveNotSelectedHoroscope = haveNotSelectedHoroscope;
    }

    public String getEmailVerified() {
        return EmailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.EmailVerified = emailVerified;
    }
}
