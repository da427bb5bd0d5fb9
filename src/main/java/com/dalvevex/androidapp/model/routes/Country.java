/*
 * Holds the country of an airport in the routes data. Jackson binds it from JSON, and Airport
 * nests it in its own Parcel through writeParcelable and readParcelable. Its three strings and the
 * map of unknown keys are written and read back in one fixed order.
 */
package com.dalvevex.androidapp.model.routes;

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
 * The country of an Airport. Not the same class as profile.Country.
 */
@JsonPropertyOrder({
        "iataCode",
        "name",
        "value"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Country implements Parcelable {

    // Unlike Airport, Country defines no equals or hashCode, so two instances with the same
    // iataCode are still different objects.
    @JsonProperty("iataCode")
    private String iataCode;
    @JsonProperty("name")
    private String name;
    @JsonProperty("value")
    private String value;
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

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Returns 0 because no field holds a file descriptor.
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
        // Values must be types Parcel.writeValue can write; a value of any other type makes
        // writing throw.
        dest.writeMap(this.additionalProperties);
    }

    public Country() {
    }

    // A Parcel carries no field names, so a read out of step shifts every later value.
    protected Country(Parcel in) {
        this.iataCode = in.readString();
        this.name = in.readString();
        this.value = in.readString();
        // Fills the map the field initializer already created before this body ran.
        in.readMap(this.additionalProperties, Country.class.getClassLoader());
    }

    // Lets readParcelable and createTypedArrayList build instances; newArray only allocates,
    // leaving every slot null.
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

}
