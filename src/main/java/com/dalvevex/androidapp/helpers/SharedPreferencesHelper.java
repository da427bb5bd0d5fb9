package com.dalvevex.androidapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.androidapp.model.profile.Email;
import com.dalvevex.androidapp.model.profile.Phone;
import com.dalvevex.androidapp.model.profile.Profile;

/**
 * This class is a helper for handling the SharedPreferences.
 * All keys used on SharedPreferences must be referenced here.
 */
public class SharedPreferencesHelper {

    // Shared preferences keys
    private static final String SP_NB_LAUNCHES_SINCE_CLOSED_KEY = "nb_launches_since_closed";
    /**
     * These strings are the stored keys. Renaming one makes installed apps lose the value saved
     * under the old name.
     */
    private static final String SP_SECOND_SCREEN_CLOSED_KEY = "second_screen_closed";

    private static final String IS_FIRST_LAUNCH = "is_first_launch";

    private static final String SP_SECOND_SCREEN_IMAGE_URL_KEY = "scd_screen_image_url";
    private static final String SP_SECOND_SCREEN_REDIRECT_URL_KEY = "scd_screen_redirect_url";
    private static final String SP_SECOND_SCREEN_IMAGE_PATH_KEY = "scd_screen_image_path";
    private static final String SP_REMEMBER_ME_KEY = "remember_me";

    //User details keys
    private static final String USER_LOGIN_KEY = "user_login";
    private static final String USER_TOKEN_KEY = "user_token";

    private static final String USER_FIRST_NAME_KEY = "user_first_name";
    private static final String USER_LAST_NAME_KEY = "user_last_name";
    private static final String USER_EMAIL_KEY = "user_email";
    private static final String USER_GENDER_KEY = "user_gender";
    private static final String USER_NATIONALITY_COUNTRY_KEY = "user_nationality_country";
    private static final String USER_MOBILE_PHONE_COUNTRY_CODE_KEY = "user_mobile_phone_country_code";
    private static final String USER_MOBILE_PHONE_CODE_KEY = "user_mobile_phone_code";
    private static final String USER_MOBILE_PHONE_NUMBER_KEY = "user_mobile_phone_number";
    private static final String LAST_LOGGED_ACCOUNT = "last_logged_account";
    private static final String LAST_LOGGED_PASSWORD_CRYPTED = "last_logged_password_crypted";

    /**
     * Static-only helper; every method reads and writes the default SharedPreferences file.
     */
    private SharedPreferencesHelper() {}

