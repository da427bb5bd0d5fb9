/*
 * Carries promotional availability as departure and return entries plus a status string, bound by
 * Jackson 1.x. Unlike CalendarSelection, the lists hold AvailableDate objects that Jackson builds
 * directly, with no string parsing in the setters. Unknown keys are collected in the
 * additional-properties map and written back as top-level properties, and null properties are
 * omitted on output.
 */
package com.dalvevex.androidapp.model.calendar;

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
 * Output follows this list, not the field order below, so status is written last even though it is
 * declared after the lists.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({
        "availableDepartureDates",
        "availableReturnDates",
        "status"
})
public class PromoSelection {

    @JsonProperty("availableDepartureDates")
    private List<AvailableDate> availableDepartureDates = new ArrayList<AvailableDate>();
    @JsonProperty("availableReturnDates")
    private List<AvailableDate> availableReturnDates = new ArrayList<AvailableDate>();
    @JsonProperty("status")
    private String status;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The availableDepartureDates
     */
    @JsonProperty("availableDepartureDates")
    public List<AvailableDate> getAvailableDepartureDates() {
        return availableDepartureDates;
    }

    /**
     * @param availableDepartureDates The availableDepartureDates
     */
    @JsonProperty("availableDepartureDates")
    public void setAvailableDepartureDates(List<AvailableDate> availableDepartureDates) {
        // Keeps the caller's list by reference, so later changes to that list are visible through
        // the getter.
        this.availableDepartureDates = availableDepartureDates;
    }

    /**
     * @return The availableReturnDates
     */
    @JsonProperty("availableReturnDates")
    public List<AvailableDate> getAvailableReturnDates() {
        return availableReturnDates;
    }

    /**
     * @param availableReturnDates The availableReturnDates
     */
    @JsonProperty("availableReturnDates")
    public void setAvailableReturnDates(List<AvailableDate> availableReturnDates) {
        this.availableReturnDates = availableReturnDates;
    }

    /**
     * @return The status
     */
    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
