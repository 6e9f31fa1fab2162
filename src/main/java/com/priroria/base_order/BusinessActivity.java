/*
 * Shows the business screen and lets the user open a mail app addressed to the contact address
 * from resources.
 */
package com.priroria.base_order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.view.TitleBar;

public class BusinessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();

        findViewById(R.id.btn_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type message/rfc822 and EXTRA_EMAIL as a one-element array
                // fills in the recipient. Wrapping the intent in a chooser makes the system ask
                // which app to use each time instead of reusing a default.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_us_email)});
                i.setType("message/rfc822");
                Intent chooser = Intent.createChooser(i, "Send mail using...");
                startActivity(chooser);
            }
        });
    }
}
