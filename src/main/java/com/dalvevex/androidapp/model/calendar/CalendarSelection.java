/*
 * Holds the status plus the departure and return dates returned for a calendar query. The two date
 * lists arrive as strings and are parsed in their setters, so JSON input supplies text while the
 * object exposes Date values. Keys outside the three declared ones land in the
 * additional-properties map. @JsonPropertyOrder fixes the output order regardless of field order.
 */
package com.dalvevex.androidapp.model.calendar;

import com.dalvevex.androidapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({
        "availableDepartureDates",
        "availableReturnDates",
        "status"
})
public class CalendarSelection {

    @JsonProperty("status")
    private String status;
    @JsonProperty("availableDepartureDates")
    private List<Date> availableDepartureDates = new ArrayList<Date>();
    @JsonProperty("availableReturnDates")
    private List<Date> availableReturnDates = new ArrayList<Date>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The availableDepartureDates
     */
    @JsonProperty("availableDepartureDates")
    public List<Date> getAvailableDepartureDates() {
        return availableDepartureDates;
    }

    /**
     * @param availableDepartureDates The availableDepartureDates
     */
    @JsonProperty("availableDepartureDates")
    public void setAvailableDepartureDates(List<String> availableDepartureDates) {
        // Jackson takes the element type from this List<String> parameter, so the JSON array is
        // read as text and converted through Utils with a yyyy-MM-dd pattern. A new
        // SimpleDateFormat on each call means no formatter instance is shared, which matters
        // because SimpleDateFormat is not thread-safe. The getter then returns Date objects, not
        // the original strings.
        this.availableDepartureDates = Utils.convertStringsToDates(availableDepartureDates, new SimpleDateFormat("yyyy-MM-dd"));
    }

    /**
     * @return The availableReturnDates
     */
    @JsonProperty("availableReturnDates")
    public List<Date> getAvailableReturnDates() {
        return availableReturnDates;
    }

    /**
     * @param availableReturnDates The availableReturnDates
     */
    @JsonProperty("availableReturnDates")
    public void setAvailableReturnDates(List<String> availableReturnDates) {
        // Uses the same parsing and the same yyyy-MM-dd pattern as the departure list, so both
        // lists follow one date format.
        this.availableReturnDates = Utils.convertStringsToDates(availableReturnDates, new SimpleDateFormat("yyyy-MM-dd"));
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
