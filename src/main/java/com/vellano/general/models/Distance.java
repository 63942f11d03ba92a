/*
 * Pairs a string Id with a FriendlyDistanceName, both mapped by Gson to JSON keys of the same
 * names. The only constructor takes both values, id first, and the setters change either one
 * afterwards.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Distance {

    @SerializedName("Id")
    private String Id;

    @SerializedName("FriendlyDistanceName")
    private String FriendlyDistanceName;


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getFriendlyDistanceName() {
        return FriendlyDistanceName;
    }

    public void setFriendlyDistanceName(String friendlyDistanceName) {
        this.FriendlyDistanceName = friendlyDistanceName;
    }

    public Distance(String id, String friendlyDistanceName) {

        Id = id;
        FriendlyDistanceName = friendlyDistanceName;
    }
}
