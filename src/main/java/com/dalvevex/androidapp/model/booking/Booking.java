/*
 * Jackson request-body bean that writes passengerName and pnr in that order. Null fields are
 * omitted, and extra entries from setAdditionalProperty are written as top-level fields.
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
 * Body of the request that adds a booking to the profile.
 */
@JsonPropertyOrder({
        "passengerName",
        "pnr"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Booking {

    // Stored as given, with no trimming or change of case here.
    @JsonProperty("passengerName")
    private String passengerName;
    @JsonProperty("pnr")
    private String pnr;
    // Empty unless setAdditionalProperty is called, and never replaced by any method.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The passengerName
     */
    @JsonProperty("passengerName")
    public String getPassengerName() {
        return passengerName;
    }

    /**
     * @param passengerName The passengerName
     */
    @JsonProperty("passengerName")
    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    /**
     * @return The pnr
     */
    @JsonProperty("pnr")
    public String getPnr() {
        return pnr;
    }

    /**
     * @param pnr The pnr
     */
    @JsonProperty("pnr")
    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    // Returns the map itself, so callers can add fields to the request directly.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
