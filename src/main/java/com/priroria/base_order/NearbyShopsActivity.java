/*
 * Shows a paged, searchable list of stores and opens a store's details when one is tapped. The
 * user's position comes from the launching intent's "log" and "lat" extras, and the search text
 * comes from the title bar. Both feed getData, which posts them with a page number and then either
 * replaces or appends the adapter's rows. Pull-to-refresh and search restart at page 1, while
 * load-more moves mCurrentPage on by one. A store screen that returns RESULT_SCAN for request 10
 * closes this list too.
 */
package com.priroria.base_order;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.socks.library.KLog;
import com.priroria.base_order.adapter.NearbyAdapter;
import com.priroria.commonlib.Bean.NearbyBean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.adapter.BaseRecyclerAdapter;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.EmptyRecyclerView;
import com.priroria.commonlib.view.EmptyView;
import com.priroria.commonlib.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyShopsActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    TwinklingRefreshLayout mRefreshLayout;
    private NearbyAdapter nearbyAdapter;
    EmptyView mEmptyView;
    /**
     * Page number of the latest request. It starts at 1, and every pull-down load resets it to 1.
     * Each load-more raises it by one before the request is sent, not when the reply arrives.
     */
    private int mCurrentPage = 1;
    /**
     * Empty by default, so the first load and every refresh before a search send an empty name
     * filter.
     */
    String searchText="";
    /**
     * Coordinates are kept as strings from the intent. If either is null or empty, no location
     * parameters are sent.
     */
    private String myLng;
    private String myLat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        // With ADJUST_PAN the window pans when the search keyboard opens, instead of resizing the
        // list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        final TitleBar bar = findViewById(R.id.titleBar);
        bar.leftExit(this);
        // The title bar's search text replaces searchText and reloads from page 1.
        bar.setSearchListener(new TitleBar.IAddListListener() {
            @Override
            public void onSearch(String text) {
                searchText=text;
                getData(true);
            }
        });
        ARouter.getInstance().inject(this);

        setDarkTheme();
        // The "log" extra is sent as longitude and "lat" as latitude in every request.
        myLng=getIntent().getExtras().getString("log");
        myLat=getIntent().getExtras().getString("lat");
        // Must run after myLng and myLat are set, because initView starts the first getData, which
        // reads them.
        initView();
    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(R.id.empty_view);

        nearbyAdapter = new NearbyAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(nearbyAdapter);
        EmptyRecyclerView.bind(mRecyclerView, mEmptyView);

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeResources(R.color.app_blue);
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setFloatRefresh(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setTargetView(mRecyclerView);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more asks for the next page. The indicator is stopped here right away, and
                // again in the success callback.
                getData(false);
                mRefreshLayout.finishLoadmore();
            }
        });
        // The first load asks for page 1 with the current, still empty, search text.
        getData(true);

        nearbyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int position) {

                // Taps are debounced: a tap is ignored unless more than 1000 ms have passed since
                // the last accepted one. For example, accepted taps at 5000 and 6100 ms both open
                // a store, but a tap at 5600 ms is dropped.
                time = SystemClock.uptimeMillis();
                if ((time - lastonclickTime) > 1000) {
                    lastonclickTime = time;
                } else {
                    KLog.e("TAG", "时间未到");
                    return;
                }
                Intent intent = new Intent(NearbyShopsActivity.this, StoreInformationActivity.class);
                // The store id is passed as a string, made by joining the id onto an empty string.
                intent.putExtra("storeInfoId",""+nearbyAdapter.getData().get(position).getId());
                // Request code 10 is the one onActivityResult checks for RESULT_SCAN.
                startActivityForResult(intent, 10);
            }
        });


    }
    private void getData(final boolean pullDown) {
        hideInput();
        // Example: after pages 1 and 2 have loaded, a load-more asks for page 3, while a refresh
        // or search goes back to page 1.
        mCurrentPage = pullDown ? 1 : mCurrentPage + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("name", searchText);
        params.put("page", mCurrentPage);
        // Location counts as available only when both latitude and longitude are non-empty.
        boolean isLocationAvailable=!TextUtils.isEmpty(myLat)&&!TextUtils.isEmpty(myLng);
        if(isLocationAvailable) {
            params.put("latitude",myLat);
            params.put("longitude", myLng);
        }
        // The adapter gets the same flag that decides whether coordinates are sent, so rows are
        // drawn to match the request.
        nearbyAdapter.setUserLocationAvailable(isLocationAvailable);
        httpClent.postHttp("https://api.example:8081/customer/store/queryStores", this, params, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                NearbyBean bean=mGson.fromJson(data, NearbyBean.class);
                List<NearbyBean.ResultBean.RecordsBean> dataList = bean.getResult().getRecords();
                // The pullDown flag captured at call time decides the outcome: page-1 results
                // replace all rows, and later pages are added to the end.
                if (pullDown) {
                    nearbyAdapter.setNewData(dataList);
                    mRefreshLayout.finishRefreshing();
                } else {
                    nearbyAdapter.appendData(dataList);
                    mRefreshLayout.finishLoadmore();
                }
            }
            @Override
            public void onFailed(IOException e) {
                // On failure the list stays unchanged, and both the refresh and load-more
                // indicators are stopped whatever pullDown was.
                hideProgressDialog();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 returning the store screen's RESULT_SCAN closes this list as well.
        if(resultCode==StoreInformationActivity.RESULT_SCAN&&requestCode==10){
            finish();
        }
    }
}
