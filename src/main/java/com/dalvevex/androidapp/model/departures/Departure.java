/*
 * Models one departing flight as bound by Jackson 1.x. It holds the airline, flight number,
 * arrival airport, an optional via airport, gate, terminal, comment, status text and code, and
 * scheduled and estimated departure times. Each scalar stays the raw string from the input, with
 * no parsing or validation. The fields mirror Arrival, except that a gate is added and the airport
 * key is "arrivalAirport". Undeclared keys land in the additional-properties map and are written
 * back as top-level properties, and null fields are omitted on output.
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
 * Fixes JSON output to alphabetical key order, independent of the order in which fields are
 * declared.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({
        "airlineIATA",
        "airlineName",
        "arrivalAirport",
        "comment",
        "estimatedDeparture",
        "flightNumber",
        "flightStatus",
        "flightStatusCode",
        "gate",
        "scheduledDeparture",
        "terminal",
        "viaAirport"
})
public class Departure {

    @JsonProperty("airlineIATA")
    private String airlineIATA;
    @JsonProperty("airlineName")
    private String airlineName;
    // Uses the same ArrivalAirport type that Arrival uses for its departureAirport key, so one
    // class serves both models.
    @JsonProperty("arrivalAirport")
    private ArrivalAirport arrivalAirport;
    // Free text copied as received; unlike in Arrival, its accessors here also carry
    // @JsonProperty.
    @JsonProperty("comment")
    private String comment;
    // Unparsed time string. It is null when the key is missing or null, and is then left out of
    // output.
    @JsonProperty("estimatedDeparture")
    private String estimatedDeparture;
    @JsonProperty("flightNumber")
    private String flightNumber;
    @JsonProperty("flightStatus")
    private String flightStatus;
    // A String, not FlightStatusCode, so any code value is accepted; this class never converts it
    // to the enum.
    @JsonProperty("flightStatusCode")
    private String flightStatusCode;
    // Present only on departures. Arrival has no gate property, so a gate key in arrival JSON ends
    // up in that class's additional-properties map.
    @JsonProperty("gate")
    private String gate;
    // An unparsed string like estimatedDeparture; nothing here checks that the two times are
    // consistent.
    @JsonProperty("scheduledDeparture")
    private String scheduledDeparture;
    @JsonProperty("terminal")
    private String terminal;
    // Nested ViaAirport object, null when absent; a null value is dropped on output by the
    // NON_NULL setting.
    @JsonProperty("viaAirport")
    private ViaAirport viaAirport;
    // Starts empty and is filled only through setAdditionalProperty; a repeated key overwrites the
    // earlier value.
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
     * @return The arrivalAirport
     */
    @JsonProperty("arrivalAirport")
    public ArrivalAirport getArrivalAirport() {
        return arrivalAirport;
    }

    /**
     * @param arrivalAirport The arrivalAirport
     */
    @JsonProperty("arrivalAirport")
    public void setArrivalAirport(ArrivalAirport arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    /**
     * @return The comment
     */
    @JsonProperty("comment")
    public String getComment() {
        return comment;
    }

    /**
     * @param comment The comment
     */
    @JsonProperty("comment")
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return The estimatedDeparture
     */
    @JsonProperty("estimatedDeparture")
    public String getEstimatedDeparture() {
        return estimatedDeparture;
    }

    /**
     * @param estimatedDeparture The estimatedDeparture
     */
    @JsonProperty("estimatedDeparture")
    public void setEstimatedDeparture(String estimatedDeparture) {
        this.estimatedDeparture = estimatedDeparture;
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
     * @return The scheduledDeparture
     */
    @JsonProperty("scheduledDeparture")
    public String getScheduledDeparture() {
        return scheduledDeparture;
    }

    /**
     * @param scheduledDeparture The scheduledDeparture
     */
    @JsonProperty("scheduledDeparture")
    public void setScheduledDeparture(String scheduledDeparture) {
        this.scheduledDeparture = scheduledDeparture;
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
        // Returns the live map, not a copy. Jackson writes each entry as a top-level key after the
        // declared properties.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson invokes this for keys with no matching property, so new fields in the input are
        // kept rather than causing a failure.
        this.additionalProperties.put(name, value);
    }

}
