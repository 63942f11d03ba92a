/*
 * Gson target that reads a single User from the User key.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class ResponseGetUserProfile {
    @SerializedName("User")
    public User User = null;

}
