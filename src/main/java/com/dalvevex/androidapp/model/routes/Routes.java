/*
 * Binds the top-level routes response: the "routes" array becomes a list of Route objects, and any
 * other top-level key goes into additionalProperties.
 */
package com.dalvevex.androidapp.model.routes;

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
 * Root object of the routes response.
 */
@JsonPropertyOrder({
        "routes"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Routes {

    // Starts empty, so a response without "routes" gives an empty list, while an explicit JSON
    // null sets it to null through the setter.
    @JsonProperty("routes")
    private List<Route> routes = new ArrayList<Route>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The routes
     */
    @JsonProperty("routes")
    public List<Route> getRoutes() {
        return routes;
    }

    /**
     * @param routes The routes
     */
    @JsonProperty("routes")
    public void setRoutes(List<Route> routes) {
        // Stores the given list itself, so later changes the caller makes to it show here.
        this.routes = routes;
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
