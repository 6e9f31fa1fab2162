/*
 * Shows the signed-in user's avatar, nickname, phone, e-mail and balance as held by UserHelper,
 * and opens the profile form on "Edit". The fields are filled in onResume rather than onCreate, so
 * values saved in the form appear as soon as the user comes back. The avatar comes from the
 * in-memory cache when a bitmap for its URL is there, and from Glide otherwise.
 */
package com.priroria.base_main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meg7.widget.CustomShapeImageView;
import com.priroria.base_login.BaseInfoActivity;
import com.priroria.base_main.LocalCacheUtils;
import com.priroria.base_main.R;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.commonlib.view.TitleBar;

/**
 * The user's info: avatar, nickname, phone, e-mail and balance as last saved; "Edit" opens the
 * profile form (nickname and e-mail). The rows are read again on every resume.
 */
public class UsetInfoActivity extends BaseActivity {
    private CustomShapeImageView imAvatar;
    private TextView tvNickname, tvPhone, tvEmail, tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usetinfo);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();

        imAvatar = findViewById(R.id.im_avatar);
        tvNickname = findViewById(R.id.tv_nickname);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_email);
        tvBalance = findViewById(R.id.tv_balance);
        // Starts the profile form; on return, onResume shows what it saved.
        findViewById(R.id.btn_edit).setOnClickListener(v ->
                startActivity(new Intent(this, BaseInfoActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so the rows match the latest saved state.
        UserHelper user = UserHelper.get();
        tvNickname.setText(user.getUsername());
        tvPhone.setText(user.getMobile());
        tvEmail.setText(user.getEmail());
        // The balance string is put into a localized currency format.
        tvBalance.setText(getString(R.string.uah_currency_amount, user.getMoney()));

        String avatar = user.getAvatar();
        // Avatar values of five characters or fewer are not loaded, and the view keeps the image
        // it already has.
        if (avatar.length() > 5) {
            String url = "https://media.storage.example/" + avatar;
            // A new instance is enough, because every instance shares one process-wide cache.
            Bitmap cached = new LocalCacheUtils().getBitmapFromLocal(url);
            if (cached != null) {
                imAvatar.setImageBitmap(cached);
            } else {
                // Glide shows the round user icon while loading and keeps it if the load fails.
                Glide.with(this).load(url).placeholder(R.drawable.ic_round_user).error(R.drawable.ic_round_user).into(imAvatar);
            }
        }
    }
}
