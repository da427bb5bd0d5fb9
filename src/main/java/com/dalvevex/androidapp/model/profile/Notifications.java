/*
 * Carries a passenger's notification preferences, with one nullable Boolean per indicator plus a
 * boarding pass type string, and Jackson binds it to JSON through the annotated accessors. Null
 * fields are omitted on output, and unknown JSON keys are kept in a side map and written back out.
 */
package com.dalvevex.androidapp.model.profile;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Fixes the order in which Jackson writes the named properties.
 */
@JsonPropertyOrder({
        "newsletterInd",
        "flydoscopeInd",
        "mobileCheckinInvitationInd",
        "delayCancelNotificationInd",
        "boardingPassType"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Notifications {

    //Indicator fields are Boolean objects so they can stay NULL and so are not sent
    // to the WebService

    @JsonProperty("newsletterInd")
    private Boolean newsletterInd;
    @JsonProperty("flydoscopeInd")
    private Boolean flydoscopeInd;
    @JsonProperty("mobileCheckinInvitationInd")
    private Boolean mobileCheckinInvitationInd;
    @JsonProperty("delayCancelNotificationInd")
    private Boolean delayCancelNotificationInd;
    // Unlike the indicators, this is free text; nothing here limits it to particular values.
    @JsonProperty("boardingPassType")
    private String boardingPassType;

    // Holds JSON keys with no matching property; a repeated key keeps only its last value because
    // put overwrites.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     *
     * @return
     * The newsletterInd
     */
    @JsonProperty("newsletterInd")
    public Boolean getNewsletterInd() {
        // May return null when the preference was never set; unboxing the result straight into a
        // boolean would then throw NullPointerException.
        return newsletterInd;
    }

    /**
     *
     * @param newsletterInd
     * The newsletterInd
     */
    @JsonProperty("newsletterInd")
    public void setNewsletterInd(Boolean newsletterInd) {
        // Passing null clears the choice, so the field is left out of the JSON written next.
        this.newsletterInd = newsletterInd;
    }

    /**
     *
     * @return
     * The flydoscopeInd
     */
    @JsonProperty("flydoscopeInd")
    public Boolean getFlydoscopeInd() {
        return flydoscopeInd;
    }

    /**
     *
     * @param flydoscopeInd
     * The flydoscopeInd
     */
    @JsonProperty("flydoscopeInd")
    public void setFlydoscopeInd(Boolean flydoscopeInd) {
        this.flydoscopeInd = flydoscopeInd;
    }

    /**
     *
     * @return
     * The mobileCheckinInvitationInd
     */
    @JsonProperty("mobileCheckinInvitationInd")
    public Boolean getMobileCheckinInvitationInd() {
        // The same null rule as the other indicators applies: null means unset, not false.
        return mobileCheckinInvitationInd;
    }

    /**
     *
     * @param mobileCheckinInvitationInd
     * The mobileCheckinInvitationInd
     */
    @JsonProperty("mobileCheckinInvitationInd")
    public void setMobileCheckinInvitationInd(Boolean mobileCheckinInvitationInd) {
        this.mobileCheckinInvitationInd = mobileCheckinInvitationInd;
    }

    /**
     *
     * @return
     * The delayCancelNotificationInd
     */
    @JsonProperty("delayCancelNotificationInd")
    public Boolean getDelayCancelNotificationInd() {
        return delayCancelNotificationInd;
    }

    /**
     *
     * @param delayCancelNotificationInd
     * The delayCancelNotificationInd
     */
    @JsonProperty("delayCancelNotificationInd")
    public void setDelayCancelNotificationInd(Boolean delayCancelNotificationInd) {
        this.delayCancelNotificationInd = delayCancelNotificationInd;
    }

    /**
     *
     * @return
     * The boardingPassType
     */
    @JsonProperty("boardingPassType")
    public String getBoardingPassType() {
        return boardingPassType;
    }

    /**
     *
     * @param boardingPassType
     * The boardingPassType
     */
    @JsonProperty("boardingPassType")
    public void setBoardingPassType(String boardingPassType) {
        this.boardingPassType = boardingPassType;
    }

    // Returns the live map rather than a copy, so entries that callers add are written out like
    // named properties.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
