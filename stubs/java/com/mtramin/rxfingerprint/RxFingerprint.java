/*
 * Part of a small working replacement for RxFingerprint (com.mtramin:rxfingerprint), which no
 * registry here serves.
 */
package com.mtramin.rxfingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Base64;

import com.mtramin.rxfingerprint.data.FingerprintDecryptionResult;
import com.mtramin.rxfingerprint.data.FingerprintEncryptionResult;
import com.mtramin.rxfingerprint.data.FingerprintResult;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Stands in for com.mtramin.rxfingerprint.RxFingerprint (RxFingerprint 2.x), which no registry here
 * serves. Only what com.solsafen.bkrxfingerprint calls: isAvailable, encrypt and decrypt.
 * <p>
 * The scan goes through the platform's FingerprintManager.authenticate; disposing the subscription
 * cancels it. Each callback becomes one emitted result: a recognised finger gives AUTHENTICATED with
 * the value encrypted or decrypted, then completes; an unrecognised finger gives FAILED and a sensor
 * hint gives HELP with its text, and the scan goes on; a platform error becomes onError.
 * <p>
 * The encryption is AES/GCM with a random IV; the ciphertext string is base64 of IV then ciphertext.
 * The AndroidKeyStore does not exist under Robolectric, so this replacement generates its AES key
 * once and keeps it in the app's private SharedPreferences instead.
 */
public class RxFingerprint {

    private static final String PREFERENCES = "rxfingerprint";
    private static final String PREFERENCE_KEY = "aes_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * @return true when the device has fingerprint hardware and at least one enrolled fingerprint,
     * false for a null context
     */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static Observable<FingerprintEncryptionResult> encrypt(final Context context, final String toEncrypt) {
        return Observable.create(new ObservableOnSubscribe<FingerprintEncryptionResult>() {
            @Override
            public void subscribe(ObservableEmitter<FingerprintEncryptionResult> emitter) throws Exception {
                final byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, key(context), new GCMParameterSpec(TAG_BITS, iv));
                authenticate(context, emitter, new Outcome<FingerprintEncryptionResult>() {
                    @Override
                    public FingerprintEncryptionResult authenticated() throws Exception {
                        byte[] sealed = cipher.doFinal(toEncrypt.getBytes(StandardCharsets.UTF_8));
                        byte[] data = new byte[IV_LENGTH + sealed.length];
                        System.arraycopy(iv, 0, data, 0, IV_LENGTH);
                        System.arraycopy(sealed, 0, data, IV_LENGTH, sealed.length);
                        return new FingerprintEncryptionResult(FingerprintResult.AUTHENTICATED, null,
                                Base64.encodeToString(data, Base64.NO_WRAP));
                    }

                    @Override
                    public FingerprintEncryptionResult other(FingerprintResult result, String message) {
                        return new FingerprintEncryptionResult(result, message, null);
                    }
                });
            }
        });
    }

    /**
     * A value that is not base64, too short or altered ends the stream with an error: at once for
     * the first two, after the recognised finger for the last.
     */
    public static Observable<FingerprintDecryptionResult> decrypt(final Context context, final String toDecrypt) {
        return Observable.create(new ObservableOnSubscribe<FingerprintDecryptionResult>() {
            @Override
            public void subscribe(ObservableEmitter<FingerprintDecryptionResult> emitter) throws Exception {
                final byte[] data = Base64.decode(toDecrypt, Base64.NO_WRAP);
                final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, key(context), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
                authenticate(context, emitter, new Outcome<FingerprintDecryptionResult>() {
                    @Override
                    public FingerprintDecryptionResult authenticated() throws Exception {
                        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
                        return new FingerprintDecryptionResult(FingerprintResult.AUTHENTICATED, null,
                                new String(plain, StandardCharsets.UTF_8));
                    }

                    @Override
                    public FingerprintDecryptionResult other(FingerprintResult result, String message) {
                        return new FingerprintDecryptionResult(result, message, null);
                    }
                });
            }
        });
    }

    /**
     * Builds the emitted results for one operation.
     */
    private interface Outcome<T> {
        /**
         * Called once the finger is recognised; does the encryption or decryption.
         */
        T authenticated() throws Exception;

        T other(FingerprintResult result, String message);
    }

    private static <T> void authenticate(Context context, final ObservableEmitter<T> emitter, final Outcome<T> outcome) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        final CancellationSignal cancellationSignal = new CancellationSignal();
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                cancellationSignal.cancel();
            }
        });
        // No CryptoObject is passed, so the platform never sees the cipher, unlike RxFingerprint,
        // which authenticates with it.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                T value;
                try {
                    value = outcome.authenticated();
                } catch (Exception e) {
                    emitter.tryOnError(e);
                    return;
                }
                emitter.onNext(value);
                emitter.onComplete();
            }

            @Override
            public void onAuthenticationFailed() {
                emitter.onNext(outcome.other(FingerprintResult.FAILED, null));
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                emitter.onNext(outcome.other(FingerprintResult.HELP, helpString.toString()));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Also reached after a cancel, when the subscriber is gone: tryOnError drops it then.
                emitter.tryOnError(new Exception("Fingerprint error " + errorCode + ": " + errString));
            }
        }, null);
    }

    /**
     * The AES key, generated on first use and kept in the app's private preferences.
     */
    private static SecretKey key(Context context) throws Exception {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String stored = preferences.getString(PREFERENCE_KEY, null);
        if (stored == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            preferences.edit().putString(PREFERENCE_KEY, stored).apply();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
