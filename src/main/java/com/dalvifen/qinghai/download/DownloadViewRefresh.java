/*
 * Drives one course's download button from its stored DownloadInfo rows. getDownloadObs first
 * paints the idle look, then reads the rows on an io thread and folds them into one summary kept
 * in downloadInfo. Callers then paint that summary on the main thread. The status last painted is
 * kept in currentDownloadStatus, and a click picks its action from it: queue the rows with the
 * download service binder, pause by target id, or delete after a confirm dialog. Service updates
 * arrive as DownloadInfo events and replace the summary when their target id matches. Views stay
 * untouched until setUI supplies them.
 */
package com.dalvifen.qinghai.download;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.ManageFile;
import com.dalvifen.qinghai.view.CustomDialog;
import com.dalvifen.qinghai.view.RoundProgressBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* UI 刷新
* 单个课程存在多个 DownloadInfo（downloadInfoArr），显示的进度为各项进度之和
* */
public class DownloadViewRefresh {
    TextView tv_download_size;
    TextView tv_download_status;
    ImageView img_download_backgroup;
    RoundProgressBar download_progress;
    ImageView img_download_status;
    private final DownloadInfoBuild downloadInfoBuild;
    /**
     * Status last recorded through setUiDownloadStatus; clickDownload dispatches on it, so it must
     * match what the button currently shows.
     */
    private int currentDownloadStatus;
    /**
     * Summary item: either a clone of the last database row carrying the summed progress, or the
     * latest matching event object; null when no rows exist.
     */
    private DownloadInfo downloadInfo;
    /**
     * Items handed to addDownloadTask; filled from the database by getDownloadObs or replaced by
     * the build's list in createNewDownloadInfo.
     */
    private List<DownloadInfo> downloadInfoArr;

    public DownloadViewRefresh(DownloadInfoBuild downloadInfoBuild) {
        // Registering here means onEventRefreshUi receives updates from construction on, even
        // before setUI has supplied views.
        Evs.reg(this);
        this.downloadInfoBuild = downloadInfoBuild;
    }

    public void setUI(TextView tv_download_size,
                      TextView tv_download_status,
                      ImageView img_download_status,
                      ImageView img_download_backgroup,
                      RoundProgressBar download_progress) {
        // Until these are set, refreshDownloadUi does nothing, so statuses are recorded but not
        // shown.
        this.tv_download_size = tv_download_size;
        this.tv_download_status = tv_download_status;
        this.img_download_backgroup = img_download_backgroup;
        this.download_progress = download_progress;
        this.img_download_status = img_download_status;
    }

