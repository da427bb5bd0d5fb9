/*
 * Jackson bean used as a request body. NON_NULL leaves unset fields out, JsonPropertyOrder writes
 * firstName, lastName, birthDate and email in that order, and entries added with
 * setAdditionalProperty are written as extra top-level fields.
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
 * Body of the forgotten username request. birthDate is yyyy-MM-dd.
 */
@JsonPropertyOrder({
        "firstName",
        "lastName",
        "birthDate",
        "email"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ForgottenUsernameRequest {

    @JsonProperty("firstName")
    private String firstName;
    @JsonProperty("lastName")
    private String lastName;
    // A plain string. No date format is checked or applied here, so callers must format it before
    // they set it.
    @JsonProperty("birthDate")
    private String birthDate;
    @JsonProperty("email")
    private String email;
    // Empty unless setAdditionalProperty is called. Each entry is serialized as a top-level field
    // after the named ones.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The firstName
     */
    @JsonProperty("firstName")
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The firstName
     */
    @JsonProperty("firstName")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return The lastName
     */
    @JsonProperty("lastName")
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName The lastName
     */
    @JsonProperty("lastName")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return The birthDate
     */
    @JsonProperty("birthDate")
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * @param birthDate The birthDate
     */
    @JsonProperty("birthDate")
    public void setBirthDate(String birthDate) {
        // Stored exactly as passed, with no parsing, so an invalid date reaches the request
        // unchanged.
        this.birthDate = birthDate;
    }

    /**
     * @return The email
     */
    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    // Returns the map itself, so callers can add fields to the request directly.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
