/*
 * Carries the old and the new password as a JSON body, written in that order with any null field
 * left out. Extra keys placed in the side map are sent as well. Nothing here compares the two
 * values or checks their strength; the object only holds what the caller sets.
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
 * Body of the password change request.
 */
@JsonPropertyOrder({
        "oldPassword",
        "newPassword"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PasswordRequest {

    // Null until set; because of NON_NULL inclusion, an unset old password is absent from the body
    // rather than sent as null.
    @JsonProperty("oldPassword")
    private String oldPassword;
    @JsonProperty("newPassword")
    private String newPassword;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The oldPassword
     */
    @JsonProperty("oldPassword")
    public String getOldPassword() {
        return oldPassword;
    }

    /**
     * @param oldPassword The oldPassword
     */
    @JsonProperty("oldPassword")
    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    /**
     * @return The newPassword
     */
    @JsonProperty("newPassword")
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * @param newPassword The newPassword
     */
    @JsonProperty("newPassword")
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    // Anything put into this live map is serialized as extra top-level keys of the request body.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
