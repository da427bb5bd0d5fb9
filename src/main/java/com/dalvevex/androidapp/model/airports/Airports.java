/*
 * Root Jackson bean that maps the airports array onto a List. Unknown top-level keys are kept in
 * additionalProperties by the any-setter, and null values are left out when the bean is written.
 */
package com.dalvevex.androidapp.model.airports;

import com.dalvevex.androidapp.model.routes.Airport;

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
 * Root object of the airports response. Its entries are the same Airport class as the routes.
 */
@JsonPropertyOrder({
        "airports"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Airports {

    // Starts as an empty list, so a response without the key gives an empty list rather than null.
    // An explicit JSON null or setAirports(null) still makes it null.
    @JsonProperty("airports")
    private List<Airport> airports = new ArrayList<Airport>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The airports
     */
    @JsonProperty("airports")
    public List<Airport> getAirports() {
        return airports;
    }

    /**
     * @param airports The airports
     */
    @JsonProperty("airports")
    public void setAirports(List<Airport> airports) {
        // Stores the caller's list itself, so later changes to that list show here.
        this.airports = airports;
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
