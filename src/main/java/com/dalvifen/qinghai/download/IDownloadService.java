/*
 * Single callback through which a DownloadInfo with a changed status is passed to the implementer.
 */
package com.dalvifen.qinghai.download;

/*
 task-to-service：DownloadInfo 更新状态
*    */
public interface IDownloadService {

    void updateTaskStatus(DownloadInfo downloadInfo);
}
