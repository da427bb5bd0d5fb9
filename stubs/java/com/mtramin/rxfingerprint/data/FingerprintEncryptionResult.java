/*
 * Part of a small working replacement for RxFingerprint (com.mtramin:rxfingerprint), which no
 * registry here serves.
 */
package com.mtramin.rxfingerprint.data;

/**
 * Stands in for com.mtramin.rxfingerprint.data.FingerprintEncryptionResult (RxFingerprint 2.x),
 * which no registry here serves.
 */
public class FingerprintEncryptionResult extends FingerprintAuthenticationResult {

    private final String encrypted;

    public FingerprintEncryptionResult(FingerprintResult result, String message, String encrypted) {
        super(result, message);
        this.encrypted = encrypted;
    }

    /**
     * @return base64 of the IV followed by the AES/GCM ciphertext for an AUTHENTICATED result,
     * null otherwise
     */
    public String getEncrypted() {
        // Gives null when the result is not AUTHENTICATED, where RxFingerprint throws
        // IllegalAccessError.
        return encrypted;
    }
}
