/*
 * Gson target whose singular Relationship key holds one Relationships object.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class ResponseGetRelationships {
    @SerializedName("Relationship")
    public Relationships Relationship = null;

}
