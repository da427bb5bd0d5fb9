/*
 * Wraps one CalendarSelection under the JSON key "CalendarSelection" for Jackson 1.x binding. When
 * reading, that key goes to setCalendarSelection and any other key goes to setAdditionalProperty.
 * When writing, the selection and every stored extra appear as top-level properties, and null
 * values are left out. The class has no logic beyond this mapping.
 */
package com.dalvevex.androidapp.model.calendar;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({
        "CalendarSelection"
})
public class CalendarResult {

    @JsonProperty("CalendarSelection")
    private CalendarSelection calendarSelection;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The calendarSelection
     */
    @JsonProperty("CalendarSelection")
    public CalendarSelection getCalendarSelection() {
        return calendarSelection;
    }

    /**
     * @param calendarSelection The CalendarSelection
     */
    @JsonProperty("CalendarSelection")
    public void setCalendarSelection(CalendarSelection calendarSelection) {
        this.calendarSelection = calendarSelection;
    }

    // Returns the live map, not a copy, so entries that callers add or remove show up in later
    // serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
