/*
 * Sends an invite text through the system share sheet. The text is a localized message that holds
 * a store link built from this app's package name.
 */
package com.priroria.base_main.activity;

import android.content.Intent;
import android.os.Bundle;

import com.priroria.base_main.R;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.view.TitleBar;

/**
 * Invite friends (route /base_main/InviteFriendsActivity): shares an invite message with a link to
 * the app through any app that sends text.
 */
public class InviteFriendsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();

        findViewById(R.id.btn_share).setOnClickListener(v -> {
            // Built from the running package name, so every build points at its own store listing.
            String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.main_invite_message, link));
            // A chooser, so the user picks the sending app every time, with a localized title.
            startActivity(Intent.createChooser(intent, getString(R.string.main_invite_share_with)));
        });
    }
}
