/*
 * Jackson bean that is also Parcelable. JSON fills id and collects unknown keys in
 * additionalProperties, and writeToParcel together with the Parcel constructor carries both
 * through a Parcel, so an instance can travel in a Bundle or Intent. CREATOR is how the platform
 * rebuilds instances.
 */
package com.dalvevex.androidapp.model.airports;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The service named by an EnabledService; its id is a ServiceType name.
 */
@JsonPropertyOrder({
        "id"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AirportService implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The id
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written holds a file descriptor.
        return 0;
    }

    // The Parcel constructor reads the values in the order written here, additionalProperties
    // last.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeMap(this.additionalProperties);
    }

    // No-argument constructor that Jackson uses to create the bean before calling the setters.
    public AirportService() {
    }

    protected AirportService(Parcel in) {
        this.id = in.readString();
        // Reads into the map made by the field initializer, which has already run when this body
        // starts. The class loader is used to resolve any parcelable values in the map.
        in.readMap(this.additionalProperties, AirportService.class.getClassLoader());
    }

    // Parcel readers look up this static field by its name, so it must stay public, static, final
    // and named CREATOR.
    public static final Creator<AirportService> CREATOR = new Creator<AirportService>() {
        public AirportService createFromParcel(Parcel source) {
            return new AirportService(source);
        }

        public AirportService[] newArray(int size) {
            return new AirportService[size];
        }
    };

}
