/*
 * Plays a course's media track alongside its PDF slides, keeps the slide pager and the catalogue
 * in step with the playback position, and saves study progress while playing. `initViewData` reads
 * the course and scorm extras and builds the views and popups. `parseCourseData` then fetches or
 * unpacks the course package off the main thread and parses `data.xml` and `course.xml` into
 * `timerList`, `courseNavBeans` and `courseSectionBeans`. `menuCheckIndex` picks the menu entry
 * shown: an entry with action "play" shows the synced slide pager, and any other entry shows a
 * static PDF list and pauses playback. Player callbacks call `refreshCurrentPageIndex` and write
 * progress through `CourseStudyUtil`. Pager changes made by the sync code are flagged with a view
 * tag so that they do not seek the player back.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hongyin.pdf.MuPDFCore;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.adapter.CoursePdfMenuAdapter;
import com.dalvifen.qinghai.adapter.PdfCatalogueListAdapter;
import com.dalvifen.qinghai.adapter.PdfVpAdapter;
import com.dalvifen.qinghai.adapter.PdfpptAdapter;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.CourseNavBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.download.DownloadInfoBuild;
import com.dalvifen.qinghai.utils.CourseStudyUtil;
import com.dalvifen.qinghai.utils.DensityUtil;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.ParseUtil;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.utils.ZipUtil;
import com.dalvifen.qinghai.view.MkPlayerTouch;
import com.dalvifen.qinghai.view.MkPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CoursePlayerPdfActivity extends BaseActivity implements MkPlayerTouch.OnVideoTouchListener {
    @Bind(R.id.player)
    MkPlayerView player;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.video_img_menu)
    ImageView videoImgMenu;
    @Bind(R.id.seek)
    SeekBar seek;
    @Bind(R.id.img_video_play)
    ImageView imgVideoPlay;
    @Bind(R.id.tv_pro_timer)
    TextView tvProTimer;
    @Bind(R.id.tv_video_title)
    TextView tvVideoTitle;
    @Bind(R.id.touchView)
    MkPlayerTouch touchView;
    @Bind(R.id.include_shade)
    View includeShade;
    @Bind(R.id.img_pdf_ppt)
    ImageView imgPdfPpt;
    @Bind(R.id.include_course_pdf_bottom)
    View include_course_pdf_bottom;
    /**
     * Directory of the unpacked package, ending in "/"; every parsed file and PDF `src` path is
     * resolved against it.
     */
    private String dataFilePath;
    /**
     * Slide start times as "H:M:S" strings, indexed like the pager pages, so entry i is the time
     * at which page i begins.
     */
    private ArrayList<String> timerList;//时间列表
    private ScormBean currentScorm;
    private CourseBean currentCourse;
    private CourseNavBean courseNavBeans;//数据节点

    private CourseNavBean courseSectionBeans;//大纲节点
    private CourseStudyUtil courseStudyUtil;//学习记录工具类
    /**
     * PDF shown in the static list for non-play menu entries; `setCatalogueItem` replaces it. The
     * play entry's PDF is held only by the pager and thumbnail adapters.
     */
    private MuPDFCore muPDFCore;
    private PopupWindow cataloguePopupWindow;
    private PopupWindow pptPopupWindow;
    private PopupWindow menuPopupWindow;

    private PdfCatalogueListAdapter catalogueListAdapter;
    private ExpandableListView popupCatalogueExpandListView;
    private RecyclerView popupPptRecyclerView;
    private RecyclerView popupMenuRecyclerView;
    private PdfVpAdapter pdfVpAdapter;
    private PdfpptAdapter pdfpptAdapter;

    /**
     * Index into `courseNavBeans.childList` of the selected menu entry. It starts at 0, is moved
     * to the first "play" entry after parsing, and is read by `currentIsStudyItem` and
     * `updatePdfUI`.
     */
    private int menuCheckIndex;
    /**
     * Unsubscribed in `callDestroy` so that the main-thread parse callback does not run after
     * teardown.
     */
    private Subscription parseSubscription;//课件下载解析

    @Override
    public int getLayoutId() {
        return R.layout.layout_course_pdf_content;
    }

    /**
     * The order matters: `initView` reads `currentScorm` for the title, and the popups must exist
     * before the parse callback sets adapters on their lists. `catalogueListAdapter` is created
     * while `courseSectionBeans` is still null and is filled later by `updatePdfUI`.
     */
    @Override
    public void initViewData() {
        currentScorm = (ScormBean) getIntent().getSerializableExtra("scorm");
        currentCourse = (CourseBean) getIntent().getSerializableExtra("course");

        initView();
        Evs.reg(this);

        initAllPopupwindow();

        parseCourseData();
    }

    /**
     * Entry 0 of the download infos is used as the course package and entry 1 as the media source.
     * The `map` step runs on the io scheduler and the subscriber runs on the main thread.
     */
    void parseCourseData() {
        showWaitingDialog();
        final DownloadInfoBuild downloadInfoBuild = new DownloadInfoBuild(currentCourse, currentScorm);
        final List<DownloadInfo> downloadInfos = downloadInfoBuild.getDownloadInfos();
        DownloadInfo downloadInfo = downloadInfos.get(0);
        parseSubscription = Observable.just(downloadInfo).map(new Func1<DownloadInfo, File>() {
            @Override
            public File call(DownloadInfo downloadInfo) {
                // A `data.xml` already in the scorm directory means the package was unpacked
                // before, so it is used as is.
                File file = new File(downloadInfoBuild.getScormDir() + "data.xml");
                if (!file.exists()) {
                    // Otherwise a local `data.zip` is used, or downloaded to `file_path` without
                    // resuming a partial file, and then unzipped. The subscriber reads `data.xml`
                    // from the returned file's directory.
                    file = new File(downloadInfoBuild.getScormDir() + "data.zip");
                    try {
                        if (!file.exists()) {
                            RequestParams params = new RequestParams(downloadInfo.download_url);
                            params.setSaveFilePath(downloadInfo.file_path);
                            params.setAutoResume(false);
                            file = NetXutils.instance().getHttp().getSync(params, File.class);
                        }
                        //解压文件
                        ZipUtil.unZip(file.getAbsolutePath());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        // Any failure while downloading or unzipping yields null, which the
                        // subscriber reports as a parse failure and closes the screen.
                        file = null;
                    }
                }
                return file;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(File file) {
                dismWaitingDialog();
                if (file != null) {
                    File parentFile = file.getParentFile();
                    ParseUtil p = new ParseUtil();
                    dataFilePath = parentFile.getAbsolutePath() + "/";
                    //解析课件 获取各个页面跳转的时间
                    timerList = p.parseCourseDataXml(dataFilePath + "data.xml");
                    //解析课程大纲目录 解析课件PDF目录
                    courseNavBeans = p.parseCourseNav(dataFilePath + "course.xml");
                    //解析data.xml  获取大纲的信息
                    courseSectionBeans = p.parserCourseSection(dataFilePath + "data.xml");
                    for (CourseNavBean cn : courseNavBeans.childList) {
                        LogUtils.e(cn.name, cn.childList);
                    }
                    // Selects the first entry whose action is "play"; with no such entry
                    // `menuCheckIndex` keeps its earlier value.
                    for (int i = 0; i < courseNavBeans.childList.size(); i++) {
                        CourseNavBean courseNavBean = courseNavBeans.childList.get(i);
                        if (courseNavBean.action != null && courseNavBean.action.equals("play")) {
                            menuCheckIndex = i;
                            break;
                        }
                    }

                    CourseNavBean courseNavBean = courseNavBeans.childList.get(menuCheckIndex);
                    // The play entry's PDF is parsed once and shared by the pager and thumbnail
                    // adapters. `parsePdfCor` gives null for a file with no pages.
                    MuPDFCore muPDFCore = parsePdfCor(dataFilePath + courseNavBean.src);
                    pdfpptAdapter.setMuPDFCore(muPDFCore);
                    pdfVpAdapter.setMuPDFCore(muPDFCore);

                    //设置默认
                    viewPager.setAdapter(pdfVpAdapter);
                    popupPptRecyclerView.setAdapter(pdfpptAdapter);
                    final CoursePdfMenuAdapter coursePdfMenuAdapter = new CoursePdfMenuAdapter(courseNavBeans.childList);
                    popupMenuRecyclerView.setAdapter(coursePdfMenuAdapter);
                    // Choosing a menu entry moves the selection and lets `updatePdfUI` switch
                    // between the synced pager and the static list.
                    coursePdfMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapterCorse, View view, int position) {
                            menuCheckIndex = position;
                            CoursePdfMenuAdapter madapter = (CoursePdfMenuAdapter) adapterCorse;
                            madapter.setCheckIndex(position);
                            updatePdfUI();
                        }
                    });
                    //更新PDF页面
                    updatePdfUI();

                    // A downloaded media file is preferred over the remote URL. `courseStudyUtil`
                    // is created before the source is set because the player callbacks read it.
                    DownloadInfo downloadInfo = downloadInfos.get(1);
                    String url = downloadInfo.getDownload_url();
                    if (new File(downloadInfo.getFile_path()).exists()) {
                        url = downloadInfo.getFile_path();
                    }
                    courseStudyUtil = new CourseStudyUtil(currentCourse, currentScorm);
                    player.setSourcePath(url);
                } else {
                    ToastUtils.show("解析课件失败");
                    finish();
                    return;
                }


            }
        });
    }

    /**
     * For the play entry it shows the pager, the slide-list button and the bottom bar, and points
     * the catalogue at the sections from `data.xml`. For any other entry it pauses playback, shows
     * the static list and resets the catalogue selection to group 0 with no child.
     */
    void updatePdfUI() {
        CourseNavBean courseNavBean = courseNavBeans.childList.get(menuCheckIndex);
        CourseNavBean courseNavChildBean = courseNavBean;
        // An entry with children shows its first child's PDF; a leaf entry shows its own `src`.
        if (courseNavBean.childList.size() > 0) {
            courseNavChildBean = courseNavBean.childList.get(0);
        }
        if (currentIsStudyItem()) {
            catalogueListAdapter.setCourseSectionBeans(courseSectionBeans);
            touchView.setAudioEnable(true);
            recyclerView.setVisibility(View.GONE);
            imgPdfPpt.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            include_course_pdf_bottom.setVisibility(View.VISIBLE);
            popupPptRecyclerView.setAdapter(pdfpptAdapter);
        } else {

            player.pause();
            touchView.setAudioEnable(false);
            viewPager.setVisibility(View.GONE);
            imgPdfPpt.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            include_course_pdf_bottom.setVisibility(View.GONE);
            catalogueListAdapter.setClickIndex(0, -1);
            catalogueListAdapter.setCourseSectionBeans(courseNavBean);
            setCatalogueItem(courseNavChildBean);
        }
    }

    /**
     * Runs before the popups and the parsed data exist, so it only configures views and listeners.
     */
    void initView() {
        tvVideoTitle.setText(currentScorm.title);
        touchView.setOnVideoTouchListener(this);
        videoImgMenu.setVisibility(View.INVISIBLE);
        touchView.callDelayStart();
        viewPager.setPageMargin(DensityUtil.dip2px(10));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Object tag = viewPager.getTag();
                // A true tag marks a page change made by `refreshCurrentPageIndex`, which must not
                // seek. Otherwise the player jumps to the page's start; for example, selecting
                // page 2 with entry "00:01:30" seeks to 90000 ms.
                if (tag == null || !((boolean) tag)) {
                    player.setPlayerProgress(stringToProgress(timerList.get(position)));
                }
                // The tag is cleared after each selection so that the next user swipe seeks again.
                viewPager.setTag(false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The `muPDFCore` field is still null here; `parseCourseData` hands the parsed document to
        // both adapters through `setMuPDFCore`.
        pdfpptAdapter = new PdfpptAdapter(muPDFCore);
        pdfVpAdapter = new PdfVpAdapter(muPDFCore);
        pdfpptAdapter.setOnItemClickListener(new PdfpptAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                // Moving the pager fires `onPageSelected`, so tapping a thumbnail also seeks the
                // player to that slide.
                viewPager.setCurrentItem(postion);
            }
        });
        initPlayer();
    }

    private void initPlayer() {
        player.initPlayer();
        player.setSeekBar(seek);
        player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Negative max and progress values are clamped to 0. Values are milliseconds shown
                // as elapsed/total H:M:S; for example, progress 3725000 becomes 3725 s, which is
                // 01:02:05.
                int tolaProgress = seekBar.getMax();
                if (tolaProgress < 0) {
                    tolaProgress = 0;
                }
                if (progress < 0) {
                    progress = 0;
                }
                int maxPro = tolaProgress / 1000;
                int curPro = progress / 1000;
                String format = new Formatter().format("%02d:%02d:%02d/%02d:%02d:%02d", curPro / 60 / 60, curPro / 60 % 60, curPro % 60, maxPro / 60 / 60, maxPro / 60 % 60, maxPro % 60).toString();
                tvProTimer.setText(format);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchView.callStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchView.callDelayStart();
            }
        });
        player.setOnStatusListener(new MkPlayerView.OnPlayerListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }

            @Override
            public void onPlayerTimer(int timer) {
                // Runs only while media is loaded and the screen is not closing. Each tick adds 1
                // to the study time, stores the current position, saves the record and then checks
                // the network rule.
                if (!isFinishing() && player.isLoad()) {
                    //每秒调用
                    //保存学习时间
                    courseStudyUtil.addStudyTime(1);
                    //保存学习进度
                    courseStudyUtil.setStudyPlayLocation(player.getPlayerProgress());
                    //保存学习记录
                    courseStudyUtil.saveData();

                    //检测网络
                    onRefreshNetStatus();
                }

            }

            @Override
            public void onTimer() {
                if (!isFinishing()) {
                    // Keeps the pager and the catalogue highlight in step with the playback
                    // position.
                    refreshCurrentPageIndex();
                }
            }

            @Override
            public void onCompletion() {
                //播放结束
                courseStudyUtil.studyFinish();
                //保存学习进度 为0
                courseStudyUtil.setStudyPlayLocation(0);
                //保存学习记录
                courseStudyUtil.saveData();
            }

            @Override
            public void onUpdatePlayerStatus(boolean isPlayer) {
                // Progress is also saved on each play or pause change, and the button icon follows
                // the new state.
                if (player.isLoad()) {
                    //保存学习进度 停止、暂停情况下
                    courseStudyUtil.setStudyPlayLocation(player.getPlayerProgress());
                    //保存学习记录
                    courseStudyUtil.saveData();
                }
                if (isPlayer) {
                    imgVideoPlay.setImageResource(R.drawable.button_stop);
                } else {
                    imgVideoPlay.setImageResource(R.drawable.button_play);
                }
            }

            @Override
            public void onLoadingStart() {
                showWaitingDialog();
            }

            @Override
            public void onLoadingEnd() {
                dismWaitingDialog();
            }

            @Override
            public void onPrepared() {

                // Before the first start it restores the saved position and records the total
                // duration. `start` is called even when nothing is loaded.
                if (player.isLoad()) {
                    //播放前进行初始化
                    //恢复学习进度
                    player.setPlayerProgress(courseStudyUtil.getStudyPlayLocation());
                    //保存整体学习时长
                    courseStudyUtil.setStudyPlayDuration(player.getMaxPlayerProgress());
                    //保存学习记录
                    courseStudyUtil.saveData();
                }
                player.start();

            }
        });
    }

    @Override
    public void onSingleClick(boolean show) {
        // Visibility is checked before it is set, so repeated taps with the same state change
        // nothing.
        if (!isFinishing()) {
            if (show) {
                if (includeShade.getVisibility() != View.VISIBLE) {
                    includeShade.setVisibility(View.VISIBLE);
                }
            } else {
                if (includeShade.getVisibility() != View.GONE) {
                    includeShade.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClick({R.id.video_btn_back, R.id.img_pdf_list, R.id.img_pdf_ppt, R.id.img_pdf_menu, R.id.img_video_back, R.id.img_video_play, R.id.img_video_forward})
    public void onViewClicked(View view) {
        // Every click calls `touchView.callDelayStart` before dispatching.
        touchView.callDelayStart();
        switch (view.getId()) {
            case R.id.img_video_back:
                // Back stops at page 0 and forward stops at the last adapter page. Both go through
                // `onPageSelected`, so playback seeks to the new slide.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.img_video_play:
                if (player.isPlayer()) {
                    player.pause();
                } else {
                    player.start();
                }
                break;
            case R.id.img_video_forward:
                if (viewPager.getCurrentItem() < pdfVpAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.img_pdf_list:
                showPopupwindowPdfCatalogue();
                break;
            case R.id.img_pdf_ppt:
                showPopupwindowPdfPpt();
                break;
            case R.id.img_pdf_menu:
                showPopupwindowPdfMenu();
                break;
            case R.id.video_btn_back:
                finish();
                break;
        }

    }

    /**
     * 解析PDF，无页面时返回null
     *
     * @param filePath
     */
    MuPDFCore parsePdfCor(String filePath) {
        // Gives null both when opening throws and when the document has fewer than one page, and
        // callers pass that null on to their adapters.
        MuPDFCore muPDFCore = null;
        try {
            muPDFCore = new MuPDFCore(this, filePath);
            if (muPDFCore.countPages() < 1) {
                muPDFCore = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return muPDFCore;
    }

    void initAllPopupwindow() {
        //目录
        cataloguePopupWindow = createPopupwindow(R.layout.layout_popupwindow_pdf_catalogue, (int) (DensityUtil.getScreenWidth() * 0.25), DensityUtil.getScreenHeight(), R.style.leftAnimation);
        popupCatalogueExpandListView = cataloguePopupWindow.getContentView().findViewById(R.id.exp_menu_list);
        catalogueListAdapter = new PdfCatalogueListAdapter(courseSectionBeans);
        popupCatalogueExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // In play mode a group click seeks to the group's start time; otherwise it shows
                // that entry's PDF. Returning false keeps the list's own expand and collapse
                // behaviour.
                catalogueListAdapter.setClickIndex(groupPosition, -1);
                final CourseNavBean bean = (CourseNavBean) catalogueListAdapter.getGroup(groupPosition);
                //设置目录数据
                //根据当前不同 选项 调整
                if (!currentIsStudyItem()) {
                    setCatalogueItem(bean);
                } else {
                    player.setPlayerProgress(stringToProgress(bean.pos));
                }
                return false;

            }
        });

        popupCatalogueExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Collapsing and re-expanding the group redraws it with the new highlighted child.
                catalogueListAdapter.setClickIndex(groupPosition, childPosition);
                parent.collapseGroup(groupPosition);
                parent.expandGroup(groupPosition);
                final CourseNavBean bean = (CourseNavBean) catalogueListAdapter.getChild(groupPosition, childPosition);
                //设置目录数据
                if (!currentIsStudyItem()) {
                    setCatalogueItem(bean);
                } else {
                    player.setPlayerProgress(stringToProgress(bean.pos));
                }
                return false;
            }
        });

//缩略图
        pptPopupWindow = createPopupwindow(R.layout.layout_popupwindow_pdf_list, (int) (DensityUtil.getScreenWidth() * 0.3), DensityUtil.getScreenHeight(), R.style.leftAnimation);
        popupPptRecyclerView = pptPopupWindow.getContentView().findViewById(R.id.recyclerView);
        popupPptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //菜单
        menuPopupWindow = createPopupwindow(R.layout.layout_popupwindow_pdf_list, (int) (DensityUtil.getScreenWidth() * 0.23), DensityUtil.getScreenHeight(), R.style.rightAnimation);
        popupMenuRecyclerView = menuPopupWindow.getContentView().findViewById(R.id.recyclerView);
        popupMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    //刷新当前页码
    void refreshCurrentPageIndex() {
        // Returns early until parsing has produced the nav data.
        if (courseNavBeans == null) {
            return;
        }
        //只有当前是显示学习进度 即选项为学习进度时设置 才有效
        if (currentIsStudyItem()) {
            int playerProgress = player.getPlayerProgress();
            int index = 0;
            // The first slide whose start is after the current position marks the slide after the
            // current one, so i - 1 is the current slide. For example, with starts 0, 30 s and 60
            // s at 45 s, i = 2 and the index is 1. A match at i = 0 gives -1. If the position is
            // past every start, the last entry is taken and the last slide is current.
            for (int i = 0; i < timerList.size(); i++) {
                String stim = timerList.get(i);
                long slideStart = stringToProgress(stim);
                if (slideStart > playerProgress || i == timerList.size() - 1) {
                    // The last entry reached without a later start is itself the current slide.
                    if (slideStart <= playerProgress) {
                        index = i;
                    } else {
                        index = i - 1;
                    }
                    if (viewPager.getCurrentItem() != index) {
                        viewPager.setTag(true);
                        viewPager.setCurrentItem(index);
                    }
                    break;
                }
            }

            // The defaults cover a position past every section start: the last group and its last
            // child.
            int groupIndex = courseSectionBeans.childList.size() - 1;//默认最后一个一级目录
            int childIndex = courseSectionBeans.childList.get(groupIndex).childList.size() - 1;//默认最后一个子目录
            sectionLoop:
            for (int i = 0; i < courseSectionBeans.childList.size(); i++) {
                CourseNavBean courseNavBean = courseSectionBeans.childList.get(i);
                long groupStart = stringToProgress(courseNavBean.pos);
                // A group that starts after the position means the previous group is current, or
                // group 0 when the first group has not started, with that group's last child
                // highlighted.
                if (groupStart > playerProgress) {
                    groupIndex = i;
                    if (groupIndex == 0) {
                        groupIndex = 0;
                    } else {
                        groupIndex = groupIndex - 1;//上一个项对应的
                    }
                    childIndex = -1;
                    CourseNavBean cbn = courseSectionBeans.childList.get(groupIndex);
                    if (cbn.childList != null && cbn.childList.size() > 0) {
                        childIndex = cbn.childList.size() - 1;//上一个项对应的 最后一个选项
                    }
                    break;
                }
                //当前一级目录已开始，查找所在的子目录
                if (courseNavBean.childList != null && courseNavBean.childList.size() > 0) {
                    for (int j = 0; j < courseNavBean.childList.size(); j++) {
                        CourseNavBean cb = courseNavBean.childList.get(j);
                        long childStart = stringToProgress(cb.pos);
                        if (childStart > playerProgress) {
                            groupIndex = i;
                            childIndex = j - 1;
                            if (j == 0) {
                                childIndex = -1;//无选项
                            }
                            break sectionLoop;
                        }
                    }
                }
            }

            catalogueListAdapter.setClickIndex(groupIndex, childIndex);
            // Collapsing and expanding refreshes the highlighted group; any error from the list is
            // ignored.
            try {
                if (popupCatalogueExpandListView != null) {
                    popupCatalogueExpandListView.collapseGroup(groupIndex);
                    popupCatalogueExpandListView.expandGroup(groupIndex);
                }
            } catch (Throwable e) {

            }
        }
    }

    //判断当前是否是学习进度
    boolean currentIsStudyItem() {
        // Dereferences `courseNavBeans`, so it must not run before parsing has finished.
        CourseNavBean courseNavChildBean = courseNavBeans.childList.get(menuCheckIndex);
        if (courseNavChildBean.action != null && courseNavChildBean.action.equals("play")) {
            return true;
        }
        return false;
    }

    void setCatalogueItem(CourseNavBean courseNavChildBean) {
        // Each call parses a fresh document and installs a new adapter in the static list.
        String currentPdfPath = dataFilePath + courseNavChildBean.src;
        muPDFCore = parsePdfCor(currentPdfPath);
        recyclerView.setAdapter(new PdfpptAdapter(muPDFCore));
    }

    void showPopupwindowPdfCatalogue() {
        // The adapter is set again on each show, and the highlighted group is expanded before the
        // popup appears beside the player.
        popupCatalogueExpandListView.setAdapter(catalogueListAdapter);
        popupCatalogueExpandListView.expandGroup(catalogueListAdapter.clickGroup);
        cataloguePopupWindow.showAtLocation(player, Gravity.LEFT, 0, 0);
    }

    void showPopupwindowPdfPpt() {
        // Opens the thumbnail list at the page that is currently shown.
        popupPptRecyclerView.scrollToPosition(viewPager.getCurrentItem());
        pptPopupWindow.showAtLocation(player, Gravity.LEFT, 0, 0);
    }

    void showPopupwindowPdfMenu() {
        menuPopupWindow.showAtLocation(player, Gravity.RIGHT, 0, 0);
    }

    PopupWindow createPopupwindow(int layoutID, int w, int h, int animtionID) {
        View viewLayout = View.inflate(this, layoutID, null);
        // The popup is focusable and has a background drawable, so touches outside it dismiss it.
        // On dismiss, `callDelayStart` runs on the touch view again.
        final PopupWindow popup = new PopupWindow(viewLayout, w, h, false);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                touchView.callDelayStart();
            }
        });
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(animtionID);
        return popup;
    }

    int stringToProgress(String t) {
        // Converts "H:M:S" to milliseconds; for example, "01:02:05" gives 3600000 + 120000 + 5000
        // = 3725000. It throws when a part is missing or is not a number.
        String[] split = t.split(":");
        int pos = 0;
        pos += Integer.valueOf(split[0]) * 1000 * 60 * 60;
        pos += Integer.valueOf(split[1]) * 1000 * 60;
        pos += Integer.valueOf(split[2]) * 1000;
        return pos;
    }

    /**
     * 移动网络下未允许播放且本地无文件时，暂停并弹出提示
     */
    public void onRefreshNetStatus() {

        if (isNotNetDownload()) {
            if (!new File(player.getPlayPath()).exists()) {
                player.pause();
                // This runs on each player tick, so the static flag in `DialogActivity` keeps a
                // second prompt from opening while one is pending.
                if (!DialogActivity.getStatusDownload()) {
                    DialogActivity.setStatusDownload(true);
                    Intent inten = new Intent(this, DialogActivity.class);
                    inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    inten.putExtra("type", DialogActivity.TYPE_PLAY);
                    startActivity(inten);
                }
            }

        }
    }

    /**
     * 移动网络提示中允许播放后，继续被暂停的播放
     */
    @Subscribe
    public void onEvsNetChange(IEventBus.EvsNetChange evs) {
        // Only play-type network events resume playback, and only when media is loaded.
        if (evs.type == IEventBus.EvsNetChange.TYPE_PLAY && player.isLoad()) {
            player.start();
        }
    }

    boolean isNotNetDownload() {
        SharedPreUtil siu = SharedPreUtil.i();
        boolean mobilePlay = false;
        if (siu != null) {
            mobilePlay = siu.get("mobile_play", false);

        }
        // Blocks playback only on a mobile network when the user has not enabled "mobile_play". A
        // missing preference store counts as not enabled.
        return NetXutils.getNetWorkStatus() == NetXutils.NET_MOBILE && !mobilePlay;
    }

    @Override
    public void callStop() {
        // Playback pauses whenever the screen stops.
        super.callStop();
        touchView.callRemove();
        player.pause();
    }

    @Override
    public void callDestroy() {
        // The package is no longer awaited, and the player is released before the base class
        // tears down.
        if (parseSubscription != null) {
            parseSubscription.unsubscribe();
        }
        player.release();
        super.callDestroy();
    }

}
