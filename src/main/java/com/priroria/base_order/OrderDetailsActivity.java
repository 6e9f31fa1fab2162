/*
 * Shows one order's details, fetched by the order number passed as the "id" extra. With a
 * connection, initMode requests the order, fills the text views from the reply and picks which
 * rows to show from the order status. With no connection, or when a request fails, setError
 * replaces the details with a message. For an order still in use, fetchFreeMinutes and
 * freeMinRequestComplete work out the discount instead of reading it from the order: the promo
 * free minutes, capped at the minutes passed since the order was created.
 */
package com.priroria.base_order;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.priroria.base_order.Bean.OrderInfoBean;
import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.NetworkUtil;
import com.priroria.commonlib.view.TitleBar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderDetailsActivity extends BaseActivity {
    /**
     * Tag used for all log lines from this screen.
     */
    private static final String TAG = OrderDetailsActivity.class.getSimpleName();

    private TextView txvOrderStatus;
    private TextView txvOrderNumber;
    private TextView txvDeviceSn;
    private TextView txvPowerbankSn;
    private TextView txvTimeTake;
    private TextView txvTimeReturn;
    private TextView txvUsageTime;
    private TextView txvDiscount;
    private TextView txvCost;
    private TextView txvAddressTake;
    private TextView txvAddressReturn;
    private TextView txvError;
    private View scrollView;
    private View vReturnLocation;
    private View vReturnTime;
    private View dividerAboveReturnLocation;
    private View dividerAboveReturnTime;

    /**
     * Order number from the "id" extra. It is used both in the request URL and as the order number
     * shown on screen.
     */
    private String orderSn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        final TitleBar bar = findViewById(R.id.titleBar);
        bar.leftExit(this);

        orderSn = getIntent().getExtras().getString("id");

        setDarkTheme();
        ARouter.getInstance().inject(this);
        initView();

        // The details stay hidden until initMode's reply arrives. If the request never succeeds
        // they stay hidden, and setError shows its message instead.
        scrollView.setVisibility(View.GONE);

        if (NetworkUtil.isInternetConnected(getApplicationContext()))
            initMode();
        else
            setError(getString(R.string.no_internet_connection));
    }

    private void initMode() {
        // The order number is placed directly into the query string.
        final String url = "https://api.example:8081/customer/order/detail?orderSn=" + orderSn;

        httpClent.getHttp(url, this, 0, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                // The details are made visible before the null check. When the order is missing,
                // setError hides them again.
                scrollView.setVisibility(View.VISIBLE);
                OrderInfoBean.ResultBean info = mGson.fromJson(data, OrderInfoBean.class).getResult();
                // A reply without the order (e.g. an unknown order number) shows the error text.
                if (info == null) {
                    setError(getString(R.string.error));
                    return;
                }
                final Resources resources = getResources();
                // an order still in use has no return location or time yet
                boolean hideReturnLocation = false;

                // A status not listed here leaves the status text as the layout defines it and
                // keeps the return rows visible.
                switch (info.getOrderStatus()) {
                    case "WAITING_PAID":
                        txvOrderStatus.setText(resources.getString(R.string.WAITING_PAID));
                        hideReturnLocation = false;
                        break;
                    case "USING":
                        txvOrderStatus.setText(resources.getString(R.string.USING));
                        hideReturnLocation = true;
                        break;
                    case "PENDING_PAYMENT":
                        txvOrderStatus.setText(resources.getString(R.string.PENDING_PAYMENT));
                        hideReturnLocation = false;
                        break;
                    case "DONE":
                        txvOrderStatus.setText(resources.getString(R.string.DONE));
                        hideReturnLocation = false;
                        break;
                    case "REFUNDED":
                        txvOrderStatus.setText(resources.getString(R.string.REFUNDED));
                        hideReturnLocation = false;
                        break;
                }

                txvOrderNumber.setText(orderSn);
                txvDeviceSn.setText(info.getDeviceSn());
                txvPowerbankSn.setText(info.getBankSn());
                txvTimeTake.setText(info.getCreateTime());

                // Usage time and cost are formatted through string resources that take the reply's
                // values as arguments.
                txvUsageTime.setText(getString(R.string.minutes_param_string, info.getUsingTime()));
                txvCost.setText(getString(R.string.uah_currency_amount, info.getMoney()));

                final OrderInfoBean.ResultBean.OrderStoreSnapshotBean storeInfo = info.getOrderStoreSnapshot();

                txvAddressTake.setText(storeInfo.getAddress());

                // For USING, both return rows and their dividers are hidden. For any other status,
                // the completion time and return address fill them.
                if (hideReturnLocation) {
                    dividerAboveReturnLocation.setVisibility(View.GONE);
                    vReturnLocation.setVisibility(View.GONE);
                    dividerAboveReturnTime.setVisibility(View.GONE);
                    vReturnTime.setVisibility(View.GONE);
                }
                else {
                    txvTimeReturn.setText(info.getCompleteTime());
                    txvAddressReturn.setText(info.getBackAddress());
                }

                if ("USING".equals(info.getOrderStatus())) {
                    // The discount is cleared first and stays empty unless the promo request
                    // completes with a usable value. It also stays empty when createTime is null.
                    txvDiscount.setText("");
                    final String orderCreationTimeStr = info.getCreateTime();
                    if (orderCreationTimeStr != null)
                        fetchFreeMinutes(orderCreationTimeStr);
                    //^ calculates and sets free minutes value...
                }
                else {
                    // For statuses other than USING, the free minutes stored on the order are
                    // shown as they are.
                    txvDiscount.setText(getString(R.string.minutes_param, info.getFreeMinutes()));
                }
            }
            @Override
            public void onFailed(IOException e) {
                hideProgressDialog();

                final String msg = "Error: " + e.getLocalizedMessage();
                setError(msg);
            }
        });
    }

    /**
     * Requests the promo free minutes. Only a reply marked as success with a non-null result
     * reaches freeMinRequestComplete; a failure is only logged, so the discount stays empty.
     */
    private void fetchFreeMinutes(final String createTime) {
        final String fetchAndCalculateUrl = "https://api.example:8081/customer/promocode/promoMinutes";
        httpClent.getHttp(fetchAndCalculateUrl, this, 1, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "onSuccess: " + data);
                final Bean b = mGson.fromJson(data, Bean.class);
                final String freeMinute = (String) b.getResult();
                if (b.isSuccess() && freeMinute != null)
                    freeMinRequestComplete(freeMinute, createTime);
            }

            @Override
            public void onFailed(IOException e) {
                Log.e(TAG, "onFailed: ", e);
            }
        });

    }

    /**
     * Turns the promo minutes into the discount shown. A value that cannot be parsed or is
     * negative changes nothing, zero shows 0, and a positive value is capped at the order's
     * elapsed minutes.
     */
    private void freeMinRequestComplete(final String freeMinWrapped, final String createTime) {
        int freeMinInt;
        try {
            freeMinInt = Integer.parseInt(freeMinWrapped);
        } catch (final NumberFormatException e) {
            Log.e(TAG, "freeMinRequestComplete: ", e);
            return;
        }

        if (freeMinInt < 0) {
            Log.wtf(TAG, "freeMinRequestComplete: freeMinInt < 0. wtf?");
            return;
        }
        if (freeMinInt == 0) {
            txvDiscount.setText(getString(R.string.minutes_param, 0));
        }
        else {
            // SimpleDateFormat reads createTime in the device's default time zone, so the elapsed
            // time depends on that zone matching the server's.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date orderCreationDate = null;
            try {
                orderCreationDate = dateFormat.parse(createTime);
            } catch (ParseException e) {
                Log.e(TAG, "freeMinRequestComplete: orderCreationDate = dateFormat.parse(createTime)", e);
                return;
            }

            if (orderCreationDate == null) {
                Log.e(TAG, "freeMinRequestComplete: orderCreationDate == null, failed to create date from string '" + createTime + "'");
                return;
            }

            final long orderInUseTimestamp = orderCreationDate.getTime();

            final long currentMillis = Calendar.getInstance().getTimeInMillis();

            // Integer division drops partial minutes. Example: created at 10:00:00 and now
            // 10:07:59 gives 479000 ms, which is 479 s and then 7 minutes.
            final int orderInUseDurationMin = (int) ((currentMillis - orderInUseTimestamp) / 1_000L / 60);

            Log.d(TAG, "concernFreeMinutes: currentMillis = " + currentMillis + ", orderInUseTimestamp = " + orderInUseTimestamp + ", orderInUseDurationMin = " + orderInUseDurationMin);

            // The difference is negative only when the creation time is later than the device
            // clock, and then nothing is shown.
            if (orderInUseDurationMin < 0) {
                Log.wtf(TAG, "concernFreeMinutes: orderInUseDurationMin <= 0 (" + orderInUseDurationMin + ")" );
                return;
            }

            // free minutes cannot exceed the time the order has been in use
            final int freeMinutesAvailable = Math.min(orderInUseDurationMin, freeMinInt);

            // Example: with 15 promo minutes, an order in use for 7 minutes shows 7, and one in
            // use for 40 minutes shows 15.
            txvDiscount.setText(getString(R.string.minutes_param, freeMinutesAvailable));
        }
    }

    /**
     * Binds every view field. It must run before initMode or setError, since both use these
     * fields.
     */
    private void initView() {
        txvOrderStatus = findViewById(R.id.txv_order_status);
        txvOrderNumber = findViewById(R.id.txv_order_number_value);
        txvDeviceSn = findViewById(R.id.txv_device_sn_value);
        txvPowerbankSn = findViewById(R.id.txv_powerbank_sn_value);
        txvAddressTake = findViewById(R.id.txv_lease_location);
        txvTimeTake = findViewById(R.id.txv_lease_time);
        txvAddressReturn = findViewById(R.id.txv_return_location_value);
        txvTimeReturn = findViewById(R.id.txv_return_time_value);
        txvUsageTime = findViewById(R.id.txv_usage_time_value);
        txvDiscount = findViewById(R.id.txv_discount_value);
        txvCost = findViewById(R.id.txv_cost_value);
        vReturnLocation = findViewById(R.id.ll_return_location);
        vReturnTime = findViewById(R.id.ll_return_time);
        dividerAboveReturnLocation = findViewById(R.id.divider_above_return_location);
        dividerAboveReturnTime = findViewById(R.id.divider_above_return_time);
        txvError = findViewById(R.id.txv_error);
        scrollView = findViewById(R.id.scroll_view);
    }

    /**
     * The error replaces the whole details view. It is used when there is no connection, when a
     * request fails and when the reply holds no order.
     */
    private void setError(final String msg) {
        txvError.setText(msg);
        txvError.setVisibility(View.VISIBLE);
        // Hiding the scroll view here also undoes the success callback making it visible, when the
        // reply holds no order.
        scrollView.setVisibility(View.GONE);
    }
}
