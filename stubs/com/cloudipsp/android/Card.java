/*
 * Stand-in for the Cloudipsp payment SDK's com.cloudipsp.android.Card. The real SDK talks to the
 * Cloudipsp billing service, which this machine lacks and which must not be charged from here.
 * Plain stand-in written from the app's callers.
 */
package com.cloudipsp.android;

/**
 * Card details that passed {@link CardInputView#confirm}.
 */
public class Card {
    private final String cardNumber;
    private final String cvv;

    Card(String cardNumber, String cvv) {
        this.cardNumber = cardNumber;
        this.cvv = cvv;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCvv() {
        return cvv;
    }

    /** The payment system, told by the first digits of the number. */
    Type getType() {
        if (cardNumber.startsWith("4")) {
            return Type.VISA;
        }
        int two = Integer.parseInt(cardNumber.substring(0, 2));
        int four = Integer.parseInt(cardNumber.substring(0, 4));
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return Type.MASTERCARD;
        }
        if (two == 50 || (two >= 56 && two <= 69)) {
            return Type.MAESTRO;
        }
        return Type.UNKNOWN;
    }

    /** Payment systems. */
    public enum Type {
        VISA, MASTERCARD, MAESTRO, UNKNOWN
    }
}
