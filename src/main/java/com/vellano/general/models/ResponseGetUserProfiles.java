/*
 * Gson target for a page of user profiles: a Users list plus Paging.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseGetUserProfiles {
    @SerializedName("Users")
    public List<User> Users = null;
    @SerializedName("Paging")
    public Paging Paging = null;

}
