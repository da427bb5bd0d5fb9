/*
 * Top-level Jackson binding for the countries response. The countries array becomes a list of
 * Country objects in JSON order. Any other root keys are kept in the side map and written back
 * when serialized.
 */
package com.dalvevex.androidapp.model.profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Root object of the countries response.
 */
@JsonPropertyOrder({
        "countries"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Countries {

    // Starts as an empty list, so a response without the key still yields a non-null list.
    @JsonProperty("countries")
    private List<Country> countries = new ArrayList<Country>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The countries
     */
    @JsonProperty("countries")
    public List<Country> getCountries() {
        return countries;
    }

    /**
     * @param countries The countries
     */
    @JsonProperty("countries")
    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Receives each unmapped root key during deserialization; a duplicate key keeps the last
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
