/*
 * Gson target for recent views: the RecentViews key fills the Whos list, alongside Paging.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseGetRecentViews {
    @SerializedName("RecentViews")
    public List<Who> Whos = null;

    @SerializedName("Paging")
    public Paging Paging = null;

}
