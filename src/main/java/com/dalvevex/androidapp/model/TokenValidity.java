/*
 * Jackson bean for one boolean property. The boxed Boolean lets a missing or null sessionValid
 * stay null instead of becoming false, and extra keys go to additionalProperties.
 */
package com.dalvevex.androidapp.model;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Answer of the token check. A null sessionValid counts as an invalid session.
 */
@JsonPropertyOrder({
        "sessionValid"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TokenValidity {

    // Has three states: true, false, or null when the key is absent or null in the JSON. Unboxing
    // a null throws NullPointerException.
    @JsonProperty("sessionValid")
    private Boolean sessionValid;
    // Collects unknown keys through the any-setter. It is never null, since no method replaces it.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The sessionValid
     */
    @JsonProperty("sessionValid")
    public Boolean getSessionValid() {
        return sessionValid;
    }

    /**
     * @param sessionValid The sessionValid
     */
    @JsonProperty("sessionValid")
    public void setSessionValid(Boolean sessionValid) {
        this.sessionValid = sessionValid;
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
