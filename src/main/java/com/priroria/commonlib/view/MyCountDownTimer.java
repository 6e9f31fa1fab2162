package com.priroria.commonlib.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.priroria.chargepal.saudiarabia.commonlib.R;

/**
 * The countdown of the "send SMS code" button: while it runs the button is disabled and shows
 * the seconds left; at the end it gets its own text back and is enabled again.
 */
public class MyCountDownTimer extends CountDownTimer {
    private final TextView mTextView;
    private final CharSequence mOriginalText;

    public MyCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mOriginalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setText(mTextView.getContext().getString(R.string.common_countdown_seconds, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        mTextView.setText(mOriginalText);
        mTextView.setEnabled(true);
    }
}
