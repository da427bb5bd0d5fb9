/*
 * Top-level wrapper for a list of Arrival objects read from the JSON key "arrivals" by Jackson
 * 1.x. Callers reach that list through getDepartures and setDepartures, because those accessors
 * carry the "arrivals" mapping. Other top-level keys go to the additional-properties map.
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

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({
        "arrivals"
})
public class Arrivals {

    @JsonProperty("arrivals")
    private List<Arrival> departures = new ArrayList<Arrival>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The departures
     */
    @JsonProperty("arrivals")
    public List<Arrival> getDepartures() {
        return departures;
    }

    /**
     * @param departures The departures
     */
    @JsonProperty("arrivals")
    public void setDepartures(List<Arrival> departures) {
        // Stores the given list by reference; passing null replaces the empty default with null.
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
