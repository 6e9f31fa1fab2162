/*
 * Shows the about screen with the app version built from BuildConfig's name and code, and turns
 * repeated taps on the version text into a countdown.
 */
package com.priroria.base_order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.view.TitleBar;

public class AboutUsActivity extends BaseActivity {
    private int clickCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();

        TextView txvAppVersion = findViewById(R.id.txv_app_version);
        txvAppVersion.setText(getString(R.string.app_version, BuildConfig.APP_VERSION_NAME + "." + BuildConfig.APP_VERSION_CODE));
        txvAppVersion.setOnClickListener(clicked -> {
            // Taps one to four do nothing. Taps five to seven show the version with a suffix of 3,
            // 2 and then 1, for example 2.9.26-3. The eighth tap and every later one throw a
            // RuntimeException out of the click handler.
            int count = ++clickCounter;
            if (count < 5) return;
            if (count >= 8) {
                throw new RuntimeException("Debug Crashlytics in release builds.");
            }
            String debugVersion = BuildConfig.APP_VERSION_NAME + "." + BuildConfig.APP_VERSION_CODE + "-" + (8 - clickCounter);
            txvAppVersion.setText(getString(R.string.app_version, debugVersion));
        });
    }
}
