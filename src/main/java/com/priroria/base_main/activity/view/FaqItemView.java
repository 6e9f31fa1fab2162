/*
 * Builds a collapsible question-and-answer row: each constructor runs init, which inflates the
 * row's layout into this vertical LinearLayout and makes a tap on the question show or hide the
 * answer together with its divider. Callers fill the two text views through the setter overloads,
 * which take either text or a string resource ID.
 */
package com.priroria.base_main.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.priroria.base_main.R;

public class FaqItemView extends LinearLayout {

    private TextView txvQuestion, txvAnswer;
    private View viewDivider;
    /**
     * Holds the state set by the last tap. It starts false, so the first tap shows the answer. The
     * layout should therefore start with the answer and divider hidden, or the flag and the screen
     * will disagree.
     */
    private boolean isAnswerShown = false;

    public FaqItemView(Context context) {
        super(context);
        init(context);
    }

    public FaqItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FaqItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_faq_item, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bg_frame_1dp_black);

        txvAnswer = findViewById(R.id.txv_faq_answer);
        viewDivider = findViewById(R.id.v_faq_divider);
        txvQuestion = findViewById(R.id.txv_faq_question);
        txvQuestion.setOnClickListener(clicked -> {
            Log.d("FaqItemView", "init: ");
            isAnswerShown = !isAnswerShown;
            final int visibility = isAnswerShown ? VISIBLE : GONE;
            txvAnswer.setVisibility(visibility);
            viewDivider.setVisibility(visibility);
        });
    }

    public void setQuestion(CharSequence question) {
        txvQuestion.setText(question);
    }

    public void setQuestion(@StringRes int question) {
        txvQuestion.setText(question);
    }

    public void setAnswer(CharSequence answer) {
        txvAnswer.setText(answer);
    }

    public void setAnswer(@StringRes int answer) {
        txvAnswer.setText(answer);
    }
}
