package com.solsafen.bkrxfingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.mtramin.rxfingerprint.RxFingerprint;
import com.mtramin.rxfingerprint.data.FingerprintDecryptionResult;
import com.mtramin.rxfingerprint.data.FingerprintEncryptionResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * RxJava extension for the FingerprintUi API
 */
public class RxBkFingerprint {

    /**
     * Error emitted when the fingerprint was not recognized
     * (i.e.: {@link com.mtramin.rxfingerprint.data.FingerprintEncryptionResult.FingerprintEncryptionStatus#FAILED})
     */
    public static class FingerprintFailedException extends Exception {
        /**
         * Emitted for a FAILED result. The stream ends with this error, so another attempt needs a
         * new subscription.
         */
        public FingerprintFailedException() {
            super("com.solsafen.fingerprint not recognized");
        }
    }

    /**
     * Emitted for a HELP result. Its message is the library's help text, passed through unchanged
     * so it can be shown to the user.
     */
    public static class FingerprintHelpedException extends Exception {
        public FingerprintHelpedException(String helpMessage) {
            super(helpMessage);
        }
    }

    /**
     * Emitted when the USE_FINGERPRINT request yields false. In encrypt, any error raised during
     * the delay or the permission request also ends up as this exception.
     */
    public static class HasNoPermissionException extends Exception {

    }

    /**
     * Emitted when the activity is null, either at once by encrypt/decrypt or after the delay by
     * postSafety.
     */
    public static class NullActivityException extends Exception {

    }

    /**
     * Check whether we are able to scan a {@link android.hardware.Fingerprint}
     *
     * @param context the {@link FragmentActivity} passed to {@link RxFingerprint#isAvailable}
     * @return true if we are allowed to scan a {@link android.hardware.Fingerprint}
     * false otherwise.
     */
    public boolean isAvailable(FragmentActivity context) {
        return RxFingerprint.isAvailable(context);
    }

