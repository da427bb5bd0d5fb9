/*
 * Constants without fields, so toString gives the constant name as written, for example ANIMALS.
 */
package com.dalvevex.androidapp.model;

/**
 * Screen names of the baggage rule pages, sent to analytics through toString().
 */
public enum ScreenName {
    ECONOMY_CLASS,
    BUSINESS_CLASS,
    ANIMALS,
    DANGEROUS_GOOD,
    DALVEVEX_ASSISTANCE,
    SPORTS_EQUIPMENT
}
