package com.dalvevex.androidapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.AbstractDialogFragment;
import com.dalvevex.androidapp.fragments.LoginpageDialogFragment;
import com.dalvevex.androidapp.fragments.ProgressDialogFragment;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.enums.ErrorType;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.Utils;

import java.util.Locale;

/**
 * AbstractActivity will be the parent class of the others activities.
 */
public class AbstractActivity extends FragmentActivity implements LoginpageDialogFragment.OnLoginDialogOpened {

    /**
     * The Constant TAG.
     */
    private static final String TAG = AbstractActivity.class.getSimpleName();
    /**
     * LOADER_DIALOG_KEY is the id java class for loader dialog.
     */
    public static final String LOADER_DIALOG_KEY = AbstractActivity.class.getCanonicalName() + ".loader_dialog";

    /**
     * HOME_BTN_PADDING_LEFT for left padding of home button.
     */
    private static final int HOME_BTN_PADDING_LEFT = 25;
    /**
     * HOME_BTN_PADDING_RIGHT for right padding of home button.
     */
    private static final int HOME_BTN_PADDING_RIGHT = 25;
    /**
     * The custom action bar layout.
     */
    protected RelativeLayout mCustomActionBar;
    /**
     * The image view for displaying Dalvevex Logo.
     */
    protected ImageView dalvevexLogo;

    /**
     * Only used by the layout listener, which checks it for null.
     */
    protected LinearLayout paddingView;

    /**
     * Chosen in setupLanguage; every branch sets it, so it is non-null after onCreate and is
     * reapplied on each configuration change.
     */
    private Locale locale = null;

    /**
     * Keeps a second loader from being stacked; only hideProgressDialogFragment resets it.
     */
    private boolean progressDialogIsOpened;

    /**
     * The loader last shown, so that it can be hidden before its show transaction has run.
     */
    private ProgressDialogFragment progressDialog;

    /**
     * Whether the activity is currently paused.
     */
    private boolean mPaused;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the language of the device as default
        setupLanguage();

        // The tutorial screen keeps its own orientation
        if (!getClass().equals(TutorialScreenActivity.class)) {
            setupOrientation();

        }


        if (findViewById(android.R.id.home) != null) {
            // The padding of 25 on each side is in raw pixels, not dp.
            findViewById(android.R.id.home).setPadding(HOME_BTN_PADDING_LEFT, 0, HOME_BTN_PADDING_RIGHT, 0);
        }

        mCustomActionBar = (RelativeLayout) findViewById(R.id.custom_actionbar);
        paddingView = (LinearLayout) findViewById(R.id.paddingView);
        dalvevexLogo = (ImageView) findViewById(R.id.logoluxair);

        if (mCustomActionBar != null) {

            // The logo view is assumed to be present whenever the custom action bar is.
            dalvevexLogo.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            if (mCustomActionBar != null && paddingView != null) {

                                int[] mCustomActionBarLocation = new int[2];
                                mCustomActionBar.getLocationInWindow(mCustomActionBarLocation);

                                // Offsets the logo by the action bar's horizontal position
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The right margin equals the action bar's x position in the
                                // window; for example, a bar at x=40 gives a 40 px margin.
                                params.setMargins(0, 0, mCustomActionBarLocation[0], 0);
                                dalvevexLogo.setLayoutParams(params);

                                // Removed after the first pass that has both views, so the margin
                                // is computed once; if paddingView is null, the listener keeps
                                // firing on every layout.
                                dalvevexLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }
    }

