package com.dalvevex.androidapp.model.profile;

import android.support.annotation.Nullable;

import com.dalvevex.androidapp.utils.Utils;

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
 * Jackson bean; NON_NULL leaves unset fields out when written, and unknown JSON keys are kept in
 * additionalProperties.
 */
@JsonPropertyOrder({
        "countryCode",
        "description",
        "phoneCode"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Country implements Comparable<Country> {

    public static final String EMPTY_COUNTRY_CODE =  "";
    public static final int LUX_PHONE_CODE =  352;
    public static final String LUX_COUNTRY_CODE = "LU";
    public static final String LUX_DESCRIPTION = "LUXEMBOURG";
    public static final String BELGIUM_COUNTRY_CODE = "BE";
    public static final String AUSTRIA_COUNTRY_CODE = "AT";
    public static final String FRANCE_COUNTRY_CODE = "FR";
    public static final String SPAIN_COUNTRY_CODE = "ES";
    public static final String ITALY_COUNTRY_CODE = "IT";
    public static final String PORTUGAL_COUNTRY_CODE = "PT";
    public static final String SWITZERLAND_COUNTRY_CODE = "CH";
    public static final String GERMANY_COUNTRY_CODE = "DE";
    public static final String UK_COUNTRY_CODE = "GB";

    @JsonProperty("countryCode")
    private String countryCode;

    @JsonProperty("description")
    private String description;

    @JsonProperty("phoneCode")
    private Integer phoneCode;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The countryCode
     */
    @JsonProperty("countryCode")
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @param countryCode The countryCode
     */
    @JsonProperty("countryCode")
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @return The description
     */
    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The phoneCode
     */
    @JsonProperty("phoneCode")
    public Integer getPhoneCode() {
        return phoneCode;
    }

    /**
     * @param phoneCode The phoneCode
     */
    @JsonProperty("phoneCode")
    public void setPhoneCode(Integer phoneCode) {
        this.phoneCode = phoneCode;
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
        // Two countries are equal when their codes match, whatever their description or phone
        // code; hashCode hashes the same code so the two stay consistent.
        if (o instanceof Country) {
            return countryCode.equals(((Country) o).getCountryCode());
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return getCountryCode().hashCode();
    }

    @Override
    public int compareTo(@Nullable Country o) {
        // A null argument compares as equal instead of throwing.
        if(o == null) return 0;

        // Special list sorting, that will always sort the list in this order :
        // AT, BE, FR, DE, IT, LU, PT, ES, CH, GB
        // and then will sort alphabetically from A to Z the rest of the countries.
        List<String> firstCountryCodes = getFirstCountryCodes();

        // Listed codes sort first in list order. For example, AT against LU gives 0 - 5 = -5. A
        // listed code against an unlisted one always gives -1 or 1.
        if (firstCountryCodes.contains(countryCode)) {
            if(firstCountryCodes.contains(o.getCountryCode())) {
                // If both in the list, then compare their index to order them
                return firstCountryCodes.indexOf(countryCode) - firstCountryCodes.indexOf(o.getCountryCode());
            } else {
                // this means there's no way o is first
                return -1;
            }
        } else if(firstCountryCodes.contains(o.getCountryCode())) {
            // In this case, o is first
            return 1;
        }

        // Countries outside the list fall back to their description, ignoring case.
        return Utils.compare(description, o.getDescription(), String.CASE_INSENSITIVE_ORDER);
    }

    // The order of these adds is the display order used by compareTo. The list is rebuilt on every
    // comparison.
    private List<String> getFirstCountryCodes() {
        List<String> firstCountryCodes = new ArrayList<>(10);

        firstCountryCodes.add(AUSTRIA_COUNTRY_CODE);
        firstCountryCodes.add(BELGIUM_COUNTRY_CODE);
        firstCountryCodes.add(FRANCE_COUNTRY_CODE);
        firstCountryCodes.add(GERMANY_COUNTRY_CODE);
        firstCountryCodes.add(ITALY_COUNTRY_CODE);
        firstCountryCodes.add(LUX_COUNTRY_CODE);
        firstCountryCodes.add(PORTUGAL_COUNTRY_CODE);
        firstCountryCodes.add(SPAIN_COUNTRY_CODE);
        firstCountryCodes.add(SWITZERLAND_COUNTRY_CODE);
        firstCountryCodes.add(UK_COUNTRY_CODE);

        return firstCountryCodes;
    }

    /**
     * Adds to a countryList a Country() with an EMPTY_COUNTRY_CODE CountryCode
     * @param countryList List to append the empty Country to
     */
    public static void addEmptyCountry(List countryList) {
        Country emptyCountry = new Country();
        emptyCountry.setCountryCode(Country.EMPTY_COUNTRY_CODE);

        // Inserted at index 0, ahead of the existing items. Sorting afterwards may move it, since
        // the empty code is not in the first list.
        countryList.add(0, emptyCountry);
    }
}
