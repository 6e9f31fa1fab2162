package com.priroria.base_main.activity;

import android.os.Bundle;
import android.view.View;

import com.priroria.base_main.R;
import com.priroria.base_main.activity.fragment.PlaceholderFragment;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.utils.LanguageUtil;
import com.priroria.commonlib.view.TitleBar;

/**
 * Language choice (English or Ukrainian): the current one is ticked; a tap saves the choice and
 * restarts the main screen so every screen shows the new language.
 */
public class LanguageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();

        // Any language other than "uk" ticks English.
        boolean ukrainian = "uk".equals(LanguageUtil.getLocale(this).getLanguage());
        // INVISIBLE, not GONE, so both rows keep the same layout.
        findViewById(R.id.iv_check_en).setVisibility(ukrainian ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.iv_check_uk).setVisibility(ukrainian ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.ll_english).setOnClickListener(v -> choose("en"));
        findViewById(R.id.ll_ukrainian).setOnClickListener(v -> choose("uk"));
    }

    private void choose(String languageTag) {
        // The choice is saved before the restart so the restarted screens read it.
        LanguageUtil.saveLanguage(this, languageTag);
        PlaceholderFragment.reStart(this);
    }
}
