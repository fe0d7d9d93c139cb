/*
 * Shows short or centred toasts using the application context, so callers do not need an Activity.
 */
package com.dalvifen.qinghai.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.dalvifen.qinghai.MyApplication;

/**
 * Toast 提示
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 居中显示
     *
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showCenter(String msg, int duration) {
        Toast toast = Toast.makeText(MyApplication.getContext(), msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
