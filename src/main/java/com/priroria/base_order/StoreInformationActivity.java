/*
 * Shows one shop, loaded by the id in the extra "storeInfoId": its name, address, opening hours,
 * photo, power banks to borrow and free slots. The detail request fills the views and keeps the
 * result in a field, and the navigation button reads that field. "Scan to rent" posts "0" on the
 * EventBus, sets result 888 and closes, so the caller can close too.
 */
package com.priroria.base_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priroria.base_order.Bean.StoreDetailBean;
import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.http.BaseUrl;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.MapUtils;
import com.priroria.commonlib.view.TitleBar;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * One shop found by the extra "storeInfoId": name, address, opening hours, power banks to borrow
 * and free slots, with navigation to it and "scan to rent", which hands over to the scanner of
 * the main screen and closes this screen with result 888.
 */
public class StoreInformationActivity extends BaseActivity {
    /** Result that tells the nearby shops list to close as well. */
    static final int RESULT_SCAN = 888;

    private ImageView im_img;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_time;
    private TextView tv_kj;
    private TextView tv_kh;
    /**
     * Null until the detail request succeeds; until then the navigation button does nothing.
     */
    private StoreDetailBean.ResultBean store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_information);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();

        im_img = findViewById(R.id.im_img);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_time = findViewById(R.id.tv_time);
        tv_kj = findViewById(R.id.tv_kj);
        tv_kh = findViewById(R.id.tv_kh);

        findViewById(R.id.bt_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (store != null) {
                    // Coordinates are turned into strings by concatenation, for example 50.45
                    // becomes "50.45".
                    MapUtils.launchNavigation(StoreInformationActivity.this,
                            store.getLatitude() + "", store.getLongitude() + "");
                }
            }
        });
        findViewById(R.id.bt_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main screen's fragment opens the scanner on "0".
                EventBus.getDefault().post("0");
                // The caller checks this result code to close as well.
                setResult(RESULT_SCAN);
                finish();
            }
        });

        // The detail request is sent once, when the screen is created.
        loadStore(getIntent().getStringExtra("storeInfoId"));
    }

    private void loadStore(String storeInfoId) {
        String url = "https://dev.server.example:8081" + BaseUrl.URL_STORE_DETAILS + "?storeInfoId=" + storeInfoId;
        httpClent.getHttp(url, this, 0, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                StoreDetailBean bean = mGson.fromJson(data, StoreDetailBean.class);
                // Both a success flag and a non-null result are needed; otherwise the same reply
                // is parsed again as a generic Bean to get its localized message.
                if (bean.isSuccess() && bean.getResult() != null) {
                    showStore(bean.getResult());
                } else {
                    showToast(mGson.fromJson(data, Bean.class).getMsgLocalized(getApplicationContext()));
                }
            }

            @Override
            public void onFailed(IOException e) {
                showToast(getString(R.string.error_with_param, e.getLocalizedMessage()));
            }
        });
    }

    private void showStore(StoreDetailBean.ResultBean data) {
        // Kept before the views are filled, so navigation works as soon as the data is shown.
        store = data;
        tv_name.setText(data.getStoreName());
        tv_address.setText(data.getAddress());
        // Full-width colons in the start time become ASCII colons, for example "09：00" is shown as
        // "09:00"; the end time is shown as sent.
        String startTime = data.getStartTime() != null ? data.getStartTime().replace("：", ":") : null;
        tv_time.setText(getString(R.string.store_opening_hours, startTime, data.getEndTime()));
        // unUse counts the power banks to borrow; the rest of the slots are free for a return.
        tv_kj.setText(getResource(R.string.May_borrow) + ": " + data.getUnUse());
        // Free slots are total minus unUse, for example 10 - 4 = 6.
        tv_kh.setText(getResource(R.string.Still_available) + ": " + (data.getTotal() - data.getUnUse()));
        // The photo is requested only for a non-empty image name, appended to the storage host; a
        // placeholder shows while it loads.
        if (!TextUtils.isEmpty(data.getImg())) {
            Glide.with(this).load("https://storage.example/" + data.getImg())
                    .placeholder(R.mipmap.zhanwei).into(im_img);
        }
    }
}
