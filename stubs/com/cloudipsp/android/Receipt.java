/*
 * Stand-in for the Cloudipsp payment SDK's com.cloudipsp.android.Receipt. The real SDK talks to
 * the Cloudipsp billing service, which this machine lacks and which must not be charged from here.
 * Plain stand-in written from the app's callers.
 */
package com.cloudipsp.android;

import java.util.Date;

/**
 * The outcome of a processed payment.
 */
public class Receipt {
    public final Status status;
    public final String maskedCard;
    public final Card.Type cardType;
    /** Recurring token; only when the order asked for one. */
    public final String recToken;
    /** When {@link #recToken} stops working; only with a token. */
    public final Date recTokenLifeTime;

    Receipt(Status status, String maskedCard, Card.Type cardType, String recToken, Date recTokenLifeTime) {
        this.status = status;
        this.maskedCard = maskedCard;
        this.cardType = cardType;
        this.recToken = recToken;
        this.recTokenLifeTime = recTokenLifeTime;
    }

    /** Payment states. */
    public enum Status {
        created, processing, declined, approved, expired, reversed
    }
}
