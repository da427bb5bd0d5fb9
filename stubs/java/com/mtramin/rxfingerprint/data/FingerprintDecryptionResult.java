/*
 * Part of a small working replacement for RxFingerprint (com.mtramin:rxfingerprint), which no
 * registry here serves.
 */
package com.mtramin.rxfingerprint.data;

/**
 * Stands in for com.mtramin.rxfingerprint.data.FingerprintDecryptionResult (RxFingerprint 2.x),
 * which no registry here serves.
 */
public class FingerprintDecryptionResult extends FingerprintAuthenticationResult {

    private final String decrypted;

    public FingerprintDecryptionResult(FingerprintResult result, String message, String decrypted) {
        super(result, message);
        this.decrypted = decrypted;
    }

    /**
     * @return the plain value for an AUTHENTICATED result, null otherwise
     */
    public String getDecrypted() {
        // Gives null when the result is not AUTHENTICATED, where RxFingerprint throws
        // IllegalAccessError.
        return decrypted;
    }
}
