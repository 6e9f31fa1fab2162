/*
 * Stand-in for the Cloudipsp payment SDK's com.cloudipsp.android.Order. The real SDK talks to the
 * Cloudipsp billing service, which this machine lacks and which must not be charged from here.
 * Plain stand-in written from the app's callers.
 */
package com.cloudipsp.android;

/**
 * What is paid for: amount in minor units, currency, order id, description and payer e-mail, plus
 * the verification, recurring-token and language choices.
 */
public class Order {
    final int amount;
    final Currency currency;
    final String id;
    final String description;
    final String email;
    boolean verification;
    Verification verificationType = Verification.amount;
    boolean requiredRecToken;
    Lang lang;

    public Order(int amount, Currency currency, String id, String description, String email) {
        this.amount = amount;
        this.currency = currency;
        this.id = id;
        this.description = description;
        this.email = email;
    }

    /** A verification checks the card instead of charging it. */
    public void setVerification(boolean verification) {
        this.verification = verification;
    }

    public void setVerificationType(Verification verificationType) {
        this.verificationType = verificationType;
    }

    /** When true, an approved receipt carries a recurring token for later payments. */
    public void setRequiredRecToken(boolean requiredRecToken) {
        this.requiredRecToken = requiredRecToken;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }

    /** How a verification checks the card. */
    public enum Verification {
        amount, code
    }

    /** Languages of the payment pages, by lower-case language code. */
    public enum Lang {
        uk, en, ru, pl, de, fr, es, it, cs, lv, lt, sk, ro, hu
    }
}
