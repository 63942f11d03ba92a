/*
 * Gson target reading HowLongRemaining as text; its format comes from the server.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class ResponseUpdateSettings {

    @SerializedName("HowLongRemaining")
    public String HowLongRemaining= null;

}
