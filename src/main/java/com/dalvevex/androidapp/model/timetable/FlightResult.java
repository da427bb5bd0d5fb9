/*
 * Jackson-mapped pair of Flight lists, one under "flights" and one under "returnFlights", with
 * unknown keys kept in a catch-all map for round trips.
 */
package com.dalvevex.androidapp.model.timetable;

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

@JsonPropertyOrder({
        "flights",
        "returnFlights"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FlightResult {

    // Both lists start empty, so the getters return an empty list rather than null when the key is
    // absent from the JSON.
    @JsonProperty("flights")
    private List<Flight> flights = new ArrayList<Flight>();
    @JsonProperty("returnFlights")
    private List<Flight> returnFlights = new ArrayList<Flight>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return The flights
     */
    @JsonProperty("flights")
    public List<Flight> getFlights() {
        return flights;
    }

    /**
     * 
     * @param flights
     *     The flights
     */
    @JsonProperty("flights")
    public void setFlights(List<Flight> flights) {
        // Stores the given reference without copying; passing null makes getFlights return null,
        // and NON_NULL then drops the key on output.
        this.flights = flights;
    }

    /**
     * 
     * @return The returnFlights
     */
    @JsonProperty("returnFlights")
    public List<Flight> getReturnFlights() {
        return returnFlights;
    }

    /**
     * 
     * @param returnFlights
     *     The returnFlights
     */
    @JsonProperty("returnFlights")
    public void setReturnFlights(List<Flight> returnFlights) {
        // Same rule as setFlights: the list is shared with the caller, and null is stored as is.
        this.returnFlights = returnFlights;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Receives every JSON key other than the two list keys; a duplicate name replaces the earlier
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
