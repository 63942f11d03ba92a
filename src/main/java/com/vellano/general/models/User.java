/*
 * Carries one member's data as Gson parses it from the server's JSON into private fields. There
 * are getters for every field, and setters only for the username, the profile choices, the age
 * range and ShowDistance. Fields missing from the JSON stay null, and each getter returns the
 * stored string unchanged, so callers compare and parse values themselves. The home list reads the
 * username, gender, photo, online flag and age-and-location line. It uses a freshly constructed
 * instance, with all fields null, as its loading row.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a member: profile, search and match criteria, photo and settings, as the server names them. Every value is a string, flags included ("True"/"False").
 */
public class User {

    /**
     * Null or empty marks a row the home adapter skips when binding; setUsername can change the
     * value after parsing.
     */
    @SerializedName("Username")
    private String Username;

    @SerializedName("Email")
    private String Email;

    /**
     * The server sends this back as a timestamp string: a birth date typed as 03/07/1990 is read
     * back as 1990-03-07T00:00:00.
     */
    @SerializedName("Birthday")
    private String Birthday;

    /**
     * Kept as text; nothing here converts it to a number.
     */
    @SerializedName("Age")
    private String Age;

    @SerializedName("AboutMe")
    private String AboutMe;

    /**
     * The home adapter lower-cases this value and picks the male placeholder only for "male".
     */
    @SerializedName("GenderName")
    private String GenderName;

    @SerializedName("CountryName")
    private String CountryName;

    @SerializedName("SexualityName")
    private String SexualityName;

    @SerializedName("LookingForName")
    private String LookingForName;

    @SerializedName("RelationshipName")
    private String RelationshipName;

    @SerializedName("OccupationName")
    private String OccupationName;

    @SerializedName("EthnicityName")
    private String EthnicityName;

    @SerializedName("BodyTypeName")
    private String BodyTypeName;

    @SerializedName("HoroscopeName")
    private String HoroscopeName;

    @SerializedName("DrinkName")
    private String DrinkName;

    @SerializedName("SmokeName")
    private String SmokeName;

    @SerializedName("ChildrenName")
    private String ChildrenName;

    /**
     * The lower and upper bounds of the age range, both kept as text with no numeric check here.
     */
    @SerializedName("MinimumAge")
    private String MinimumAge;

    @SerializedName("MaximumAge")
    private String MaximumAge;

    /**
     * This and Visible are flag strings rather than booleans.
     */
    @SerializedName("ShowDistance")
    private String ShowDistance;

    @SerializedName("Visible")
    private String Visible;

    /**
     * Coordinates arrive as text, unlike the doubles GpsTracker reports, so they must be parsed
     * before any arithmetic.
     */
    @SerializedName("Latitude")
    private String Latitude;

    @SerializedName("Longitude")
    private String Longitude;

    /**
     * Passed to Glide as the model for the 80 by 80 thumbnail on the home list.
     */
    @SerializedName("ImageName")
    private String ImageName;

    @SerializedName("LargeImageName")
    private String LargeImageName;

    @SerializedName("MyPhotoLargeImageName")
    private String MyPhotoLargeImageName;

    @SerializedName("PhotoIsApproved")
    private String PhotoIsApproved;

    /**
     * The home adapter compares this with "true" regardless of case to show or hide the online
     * badge.
     */
    @SerializedName("UserOnline")
    private String UserOnline;

    @SerializedName("LastActivityDate")
    private String LastActivityDate;

    /**
     * Already combined by the server; the home row shows it unchanged.
     */
    @SerializedName("AgePlusLocation")
    private String AgePlusLocation;

    /**
     * This and the next three fields are per-member mail and notification switches, each a flag
     * string.
     */
    @SerializedName("NotificationGeneral")
    private String NotificationGeneral;

    @SerializedName("NotificationNewMessage")
    private String NotificationNewMessage;

    @SerializedName("NotificationDailyMatches")
    private String NotificationDailyMatches;

    @SerializedName("Newsletter")
    private String Newsletter;

    /**
     * Promotion state; the two HowLongRemaining fields below are text as sent, not durations
     * computed here.
     */
    @SerializedName("PromoteProfile")
    private String PromoteProfile;

    @SerializedName("IsProfileStillPromoted")
    private String IsProfileStillPromoted;