    public static boolean getRememberMe(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SP_REMEMBER_ME_KEY, false);
    }

    /**
     * Keeps track of the status of the RememberMe CheckBox.
     *
     * @param status true/false
     */
    public static void setRememberMe(Context context, boolean status) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spEditor = defaultSP.edit();
        spEditor.putBoolean(SP_REMEMBER_ME_KEY, status);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        spEditor.apply();
    }

    /**
     * Keeps track of the sessions when not closing the differents relaunches
     * between last close event and now
     *
     * @return the number of launches
     */
    public static int getNbLaunchesSinceClosed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SP_NB_LAUNCHES_SINCE_CLOSED_KEY, 0);
    }

    /**
     * @param nb the number of launches since users closed the second screen permanently
     */
    public static void setNbLaunchesSinceClosed(Context context, int nb) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spEditor = defaultSP.edit();
        spEditor.putInt(SP_NB_LAUNCHES_SINCE_CLOSED_KEY, nb);
        spEditor.apply();
    }

    /**
     * Increments the number of launches between two events
     */
    public static void incrementNbLaunches(Context context) {
        // The read and the write are separate steps, so this relies on calls not overlapping. Past
        // Integer.MAX_VALUE the count wraps to a negative number.
        int nb = getNbLaunchesSinceClosed(context);
        nb++;

        setNbLaunchesSinceClosed(context, nb);
    }

    /**
     * @return true if the second screen was closed
     */
    public static boolean wasScdScreenClosed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SP_SECOND_SCREEN_CLOSED_KEY, false);
    }

    /**
     * @param isClosed is the popup closed
     */
    public static void setScdScreenClosed(Context context, boolean isClosed) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spEditor = defaultSP.edit();
        spEditor.putBoolean(SP_SECOND_SCREEN_CLOSED_KEY, isClosed);
        spEditor.apply();
    }

    /**
     * @return the url of the second screen main image
     */
    public static String getSecondScreenImageUrl(Context context) {
        // The string getters in this class return "" when nothing is stored, so callers cannot
        // tell an unset value from an empty one.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SP_SECOND_SCREEN_IMAGE_URL_KEY, "");

    }

    /**
     * @param imgUrl the url of the second screen main image
     */
    public static void setSecondScreenImageUrl(Context context, String imgUrl) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spEditor = defaultSP.edit();
        spEditor.putString(SP_SECOND_SCREEN_IMAGE_URL_KEY, imgUrl);
        spEditor.apply();
    }

    /**
     * @return the url to be redirected when pressing on the image
     */
    public static String getSecondScreenRedirectUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SP_SECOND_SCREEN_REDIRECT_URL_KEY, "");
    }

    /**
     * @param redirectUrl the url to be redirected when pressing on the image
     */
    public static void setSecondScreenRedirectUrl(Context context, String redirectUrl) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(SP_SECOND_SCREEN_REDIRECT_URL_KEY, redirectUrl);
        editor.apply();
    }

    /**
     * @return the local path to the downloaded second screen image
     */
    public static String getSecondScreenImagePath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SP_SECOND_SCREEN_IMAGE_PATH_KEY, "");
    }

    /**
     * @param imgPath the local path to the downloaded second screen image
     */
    public static void setSecondScreenImagePath(Context context, String imgPath) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(SP_SECOND_SCREEN_IMAGE_PATH_KEY, imgPath);
        editor.apply();
    }

    /**
     * @return the user login
     */
    public static String getUserLogin(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_LOGIN_KEY, "");
    }

    /**
     * Update the logged user in shared preferences
     *
     * @param login as user login
     */
    public static void setUserLogin(Context context, String login) {
        // As with every setter here, a null value removes the key, so the getter then returns its
        // default.
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(USER_LOGIN_KEY, login);
        editor.apply();
    }

    /**
     * @return the user auto login token
     */
    public static String getUserToken(Context context) {
    	// A null context gives null, while a stored-nothing case gives "". Callers may see either.
    	if(context != null){
    		return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_TOKEN_KEY, "");
    	}
    	else
    		return null;
    }

    /**
     * Updates the user's auto login token
     *
     * @param token the user's auto login token
     */
    public static void setUserToken(Context context, String token) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(USER_TOKEN_KEY, token);
        editor.apply();
    }

    public static String getUserLastName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_LAST_NAME_KEY, "");
    }

    /**
     * Updates the user's last name
     *
     * @param lastName the user's last name
     */
    public static void setUserLastName(Context context, String lastName) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(USER_LAST_NAME_KEY, lastName);
        editor.apply();
    }

    /**
     * @return the user first name
     */
    public static String getUserFirstName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_FIRST_NAME_KEY, "");
    }

    /**
     * Updates the user's first name
     *
     * @param firstName the user's first name
     */
    public static void setUserFirstName(Context context, String firstName) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(USER_FIRST_NAME_KEY, firstName);
        editor.apply();
    }

    /**
     * @return the user gender
     */
    public static String getUserGender(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_GENDER_KEY, "");
    }

    /**
     * Updates the user's gender
     *
     * @param gender the user's gender
     */
    public static void setUserGender(Context context, String gender) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(USER_GENDER_KEY, gender);
        editor.apply();
    }

    /**
     * @return the user nationality code
     */
    public static String getUserNationalityCountry(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_NATIONALITY_COUNTRY_KEY, "");
    }

    /**
     * Updates the user's nationality code
     *
     * @param nationalityCode the user's nationality country code
     */
    public static void setUserNationalityCountry(Context context, String nationalityCode) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(USER_NATIONALITY_COUNTRY_KEY, nationalityCode);
        editor.apply();
    }

    /**
     * @return the user main email
     */
    public static String getUserEmail(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_EMAIL_KEY, "");
    }

    /**
     * Updates the user's main email
     *
     * @param email the user's main email
     */
    public static void setUserEmail(Context context, String email) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(USER_EMAIL_KEY, email);
        editor.apply();
    }

    /**
     * @return the user mobile phone number
     */
    public static String getUserMobilePhoneNumber(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_MOBILE_PHONE_NUMBER_KEY, "");
    }

    /**
     * @return the user mobile phone country code
     */
    public static String getUserMobilePhoneCountryCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_MOBILE_PHONE_COUNTRY_CODE_KEY, "");
    }

    /**
     * @return the user mobile phone dialing code
     */
    public static int getUserMobilePhoneCode(Context context) {
        // Returns 0 when no phone has been saved or after clearLoggedInUserInfo.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(USER_MOBILE_PHONE_CODE_KEY, 0);
    }

    /**
     * Updates the user's mobile phone
     */
    public static void setUserPhone(Context context, Phone userPhone) {

        // A null phone leaves any previously stored phone values untouched; it does not clear
        // them.
        if (userPhone != null) {
            SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = defaultSP.edit();
            // getCountry() is dereferenced here, so a phone without a country cannot be stored.
            // All three phone keys go through one editor and are applied together.
            editor.putString(USER_MOBILE_PHONE_COUNTRY_CODE_KEY, userPhone.getCountry().getCountryCode());
            editor.putInt(USER_MOBILE_PHONE_CODE_KEY, userPhone.getCountry().getPhoneCode());
            editor.putString(USER_MOBILE_PHONE_NUMBER_KEY, userPhone.getPhoneNumber());
            editor.apply();
        }
    }

    /**
     * Register user details to shared preferences
     *
     * @param userProfile as user profile
     * @param context     as needed context
     */
    public static void registerUserDetails(Profile userProfile, Context context) {
        // userProfile must be non-null. Each setter applies its own edit, so the fields are
        // written one at a time rather than as one batch.
        setUserFirstName(context, userProfile.getFirstName());
        setUserLastName(context, userProfile.getLastName());
        setUserPhone(context, userProfile.getMobilePhone());
        // Stores "" when the profile has no usable email, so the key is always rewritten and an
        // older email never survives.
        setUserEmail(context, (getDefaultEmail(userProfile) == null) ? "" : getDefaultEmail(userProfile).getEmail());
        setUserGender(context, userProfile.getGender());

        // Nationality is only written when a non-empty code exists, so a value from an earlier
        // profile is kept otherwise.
        Country country = userProfile.getNationalityCountryCode();
        if (country != null) {
            String countryCode = country.getCountryCode();
            if (!TextUtils.isEmpty(countryCode)) {
                setUserNationalityCountry(context, countryCode);
            }
        }


    }

    /**
     * Clears saved user info
     *
     * @param context as application context
     * @param keepUsernameCredentials  if true we keep the login for next session
     */
    public static void clearLoggedInUserInfo(Context context, boolean keepUsernameCredentials) {
        // Only profile keys are removed. Remember-me, first launch, language, second-screen data
        // and the last logged account and password stay.
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.remove(USER_FIRST_NAME_KEY);
        editor.remove(USER_LAST_NAME_KEY);
        editor.remove(USER_TOKEN_KEY);
        editor.remove(USER_EMAIL_KEY);
        // Keeping the login lets the next session prefill the username.
        if(!keepUsernameCredentials)
            editor.remove(USER_LOGIN_KEY);
        editor.remove(USER_GENDER_KEY);
        editor.remove(USER_NATIONALITY_COUNTRY_KEY);
        editor.remove(USER_MOBILE_PHONE_COUNTRY_CODE_KEY);
        editor.remove(USER_MOBILE_PHONE_CODE_KEY);
        editor.remove(USER_MOBILE_PHONE_NUMBER_KEY);
        editor.apply();
        // Clears the in-memory profile as well, so it cannot outlive the stored values.
        DataManager.getInstance().setProfile(null);
    }

    private static Email getDefaultEmail(Profile userProfile) {
        Email homeEmail = userProfile.getHomeEmail();
        Email businessEmail = userProfile.getBusinessEmail();

        // The business email wins only when it exists and is flagged default. Otherwise the home
        // email is used, which may be null.
        return ((businessEmail == null) || !businessEmail.getDefaultInd()) ? homeEmail : businessEmail;
    }

    /**
     * @param context
     * @return true if it's the first launch of app
     */
    public static boolean getFirstLaunch(Context context) {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstLaunch(false) is called.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_FIRST_LAUNCH, true);
    }

    /**
     * @param context
     * @param firstLaunch set first launch
     */
    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putBoolean(IS_FIRST_LAUNCH, firstLaunch);
        editor.apply();
    }
    
    /**
     * @param context
     * @return the lang
     */
    public static String getDefaultLang(Context context) {
        // The "lang" key is written inline here and in setDefaultLang, so both must keep the same
        // literal.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("lang", "");
    }

    /**
     * @param context
     * @param lang set language
     */
    public static void setDefaultLang(Context context, String lang) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString("lang", lang);
        editor.apply();
    }

    public static void setLastLoggedAccount(Context context, String user) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        // This key and the stored password are not removed by clearLoggedInUserInfo.
        editor.putString(LAST_LOGGED_ACCOUNT, user);
        editor.apply();
    }

    public static void setLastLoggedPasswordCrypted(Context context, String passwordCrypted) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSP.edit();
        editor.putString(LAST_LOGGED_PASSWORD_CRYPTED, passwordCrypted);
        editor.apply();
    }

    @Nullable
    public static String getLastLoggedAccount(Context context) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the other getters, these two return null when unset, not "".
        return defaultSP.getString(LAST_LOGGED_ACCOUNT, null);
    }

    @Nullable
    public static String getLastLoggedPasswordCrypted(Context context) {
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSP.getString(LAST_LOGGED_PASSWORD_CRYPTED, null);
    }
}
