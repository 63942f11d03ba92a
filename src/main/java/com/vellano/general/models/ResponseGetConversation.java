/*
 * Gson target holding one conversation's Messages; no Paging is read here.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseGetConversation {
    @SerializedName("Messages")
    public List<Message> Messages = null;
}
