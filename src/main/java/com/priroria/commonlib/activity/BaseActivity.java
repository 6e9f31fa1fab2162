package com.priroria.commonlib.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.LanguageUtil;
import com.priroria.commonlib.utils.ToastUtil;

/**
 * The base of every screen: shows the chosen language, and gives each screen its own HttpClent
 * (sending that language), a Gson, click-time fields and small UI helpers.
 */
public class BaseActivity extends AppCompatActivity {
    protected HttpClent httpClent = new HttpClent();
    protected Gson mGson = new Gson();
    /**
     * The time of the current click and of the last accepted one, for ignoring double taps.
     */
    protected long time;
    protected long lastonclickTime;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClent.setLocale(LanguageUtil.getLocale(this));
    }

    protected void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    protected String getResource(int id) {
        return getResources().getString(id);
    }

    /**
     * Hides the soft keyboard if it is shown.
     */
    protected void hideInput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void hideProgressDialog() {
        httpClent.hideProgressDialog();
    }

    /**
     * A white status bar with dark icons, matching the white title bars.
     */
    protected void setDarkTheme() {
        getWindow().setStatusBarColor(Color.WHITE);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
