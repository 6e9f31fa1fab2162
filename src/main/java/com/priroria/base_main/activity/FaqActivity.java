/*
 * Builds the FAQ list at run time: each question and answer pair of string resources becomes one
 * expandable item, added in table order to a vertical layout with a gap below each item.
 */
package com.priroria.base_main.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.priroria.base_main.R;
import com.priroria.base_main.activity.view.FaqItemView;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.utils.UIUtil;
import com.priroria.commonlib.view.TitleBar;

/**
 * Frequently asked questions: one {@link FaqItemView} per question; a tap on a question shows its
 * answer.
 */
public class FaqActivity extends BaseActivity {
    /**
     * Each row is a question resource followed by its answer resource; the row order is the order
     * on screen, and a new row simply adds one more item.
     */
    private static final int[][] FAQ = {
            {R.string.main_faq_q_rent, R.string.main_faq_a_rent},
            {R.string.main_faq_q_return, R.string.main_faq_a_return},
            {R.string.main_faq_q_pay, R.string.main_faq_a_pay},
            {R.string.main_faq_q_deposit, R.string.main_faq_a_deposit},
            {R.string.main_faq_q_broken, R.string.main_faq_a_broken},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();

        LinearLayout list = findViewById(R.id.ll_faq);
        // 12 dp converted once to pixels, for example 36 px at density 3.0.
        int gap = UIUtil.dip2px(this, 12d);
        for (int[] pair : FAQ) {
            FaqItemView item = new FaqItemView(this);
            item.setQuestion(pair[0]);
            item.setAnswer(pair[1]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin goes below every item, the last one included.
            lp.bottomMargin = gap;
            list.addView(item, lp);
        }
    }
}
