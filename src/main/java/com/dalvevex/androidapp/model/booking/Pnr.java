/*
 * Binds one booking entry of pnrList: a single string field plus a passengers list and a segments
 * list, whose elements are deserialized as Passenger and Segment. Fields are written in the
 * annotated order and nulls are omitted. Unknown keys are kept in the side map, so they survive
 * serialization.
 */
package com.dalvevex.androidapp.model.booking;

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
 * One booking: its record locator, its passengers and its flight segments.
 */
@JsonPropertyOrder({
        "amadeusPnr",
        "passengers",
        "segments"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Pnr {

    @JsonProperty("amadeusPnr")
    private String amadeusPnr;
    // Both lists start empty, so a booking with no passengers or segments gives code that iterates
    // them empty lists instead of null.
    @JsonProperty("passengers")
    private List<Passenger> passengers = new ArrayList<Passenger>();
    @JsonProperty("segments")
    private List<Segment> segments = new ArrayList<Segment>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The amadeusPnr
     */
    @JsonProperty("amadeusPnr")
    public String getAmadeusPnr() {
        return amadeusPnr;
    }

    /**
     * @param amadeusPnr The amadeusPnr
     */
    @JsonProperty("amadeusPnr")
    public void setAmadeusPnr(String amadeusPnr) {
        this.amadeusPnr = amadeusPnr;
    }

    /**
     * @return The passengers
     */
    @JsonProperty("passengers")
    public List<Passenger> getPassengers() {
        // Returns the live list, not a copy, so changes made through it change this booking.
        return passengers;
    }

    /**
     * @param passengers The passengers
     */
    @JsonProperty("passengers")
    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    /**
     * @return The segments
     */
    @JsonProperty("segments")
    public List<Segment> getSegments() {
        return segments;
    }

    /**
     * @param segments The segments
     */
    @JsonProperty("segments")
    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    // Unknown booking-level keys arrive here through setAdditionalProperty and are written back as
    // ordinary top-level keys of the booking.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
