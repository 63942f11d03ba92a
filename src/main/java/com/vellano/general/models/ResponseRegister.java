/*
 * Holds the registration reply, which Gson reads as just a Token string under the Token key.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class ResponseRegister {

    @SerializedName("Token")
    private String Token;

    public ResponseRegister(String token) {
        this.Token = token;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

}
