package com.priroria.commonlib.activity;

import android.os.Bundle;

import com.priroria.chargepal.saudiarabia.commonlib.R;
import com.priroria.commonlib.view.TitleBar;

/**
 * The user agreement: its text under a title bar with a back arrow.
 */
public class xieyiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();
    }
}
