/*
 * A dialog-style screen that asks whether to go on over mobile data, worded for downloading or
 * playing according to the intent's type. Allow stores the matching preference, then either
 * re-adds download tasks or posts a play-type EvsNetChange; cancel only closes. The static status
 * flag is read and written through synchronized accessors and is cleared in callDestroy.
 */
package com.dalvifen.qinghai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.download.DownloadService;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动网络提示框（对话框样式的界面）：type 501 下载，502 播放。
 * 允许后写入 mobile_download / mobile_play，下载则重新加入因移动网络暂停的任务，播放则通知播放器继续（EvsNetChange）；
 * 取消则保持暂停。
 * 关闭时重置提示标志，之后可以再次提示。
 */
public class DialogActivity extends BaseRootActivity implements View.OnClickListener {

    public static final int TYPE_DOWNLOAD = 501;
    public static final int TYPE_PLAY = 502;

    /**
     * 提示框是否正在显示，调用方据此避免重复弹出
     */
    private static boolean statusDownload;

    /**
     * Read from the intent once; any value other than 501 is treated as play.
     */
    private int type;

    /**
     * Synchronized on the class, so callers on other threads see the latest value.
     */
    public static synchronized boolean getStatusDownload() {
        return statusDownload;
    }

    public static synchronized void setStatusDownload(boolean status) {
        statusDownload = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 标题在布局里，去掉对话框主题自带的标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested before super.onCreate so that it comes ahead of any
        // content the base class sets.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog;
    }

    @Override
    public void initViewData() {
        // Touching outside does not close the dialog, so the user has to press one of the two
        // buttons.
        setFinishOnTouchOutside(false);
        // A missing type defaults to play.
        type = getIntent().getIntExtra("type", TYPE_PLAY);
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        if (type == TYPE_DOWNLOAD) {
            tvMessage.setText(R.string.dialog_mobile_download);
        } else {
            tvMessage.setText(R.string.dialog_mobile_play);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_allow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_allow:
                if (type == TYPE_DOWNLOAD) {
                    SharedPreUtil.i().put("mobile_download", true);
                    resumeDownload();
                } else {
                    SharedPreUtil.i().put("mobile_play", true);
                    IEventBus.EvsNetChange change = new IEventBus.EvsNetChange();
                    change.type = IEventBus.EvsNetChange.TYPE_PLAY;
                    Evs.bus.post(change);
                }
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * 移动网络下 pauseAll 把任务置为暂停并移出队列，这里把未完成的任务重新交给下载服务
     */
    void resumeDownload() {
        DownloadService.DownloadServiceBinder binder = MyApplication.getDownloadServiceBinder();
        DatabaseManage dbManage = DatabaseManage.getInstance();
        // Without a bound service or a database nothing can be resumed, so only the preference is
        // saved.
        if (binder == null || dbManage == null) {
            return;
        }
        // getDownloadFinish(false) returns groups of records, and each record's target id is
        // looked up again to get the full task list that is handed to the service.
        for (ArrayList<DownloadInfo> group : dbManage.getDownloadFinish(false).values()) {
            for (DownloadInfo info : group) {
                List<DownloadInfo> infos = dbManage.getDownloadInfo(info.getTarg_id());
                LogUtils.e("继续下载", info.getTarg_id());
                binder.addDownloadTask(infos);
            }
        }
    }

    @Override
    public void callDestroy() {
        // Cleared on destroy, so the flag is reset however the dialog closes.
        setStatusDownload(false);
        super.callDestroy();
    }
}
