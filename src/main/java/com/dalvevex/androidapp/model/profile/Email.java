/*
 * Binds one profile email entry, an address string and a default flag, with unknown keys kept in
 * the side map for output. Profile.profileToPut reads it through emailToPut. For the home email it
 * reports a missing flag when defaultInd is null, while false counts as present.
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
 * An email address of the profile. defaultInd is boxed, so an unset flag is not sent.
 */
@JsonPropertyOrder({
        "email",
        "defaultInd"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Email {

    @JsonProperty("email")
    private String email;
    // Has three states: true, false, or null when the key was absent or the flag was never set.
    @JsonProperty("defaultInd")
    private Boolean defaultInd;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The email
     */
    @JsonProperty("email")
    public String getEmail() {
        // May be null or empty; Profile treats either as no address.
        return email;
    }

    /**
     * @param email The email
     */
    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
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
