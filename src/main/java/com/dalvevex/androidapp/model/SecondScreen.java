/*
 * Jackson bean that holds two URL strings, written in the order imageURL, redirectURL. The
 * any-setter keeps unknown keys in additionalProperties and the any-getter writes them back, and
 * null fields are left out on output.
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
 * Second screen offer: the image to download and the page opened when it is tapped.
 */
@JsonPropertyOrder({
        "imageURL",
        "redirectURL"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SecondScreen {

    // Null until it is set from JSON or through setImageURL. It is stored as given, and nothing
    // here checks that it is a well-formed URL.
    @JsonProperty("imageURL")
    private String imageURL;
    @JsonProperty("redirectURL")
    private String redirectURL;
    // Never null, because it is created empty here and no method replaces it. A repeated unknown
    // key keeps its last value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The imageURL
     */
    @JsonProperty("imageURL")
    public String getImageURL() {
        return imageURL;
    }

    /**
     * @param imageURL The imageURL
     */
    @JsonProperty("imageURL")
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * @return The redirectURL
     */
    @JsonProperty("redirectURL")
    public String getRedirectURL() {
        return redirectURL;
    }

    /**
     * @param redirectURL The redirectURL
     */
    @JsonProperty("redirectURL")
    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    // Returns the map itself, so edits made by callers change what is serialized.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
