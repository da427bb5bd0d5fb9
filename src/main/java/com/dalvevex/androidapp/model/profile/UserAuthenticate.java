/*
 * Binds the login answer: Jackson sets token from the "token" key and keeps every other key in
 * additionalProperties, so fields it does not expect do not fail the read.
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
 * Answer of the login request.
 */
@JsonPropertyOrder({
        "token"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UserAuthenticate {

    // Null both when the answer has no "token" and before deserialization; with NON_NULL a null
    // token is left out on write.
    @JsonProperty("token")
    private String token;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The token
     */
    @JsonProperty("token")
    public String getToken() {
        return token;
    }

    /**
     * @param token The token
     */
    @JsonProperty("token")
    public void setToken(String token) {
        this.token = token;
    }

    // Returns the live map, not a copy.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
