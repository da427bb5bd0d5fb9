/*
 * Groups a passenger's gender, nationality and identity card for JSON binding by Jackson, with
 * nationality and card held as nested Country and IdentityCard objects; null fields are omitted on
 * output and unknown keys are kept in a side map.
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

@JsonPropertyOrder({
        "gender",
        "nationality",
        "identityCard"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PassengerInformations {

    // Stored as a plain String, with no check on its value.
    @JsonProperty("gender")
    private String gender;
    // A full Country object, so its equality and sorting go by country code and description rather
    // than by reference.
    @JsonProperty("nationality")
    private Country nationality;
    // The card's mandatory fields are checked only in IdentityCard.cardToPut, not on assignment
    // here.
    @JsonProperty("identityCard")
    private IdentityCard identityCard;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The gender
     */
    @JsonProperty("gender")
    public String getGender() {
        return gender;
    }

    /**
     * @param gender The gender
     */
    @JsonProperty("gender")
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return The nationality
     */
    @JsonProperty("nationality")
    public Country getNationality() {
        return nationality;
    }

    /**
     * @param nationality The nationality
     */
    @JsonProperty("nationality")
    public void setNationality(Country nationality) {
        this.nationality = nationality;
    }

    /**
     * @return The identityCard
     */
    @JsonProperty("identityCard")
    public IdentityCard getIdentityCard() {
        return identityCard;
    }

    /**
     * @param identityCard The identityCard
     */
    @JsonProperty("identityCard")
    public void setIdentityCard(IdentityCard identityCard) {
        this.identityCard = identityCard;
    }

    // Returns the live map, so entries that callers add are serialized next to the named
    // properties.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
