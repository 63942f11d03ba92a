/*
 * Holds a member search's criteria as Strings and maps each one to a JSON key through Gson, so
 * Gson can write the object out as JSON. An instance is either built empty and filled through
 * setters, or built in one step through the fifteen-argument constructor. The getters and setters
 * only read and write the fields, with no checks.
 */
package com.vellano.general.models;

import com.google.gson.annotations.SerializedName;

public class Search {
    @SerializedName("GenderId")
    private String GenderId;
    /**
     * Ages are Strings, so nothing here enforces a numeric range or an order between MinimumAge
     * and MaximumAge. For example, 40 as the minimum and 18 as the maximum would be kept as given.
     */
    @SerializedName("MinimumAge")
    private String MinimumAge;
    @SerializedName("MaximumAge")
    private String MaximumAge;
    @SerializedName("SexualityId")
    private String SexualityId;
    @SerializedName("CountryId")
    private String CountryId;
    /**
     * Each Id field is free text; nothing here checks it against any option list.
     */
    @SerializedName("DistanceId")
    private String DistanceId;
    @SerializedName("LookingForId")
    private String LookingForId;
    @SerializedName("RelationshipId")
    private String RelationshipId;
    @SerializedName("OccupationId")
    private String OccupationId;
    @SerializedName("EthnicityId")
    private String EthnicityId;
    @SerializedName("BodyTypeId")
    private String BodyTypeId;
    @SerializedName("HoroscopeId")
    private String HoroscopeId;
    /**
     * Drink, Smoke and HaveChildren are also Strings rather than booleans, so whatever values they
     * carry pass through unchanged.
     */
    @SerializedName("Drink")
    private String Drink;
    @SerializedName("Smoke")
    private String Smoke;
    @SerializedName("HaveChildren")
    private String HaveChildren;

    /**
     * Leaves every field null. With Gson's default settings, null fields are left out of the JSON
     * it writes, so unset criteria are omitted rather than sent as null.
     */
    public Search() {
    }

    /**
     * Parameters follow the field order from GenderId to HaveChildren. Because all fifteen are
     * Strings, a swapped pair still compiles and would silently put, say, a country id into
     * SexualityId.
     */
    public Search(String genderId, String minimumAge, String maximumAge, String sexualityId, String countryId, String distanceId, String lookingForId, String relationshipId, String occupationId, String ethnicityId, String bodyTypeId, String horoscopeId, String drink, String smoke, String haveChildren) {
        GenderId = genderId;
        MinimumAge = minimumAge;
        MaximumAge = maximumAge;
        SexualityId = sexualityId;
        CountryId = countryId;
        DistanceId = distanceId;
        LookingForId = lookingForId;
        RelationshipId = relationshipId;
        OccupationId = occupationId;
        EthnicityId = ethnicityId;
        BodyTypeId = bodyTypeId;
        HoroscopeId = horoscopeId;
        Drink = drink;
        Smoke = smoke;
        HaveChildren = haveChildren;
    }

    /**
     * Getters return the stored value as is, including null for a criterion that was never set.
     */
    public String getGenderId() {
        return GenderId;
    }

    public void setGenderId(String genderId) {
        GenderId = genderId;
    }

    public String getMinimumAge() {
        return MinimumAge;
    }

    public void setMinimumAge(String minimumAge) {
        MinimumAge = minimumAge;
    }

    public String getMaximumAge() {
        return MaximumAge;
    }

    public void setMaximumAge(String maximumAge) {
        MaximumAge = maximumAge;
    }

    public String getSexualityId() {
        return SexualityId;
    }

    public void setSexualityId(String sexualityId) {
        SexualityId = sexualityId;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    public String getDistanceId() {
        return DistanceId;
    }

    public void setDistanceId(String distanceId) {
        DistanceId = distanceId;
    }

    public String getLookingForId() {
        return LookingForId;
    }

    public void setLookingForId(String lookingForId) {
        LookingForId = lookingForId;
    }

    public String getRelationshipId() {
        return RelationshipId;
    }

    public void setRelationshipId(String relationshipId) {
        RelationshipId = relationshipId;
    }

    public String getOccupationId() {
        return OccupationId;
    }

    public void setOccupationId(String occupationId) {
        OccupationId = occupationId;
    }

    public String getEthnicityId() {
        return EthnicityId;
    }

    public void setEthnicityId(String ethnicityId) {
        EthnicityId = ethnicityId;
    }

    public String getBodyTypeId() {
        return BodyTypeId;
    }

    public void setBodyTypeId(String bodyTypeId) {
        BodyTypeId = bodyTypeId;
    }

    public String getHoroscopeId() {
        return HoroscopeId;
    }

    public void setHoroscopeId(String horoscopeId) {
        HoroscopeId = horoscopeId;
    }

    public String getDrink() {
        return Drink;
    }

    public void setDrink(String drink) {
        Drink = drink;
    }

    public String getSmoke() {
        return Smoke;
    }

    public void setSmoke(String smoke) {
        Smoke = smoke;
    }

    public String getHaveChildren() {
        return HaveChildren;
    }

    public void setHaveChildren(String haveChildren) {
        HaveChildren = haveChildren;
    }
}