    /**
     * Creates a stream that emits the activity after a short delay on the main thread,
     * or a {@link NullActivityException} if the activity is null
     *
     * @param activity The activity to emit
     * @return The stream
     */
    public Observable<Activity> postSafety(final Activity activity) {
        // Nothing is scheduled until subscription, and each subscriber gets its own delayed post.
        // The stream emits one item or one error and never completes.
        return Observable.create(new ObservableOnSubscribe<Activity>() {
            @Override
            public void subscribe(final ObservableEmitter<Activity> emitter) throws Exception {
                // Posting to the main looper makes the emission and every downstream step start on
                // the main thread, whatever thread subscribed. The runnable runs no sooner than
                // 300 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            emitter.onNext(activity);
                        } else {
                            emitter.onError(new NullActivityException());
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Start the encryption by using {@link RxFingerprint}
     *
     * @param activity    the {@link FragmentActivity} for requesting the
     *                    USE_FINGERPRINT permission on M and newer devices.
     * @param toEncrypt the value to encrypt
     * @return An Observable stream that will emit the encrypted {@link String} value if
     * the user was authenticated with the {@link android.hardware.Fingerprint}.
     * Non-critical failures will be converted to {@link FingerprintFailedException} or {@link FingerprintHelpedException},
     * other results to an {@link UnknownError}.
     * If the permission was not granted, the error will be of type {@link HasNoPermissionException}
     * If the activity is null, the error will be of type {@link NullActivityException}
     */
    @TargetApi(Build.VERSION_CODES.M)
    public Observable<String> encrypt(@Nullable final FragmentActivity activity, final String toEncrypt) {
        // Checked before the chain is built so a null activity fails at once, without the 300 ms
        // wait. The captured activity is non-null in every function below.
        if (activity == null) {
            return Observable.error(new NullActivityException());
        }
        return postSafety(activity).flatMap(new Function<Activity, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Activity resumedActivity) throws Exception {
                // Uses the captured FragmentActivity rather than resumedActivity because
                // RxPermissions takes that type. Both are the same object.
                return new RxPermissions(activity)
                        .request(Manifest.permission.USE_FINGERPRINT);
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Boolean>>() {
            @Override
            public ObservableSource<? extends Boolean> apply(Throwable throwable) throws Exception {
                // Any upstream error becomes false here, so encrypt reports it as
                // HasNoPermissionException.
                return Observable.just(false);
            }
        }).flatMap(new Function<Boolean, ObservableSource<FingerprintEncryptionResult>>() {
            @Override
            public ObservableSource<FingerprintEncryptionResult> apply(Boolean hasPermission) throws Exception {
                // Only a granted permission starts the scan. The scan's result stream replaces the
                // permission stream.
                if (hasPermission) {
                    return RxFingerprint.encrypt(activity, toEncrypt);
                }
                return Observable.error(new HasNoPermissionException());
            }
        }).flatMap(new Function<FingerprintEncryptionResult, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(FingerprintEncryptionResult fingerprintEncryptionResult) throws Exception {
                // FAILED and HELP end the whole stream with an error instead of emitting and
                // waiting, so one unrecognised finger ends this subscription.
                switch (fingerprintEncryptionResult.getResult()) {
                    case FAILED:
                        return Observable.<String>error(new FingerprintFailedException());
                    case HELP:
                        return Observable.<String>error(new FingerprintHelpedException(fingerprintEncryptionResult.getMessage()));
                    case AUTHENTICATED:
                        return Observable.just(fingerprintEncryptionResult.getEncrypted());
                }
                // Reached for any status not handled above.
                return Observable.<String>error(new UnknownError());
            }
        });
    }

    /**
     * Start the decryption by using {@link RxFingerprint}
     *
     * @param activity    the {@link FragmentActivity} for requesting the
     *                    USE_FINGERPRINT permission on M and newer devices.
     * @param toDecrypt the encrypted value to decrypt
     * @return An Observable stream that will emit the decrypted {@link String} value if
     * the user was authenticated with the {@link android.hardware.Fingerprint}.
     * Non-critical failures will be converted to {@link FingerprintFailedException} or {@link FingerprintHelpedException},
     * other results to an {@link UnknownError}.
     * If the permission was not granted, the error will be of type {@link HasNoPermissionException}
     * If the activity is null, the error will be of type {@link NullActivityException}
     */
    @TargetApi(Build.VERSION_CODES.M)
    public Observable<String> decrypt(@Nullable final FragmentActivity activity, final String toDecrypt) {
        // Checked before the chain is built so a null activity fails at once, without the 300 ms
        // wait.
        if (activity == null) {
            return Observable.error(new NullActivityException());
        }
        return postSafety(activity).flatMap(new Function<Activity, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Activity resumedActivity) throws Exception {
                // Uses the captured FragmentActivity because RxPermissions takes that type. It is
                // the same object as resumedActivity.
                return new RxPermissions(activity)
                        .request(Manifest.permission.USE_FINGERPRINT);
            }
        }).flatMap(new Function<Boolean, ObservableSource<FingerprintDecryptionResult>>() {
            @Override
            public ObservableSource<FingerprintDecryptionResult> apply(Boolean hasPermission) throws Exception {
                // Only a granted permission starts the scan. A permission-request error is not
                // mapped here and reaches the subscriber as is.
                if (hasPermission) {
                    return RxFingerprint.decrypt(activity, toDecrypt);
                }
                return Observable.error(new HasNoPermissionException());
            }
        }).flatMap(new Function<FingerprintDecryptionResult, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(FingerprintDecryptionResult fingerprintDecryptionResult) throws Exception {
                // Same mapping as encrypt: FAILED and HELP end the stream with an error, and
                // AUTHENTICATED emits the plain value.
                switch (fingerprintDecryptionResult.getResult()) {
                    case FAILED:
                        return Observable.<String>error(new FingerprintFailedException());
                    case HELP:
                        return Observable.<String>error(new FingerprintHelpedException(fingerprintDecryptionResult.getMessage()));
                    case AUTHENTICATED:
                        return Observable.just(fingerprintDecryptionResult.getDecrypted());
                }
                return Observable.<String>error(new UnknownError());
            }
        });
    }
}
