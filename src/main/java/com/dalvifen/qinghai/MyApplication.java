/*
 * Holds process-wide state in statics: the Application instance set in onCreate, the logged-in
 * user and the download service binder. Every directory getter builds on getRootDir and
 * getUserDir, so each per-user path contains the login user id at the moment of the call. These
 * getters dereference mApp, so they need onCreate to have run. initDownloadService starts and
 * binds the service, the connection callbacks store or clear the binder, and unDownloadService
 * cancels, unbinds and stops it in that order.
 */
package com.dalvifen.qinghai;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.dalvifen.qinghai.bean.JsonLoginBean;
import com.dalvifen.qinghai.download.DownloadService;
import com.dalvifen.qinghai.utils.LogUtils;

import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化 xUtils 与推送，保存登录用户，提供用户目录，绑定下载服务。
 */
public class MyApplication extends Application {

    /**
     * Set once in onCreate; getContext and all static helpers below read it.
     */
    public static MyApplication mApp;

    /**
     * 当前登录用户，退出或启动时置空
     */
    private static JsonLoginBean userLoginBean;

    /**
     * Non-null only between onServiceConnected and a disconnect or unDownloadService, so callers
     * of getDownloadServiceBinder must handle null.
     */
    private static DownloadService.DownloadServiceBinder downloadServiceBinder;

    /**
     * Mirrors the return value of bindService, so initDownloadService never binds twice and
     * unDownloadService only unbinds a real binding.
     */
    private boolean isBindDownloadService;

    private ServiceConnection downloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only if the service hands back a DownloadServiceBinder from its bind.
            downloadServiceBinder = (DownloadService.DownloadServiceBinder) service;
            LogUtils.e("下载服务已连接", downloadServiceBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadServiceBinder = null;
            LogUtils.e("下载服务已断开");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library inits so that anything they trigger can already use the
        // static getters.
        mApp = this;
        x.Ext.init(this);
        JPushInterface.init(this);
    }

    public static Context getContext() {
        return mApp;
    }

    //------------------------------------------------ 用户

    public static void setUserLoginBean(JsonLoginBean loginBean) {
        userLoginBean = loginBean;
    }

    public static JsonLoginBean getUserBean() {
        return userLoginBean;
    }

    /**
     * @return 用户ID，未登录时为 ""
     */
    public static String getLoginUserId() {
        // A missing bean or user block yields "", which makes getUserDir resolve to the bare
        // "user/" folder; with user.id 42 it returns "42".
        if (userLoginBean == null || userLoginBean.user == null) {
            return "";
        }
        return String.valueOf(userLoginBean.user.id);
    }

    //------------------------------------------------ 目录

    /**
     * 应用根目录：外部存储的应用目录，不可用时用内部目录
     */
    private static File getRootDir() {
        // getExternalFilesDir returns null when external storage is not available, so the internal
        // files dir is the fallback.
        File root = mApp.getExternalFilesDir(null);
        if (root == null) {
            root = mApp.getFilesDir();
        }
        return root;
    }

    private static File mkdirs(File dir) {
        // The result of mkdirs is not checked; the File is returned whether or not creation
        // succeeded.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 用户目录（数据库、缓存、下载都在其下）
     */
    public static File getUserDir() {
        // With user id 42 this is <root>/user/42. After a login change the same call points to
        // another folder, so json, course and download data are kept apart per user.
        return mkdirs(new File(getRootDir(), "user/" + getLoginUserId()));
    }

    /**
     * 请求结果缓存目录
     */
    public static File getJsonDir() {
        return mkdirs(new File(getUserDir(), "json"));
    }

    /**
     * 课程目录，存放 imsmanifest.xml
     */
    public static File getDownloadCourseDir(String course_no) {
        // course_no goes into the path as given, e.g. "C01" gives <root>/user/42/course/C01.
        return mkdirs(new File(getUserDir(), "course/" + course_no));
    }

    /**
     * 课程下载文件目录
     */
    public static File getDownloadCourseFileDir(String course_no) {
        return mkdirs(new File(getUserDir(), "download/" + course_no));
    }

    /**
     * 分享用的应用图标文件，不存在时写出
     */
    public static File getIconPath() {
        File icon = new File(getRootDir(), "icon.png");
        // Written only on the first call; later calls return the existing file. A failed write is
        // only logged and the File is still returned.
        if (!icon.exists()) {
            try (FileOutputStream out = new FileOutputStream(icon)) {
                Bitmap bitmap = BitmapFactory.decodeResource(mApp.getResources(), R.mipmap.ic_launcher);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return icon;
    }

    //------------------------------------------------ 资源

    public static int getColorResid(int colorResId) {
        // Resolves a colour resource to its ARGB int through ContextCompat.
        return ContextCompat.getColor(mApp, colorResId);
    }

    //------------------------------------------------ 下载服务

    /**
     * 启动并绑定下载服务
     */
    public void initDownloadService() {
        Intent intent = new Intent(this, DownloadService.class);
        // Starting the service as well as binding keeps it alive after an unbind until stopService
        // is called.
        startService(intent);
        if (!isBindDownloadService) {
            isBindDownloadService = bindService(intent, downloadServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 取消正在进行的下载（数据库中的状态不变，下次绑定时继续），解绑并停止下载服务，未绑定时只停止
     */
    public void unDownloadService() {
        if (downloadServiceBinder != null) {
            // Cancelling must happen before the binder reference is dropped a few lines below.
            downloadServiceBinder.cancelAll();
        }
        if (isBindDownloadService) {
            unbindService(downloadServiceConnection);
            isBindDownloadService = false;
        }
        // Cleared here because Android does not call onServiceDisconnected for an explicit
        // unbindService.
        downloadServiceBinder = null;
        // Stopped last, after the unbind, so the started service can actually end.
        stopService(new Intent(this, DownloadService.class));
    }

    public static DownloadService.DownloadServiceBinder getDownloadServiceBinder() {
        return downloadServiceBinder;
    }
}
