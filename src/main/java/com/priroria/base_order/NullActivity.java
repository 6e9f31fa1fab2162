/*
 * Shows a placeholder screen whose title comes from the "title" extra and whose icon comes from
 * the "type" extra. Types "1", "2" and "3" each have their own icon but share the same updating
 * text.
 */
package com.priroria.base_order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.view.TitleBar;

public class NullActivity extends BaseActivity {

    ImageView   iv_empty_icon;
    TextView    tv_empty_text;
    private String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);

        final TitleBar bar = findViewById(R.id.titleBar);
        bar.leftExit(this);
        setDarkTheme();

        iv_empty_icon =findViewById(R.id.iv_empty_icon);
        tv_empty_text =findViewById(R.id.tv_empty_text);
        bar.setTitle(getIntent().getExtras().getString("title"));
        type=getIntent().getExtras().getString("type");
        // Any other type value leaves the icon and text as the layout defines them.
        switch (type) {
            case "1":
                iv_empty_icon.setImageResource(R.drawable.ic_coupon);
                tv_empty_text.setText(getResource(R.string.Updating_in_succession));
                break;
            case "2":
                iv_empty_icon.setImageResource(R.drawable.ic_good_friend);
                tv_empty_text.setText(getResource(R.string.Updating_in_succession));
                break;
            case "3":
                iv_empty_icon.setImageResource(R.drawable.ic_invite_friends);
                tv_empty_text.setText(getResource(R.string.Updating_in_succession));
                break;
        }
    }

}
