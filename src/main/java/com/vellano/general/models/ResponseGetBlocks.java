/*
 * Gson target for a block-list reply: a page of Users plus its Paging details.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseGetBlocks {
    @SerializedName("Users")
    public List<User> Users = null;

    @SerializedName("Paging")
    public Paging Paging = null;
}
