/*
 * Binds the profile's language as a single langCode string, with unknown keys kept in the side
 * map. Profile.profileToPut rebuilds it as a one-key map holding langCode. It reports the language
 * as missing when this object is null or when langCode is null or empty.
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
 * The language of the profile.
 */
@JsonPropertyOrder({
        "langCode"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Language {

    // Stored as given; no check against a list of known codes is made here.
    @JsonProperty("langCode")
    private String langCode;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The langCode
     */
    @JsonProperty("langCode")
    public String getLangCode() {
        return langCode;
    }

    /**
     * @param langCode The langCode
     */
    @JsonProperty("langCode")
    public void setLangCode(String langCode) {
        this.langCode = langCode;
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
