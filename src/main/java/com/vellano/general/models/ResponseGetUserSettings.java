/*
 * Same shape as ResponseGetUserProfile: one User read from the User key.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class ResponseGetUserSettings {
    @SerializedName("User")
    public User User = null;


}
