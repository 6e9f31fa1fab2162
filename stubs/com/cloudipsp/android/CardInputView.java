/*
 * Stand-in for the Cloudipsp payment SDK's com.cloudipsp.android.CardInputView. The real SDK talks
 * to the Cloudipsp billing service, which this machine lacks and which must not be charged from
 * here. Plain stand-in written from the app's callers.
 */
package com.cloudipsp.android;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Card entry form: one each of {@link CardNumberEdit}, {@link CardExpMmEdit}, {@link CardExpYyEdit}
 * and {@link CardCvvEdit}. {@link #confirm} checks them and builds the {@link Card}.
 */
public class CardInputView extends LinearLayout {
    private final CardNumberEdit numberEdit;
    private final CardExpMmEdit monthEdit;
    private final CardExpYyEdit yearEdit;
    private final CardCvvEdit cvvEdit;

    /**
     * This builds its own four fields and has no (Context, AttributeSet) constructor, so unlike
     * the real view it cannot be declared in a layout XML.
     */
    public CardInputView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        numberEdit = new CardNumberEdit(context);
        monthEdit = new CardExpMmEdit(context);
        yearEdit = new CardExpYyEdit(context);
        cvvEdit = new CardCvvEdit(context);
        addView(numberEdit);
        addView(monthEdit);
        addView(yearEdit);
        addView(cvvEdit);
    }

    /**
     * Checks the number (12-19 digits, Luhn checksum), the month (1-12), the year (two digits, the
     * card not expired) and the CVV (3-4 digits). The first failing field goes to
     * {@code handler.onCardInputErrorCatched} and null is returned; otherwise every field is
     * cleared through {@code handler.onCardInputErrorClear} and the card is returned.
     */
    public Card confirm(ConfirmationErrorHandler handler) {
        String number = numberEdit.getText().toString().trim();
        String month = monthEdit.getText().toString().trim();
        String year = yearEdit.getText().toString().trim();
        String cvv = cvvEdit.getText().toString().trim();

        if (!number.matches("[0-9]{12,19}") || !passesLuhn(number)) {
            handler.onCardInputErrorCatched(this, numberEdit, "Invalid card number");
            return null;
        }
        if (!month.matches("[0-9]{1,2}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
            handler.onCardInputErrorCatched(this, monthEdit, "Invalid expiry month");
            return null;
        }
        if (!year.matches("[0-9]{2}")) {
            handler.onCardInputErrorCatched(this, yearEdit, "Invalid expiry year");
            return null;
        }
        Calendar now = Calendar.getInstance();
        int expiry = (2000 + Integer.parseInt(year)) * 12 + Integer.parseInt(month);
        int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        if (expiry < current) {
            handler.onCardInputErrorCatched(this, yearEdit, "Card has expired");
            return null;
        }
        if (!cvv.matches("[0-9]{3,4}")) {
            handler.onCardInputErrorCatched(this, cvvEdit, "Invalid CVV");
            return null;
        }
        handler.onCardInputErrorClear(this, numberEdit);
        handler.onCardInputErrorClear(this, monthEdit);
        handler.onCardInputErrorClear(this, yearEdit);
        handler.onCardInputErrorClear(this, cvvEdit);
        return new Card(number, cvv);
    }

    /** Luhn checksum: from the right, every second digit doubled (minus 9 above 9); sum % 10 == 0. */
    private static boolean passesLuhn(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /** Receives the result of {@link #confirm} per field. */
    public interface ConfirmationErrorHandler {
        void onCardInputErrorCatched(CardInputView view, EditText field, String message);

        void onCardInputErrorClear(CardInputView view, EditText field);
    }
}
