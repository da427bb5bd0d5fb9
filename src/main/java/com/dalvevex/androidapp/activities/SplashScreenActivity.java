/*
 * Shows the splash layout for two seconds while asking the server for second-screen data sized to
 * the device class, then picks the next screen. The info listener stores the redirect URL and,
 * when the image URL differs from the stored one, starts a download. The download listener records
 * the image URL and local path and clears the closed state. The timer then opens
 * SecondScreenActivity if the image file exists and is not suppressed, and otherwise booking or
 * login. A download that finishes after the timer is used only on a later launch.
 */
package com.dalvevex.androidapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.SecondScreen;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.Storage;
import com.dalvevex.androidapp.utils.Utils;

import java.io.File;

public class SplashScreenActivity extends AbstractActivity {

    private final String TAG = SplashScreenActivity.class.getSimpleName();

    private final int SPLASH_SCREEN_DURATION = 2000;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_splashscreen);
        String imageSize;

        // The size string chosen here is sent to the server so that it can return an image suited
        // to tablet or phone screens.
        if (Utils.isTablet(this)) {
            imageSize = "2560x1600";
        } else {
            imageSize = "1920x1080";
        }
        // Sending second screen image url request
        RequestManager
                .getInstance()
                .sendGetSecondScreenInfoRequest(
                        getSecondScreenRequestListener(), imageSize);

        // If the second screen was closed, we increment the number of launches
        if (SharedPreferencesHelper.wasScdScreenClosed(this)) {
            // The counter grows only while the closed flag is set; both are reset when the close
            // button is used or a new image is downloaded.
            SharedPreferencesHelper.incrementNbLaunches(this);
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startApplication();
            }
        }, SPLASH_SCREEN_DURATION);
    }

    private void startApplication() {
        boolean rememberMe = SharedPreferencesHelper
                .getRememberMe(SplashScreenActivity.this);

        String scdImagePath = SharedPreferencesHelper
                .getSecondScreenImagePath(this);
        boolean isScdImageFileExists = new File(scdImagePath).exists();

        // The second screen stays hidden for a few launches after being closed
        boolean isScdScreenToShow = !(SharedPreferencesHelper
                .wasScdScreenClosed(this) && SharedPreferencesHelper
                .getNbLaunchesSinceClosed(this) <= 5);
        // Because the launch count was incremented in onCreate, it already includes this launch.
        // After a close sets it to 0, launches 1 to 5 have counts 1 to 5 and skip the second
        // screen, and launch 6 (count 6) shows it. A screen that was never closed shows whenever
        // the file exists.
        if (isScdImageFileExists && isScdScreenToShow) {
            startActivity(new Intent(this, SecondScreenActivity.class));
            finish();
        } else if (rememberMe) {
            startActivity(new Intent(this, BookFlightActivity.class));
            finish();
        } else {
            String token = SharedPreferencesHelper
                    .getUserToken(SplashScreenActivity.this);
            // User hasn't selected remember me but is still logged in
            if ((token != null) && (!token.isEmpty())) {
                startActivity(new Intent(SplashScreenActivity.this,
                        BookFlightActivity.class));
            } else {
                startActivity(new Intent(SplashScreenActivity.this,
                        LoginActivity.class));
            }
            finish();
        }

    }

    private ResponseListener<SecondScreen> getSecondScreenRequestListener() {
        return new ResponseListener<SecondScreen>() {

            @Override
            public void onResponseSuccess(Request<SecondScreen> request,
                    SecondScreen response) {
                if (response != null) {
                    DalvevexLog.d(TAG, "Request " + request.getUrl()
                            + "succeeded");
                    String scdScreenRedirectUrl = response.getRedirectURL();
                    // The text "null" is treated like a missing value, so the previously stored
                    // redirect URL is kept.
                    if ((scdScreenRedirectUrl != null)
                            && (!scdScreenRedirectUrl.isEmpty())
                            && (!scdScreenRedirectUrl.equals("null"))) {
                        SharedPreferencesHelper.setSecondScreenRedirectUrl(
                                SplashScreenActivity.this,
                                scdScreenRedirectUrl);
                    }
                    String scdScreenImageUrl = response.getImageURL();
                    String scdScreenImageUrlSP = SharedPreferencesHelper
                            .getSecondScreenImageUrl(SplashScreenActivity.this);

                    // Downloads when the response carries a non-"null" URL and no image URL is
                    // stored yet, or a different one.
                    if ((scdScreenImageUrl != null)
                            && (!scdScreenImageUrl.equals("null"))
                            && (scdScreenImageUrlSP.isEmpty()
                                    || (!scdScreenImageUrl
                                            .equals(scdScreenImageUrlSP)))) {
                        // The local file path is derived from the image URL by Storage and handed
                        // to the download request.
                        String savePath = Storage
                                .getSecondScreenImagePath(
                                        SplashScreenActivity.this,
                                        scdScreenImageUrl);
                        RequestManager
                                .getInstance()
                                .sendDownloadSecondScreenImageRequest(
                                        getSecondScreenImageRequestListener(),
                                        scdScreenImageUrl, savePath);
                    }
                }
            }

            // Errors are only logged; the timer still runs and uses whatever image and URL were
            // stored earlier.
            @Override
            public void onResponseError(Request<SecondScreen> request,
                    VolleyError error) {
                DalvevexLog.d(TAG,
                        "Error " + error.getMessage()
                                + "\nhappened while requesting second screen"
                                + "\nRequest : " + request.getUrl());

            }
        };
    }

    private ResponseListener<File> getSecondScreenImageRequestListener() {
        return new ResponseListener<File>() {

            @Override
            public void onResponseSuccess(Request<File> request, File response) {
                if (response != null) {
                    DalvevexLog.d(TAG, "Request " + request.getUrl()
                          + "succeeded");
                    // The request URL is stored as the current image URL, so the next info
                    // response with the same URL does not download the image again.
                    SharedPreferencesHelper.setSecondScreenImageUrl(
                            SplashScreenActivity.this, request.getUrl());
                    SharedPreferencesHelper.setSecondScreenImagePath(
                            SplashScreenActivity.this,
                            response.getAbsolutePath());
                    // A newly downloaded image clears the closed state and the counter, so it is
                    // shown on the next launch even if the previous image was closed.
                    SharedPreferencesHelper
                            .setScdScreenClosed(SplashScreenActivity.this,
                                    false);
                    SharedPreferencesHelper.setNbLaunchesSinceClosed(SplashScreenActivity.this, 0);

                }

            }

            @Override
            public void onResponseError(Request<File> request,
                    VolleyError error) {
                DalvevexLog.d(TAG,
                        "Error " + error.getMessage()
                                + "\nhappened while requesting second screen image"
                                + "\nImage url : " + request);

            }
        };
    }

}
