/*
 * Maps server error message texts to string resources in the language that LanguageUtil reports.
 * The resources are looked up through a separate localized Resources rather than the context's
 * current locale.
 */
package com.priroria.commonlib.http;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.priroria.chargepal.saudiarabia.commonlib.R;
import com.priroria.commonlib.utils.LanguageUtil;

import java.util.Locale;

public class MessageTranslator {

    /**
     * Matching is exact, including punctuation. Any message not listed, other than null, returns
     * the generic error string.
     */
    public static String translate(Context context, String msg) {
        if (msg == null) {
            return "";
        }

        // A localized Resources is built on every call.
        Resources newResources = getLocalizedResources(context, LanguageUtil.getLocale(context));

        // 返回特定语言的字符串
        switch (msg) {
            case "系統錯誤":
                return newResources.getString(R.string.error_invalid_username_or_password);
            case "verification.code.error":
                return newResources.getString(R.string.error_verification_code);
            case "短信验证码已发送,请等待60秒":
                return newResources.getString(R.string.error_sms_wait);
            case "当前设备没有可借用的充电宝":
                return newResources.getString(R.string.error_device_has_no_powerbank);
            case "当前设备不可使用":
                return newResources.getString(R.string.error_device_not_available);
            default:
                return newResources.getString(R.string.error);
        }
    }

    /**
     * 获取指定语言的 Resources
     */
    public static Resources getLocalizedResources(Context context, Locale desiredLocale) {
        // The configuration is copied so that the context's own configuration stays unchanged.
        Configuration conf = context.getResources().getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(desiredLocale);
        // The new context's resources resolve strings for desiredLocale only and leave the
        // original context untouched.
        Context localizedContext = context.createConfigurationContext(conf);

        return localizedContext.getResources();
    }

}
