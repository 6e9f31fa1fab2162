/*
 * Shows a map of stores and drives the rental flow of a device identified by a scanned or linked
 * code. onCreateView sets up the map, the Google API client and a STOMP socket. Socket messages on
 * the rent queue close the wait dialog, open the order list or show payment toasts. Before
 * scanning, and before ordering from a link passed in the fragment arguments, the server's
 * order-validation status is checked and either the order proceeds or an error dialog is shown.
 * Store markers are loaded page by page once the map is ready. Tapping a marker opens the store
 * popup.
 */
package com.priroria.base_main.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.meg7.widget.CustomShapeImageView;
import com.socks.library.KLog;
import com.priroria.base_main.Bean.LocationStoreBean;
import com.priroria.base_main.Bean.UsetInfoBean;
import com.priroria.base_main.LocalCacheUtils;
import com.priroria.base_main.R;
import com.priroria.base_main.Zxing.CaptureActivitys;
import com.priroria.base_main.Zxing.ZxingConfig;
import com.priroria.base_main.activity.FaqActivity;
import com.priroria.base_main.activity.LanguageActivity;
import com.priroria.base_main.activity.MainActivity;
import com.priroria.base_main.activity.UsetInfoActivity;
import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.Bean.SockerBean;
import com.priroria.commonlib.Bean.ValidateBean;
import com.priroria.commonlib.activity.BaseFragment;
import com.priroria.commonlib.activity.xieyiActivity;
import com.priroria.commonlib.http.BaseUrl;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.MapUtils;
import com.priroria.commonlib.utils.ToastUtil;
import com.priroria.commonlib.utils.UIUtil;
import com.priroria.commonlib.utils.UserHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.StompHeader;

/**
 * Several UI paths run on callbacks from these interfaces: map readiness, marker taps, permission
 * results and Google API client connection. The four camera listeners are registered in
 * updateLocationUI but their bodies are empty.
 */
