/*
 * Top-level Jackson binding whose departures array becomes a list of Departure objects. No
 * filtering or sorting is done, so the list keeps the order the JSON gives. Unmapped root keys go
 * to the side map and back out on serialization.
 */
package com.dalvevex.androidapp.model.departures;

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
 * Root object whose only mapped key is "departures".
 */
@JsonPropertyOrder({
        "departures"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Departures {

    // Initialized empty, so an absent key leaves an empty list rather than null.
    @JsonProperty("departures")
    private List<Departure> departures = new ArrayList<Departure>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The departures
     */
    @JsonProperty("departures")
    public List<Departure> getDepartures() {
        // Returns the live list; edits by a caller change what this object serializes.
        return departures;
    }

    /**
     * @param departures The departures
     */
    @JsonProperty("departures")
    public void setDepartures(List<Departure> departures) {
        this.departures = departures;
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
