package com.dalvevex.androidapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;

/**
 * Keeps the WebView token cookie "lgl_reg_k" in step with the token saved in shared preferences.
 */
public class CookieHelper {
    private static final String COOKIE_DOMAIN = ".airline.example";
    private static final String COOKIE_INFO = ";Path=/;Expires=Thu, 01-Jan-2037 00:00:10 GMT;HttpOnly;Secure";

    //private constructor to suppress default public one
    private CookieHelper() {
    }

    /**
     * Creates the token cookie, replacing all existing cookies
     *
     * @param context to retrieve needed information
     * @param token   used to generate the cookie
     */
    public static void addCookie(Context context, String token) {
        // The sync manager must be created before sync() can be called on it. sync() pushes the
        // cookie changes to persistent storage.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        // Both session and persistent cookies are removed, for every domain, so the token cookie
        // becomes the only cookie left.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // The fixed expiry keeps the cookie across restarts. Secure limits it to HTTPS, and
        // HttpOnly hides it from page scripts.
        String cookieValue = "lgl_reg_k=" + token + COOKIE_INFO;
        cookieManager.setCookie(COOKIE_DOMAIN, cookieValue);

        cookieSyncManager.sync();
    }

    /**
     * Deletes all cookies
     *
     * @param context to retrieve needed information
     */
    public static void deleteCookies(Context context) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        cookieSyncManager.sync();
    }

    /**
     * Saves the token found in the profile page cookie if it differs from the stored one
     *
     * @param context to use WebView cookies, local strings and manipulate properties
     * @return true if the token has been updated.
     */
    public static boolean checkForTokenUpdate(Context context) {
        if (context == null) {
            return false;
        }

        // Must give the same address as Constants.PROFILE_URL, or the cookie lookup finds nothing.
        String profileUrl = context.getString(R.string.base_url_slot_2).concat("profile");
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(profileUrl);
        String updatedUserToken = getCookieValue(cookie);
        String currentUserToken = SharedPreferencesHelper.getUserToken(context);

        // A missing or empty cookie token leaves the stored token untouched and returns false.
        if (!TextUtils.isEmpty(updatedUserToken)) {
            //If token exists in cookie and equals shared preferences token, do nothing
            if (currentUserToken.equals(updatedUserToken)) {
                return false;
            } else if (!currentUserToken.equals(updatedUserToken)) {
                //If token exists in cookie and is different from shared preferences token, update shared preferences token
                SharedPreferencesHelper.setUserToken(context, updatedUserToken);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns "" when the cookie string is null or no pair contains "lgl_reg_k". Otherwise it
     * returns all the text after the first "=", so " lgl_reg_k=abc=" gives "abc=", and
     * " lgl_reg_k=" gives "".
     */
    private static String getCookieValue(String cookie) {
        String updatedUserToken = "";
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.contains("lgl_reg_k")) {
                    updatedUserToken = c.split("=", 2)[1];
                    break;
                }
            }
        }
        return updatedUserToken;
    }
}
