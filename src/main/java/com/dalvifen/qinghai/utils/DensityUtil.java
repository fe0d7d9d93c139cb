/*
 * Reads display metrics and orientation from the application context. It converts dp to pixels and
 * fits a source size inside a container while keeping its aspect ratio.
 */
package com.dalvifen.qinghai.utils;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.dalvifen.qinghai.MyApplication;

/**
 * 屏幕尺寸工具
 */
public class DensityUtil {

    private static DisplayMetrics getDisplayMetrics() {
        return MyApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.0, 10.3dp gives
        // 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dpValue * getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        // Width and height follow the current orientation.
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape() {
        return MyApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 按原宽高比把 src 缩放到容器内
     *
     * @return {宽, 高}；src 宽高未知（<=0）时为容器宽高
     */
    public static int[] fitInside(int containerWidth, int containerHeight, int srcWidth, int srcHeight) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new int[]{containerWidth, containerHeight};
        }
        // The smaller ratio keeps both sides inside the container. A 1600x900 source in an 800x600
        // container gives min(0.5, 0.667) = 0.5, so 800x450.
        float scale = Math.min((float) containerWidth / srcWidth, (float) containerHeight / srcHeight);
        return new int[]{(int) (srcWidth * scale), (int) (srcHeight * scale)};
    }
}
