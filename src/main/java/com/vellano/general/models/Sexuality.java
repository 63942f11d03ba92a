/*
 * Holds one sexuality option, an Id and a Name, which Gson reads from the Id and Name keys; both
 * stay as text.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Sexuality {
    @SerializedName("Id")
    private String Id;

    @SerializedName("Name")
    private String Name;

    public Sexuality(String id, String name) {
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
