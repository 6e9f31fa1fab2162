/*
 * Stand-in for the Cloudipsp payment SDK's com.cloudipsp.android.CloudipspWebView. The real SDK
 * talks to the Cloudipsp billing service, which this machine lacks and which must not be charged
 * from here. Plain stand-in written from the app's callers.
 */
package com.cloudipsp.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place where the real SDK shows the bank's confirmation pages during a payment. The stand-in
 * shows no pages, so it stays an empty frame.
 */
public class CloudipspWebView extends FrameLayout {

    public CloudipspWebView(Context context) {
        super(context);
    }

    public CloudipspWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
