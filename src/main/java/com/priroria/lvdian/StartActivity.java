/*
 * Routes the user at launch and then closes itself. With no usable saved token it opens the guide
 * on the first such launch and login afterwards. With a token it tags crash reports with the
 * user's mobile number and opens the main screen, passing on the launch intent's data URI.
 */
package com.priroria.lvdian;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.utils.UserHelper;

public class StartActivity extends BaseActivity {
    private final static String TAG = "StartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserHelper userHelper = UserHelper.get();
        String token = userHelper.getToken();
        ARouter aRouter = ARouter.getInstance();
        Postcard postcard;
        // The literal text "null" counts as logged out, the same as an empty or null token.
        if (TextUtils.isEmpty(token) || "null".equals(token)) {
            if (userHelper.getFirstLanding().equals("")) {
                // Saving "1" makes every later logged-out launch go to login instead of the guide.
                userHelper.saveFirstLanding("1");
                postcard = aRouter.build("/base_login/Guide_Activity");
            } else {
                postcard = aRouter.build("/base_login/LoginActivity");
            }
        } else {
            FirebaseCrashlytics.getInstance().setUserId(userHelper.getMobile());
            postcard = aRouter.build("/base_main/MainActivity").setUri(getIntent().getData());
        }
        postcard.navigation();
        // Finishing right after navigating keeps this screen out of the back stack.
        finish();
    }
}
