/*
 * Holds the user's profile as Jackson binds it. Scalar fields and the nested Address, Email,
 * Phone, Country and Language objects are read and written by key with nulls omitted, and unmapped
 * keys go to the side map. profileToPut visits every field in a fixed order and puts only
 * non-empty values into a fresh HashMap. It appends the enum name of each missing mandatory field
 * to one string and throws once at the end, naming all of them. Its private helpers flatten the
 * nested objects, replacing each Country with its bare country code.
 */
package com.dalvevex.androidapp.model.profile;

import android.text.TextUtils;

import com.dalvevex.androidapp.errors.BuildingPutMapException;
import com.dalvevex.androidapp.errors.ProfileMandatoryFields;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The user's profile. profileToPut builds the body sent to create or update it.
 */
@JsonPropertyOrder({
        "title",
        "userId",
        "firstName",
        "lastName",
        "birthDate",
        "gender",
        "milesAndMoreNumber",
        "nationalityCountryCode",
        "homeAddress",
        "businessAddress",
        "homeEmail",
        "businessEmail",
        "mobilePhone",
        "homePhone",
        "businessPhone",
        "language",
        "newsletterOptIn"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Profile {

    // title, userId, firstName, lastName, birthDate and gender are all mandatory in profileToPut;
    // their raw strings are sent without trimming or format checks.
    @JsonProperty("title")
    private String title;
    @JsonProperty("userId")
    private String userId;
    @JsonProperty("firstName")
    private String firstName;
    @JsonProperty("lastName")
    private String lastName;
    @JsonProperty("birthDate")
    private String birthDate;
    @JsonProperty("gender")
    private String gender;
    @JsonProperty("milesAndMoreNumber")
    private String milesAndMoreNumber;
    // Holds a Country object, not a string; profileToPut sends only its country code under this
    // key.
    @JsonProperty("nationalityCountryCode")
    private Country nationalityCountryCode;
    // homeAddress, homeEmail, mobilePhone and language must be set for profileToPut to succeed;
    // businessAddress, businessEmail, homePhone and businessPhone are optional.
    @JsonProperty("homeAddress")
    private Address homeAddress;
    @JsonProperty("businessAddress")
    private Address businessAddress;
    @JsonProperty("homeEmail")
    private Email homeEmail;
    @JsonProperty("businessEmail")
    private Email businessEmail;
    @JsonProperty("mobilePhone")
    private Phone mobilePhone;
    @JsonProperty("homePhone")
    private Phone homePhone;
    @JsonProperty("businessPhone")
    private Phone businessPhone;
    @JsonProperty("language")
    private Language language;
    // Boxed, so there are three states: true, false, or unset, and profileToPut leaves an unset
    // value out of the body.
    @JsonProperty("newsletterOptIn")
    private Boolean newsletterOptIn;
    // Unmapped JSON keys. profileToPut never copies them into the put body, but
    // getProfileFromProfile copies them into its copy.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The title
     */
    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The userId
     */
    @JsonProperty("userId")
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId The userId
     */
    @JsonProperty("userId")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return The firstName
     */
    @JsonProperty("firstName")
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The firstName
     */
    @JsonProperty("firstName")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return The lastName
     */
    @JsonProperty("lastName")
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName The lastName
     */
    @JsonProperty("lastName")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return The birthDate
     */
    @JsonProperty("birthDate")
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * @param birthDate The birthDate
     */
    @JsonProperty("birthDate")
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * @return The gender
     */
    @JsonProperty("gender")
    public String getGender() {
        return gender;
    }

    /**
     * @param gender The gender
     */
    @JsonProperty("gender")
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return The milesAndMoreNumber
     */
    @JsonProperty("milesAndMoreNumber")
    public String getMilesAndMoreNumber() {
        return milesAndMoreNumber;
    }

    /**
     * @param milesAndMoreNumber The milesAndMoreNumber
     */
    @JsonProperty("milesAndMoreNumber")
    public void setMilesAndMoreNumber(String milesAndMoreNumber) {
        this.milesAndMoreNumber = milesAndMoreNumber;
    }

    /**
     * @return The nationalityCountryCode
     */
    @JsonProperty("nationalityCountryCode")
    public Country getNationalityCountryCode() {
        return nationalityCountryCode;
    }

    /**
     * @param nationalityCountryCode The nationalityCountryCode
     */
    @JsonProperty("nationalityCountryCode")
    public void setNationalityCountryCode(Country nationalityCountryCode) {
        this.nationalityCountryCode = nationalityCountryCode;
    }

    /**
     * @return The homeAddress
     */
    @JsonProperty("homeAddress")
    public Address getHomeAddress() {
        return homeAddress;
    }

    /**
     * @param homeAddress The homeAddress
     */
    @JsonProperty("homeAddress")
    public void setHomeAddress(Address homeAddress) {
        this.homeAddress = homeAddress;
    }

    /**
     * @return The businessAddress
     */
    @JsonProperty("businessAddress")
    public Address getBusinessAddress() {
        return businessAddress;
    }

    /**
     * @param businessAddress The businessAddress
     */
    @JsonProperty("businessAddress")
    public void setBusinessAddress(Address businessAddress) {
        this.businessAddress = businessAddress;
    }

    /**
     * @return The homeEmail
     */
    @JsonProperty("homeEmail")
    public Email getHomeEmail() {
        return homeEmail;
    }

    /**
     * @param homeEmail The homeEmail
     */
    @JsonProperty("homeEmail")
    public void setHomeEmail(Email homeEmail) {
        this.homeEmail = homeEmail;
    }

    /**
     * @return The businessEmail
     */
    @JsonProperty("businessEmail")
    public Email getBusinessEmail() {
        return businessEmail;
    }

    /**
     * @param businessEmail The businessEmail
     */
    @JsonProperty("businessEmail")
    public void setBusinessEmail(Email businessEmail) {
        this.businessEmail = businessEmail;
    }

    /**
     * @return The mobilePhone
     */
    @JsonProperty("mobilePhone")
    public Phone getMobilePhone() {
        return mobilePhone;
    }

    /**
     * @param mobilePhone The mobilePhone
     */
    @JsonProperty("mobilePhone")
    public void setMobilePhone(Phone mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * @return The homePhone
     */
    @JsonProperty("homePhone")
    public Phone getHomePhone() {
        return homePhone;
    }

    /**
     * @param homePhone The homePhone
     */
    @JsonProperty("homePhone")
    public void setHomePhone(Phone homePhone) {
        this.homePhone = homePhone;
    }

    /**
     * @return The businessPhone
     */
    @JsonProperty("businessPhone")
    public Phone getBusinessPhone() {
        return businessPhone;
    }

    /**
     * @param businessPhone The businessPhone
     */
    @JsonProperty("businessPhone")
    public void setBusinessPhone(Phone businessPhone) {
        this.businessPhone = businessPhone;
    }

    /**
     * @return The language
     */
    @JsonProperty("language")
    public Language getLanguage() {
        return language;
    }

    /**
     * @param language The language
     */
    @JsonProperty("language")
    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * @return The newsletterOptIn
     */
    @JsonProperty("newsletterOptIn")
    public Boolean getNewsletterOptIn() {
        return newsletterOptIn;
    }

    /**
     * @param newsletterOptIn The newsletterOptIn
     */
    @JsonProperty("newsletterOptIn")
    public void setNewsletterOptIn(Boolean newsletterOptIn) {
        this.newsletterOptIn = newsletterOptIn;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // The live side map; getProfileFromProfile reads it to copy entries into the new profile.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Copies the values of the given profile into a new one. The nested address, email, phone,
     * country and language objects are shared, not copied.
     *
     * @param profile The profile to copy, or null
     * @return A new Profile with the same values, or an empty Profile when profile is null
     */
    public Profile getProfileFromProfile(Profile profile) {
        // A new instance is returned even for null input, so callers never get null back.
        Profile copy = new Profile();
        // With null input, every field of the copy stays null and its side map stays empty.
        if(profile != null) {
            copy.setTitle(profile.getTitle());
            copy.setUserId(profile.getUserId());
            copy.setFirstName(profile.getFirstName());
            copy.setLastName(profile.getLastName());
            copy.setBirthDate(profile.getBirthDate());
            copy.setGender(profile.getGender());
            copy.setMilesAndMoreNumber(profile.getMilesAndMoreNumber());
            copy.setNationalityCountryCode(profile.getNationalityCountryCode());
            // Because the nested instances are shared, a later profileToPut on either profile
            // reads the same address, email and phone values.
            copy.setHomeAddress(profile.getHomeAddress());
            copy.setBusinessAddress(profile.getBusinessAddress());
            copy.setHomeEmail(profile.getHomeEmail());
            copy.setBusinessEmail(profile.getBusinessEmail());
            copy.setMobilePhone(profile.getMobilePhone());
            copy.setHomePhone(profile.getHomePhone());
            copy.setBusinessPhone(profile.getBusinessPhone());
            copy.setLanguage(profile.getLanguage());
            copy.setNewsletterOptIn(profile.getNewsletterOptIn());
            // The copy has its own map filled with the same entries, so adding or removing keys on
            // one side does not affect the other; the values themselves are shared.
            copy.getAdditionalProperties().putAll(profile.getAdditionalProperties());
        }
        return copy;
    }

    /**
     * Creates a HashMap with the given Profile
     *
     * @return The HashMap with all the Profile
     * @throws BuildingPutMapException when a Mandatory Field is missing
     */
    public Object profileToPut() throws BuildingPutMapException {
        // As in IdentityCard.cardToPut, every missing mandatory field is collected first, one
        // enum name per line, and only non-empty values go into the map.
        String missingFields = "";

        // A plain HashMap, so keys are not emitted in the @JsonPropertyOrder order when this map
        // is serialized.
        HashMap<String, Object> profileMap = new HashMap<>();

        // Every mandatory string follows the same rule: TextUtils.isEmpty is true for null and for
        // an empty string, so both count as missing, while a string of only spaces counts as
        // present and is sent.
        String title = this.getTitle();
        if(!TextUtils.isEmpty(title)) {
            profileMap.put("title", title);
        } else {
            // Worked example: with title null, gender empty and everything else valid,
            // missingFields ends as TITLE, a newline, GENDER, a newline.
            missingFields += ProfileMandatoryFields.TITLE.name() + "\n";
        }

        String userId = this.getUserId();
        if(!TextUtils.isEmpty(userId)) {
            profileMap.put("userId", userId);
        } else {
            missingFields += ProfileMandatoryFields.USER_ID.name() + "\n";
        }

        String firstName = this.getFirstName();
        if(!TextUtils.isEmpty(firstName)) {
            profileMap.put("firstName", firstName);
        } else {
            missingFields += ProfileMandatoryFields.FIRST_NAME.name() + "\n";
        }

        String lastName = this.getLastName();
        if(!TextUtils.isEmpty(lastName)) {
            profileMap.put("lastName", lastName);
        } else {
            missingFields += ProfileMandatoryFields.LAST_NAME.name() + "\n";
        }

        String birthDate = this.getBirthDate();
        // birthDate is sent as the stored string; no date format is checked.
        if(!TextUtils.isEmpty(birthDate)) {
            profileMap.put("birthDate", birthDate);
        } else {
            missingFields += ProfileMandatoryFields.BIRTH_DATE.name() + "\n";
        }

        String gender = this.getGender();
        if(!TextUtils.isEmpty(gender)) {
            profileMap.put("gender", gender);
        } else {
            missingFields += ProfileMandatoryFields.GENDER.name() + "\n";
        }

        // Optional: left out when empty.
        String milesAndMoreNumber = this.getMilesAndMoreNumber();
        if(!TextUtils.isEmpty(milesAndMoreNumber)) {
            profileMap.put("milesAndMoreNumber", milesAndMoreNumber);
        }

        // Sent as the bare country code, like issueCountryCode in cardToPut.
        Country nationality = this.getNationalityCountryCode();
        // Both the Country object and its code must be present; a Country with an empty code is
        // reported as NATIONALITY_COUNTRY_CODE, just like no Country at all.
        if(nationality != null && !TextUtils.isEmpty(nationality.getCountryCode())) {
            profileMap.put("nationalityCountryCode", nationality.getCountryCode());
        } else {
            missingFields += ProfileMandatoryFields.NATIONALITY_COUNTRY_CODE.name() + "\n";
        }

        Address homeAddress = this.getHomeAddress();
        // A null home address reports only HOME_ADDRESS. A present one is checked key by key, so
        // an address with only a street adds HOME_ADDRESS_ZIPCODE, HOME_ADDRESS_TOWN and
        // HOME_ADDRESS_COUNTRY_CODE instead.
        if(homeAddress != null) {
            // The checks below test keys of the flattened map, not the Address fields, because
            // addressToPut adds a key only when its value is non-empty.
            HashMap<String, Object> homeAddressMap = addressToPut(homeAddress);
            if(!homeAddressMap.containsKey("street")) {
                missingFields += ProfileMandatoryFields.HOME_ADDRESS_STREET.name() + "\n";
            }
            if(!homeAddressMap.containsKey("zipCode")) {
                missingFields += ProfileMandatoryFields.HOME_ADDRESS_ZIPCODE.name() + "\n";
            }
            if(!homeAddressMap.containsKey("town")) {
                missingFields += ProfileMandatoryFields.HOME_ADDRESS_TOWN.name() + "\n";
            }
            if(!homeAddressMap.containsKey("countryCode")) {
                missingFields += ProfileMandatoryFields.HOME_ADDRESS_COUNTRY_CODE.name() + "\n";
            }
            // The partial map is put even when parts are missing; in that case it is never
            // returned, since the collected names make the method throw at the end.
            profileMap.put("homeAddress", homeAddressMap);
        } else {
            missingFields += ProfileMandatoryFields.HOME_ADDRESS.name() + "\n";
        }

        // Optional: sent whenever it is set.
        Address businessAddress = this.getBusinessAddress();
        if(businessAddress != null) {
            // Unlike homeAddress, no content is checked, so an address with every field empty is
            // sent as an empty map.
            profileMap.put("businessAddress", addressToPut(businessAddress));
        }

        Email homeEmail = this.getHomeEmail();
        // One email can add both names: an Email whose email is null and whose defaultInd is null
        // adds HOME_EMAIL_MAIL and HOME_EMAIL_DEFAULT.
        if(homeEmail != null) {
            HashMap<String, Object> homeEmailMap = emailToPut(homeEmail);
            if(!homeEmailMap.containsKey("email")) {
                missingFields += ProfileMandatoryFields.HOME_EMAIL_MAIL.name() + "\n";
            }
            // The flag counts as present when it is false; only null is reported as
            // HOME_EMAIL_DEFAULT.
            if(!homeEmailMap.containsKey("defaultInd")) {
                missingFields += ProfileMandatoryFields.HOME_EMAIL_DEFAULT.name() + "\n";
            }
            profileMap.put("homeEmail", homeEmailMap);
        } else {
            missingFields += ProfileMandatoryFields.HOME_EMAIL.name() + "\n";
        }

        // Optional: sent only when it holds an address.
        Email businessEmail = this.getBusinessEmail();
        // A business email whose address is empty is dropped entirely, even if its flag is set.
        if(businessEmail != null && !TextUtils.isEmpty(businessEmail.getEmail())) {
            profileMap.put("businessEmail", emailToPut(businessEmail));
        }

        Phone mobilePhone = this.getMobilePhone();
        if(mobilePhone != null) {
            // Same pattern as the home address: null reports MOBILE_PHONE alone; otherwise each of
            // countryCode, phoneNumber and defaultInd that is absent from the flattened map is
            // reported by its own name.
            HashMap<String, Object> mobilePhoneMap = phoneToPut(mobilePhone);
            if(!mobilePhoneMap.containsKey("countryCode")) {
                missingFields += ProfileMandatoryFields.MOBILE_PHONE_COUNTRY_CODE.name() + "\n";
            }
            if(!mobilePhoneMap.containsKey("phoneNumber")) {
                missingFields += ProfileMandatoryFields.MOBILE_PHONE_NUMBER.name() + "\n";
            }
            if(!mobilePhoneMap.containsKey("defaultInd")) {
                missingFields += ProfileMandatoryFields.MOBILE_PHONE_DEFAULT.name() + "\n";
            }
            profileMap.put("mobilePhone", mobilePhoneMap);
        } else {
            missingFields += ProfileMandatoryFields.MOBILE_PHONE.name() + "\n";
        }

        // Optional: sent only when they hold a number.
        Phone homePhone = this.getHomePhone();
        // The number alone decides inclusion. When it is non-empty the phone is sent even if its
        // country or flag is missing, and those keys are simply absent from its map.
        if(homePhone != null && !TextUtils.isEmpty(homePhone.getPhoneNumber())) {
            profileMap.put("homePhone", phoneToPut(homePhone));
        }

        Phone businessPhone = this.getBusinessPhone();
        if(businessPhone != null && !TextUtils.isEmpty(businessPhone.getPhoneNumber())) {
            // Checked independently of homePhone, so either optional phone, both or neither can
            // appear.
            profileMap.put("businessPhone", phoneToPut(businessPhone));
        }

        Language language = this.getLanguage();
        if(language != null && !TextUtils.isEmpty(language.getLangCode())) {
            // Rebuilt as a fresh one-key map rather than the Language object itself, so its
            // side-map keys are not sent.
            HashMap<String, Object> languageMap = new HashMap<>();
            languageMap.put("langCode", language.getLangCode());
            profileMap.put("language", languageMap);
        } else {
            // A null Language and a Language with an empty code are both reported as LANGUAGE.
            missingFields += ProfileMandatoryFields.LANGUAGE.name() + "\n";
        }

        // Optional: left out when unset.
        Boolean newsletterOptIn = this.getNewsletterOptIn();
        if(newsletterOptIn != null) {
            profileMap.put("newsletterOptIn", newsletterOptIn);
        }

        // The check comes only after every field is visited, so the message lists all missing
        // names in the order they were checked, each on its own line after the header.
        if(!TextUtils.isEmpty(missingFields)) {
            // Example: if only the mobile phone is null, the message is Missing Fields : followed
            // by MOBILE_PHONE, each on its own line.
            throw new BuildingPutMapException("Missing Fields :\n" + missingFields);
        }

        // Declared as Object, but always this HashMap; its values are Strings, Booleans and nested
        // HashMaps.
        return profileMap;
    }

    // {street, zipCode, town, countryCode} with the non-empty values only.
    private HashMap<String, Object> addressToPut(Address address) {
        // The argument must be non-null because its getters are called directly; both callers
        // check for null first. An address with only town set returns a map holding just town, and
        // one with no values returns an empty map.
        HashMap<String, Object> addressMap = new HashMap<>();
        if(!TextUtils.isEmpty(address.getStreet())) {
            addressMap.put("street", address.getStreet());
        }
        if(!TextUtils.isEmpty(address.getZipCode())) {
            addressMap.put("zipCode", address.getZipCode());
        }
        if(!TextUtils.isEmpty(address.getTown())) {
            addressMap.put("town", address.getTown());
        }
        // countryCode needs both a Country and a non-empty code; otherwise the key is left out and
        // the caller treats it as missing.
        if(address.getCountry() != null && !TextUtils.isEmpty(address.getCountry().getCountryCode())) {
            addressMap.put("countryCode", address.getCountry().getCountryCode());
        }
        return addressMap;
    }

    // {email, defaultInd} with the non-empty values only.
    private HashMap<String, Object> emailToPut(Email email) {
        HashMap<String, Object> emailMap = new HashMap<>();
        if(!TextUtils.isEmpty(email.getEmail())) {
            emailMap.put("email", email.getEmail());
        }
        // A Boolean false is kept; only null leaves defaultInd out.
        if(email.getDefaultInd() != null) {
            emailMap.put("defaultInd", email.getDefaultInd());
        }
        return emailMap;
    }

    // {countryCode, phoneNumber, defaultInd} with the non-empty values only.
    private HashMap<String, Object> phoneToPut(Phone phone) {
        HashMap<String, Object> phoneMap = new HashMap<>();
        // The phone's Country is flattened to its code here, just as in addressToPut.
        if(phone.getCountry() != null && !TextUtils.isEmpty(phone.getCountry().getCountryCode())) {
            phoneMap.put("countryCode", phone.getCountry().getCountryCode());
        }
        if(!TextUtils.isEmpty(phone.getPhoneNumber())) {
            phoneMap.put("phoneNumber", phone.getPhoneNumber());
        }
        if(phone.getDefaultInd() != null) {
            // The flag is copied as the Boolean object, so false is sent and null is omitted.
            phoneMap.put("defaultInd", phone.getDefaultInd());
        }
        return phoneMap;
    }

}