    public void initDownloadStatus() {
        // When no rows exist the filter drops the value, so the idle look painted by
        // getDownloadObs stays on screen.
        getDownloadObs().filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                return aBoolean;
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                if (downloadInfo != null) {
                    setUiDownloadStatus(downloadInfo.getStatus());
                    refreshDownloadUi(downloadInfo.getStatus());
                }
                return aBoolean;
            }
        }).subscribe();

    }

    Observable<Boolean> getDownloadObs(){
        // No subscribeOn is used, so this first map runs on the subscribing thread and touches
        // views; subscribe from the main thread.
        return Observable.just(0).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                setUiDownloadStatus(DownloadStatus.NORMAL);
                refreshDownloadUi(DownloadStatus.NORMAL);
                return integer;
            }
        }).observeOn(Schedulers.io()).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                // Cleared first so that an empty query leaves no summary from an earlier load.
                downloadInfo = null;
                downloadInfoArr = DatabaseManage.getInstance().getDownloadInfo(getTargId());
                int size = downloadInfoArr.size();
                int totalProgress = 0;
                DownloadInfo last = null;
                for (int i = 0; i < size; i++) {
                    last = downloadInfoArr.get(i);
                    totalProgress += last.getProgress();
                }
                // Example: rows with progress 40 and 35 give a clone of the second row with
                // progress 75; status and every other field come from that last row.
                if (last != null) {
                    downloadInfo = last.clone();
                    downloadInfo.setProgress(totalProgress);
                }
                return downloadInfo != null;
            }
        });
    }
    public void clickDownload() {
        // Acts on the status currently shown, not on a fresh database read.
        clickUpdateStatus(currentDownloadStatus);
    }

    private synchronized void clickUpdateStatus(int status) {
        LogUtils.e(getTargId() + " - Click", DownloadStatus.statusToString(status));
        switch (status) {
            case DownloadStatus.NORMAL:
            case DownloadStatus.PAUSE:
                // With no summary, createNewDownloadInfo swaps downloadInfoArr for the build's
                // list and returns its first item. Otherwise the rows already loaded from the
                // database are queued again.
                downloadInfo = createNewDownloadInfo();
                getServiceBinder().addDownloadTask(downloadInfoArr);
                break;
            case DownloadStatus.PREPARE:
            case DownloadStatus.DOWNLOADING:
            case DownloadStatus.WAIT:
                // Any active state pauses the whole course through its target id.
                getServiceBinder().pause(getTargId());
                break;
            case DownloadStatus.COMPLETE:
                // A finished download turns the click into a delete confirmation;
                // setCancelable(false) means only the two buttons can close it.
                CustomDialog.Builder builder = new CustomDialog.Builder(download_progress.getContext());
                CustomDialog customDialog = builder.setTitle("提示")
                        .setMessage("是否确定删除?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtils.e("delete", getTargId(), downloadInfoArr.size());
                                // Files are removed first, then the database rows. The reload that
                                // follows finds no rows and so stops at the idle look.
                                ManageFile.deleteFile(new File(downloadInfoBuild.getScormDir()));
                                DatabaseManage.getInstance().deleteDownloadScorm(getTargId());
                                downloadInfo = null;
                                initDownloadStatus();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                customDialog.setCancelable(false);
                customDialog.show();
                break;
        }
    }

//重置

    void initStatus() {
        // Every widget goes back to the idle look here, so each case in refreshDownloadUi only
        // sets what differs from it.
        tv_download_status.setVisibility(View.GONE);
        tv_download_status.setText("");
        tv_download_size.setVisibility(View.GONE);
        download_progress.setVisibility(View.GONE);
        download_progress.setProgress(0);
        download_progress.setMax(100);
        img_download_backgroup.setVisibility(View.VISIBLE);
        img_download_backgroup.clearAnimation();
        img_download_backgroup.setImageResource(R.drawable.downloadstautsdefault);
        img_download_status.setImageResource(R.drawable.download_normal);
    }

    void setUiDownloadStatus(int status) {
        // Only records the status; painting is a separate call to refreshDownloadUi.
        currentDownloadStatus = status;
    }

    void refreshDownloadUi(int status) {
        // Skips the repaint and the event post when setUI has not run. The PAUSE, WAIT and
        // DOWNLOADING cases read downloadInfo's progress, so they need a non-null summary.
        if (tv_download_status != null) {
            initStatus();
            switch (status) {
                case DownloadStatus.NORMAL:
                    break;
                case DownloadStatus.PREPARE:
                    tv_download_status.setVisibility(View.VISIBLE);
                    img_download_backgroup.setImageResource(R.drawable.download_loading);
                    img_download_status.setImageResource(R.drawable.download_wait);
                    // PREPARE shows no progress ring and instead animates the background image.
                    Animation animation = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.tip);
                    img_download_backgroup.startAnimation(animation);
                    tv_download_status.setText("下载中");
                    break;

                case DownloadStatus.DOWNLOADING:
                    tv_download_status.setVisibility(View.VISIBLE);
                    download_progress.setVisibility(View.VISIBLE);
                    // This is the summed progress, set against the maximum of 100 that initStatus
                    // restores.
                    download_progress.setProgress(downloadInfo.getProgress());
                    img_download_status.setImageResource(R.drawable.download_wait);
                    tv_download_status.setText("下载中");
                    break;

                case DownloadStatus.PAUSE:
                    tv_download_status.setVisibility(View.VISIBLE);
                    download_progress.setVisibility(View.VISIBLE);
                    download_progress.setProgress(downloadInfo.getProgress());
                    img_download_status.setImageResource(R.drawable.download_pause);
                    download_progress.setVisibility(View.VISIBLE);
                    tv_download_status.setText("暂停中");
                    break;
                case DownloadStatus.WAIT:
                    tv_download_status.setVisibility(View.VISIBLE);
                    download_progress.setVisibility(View.VISIBLE);
                    download_progress.setProgress(downloadInfo.getProgress());
                    img_download_status.setImageResource(R.drawable.download_wait);
                    tv_download_status.setText("等待中");
                    break;
                case DownloadStatus.COMPLETE:
                    tv_download_status.setVisibility(View.VISIBLE);
                    img_download_backgroup.setVisibility(View.GONE);
                    tv_download_size.setVisibility(View.VISIBLE);
                    // Shows the size of the directory that holds the summary's file_path.
                    tv_download_size.setText(ManageFile.fileFormatSize(ManageFile.getFileSize(new File(downloadInfo.file_path).getParentFile())));
                    img_download_status.setImageResource(R.drawable.download_del);
                    tv_download_status.setText("删除");
                    break;
            }
            // Posted after every repaint, NORMAL included, so listeners may receive a null summary
            // before any rows have loaded.
            Evs.bus.post(new IEventBus.EvsCourseDownloadChange(downloadInfo));
        }
    }

    DownloadInfo createNewDownloadInfo() {
        DownloadInfo downloadInfo;
        // Reuses the summary when present; the else branch needs the build's list to be non-empty.
        if (this.downloadInfo != null) {
            downloadInfo = this.downloadInfo;
        } else {
            downloadInfoArr = downloadInfoBuild.getDownloadInfos();
            downloadInfo = downloadInfoArr.get(0);
        }
        return downloadInfo;
    }

    DownloadService.DownloadServiceBinder getServiceBinder() {
        return MyApplication.getDownloadServiceBinder();
    }



    public void requestStartDownload() {
        // Unlike initDownloadStatus, this does not repaint the loaded status. With rows present,
        // only PAUSE resumes, through the NORMAL branch; active or complete downloads are left
        // alone. With no rows, clickDownload runs on the NORMAL status that getDownloadObs just
        // recorded, so the build's items are queued.
        getDownloadObs().observeOn(AndroidSchedulers.mainThread()).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                if (aBoolean){
                    int status = downloadInfo.getStatus();
                    if (status != DownloadStatus.COMPLETE){
                        if (status == DownloadStatus.PAUSE){
                            clickUpdateStatus(DownloadStatus.NORMAL);
                        }
                    }
                }else {
                    DownloadViewRefresh.this.clickDownload();
                }
                return aBoolean;
            }
        }).subscribe();
    }
    public void requestPauseDownload(){
        // Pauses directly by target id, whatever status is shown.
        getServiceBinder().pause(getTargId());
    }
    public void requestDeleteDownload(){

    }

    /**
     * EventBus hands every posted DownloadInfo to each registered instance on the main thread. The
     * target id check keeps only this course's updates. The incoming object replaces the summary,
     * so the ring then shows that object's own progress rather than a sum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventRefreshUi(DownloadInfo downloadInfo) {
        if (downloadInfo.getTarg_id().equals(getTargId())) {
            this.downloadInfo = downloadInfo;
            setUiDownloadStatus(this.downloadInfo.getStatus());
            refreshDownloadUi(this.downloadInfo.getStatus());
        }
    }

    public String getTargId() {
        return downloadInfoBuild.getTargId();
    }

}
