package com.priroria.commonlib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the user chose for the app ("en" or "uk"); without a choice the system's language
 * is used.
 */
public class LanguageUtil {
    private static final String PREFS_NAME = "language";
    private static final String KEY_LANGUAGE = "language_tag";

    /**
     * The chosen language, or the system's current locale when none was chosen; never null.
     */
    public static Locale getLocale(Context context) {
        String tag = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, null);
        if (!TextUtils.isEmpty(tag)) {
            return Locale.forLanguageTag(tag);
        }
        LocaleList systemLocales = Resources.getSystem().getConfiguration().getLocales();
        return systemLocales.isEmpty() ? Locale.getDefault() : systemLocales.get(0);
    }

    /**
     * Stores the choice at once, so a screen started right after already uses it.
     */
    public static void saveLanguage(Context context, String languageTag) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, languageTag)
                .commit();
    }

    /**
     * A context whose resources use the chosen language.
     */
    public static Context wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale(context));
        return context.createConfigurationContext(configuration);
    }
}
