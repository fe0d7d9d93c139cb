/*
 * Static file helpers: recursive size and delete over a file tree, free space on external storage,
 * human-readable size text, and the app cache directory.
 */
package com.dalvifen.qinghai.utils;

import android.os.Environment;
import android.os.StatFs;

import com.dalvifen.qinghai.MyApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class ManageFile {

    /**
     * @return 文件或目录（含子目录）的大小
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, and such a directory then
        // counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFileSize(f);
            }
        }
        return size;
    }

    /**
     * @return 外部存储可用空间
     */
    public static long getAvailableExternalMemorySize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free blocks times block size, in bytes.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * 格式化大小，例如 12.3MB
     */
    public static String fileFormatSize(long size) {
        // Uses one decimal place. 1023 gives "1023B" and 1536 gives "1.5KB".
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除文件或目录（含子目录）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are deleted first because File.delete fails on a non-empty
                    // directory.
                    deleteFile(f);
                }
            }
        }
        // The result of delete is ignored, so a failure goes unreported.
        file.delete();
    }

    /**
     * @return 缓存目录：外部缓存目录，不可用时用内部缓存目录
     */
    public static String getSdcardCacheDir() {
        File dir = MyApplication.getContext().getExternalCacheDir();
        if (dir == null) {
            // The external cache can be null when shared storage is unavailable, so the internal
            // cache is the fallback.
            dir = MyApplication.getContext().getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
