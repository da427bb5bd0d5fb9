/*
 * Connects a fingerprint manager wrapper to a dialog fragment. startListening registers this
 * object as the authentication callback, and messages from error, help and failure callbacks
 * appear in one dialog, found by tag, that is reused while its view exists and recreated
 * otherwise. Success dismisses the dialog and notifies the Callback, and the dialog's password
 * button also forwards to the Callback. mSelfCancelled is cleared by startListening and set by
 * stopListening; while it is set, error display and the error callback are suppressed. Instances
 * come only from FingerprintUiHelperBuilder, because the constructor is private.
 */
package com.solsafen.fingerprint;

import android.annotation.SuppressLint;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solsafen.bkrxfingerprint.R;

/**
 * Small helper class to manage the dialog around fingerprint authentication UI.
 */
@SuppressLint("NewApi")
public class BKFingerprintUiHelper extends FingerprintManager.AuthenticationCallback implements BKFingerprintAuthDialogFragment.FingerAuthDialogListener {
    /**
     * Package-visible; holds whichever dialog was last found by tag or created, and is dismissed
     * on stop or on success.
     */
    BKFingerprintAuthDialogFragment mFingerprintAuthDialogFragment;
    private FragmentActivity mActivity;
    /**
     * Starts false; true from stopListening until the next startListening.
     */
    private boolean mSelfCancelled;
    private BKFingerprintManager mFingerPrintManager;
    private final Callback mCallback;

    /**
     * Constructor for {@link BKFingerprintUiHelper}.
     */
    private BKFingerprintUiHelper(BKFingerprintManager fingerprintManager, FragmentActivity activity, Callback callback) {
        mCallback = callback;
        mActivity = activity;
        mFingerPrintManager = fingerprintManager;
    }

    public boolean isFingerprintAuthAvailable() {
        return mFingerPrintManager.isFingerprintAuthAvailable();
    }

    public void startListening() {
        mFingerPrintManager.startListening(null, this);
        mSelfCancelled = false;
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        mFingerPrintManager.startListening(cryptoObject, this);
        mSelfCancelled = false;
    }

    public void stopListening() {
        // The guard turns repeated calls into no-ops until startListening runs again, so the
        // manager is stopped and the dialog dismissed once per listening session.
        if (!mSelfCancelled) {
            mSelfCancelled = true;
            mFingerPrintManager.stopListening();
            if(mFingerprintAuthDialogFragment != null) {
                mFingerprintAuthDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId,
                                      final CharSequence errString) {
        // Errors are dropped after stopListening and for FINGERPRINT_ERROR_CANCELED, which the
        // platform reports for a cancelled operation, so a stop shows no dialog and does not call
        // onFingerprintError.
        if (!mSelfCancelled && errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            showError(errString);

            if (mCallback != null) {
                mCallback.onFingerprintError();
            }
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Known acquisition problems map to app strings, and PARTIAL reuses the INSUFFICIENT
        // message; any other code shows the helpString supplied by the platform.
        switch (helpMsgId){
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                showError(R.string.fingerPrint_help_image_dirty);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
                showError(R.string.fingerPrint_help_image_insufficient);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                showError(R.string.fingerPrint_help_image_insufficient);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                showError(R.string.fingerPrint_help_too_fast);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
                showError(R.string.fingerPrint_help_too_slow);
                break;
            default:
                showError(helpString);
                break;
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A non-matching finger only shows a message; unlike onAuthenticationError it does not
        // notify the Callback, and the platform keeps listening.
        showError(R.string.fingerPrint_error_msg);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if(mFingerprintAuthDialogFragment != null) {
            // Dismissal allows state loss, so it still works after the activity has saved its
            // state.
            mFingerprintAuthDialogFragment.dismissAllowingStateLoss();
        }
        if (mCallback != null) {
            mCallback.onFingerprintAuthenticated();
        }
    }

    private void showError(int messageResId) {
        showError(mActivity.getString(messageResId));
    }

    private void showError(CharSequence error) {
        // Both showError overloads end here, so help, failure and error messages are all
        // suppressed after stopListening or when there is no activity.
        if (mActivity == null || mSelfCancelled) {
            return;
        }
        showFingerprintAuthDialogFragment(error);
    }

    /**
     * Shows the fingerprint authentication dialog.
     */
    public void showFingerprintAuthDialogFragment() {
       showFingerprintAuthDialogFragment(null);
    }
    public void showFingerprintAuthDialogFragment(CharSequence error){
        if(mActivity != null) {
            FragmentManager fm = mActivity.getSupportFragmentManager();
            // The fixed tag lets a dialog added earlier under the same tag be found and updated
            // instead of being stacked again.
            mFingerprintAuthDialogFragment = (BKFingerprintAuthDialogFragment) fm.findFragmentByTag("BKFingerAuthDialogFragment");

            // A dialog whose view exists, shown or added and not yet drawn, gets its message
            // replaced; otherwise a new one is created with the error as its first message.
            if(mFingerprintAuthDialogFragment != null && mFingerprintAuthDialogFragment.getView() != null){
                mFingerprintAuthDialogFragment.showError(error);

            } else {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                // The transaction goes on the back stack, so Back pops the dialog.
                ft.addToBackStack(null);

                // Create and show the dialog.
                mFingerprintAuthDialogFragment = BKFingerprintAuthDialogFragment.newInstance(error);

                // Only newly created dialogs get this listener; a dialog reused through the tag
                // keeps whatever listener it already had.
                mFingerprintAuthDialogFragment.setFingerAuthDialogListener(this);
                // Showing with state loss allowed lets messages appear even after the activity has
                // saved its instance state.
                mFingerprintAuthDialogFragment.showAllowingStateLoss(ft, "BKFingerAuthDialogFragment");
            }
        }
    }

    @Override
    public void onDialogPasswordButtonClick() {
        if(mCallback != null){
            mCallback.onPasswordFocusNeeded();
        }
    }

    /**
     * Callback interface
     */
    public interface Callback {
        void onFingerprintAuthenticated();
        void onFingerprintError();
        void onPasswordFocusNeeded();
    }

    /**
     * The builder fixes the activity and manager once; each build call makes a new helper, with
     * its own flag and dialog reference, that shares the same manager.
     */
    public static class FingerprintUiHelperBuilder {

        private final BKFingerprintManager mFingerPrintManager;
        private final FragmentActivity mActivity;

        public FingerprintUiHelperBuilder(FragmentActivity activity, BKFingerprintManager fingerprintManager) {
            mFingerPrintManager = fingerprintManager;
            mActivity = activity;
        }

        public BKFingerprintUiHelper build(Callback callback) {
            return new BKFingerprintUiHelper(mFingerPrintManager, mActivity, callback);
        }
    }
}
