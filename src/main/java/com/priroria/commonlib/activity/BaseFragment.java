package com.priroria.commonlib.activity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.LanguageUtil;
import com.priroria.commonlib.utils.ToastUtil;

/**
 * The base of the app's fragments: its own HttpClent (sending the chosen language), a Gson and
 * small UI helpers.
 */
public class BaseFragment extends Fragment {
    protected HttpClent httpClent = new HttpClent();
    protected Gson mGson = new Gson();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        httpClent.setLocale(LanguageUtil.getLocale(context));
    }

    /**
     * Shows nothing once the fragment has left its activity (late server or socket replies).
     */
    protected void showToast(String msg) {
        Context context = getContext();
        if (context != null) {
            ToastUtil.show(context, msg);
        }
    }

    protected String getResource(int id) {
        return getResources().getString(id);
    }
}
