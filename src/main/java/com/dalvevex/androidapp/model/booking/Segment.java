/*
 * Binds one flight segment of a booking: departure and arrival airports, flight number and
 * departure date. All four stay plain strings exactly as the JSON gives them, with no parsing or
 * validation. Jackson writes them in the annotated order and skips nulls. Any unmapped key goes
 * through the any-setter into the side map, and the any-getter writes it back out.
 */
package com.dalvevex.androidapp.model.booking;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One flight of a booking. Airports are IATA codes and departureDate is text, as received.
 */
@JsonPropertyOrder({
        "departureAirport",
        "arrivalAirport",
        "flightNumber",
        "departureDate"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Segment {

    // Null until the JSON supplies the key; with NON_NULL inclusion, an unset airport is simply
    // absent from serialized output.
    @JsonProperty("departureAirport")
    private String departureAirport;
    @JsonProperty("arrivalAirport")
    private String arrivalAirport;
    @JsonProperty("flightNumber")
    private String flightNumber;
    // Stays a string, so no date format is checked here; a malformed value is accepted and stored
    // unchanged.
    @JsonProperty("departureDate")
    private String departureDate;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The departureAirport
     */
    @JsonProperty("departureAirport")
    public String getDepartureAirport() {
        return departureAirport;
    }

    /**
     * @param departureAirport The departureAirport
     */
    @JsonProperty("departureAirport")
    public void setDepartureAirport(String departureAirport) {
        this.departureAirport = departureAirport;
    }

    /**
     * @return The arrivalAirport
     */
    @JsonProperty("arrivalAirport")
    public String getArrivalAirport() {
        return arrivalAirport;
    }

    /**
     * @param arrivalAirport The arrivalAirport
     */
    @JsonProperty("arrivalAirport")
    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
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
     * @return The departureDate
     */
    @JsonProperty("departureDate")
    public String getDepartureDate() {
        return departureDate;
    }

    /**
     * @param departureDate The departureDate
     */
    @JsonProperty("departureDate")
    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so entries a caller adds are serialized as extra segment keys too.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Called once per unmapped key during deserialization; a later duplicate key overwrites
        // the earlier value.
        this.additionalProperties.put(name, value);
    }

}
