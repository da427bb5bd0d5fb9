/*
 * Jackson 1 bean in which the any-setter keeps every unknown JSON key in additionalProperties and
 * the any-getter writes those keys back out, so a round trip keeps them. Null fields are omitted
 * on output, and fields are written in the order code, message.
 */
package com.dalvevex.androidapp.model;

import com.dalvevex.androidapp.model.enums.ErrorType;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Body of a failed response. Only code and message come from the JSON; errorType is set by the
 * app, mostly by ErrorHelper from the HTTP status or the Volley error class.
 */
@JsonPropertyOrder({
        "code",
        "message"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ErrorBody {

    // @JsonIgnore keeps this out of both reading and writing, so it stays null until setErrorType
    // is called.
    @JsonIgnore
    private ErrorType errorType;
    @JsonProperty("code")
    private String code;
    @JsonProperty("message")
    private String message;
    // Starts empty and is never replaced by any method. The any-setter puts each unknown key here,
    // and a repeated key keeps its last value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The code
     */
    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return The message
     */
    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    // Returns the map itself, not a copy, so changes made by callers show up in later
    // serialization, with each entry written as a top-level field.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * @return The errorType
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * @param errorType The errorType
     */
    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

}
