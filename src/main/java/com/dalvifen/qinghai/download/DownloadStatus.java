/*
 * Defines the integer status codes shared by download entries and tasks, and maps each code to a
 * Chinese display label.
 */
package com.dalvifen.qinghai.download;

/**
 * 下载状态
 */

public class DownloadStatus {
    /*初始化*/
    public static final int NORMAL = 0;
    /*准备中*/
    public static final int PREPARE = 1;
    /*下载中*/
    public static final int DOWNLOADING = 2;
    /*暂停*/
    public static final int PAUSE = 3;
    /*等待*/
    public static final int WAIT = 4;
    /*完成*/
    public static final int COMPLETE = 5;

    /**
     * Any code outside the six constants yields an empty string.
     */
    public static String statusToString(int status) {
        String statusName = "";
        switch (status) {
            case NORMAL:
                statusName = "初始化";
                break;
            case PREPARE:
                statusName = "准备中";
                break;
            case DOWNLOADING:
                statusName = "下载中";
                break;
            case PAUSE:
                statusName = "暂停";
                break;
            case WAIT:
                statusName = "等待";
                break;
            case COMPLETE:
                statusName = "完成";
                break;
        }
        return statusName;
    }

}
