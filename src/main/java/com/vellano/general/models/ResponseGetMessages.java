/*
 * Gson target for a page of Messages; unlike the conversation reply, it also reads Paging.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseGetMessages {
    @SerializedName("Messages")
    public List<Message> Messages = null;

    @SerializedName("Paging")
    public Paging Paging = null;

}
