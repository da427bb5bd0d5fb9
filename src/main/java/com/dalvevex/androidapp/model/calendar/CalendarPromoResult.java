/*
 * Wraps a single PromoSelection under the JSON key "PromoSelection" for Jackson 1.x data binding.
 * When reading JSON, that key goes to setPromoSelection and every other key goes to
 * setAdditionalProperty, which stores it in a map. When writing JSON, the selection and each
 * stored extra appear as top-level properties, and null values are skipped.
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
        "PromoSelection"
})
public class CalendarPromoResult {

    @JsonProperty("PromoSelection")
    private PromoSelection promoSelection;
    // Excluded from normal binding and created empty, so unknown keys can be added without a null
    // check; a repeated key overwrites its earlier value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The promoSelection
     */
    @JsonProperty("PromoSelection")
    public PromoSelection getPromoSelection() {
        return promoSelection;
    }

    /**
     * @param promoSelection The PromoSelection
     */
    @JsonProperty("PromoSelection")
    public void setPromoSelection(PromoSelection promoSelection) {
        this.promoSelection = promoSelection;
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
