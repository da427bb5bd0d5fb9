/*
 * Part of a small working replacement for RxFingerprint (com.mtramin:rxfingerprint), which no
 * registry here serves.
 */
package com.mtramin.rxfingerprint.data;

/**
 * Stands in for com.mtramin.rxfingerprint.data.FingerprintAuthenticationResult (RxFingerprint 2.x),
 * which no registry here serves: what one fingerprint callback reported.
 */
public class FingerprintAuthenticationResult {

    private final FingerprintResult result;
    private final String message;

    public FingerprintAuthenticationResult(FingerprintResult result, String message) {
        this.result = result;
        this.message = message;
    }

    public FingerprintResult getResult() {
        return result;
    }

    /**
     * @return the help text for a HELP result, null otherwise
     */
    public String getMessage() {
        return message;
    }
}