    /**
     * A stored language always wins. Otherwise an English, French or German device language is
     * applied and stored, while any other language is kept in the field but neither applied nor
     * stored, so the check repeats on the next launch.
     */
    private void setupLanguage() {
        /*
         * To change language
		 */
        Configuration config = getResources().getConfiguration();
        String defaultLang = SharedPreferencesHelper.getDefaultLang(this);

        boolean localeExistInList = false;
        // A null or empty value means no language has been stored yet.
        if (TextUtils.isEmpty(defaultLang)) {
            // Configure the locale
            if (Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage())) {
                locale = Locale.ENGLISH;
                localeExistInList = true;
            } else if (Locale.FRENCH.getLanguage().equals(Locale.getDefault().getLanguage())) {
                locale = Locale.FRENCH;

                localeExistInList = true;
            } else if (Locale.GERMAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                locale = Locale.GERMAN;
                localeExistInList = true;
            } else {
                locale = Locale.getDefault();
            }

            if (localeExistInList) {

			/*
             * Let's set the locale so it's available outside the scope of this
			 * AbstractActivity.
			 */
                Locale.setDefault(locale);
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

                // Store it as the default language
                SharedPreferencesHelper.setDefaultLang(this, locale.getLanguage());
            }
        } else {
            // Use the stored language
            locale = new Locale(defaultLang);
            // Only a language code is stored, so the locale has no country, for example "fr".
            config.locale = locale;
            /*
             * Let's set the locale so it's available outside the scope of this
			 * AbstractActivity.
			 */
            Locale.setDefault(config.locale);
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


            // Store it as the default language
            SharedPreferencesHelper.setDefaultLang(this, locale.getLanguage());
        }
    }

    /**
     * Locks the orientation: landscape on tablets, portrait on phones.
     */
    private void setupOrientation() {
        // An IllegalStateException from setting the orientation is only logged, and the activity
        // keeps its current orientation.
        try {

            if (Utils.isTablet(this)) {
                // Sensor landscape allows both landscape directions.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (IllegalStateException e) {
            DalvevexLog.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Display loader.
     */
    public void showProgressDialogFragment() {
        showProgressDialogFragment(null);
    }

    /**
     * Displays the loader unless it is already shown.
     *
     * @param listener the progress dialog listener
     */
    public void showProgressDialogFragment(AbstractDialogFragment.OnInteractionListener listener) {

        // If the loader is closed other than through hideProgressDialogFragment, the flag stays
        // true and later calls show nothing.
        if (!progressDialogIsOpened) {
            progressDialog = ProgressDialogFragment.newInstance(listener);
            progressDialog.show(getSupportFragmentManager(), LOADER_DIALOG_KEY);
            progressDialogIsOpened = true;
        }
    }

    /**
     * Hide loader.
     */
    public void hideProgressDialogFragment() {
        // The loader shown here is dismissed even while its show transaction is still pending and
        // the tag finds nothing; a loader restored with the activity is found by its tag.
        final Fragment loader = progressDialog != null ? progressDialog : getSupportFragmentManager().findFragmentByTag(LOADER_DIALOG_KEY);

        // The flag is reset only when a loader is found, and that fragment is assumed to be a
        // ProgressDialogFragment.
        if (loader != null) {
            ((ProgressDialogFragment) loader).dismissAllowingStateLoss();
            progressDialogIsOpened = false;
            progressDialog = null;
        }
    }

    /**
     * Go home.
     */
    public void goHome() {
        // Unlike goToHomeListener, no intent flags are set here.
        Intent homeIntent = new Intent(this, BookFlightActivity.class);
        startActivity(homeIntent);
    }

    /**
     * Go to login activity and display toast.
     */
    public void goToLoginActivity() {
        ErrorBody errorBody = new ErrorBody();
        errorBody.setErrorType(ErrorType.LOST_TOKEN);
        // The lost-token toast appears before the login screen opens.
        ErrorHelper.showToastError(this, errorBody);

        Intent loginIntent = new Intent(this, MyDalvevexLoginActivity.class);
        startActivity(loginIntent);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        /**
         * Set paused to true
         */
        mPaused = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The activity counts as paused from onPause until the next onResume.
        mPaused = false;

    }

    /**
     * IsPaused method used to execute some action if the application is paused
     * or in background
     *
     * @return boolean isPaused
     */
    public boolean isPaused() {
        return mPaused;
    }

    /**
     * On Configuration changed.
     *
     * @param newConfig Configuration
     * @see android.app.Activity#onConfigurationChanged(android.content.res
     * .Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

/*
     * Let's set the locale so it's available outside the scope of this
     * AbstractActivity.
     */
        if (locale != null) {
            // The chosen locale is written over the new configuration, so a rotation or a system
            // locale change keeps the app language.
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    final DialogInterface.OnClickListener goToHomeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                Intent mainActivity = new Intent(AbstractActivity.this, BookFlightActivity.class);
                // With CLEAR_TOP, activities above an existing BookFlightActivity in the task are
                // finished.
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivity);
            }
        }
    };

    final DialogInterface.OnClickListener basicDismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * The title is shown as the dialog message; the yes button goes home and the no button only
     * dismisses the dialog.
     */
    public void showBackPopupAndGoHome(String title, String no, String yes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(yes, goToHomeListener);
        builder.setNegativeButton(no, basicDismissListener);
        AlertDialog errorBackPopup = builder.create();
        errorBackPopup.show();
    }

    @Override
    public void onLoginDialogOpened(boolean opened) {

    }
}
