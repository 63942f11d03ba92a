/*
 * Holds one relationship option, an Id paired with a Name, which Gson fills from the "Id" and
 * "Name" keys; both values stay as strings.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Relationship {
    @SerializedName("Id")
    private String Id;

    @SerializedName("Name")
    private String Name;

    public Relationship(String id, String name) {
        this.Id = id;
        this.Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
