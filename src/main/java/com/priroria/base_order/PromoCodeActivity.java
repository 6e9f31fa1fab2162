/*
 * Shows the user's remaining and total free minutes and applies a promo code. Two GET requests
 * fill the counters when the screen opens. A POST sends the code, and when it succeeds the field
 * is cleared and both counters are fetched again. Every reply is parsed as the shared Bean, and a
 * failed result shows the server's localized message as a toast. Taps on "Apply" closer together
 * than one second are ignored.
 */
package com.priroria.base_order;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.http.BaseUrl;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Coupons: the user's free minutes, the free minutes granted in total, and a promo code to apply.
 * Started with the extra "title" (the bar title).
 */
public class PromoCodeActivity extends BaseActivity {
    /**
     * Prefix of all three requests on this screen.
     */
    private static final String HOST = "https://dev.server.example:8081";

    private TextView tv_free_minutes;
    private TextView tv_total_minutes;
    private EditText ed_promo_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        setDarkTheme();

        tv_free_minutes = findViewById(R.id.tv_free_minutes);
        tv_total_minutes = findViewById(R.id.tv_total_minutes);
        ed_promo_code = findViewById(R.id.ed_promo_code);
        Button bt_apply = findViewById(R.id.bt_apply);
        // Every tap stamps the time, but only a tap more than 1000 ms after the last accepted one
        // goes through.
        bt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uptimeMillis ignores wall-clock changes; for example a tap accepted at 5000
                // means one at 5800 is dropped and one at 6100 is sent.
                time = SystemClock.uptimeMillis();
                if (time - lastonclickTime <= 1000) {
                    return;
                }
                lastonclickTime = time;
                applyPromoCode();
            }
        });

        // Both counters load at start, independently; either one may arrive first or fail alone.
        fetchPromoMinutes();
        fetchTotalFreeMinutes();
    }

    /**
     * The minutes the user can still use; the server sends them as a string.
     */
    private void fetchPromoMinutes() {
        httpClent.getHttp(HOST + BaseUrl.URL_PROMO_MINUTES, this, 0, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Bean bean = mGson.fromJson(data, Bean.class);
                if (bean.isSuccess()) {
                    // Here the result is expected as a string and is dropped into the minutes
                    // format unchanged.
                    tv_free_minutes.setText(getString(R.string.minutes_param_string, (String) bean.getResult()));
                } else {
                    showToast(bean.getMsgLocalized(getApplicationContext()));
                }
            }

            @Override
            public void onFailed(IOException e) {
                showToast(getString(R.string.error_with_param, e.getLocalizedMessage()));
            }
        });
    }

    /**
     * All free minutes the user has been granted; the server sends a number.
     */
    private void fetchTotalFreeMinutes() {
        httpClent.getHttp(HOST + BaseUrl.URL_TOTAL_FREE_MINUTES, this, 1, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Bean bean = mGson.fromJson(data, Bean.class);
                if (bean.isSuccess()) {
                    // Untyped JSON numbers parse as Double, so the value is cast to Number and
                    // truncated by intValue, for example 30.0 becomes 30.
                    int total = ((Number) bean.getResult()).intValue();
                    tv_total_minutes.setText(getString(R.string.promo_total_minutes, total));
                } else {
                    showToast(bean.getMsgLocalized(getApplicationContext()));
                }
            }

            @Override
            public void onFailed(IOException e) {
                showToast(getString(R.string.error_with_param, e.getLocalizedMessage()));
            }
        });
    }

    private void applyPromoCode() {
        // Spaces around the code are trimmed, so "  AB12 " is sent as "AB12"; a blank field stops
        // with a toast and no request.
        String code = ed_promo_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getResource(R.string.promo_code_empty));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        httpClent.postHttp(HOST + BaseUrl.URL_PROMOCODE_APPLY, this, map, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The progress dialog is hidden on both paths, success and failure.
                hideProgressDialog();
                Bean bean = mGson.fromJson(data, Bean.class);
                if (bean.isSuccess()) {
                    // Clearing the field stops the same code from being sent again by accident.
                    ed_promo_code.setText("");
                    showToast(getResource(R.string.promo_code_applied));
                    // Both counters are fetched again so the newly granted minutes show.
                    fetchPromoMinutes();
                    fetchTotalFreeMinutes();
                } else {
                    showToast(bean.getMsgLocalized(getApplicationContext()));
                }
            }

            @Override
            public void onFailed(IOException e) {
                // Network failures show the exception's message inside a localized error text.
                hideProgressDialog();
                showToast(getString(R.string.error_with_param, e.getLocalizedMessage()));
            }
        });
    }
}
