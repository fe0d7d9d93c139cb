/*
 * Shows a web courseware in a WebView and counts study time while the screen is visible.
 * initViewData uses the downloaded local copy when its file exists and the remote address
 * otherwise. It then creates the study record, sets up the view through initWeb and loads the
 * address. The timer starts in onResume and stops in onPause, and the base class handles back
 * navigation and WebView teardown through getInitWebView.
 */
package com.dalvifen.qinghai.ui;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.download.DownloadInfoBuild;
import com.dalvifen.qinghai.utils.CourseStudyUtil;
import com.dalvifen.qinghai.utils.LogUtils;

import java.io.File;

/**
 * 网页课件（课件形式5）：已下载时打开本地 index.htm，否则打开服务器上的地址；
 * 界面可见期间每秒记录一次学习时间
 */
public class CourseWebActivity extends BaseWebActivity {

    private WebView webView;
    private ScormBean currentScorm;
    private CourseBean currentCourse;
    private CourseStudyUtil courseStudyUtil;

    private final Handler handler = new Handler();
    private final Runnable studyTimer = new Runnable() {
        @Override
        public void run() {
            //保存学习时间
            courseStudyUtil.addStudyTime(1);
            //保存学习记录
            courseStudyUtil.saveData();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_web;
    }

    @Override
    public void initViewData() {
        currentScorm = (ScormBean) getIntent().getSerializableExtra("scorm");
        currentCourse = (CourseBean) getIntent().getSerializableExtra("course");

        ImageView imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setImageResource(R.mipmap.back);
        findViewById(R.id.rl_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toolbar back button through onBackPressed, so it steps back in the
                // page history just like the system key.
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(currentScorm.title);
        webView = (WebView) findViewById(R.id.webView);

        // Only the first download entry is used.
        DownloadInfo downloadInfo = new DownloadInfoBuild(currentCourse, currentScorm).getDownloadInfos().get(0);
        String url = downloadInfo.getDownload_url();
        File file = new File(downloadInfo.getFile_path());
        if (file.exists()) {
            url = "file://" + file.getAbsolutePath();
        }
        LogUtils.e("网页课件地址：" + url);

        // Has to exist before the timer first fires, because the timer writes to it on every tick.
        courseStudyUtil = new CourseStudyUtil(currentCourse, currentScorm);
        // initWeb reads the view through getInitWebView, so webView must be assigned above first.
        initWeb();
        webView.loadUrl(url);
    }

    @Override
    public WebView getInitWebView() {
        return webView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first means a repeated onResume cannot start a second timer loop.
        handler.removeCallbacks(studyTimer);
        handler.postDelayed(studyTimer, 1000);
    }

    @Override
    protected void onPause() {
        // Stopping on pause means only time spent with the screen in the foreground is counted.
        handler.removeCallbacks(studyTimer);
        super.onPause();
    }
}
