/*
 * Shows the user's orders in a two-column grid with pull-to-refresh and load-more paging, plus a
 * panel for free minutes. Every resume, refresh or load-more goes through getData, which sends two
 * requests: one for the free-minutes value and one for a page of orders. Both results are handed
 * to a FreeMinutesResolver. Its listener either shows the free-minutes value or starts one
 * countdown timer for an order in use. Timer ticks and the finish come back through the inner
 * FreeMinTimer, and mCurrentPage and mFreeMinCountDownTimer are the state these callbacks share.
 */
package com.priroria.base_order;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.socks.library.KLog;
import com.priroria.base_order.Bean.OrderListBean;
import com.priroria.base_order.adapter.LeasRecordAdapter;
import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.adapter.BaseRecyclerAdapter;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.view.TitleBar;

import java.io.IOException;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    private static final String TAG = OrderListActivity.class.getSimpleName();
    private LeasRecordAdapter leasRecordAdapter;
    /**
     * Number of the last requested order page; it starts at 1 and every refresh sets it back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * At most one countdown runs at a time; null means none is running, and it is cleared again
     * when the timer finishes or is cancelled on a dead activity.
     */
    private FreeMinTimer mFreeMinCountDownTimer;
    private TwinklingRefreshLayout mRefreshLayout;
    private View mEmptyView;
    private ViewGroup freeMinLayout;
    private ProgressBar prbFreeMinutes;
    private TextView txvFreeMinValue;
    private TextView txvFreeMinError;
    /**
     * Takes both the free-minutes response and the refreshed first page of orders, and reports
     * through freeMinutesListener what the panel should show.
     */
    private final FreeMinutesResolver freeMinutesResolver = new FreeMinutesResolver();
    private final FreeMinutesResolver.Listener freeMinutesListener = new FreeMinutesResolver.Listener() {
        @Override
        public void onFreeMinValueResolved(int min) {
            // A value of 0 or less hides the panel, but the text view is still filled with the
            // formatted value.
            boolean freeMinValid = min > 0;
            setFreeMinLayoutVisible(freeMinValid);
            String freeMinText = getString(R.string.free_min_template, min);
            txvFreeMinValue.setText(freeMinText);
        }

        @Override
        public void onOrderInUseCountingDown(long millisInFuture) {
            // Example: 90000 starts a timer that ticks every second for 90 seconds, unless one is
            // already running; 0 or a negative value hides the panel.
            if (millisInFuture > 0) {
                // start timer is a new countdown start.
                if (mFreeMinCountDownTimer != null) {
                    // a timer is already running.
                    return;
                }
                mFreeMinCountDownTimer = new FreeMinTimer(millisInFuture, 1000);
                mFreeMinCountDownTimer.start();
                setFreeMinLayoutVisible(true);
            } else {
                setFreeMinLayoutVisible(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();
        ARouter.getInstance().inject(this);
        initView();
    }

    private void initView() {
        freeMinLayout = findViewById(R.id.ll_free_minutes);
        prbFreeMinutes = freeMinLayout.findViewById(R.id.prb_free_minutes);
        txvFreeMinValue = freeMinLayout.findViewById(R.id.txv_your_free_minutes_value);
        txvFreeMinError = freeMinLayout.findViewById(R.id.txv_free_min_error);
        mRefreshLayout = this.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(R.id.empty_view);
        leasRecordAdapter = new LeasRecordAdapter(this);
        recyclerView.setAdapter(leasRecordAdapter);
        // Two order cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        final ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeResources(R.color.app_blue);
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setFloatRefresh(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setTargetView(recyclerView);
        // The listener is attached here, before onResume sends the first requests, so resolver
        // results always reach the views.
        freeMinutesResolver.setListener(freeMinutesListener);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                OrderListActivity.this.getData(true);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The load-more footer is closed right after the request is sent, so it does not
                // wait for the page; the response callbacks close it again.
                OrderListActivity.this.getData(false);
                mRefreshLayout.finishLoadmore();
            }
        });
        leasRecordAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int position) {
                // ignore repeated clicks within one second
                time = SystemClock.uptimeMillis();
                if (time - lastonclickTime <= 1000) {
                    KLog.e("TAG", "时间未到");
                    return;
                } else {
                    lastonclickTime = time;
                }
                // position indexes the adapter's current data, so the record is the one shown in
                // the tapped slot.
                OrderListBean.ResultBean.RecordsBean recordsBean = leasRecordAdapter.getData().get(position);
                // An order waiting for payment opens the payment screen, any other its details.
                Intent item;
                if ("PENDING_PAYMENT".equals(recordsBean.getStatus())) {
                    item = new Intent(OrderListActivity.this, PayActivity.class);
                } else {
                    item = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                }
                // Both target screens read the order serial number from the "id" extra.
                item.putExtra("id", recordsBean.getSn());
                OrderListActivity.this.startActivity(item);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the front, page 1 and the free minutes are loaded
        // again, so the list matches the server's current state.
        getData(true);
    }

    private void getData(boolean isRefresh) {
        // Free minutes are fetched on every call, load-more included, not only on refresh.
        fetchFreeMinutes();
        fetchOrderList(isRefresh);
    }

    private void fetchFreeMinutes() {
        httpClent.getHttp("https://dev.server.example:8081/customer/promocode/promoMinutes", this, 1, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: " + result);
                // The result is cast to String, so the server must send the minutes as a string;
                // any other type throws ClassCastException here.
                Bean bean = mGson.fromJson(result, Bean.class);
                if (bean.isSuccess()) {
                    String min = (String) bean.getResult();
                    // The raw string is passed on unparsed; turning it into minutes is left to the
                    // resolver.
                    freeMinutesResolver.freeMinRequestComplete(min);
                } else {
                    // A server-side error hides the panel and shows the localized message in a
                    // toast.
                    setFreeMinLayoutVisible(false);
                    String msg = bean.getMsgLocalized(getApplicationContext());
                    showToast(getString(R.string.error_with_param, msg));
                }
            }

            @Override
            public void onFailed(IOException e) {
                Log.e(TAG, "onFailed: ", e);
                setFreeMinLayoutVisible(false);
                showToast(getString(R.string.error_with_param, "failed to get free minutes."));
            }
        });
    }

    private void fetchOrderList(final boolean isRefresh) {
        // Load-more advances the page before the request is made; a failed load-more steps it back,
        // so the next one asks for the same page again.
        mCurrentPage = isRefresh ? 1 : mCurrentPage + 1;
        // Example: after a refresh and two load-mores this asks for page=3; the next refresh asks
        // for page=1 again.
        String getLeaseRecord = "https://dev.server.example:8081/customer/order/list?page=" + mCurrentPage;
        httpClent.getHttp(getLeaseRecord, this, 0, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                OrderListBean orderListBean = mGson.fromJson(result, OrderListBean.class);
                List<OrderListBean.ResultBean.RecordsBean> records = orderListBean.getResult().getRecords();
                if (isRefresh) {
                    // A refresh replaces the whole list; a load-more below appends to it.
                    leasRecordAdapter.setNewData(records);
                    mRefreshLayout.finishRefreshing();
                    // An empty refresh shows the empty view; a refresh with records hides it.
                    mEmptyView.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
                    // Only a refresh passes records to the resolver, so the in-use countdown is
                    // judged from the first page only.
                    freeMinutesResolver.orderListRequestComplete(records);
                } else {
                    leasRecordAdapter.appendData(records);
                    mRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailed(IOException error) {
                hideProgressDialog();
                if (!isRefresh) {
                    mCurrentPage--;
                }
                // Both indicators are closed, whichever kind of request failed.
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    private void setFreeMinLayoutVisible(boolean visible) {
        // Visibility is only set when it differs from the current state, so repeated calls with
        // the same value change nothing.
        if (visible && freeMinLayout.getVisibility() != View.VISIBLE) {
            freeMinLayout.setVisibility(View.VISIBLE);
        } else if (!visible && freeMinLayout.getVisibility() != View.GONE) {
            freeMinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ties the countdown base class to this activity: each tick forwards the remaining time as
     * text, and the finish forwards to onFreeMinTimerFinish.
     */
    class FreeMinTimer extends FreeMinCountDownTimer {
        public FreeMinTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        void onTickFreeTimeLeft(String timeLeft) {
            onFreeMinTimerTick(timeLeft);
        }

        @Override
        public void onFinish() {
            onFreeMinTimerFinish();
        }
    }

    private void onFreeMinTimerTick(String timeLeft) {
        // A tick that arrives after the activity is finishing or destroyed cancels and drops the
        // timer instead of touching views.
        if (!isFinishing() && !isDestroyed()) {
            txvFreeMinValue.setText(timeLeft);
        } else {
            if (mFreeMinCountDownTimer != null) {
                mFreeMinCountDownTimer.cancel();
                mFreeMinCountDownTimer = null;
            }
        }
    }

    private void onFreeMinTimerFinish() {
        if (!isFinishing() || !isDestroyed()) {
            setFreeMinLayoutVisible(false);
        }
        // Clearing the field lets a later onOrderInUseCountingDown start a new timer.
        mFreeMinCountDownTimer = null;
    }
}
