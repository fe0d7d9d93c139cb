/*
 * Contract for a download task: three no-argument control calls and a getter returning its target
 * string.
 */
package com.dalvifen.qinghai.download;

public interface IDownloadTask {
    void taskStart();
    void taskPause();
    void taskCancel();
    String getTaskTarg();
}
