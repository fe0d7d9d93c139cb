/*
 * Downloads one section's files one after another over xUtils HTTP and keeps their status and
 * progress in the database. currentDownloadIndex points at the entry being fetched. Each status
 * change runs on RxJava's single scheduler: it updates every entry under the lock, saves them all,
 * and reports the summed progress to the service through callListener. On completion it moves on
 * to the next entry. The service listener is static, so one binder receives the reports from every
 * task.
 */
package com.dalvifen.qinghai.download;

import com.dalvifen.qinghai.db.DatabaseManage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadTask implements IDownloadTask {

    private static IDownloadService mService;
    /**
     * The task holds its own list, but the DownloadInfo objects in it belong to the caller and are
     * changed in place.
     */
    private List<DownloadInfo> mInfoList = new ArrayList<>();

    private Callback.Cancelable currentDownloadHandler;
    /**
     * Stays -1 only while the constructor scans; after that it indexes the entry being fetched or
     * last fetched.
     */
    private int currentDownloadIndex = -1;
    /**
     * Guards the entry updates and the current request handle between the status thread and the
     * start, pause and cancel calls.
     */
    private Lock lock = new ReentrantLock();

    public DownloadTask(List<DownloadInfo> infoList) {
        mInfoList.addAll(infoList);
        int size = mInfoList.size();
        for (int i = 0; i < size; i++) {
            DownloadInfo downloadInfo = mInfoList.get(i);
            // Per-entry id: target "C01_R2" at index 0 gives "C01_R2_0".
            downloadInfo.setTarg_id_deputy(downloadInfo.getTarg_id() + "_" + i);
            // A file already at the path counts as done, with its progress set to its full share.
            if (new File(downloadInfo.getFile_path()).exists()) {
                downloadInfo.setProgress(downloadInfo.getPercentage());
                downloadInfo.setStatus(DownloadStatus.COMPLETE);
            }

            if (currentDownloadIndex == -1) {
                if (downloadInfo.getStatus() != DownloadStatus.COMPLETE) {
                    currentDownloadIndex = i;
                }
            }
        }

        //已经完成
        if (currentDownloadIndex == -1) {
            currentDownloadIndex = size - 1;
            setDownloadTaskStatus(DownloadStatus.COMPLETE);
        }

    }

    /**
     * 下载
     */
    private synchronized void nextDownload(boolean isMove) {
        // isMove is true after an entry finishes; taskStart passes false to retry the current
        // entry.
        if (isMove) {
            currentDownloadIndex++;
        }

        // Past the last entry nothing is requested and the old handle is kept.
        if (currentDownloadIndex < mInfoList.size()) {
            DownloadInfo downloadInfo = mInfoList.get(currentDownloadIndex);
            currentDownloadHandler = createDownloadHandler(downloadInfo);
        }
    }

    private Callback.Cancelable createDownloadHandler(DownloadInfo info) {
        DownloadCallBack downloadCallBack = new DownloadCallBack(this);

        RequestParams params = new RequestParams(info.getDownload_url());
        // Auto resume lets xUtils continue a partly saved file instead of starting over.
        params.setAutoResume(true);
        params.setSaveFilePath(info.getFile_path());

        //返回handl
        Callback.Cancelable handler = x.http().get(params, downloadCallBack);
        // Assigned only after get returns; reports arriving before that see a null handle and are
        // treated as not cancelled.
        downloadCallBack.handler = handler;
        return handler;
    }

    private static class DownloadCallBack implements Callback.ProgressCallback<File> {

        private DownloadTask mDownloadTask;
        /**
         * The download this callback reports on: once it is cancelled (paused), the reports it had already
         * queued are dropped, so they do not mark a paused task as downloading again.
         */
        private Callback.Cancelable handler;

        public DownloadCallBack(DownloadTask downloadTask) {
            mDownloadTask = downloadTask;
        }

        boolean isCancelled() {
            return handler != null && handler.isCancelled();
        }

        @Override
        public void onWaiting() {
            if (isCancelled()) {
                return;
            }
            mDownloadTask.setDownloadTaskStatus(DownloadStatus.DOWNLOADING);
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (isCancelled()) {
                return;
            }
            DownloadInfo downloadInfo = mDownloadTask.mInfoList.get(mDownloadTask.currentDownloadIndex);
            // Scales the byte count to the entry's share: a share of 99 with 50 of 200 bytes gives
            // 99*50/200 = 24 after truncation.
            downloadInfo.setProgress((int) (downloadInfo.getPercentage() * current / total));
            mDownloadTask.setDownloadTaskStatus(DownloadStatus.DOWNLOADING);
        }

        @Override
        public void onSuccess(File result) {
            // Unlike the loading reports, this report is not filtered by cancellation.
            DownloadInfo downloadInfo = mDownloadTask.mInfoList.get(mDownloadTask.currentDownloadIndex);
            downloadInfo.setProgress(downloadInfo.getPercentage());
            mDownloadTask.setDownloadTaskStatus(DownloadStatus.COMPLETE);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors are reported as PAUSE, so the service drops the task from its queue and
            // starts the next one.
            mDownloadTask.setDownloadTaskStatus(DownloadStatus.PAUSE);
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }


    /**
     * 设置下载任务状态
     *
     * @param status 状态
     */
    public void setDownloadTaskStatus(final int status) {
        // Status work runs on one background thread in the order it is asked for, so callers return
        // before the database is written and a later status is never overwritten by an earlier one.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                lock.lock();
                int size = mInfoList.size();
                int totalProgress = 0;
                try {
                    // On COMPLETE, the current entry becomes COMPLETE and later entries
                    // DOWNLOADING; any other status goes to the current and later entries. Earlier
                    // entries are forced to complete at their full share.
                    mInfoList.get(currentDownloadIndex).setStatus(status);
                    for (int i = 0; i < size; i++) {
                        DownloadInfo downloadInfo = mInfoList.get(i);
                        if (i >= currentDownloadIndex) {
                            if (status == DownloadStatus.COMPLETE) {
                                if (i != currentDownloadIndex)
                                    downloadInfo.setStatus(DownloadStatus.DOWNLOADING);
                            } else {
                                downloadInfo.setStatus(status);
                            }
                        } else {
                            downloadInfo.setProgress(downloadInfo.getPercentage());
                            downloadInfo.setStatus(DownloadStatus.COMPLETE);
                        }
                        // Sum of the entries' progress: a finished share of 1 plus an audio entry
                        // at 49 gives 50.
                        totalProgress += downloadInfo.getProgress();
                        DatabaseManage.getInstance().saveOrUpdateDownloadInfo(downloadInfo);
                    }
                } finally {
                    // The lock is released before the callback, because the service may call back into
                    // this task, and also when the work above fails (no database once the user has left),
                    // so that a later pause does not wait for it for ever.
                    lock.unlock();
                }
                callListener(totalProgress);

                // After the last entry the task stays where it is; otherwise the next entry
                // starts, so with two entries index 0 moves to 1.
                if (status == DownloadStatus.COMPLETE) {
                    if (size != (currentDownloadIndex + 1)) {
                        nextDownload(true);
                    }
                }
            }
        }).subscribeOn(Schedulers.single()).subscribe();
    }

    void callListener(int progress) {
        if (mService != null) {
            // The last entry carries the target id the service keys on; a clone is sent so the
            // total progress does not overwrite the stored entry.
            DownloadInfo downloadInfo = mInfoList.get(mInfoList.size() - 1);
            DownloadInfo clone = downloadInfo.clone();
            clone.setProgress(progress);
            mService.updateTaskStatus(clone);
        }
    }

    /**
     * 任务开始
     */
    @Override
    public void taskStart() {
        // Held so a concurrent cancel cannot run between creating the request and storing its
        // handle.
        lock.lock();
        nextDownload(false);
        lock.unlock();
    }

    /**
     * 任务暂停
     * 取消本次下载，设置状态为暂停
     */
    @Override
    public void taskPause() {
        // Cancels the request first so any reports it had queued are dropped, then records PAUSE,
        // which the service receives as the task leaving the queue.
        taskCancel();
        setDownloadTaskStatus(DownloadStatus.PAUSE);
    }

    /**
     * 任务取消
     */
    @Override
    public void taskCancel() {
        lock.lock();
        // The handle is null until the first request, so cancelling a task that never started does
        // nothing.
        if (currentDownloadHandler != null) {
            currentDownloadHandler.cancel();
        }
        lock.unlock();
    }

    /**
     * 获取键
     *
     * @return task_id
     */
    @Override
    public String getTaskTarg() {
        // Read from the current entry; all entries built by DownloadInfoBuild share one target id.
        return mInfoList.get(currentDownloadIndex).getTarg_id();
    }

    public static void setOnIDownloadServiceListener(IDownloadService service) {
        mService = service;
    }
}
