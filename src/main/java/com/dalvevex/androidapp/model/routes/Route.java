/*
 * Holds one route read from or written to JSON by Jackson: two nested Airport ends, an operator
 * and availability-method string, and two Integer flags. Jackson fills the fields through the
 * annotated setters and reads them through the getters. Any JSON key without a matching property
 * goes into a shared map through the any-setter and is written back out through the any-getter, so
 * unknown fields survive a read-then-write round trip.
 */
package com.dalvevex.androidapp.model.routes;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Fixes the key order of serialized output; with NON_NULL below, a field left null is dropped from
 * the JSON instead of written as null.
 */
@JsonPropertyOrder({
        "allowPromo",
        "availabilityMethod",
        "operator",
        "bypassCalendarCheck",
        "destination",
        "origin"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Route {

    // Boxed Integer, not int, so an absent key leaves null, which NON_NULL then omits on output
    // instead of emitting 0; bypassCalendarCheck follows the same rule.
    @JsonProperty("allowPromo")
    private Integer allowPromo;
    @JsonProperty("availabilityMethod")
    private String availabilityMethod;
    @JsonProperty("operator")
    private String operator;
    @JsonProperty("bypassCalendarCheck")
    private Integer bypassCalendarCheck;
    // origin and destination are nested Airport objects that Jackson maps recursively; either
    // stays null when its key is missing.
    @JsonProperty("destination")
    private Airport destination;
    @JsonProperty("origin")
    private Airport origin;
    // @JsonIgnore keeps the map itself from being written as an "additionalProperties" key; its
    // entries are handled only through the any-getter and any-setter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return The allowPromo
     */
    @JsonProperty("allowPromo")
    public Integer getAllowPromo() {
        return allowPromo;
    }

    /**
     * 
     * @param allowPromo
     *     The allowPromo
     */
    @JsonProperty("allowPromo")
    public void setAllowPromo(Integer allowPromo) {
        this.allowPromo = allowPromo;
    }

    /**
     * 
     * @return The availabilityMethod
     */
    @JsonProperty("availabilityMethod")
    public String getAvailabilityMethod() {
        return availabilityMethod;
    }

    /**
     * 
     * @param availabilityMethod
     *     The availabilityMethod
     */
    @JsonProperty("availabilityMethod")
    public void setAvailabilityMethod(String availabilityMethod) {
        this.availabilityMethod = availabilityMethod;
    }

    /**
     * 
     * @return The operator
     */
    @JsonProperty("operator")
    public String getOperator() {
        return operator;
    }

    /**
     * 
     * @param operator
     *     The operator
     */
    @JsonProperty("operator")
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * 
     * @return The bypassCalendarCheck
     */
    @JsonProperty("bypassCalendarCheck")
    public Integer getBypassCalendarCheck() {
        return bypassCalendarCheck;
    }

    /**
     * 
     * @param bypassCalendarCheck
     *     The bypassCalendarCheck
     */
    @JsonProperty("bypassCalendarCheck")
    public void setBypassCalendarCheck(Integer bypassCalendarCheck) {
        this.bypassCalendarCheck = bypassCalendarCheck;
    }

    /**
     * 
     * @return The destination
     */
    @JsonProperty("destination")
    public Airport getDestination() {
        return destination;
    }

    /**
     * 
     * @param destination
     *     The destination
     */
    @JsonProperty("destination")
    public void setDestination(Airport destination) {
        this.destination = destination;
    }

    /**
     * 
     * @return The origin
     */
    @JsonProperty("origin")
    public Airport getOrigin() {
        return origin;
    }

    /**
     * 
     * @param origin
     *     The origin
     */
    @JsonProperty("origin")
    public void setOrigin(Airport origin) {
        this.origin = origin;
    }

    // Returns the live map, not a copy, so a caller that adds or removes entries changes what
    // Jackson writes as extra top-level keys.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once for each unmatched JSON key; a repeated name overwrites the earlier
    // value, as HashMap.put does.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
