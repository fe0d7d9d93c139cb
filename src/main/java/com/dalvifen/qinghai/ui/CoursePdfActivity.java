/*
 * Shows a PDF courseware with one page per ViewPager item, plus a thumbnail list that can be
 * toggled to jump to a page, and records study progress through CourseStudyUtil. parsePdf finds or
 * downloads the file on an io thread and opens it. showPdf waits for layout, then setPdf puts the
 * document into both adapters, restores the saved page and starts the one-second timer. The timer
 * and the page listener both use courseStudyUtil, which exists only after setPdf, so onResume
 * restarts the timer only once it is set, and onPause stops it.
 */
package com.dalvifen.qinghai.ui;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.hongyin.pdf.MuPDFCore;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.adapter.PdfVpAdapter;
import com.dalvifen.qinghai.adapter.PdfpptAdapter;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.download.DownloadInfoBuild;
import com.dalvifen.qinghai.utils.CourseStudyUtil;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.ToastUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.xutils.http.RequestParams;

/**
 * PDF课件（课件形式2）：已下载时打开本地 1.pdf，否则先从服务器下载到缓存目录。
 * 翻页保存阅读位置，到最后一页记为学完；界面可见期间每秒记录一次学习时间
 */
public class CoursePdfActivity extends BaseActivity {

    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private ScormBean currentScorm;
    private CourseBean currentCourse;
    private CourseStudyUtil courseStudyUtil;//学习记录工具类
    /**
     * Stays null until setPdf, and the thumbnail button does nothing while it is null.
     */
    private MuPDFCore muPDFCore;
    /**
     * Both adapters are built with the still-null core and receive the real one in setPdf.
     */
    private PdfVpAdapter pdfVpAdapter;
    private PdfpptAdapter pdfpptAdapter;

