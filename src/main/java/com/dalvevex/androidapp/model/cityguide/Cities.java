/*
 * Top-level Jackson binding for the city guide data. The cities array becomes a list of City
 * objects. Any other root keys are kept in the side map and written back when serialized.
 */
package com.dalvevex.androidapp.model.cityguide;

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
 * Root object of the city guide asset.
 */
@JsonPropertyOrder({
        "cities"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Cities {

    // Starts empty, so a document without the cities key still gives a non-null list to iterate.
    @JsonProperty("cities")
    private List<City> cities = new ArrayList<City>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The cities
     */
    @JsonProperty("cities")
    public List<City> getCities() {
        return cities;
    }

    /**
     * @param cities The cities
     */
    @JsonProperty("cities")
    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Without this any-setter, Jackson's default settings would fail deserialization on an
    // unmapped root key instead of storing it.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
