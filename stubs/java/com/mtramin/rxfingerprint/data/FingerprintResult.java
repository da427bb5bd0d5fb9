/*
 * Part of a small working replacement for RxFingerprint (com.mtramin:rxfingerprint), which no
 * registry here serves.
 */
package com.mtramin.rxfingerprint.data;

/**
 * Stands in for com.mtramin.rxfingerprint.data.FingerprintResult (RxFingerprint 2.x), which no
 * registry here serves. Only the values RxBkFingerprint switches on.
 */
public enum FingerprintResult {
    /** A finger was read but not recognised; the scan goes on. */
    FAILED,
    /** The sensor asks the user to act (clean it, move slower...); the message says how. */
    HELP,
    /** A recognised finger; the value has been encrypted or decrypted. */
    AUTHENTICATED
}
