/*
 * Gson target for a matches reply, read as a Matches list plus its Paging block.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseGetMatches {
    @SerializedName("Matches")
    public List<Match> Matches = null;

    @SerializedName("Paging")
    public Paging Paging = null;
}
