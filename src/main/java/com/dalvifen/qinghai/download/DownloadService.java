/*
 * Runs the download queue as an Android service that clients bind to and drive through its binder.
 * The binder keeps a list of DownloadTask objects and lets only one, currentDownloadTask, run at a
 * time; start picks the head of the list when nothing is running. Each task reports its status
 * back through updateTaskStatus. That method forwards the status on the event bus and checks the
 * network, and on pause or completion it drops the task and starts the next one. A static flag
 * records whether the service has been started.
 */
package com.dalvifen.qinghai.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.ui.DialogActivity;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.ManageFile;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.SharedPreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadService extends Service {

    /**
     * Set by onStartCommand and cleared in onDestroy; read and written only through the
     * synchronized static methods below, so access holds the class lock.
     */
    private static boolean isRunning = false;

    private DownloadServiceBinder downloadServiceBinder;

    @Override
    public IBinder onBind(Intent intent) {
        return downloadServiceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is built here so onBind always returns the same one; its constructor
        // registers it with DownloadTask and requeues unfinished downloads.
        downloadServiceBinder = new DownloadServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //将标志设置为开始运行
        setRunning(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Clearing the static listener stops running tasks from reporting into the binder of a
        // destroyed service.
        DownloadTask.setOnIDownloadServiceListener(null);
        setRunning(false);
        super.onDestroy();
    }

    public synchronized static boolean isRunning() {
        return isRunning;
    }

    public synchronized static void setRunning(boolean isRunning) {
        DownloadService.isRunning = isRunning;
    }


    public static class DownloadServiceBinder extends Binder implements IDownloadService {

        /*下载任务*/
        private DownloadTask currentDownloadTask;
        /**
         * Queue in arrival order; a task stays in it while running and leaves it on pause,
         * completion, cancel or delete.
         */
        private List<DownloadTask> taskList = Collections.synchronizedList(new ArrayList<DownloadTask>());

        private DownloadService service;

        public DownloadServiceBinder(DownloadService service) {
            this.service = service;
            DownloadTask.setOnIDownloadServiceListener(this);
            initDownloadService();
        }


        /**
         * Requeues every unfinished group stored in the database; the null check skips this when
         * the database manager is not ready.
         */
        public void initDownloadService() {
            if (DatabaseManage.getInstance() != null) {
                List<List<DownloadInfo>> downloading = DatabaseManage.getInstance().getDownloading();
                for (List<DownloadInfo> infos : downloading) {
                    addDownloadTask(infos);
                }
            }
        }

        /**
         * 添加下载项目
         *
         * @param infos 下载项目
         */
        public synchronized void addDownloadTask(List<DownloadInfo> infos) {
            if (infos != null && infos.size() >= 1) {
                int size = infos.size();
                // The last entry's target id keys the task; a second request for the same id
                // reuses the queued task instead of adding a duplicate.
                DownloadInfo downinfo = infos.get(size - 1);
                String targ_id = downinfo.getTarg_id();
                DownloadTask downloadTask = containsDownloadTask(targ_id);
                if (downloadTask == null) {
                    downloadTask = new DownloadTask(infos);
                    taskList.add(downloadTask);
                }

                //判断是否防止在等待
                if (isWaitDownload(targ_id)) {
                    downloadTask.setDownloadTaskStatus(DownloadStatus.WAIT);
                }

                start();
            }
        }

        /**
         * 判断是否已经包含
         *
         * @param targ ID
         * @return 返回任务
         */
        DownloadTask containsDownloadTask(String targ) {
            DownloadTask task = null;
            for (DownloadTask downloadTask : taskList) {
                if (downloadTask.getTaskTarg().equals(targ)) {
                    task = downloadTask;
                    break;
                }
            }
            return task;
        }

        /**
         * 更新下载项目信息
         *
         * @param info 下载项目
         */
        @Override
        public synchronized void updateTaskStatus(DownloadInfo info) {
            // Called from each task's background status thread with a copy of that task's last
            // entry.
            int status = info.getStatus();
            String targ_id = info.getTarg_id();
            Evs.bus.post(info);

            //判断网络
            onRefreshNetStatus();


            switch (status) {
                case DownloadStatus.PAUSE:
                case DownloadStatus.COMPLETE:
                    // A task already taken out by pause is not found, and removing null leaves the
                    // list unchanged; the current slot is still cleared so the next queued task
                    // can start.
                    DownloadTask task = containsDownloadTask(targ_id);
                    taskList.remove(task);

                    if (currentDownloadTask != null && targ_id.equals(currentDownloadTask.getTaskTarg())) {
                        currentDownloadTask = null;
                    }

                    start();
                    break;
            }
        }

        /**
         * 开始
         */
        private void start() {
            // Does nothing while a task runs, so at most one download is active; otherwise the
            // head of the queue starts next.
            if (currentDownloadTask == null) {
                if (taskList.size() > 0) {
                    currentDownloadTask = taskList.get(0);
                    currentDownloadTask.taskStart();
                }
            }
        }

        /**
         * 暂停
         */
        public synchronized void pause(String targ) {
            if (targ == null) {
                return;
            }
            for (int i = 0; i < taskList.size(); i++) {
                if (targ.equals(taskList.get(i).getTaskTarg())) {
                    // The task leaves the queue at once; currentDownloadTask is cleared later,
                    // when the task's PAUSE report reaches updateTaskStatus, and start then runs
                    // the next task.
                    taskList.remove(i).taskPause();
                    break;
                }
            }
        }

        /**
         * 暂停全部
         */
        public synchronized void pauseAll() {
            // Walks from the end so each remove(i) leaves the lower indexes unchanged; the current
            // slot is cleared so a later start can pick a new head.
            for (int i = taskList.size() - 1; i >= 0; i--) {
                taskList.remove(i).taskPause();
            }
            currentDownloadTask = null;
        }

        /**
         * 取消全部
         */
        public synchronized void cancelAll() {
            // Cancels the tasks and empties the list, so a later start does not restart a cancelled one.
            for (DownloadTask task : taskList) {
                task.taskCancel();
            }
            taskList.clear();
            currentDownloadTask = null;
        }

        public DownloadTask targIdGetDownloadTask(String targId) {
            DownloadTask task = null;
            for (DownloadTask downloadTask : taskList) {
                if (downloadTask.getTaskTarg().equals(targId)) {
                    task = downloadTask;
                    break;
                }
            }
            return task;
        }

        /**
         * Cancelling sends no PAUSE report, so the current slot is cleared here and start is
         * called directly to move on.
         */
        public void targIdDeleteDownloadTask(String targId) {
            DownloadTask task = targIdGetDownloadTask(targId);
            if (task != null) {
                task.taskCancel();
                taskList.remove(task);
                if (task == currentDownloadTask) {
                    currentDownloadTask = null;
                }
                start();
            }
        }

        public List<DownloadTask> findCourseTask(String group_id) {
            List<DownloadTask> list = new ArrayList<>();
            for (DownloadTask t : taskList) {
                // Target ids are course number, underscore, section id, so the underscore keeps
                // course "C1" from matching "C10_R2".
                if (t.getTaskTarg().startsWith(group_id + "_")) {
                    list.add(t);
                }
            }
            return list;
        }


        /**
         * 删除课程的下载任务
         *
         * @param group_id 课程键值
         */
        public void deleteCourseDownloadTask(String group_id) {
            // The backward loop means removing an element does not shift the ones still to be
            // checked; the stored records and the course's local folder are then deleted before
            // the next task starts.
            for (int i = taskList.size() - 1; i >= 0; i--) {
                DownloadTask downloadTask = taskList.get(i);
                if (downloadTask.getTaskTarg().startsWith(group_id + "_")) {
                    if (currentDownloadTask != null && currentDownloadTask == downloadTask) {
                        currentDownloadTask = null;
                    }

                    downloadTask.taskCancel();
                    taskList.remove(downloadTask);
                }
            }
            DatabaseManage.getInstance().deleteDownloadScormGroup(group_id);
            File downloadCourseDir = MyApplication.getDownloadCourseFileDir(group_id);
            ManageFile.deleteFile(downloadCourseDir);
            start();
        }

        /**
         * 是否存于等待下载
         *
         * @param targId 下载项目
         * @return true or false
         */
        public boolean isWaitDownload(String targId) {
            // True only when some other task is running; false when nothing runs or when the
            // running task has this id.
            if (currentDownloadTask != null) {
                String t = currentDownloadTask.getTaskTarg();
                if (!t.equals(targId)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 刷新网络状态
         */
        public void onRefreshNetStatus() {
            if (isNotNetDownload()) {
                pauseAll();

                // The static flag keeps a single warning dialog on screen at a time;
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                if (!DialogActivity.getStatusDownload()) {
                    DialogActivity.setStatusDownload(true);
                    Intent intent = new Intent(service, DialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", DialogActivity.TYPE_DOWNLOAD);
                    service.startActivity(intent);
                }
            }
        }


        boolean isNotNetDownload() {
            boolean mobileDownload = false;
            SharedPreUtil sharedPreUtil = SharedPreUtil.i();
            if (sharedPreUtil != null) {
                // Mobile downloading counts as refused when the preference is missing or
                // SharedPreUtil is unavailable.
                mobileDownload = sharedPreUtil.get("mobile_download", false);
            }
            return NetXutils.getNetWorkStatus() == NetXutils.NET_MOBILE && !mobileDownload;
        }


    }

}
