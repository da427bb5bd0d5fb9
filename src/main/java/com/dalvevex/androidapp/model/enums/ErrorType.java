package com.dalvevex.androidapp.model.enums;

/**
 * A set of constants representing different error types
 */
public enum ErrorType {
    /**
     * When there is No Internet Connection
     */
    NO_CONNECTION,
    /**
     * When the Call takes too long
     */
    TIMEOUT,
    /**
     * Network Error
     */
    NETWORK,
    /**
     * Server Error
     */
    SERVER,
    /**
     * To describe Dalvevex Errors
     */
    DALVEVEX,
    /**
     * Authentication Errors
     */
    AUTHENTICATION,
    /**
     * Lost Token
     */
    LOST_TOKEN
}
