/*
 * Jackson bean that wraps one AirportService and is Parcelable. It writes the nested service with
 * writeParcelable, so the whole object crosses a Parcel in one call, and unknown JSON keys are
 * kept in additionalProperties.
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
 * One service enabled at an airport.
 */
@JsonPropertyOrder({
        "airportService"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EnabledService implements Parcelable {

    // Null when the key is absent. writeParcelable and readParcelable carry a null through, so a
    // null service survives parceling.
    @JsonProperty("airportService")
    private AirportService airportService;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The airportService
     */
    @JsonProperty("airportService")
    public AirportService getAirportService() {
        return airportService;
    }

    /**
     * @param airportService The airportService
     */
    @JsonProperty("airportService")
    public void setAirportService(AirportService airportService) {
        this.airportService = airportService;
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
        return 0;
    }

    // The Parcel constructor reads the values in the order written here, additionalProperties
    // last.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the class name before the data, and the reader uses that name to
        // find AirportService.CREATOR.
        dest.writeParcelable(this.airportService, flags);
        dest.writeMap(this.additionalProperties);
    }

    // No-argument constructor that Jackson uses when reading JSON.
    public EnabledService() {
    }

    protected EnabledService(Parcel in) {
        // The AirportService class loader is passed so that the class named in the parcel can be
        // loaded.
        this.airportService = in.readParcelable(AirportService.class.getClassLoader());
        in.readMap(this.additionalProperties, EnabledService.class.getClassLoader());
    }

    // Must stay public, static, final and named CREATOR, because Parcel readers find it by that
    // name.
    public static final Creator<EnabledService> CREATOR = new Creator<EnabledService>() {
        public EnabledService createFromParcel(Parcel source) {
            return new EnabledService(source);
        }

        public EnabledService[] newArray(int size) {
            return new EnabledService[size];
        }
    };

}
