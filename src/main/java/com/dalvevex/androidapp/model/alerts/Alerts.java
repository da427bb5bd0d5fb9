/*
 * Root Jackson bean in which Jackson reads each element of the alerts array into an Alert. Other
 * top-level keys go to additionalProperties.
 */
package com.dalvevex.androidapp.model.alerts;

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
 * Root object of the alerts response.
 */
@JsonPropertyOrder({
        "alerts"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Alerts {

    // Empty list by default, so an absent key reads as no alerts. An explicit JSON null sets it to
    // null.
    @JsonProperty("alerts")
    private List<Alert> alerts = new ArrayList<Alert>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The alerts
     */
    @JsonProperty("alerts")
    public List<Alert> getAlerts() {
        return alerts;
    }

    /**
     * @param alerts The alerts
     */
    @JsonProperty("alerts")
    public void setAlerts(List<Alert> alerts) {
        // Keeps the given list itself, not a copy.
        this.alerts = alerts;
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
