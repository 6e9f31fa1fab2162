/*
 * A compound view that inflates view_credit_card and shows a card number, an expiry date, a brand
 * icon and a cancel button. Callers fill it through the setters. The brand icon can be chosen from
 * a Card.Type name or from the first digit of the number already on screen. The undefined state
 * shows grey placeholders and an add-card icon, and hides the cancel button.
 */
package com.priroria.base_order.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudipsp.android.Card;
import com.priroria.base_order.R;

/**
 * Every constructor calls init, so the child views are ready before any setter is called.
 */
public class CreditCardView extends FrameLayout {
    private TextView txvCardNumber;
    private TextView txvCardExpiration;
    private ImageView imvAddCardSign;
    private ImageView imvCancelCard;

    public CreditCardView(Context context) {
        super(context);
        init(context);
    }

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreditCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Records the last value passed to setUndefined. It is false until that method is called.
     */
    private boolean isUndefined;

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_credit_card, this);
        txvCardNumber = findViewById(R.id.txv_card_number);
        txvCardExpiration = findViewById(R.id.txv_card_expiration);
        imvAddCardSign = findViewById(R.id.imv_sign_add);
        imvCancelCard = findViewById(R.id.imv_cancel_card);

    }

    public void setCardNumber(String cardNumber) {
        // Only a 16-character string with no spaces is grouped, so "1234567812345678" becomes
        // "1234 5678 1234 5678". Other input is shown as given, and a null argument throws.
        if (cardNumber.length() == 16 && cardNumber.indexOf(' ') == -1) {
            cardNumber = cardNumber.substring(0, 4) + " " + cardNumber.substring(4, 8) + " " + cardNumber.substring(8, 12) + " " + cardNumber.substring(12);
        }
        txvCardNumber.setText(cardNumber);
    }

    public CharSequence getCardNumber() {
        return txvCardNumber.getText();
    }

    public void setCardExpirationDate(String cardExpiration) {
        txvCardExpiration.setText(cardExpiration);
    }

    public CharSequence getCardExpirationDate() {
        return txvCardExpiration.getText();
    }

    public void setCardType(String cardType) {
        // The name must match a Card.Type constant exactly. Anything else, such as "visa" in lower
        // case, leaves UNKNOWN in place and gets the generic card icon.
        Card.Type type = Card.Type.UNKNOWN;
        try {
            type = Card.Type.valueOf(cardType);
        } catch (IllegalArgumentException ignored) {
        }
        int drawableId;
        switch (type) {
            case VISA:
                drawableId = R.drawable.ic_visa;
                break;
            case MASTERCARD:
                drawableId = R.drawable.ic_mastercard;
                break;
            case MAESTRO:
                drawableId = R.drawable.ic_maestro_2016;
                break;
            default:
                drawableId = R.drawable.ic_credit_card_24;

        }
        imvAddCardSign.setImageResource(drawableId);
    }

    public void recogniseCardTypeByNumber() {

        // Works on the text already on screen, so it reflects the last setCardNumber or the
        // undefined placeholder. A placeholder starting with 'X' falls to the generic icon.
        String cardNum = txvCardNumber.getText().toString();
        int drawableId;
        if (TextUtils.isEmpty(cardNum)) {
            drawableId = R.drawable.ic_credit_card_24;
        } else {
            // Only the first character is checked: '4' gives the Visa icon, '5' gives Mastercard,
            // and any other character, including '2' or '6', gives the generic icon.
            switch (cardNum.charAt(0)) {
                case '4':
                    drawableId = R.drawable.ic_visa;
                    break;
                case '5':
                    drawableId = R.drawable.ic_mastercard;
                    break;
                default:
                    drawableId = R.drawable.ic_credit_card_24;
            }
        }
        imvAddCardSign.setImageResource(drawableId);
    }

    public void setUndefined(boolean undefined) {
        isUndefined = undefined;
        if (undefined) {
            txvCardNumber.setText("XXXX XXXX XXXX XXXX");
            txvCardNumber.setTextColor(Color.LTGRAY);
            txvCardExpiration.setText("xx/xx");
            txvCardExpiration.setTextColor(Color.LTGRAY);
            imvAddCardSign.setImageResource(R.drawable.ic_add_card_24);
            imvCancelCard.setVisibility(GONE);
        } else {
            txvCardNumber.setTextColor(Color.DKGRAY);
            txvCardExpiration.setTextColor(Color.DKGRAY);
            imvCancelCard.setVisibility(VISIBLE);
        }

    }

    public boolean isUndefined() {
        return isUndefined;
    }

    /**
     * The listener is attached to the cancel icon, which is hidden while the view is undefined.
     */
    public void setCancelCardClickListener(View.OnClickListener listener) {
        imvCancelCard.setOnClickListener(listener);
    }
}
