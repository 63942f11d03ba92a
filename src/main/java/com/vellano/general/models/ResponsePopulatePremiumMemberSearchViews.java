/*
 * Gson target for the fuller set of search option lists. It reads the same Genders, Countries and
 * Sexualities keys as the non-premium reply, plus seven more lists from LookingFor to Distances,
 * each left null when its key is absent.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponsePopulatePremiumMemberSearchViews {
    @SerializedName("Genders")
    public List<Gender> Genders = null;
    @SerializedName("Countries")
    public List<Country> Countries = null;
    @SerializedName("Sexualities")
    public List<Sexuality> Sexualities = null;
    @SerializedName("LookingFor")
    public List<LookingFor> LookingFor = null;
    /**
     * Each entry here is a Relationship, an Id and Name option, not the Relationships state
     * object.
     */
    @SerializedName("Relationships")
    public List<Relationship> Relationships = null;
    @SerializedName("Occupations")
    public List<Occupation> Occupations = null;
    @SerializedName("Ethnicities")
    public List<Ethnicity> Ethnicities = null;
    @SerializedName("BodyTypes")
    public List<BodyType> BodyTypes = null;
    @SerializedName("Horoscopes")
    public List<Horoscope> Horoscopes = null;
    @SerializedName("Distances")
    public List<Distance> Distances = null;

}
