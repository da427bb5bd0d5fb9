/*
 * Jackson bean for one boxed boolean property, with unknown keys kept in additionalProperties and
 * null fields left out on output.
 */
package com.dalvevex.androidapp.model.authentication;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Answer of the password strength check.
 */
@JsonPropertyOrder({
        "valid"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PasswordStrength {

    // Boxed, so it is null when the key is missing, and unboxing it as a boolean then throws
    // NullPointerException.
    @JsonProperty("valid")
    private Boolean valid;
    // Filled only through the any-setter. It is never null, since no method replaces it.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The valid
     */
    @JsonProperty("valid")
    public Boolean getValid() {
        return valid;
    }

    /**
     * @param valid The valid
     */
    @JsonProperty("valid")
    public void setValid(Boolean valid) {
        this.valid = valid;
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
