package com.solsafen.bkrxfingerprint;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.mtramin.rxfingerprint.RxFingerprint;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Drives the fingerprint dialog and forwards its results to callbacks. Every subscription goes
 * into one CompositeDisposable, which is cleared when the dialog stops listening or when onDestroy
 * is called.
 */
public class RxBkFingerprintUiHelper {


    private final CompositeDisposable compositeDisposable;
    /**
     * Weak so the helper does not keep the activity alive. Every entry point re-reads it and does
     * nothing once it has been cleared.
     */
    private final WeakReference<FragmentActivity> fragmentActivityWeakReference;
    /**
     * Null until the setter is called. It is passed to the dialog as is.
     */
    private String errorNotRecognizedMessage;
    private String errorPermissionDeniedMessage;
    private final RxBkFingerprint bkFingerprint;
    /**
     * Wait in milliseconds between an encryption error being displayed and the next encryption
     * attempt.
     */
    static final int DELAY_BEFORE_RETRY = 1500;

    public interface DecryptCallback {
        void onDecrypted(String value);

        void onPasswordButtonClicked();
    }

    public interface EncryptCallback {
        void onEncrypted(String value);

        void onPasswordButtonClicked();
    }

    public RxBkFingerprintUiHelper(FragmentActivity fragmentActivity) {
        this(fragmentActivity, new RxBkFingerprint());
    }

