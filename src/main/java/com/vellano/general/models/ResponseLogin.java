/*
 * Holds the login reply that Gson reads: the session Token, the user's email and two Boolean
 * flags, each exposed through a plain getter and setter.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class ResponseLogin {
    @SerializedName("Token")
    private String Token;

    /**
     * Premium and Verified are Boolean wrappers, so a missing key leaves them null. Unboxing
     * either into a primitive boolean then throws a NullPointerException.
     */
    @SerializedName("Premium")
    private Boolean Premium;

    @SerializedName("UserEmail")
    private String UserEmail;

    @SerializedName("Verified")
    private Boolean Verified;

    public ResponseLogin(String token, Boolean premium, String userEmail, Boolean verified) {
        this.Token = token;
        this.Premium = premium;
        this.UserEmail = userEmail;
        this.Verified = verified;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public Boolean getPremium() {
        return Premium;
    }

    public void setPremium(Boolean premium) {
        Premium = premium;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public Boolean getVerified() {
        return Verified;
    }

    public void setVerified(Boolean verified) {
        Verified = verified;
    }
}