    /**
     * Created with the activity on the main thread, so the timer runs there alongside the view
     * code.
     */
    private final Handler handler = new Handler();
    private final Runnable studyTimer = new Runnable() {
        @Override
        public void run() {
            //保存学习时间
            courseStudyUtil.addStudyTime(1);
            //保存学习记录
            courseStudyUtil.saveData();
            // Reposting itself every second keeps the loop going until removeCallbacks stops it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_pdf;
    }

    @Override
    public void initViewData() {
        currentScorm = (ScormBean) getIntent().getSerializableExtra("scorm");
        currentCourse = (CourseBean) getIntent().getSerializableExtra("course");

        ImageView imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setImageResource(R.mipmap.back);
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        findViewById(R.id.img_right).setVisibility(View.GONE);
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(R.string.pdf_pages);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(currentScorm.title);
        findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //缩略图列表
        findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muPDFCore != null) {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        // Scrolls the thumbnails to the page now shown, so the list opens at the
                        // reader's place.
                        recyclerView.scrollToPosition(viewPager.getCurrentItem());
                    }
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pdfVpAdapter = new PdfVpAdapter(muPDFCore);
        pdfpptAdapter = new PdfpptAdapter(muPDFCore);
        pdfpptAdapter.setOnItemClickListener(new PdfpptAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                recyclerView.setVisibility(View.GONE);
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //保存阅读位置（页码）
                courseStudyUtil.setStudyPlayLocation(position * 1000);
                // Reaching the last index marks the item finished, e.g. index 9 in a 10-page
                // document.
                if (position == pdfVpAdapter.getCount() - 1) {
                    courseStudyUtil.studyFinish();
                }
                courseStudyUtil.saveData();
            }
        });

        parsePdf();
    }

    /**
     * 在 io 线程取得 PDF 文件（本地或下载）并打开，成功后在主线程显示；失败时提示并关闭界面
     */
    void parsePdf() {
        showWaitingDialog();
        // Only the first download entry is used.
        final DownloadInfo downloadInfo = new DownloadInfoBuild(currentCourse, currentScorm).getDownloadInfos().get(0);
        Observable.just(downloadInfo).map(new Function<DownloadInfo, Object>() {
            @Override
            public Object apply(DownloadInfo info) throws Exception {
                File file = new File(info.getFile_path());
                // The path from the download record is tried first; if no file is there, the
                // fallback is 1.pdf in the cache directory under the item's target id.
                if (!file.exists()) {
                    file = new File(getCacheDir(), info.getTarg_id() + "/1.pdf");
                    if (!file.exists()) {
                        // The download goes to a .tmp file and is renamed only after getSync
                        // returns, so an interrupted download does not leave a file named 1.pdf
                        // behind.
                        File temp = new File(file.getAbsolutePath() + ".tmp");
                        try {
                            RequestParams params = new RequestParams(info.getDownload_url());
                            params.setSaveFilePath(temp.getAbsolutePath());
                            // Auto-resume is off, so each attempt downloads the file from the
                            // beginning.
                            params.setAutoResume(false);
                            NetXutils.instance().getHttp().getSync(params, File.class);
                            temp.renameTo(file);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            temp.delete();
                            // A Boolean result tells the subscriber to show the failure toast and
                            // close the screen.
                            return Boolean.FALSE;
                        }
                    }
                }
                LogUtils.e("PDF课件：" + file.getAbsolutePath());
                MuPDFCore core;
                try {
                    core = new MuPDFCore(CoursePdfActivity.this, file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
                // A document with no pages counts as a failure, the same as one that cannot be
                // opened.
                if (core.countPages() < 1) {
                    return Boolean.FALSE;
                }
                return core;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object result) throws Exception {
                dismWaitingDialog();
                // The screen may have closed while the file was loading, and in that case the
                // result is dropped.
                if (isFinishing()) {
                    return;
                }
                if (result instanceof MuPDFCore) {
                    showPdf((MuPDFCore) result);
                } else {
                    ToastUtils.show("解析课件失败");
                    finish();
                }
            }
        });
    }

    /**
     * PdfVpAdapter 按 ViewPager 测量后的大小排版页面，所以等布局完成后再设置
     */
    void showPdf(final MuPDFCore core) {
        // A nonzero width means layout has already happened, so the pager can be filled right
        // away.
        if (viewPager.getWidth() > 0) {
            setPdf(core);
        } else {
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes setPdf run once and not on every later
                    // layout pass.
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setPdf(core);
                }
            });
        }
    }

    void setPdf(MuPDFCore core) {
        muPDFCore = core;
        // Created only now, once the document is ready, which is why the timer and the page
        // listener work from this point on.
        courseStudyUtil = new CourseStudyUtil(currentCourse, currentScorm);
        pdfVpAdapter.setMuPDFCore(core);
        pdfpptAdapter.setMuPDFCore(core);
        viewPager.setAdapter(pdfVpAdapter);
        recyclerView.setAdapter(pdfpptAdapter);
        //恢复阅读位置
        int page = courseStudyUtil.getStudyPlayLocation() / 1000;
        // Page 0 needs no jump, and a saved page beyond this document's page count is ignored.
        if (page > 0 && page < pdfVpAdapter.getCount()) {
            viewPager.setCurrentItem(page);
        } else if (pdfVpAdapter.getCount() == 1) {
            courseStudyUtil.studyFinish();
            courseStudyUtil.saveData();
        }
        // Removing first means at most one timer loop is running.
        handler.removeCallbacks(studyTimer);
        handler.postDelayed(studyTimer, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before setPdf there is no study record yet, so starting the timer is left to setPdf.
        if (courseStudyUtil != null) {
            handler.removeCallbacks(studyTimer);
            handler.postDelayed(studyTimer, 1000);
        }
    }

    @Override
    protected void onPause() {
        // Stopping here means only time spent with the screen in the foreground is counted.
        handler.removeCallbacks(studyTimer);
        super.onPause();
    }
}
