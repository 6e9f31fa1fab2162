/*
 * Collects a nickname and email after login, checks them locally, posts them to the backend, and
 * on a successful reply stores both in UserHelper and routes to the main screen. The title bar's
 * back arrow returns to LoginActivity instead. The submit handler is rate-limited through the
 * inherited time and lastonclickTime fields. The name and mailbox fields hold the typed values so
 * the asynchronous success callback saves exactly what was sent.
 */
package com.priroria.base_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.socks.library.KLog;
import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.commonlib.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class BaseInfoActivity extends BaseActivity {
    EditText ed_mailbox;
    EditText ed_name;
    Button bt_leasing;
    private String name, mailbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseinfo);
        ARouter.getInstance().inject(this);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens a fresh LoginActivity and finishes this screen so it does not stay on
                // the back stack.
                Intent intent = new Intent(BaseInfoActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        initView();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        bt_leasing = findViewById(R.id.bt_leasing);
        ed_mailbox = findViewById(R.id.ed_mailbox);
        ed_name = findViewById(R.id.ed_name);
        bt_leasing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce: a click within 1000 ms of the last accepted one is dropped without
                // updating lastonclickTime. For example, a click accepted at 5000 means one at
                // 5800 is ignored and one at 6100 is accepted.
                time = SystemClock.uptimeMillis();
                // 两次点击按钮的时间间隔，默认为1秒
                if (time - lastonclickTime <= 1000) {
                    KLog.e("TAG", "时间未到");
                    return;
                }
                lastonclickTime = time;

                name = ed_name.getText().toString();
                mailbox = ed_mailbox.getText().toString();
                // Both fields must be non-empty; whitespace-only input passes this check and goes
                // on to the email regex.
                if (name.equals("") || mailbox.equals("")) {
                    showToast(getResource(R.string.Please_information));
                } else {
                    if (!checkEmail(mailbox)) {
                        showToast(getResource(R.string.Please_email));
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("nickName", name);
                    map.put("email", mailbox);
                    String url = "https://dev.backend.example:8081/customer/upUserInfo";
                    httpClent.postHttp(url, BaseInfoActivity.this, map, new HttpClent.HCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            hideProgressDialog();
                            // Only isSuccess on the parsed Bean decides whether the values are
                            // saved and the screen is left.
                            Bean bean = mGson.fromJson(data, Bean.class);
                            if (bean.isSuccess()) {
                                // Local copies are written only after the server accepts them, so
                                // a rejected update leaves the stored name and email unchanged.
                                UserHelper.get().saveUsername(name);
                                UserHelper.get().saveEmail(mailbox);
                                ARouter.getInstance().build("/base_main/MainActivity").navigation();
                                finish();
                            } else {
                                showToast(bean.getMsgLocalized(getApplicationContext()));
                            }
                        }

                        @Override
                        public void onFailed(IOException e) {
                            hideProgressDialog();
                            showToast(getString(R.string.error_with_param, e.getLocalizedMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * 邮箱验证
     *
     * @return 验证通过返回true
     */
    public static boolean checkEmail(String str) {
        // 验证邮箱的正则表达式
        String format = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$";
        return Pattern.matches(format, str);
    }
}
