package com.solsafen.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Convenient {@link FingerprintManager} wrapper that contains multiple tools
 * to easily verify the device capabilities
 */
@SuppressLint("NewApi")
public class BKFingerprintManager {
    /**
     * Created lazily. The first caller's context decides the FingerprintManager for the rest of
     * the process, and later contexts are ignored.
     */
    private static BKFingerprintManager sINSTANCE;

    /**
     * The {@link FingerprintManager} system service
     */
    private FingerprintManager mFingerprintManager;

    private CancellationSignal mCancellationSignal;

    private static final String TAG = "CAFingerPrintManager";

    /**
     * Use the BKFingerprintManager singleton instance
     */
    private BKFingerprintManager(Context ctx) {
        if (ctx != null) {
            // The application context keeps the singleton from holding an activity. A null ctx
            // leaves the manager null, so auth is never available.
            mFingerprintManager = ctx.getApplicationContext().getSystemService(FingerprintManager.class);
        }

    }

    public static BKFingerprintManager getInstance(Context ctx) {
        if (sINSTANCE == null) {
            synchronized (BKFingerprintManager.class) {
                // Checked again inside the lock so two threads cannot both construct an instance.
                if (sINSTANCE == null) {
                    sINSTANCE = new BKFingerprintManager(ctx);
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * Returns the {@link FingerprintManager} system service
     *
     * @return {@link FingerprintManager} instance or null if it
     * could not be obtained
     */
    public FingerprintManager getFingerprintManager() {
        return mFingerprintManager;
    }

    /**
     * Returns true if fingerprint hardware is detected
     * and at least one fingerprint is enrolled.
     *
     * @return true if the {@link android.hardware.Fingerprint} is available, false otherwise.
     */
    public boolean isFingerprintAuthAvailable() throws SecurityException {
        // Short-circuits so the hardware is not queried when the service is missing.
        return mFingerprintManager != null &&
                mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Request the FingerPrint signal listening to be listening.
     *
     * @return false if fingerprint authentication is not available, true otherwise
     * @throws SecurityException
     */
    public boolean startListening(FingerprintManager.CryptoObject cryptoObject, FingerprintManager.AuthenticationCallback authenticationCallback) throws SecurityException {
        // Returns without touching mCancellationSignal.
        if (!isFingerprintAuthAvailable()) {
            return false;
        }
        // A fresh signal is needed for each call, because a cancelled signal cannot be reused.
        mCancellationSignal = new CancellationSignal();
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, authenticationCallback, null);
        return true;

    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            // Cleared so that repeated stopListening calls do nothing.
            mCancellationSignal = null;
        }
    }

}
