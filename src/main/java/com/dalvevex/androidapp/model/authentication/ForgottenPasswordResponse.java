/*
 * Jackson bean for one string property, with unknown keys kept in additionalProperties. Null
 * fields are omitted when it is written.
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
 * Answer of the forgotten password request. emailSent is text, such as "True".
 */
@JsonPropertyOrder({
        "emailSent"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ForgottenPasswordResponse {

    // Kept as a string, so callers compare text, and "true" and "True" differ under equals.
    @JsonProperty("emailSent")
    private String emailSent;
    // Never replaced by any method, and a repeated key keeps its last value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The emailSent
     */
    @JsonProperty("emailSent")
    public String getEmailSent() {
        return emailSent;
    }

    /**
     * @param emailSent The emailSent
     */
    @JsonProperty("emailSent")
    public void setEmailSent(String emailSent) {
        this.emailSent = emailSent;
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
