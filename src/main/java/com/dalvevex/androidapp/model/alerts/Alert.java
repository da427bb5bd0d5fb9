/*
 * Jackson bean with three string properties, written in the order title, message, type. Unknown
 * keys are kept by the any-setter and written back by the any-getter, and null fields are omitted.
 */
package com.dalvevex.androidapp.model.alerts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One alert of the banner. The message may hold HTML.
 */
@JsonPropertyOrder({
        "title",
        "message",
        "type"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Alert {

    @JsonProperty("title")
    private String title;
    @JsonProperty("message")
    private String message;
    // Free text: nothing in this class limits it to fixed values.
    @JsonProperty("type")
    private String type;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The title
     */
    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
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
        // Stored unchanged. The HTML is not parsed or escaped here.
        this.message = message;
    }

    /**
     * @return The type
     */
    @JsonProperty("type")
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    // Returns the map itself, so caller edits reach the next serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