public class PlaceholderFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback,
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraIdleListener,
        ConnectionCallbacks, OnConnectionFailedListener {
    private static final String TAG = PlaceholderFragment.class.getSimpleName();
    /**
     * Request code for the scanner activity; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_CODE_SCAN = 111;
    /**
     * Upper zoom preference applied in updateLocationUI once location permission is granted.
     */
    private static final int DEFAULT_MAX_ZOOM = 16;
    /**
     * Lower zoom preference applied together with DEFAULT_MAX_ZOOM.
     */
    private static final int DEFAULT_MIN_ZOOM = 6;
    /**
     * Request code for the fine-location permission; onRequestPermissionsResult uses it to tell
     * this request apart from the storage one.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Zoom used whenever the camera is animated to a device or fallback position in
     * getDeviceLocation.
     */
    private static final int LOCATION_ZOOM = 14;
    /**
     * Camera target used when the last-location task fails.
     */
    private final LatLng mDefaultLocation = new LatLng(50.450362, 30.523960);
    /**
     * First camera target, shown at zoom 4 in onMapReady before any device location is known.
     */
    private final LatLng mDefaultGeneralLocation = new LatLng(48.382803, 31.174610);
    /**
     * Bundle key for the camera position, written in onSaveInstanceState and read in onCreateView.
     */
    private static final String KEY_CAMERA_POSITION = "camera_position";
    /**
     * Bundle key for mLastKnownLocation, paired with KEY_CAMERA_POSITION.
     */
    private static final String KEY_LOCATION = "location";
    /**
     * Set by getLocationPermission or onRequestPermissionsResult, and read by updateLocationUI and
     * getDeviceLocation to choose between using the location and asking for permission.
     */
    private boolean mLocationPermissionGranted;
    /**
     * Null until onMapReady runs; updateLocationUI returns early while it is null.
     */
    private GoogleMap mMap;
    private CameraPosition mCameraPosition;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Written by getDeviceLocation and onConnected; null when no fix is available.
     */
    private Location mLastKnownLocation;
    /**
     * Together with myLat, 0 means no fix yet; the stores-list button only passes coordinates when
     * both are non-zero.
     */
    private double myLng;
    private double myLat;
    /**
     * Passed to the Play services error dialog in getLocation. onCreateView passes 0 to its own
     * error dialog instead.
     */
    public final int REQUEST_CODE = 291;
    private GoogleApiClient googleApiClient;
    /**
     * Every store marker added by fetchAllStoresInChunks; when it is empty, a tap on the focus
     * button starts the store fetch again.
     */
    private final List<Marker> mMarkers = new LinkedList<>();
    private LocalCacheUtils localCacheUtils;
    private URL avatarUrl;
    /**
     * Scaled marker icon built in initView, which runs inside onCreateView before the map callback
     * can start the store fetch that uses it.
     */
    private Bitmap smallMarker;
    private Bitmap avatarBitmap;
    /**
     * Time of the last accepted tap or resume, from SystemClock.uptimeMillis; shared by
     * onclickTime and onResume, so both move the same 1000 ms window.
     */
    private long lastonclickTime = 0;
    private long time;
    /**
     * Pending code from the fragment arguments; requestValidationStatus consumes it and it is
     * cleared after each validation result or after a validation request fails.
     */
    private String qrLink;
    private StompClient mStompClient;
    /**
     * Holds the socket lifecycle and topic subscriptions; resetSubscriptions replaces it, so any
     * earlier subscriptions are disposed.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Most recently built dialog; each show method overwrites it, and the click listeners dismiss
     * through this field, so they act on whichever dialog was assigned last.
     */
    private Dialog dialog;

    /**
     * Restores saved map state, subscribes to EventBus, prepares the map, the marker icon and the
     * API client, takes a pending code from the arguments, then opens the socket.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only on recreation; the restored camera position is stored here but nothing in this
        // class moves the camera to it.
        if (savedInstanceState != null) {
            mLastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            mCameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
        }
        // The guard skips a second registration, because EventBus refuses to register the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册
        }
        View root = inflater.inflate(R.layout.fragment_place_holder, container, false);
        ARouter.getInstance().inject(this);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        MapView mapView = root.findViewById(R.id.mapview);
        // A MapView hosted directly needs its lifecycle calls forwarded, so onCreate and onStart
        // are passed on here by hand.
        mapView.onCreate(savedInstanceState);
        mapView.onStart();
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        localCacheUtils = new LocalCacheUtils();
        // Without Play services the error dialog is shown and getMapAsync is never called, so
        // onMapReady and the store fetch do not run.
        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (available != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(available, getActivity(), 0);
            dialog.show();
        } else {
            mapView.getMapAsync(this);
        }
        initView(root);
        buildGoogleApiClient();
        // Taking the link and then nulling it in the same Bundle means a later onCreateView on
        // these arguments finds no link and does not order twice; onResume's validation is what
        // acts on qrLink.
        Bundle arguments = getArguments();
        if (null != arguments) {
            qrLink = arguments.getString(ARouter.RAW_URI);
            arguments.putString(ARouter.RAW_URI, null);
        }
        // A recreated view replaces the client: the old one closes and stops reconnecting.
        if (mStompClient != null) {
            mStompClient.disconnect();
        }
        // Only creates the client; nothing connects until connectStomp calls connect.
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, "https://dev.service.example:8081/rent-socket2");
        resetSubscriptions();
        connectStomp();
        return root;
    }


    @SuppressLint("CheckResult")
    public void connectStomp() {
        // Heartbeats of 1000 ms in each direction let a dead link raise FAILED_SERVER_HEARTBEAT or
        // CLOSED quickly.
        mStompClient.withClientHeartbeat(1000).withServerHeartbeat(1000);
        // Disposing the old subscriptions first keeps each reconnect from adding a second
        // lifecycle or topic observer.
        resetSubscriptions();
        // Lifecycle events are delivered on the main thread; only CLOSED changes state, while the
        // other events are just logged.
        Disposable dispLifecycle = mStompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lifecycleEvent -> {
                    switch (lifecycleEvent.getType()) {
                        case OPENED:
                            Log.w(TAG, "mStompClient lifecycleEvent OPENED");
                            break;
                        case ERROR:
                            Log.e(TAG, "mStompClient lifecycleEvent ERROR. " + lifecycleEvent.getException().getMessage());
                            break;
                        // Reconnects at once: resetSubscriptions disposes this very subscription,
                        // and connectStomp then subscribes again and calls connect with fresh
                        // headers.
                        case CLOSED:
                            Log.w(TAG, "mStompClient lifecycleEvent CLOSED");
                            resetSubscriptions();
                            connectStomp();//重新链接
                            break;
                        case FAILED_SERVER_HEARTBEAT:
                            Log.e(TAG, "mStompClient lifecycleEvent FAILED_SERVER_HEARTBEAT. " + lifecycleEvent.getException().getMessage());
                            break;
                    }
                }, throwable -> {//链接错误
                    Log.e(TAG, "connectStomp: mStompClient.lifecycle()", throwable);
                });
        compositeDisposable.add(dispLifecycle);
        // Each payload is first posted to EventBus as the raw message for other subscribers, then
        // parsed here and dispatched on its type.
        Disposable disp = mStompClient.topic("/user/queue/rent")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    Log.e("socket", "******************************* ");
                    Log.e("socket", "Received " + topicMessage);
                    Log.e("socket", "Received " + topicMessage.getPayload());
                    EventBus.getDefault().post(topicMessage);
                    SockerBean sockerBean = mGson.fromJson(topicMessage.getPayload(), SockerBean.class);
                    try {
                        switch (sockerBean.getType()) {
                            // A new rent order opens the order list and closes the wait dialog
                            // shown by orderPowerbank.
                            case "RENT"://租借订单
                                ARouter.getInstance().build("/base_order/OrderListActivity").navigation();
                                hideProgressDialog();
                                break;
                            // Closes the wait dialog and offers a dialog whose button opens the
                            // order list.
                            case "RENT_SUCCESS":
                                hideProgressDialog();
                                showOrderError(getResource(R.string.txt_lease_successful), DialogActionType.ORDER_LIST);
                                break;
                            // Shows the return result with the same order-list action, but leaves
                            // any wait dialog as it is.
                            case "RETURN_BANK":
                                showOrderError(getResource(R.string.return_success), DialogActionType.ORDER_LIST);
                                break;
                            // JKOS_PAY, DIRECT_PAY and GOOGLE_PAY all map isSuccess to the same
                            // success or failure toast.
                            case "JKOS_PAY":
                                if (sockerBean.isSuccess()) {
                                    showToast(getResources().getString(R.string.Successful_payment));
                                } else {
                                    //支付失败
                                    showToast(getResources().getString(R.string.Successful_Failure));
                                }
                                break;
                            case "DIRECT_PAY":
                                if (sockerBean.isSuccess()) {
                                    showToast(getResources().getString(R.string.Successful_payment));
                                } else {
                                    showToast(getResources().getString(R.string.Successful_Failure));
                                    //支付失败
                                }
                                break;
                            case "GOOGLE_PAY":
                                if (sockerBean.isSuccess()) {
                                    showToast(getResources().getString(R.string.Successful_payment));
                                } else {
                                    //支付失败
                                    showToast(getResources().getString(R.string.Successful_Failure));
                                }
                                break;
                        }
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "connectStomp: ", e);
                    }
                }, throwable -> {
                    Log.e("socket", "connection error: mStompClient.topic(/user/queue/rent)" + throwable.getMessage());

                });
        compositeDisposable.add(disp);
        // The server gets the user token and a fixed app type as connect headers; the token is
        // read anew on every connect.
        List<StompHeader> headerList = new ArrayList<>();
        headerList.add(new StompHeader("token", UserHelper.get().getToken()));
        headerList.add(new StompHeader("appType", "PHONE"));
        mStompClient.connect(headerList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A restarted main screen (e.g. after a language change) must not leave this one listening,
        // nor its socket open.
        EventBus.getDefault().unregister(this);
        resetSubscriptions();
        mStompClient.disconnect();
    }

    @Subscribe
    public void onEventMainThread(String string) {
        Log.e(TAG, "onEventMainThread: " + string);
        Log.w(TAG, "onEventMainThread: " + string);
        switch (string) {
            case "0":
                openScanner();
                break;
        }
    }

    /**
     * A disposed CompositeDisposable cannot take new subscriptions, so a fresh one is made after
     * disposing the old one.
     */
    private void resetSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Only builds the client with this fragment as both callbacks; getLocation calls connect, and
     * onConnected then follows.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Connects the API client when Play services is available, or shows the error dialog with
     * REQUEST_CODE otherwise.
     */
    private void getLocation() {
        try {
            int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
            if (available != ConnectionResult.SUCCESS) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(available, getActivity(), REQUEST_CODE);
                dialog.show();
            } else {
                googleApiClient.connect();
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "getLocation: ", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        time = SystemClock.uptimeMillis();
        if (time - lastonclickTime <= 1000) {
            return;
        }
        lastonclickTime = time;
        // With no token the user is logged out and sent to login, and the profile request below is
        // still made.
        if (UserHelper.get().getToken() == null) {
            UserHelper.get().logout();
            ARouter.getInstance().build("/base_login/LoginActivity").navigation();
        }

        httpClent.getHttp("https://dev.service.example:8081/customer/user-info", getActivity(), 1, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The profile fields are written to UserHelper, which showUserMenuDialog reads
                // later for the name and avatar.
                UsetInfoBean usetInfoBean = mGson.fromJson(data, UsetInfoBean.class);
                UsetInfoBean.ResultBean result = usetInfoBean.getResult();
                UserHelper.get().saveUsername(result.getNickName());
                UserHelper.get().saveMoney(result.getMoney() + "");
                UserHelper.get().saveEmail(result.getEmail());
                UserHelper.get().saveUserId(result.getId() + "");
                UserHelper.get().saveAvatar(result.getAvatar() + "");
            }

            @Override
            public void onFailed(IOException e) {
                Log.e(TAG, "onFailed: ", e);
            }
        });
        // Passive check (not from the scan button): dialogs appear only for a pending qrLink, or
        // for unpaid debt the first time.
        requestValidationStatus(false);
    }

    /**
     * Makes the passive debt dialog appear once per fragment instance; a scan tap or a pending
     * link shows it again regardless.
     */
    private boolean isDebtMessageWasShown = false;

    /**
     * Обрабатываем статус заказа.
     *
     * @param validateBean
     * @param fromScanButton true если был нажат кнопка сканировать
     */
    private void handleOrderValidation(final ValidateBean validateBean, boolean fromScanButton) {
        final int status = validateBean.getResult().getStatus();
        Log.i(TAG, "handleOrderValidation: status: " + LeaseStatus.name(status));
        switch (status) {
            case LeaseStatus.OK:
                proceedOrderValidationOk(fromScanButton);
                break;
            case LeaseStatus.NO_CARD:
                proceedOrderValidationNoCard(fromScanButton);
                break;
            case LeaseStatus.ORDER_NOT_PAID:
                proceedOrderValidationNotPaid(fromScanButton);
                break;
            case LeaseStatus.IN_USE:
                proceedOrderValidationInUse(fromScanButton);
                break;
        }
        // Clearing here means one link gets at most one attempt, whatever the status was.
        qrLink = null;

    }

    // Можем запускать сканнер или проверить qr link
    private void proceedOrderValidationOk(boolean fromScanButton) {
        if (fromScanButton) {
            openScanner();
        } else if (this.qrLink != null) {
            orderPowerbank(this.qrLink);
        }
    }

    // проверить кошелек
    private void proceedOrderValidationNoCard(boolean fromScanButton) {
        if (fromScanButton || this.qrLink != null) {
            showOrderError(getString(R.string.txt_unpaid_deposit), DialogActionType.USER_WALLET);
        }
    }

    /**
     * Example: on the first resume with debt and no link, the flag is false, so the dialog shows;
     * on later resumes it stays hidden until the user taps scan.
     */
    private void proceedOrderValidationNotPaid(boolean fromScanButton) {
        if (fromScanButton || this.qrLink != null || !isDebtMessageWasShown) {
            showNotPaidOrderError();
        }
        isDebtMessageWasShown = true;
    }

    /**
     * Shown only for a scan tap or a pending link, and its button only dismisses.
     */
    private void proceedOrderValidationInUse(boolean fromScanButton) {
        if (fromScanButton || this.qrLink != null) {
            showOrderError(getString(R.string.txt_in_use), DialogActionType.NONE);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Camera position and last location are written under the keys onCreateView reads back.
        if (mMap != null) {
            outState.putParcelable(KEY_CAMERA_POSITION, mMap.getCameraPosition());
            outState.putParcelable(KEY_LOCATION, mLastKnownLocation);
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * Starts at page 1 with 100 stores per request.
     */
    private void fetchAllStoresInChunks() {
        fetchAllStoresInChunks(1, 100);
    }

    /**
     * Fetches one page, adds a tagged marker per store and then requests the next page. Example:
     * pages 1, 2 and 3 with 100 records each, then page 4 empty, stops after four requests. An
     * unsuccessful response or a network failure also ends the chain.
     */
    private void fetchAllStoresInChunks(int page, int size) {
        Log.d(TAG, "fetchAllStoresInChunks: page = " + page + ", size " + size);
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        fetchStores(params, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String response) {
                //* * * * * *接口数据*内装有各个商店的信息, 这里为商店表bean
                LocationStoreBean storeBean = mGson.fromJson(response, LocationStoreBean.class);
                // isSuccess false stops paging without adding markers for this page.
                if (storeBean.isSuccess()) {
                    List<LocationStoreBean.ResultBean.RecordsBean> arrayList = storeBean.getResult().getRecords();
                    for (LocationStoreBean.ResultBean.RecordsBean recordB : arrayList) {
                        //记录类 java bean
                        double lat = recordB.getLatitude();//记录里面的维度
                        double lng = recordB.getLongitude();//记录里面的经度
                        // Records with a latitude or longitude of exactly 0 get no marker.
                        if (lat != 0 && lng != 0) {
                            LatLng position = new LatLng(lat, lng);//创建位置
                            // Every marker shares the icon scaled in initView.
                            BitmapDescriptor b = BitmapDescriptorFactory.fromBitmap(smallMarker);
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(position)   //设置显示位置
                                    .title(recordB.getStoreName())  //设置名称
                                    .icon(b);   //设置图标
                            Marker marker = mMap.addMarker(markerOptions);// 在谷歌地图显示点

                            // Store the store record in the Marker
                            marker.setTag(recordB);
                            mMarkers.add(marker);
                        }
                        //将商店 的信息设置 为tag, 方便查看
                    }
                    // The next page is only requested after a non-empty page, so the empty page
                    // marks the end.
                    if (!arrayList.isEmpty()) {
                        fetchAllStoresInChunks(page + 1, size);
                    }
                } else {
                    Log.e(TAG, "onSuccess: !storeBean.isSuccess");
                }
            }

            @Override
            public void onFailed(IOException e) {
                Log.e(TAG, "onFailed: ", e);
            }
        });
    }

    // Appends the request parameters as a query string to the store list URL
    private void fetchStores(Map<String, String> requestParams, final HttpClent.HCallback callback) {
        StringBuilder urlBuilder = new StringBuilder("https://dev.service.example:8081/customer/store/list");
        // Null or empty parameters leave the base URL unchanged.
        if ((requestParams != null) && (!requestParams.isEmpty())) {
            char separator = '?';
            for (String key : requestParams.keySet()) {
                String val = requestParams.get(key);
                // Example: page 1, size 100 gives "?page=1&size=100" (or the keys in the other
                // order), since HashMap iteration order decides which key gets the question mark.
                // Values are appended without URL encoding.
                urlBuilder.append(separator).append(key).append('=').append(val);
                if (separator == '?') {
                    separator = '&';
                }
            }
        }
        String url = urlBuilder.toString();
        httpClent.getHttp(url, getActivity(), 1, callback);
    }

    /**
     * Updates time, and updates lastonclickTime only when more than 1000 ms have passed since the
     * last recorded moment. The same field is read by onResume.
     */
    private void onclickTime() {
        time = SystemClock.uptimeMillis();
        if (time - lastonclickTime <= 1000) {
            KLog.e("TAG", "时间未到");
            return;
        }
        lastonclickTime = time;
    }

    /**
     * Builds the marker icon and wires the five buttons of the map screen.
     */
    private void initView(final View rootView) {
        // Marker icon is 32 by 41 dp converted to pixels, with no filtering when scaling.
        int height = UIUtil.dip2px(getActivity(), 41d);
        int width = UIUtil.dip2px(getActivity(), 32d);
        // обойдемся просто маркером
        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_store_map_marker);
        Bitmap b = bitmapdraw.getBitmap();
        smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

        // Opens the nearby-stores list; coordinates are passed as strings only when both are
        // non-zero, under the keys "lat" and "log".
        rootView.findViewById(R.id.imv_stores_list).setOnClickListener(v -> {
            onclickTime();
            Postcard postcard = ARouter.getInstance().build("/base_order/NearbyShopsActivity");
            if (!(myLat == 0 || myLng == 0)) {
                postcard.withString("lat", myLat + "").withString("log", myLng + "");
            }
            postcard.navigation();
        });

        // Перемещение точки на текущую позицию
        rootView.findViewById(R.id.icon_focus).setOnClickListener(v -> {
            onclickTime();
            // Only asks for a fix when system location is on; the store reload below runs either
            // way.
            if (isLocationEnabled(getContext())) {
                getDeviceLocation();
            } else {
                showToast(getString(R.string.enable_location));
            }
            // Reloads stores only when no marker exists yet, for example when the first fetch
            // failed.
            if (mMarkers.isEmpty()) {
                fetchAllStoresInChunks();
            }
        });

        // The scan button does not open the scanner directly; it asks for validation first, and
        // proceedOrderValidationOk opens it on status OK.
        rootView.findViewById(R.id.icon_scan).setOnClickListener(v -> {
            onclickTime();
            requestValidationStatus(true);
        });
        rootView.findViewById(R.id.iv_menu_right).setOnClickListener((View v) -> {
            onclickTime();
            showHelpMenuDialog();
        });
        rootView.findViewById(R.id.iv_menu_left).setOnClickListener((View v) -> {
            onclickTime();
            showUserMenuDialog();
        });

    }

    /**
     * Starts the scanner for a result with beep and vibration turned on; the code comes back in
     * onActivityResult under "result".
     */
    private void openScanner() {
        Intent intent = new Intent(getContext().getApplicationContext(), CaptureActivitys.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Asks the server whether the user may rent now and routes the answer to handleOrderValidation
     * with the same flag.
     */
    private void requestValidationStatus(boolean fromScanButton) {
        // Валидация заказа.
        Log.i(TAG, "requestValidationStatus: fromScanButton = " + fromScanButton);
        httpClent.getHttp("https://dev.service.example:8081/customer/order/validate", getActivity(), 1, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ValidateBean validateBean = mGson.fromJson(data, ValidateBean.class);
                handleOrderValidation(validateBean, fromScanButton);
            }

            @Override
            public void onFailed(IOException e) {
                Log.e(TAG, "requestValidationStatus onFailed: ", e);
                // On network failure an error dialog is shown only if the user acted or a link was
                // pending, and that link is dropped.
                if (fromScanButton || qrLink != null) {
                    qrLink = null;
                    showOrderError(getResources().getString(R.string.str_request_error), DialogActionType.NONE);
                }
            }
        });
    }

    /**
     * Reports whether any system location provider is on, not whether the app has permission.
     */
    private boolean isLocationEnabled(@NonNull Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(lm);
    }

    /**
     * Shows the unpaid-order dialog: OK just closes it, while Pay calls the debt endpoint and
     * reports the outcome in a new dialog.
     */
    private void showNotPaidOrderError() {
        Log.i(TAG, "showNotPaidOrderError: ");
        View view = getLayoutInflater().inflate(R.layout.dialog_order_pay, null);
        dialog = new Dialog(getActivity(), R.style.CommonDialogStyle);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.CENTER);

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setContentView(view);

        // The dialog was just created and not yet shown, so this check always passes here.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        TextView message = view.findViewById(R.id.tv_order);
        message.setText(R.string.txt_order_not_paid);

        view.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btn_pay).setOnClickListener(v -> {
            httpClent.getHttp("https://dev.service.example:8081/customer/order/pay-debt", getActivity(), 0, new HttpClent.HCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // Example: a body whose result is true shows the success dialog; a result that
                    // is null or not a Boolean ends in an exception from the unboxing cast.
                    boolean result = (Boolean) mGson.fromJson(data, Bean.class).getResult();
                    if (result) {
                        showOrderError(getString(R.string.msg_debt_pay_success), DialogActionType.NONE);
                    } else {
                        showOrderError(getString(R.string.msg_debt_pay_failed), DialogActionType.NONE);
                    }
                }

                @Override
                public void onFailed(IOException e) {
                    showOrderError(getString(R.string.msg_debt_pay_failed), DialogActionType.NONE);
                }
            });
            // The pay dialog closes right after the request starts, before its result arrives.
            dialog.dismiss();
        });
    }

    /**
     * Action of the single button in showOrderError: NONE only dismisses, USER_WALLET opens the
     * wallet, ORDER_LIST opens the order list.
     */
    interface DialogActionType {
        int NONE = 0;
        int USER_WALLET = 1;
        int ORDER_LIST = 2;
    }

    /**
     * Status codes returned by the validation endpoint, handled in handleOrderValidation.
     */
    private interface LeaseStatus {
        int OK = 1;
        int NO_CARD = 2;
        int ORDER_NOT_PAID = 3;
        int IN_USE = 4;

        /**
         * Used only for logging; a code outside 1 to 4 gives "Unknown " followed by the number.
         */
        static String name(final int leaseStatus) {
            switch (leaseStatus) {
                case OK:
                    return "OK";
                case NO_CARD:
                    return "NO_CARD";
                case ORDER_NOT_PAID:
                    return "ORDER_NOT_PAID";
                case IN_USE:
                    return "IN_USE";
                default:
                    return "Unknown " + leaseStatus;
            }
        }
    }

    // Dialog showing
    public void showOrderError(String text, int actionType) {
        View view = getLayoutInflater().inflate(R.layout.dialog_order_error, null);
        dialog = new Dialog(getActivity(), R.style.CommonDialogStyle);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.CENTER);

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setContentView(view);

        if (!dialog.isShowing()) {
            dialog.show();
        }
        TextView message = view.findViewById(R.id.tv_order);
        message.setText(text);

        Button leasing = view.findViewById(R.id.bt_leasing);
        // actionType is captured when the dialog is built, so each dialog keeps its own routing.
        leasing.setOnClickListener(v -> {
            if (actionType == DialogActionType.ORDER_LIST) {
                ARouter.getInstance().build("/base_order/OrderListActivity").navigation();
            } else if (actionType == DialogActionType.USER_WALLET) {
                ARouter.getInstance().build("/base_order/UserWallerActivity").navigation();
            }
            dialog.dismiss();
        });
    }

    /**
     * Single wait dialog shared by showProgressDialog and hideProgressDialog; null when none is
     * active.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Builds the top-aligned user menu: wallet, orders, coupons, add friend, invite, business,
     * profile avatar and name.
     */
    public void showUserMenuDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_user_info, null);
        dialog = new Dialog(getActivity(), R.style.CommonDialogStyle);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.TOP);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        //获得窗口的LayoutParams属性
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //屏幕宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // 钱包
        view.findViewById(R.id.ll_wallet).setOnClickListener(v -> {
            onclickTime();
            ARouter.getInstance().build("/base_order/UserWallerActivity").navigation();
        });
        // 订单列表
        view.findViewById(R.id.ll_order_list).setOnClickListener(v -> {
            onclickTime();
            ARouter.getInstance().build("/base_order/OrderListActivity").navigation();
            dialog.dismiss();
        });
        // 优惠卷
        view.findViewById(R.id.ll_Coupon).setOnClickListener(v -> {
            onclickTime();
            ARouter.getInstance().build("/base_order/PromoCodeActivity").withString("title", getResource(R.string.Coupon)).withString("type", "1").navigation();
            dialog.dismiss();
        });
        // 添加好友
        view.findViewById(R.id.ll_add_line).setOnClickListener(v -> {
            onclickTime();
            ARouter.getInstance().build("/base_order/NullActivity").withString("title", getResource(R.string.Add_line_friends)).withString("type", "2").navigation();
            dialog.dismiss();
        });
        // 与朋友们分三, 邀请好友(add_people)
        view.findViewById(R.id.ll_invite).setOnClickListener(v -> {
            onclickTime();
            ARouter.getInstance().build("/base_main/InviteFriendsActivity").navigation();
            dialog.dismiss();
        });
        // 商务合作
        view.findViewById(R.id.ll_business).setOnClickListener(v -> {
            onclickTime();
            ARouter.getInstance().build("/base_order/BusinessActivity").navigation();
            dialog.dismiss();
        });
        // 自定义控件 , 用于设置头像
        CustomShapeImageView userinfo = view.findViewById(R.id.im_userinfo);
        String avatar = UserHelper.get().getAvatar();
        // Avatars of five characters or fewer are skipped and the layout's default image stays.
        if (avatar.length() > 5) {
            // 将图片信息转成bitmap, 用于设置到imageview上
            String urlAddress = "https://media.storage.example/" + avatar;
            // The local cache is checked first; on a hit the bitmap is set directly with no
            // network use.
            Bitmap image = localCacheUtils.getBitmapFromLocal(urlAddress);
            if (image == null) {
                // On a cache miss Glide shows the image, while the thread below downloads it again
                // to fill the local cache for next time.
                Glide.with(getActivity()).load(urlAddress).placeholder(R.drawable.ic_round_user).error(R.drawable.ic_round_user).into(userinfo);

                // The download runs off the main thread; it writes the shared avatarUrl and
                // avatarBitmap fields, and a failed decode leaves avatarBitmap as it was before
                // being cached.
                new Thread(() -> {
                    try {
                        avatarUrl = new URL(urlAddress);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    try (InputStream in = avatarUrl.openStream()) {
                        avatarBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    localCacheUtils.setBitmapToLocal(urlAddress, avatarBitmap);
                }).start();
            } else {
                userinfo.setImageBitmap(image);
            }
        }
        // 监听 点击事件
        userinfo.setOnClickListener(v -> {
            onclickTime();
            startActivity(new Intent(getActivity(), UsetInfoActivity.class));
            dialog.dismiss();
        });
        // 设置昵称
        TextView textView = view.findViewById(R.id.tv_name);
        textView.setText(UserHelper.get().getUsername());
    }

    /**
     * Builds the top-aligned help menu: about, language, agreement, video guide, FAQ and phone
     * support.
     */
    public void showHelpMenuDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_user_help, null);
        dialog = new Dialog(getActivity(), R.style.CommonDialogStyle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.TOP);

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        //获得窗口的LayoutParams属性
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //屏幕宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度
        window.setAttributes(lp);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // 关于我们
        view.findViewById(R.id.ll_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclickTime();
                ARouter.getInstance().build("/base_order/AboutUsActivity").navigation();
                dialog.dismiss();
            }
        });
        // 语言偏好设置
        view.findViewById(R.id.ll_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclickTime();
                Intent intent = new Intent(getActivity(), LanguageActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // 协议
        view.findViewById(R.id.ll_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclickTime();
                Intent intent = new Intent(getActivity(), xieyiActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // 视频使用说明
        view.findViewById(R.id.ll_sp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclickTime();
                // The guide link comes from a string resource and opens in whatever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(getString(R.string.video_instruction_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // 常见问题
        view.findViewById(R.id.ll_cjwt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclickTime();
                startActivity(new Intent(getContext(), FaqActivity.class));
                dialog.dismiss();
            }
        });
        // 在线帮助
        view.findViewById(R.id.ll_online_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed; this
                // entry also leaves the menu open.
                String phoneNumber = getString(R.string.online_support_tel_number);
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the bottom sheet for one store: navigation, name, address, hours, device counts and a
     * link to the store details.
     */
    public void showStoreInfoPopup(final LocationStoreBean.ResultBean.RecordsBean data) {
        View view = getLayoutInflater().inflate(R.layout.dialog_make, null);
        dialog = new Dialog(getActivity(), R.style.CommonDialogStyle);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        view.findViewById(R.id.im_gps).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickTime();
                // Coordinates are passed to MapUtils as strings.
                MapUtils.launchNavigation(getContext(), data.getLatitude() + "", data.getLongitude() + "");
            }
        });
        TextView name = view.findViewById(R.id.tv_name);
        name.setText(data.getStoreName() + "");
        TextView tv_add = view.findViewById(R.id.tv_add);
        tv_add.setText(data.getAddress() + "");
        TextView tv_time = view.findViewById(R.id.tv_time);
        // Full-width colons in the start time are turned into ASCII colons; a null start time
        // shows as "null".
        tv_time.setText((data.getStartTime() != null ? data.getStartTime().replace("：", ":") : data.getStartTime())
                + " - " + data.getEndTime());
        TextView kz = view.findViewById(R.id.tv_kz);

        // Example: total 8 and unUse 3 gives "3 / 5", where the second number is total minus
        // unUse.
        int unUse = data.getUnUse();
        int total = data.getTotal() - unUse;

        kz.setText(getResource(R.string.May_borrow) + ": " + unUse + " / "
                + getResource(R.string.Still_available) + ": " + total);

        view.findViewById(R.id.ll_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickTime();
                // The store id goes as a string extra named "storeInfoId".
                ARouter.getInstance().build("/base_order/StoreInformationActivity").withString("storeInfoId", data.getStoreInfoId() + "").navigation();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Encodes the bitmap as JPEG at quality 40 and then Base64 with DEFAULT flags, which wraps the
     * output in lines.
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    // Permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // The toast appears when the grant array is empty, which happens when the request was
            // interrupted, or when the first permission was refused.
            if (requestCode == BaseUrl.REQUEST_STORAGE_PERMISSION && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                ToastUtil.show(getActivity(), getResources().getString(R.string.str_read_permission_failed));
            }
        } else {
            // The flag is reset before checking, so a refusal leaves it false and updateLocationUI
            // is not called.
            mLocationPermissionGranted = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true;
            }
            if (mLocationPermissionGranted) {
                updateLocationUI();
            }
        }
    }

    /**
     * Returns at once until onMapReady has set mMap.
     */
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }
        try {
            // With permission: shows the location dot without its button, sets the zoom range,
            // gestures and compass, and registers the camera listeners.
            if (mLocationPermissionGranted) {
                //显示当前位置的指示。
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // Set a preference for minimum and maximum zoom.
                mMap.setMinZoomPreference(DEFAULT_MIN_ZOOM);
                mMap.setMaxZoomPreference(DEFAULT_MAX_ZOOM);
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setCompassEnabled(true);

                mMap.getUiSettings().setZoomGesturesEnabled(true);
                mMap.getUiSettings().setAllGesturesEnabled(true);

                mMap.getUiSettings().setMapToolbarEnabled(false);
                mMap.setOnCameraIdleListener(this);
                mMap.setOnCameraMoveStartedListener(this);
                mMap.setOnCameraMoveListener(this);
                mMap.setOnCameraMoveCanceledListener(this);
            } else {
                // Without permission: hides the location layer, forgets the last fix and asks
                // again, which leads back here through onRequestPermissionsResult.
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mLastKnownLocation = null;
                getLocationPermission();
            }
        } catch (SecurityException e) {
            Log.e(TAG, String.format("Exception: %s  %s", "updateLocationUI",
                    e.getMessage()));
        }
    }

    /**
     * Prompts the user for permission to use the device location.
     */
    private void getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
        try {
            // If already granted, the flag is set at once and callers like onMapReady can use it
            // in the same call; otherwise the answer arrives later in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true;
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Moves the camera to the last known location at LOCATION_ZOOM, or asks for permission if the
     * flag is false.
     */
    private void getDeviceLocation() {

        try {
            if (mLocationPermissionGranted) {
                Task locationResult = mFusedLocationProviderClient.getLastLocation();
                // The listener is bound to the activity, so it is not called after that activity
                // stops.
                locationResult.addOnCompleteListener(getActivity(), new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if (task.isSuccessful()) {
                            // Set the map's camera position to the current location of the device.
                            mLastKnownLocation = (Location) task.getResult();
                            // A successful task may still have no fix; then the camera stays where
                            // it was and the coordinates keep their old values.
                            if (null == mLastKnownLocation) {
                                return;
                            }
                            Log.i(TAG, "getDeviceLocation:lat=" + mLastKnownLocation.getLatitude() + ";lon="
                                    + mLastKnownLocation.getLongitude());
                            myLat = mLastKnownLocation.getLatitude();
                            myLng = mLastKnownLocation.getLongitude();
                            LatLng latLng = new LatLng(myLat, myLng);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, LOCATION_ZOOM));
                        } else {
                            Log.d(TAG, "Current location is null. Using defaults.");
                            Log.e(TAG, "Exception: %s", task.getException());
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLocation, LOCATION_ZOOM));
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        }
                    }
                });
            } else {
                // need to get first time permission
                getLocationPermission();
            }
        } catch (SecurityException e) {
            Log.e(TAG, String.format("Exception: %s==%s", "getDeviceLocation（）", e.getMessage()));
        }

    }

    /**
     * Extracts the device number from a scanned code or link and posts a rent request; on success
     * a wait dialog shows until a socket message closes it.
     */
    private void orderPowerbank(final String qrLink) {
        Log.i(TAG, "orderPowerbank: " + qrLink);
        //处理抓到的信息
        //从mp/后面获取设备号
        // A code without "mp/" is taken as the device number itself.
        int mp = qrLink.indexOf("mp/");
        // Example: "abc/mp/XY123" gives "XY123" (everything after "mp/"), and "XY123" is used as
        // it is.
        String deviceSn = mp < 0 ? qrLink : qrLink.substring(mp + 3);

        Map<String, Object> params = new HashMap<>();
        params.put("deviceSn", deviceSn);
        // 租借充电宝
        httpClent.postHttp("https://dev.service.example:8081/customer/order/powerbank", getActivity(), params, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Bean bean = mGson.fromJson(data, Bean.class);
                // The wait dialog only opens after the server accepts the request; a rejection
                // shows the server's localized message as a toast.
                if (bean.isSuccess()) {
                    showProgressDialog(getActivity(), getString(R.string.wait));
                } else {
                    showToast(bean.getMsgLocalized(getContext()));
                }
            }

            @Override
            public void onFailed(IOException e) {
                showToast(getString(R.string.error_with_param, e.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == REQUEST_CODE_SCAN) {
                KLog.e("TAG", data.getStringExtra("result"));
                orderPowerbank(data.getStringExtra("result"));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Zoom 4 shows a wide area until a device fix moves the camera.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultGeneralLocation, 4));
        // Shop markers open their popup with or without the location permission.
        mMap.setOnMarkerClickListener(this);

        getLocationPermission();

        // The flag is only true here if permission was already granted; a permission granted later
        // only reaches updateLocationUI, not getDeviceLocation or getLocation.
        if (mLocationPermissionGranted) {
            updateLocationUI();
            getDeviceLocation();
            getLocation();
        }

        // Stores load whether or not location is allowed.
        fetchAllStoresInChunks();

    }

    /**
     * If an Marker doesn't have a tag then do not show a popup windows
     *
     * @param marker First click is show marker title bubble popup windows
     *               Second click is show popup windows
     * @return boolean false: BubblePopup, true: MakePopup
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true marks the click as handled, so the map skips its default info window and
        // camera move; false lets it show the title bubble.
        boolean ret = false;
        Object tag = marker.getTag();
        if (tag instanceof LocationStoreBean.ResultBean.RecordsBean) {
            LocationStoreBean.ResultBean.RecordsBean data = (LocationStoreBean.ResultBean.RecordsBean) tag;
            showStoreInfoPopup(data);
            ret = true;
        }
        return ret;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        try {
            if (mLastKnownLocation != null) {
                myLng = mLastKnownLocation.getLongitude();
                myLat = mLastKnownLocation.getLatitude();
                KLog.e("tag", "longitude " + mLastKnownLocation.getLongitude() + "\n" + "latitude" + mLastKnownLocation.getLatitude());
                // getDeviceLocation fetches the fix again through the fused provider client and
                // animates the camera to it.
                getDeviceLocation();
            } else {
                Toast.makeText(getActivity(), "sorry,location is null", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            KLog.e("tag", "longitude==NullPointerException ");
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The camera listeners from updateLocationUI have empty bodies, so camera movement triggers
     * nothing here.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onCameraMoveCanceled() {
    }

    @Override
    public void onCameraIdle() {
    }

    /**
     * Creates the wait dialog only when none exists, with an 80-second timer that closes it; a
     * second call while one exists just shows the same dialog again.
     */
    public void showProgressDialog(Context context, String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(false);
            // The Handler takes the calling thread's looper, so this must be called on a thread
            // that has one, like the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }, 80000);
        }
        mProgressDialog.show();
    }

    /**
     * Returns the dialog only while it is showing, otherwise null.
     */
    public ProgressDialog getmProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return mProgressDialog;
        }
        return null;
    }

    /**
     * Nulling the field after dismissing lets the next showProgressDialog build a new dialog with
     * a new timer.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Starts MainActivity in a new, cleared task, so every existing activity in the task is
     * finished and this fragment's onDestroy closes the socket and EventBus registration.
     */
    public static void reStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
