/*
 * Stand-in for the Cloudipsp payment SDK's com.cloudipsp.android.Currency. The real SDK talks to
 * the Cloudipsp billing service, which this machine lacks and which must not be charged from here.
 * Plain stand-in written from the app's callers.
 */
package com.cloudipsp.android;

/**
 * Currencies an {@link Order} can be paid in.
 */
public enum Currency {
    UAH, USD, EUR, GBP
}
