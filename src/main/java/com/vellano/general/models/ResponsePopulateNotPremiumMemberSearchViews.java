/*
 * Gson target for three search option lists, Genders, Countries and Sexualities; an absent key
 * leaves its list null.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponsePopulateNotPremiumMemberSearchViews {
    @SerializedName("Genders")
    public List<Gender> Genders = null;
    @SerializedName("Countries")
    public List<Country> Countries = null;
    @SerializedName("Sexualities")
    public List<Sexuality> Sexualities = null;
}
