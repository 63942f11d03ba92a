/*
 * Gson target whose Notifications key holds a single Notification object, not a list.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class ResponseGetMembersHomeNotification {
    @SerializedName("Notifications")
    public Notification Notifications = null;

}
