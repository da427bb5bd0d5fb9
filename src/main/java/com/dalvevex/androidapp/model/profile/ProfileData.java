/*
 * Maps the top-level JSON object of the profile response. Jackson fills the profile field from the
 * "profile" key and passes every other top-level key through the any-setter into
 * additionalProperties. On serialization it writes those keys back beside "profile" and leaves out
 * null fields.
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
 * Root object of the profile response.
 */
@JsonPropertyOrder({
        "profile"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ProfileData {

    @JsonProperty("profile")
    private Profile profile;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The profile
     */
    @JsonProperty("profile")
    public Profile getProfile() {
        return profile;
    }

    /**
     * @param profile The profile
     */
    @JsonProperty("profile")
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    // Returns the live map, not a copy, so entries changed through it show up in the next
    // serialization as top-level keys.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
