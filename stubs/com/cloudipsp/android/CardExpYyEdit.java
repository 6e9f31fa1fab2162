/*
 * Stand-in for the Cloudipsp payment SDK's com.cloudipsp.android.CardExpYyEdit. The real SDK talks
 * to the Cloudipsp billing service, which this machine lacks and which must not be charged from
 * here. Plain stand-in written from the app's callers.
 */
package com.cloudipsp.android;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Field of a {@link CardInputView} for the expiry year (YY); digits only.
 */
public class CardExpYyEdit extends EditText {

    /**
     * There is only a Context constructor, so unlike the real view this one cannot be declared in
     * a layout XML.
     */
    public CardExpYyEdit(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
