/*
 * Shows short messages as Android toasts. showOne reuses the last toast it made while the weak
 * reference still yields it, swapping in the new text and showing it again instead of stacking
 * another; the show overloads make a fresh toast on every call. The static fields are shared by
 * all callers.
 */
package com.priroria.commonlib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {
    private static Toast toast;
    //创建一个弱引用，防止内存泄漏
    private static WeakReference<Toast> mToastRef;

    /**
     * 显示单一的Toast不累加
     * @param context
     * @param message
     */
    public static void showOne(Context context, String message) {
        // A reused toast keeps the center gravity it got when it was made, and its duration is set
        // back to short on each reuse.
        if(mToastRef!=null){
            toast=mToastRef.get();
            if(toast!=null){
                toast.setDuration(Toast.LENGTH_SHORT);

                toast.setText(message);
                toast.show();
                return;
            }
        }

        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToastRef = new WeakReference<Toast>(toast);
        //设置Toast显示位置
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }
    public static void showOne(Context context, int resId) {
        ToastUtil.showOne(context, context.getResources().getString(resId));
    }

    public static void show(Context context, String message) {
        // The application context, so the field does not hold on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);

        //设置Toast显示位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Unlike the string overload, this one passes the given context straight through, keeps the
     * default position and uses the short duration.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
