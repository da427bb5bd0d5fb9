/*
 * Shows a previously downloaded promotional image for three seconds and then forwards to the
 * flight-booking or login screen. The image path and the redirect URL both come from shared
 * preferences, where SplashScreenActivity stores them. Tapping the image opens the redirect URL in
 * a viewer activity. The close button sets the closed flag and resets the launch counter, which
 * SplashScreenActivity reads to keep this screen hidden for the next few launches.
 */
package com.dalvevex.androidapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.helpers.DeviceHelper;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.io.File;

public class SecondScreenActivity extends AbstractActivity {

    private static final String TAG = SecondScreenActivity.class.getSimpleName();

    private ImageView redirectImage;

    private ImageButton closeImage;

    /**
     * Delay in milliseconds before the screen moves on by itself.
     */
    private final int SECOND_SCREEN_DURATION = 3000;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_second_screen);

        redirectImage = (ImageView) findViewById(R.id.second_screen_image_url);
        closeImage = (ImageButton) findViewById(R.id.second_screen_close);

        String scdImagePath = SharedPreferencesHelper
                .getSecondScreenImagePath(this);
        File scdImageFile = new File(scdImagePath);

        // If the stored file is absent, the ImageView keeps whatever the layout gives it.
        if (scdImageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height, for example a 2560x1600
            // file becomes a 1280x800 bitmap, which needs a quarter of the memory.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory
                    .decodeFile(scdImagePath, options);
            redirectImage.setImageBitmap(bitmap);
        }

        // By default we save that the second screen was not closed
        SharedPreferencesHelper.setScdScreenClosed(this, false);

        DalvevexLog.d(TAG,
                "Screen dimensions : " + DeviceHelper.getScreenDimensions(this));

        initListeners();

        // The delayed task is not cancelled when the image opens a URL, because that path does not
        // finish this activity, so the forward still happens after three seconds.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The close button may already have started the application
                if (!isFinishing()) {
                    startApplication();
                }
            }
        }, SECOND_SCREEN_DURATION);
    }

    private void initListeners() {
        redirectImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                redirectToUrl();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                SharedPreferencesHelper.setScdScreenClosed(SecondScreenActivity.this, true);
                SharedPreferencesHelper.setNbLaunchesSinceClosed(SecondScreenActivity.this, 0);
                GoogleTagManagerHelper.sendLayerWithoutScreenName(
                        SecondScreenActivity.this,
                        GoogleTagManagerHelper.ANALYTIC_EVENTS.clickCrossSplashScreen
                                .name());
                startApplication();
            }
        });
    }

    private void redirectToUrl() {
        String redirectUrl = SharedPreferencesHelper
                .getSecondScreenRedirectUrl(this);

        // With no stored URL, tapping the image does nothing.
        if (!TextUtils.isEmpty(redirectUrl)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(redirectUrl)));
        }

    }

    /**
     * Remember-me goes straight to booking; otherwise a non-empty stored token also goes to
     * booking and an absent or empty one goes to login. Every branch finishes this activity so
     * that back does not return to it.
     */
    private void startApplication() {
        if (SharedPreferencesHelper.getRememberMe(this)) {
            startActivity(new Intent(this, BookFlightActivity.class));
            finish();
        } else {
            String token = SharedPreferencesHelper.getUserToken(this);
            if ((token != null) && (!token.isEmpty())) {
                startActivity(new Intent(this, BookFlightActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();
        }
    }

}
