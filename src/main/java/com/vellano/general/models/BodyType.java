/*
 * Pairs an Id and a Name, both strings, which Gson reads from and writes to the JSON keys "Id" and
 * "Name"; the constructor sets both.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class BodyType {

    @SerializedName("Id")
    private String Id;

    @SerializedName("Name")
    private String Name;

    public BodyType(String id, String name) {

        Id = id;
        Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
