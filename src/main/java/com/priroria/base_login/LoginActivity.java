/*
 * Signs the user in with a phone number and SMS code. initView prefills the last successful phone
 * number from default shared preferences and wires the agreement toggle, send-code and login
 * actions, and keyboard-aware shifting of the login group. It then jumps to the main screen when
 * UserHelper already holds a usable token. Sending a code and logging in both need the agreement
 * toggle set and a network connection. Login, from the button or the keyboard's done action, also
 * uses the inherited 1000 ms debounce.
 */
package com.priroria.base_login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.socks.library.KLog;
import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.Bean.LoginBean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.activity.xieyiActivity;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.NetworkUtil;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.commonlib.view.MyCountDownTimer;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Preference key for the phone number of the last login that returned status 200; initView
     * reads it to prefill the field.
     */
    private static final String KEY_LAST_LOGIN_MOBILE = "KEY_LAST_LOGIN_MOBILE";

    private TextView btnLogin;
    private ImageSwitcher imsAgreementCheckBox;

    private TextView txvAgreementText;
    private TextView txvSendSms;
    private TextView txvPhoneNumber;
    private TextView txvSmsCode;
    private LinearLayout llAgreementCheckBox;

    /**
     * Only a tap on llAgreementCheckBox flips this flag; it starts false, so the user must opt in
     * before sending a code or logging in.
     */
    private boolean isAgreementChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Runs after initView, so it still executes when initView has already called finish for a
        // logged-in user.
        getkey(LoginActivity.this);

    }

    // 打印应用签名的 SHA 哈希（Base64）
    public static void getkey(Activity context) {
        String keyHash;
        PackageInfo info;
        try {
            // The package is looked up by the fixed name given here, not through context. If it is
            // not installed, NameNotFoundException is caught and logged; otherwise each signing
            // certificate is SHA-hashed and Base64-encoded into the log.
            info = context.getPackageManager().getPackageInfo(
                    "com.priroria.lvdian", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("KeyHash:", "error " + e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e("KeyHash:", "error " + e.toString());
        }
    }

    public void initView() {
        btnLogin = findViewById(R.id.bt_login);
        txvSendSms = findViewById(R.id.tv_code);
        txvPhoneNumber = findViewById(R.id.tv_phonenumber);
        txvSmsCode = findViewById(R.id.tv_password);
        llAgreementCheckBox = findViewById(R.id.ll_yd);
        // Only a login answered with 200 writes this key, so a failed attempt never changes the
        // prefilled number.
        String lastMobile = PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_LAST_LOGIN_MOBILE, null);
        if (!TextUtils.isEmpty(lastMobile)) {
            txvPhoneNumber.setText(lastMobile);
        }
        imsAgreementCheckBox = findViewById(R.id.imb_yd);
        txvAgreementText = findViewById(R.id.tv_xy);
        ARouter.getInstance().inject(this);

        // The factory builds the switcher's child ImageViews, each starting as the empty box;
        // setImageResource later swaps between them using the fade animations set below.
        imsAgreementCheckBox.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView view = new ImageView(LoginActivity.this);
                view.setImageResource(R.drawable.ic_baseline_check_box_outline_blank_24);
                return view;
            }
        });
        imsAgreementCheckBox.setInAnimation(this, android.R.anim.fade_in);
        imsAgreementCheckBox.setOutAnimation(this, android.R.anim.fade_out);

        // Listeners are wired before the token check, so they exist even on the path that
        // immediately navigates away.
        onclick();
        // A token counts as present unless it is null, the text "null" or empty; in that case the
        // main screen opens and this activity finishes without waiting for input.
        if (UserHelper.get().getToken() != null && !UserHelper.get().getToken().equals("null") && !UserHelper.get().getToken().equals("")) {
            ARouter.getInstance().build("/base_main/MainActivity").navigation();
            this.finish();
        }

        txvSmsCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action on the code field submits like the login button, with the same
                // debounce and checks; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performLogin();
                    return true;
                }
                return false;
            }
        });

        LinearLayout llLoginGroup = findViewById(R.id.ll_login_group);
        ViewCompat.setOnApplyWindowInsetsListener(llLoginGroup, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int screenHeight = getWindow().getDecorView().getHeight();
                // The decor view's height is 0 before it is laid out; returning early avoids
                // computing a shift from those sizes.
                if (screenHeight == 0) {
                    return insets;
                }
                int systemBottomInset = insets.getSystemWindowInsetBottom();
                float groupInitialY = llLoginGroup.getY();
                int groupHeight = llLoginGroup.getHeight();
                // This is how far the group's bottom extends past the visible area, which is the
                // screen height minus the bottom inset. With screen 2000 and inset 800 the visible
                // height is 1200; a group at y 900 with height 500 ends at 1400, so bottomExceed
                // is 200 and the group moves up 200.
                float bottomExceed = groupInitialY + groupHeight - (screenHeight - systemBottomInset);
                float transY = 0;
                if (bottomExceed > 0) {
                    transY = -bottomExceed;
                } else if (groupHeight >= screenHeight - systemBottomInset){
                    transY = (screenHeight - systemBottomInset) - groupHeight;
                }

                Log.i(TAG, "onApplyWindowInsets: shift = " + transY);

                // A 100 ms translation animation moves the group without changing layout, and the
                // insets are returned unchanged.
                llLoginGroup.animate()
                        .setDuration(100)
                        .translationY(transY)
                        .start();

                return insets;
            }
        });
    }

    private void onclick() {
        txvAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, xieyiActivity.class);
                startActivity(intent);
            }
        });
        llAgreementCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreementChecked) {
                    imsAgreementCheckBox.setImageResource(R.drawable.ic_baseline_check_box_outline_blank_24);
                    isAgreementChecked = false;
                } else {
                    imsAgreementCheckBox.setImageResource(R.drawable.ic_baseline_check_box_24);
                    isAgreementChecked = true;
                }
            }
        });
        txvSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, agreement, then a non-empty number, then connectivity,
                // and each failure stops with its own toast.
                if (!isAgreementChecked) {
                    showToast(getResource(R.string.look_Please));
                    return;
                }
                if (txvPhoneNumber.getText().length() == 0) {
                    showToast(getResource(R.string.error_login_phone));
                } else {
                    if (!NetworkUtil.isInternetConnected(getApplicationContext())) {
                        showToast(getString(R.string.no_internet_connection));
                        return;
                    }
                    // nationCode is "380" for every number except the exact text 0900000000, which
                    // gets "886"; performLogin repeats this rule, so both must change together.
                    String code = "380";
                    if ("0900000000".contentEquals(txvPhoneNumber.getText())) {
                        code = "886";
                    }
                    String url = "https://dev.backend.example:8081/customer/mobile/code/" + code + "/" + txvPhoneNumber.getText().toString();
                    // A successful reply starts a 60 s countdown with 1 s ticks on txvSendSms. A
                    // non-success reply shows nothing, and a transport failure shows the exception
                    // message.
                    httpClent.getHttp(url, LoginActivity.this, 0, new HttpClent.HCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            Bean bean = mGson.fromJson(data, Bean.class);
                            if (bean.isSuccess()) {
                                MyCountDownTimer myCountDownTimer = new MyCountDownTimer(txvSendSms, 60 * 1000, 1 * 1000);
                                myCountDownTimer.start();
                            }
                        }

                        @Override
                        public void onFailed(IOException e) {
                            showToast(getString(R.string.error_with_param, e.getLocalizedMessage()));
                        }
                    });
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLogin();
            }
        });
    }

    private void performLogin() {
        // Accepted calls set lastonclickTime, so a button tap and a done action within 1000 ms of
        // each other count as one.
        time = SystemClock.uptimeMillis();
        // 两次点击按钮的时间间隔，默认为1秒
        if (time - lastonclickTime <= 1000) {
            KLog.e("TAG", "时间未到");
            return;
        }
        lastonclickTime = time;

        // Unlike the send-code path, this checks an empty phone first, then an empty code, then
        // agreement, then connectivity, stopping at the first failure.
        if (TextUtils.isEmpty(txvPhoneNumber.getText())) {
            showToast(getResource(R.string.error_empty_phone_number));
            return;
        }
        if (TextUtils.isEmpty(txvSmsCode.getText())) {
            showToast(getResource(R.string.error_empty_sms_code));
            return;
        }
        if (!isAgreementChecked) {
            showToast(getResource(R.string.look_Please));
            return;
        }
        if (!NetworkUtil.isInternetConnected(getApplicationContext())) {
            showToast(getString(R.string.no_internet_connection));
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // Captured now, so the number saved to preferences after success is the one sent even if
        // the field is edited while the request is pending.
        String phoneNumber = txvPhoneNumber.getText().toString();
        map.put("username", phoneNumber);
        map.put("code", txvSmsCode.getText().toString());
        String code = "380";
        if ("0900000000".contentEquals(txvPhoneNumber.getText())) {
            code = "886";
        }
        map.put("nationCode", code);

        String url = "https://dev.backend.example:8081/customer/loginByCode";
        httpClent.postNoHttp(url, this, map, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String data) {
                hideInput();
                LoginBean bean = mGson.fromJson(data, LoginBean.class);
                UserHelper helper = UserHelper.get();
                // User info is saved from every parsed reply before the status check, so a non-200
                // response is stored too.
                helper.saveUserInfo(bean);
                if (bean.getStatusCode() == 200) {
                    // Crashlytics gets the mobile read back from UserHelper after saveUserInfo,
                    // not the typed phoneNumber.
                    FirebaseCrashlytics.getInstance().setUserId(helper.getMobile());
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
                            .putString(KEY_LAST_LOGIN_MOBILE, phoneNumber)
                            .apply();
                    ARouter.getInstance().build("/base_main/MainActivity").navigation();
                    finish();
                } else {
                    // A non-200 reply only shows its numeric status, and the user stays on this
                    // screen to retry.
                    showToast(getString(R.string.error_with_param, "http " + bean.getStatusCode()));
                }
            }

            @Override
            public void onFailed(IOException e) {
                showToast(getString(R.string.error_with_param, e.getLocalizedMessage()));
            }

        });
    }
}
