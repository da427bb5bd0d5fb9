/*
 * Binds a postal address of the profile: three strings plus a nested Country object. Jackson reads
 * and writes all of them, omits nulls, and keeps unknown keys in the side map.
 * Profile.profileToPut does not serialize this object directly. Its addressToPut helper reads
 * these getters and flattens the country to its code, so the put body has a countryCode key where
 * this class's own JSON has a nested country.
 */
package com.dalvevex.androidapp.model.profile;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A postal address of the profile.
 */
@JsonPropertyOrder({
        "street",
        "zipCode",
        "town",
        "country"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Address {

    @JsonProperty("street")
    private String street;
    // Stored as a String, so leading zeros in a postal code are kept.
    @JsonProperty("zipCode")
    private String zipCode;
    @JsonProperty("town")
    private String town;
    // Held as an object, not a code. Code that builds request bodies reads its country code and
    // treats a null country or an empty code as a missing value.
    @JsonProperty("country")
    private Country country;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The street
     */
    @JsonProperty("street")
    public String getStreet() {
        return street;
    }

    /**
     * @param street The street
     */
    @JsonProperty("street")
    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * @return The zipCode
     */
    @JsonProperty("zipCode")
    public String getZipCode() {
        return zipCode;
    }

    /**
     * @param zipCode The zipCode
     */
    @JsonProperty("zipCode")
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * @return The town
     */
    @JsonProperty("town")
    public String getTown() {
        return town;
    }

    /**
     * @param town The town
     */
    @JsonProperty("town")
    public void setTown(String town) {
        this.town = town;
    }

    /**
     * @return The country
     */
    @JsonProperty("country")
    public Country getCountry() {
        return country;
    }

    /**
     * @param country The country
     */
    @JsonProperty("country")
    public void setCountry(Country country) {
        this.country = country;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
