/*
 * Binds a name and an IATA code for an airport object, both plain strings, with the same layout as
 * ArrivalAirport. Keys are bound by name and written name first. Nulls are left out, and any
 * unmapped key is kept in the side map for output.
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
 * The stop-over airport of a departure or an arrival.
 */
@JsonPropertyOrder({
        "name",
        "iataCode"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ViaAirport {

    // Both fields stay null until the JSON supplies them, so callers that display them must handle
    // null.
    @JsonProperty("name")
    private String name;
    @JsonProperty("iataCode")
    private String iataCode;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The iataCode
     */
    @JsonProperty("iataCode")
    public String getIataCode() {
        return iataCode;
    }

    /**
     * @param iataCode The iataCode
     */
    @JsonProperty("iataCode")
    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    // Returns the live map; its entries are written as ordinary keys next to name and iataCode.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
