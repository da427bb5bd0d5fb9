/*
 * Binds one profile phone entry: a nested Country, the number as a string and a default flag, with
 * unknown keys kept in the side map. Profile.profileToPut flattens it through phoneToPut to
 * countryCode, phoneNumber and defaultInd. For the mobile phone each missing piece is reported.
 * Home and business phones are sent only when their number is non-empty.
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
 * A phone number of the profile. defaultInd is boxed, so an unset flag is not sent.
 */
@JsonPropertyOrder({
        "country",
        "phoneNumber",
        "defaultInd"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Phone {

    // Only its country code is used when a put body is built; a null Country or an empty code
    // drops countryCode from that body.
    @JsonProperty("country")
    private Country country;
    // Kept as a String, so a leading plus sign or leading zeros stay as entered; no format check
    // is made.
    @JsonProperty("phoneNumber")
    private String phoneNumber;
    @JsonProperty("defaultInd")
    private Boolean defaultInd;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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

    /**
     * @return The phoneNumber
     */
    @JsonProperty("phoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @param phoneNumber The phoneNumber
     */
    @JsonProperty("phoneNumber")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * @return The defaultInd
     */
    @JsonProperty("defaultInd")
    public Boolean getDefaultInd() {
        return defaultInd;
    }

    /**
     * @param defaultInd The defaultInd
     */
    @JsonProperty("defaultInd")
    public void setDefaultInd(Boolean defaultInd) {
        this.defaultInd = defaultInd;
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
