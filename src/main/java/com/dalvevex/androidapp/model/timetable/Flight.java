/*
 * Holds one flight of a timetable as Jackson binds it: seven string properties written back in
 * declared order, null ones left out, and any other keys kept in additionalProperties. Nothing
 * here parses or checks a value. A time that is not in the expected form is stored just as
 * received and only breaks code that later parses it.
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

/**
 * One flight of a timetable. Times are text as received, such as "HH:mm".
 */
@JsonPropertyOrder({
        "flightNumber",
        "terminal",
        "gate",
        "departureTime",
        "arrivalTime",
        "departureTimeGmt",
        "arrivalTimeGmt"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Flight {

    // Kept as a string, so any leading zeros and letters survive unchanged.
    @JsonProperty("flightNumber")
    private String flightNumber;
    // Null when the response lacks the key; with NON_NULL it is then also left out on write.
    @JsonProperty("terminal")
    private String terminal;
    @JsonProperty("gate")
    private String gate;
    // Local and Gmt times are separate strings with no link between them; nothing here converts
    // one into the other or checks that they agree.
    @JsonProperty("departureTime")
    private String departureTime;
    @JsonProperty("arrivalTime")
    private String arrivalTime;
    // To order flights by time, parse these first; comparing the strings works only while every
    // value has the same fixed width, since "9:05" sorts after "10:00".
    @JsonProperty("departureTimeGmt")
    private String departureTimeGmt;
    @JsonProperty("arrivalTimeGmt")
    private String arrivalTimeGmt;
    // Collects any key of the flight object that none of the seven properties claims, so new
    // fields in the response do not fail deserialization.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The flightNumber
     */
    @JsonProperty("flightNumber")
    public String getFlightNumber() {
        return flightNumber;
    }

    /**
     * @param flightNumber The flightNumber
     */
    @JsonProperty("flightNumber")
    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    /**
     * @return The terminal
     */
    @JsonProperty("terminal")
    public String getTerminal() {
        return terminal;
    }

    /**
     * @param terminal The terminal
     */
    @JsonProperty("terminal")
    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * @return The gate
     */
    @JsonProperty("gate")
    public String getGate() {
        return gate;
    }

    /**
     * @param gate The gate
     */
    @JsonProperty("gate")
    public void setGate(String gate) {
        this.gate = gate;
    }

    /**
     * @return The departureTime
     */
    @JsonProperty("departureTime")
    public String getDepartureTime() {
        return departureTime;
    }

    /**
     * @param departureTime The departureTime
     */
    @JsonProperty("departureTime")
    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * @return The arrivalTime
     */
    @JsonProperty("arrivalTime")
    public String getArrivalTime() {
        return arrivalTime;
    }

    /**
     * @param arrivalTime The arrivalTime
     */
    @JsonProperty("arrivalTime")
    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    /**
     * @return The departureTimeGmt
     */
    @JsonProperty("departureTimeGmt")
    public String getDepartureTimeGmt() {
        return departureTimeGmt;
    }

    /**
     * @param departureTimeGmt The departureTimeGmt
     */
    @JsonProperty("departureTimeGmt")
    public void setDepartureTimeGmt(String departureTimeGmt) {
        this.departureTimeGmt = departureTimeGmt;
    }

    /**
     * @return The arrivalTimeGmt
     */
    @JsonProperty("arrivalTimeGmt")
    public String getArrivalTimeGmt() {
        return arrivalTimeGmt;
    }

    /**
     * @param arrivalTimeGmt The arrivalTimeGmt
     */
    @JsonProperty("arrivalTimeGmt")
    public void setArrivalTimeGmt(String arrivalTimeGmt) {
        this.arrivalTimeGmt = arrivalTimeGmt;
    }

    // Returns the live map; entries added through it are serialized after the declared properties.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key keeps only its last value, since HashMap.put replaces it.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
