/*
 * Top-level wrapper whose JSON carries one object under the capitalized key "FlightResult".
 * Jackson maps that object into a FlightResult, and any other key lands in the
 * additionalProperties map.
 */
package com.dalvevex.androidapp.model.timetable;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonPropertyOrder({
        "FlightResult"
})

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TimeTable {

    // The match is case-sensitive, so a key spelled "flightResult" would not bind here and would
    // instead go to additionalProperties, leaving this field null.
    @JsonProperty("FlightResult")
    private FlightResult flightResult;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return The flightResult
     */
    @JsonProperty("FlightResult")
    public FlightResult getFlightResult() {
        return flightResult;
    }

    /**
     * 
     * @param flightResult
     *     The FlightResult
     */
    @JsonProperty("FlightResult")
    public void setFlightResult(FlightResult flightResult) {
        this.flightResult = flightResult;
    }

    // Live map, not a copy; its entries are written as extra top-level keys when this object is
    // serialized.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
