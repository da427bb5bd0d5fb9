/*
 * Top-level Jackson binding for the bookings response. The pnrList array becomes a list of Pnr
 * objects, and each of those is built the same way down to its passengers and segments. Any other
 * root keys are held in the side map and written back on serialization.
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
 * Root object of the bookings response.
 */
@JsonPropertyOrder({
        "pnrList"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PassengerNameRecord {

    // Starts as an empty list, so callers see an empty list rather than null when the response has
    // no pnrList key.
    @JsonProperty("pnrList")
    private List<Pnr> pnrList = new ArrayList<Pnr>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The pnrList
     */
    @JsonProperty("pnrList")
    public List<Pnr> getPnrList() {
        return pnrList;
    }

    /**
     * @param pnrList The pnrList
     */
    @JsonProperty("pnrList")
    public void setPnrList(List<Pnr> pnrList) {
        this.pnrList = pnrList;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Receives each unmapped root key during deserialization; a duplicate key keeps only its last
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