    @SerializedName("StillWaitingForPromotionToExpire")
    private String StillWaitingForPromotionToExpire;

    @SerializedName("HowLongRemainingUntilPromotionEnds")
    private String HowLongRemainingUntilPromotionEnds;

    @SerializedName("HowLongRemainingUntilUserCanPromoteAgain")
    private String HowLongRemainingUntilUserCanPromoteAgain;

    /**
     * Needed by addLoadingFooter, which appends an instance with every field null.
     */
    public User() {
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    public String getEmail() {
        return Email;
    }

    public String getBirthday() {
        return Birthday;
    }

    public String getAge() {
        return Age;
    }

    public String getAboutMe() {
        return AboutMe;
    }

    public String getGenderName() {
        return GenderName;
    }

    public void setGenderName(String genderName) {
        this.GenderName = genderName;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        this.CountryName = countryName;
    }

    public String getSexualityName() {
        return SexualityName;
    }

    public void setSexualityName(String sexualityName) {
        this.SexualityName = sexualityName;
    }

    public String getLookingForName() {
        return LookingForName;
    }

    public void setLookingForName(String lookingForName) {
        this.LookingForName = lookingForName;
    }

    public String getRelationshipName() {
        return RelationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.RelationshipName = relationshipName;
    }

    public String getOccupationName() {
        return OccupationName;
    }

    public void setOccupationName(String occupationName) {
        this.OccupationName = occupationName;
    }

    public String getEthnicityName() {
        return EthnicityName;
    }

    public void setEthnicityName(String ethnicityName) {
        this.EthnicityName = ethnicityName;
    }

    public String getBodyTypeName() {
        return BodyTypeName;
    }

    public void setBodyTypeName(String bodyTypeName) {
        this.BodyTypeName = bodyTypeName;
    }

    public String getHoroscopeName() {
        return HoroscopeName;
    }

    public void setHoroscopeName(String horoscopeName) {
        this.HoroscopeName = horoscopeName;
    }

    public String getDrinkName() {
        return DrinkName;
    }

    public void setDrinkName(String drinkName) {
        this.DrinkName = drinkName;
    }

    public String getSmokeName() {
        return SmokeName;
    }

    public void setSmokeName(String smokeName) {
        this.SmokeName = smokeName;
    }

    public String getChildrenName() {
        return ChildrenName;
    }

    public void setChildrenName(String childrenName) {
        this.ChildrenName = childrenName;
    }

    public String getMinimumAge() {
        return MinimumAge;
    }

    public void setMinimumAge(String minimumAge) {
        this.MinimumAge = minimumAge;
    }

    public String getMaximumAge() {
        return MaximumAge;
    }

    public void setMaximumAge(String maximumAge) {
        this.MaximumAge = maximumAge;
    }

    public String getShowDistance() {
        return ShowDistance;
    }

    public void setShowDistance(String showDistance) {
        this.ShowDistance = showDistance;
    }

    public String getVisible() {
        return Visible;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getImageName() {
        return ImageName;
    }

    public String getLargeImageName() {
        return LargeImageName;
    }

    public String getMyPhotoLargeImageName() {
        return MyPhotoLargeImageName;
    }

    public String getPhotoIsApproved() {
        return PhotoIsApproved;
    }

    public String getUserOnline() {
        return UserOnline;
    }

    public String getLastActivityDate() {
        return LastActivityDate;
    }

    public String getAgePlusLocation() {
        return AgePlusLocation;
    }

    public String getNotificationGeneral() {
        return NotificationGeneral;
    }

    public String getNotificationNewMessage() {
        return NotificationNewMessage;
    }

    public String getNotificationDailyMatches() {
        return NotificationDailyMatches;
    }

    public String getNewsletter() {
        return Newsletter;
    }

    public String getPromoteProfile() {
        return PromoteProfile;
    }

    public String getIsProfileStillPromoted() {
        return IsProfileStillPromoted;
    }

    public String getStillWaitingForPromotionToExpire() {
        return StillWaitingForPromotionToExpire;
    }

    public String getHowLongRemainingUntilPromotionEnds() {
        return HowLongRemainingUntilPromotionEnds;
    }

    public String getHowLongRemainingUntilUserCanPromoteAgain() {
        return HowLongRemainingUntilUserCanPromoteAgain;
    }
}
