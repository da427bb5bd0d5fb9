/*
 * Holds identity document data that Jackson reads from and writes to JSON, and builds from it a
 * flat map for sending. Named properties bind through the annotated getters and setters, JSON keys
 * with no matching property collect in additionalProperties, and null fields are left out on
 * output. cardToPut reads each field through its getter and copies every non-empty value under its
 * key. It also gathers the names of the empty mandatory fields and throws BuildingPutMapException
 * listing them instead of returning a partial map.
 */
package com.dalvevex.androidapp.model.profile;

import android.text.TextUtils;

import com.dalvevex.androidapp.errors.BuildingPutMapException;
import com.dalvevex.androidapp.errors.IdentityCardMandatoryFields;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bean containing a set of information about an Identity Card
 */
@JsonPropertyOrder({
        "cardNumber",
        "cardType",
        "docFirstName",
        "docLastName",
        "docSecondName",
        "expireDate",
        "issueCountry"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class IdentityCard {

    @JsonProperty("cardNumber")
    private String cardNumber;
    // Kept as a free String; nothing here checks it against the CardType labels.
    @JsonProperty("cardType")
    private String cardType;
    @JsonProperty("docFirstName")
    private String docFirstName;
    @JsonProperty("docLastName")
    private String docLastName;
    @JsonProperty("docSecondName")
    private String docSecondName;
    @JsonProperty("expireDate")
    private String expireDate;
    // Read and written as a nested Country object, but cardToPut sends only its country code.
    @JsonProperty("issueCountry")
    private Country issueCountry;

    // Collects JSON keys that match no named property through the any-setter and writes them back
    // through the any-getter; cardToPut leaves them out.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The cardNumber
     */
    @JsonProperty("cardNumber")
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * @param cardNumber The cardNumber
     */
    @JsonProperty("cardNumber")
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * @return The cardType
     */
    @JsonProperty("cardType")
    public String getCardType() {
        return cardType;
    }

    /**
     * @param cardType The cardType
     */
    @JsonProperty("cardType")
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * @return The docFirstName
     */
    @JsonProperty("docFirstName")
    public String getDocFirstName() {
        return docFirstName;
    }

    /**
     * @param docFirstName The docFirstName
     */
    @JsonProperty("docFirstName")
    public void setDocFirstName(String docFirstName) {
        this.docFirstName = docFirstName;
    }

    /**
     * @return The docLastName
     */
    @JsonProperty("docLastName")
    public String getDocLastName() {
        return docLastName;
    }

    /**
     * @param docLastName The docLastName
     */
    @JsonProperty("docLastName")
    public void setDocLastName(String docLastName) {
        this.docLastName = docLastName;
    }

    /**
     * @return The docSecondName
     */
    @JsonProperty("docSecondName")
    public String getDocSecondName() {
        return docSecondName;
    }

    /**
     * @param docSecondName The docSecondName
     */
    @JsonProperty("docSecondName")
    public void setDocSecondName(String docSecondName) {
        this.docSecondName = docSecondName;
    }

    /**
     * @return The expireDate
     */
    @JsonProperty("expireDate")
    public String getExpireDate() {
        return expireDate;
    }

    /**
     * @param expireDate The expireDate
     */
    @JsonProperty("expireDate")
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * @return The issueCountry
     */
    @JsonProperty("issueCountry")
    public Country getIssueCountry() {
        return issueCountry;
    }

    /**
     * @param issueCountry The issueCountry
     */
    @JsonProperty("issueCountry")
    public void setIssueCountry(Country issueCountry) {
        this.issueCountry = issueCountry;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Creates a HashMap with the given Identity Card
     *
     * @return The HashMap with all the Identity Card
     * @throws BuildingPutMapException when a Mandatory Field is missing
     */
    public HashMap<String, Object> cardToPut() throws BuildingPutMapException {
        // Names of empty mandatory fields build up here one per line, so a single exception
        // reports every gap instead of stopping at the first.
        String missingFields = "";

        HashMap<String, Object> cardMap = new HashMap<>();

        String cardNumber = this.getCardNumber();
        // TextUtils.isEmpty treats null and an empty string alike, so either counts as missing,
        // while a value of only spaces passes.
        if(!TextUtils.isEmpty(cardNumber)) {
            cardMap.put("cardNumber", cardNumber);
        } else {
            missingFields += IdentityCardMandatoryFields.CARD_NUMBER.name() + "\n";
        }

        String cardType = this.getCardType();
        if(!TextUtils.isEmpty(cardType)) {
            cardMap.put("cardType", cardType);
        } else {
            missingFields += IdentityCardMandatoryFields.CARD_TYPE.name() + "\n";
        }

        String docFirstName = this.getDocFirstName();
        if(!TextUtils.isEmpty(docFirstName)) {
            cardMap.put("docFirstName", docFirstName);
        } else {
            missingFields += IdentityCardMandatoryFields.FIRST_NAME.name() + "\n";
        }

        String docLastName = this.getDocLastName();
        if(!TextUtils.isEmpty(docLastName)) {
            cardMap.put("docLastName", docLastName);
        } else {
            missingFields += IdentityCardMandatoryFields.LAST_NAME.name() + "\n";
        }

        // The second name is optional: when it is empty it is simply left out of the map and adds
        // nothing to missingFields.
        String docSecondName = this.getDocSecondName();
        if(!TextUtils.isEmpty(docSecondName)) {
            cardMap.put("docSecondName", docSecondName);
        }

        String expireDate = this.getExpireDate();
        if(!TextUtils.isEmpty(expireDate)) {
            cardMap.put("expireDate", expireDate);
        } else {
            missingFields += IdentityCardMandatoryFields.EXPIRE_DATE.name() + "\n";
        }

        Country issueCountry = this.getIssueCountry();
        // A null country and a country with an empty code both report ISSUE_COUNTRY_CODE, so the
        // message cannot tell the two cases apart.
        if(issueCountry != null) {
            String issueCountryCode = issueCountry.getCountryCode();
            if(!TextUtils.isEmpty(issueCountryCode)) {
                // Sent as a flat code under issueCountryCode, not as the nested issueCountry
                // object that the JSON binding uses.
                cardMap.put("issueCountryCode", issueCountryCode);
            } else {
                missingFields += IdentityCardMandatoryFields.ISSUE_COUNTRY_CODE.name() + "\n";
            }
        } else {
            missingFields += IdentityCardMandatoryFields.ISSUE_COUNTRY_CODE.name() + "\n";
        }

        // Example: with cardNumber and expireDate empty and the rest filled, the message is
        // "Missing Fields :" followed by CARD_NUMBER and EXPIRE_DATE, each on its own line, in the
        // order the checks run.
        if(!TextUtils.isEmpty(missingFields)) {
            throw new BuildingPutMapException("Missing Fields :\n" + missingFields);
        }

        // Reached only when all six mandatory keys are present, so the map holds six entries, or
        // seven when docSecondName is set.
        return cardMap;
    }
}
