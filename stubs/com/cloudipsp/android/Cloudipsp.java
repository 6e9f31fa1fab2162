/*
 * Stand-in for the Cloudipsp payment SDK's com.cloudipsp.android.Cloudipsp. The real SDK talks to
 * the Cloudipsp billing service, which this machine lacks and which must not be charged from here.
 * Plain stand-in written from the app's callers.
 */
package com.cloudipsp.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

/**
 * Pays an {@link Order} with a {@link Card} for a merchant. No payment leaves this machine: pay
 * answers "Payment declined" unless a test has called {@link #setApproveForTesting(boolean)}.
 */
public class Cloudipsp {
    private static final String TAG = "Cloudipsp";
    private static volatile boolean approveForTesting;

    private final int merchantId;

    /**
     * A client for the merchant. The real SDK shows the bank's pages in {@code webView}; the
     * stand-in has none to show.
     */
    public Cloudipsp(int merchantId, CloudipspWebView webView) {
        this.merchantId = merchantId;
    }

    /**
     * For tests only: true makes {@link #pay} approve every payment, false (the default) makes it
     * decline every payment.
     */
    public static void setApproveForTesting(boolean approve) {
        approveForTesting = approve;
    }

    /**
     * Answers on the main looper: onPaidFailure with "Payment declined", or, once a test has
     * switched approval on, onPaidProcessed with an approved receipt (a recurring token only when
     * the order asked for one).
     */
    public void pay(final Card card, final Order order, final PayCallback callback) {
        final boolean approve = approveForTesting;
        Log.i(TAG, "pay: merchant " + merchantId + ", order " + order.id + ", amount " + order.amount
                + " " + order.currency);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (approve) {
                    callback.onPaidProcessed(approvedReceipt(card, order));
                } else {
                    callback.onPaidFailure(new Exception("Payment declined"));
                }
            }
        });
    }

    private static Receipt approvedReceipt(Card card, Order order) {
        String number = card.getCardNumber();
        String maskedCard = number.substring(0, 6) + "XXXXXX" + number.substring(number.length() - 4);
        String recToken = null;
        Date recTokenLifeTime = null;
        if (order.requiredRecToken) {
            // The token is made up here as 40 hex characters from random bytes, and its one-year
            // lifetime is set locally. The real ones come from the billing service.
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02x", b));
            }
            recToken = token.toString();
            Calendar lifeTime = Calendar.getInstance();
            lifeTime.add(Calendar.YEAR, 1);
            recTokenLifeTime = lifeTime.getTime();
        }
        return new Receipt(Receipt.Status.approved, maskedCard, card.getType(), recToken, recTokenLifeTime);
    }

    /** Receives the outcome of {@link #pay}. */
    public interface PayCallback {
        void onPaidProcessed(Receipt receipt);

        void onPaidFailure(Cloudipsp.Exception e);
    }

    /** A payment that failed or was declined. */
    public static class Exception extends java.lang.Exception {
        private static final long serialVersionUID = 1L;

        Exception(String message) {
            super(message);
        }
    }
}
