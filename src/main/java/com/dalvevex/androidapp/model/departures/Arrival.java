/*
 * Models one arriving flight as read from JSON by Jackson 1.x. It holds the airline, flight
 * number, status text and code, scheduled and estimated times, terminal, comment, and two nested
 * airport objects. Every scalar is kept as the raw string received, so no time parsing or status
 * validation happens here. Keys not declared below are collected in the additional-properties map
 * and re-emitted as top-level properties, and null fields are dropped on output. Arrivals holds a
 * list of these objects under its "arrivals" key.
 */
package com.dalvevex.androidapp.model.departures;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Controls the JSON output order; comment is fourth here even though its accessors are declared
 * last in the class.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({
        "airlineIATA",
        "airlineName",
        "departureAirport",
        "comment",
        "estimatedArrival",
        "flightNumber",
        "flightStatus",
        "flightStatusCode",
        "scheduledArrival",
        "terminal",
        "viaAirport"
})
public class Arrival {

    @JsonProperty("airlineIATA")
    private String airlineIATA;
    @JsonProperty("airlineName")
    private String airlineName;
    // The JSON key is "departureAirport", and it is read into an ArrivalAirport, the same type
    // Departure uses for its "arrivalAirport" key.
    @JsonProperty("departureAirport")
    private ArrivalAirport departureAirport;

    // Bound through this field annotation. Its getter and setter below carry no @JsonProperty, but
    // they use the matching name "comment", so Jackson maps them to the same property.
    @JsonProperty("comment")
    private String comment;

    // Stored as the string received, with no format check, so any parsing must happen outside this
    // class. It stays null when the key is absent.
    @JsonProperty("estimatedArrival")
    private String estimatedArrival;

    @JsonProperty("flightNumber")
    private String flightNumber;

    @JsonProperty("flightStatus")
    private String flightStatus;
    // Kept as a String rather than FlightStatusCode, so any code in the input is accepted
    // unchanged; this class does no conversion to the enum.
    @JsonProperty("flightStatusCode")
    private String flightStatusCode;
    // Like estimatedArrival, this is an unparsed string; nothing in this class compares or orders
    // the two times.
    @JsonProperty("scheduledArrival")
    private String scheduledArrival;

    @JsonProperty("terminal")
    private String terminal;
    // Nested ViaAirport object. It stays null when the key is missing, and null is then omitted on
    // output.
    @JsonProperty("viaAirport")
    private ViaAirport viaAirport;
    // Starts empty and is filled by setAdditionalProperty; a key seen twice keeps only its last
    // value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The airlineIATA
     */
    @JsonProperty("airlineIATA")
    public String getAirlineIATA() {
        return airlineIATA;
    }

    /**
     * @param airlineIATA The airlineIATA
     */
    @JsonProperty("airlineIATA")
    public void setAirlineIATA(String airlineIATA) {
        this.airlineIATA = airlineIATA;
    }

    /**
     * @return The airlineName
     */
    @JsonProperty("airlineName")
    public String getAirlineName() {
        return airlineName;
    }

    /**
     * @param airlineName The airlineName
     */
    @JsonProperty("airlineName")
    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    /**
     * @return The departureAirport
     */
    @JsonProperty("departureAirport")
    public ArrivalAirport getDepartureAirport() {
        return departureAirport;
    }

    /**
     * @param departureAirport The departureAirport
     */
    @JsonProperty("departureAirport")
    public void setDepartureAirport(ArrivalAirport departureAirport) {
        this.departureAirport = departureAirport;
    }

    /**
     * @return The estimatedArrival
     */
    @JsonProperty("estimatedArrival")
    public String getEstimatedArrival() {
        return estimatedArrival;
    }

    /**
     * @param estimatedArrival The estimatedArrival
     */
    @JsonProperty("estimatedArrival")
    public void setEstimatedArrival(String estimatedArrival) {
        this.estimatedArrival = estimatedArrival;
    }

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
     * @return The flightStatus
     */
    @JsonProperty("flightStatus")
    public String getFlightStatus() {
        return flightStatus;
    }

    /**
     * @param flightStatus The flightStatus
     */
    @JsonProperty("flightStatus")
    public void setFlightStatus(String flightStatus) {
        this.flightStatus = flightStatus;
    }

    /**
     * @return The flightStatusCode
     */
    @JsonProperty("flightStatusCode")
    public String getFlightStatusCode() {
        return flightStatusCode;
    }

    /**
     * @param flightStatusCode The flightStatusCode
     */
    @JsonProperty("flightStatusCode")
    public void setFlightStatusCode(String flightStatusCode) {
        this.flightStatusCode = flightStatusCode;
    }

    /**
     * @return The scheduledArrival
     */
    @JsonProperty("scheduledArrival")
    public String getScheduledArrival() {
        return scheduledArrival;
    }

    /**
     * @param scheduledArrival The scheduledArrival
     */
    @JsonProperty("scheduledArrival")
    public void setScheduledArrival(String scheduledArrival) {
        this.scheduledArrival = scheduledArrival;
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
     * @return The viaAirport
     */
    @JsonProperty("viaAirport")
    public ViaAirport getViaAirport() {
        return viaAirport;
    }

    /**
     * @param viaAirport The viaAirport
     */
    @JsonProperty("viaAirport")
    public void setViaAirport(ViaAirport viaAirport) {
        this.viaAirport = viaAirport;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy, so entries added by callers are serialized too.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson calls this for each JSON key without a matching property, so unexpected fields
        // in the input do not fail deserialization.
        this.additionalProperties.put(name, value);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
