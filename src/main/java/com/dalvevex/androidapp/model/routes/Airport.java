/*
 * Holds one airport read from JSON and carried between Android components as a Parcelable. Jackson
 * fills the five declared properties, and the any-setter keeps all other keys. writeToParcel and
 * the Parcel constructor copy all six fields in one fixed order, including the nested Country and
 * the EnabledService list. Identity is the iataCode alone: equals and hashCode ignore name, value,
 * country and services, so two objects with the same code collapse into one entry of a HashMap or
 * HashSet.
 */
package com.dalvevex.androidapp.model.routes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvevex.androidapp.model.airports.EnabledService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * An airport of the routes and airports responses. Two airports are equal when their iataCode
 * is, so they can be map keys, also after a Parcel round trip.
 */
@JsonPropertyOrder({
        "iataCode",
        "name",
        "value",
        "country",
        "enabledServices"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Airport implements Parcelable {

    // Public constant keys with different values, so an Airport stored under one does not
    // overwrite one stored under the other.
    public static final String PARCELABLE_KEY_FROM = "airport_from";
    public static final String PARCELABLE_KEY_TO = "airport_to";

    @JsonProperty("iataCode")
    private String iataCode;
    @JsonProperty("name")
    private String name;
    @JsonProperty("value")
    private String value;
    @JsonProperty("country")
    private Country country;
    // Starts as an empty list, but setEnabledServices or a Parcel that carried a null list can
    // make it null.
    @JsonProperty("enabledServices")
    private List<EnabledService> enabledServices = new ArrayList<EnabledService>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The iataCode
     */
    @JsonProperty("iataCode")
    public String getIataCode() {
        return iataCode;
    }

    /**
     * @param iataCode The iataCode
     */
    @JsonProperty("iataCode")
    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    /**
     * @return The name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The value
     */
    @JsonProperty("value")
    public String getValue() {
        return value;
    }

    /**
     * @param value The value
     */
    @JsonProperty("value")
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return The country
     */
    @JsonProperty("country")
    public Country getCountry() {
        return country;
    }

    /**
     * @param country The country
     */
    @JsonProperty("country")
    public void setCountry(Country country) {
        this.country = country;
    }

    /**
     * @return The enabledServices
     */
    @JsonProperty("enabledServices")
    public List<EnabledService> getEnabledServices() {
        return enabledServices;
    }

    /**
     * @param enabledServices The enabledServices
     */
    @JsonProperty("enabledServices")
    public void setEnabledServices(List<EnabledService> enabledServices) {
        this.enabledServices = enabledServices;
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
    public boolean equals(Object o) {
        // Objects.equals treats two null codes as equal, so all airports without an iataCode match
        // each other.
        if (o instanceof Airport) {
            return Objects.equals(iataCode, ((Airport) o).getIataCode());
        }

        // o is not an Airport here, so the identity check of Object cannot hold and this returns
        // false, also for null.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal codes give equal hashes, and a null code hashes to 0.
        return Objects.hashCode(iataCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The Parcel constructor reads the values in the order written here, additionalProperties
    // last.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iataCode);
        dest.writeString(this.name);
        dest.writeString(this.value);
        // writeParcelable records the class name before the Country data, and writes a null marker
        // when country is null.
        dest.writeParcelable(this.country, flags);
        dest.writeTypedList(this.enabledServices);
        // Every map value must be a type Parcel.writeValue accepts, or writing throws; Jackson's
        // untyped values are strings, numbers, booleans, lists and maps.
        dest.writeMap(this.additionalProperties);
    }

    public Airport() {
    }

    protected Airport(Parcel in) {
        this.iataCode = in.readString();
        this.name = in.readString();
        this.value = in.readString();
        this.country = in.readParcelable(Country.class.getClassLoader());
        // Needs EnabledService.CREATOR; a list written as null comes back as null.
        this.enabledServices = in.createTypedArrayList(EnabledService.CREATOR);
        // The field initializer has already run, so readMap fills an existing empty HashMap.
        in.readMap(this.additionalProperties, Airport.class.getClassLoader());
    }

    public static final Creator<Airport> CREATOR = new Creator<Airport>() {
        public Airport createFromParcel(Parcel source) {
            return new Airport(source);
        }

        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    };

}