    /**
     * bkFingerprint is not null-checked here. It is first used when the dialog starts listening.
     */
    public RxBkFingerprintUiHelper(FragmentActivity fragmentActivity, RxBkFingerprint bkFingerprint) {
        this.fragmentActivityWeakReference = new WeakReference<FragmentActivity>(fragmentActivity);
        this.bkFingerprint = bkFingerprint;
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Customize the default error message
     *
     * @param errorNotRecognizedMessage The message shown in the dialog when the finger is not recognized
     * @return The current UiHelper
     */
    public RxBkFingerprintUiHelper setErrorNotRecognizedMessage(String errorNotRecognizedMessage) {
        this.errorNotRecognizedMessage = errorNotRecognizedMessage;
        return this;
    }

    /**
     * Customize the default error message
     *
     * @param errorPermissionDeniedMessage The message shown in the dialog when the permission is not
     *                                     granted
     * @return The current UiHelper
     */
    public RxBkFingerprintUiHelper setErrorPermissionDeniedMessage(String errorPermissionDeniedMessage) {
        this.errorPermissionDeniedMessage = errorPermissionDeniedMessage;
        return this;
    }

    /**
     * Check whether we are able to scan a {@link android.hardware.Fingerprint}
     *
     * @return true if we are allowed to scan a {@link android.hardware.Fingerprint}
     * false otherwise.
     */
    public boolean isAvailable() {
        // Passes null to RxFingerprint.isAvailable when the activity has been collected.
        return RxFingerprint.isAvailable(fragmentActivityWeakReference.get());
    }

    /**
     * Start the encryption process of the given value. Shows the fingerprint dialog and
     * starts listening for the fingerprint when the dialog asks for it.
     * Nothing happens if the activity is no longer available.
     *
     * @param textToEncrypt   the value to encrypt
     * @param title           the dialog title
     * @param subtitle        the dialog subtitle
     * @param encryptCallback the {@link EncryptCallback} that will receive the encrypted value
     */
    public void encrypt(String textToEncrypt, String title, String subtitle, @NonNull final EncryptCallback encryptCallback) {
        // Resolved once. If the activity is gone, no dialog appears and the callback is never
        // invoked.
        FragmentActivity activity = fragmentActivityWeakReference.get();
        if (activity != null) {
            RxBKFingerprintAuthDialogFragment.show(activity, title, subtitle, errorNotRecognizedMessage, errorPermissionDeniedMessage, new RxBKFingerprintAuthDialogFragment.FingerAuthDialogListener() {
                @Override
                public void onDialogPasswordButtonClick(RxBKFingerprintAuthDialogFragment fragmentDialog) {
                    // The callback runs before dismiss, while the dialog is still attached.
                    encryptCallback.onPasswordButtonClicked();
                    fragmentDialog.dismiss();
                }

                @Override
                public void shouldStartFingerprintListening(RxBKFingerprintAuthDialogFragment fragmentDialog) {
                    // Each start request opens a new encryption subscription. Stop clears all of
                    // them, including a pending retry timer.
                    encrypt(fragmentDialog,textToEncrypt, encryptCallback);
                }

                @Override
                public void shouldStopFingerprintListening(RxBKFingerprintAuthDialogFragment fragmentDialog) {
                    // clear() disposes the subscriptions but keeps the container usable, so a
                    // later start can add to it again.
                    compositeDisposable.clear();
                }
            });
        }

    }

    /**
     * Start the decryption process of the given value. Shows the fingerprint dialog and
     * starts listening for the fingerprint when the dialog asks for it.
     * Nothing happens if the activity is no longer available.
     *
     * @param encryptedValue  the value to decrypt
     * @param title           the dialog title
     * @param subtitle        the dialog subtitle
     * @param decryptCallback the {@link DecryptCallback} that will receive the decrypted value
     */
    public void decrypt(final String encryptedValue, String title, String subtitle, final DecryptCallback decryptCallback) {
        FragmentActivity activity = fragmentActivityWeakReference.get();
        if (activity != null) {
            RxBKFingerprintAuthDialogFragment.show(activity, title, subtitle, errorNotRecognizedMessage, errorPermissionDeniedMessage, new RxBKFingerprintAuthDialogFragment.FingerAuthDialogListener() {
                @Override
                public void onDialogPasswordButtonClick(RxBKFingerprintAuthDialogFragment fragmentDialog) {
                    decryptCallback.onPasswordButtonClicked();
                    fragmentDialog.dismiss();
                }

                @Override
                public void shouldStartFingerprintListening(RxBKFingerprintAuthDialogFragment fragmentDialog) {
                    decrypt(fragmentDialog,encryptedValue, decryptCallback);
                }

                @Override
                public void shouldStopFingerprintListening(RxBKFingerprintAuthDialogFragment fragmentDialog) {
                    compositeDisposable.clear();
                }
            });
        }

    }

    /**
     * Re-runs itself after every error, waiting DELAY_BEFORE_RETRY ms each time. This continues
     * until a value arrives, the dialog stops listening, or onDestroy clears the subscriptions.
     */
    protected void encrypt(final RxBKFingerprintAuthDialogFragment fragment, final String textToEncrypt, final EncryptCallback encryptCallback) {
        // getActivity() is null once the fragment is detached. That ends the retry loop without
        // any callback.
        if (fragment != null && fragment.getActivity() != null) {
            Disposable disposable = bkFingerprint.encrypt(fragment.getActivity(), textToEncrypt)
                    .subscribe(
                            new Consumer<String>() {
                                @Override
                                public void accept(String encryptedValue) throws Exception {
                                    if (fragment != null) {
                                        // The callback runs before dismiss, while the fragment is
                                        // still attached.
                                        encryptCallback.onEncrypted(encryptedValue);
                                        fragment.dismiss();
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                    if (fragment != null) {
                                        if (throwable instanceof RxBkFingerprint.HasNoPermissionException) {
                                            fragment.displayErrorPermission();
                                        } else {
                                            fragment.displayErrorFinger();
                                        }
                                        // The timer goes into the same composite, so clearing it
                                        // also cancels a pending retry.
                                        call(Observable.timer(DELAY_BEFORE_RETRY, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long time) throws Exception {
                                                encrypt(fragment, textToEncrypt, encryptCallback);
                                            }
                                        }));
                                    }
                                }
                            });
            call(disposable);
        }
    }

    /**
     * An error here only updates the dialog. A new attempt needs another start request from the
     * dialog. If the fragment has no activity, RxBkFingerprint emits NullActivityException, which
     * is shown as a finger error.
     */
    protected void decrypt(@Nullable final RxBKFingerprintAuthDialogFragment fragment, String encryptedValue, final DecryptCallback decryptCallback) {
        if (fragment == null) {
            return;
        }
        Disposable disposable = bkFingerprint.decrypt(fragment.getActivity(), encryptedValue)
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String decryptedValue) throws Exception {
                                if (fragment != null) {
                                    decryptCallback.onDecrypted(decryptedValue);
                                    fragment.dismiss();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (fragment != null) {
                                    if (throwable instanceof RxBkFingerprint.HasNoPermissionException) {
                                        fragment.displayErrorPermission();
                                    } else {
                                        fragment.displayErrorFinger();
                                    }
                                }
                            }
                        });
        call(disposable);

    }

    /**
     * Every subscription must go through here so that stop-listening and onDestroy can cancel it.
     */
    protected void call(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Call this when the activity is torn down. clear() leaves the helper reusable afterwards.
     */
    public void onDestroy() {
        compositeDisposable.clear();
    }

}
