/*
 * Gives the app one SharedPreferences file through a lazily created singleton, with typed get/put
 * overloads and shortcuts for the playback and download quality settings and the home dialog date.
 * Writes go through apply, so they are visible to later reads from this process at once and reach
 * disk asynchronously.
 */
package com.dalvifen.qinghai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvifen.qinghai.MyApplication;

/**
 * 应用配置（SharedPreferences）
 */
public class SharedPreUtil {

    private static final String NAME = "qinghai_config";

    /**
     * 播放清晰度 1 流畅 2 标清 3 高清（CoursePlayerFragment 直接写入）
     */
    public static final String KEY_PLAY_LIMPID = "play_limpid";
    /**
     * 下载清晰度 1 流畅 2 标清 3 高清
     */
    public static final String KEY_DOWNLOAD_LIMPID = "download_limpid";
    /**
     * 首页弹窗显示日期 yyyy-MM-dd
     */
    public static final String KEY_DIALOG_TIME = "dialog_time";

    private static SharedPreUtil sharedPreUtil;

    private final Context context;
    private SharedPreferences sp;

    private SharedPreUtil(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SharedPreUtil i() {
        // Rebuilds the instance whenever MyApplication's context is a different object from the
        // one it was created with, so the preferences never stay bound to an old application
        // context.
        if (sharedPreUtil == null || sharedPreUtil.context != MyApplication.getContext()) {
            sharedPreUtil = new SharedPreUtil(MyApplication.getContext());
        }
        return sharedPreUtil;
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * An unset value reads as 2.
     */
    public int getPlayLimpid() {
        return get(KEY_PLAY_LIMPID, 2);
    }

    public int getDownloadLimpid() {
        return get(KEY_DOWNLOAD_LIMPID, 2);
    }

    public String getDialogTime() {
        // "" means no date has been stored yet.
        return get(KEY_DIALOG_TIME, "");
    }

    public void putDialogTime(String time) {
        put(KEY_DIALOG_TIME, time);
    }
}
