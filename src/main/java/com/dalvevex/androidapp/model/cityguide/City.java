/*
 * Describes a city entry as three string properties (a label id, a destination parameter and a
 * picture id) bound to JSON by Jackson 1.x. Snake-case JSON keys are mapped to camel-case fields
 * through @JsonProperty. Any other key is stored in the additional-properties map and written back
 * out, and null fields are omitted on output.
 */
package com.dalvevex.androidapp.model.cityguide;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * picture_id is absent from this order list, so Jackson writes it after label_id and destParam.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({
        "label_id",
        "destParam"
})
public class City {

    @JsonProperty("label_id")
    private String labelId;
    @JsonProperty("destParam")
    private String destParam;
    @JsonProperty("picture_id")
    private String pictureId;
    // Ignored by normal binding and filled only through setAdditionalProperty; a repeated key
    // overwrites the earlier value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The labelId
     */
    @JsonProperty("label_id")
    public String getLabelId() {
        return labelId;
    }

    /**
     * @param labelId The label_id
     */
    @JsonProperty("label_id")
    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    /**
     * @return The destParam
     */
    @JsonProperty("destParam")
    public String getDestParam() {
        return destParam;
    }

    /**
     * @param destParam The destParam
     */
    @JsonProperty("destParam")
    public void setDestParam(String destParam) {
        this.destParam = destParam;
    }

    /**
     * @return The pictureId
     */
    @JsonProperty("picture_id")
    public String getPictureId() {
        return pictureId;
    }

    /**
     * @param pictureId The picture_id
     */
    @JsonProperty("picture_id")
    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    // Exposes the live map; each entry is serialized as a top-level property beside the declared
    // ones.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
