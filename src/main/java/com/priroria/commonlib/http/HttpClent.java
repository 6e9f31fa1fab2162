/*
 * Sends asynchronous requests through one OkHttpClient: GET, JSON POST with or without the token
 * header, a raw JSON POST, and a multipart image upload. Every request is built by
 * getRequestBuilder, which adds common headers plus the token and locale when present. Each call
 * shows a shared progress dialog first (getHttp only when showDialog is 0) and hides it when the
 * call ends. An HTTP 200 body is parsed into a Bean on the UI thread and dispatched by its status
 * code. Code 200 goes to onSuccess with the raw text. Code -1 logs out and opens the login route.
 * Other codes show a localized toast. Call setLocale before requests so they carry the locale
 * header.
 */
package com.priroria.commonlib.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.utils.HttpUtils;
import com.priroria.chargepal.saudiarabia.commonlib.R;
import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.utils.ToastUtil;
import com.priroria.commonlib.utils.UserHelper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HttpClent {
    /**
     * This media type is used for the JSON bodies of postHttp, postGoogleHttp and postNoHttp.
     * RequestBody.create encodes the text as UTF-8 under it.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * This instance only parses replies in parseBean. The POST methods build a fresh Gson to
     * serialise their maps.
     */
    Gson mGson = new Gson();

    /**
     * Each HttpClent has its own client with 20-second connect and read timeouts. A call that
     * exceeds either timeout ends in onFailure with an IOException.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient()
            .newBuilder()
            .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
            .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
            .build();

    /**
     * One dialog is shared by every request of this instance. With two calls in flight, whichever
     * ends first hides it and sets the field to null.
     */
    private ProgressDialog mProgressDialog;
    /**
     * While this is null, getRequestBuilder adds no x-app-locale header.
     */
    private Locale locale;

    /**
     * The locale is read each time a request is built, so it only affects requests built after
     * this call.
     */
    public void setLocale(Locale locale){
        this.locale = locale;
    }

    /**
     * A showDialog of 0 shows the wait dialog, and any other value skips it. The end of the call
     * still runs hideProgressDialog, which dismisses a dialog that another request showed.
     */
    public void  getHttp(final String url, final Activity activity, final int showDialog, final HCallback hCallback
    ){
        if (showDialog == 0){
            showProgressDialog(activity,activity.getResources().getString(R.string.wait));
        }
        // This is a GET with the token header.
        Request  request =  getRequestBuilder(url,true)
                .get()
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                hideProgressDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hCallback.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                 // The body can be read only once. It is read here as text and reused by the
                 // UI-thread runnable.
                 final  String result =response.body().string();
                hideProgressDialog();
                // Only HTTP 200 goes on to parsing. Any other HTTP code ends here without calling
                // hCallback.
                if (response.code() == 200){
                    // Callbacks, toasts, navigation and finish all touch UI, so they run on the UI
                    // thread.
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A body that is not Bean JSON (an error page, an empty body) ends in
                            // onFailed.
                            Bean bean = parseBean(result);
                            if (bean == null) {
                                hCallback.onFailed(new IOException("Not a server reply"));
                                return;
                            }
                            // Only statusCode 200 and -1 are handled here. Any other value falls
                            // to the toast branch.
                            if(bean.getStatusCode() == 200  || bean.getStatusCode() == -1){
                                    switch (bean.getStatusCode()){
                                        case 200:
                                            hCallback.onSuccess(result);
                                            break;
                                        case -1:
                                            // The logout runs before navigation, so the login
                                            // screen opens with no stored user.
                                            UserHelper.get().logout();
                                            ARouter.getInstance().build("/base_login/LoginActivity").navigation();
                                            // Finishing removes this activity from the back stack,
                                            // so Back cannot return to it after logout.
                                            activity.finish();
                                            break;
                                        }
                             }else {
                                // Here neither onSuccess nor onFailed is called. For example,
                                // statusCode 500 only shows the localized message text.
                                ToastUtil.show(activity, bean.getMsgLocalized(activity.getApplicationContext()));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The dialog is always shown here. With a null map no body is attached, and the builder keeps
     * its default GET method.
     */
    public void postHttp(final String url, final Activity activity, Map<String, Object> map, final HCallback hCallback){
        showProgressDialog(activity,activity.getResources().getString(R.string.wait));
        Request.Builder builder = getRequestBuilder(url, true);
        if (map != null){
            // Gson turns the map into a JSON object. For example, a map holding a=1 becomes
            // {"a":1}.
            String json = new Gson().toJson(map);
            builder = builder.post(RequestBody.create(JSON, json));
        }
        Request  request =  builder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                hideProgressDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hCallback.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final  String result =response.body().string();
                hideProgressDialog();
                if (response.code() == 200){
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bean bean = parseBean(result);
                            if (bean == null) {
                                hCallback.onFailed(new IOException("Not a server reply"));
                                return;
                            }
                            // 480 (the app needs an update) also reaches the caller, which tells it apart.
                            if(bean.getStatusCode() == 200  || bean.getStatusCode() == -1 || bean.getStatusCode() == 480){

                                switch (bean.getStatusCode()){
                                    case 200:
                                    case 480:
                                        hCallback.onSuccess(result);
                                        break;
                                    case -1:
                                        UserHelper.get().logout();
                                        ARouter.getInstance().build("/base_login/LoginActivity").navigation();
                                        activity.finish();
                                        break;
                                }
                            }else {
                                ToastUtil.show(activity, bean.getMsgLocalized(activity.getApplicationContext()));
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * microStationId is sent unchanged as the body, so it must already be JSON text. It goes out
     * with the token header.
     */
    public void postGoogleHttp(final String url, final Activity activity, String microStationId, final HCallback hCallback){
        showProgressDialog(activity,activity.getResources().getString(R.string.wait));
        RequestBody body = RequestBody.create(JSON, microStationId);
        Request request =  getRequestBuilder(url,true)
                .post(body)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                hideProgressDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hCallback.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final  String result =response.body().string();
                hideProgressDialog();
                if (response.code() == 200){
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bean bean = parseBean(result);
                            if (bean == null) {
                                hCallback.onFailed(new IOException("Not a server reply"));
                                return;
                            }
                            if(bean.getStatusCode() == 200  || bean.getStatusCode() == -1){

                                switch (bean.getStatusCode()){
                                    case 200:
                                        hCallback.onSuccess(result);
                                        break;
                                    case -1:
                                        UserHelper.get().logout();
                                        ARouter.getInstance().build("/base_login/LoginActivity").navigation();
                                        activity.finish();
                                        break;
                                }
                            }else {
                                ToastUtil.show(activity, bean.getMsgLocalized(activity.getApplicationContext()));
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * This works like postHttp but sends no token header. A null map is serialised by Gson as the
     * text null, which is still posted.
     */
    public void postNoHttp(final String url, final Activity activity, Map<String, Object> map, final HCallback hCallback){
        showProgressDialog(activity,activity.getResources().getString(R.string.wait));
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(JSON, json);
        Request request =  getRequestBuilder(url,false)
                .post(body)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                hideProgressDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hCallback.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final  String result =response.body().string();
                hideProgressDialog();
                if (response.code() == 200){
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bean bean = parseBean(result);
                            if (bean == null) {
                                hCallback.onFailed(new IOException("Not a server reply"));
                                return;
                            }
                            if(bean.getStatusCode() == 200  || bean.getStatusCode() == -1){

                                switch (bean.getStatusCode()){
                                    case 200:
                                        hCallback.onSuccess(result);
                                        break;
                                    case -1:
                                        UserHelper.get().logout();
                                        ARouter.getInstance().build("/base_login/LoginActivity").navigation();
                                        activity.finish();
                                        break;
                                }
                            }else {
                                ToastUtil.show(activity, bean.getMsgLocalized(activity.getApplicationContext()));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads one file as a multipart form part named file. Its filename is the whole path, and
     * its type is image/png whatever the file holds.
     */
    public void fileHttp(final String url, final Activity activity, String filePath, final HCallback hCallback
    ){
        showProgressDialog(activity,activity.getResources().getString(R.string.wait));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // The string concatenation turns a null filePath into the text "null" instead of throwing.
        File file = new File("" + filePath);
        // The file is read only when OkHttp writes the body on its own thread. A missing file
        // therefore surfaces as an IOException in onFailure.
        builder.addFormDataPart("file", "" + filePath, RequestBody.create(MediaType.parse("image/png"), file));

        MultipartBody multipartBody = builder.build();
        Request  request =  getRequestBuilder(url,true)
                .post(multipartBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                hideProgressDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hCallback.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final  String result =response.body().string();
                hideProgressDialog();
                if (response.code() == 200){
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bean bean = parseBean(result);
                            if (bean == null) {
                                hCallback.onFailed(new IOException("Not a server reply"));
                                return;
                            }
                            if(bean.getStatusCode() == 200  || bean.getStatusCode() == -1){

                                switch (bean.getStatusCode()){
                                    case 200:
                                        hCallback.onSuccess(result);
                                        break;
                                    case -1:
                                        UserHelper.get().logout();
                                        ARouter.getInstance().build("/base_login/LoginActivity").navigation();
                                        activity.finish();
                                        break;
                                }
                            }else {
                                ToastUtil.show(activity, bean.getMsgLocalized(activity.getApplicationContext()));
                            }
                        }
                    });
                }
            }
        });
    }



    /**
     * 显示请等待dialog，80秒后自动关闭
     *
     * @param context
     * @param msg
     */
    public synchronized void showProgressDialog(Context context, String msg) {
        // A dialog is built only when none exists. Later calls reshow the existing one and ignore
        // their msg and context.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(msg);
            // Because the dialog cannot be cancelled, Back does not close it. Only
            // hideProgressDialog or the timer below closes it.
            mProgressDialog.setCancelable(false);
            // A Handler made without a Looper binds to the calling thread's Looper, so this method
            // must run on a thread that has one, such as the UI thread. The timer fires after
            // 80000 ms, which is 80 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                }
            }, 80000);
        }

        mProgressDialog.show();
    }

    /**
     * Returns the dialog only while it is on screen, and null otherwise.
     */
    public ProgressDialog getmProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            return mProgressDialog;
        } else {
            return null;
        }

    }

    /**
     * Clearing the field lets the next showProgressDialog build a new dialog with that call's
     * context and message. The method is synchronized alongside showProgressDialog.
     */
    public synchronized void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The reply as a Bean, or null when the body is not one.
     */
    private Bean parseBean(String result) {
        // Malformed text throws JsonSyntaxException, which is a JsonParseException and is caught.
        // A JSON object without the expected fields still parses, leaving default values in the
        // Bean.
        try {
            return mGson.fromJson(result, Bean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 获取RequestBuilder 封装header
     * @param url
     * @param hasToken 是否需要token
     * @return
     */
    private Request.Builder getRequestBuilder(String url, boolean hasToken) {
        // OkHttp throws IllegalArgumentException here for a relative or non-http URL. That
        // exception is thrown in the caller's thread, after the dialog is already shown.
        Request.Builder builder = new Request.Builder().url(url);

        if (hasToken) {
            // OkHttp rejects a null header value, so getToken must return text whenever hasToken
            // is true.
            builder.addHeader("token", UserHelper.get().getToken());
        }


        // These headers go on every request. The version name and code are fixed in this method.
        builder.addHeader("content-type", "application")
                .addHeader("appType", "PHONE")
                .addHeader("x-app-os-type-name", "android")
                .addHeader("x-app-version-name", "2.9")
                .addHeader("x-app-version-code", String.valueOf(26));

        if (locale != null) {
            // Only the language code is sent. For example, a locale of ar_SA yields "ar".
            builder.addHeader("x-app-locale", locale.getLanguage());
        }

        return builder;
    }

    /**
     * Writes the body into an Okio buffer and reads it back as UTF-8. If writing fails, it returns
     * a fixed text.
     */
    private static String bodyToString(final RequestBody request){
        try {
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        }
        catch (final IOException e) {
            return "did not work";
        }
    }
    /**
     * Both methods are always invoked on the UI thread. The methods in this class always pass the
     * raw response String as T.
     */
    public interface HCallback<T> {
        void onSuccess(T t); // 完成请求

        void onFailed(IOException e); //请求失败
    }


}
