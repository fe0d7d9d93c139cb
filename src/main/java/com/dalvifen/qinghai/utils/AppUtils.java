/*
 * Starts the system package installer for an APK file through an ACTION_VIEW intent with the
 * package-archive MIME type.
 */
package com.dalvifen.qinghai.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 应用工具
 */
public class AppUtils {

    /**
     * 安装 apk
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
