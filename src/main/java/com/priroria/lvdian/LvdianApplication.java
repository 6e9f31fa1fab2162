package com.priroria.lvdian;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.priroria.commonlib.photo.beans.AppUtil;
import com.priroria.commonlib.utils.PrefUtil;

/**
 * The app's Application: keeps the preferences' context and starts ARouter, in the app's main
 * process only.
 */
public class LvdianApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PrefUtil.init(this);
        // ARouter starts only when the package name equals AppUtil's pack name. Preferences get
        // their context in every process.
        if (getPackageName().equals(AppUtil.getAppPackName(this))) {
            ARouter.init(this);
        }
    }
}
