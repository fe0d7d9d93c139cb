/*
 * Shows one course's details, lets the user join or leave it, and hosts the course player and the
 * tabbed directory pages. The course comes from the intent, and a matching row in the local
 * database marks it as joined. When the network is up the detail request runs first and its reply
 * replaces the course. In every case, and also when that request fails, the header is drawn and
 * the course manifest is requested next. The manifest reply builds the structure tree, the pager
 * and the default selection, and shares course and structure through sticky events. Join state and
 * directory clicks also travel as sticky events, and callDestroy removes the course-specific ones.
 */
package com.dalvifen.qinghai.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.DetailFragmentPageAdapter;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.bean.ScormStudy;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.download.DownloadInfoBuild;
import com.dalvifen.qinghai.ui.fragment.CoursePlayerFragment;
import com.dalvifen.qinghai.utils.CourseStudyUtil;
import com.dalvifen.qinghai.utils.DensityUtil;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.GsonUtils;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.ParseUtil;
import com.dalvifen.qinghai.utils.StringUtils;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * 课程详情页。
 * 加入课程，课程播放包装页。
 */
public class CourseDetailActivity extends BaseActivity implements CoursePlayerFragment.OnCallBackLinstener {

    /**
     * 加入课程
     */
    private static final int CODE_CHECK_COURSE = 1;
    /**
     * 退选课程
     */
    private static final int CODE_UNCHECK_COURSE = 2;
    /**
     * 课程详情数据
     */
    private static final int CODE_COURSE_DETAIL = 3;
    /**
     * 课程结构数据。
     */
    private static final int CODE_DOWNLOAD_IMSMANIFEST = 0;
    /**
     * Set in initViewData and set to null by removePlayFragment. Any later use has to check for
     * null first.
     */
    public CoursePlayerFragment mCoursePlayerFragment;
    @Bind(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @Bind(R.id.page_content)
    ViewPager pageContent;
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.rl_fragment)
    RelativeLayout rl_fragment;
    @Bind(R.id.root_title)
    View rootTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_course_title)
    TextView tvCourseTitle;
    @Bind(R.id.ratingBar_course)
    RatingBar ratingBarCourse;
    @Bind(R.id.tv_ratingNumber)
    TextView tvRatingNumber;
    @Bind(R.id.tv_studyNumber)
    TextView tvStudyNumber;
    @Bind(R.id.btn_checkCourse)
    Button btnCheckCourse;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    private CourseBean courseBean;
    /**
     * Stays null until the manifest reply is parsed. initCheckScormDefault and the click handler
     * read it, so they rely on that reply having arrived.
     */
    private ScormBean scormBean;
    private DatabaseManage dbManage = DatabaseManage.getInstance();
    /**
     * Change it only through setIsCourseCheck, so that the sticky EvsIsCourseCheck event stays in
     * step with this field.
     */
    private boolean isCourseCheck;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    public void initViewData() {
        // Registering here makes the sticky subscriber onEvsClickItemChange get the last posted
        // directory click right away, as well as any later ones.
        Evs.reg(this);
        tvTitle.setText("课程信息");

        FragmentTransaction fragmentTransaction = super.getSupportFragmentManager().beginTransaction();
        //初始化播放Fragment。
        this.mCoursePlayerFragment = new CoursePlayerFragment(this, CoursePlayerFragment.TYPE_DETAIL);

        // The player fragment goes into rl_fragment at once. It is taken out later if the manifest
        // reply shows a courseware type other than 1.
        fragmentTransaction.replace(R.id.rl_fragment, mCoursePlayerFragment);

        // The intent must carry a "course" extra. Its course id and class_id are the key used to
        // find a local copy, and a stored copy means the user has already joined.
        courseBean = (CourseBean) getIntent().getSerializableExtra("course");
        CourseBean oldCourseBean = dbManage.getCourse(courseBean.getCourseId(), courseBean.class_id);
        fragmentTransaction.commit();

        // Join state is set before initData so that refreshCourseHead labels the button correctly
        // on both the offline and the online path.
        setIsCourseCheck(oldCourseBean != null);

        initData();
    }

    /**
     * 初始化课程数据
     */
    void initData() {
        // Online, the server's copy of the course replaces the intent's before the header is
        // drawn. Offline, the intent's copy is shown as it is.
        if (NetXutils.isNetworkAvailable()) {
            requestCourseDetail();
        } else {
            initCourseDetailData();
        }
    }

    /**
     * 刷新头部信息并请求目录数据。
     */
    void initCourseDetailData() {
        refreshCourseHead();
        requestImsmanifest();
    }

    /**
     * 请求课程详情
     */
    void requestCourseDetail() {
        // The reply comes back to onNetSuccess or onNetError, told apart by CODE_COURSE_DETAIL.
        NetXutils.instance().post(CODE_COURSE_DETAIL, RequestParamsFactory.getCourseDetail(courseBean.getCourseId(), courseBean.class_id), this);
    }

    /**
     * 请求目录数据
     */
    void requestImsmanifest() {
        // requestSave writes the reply to a file. The manifest case rebuilds the same request from
        // course_no to find that file's path.
        NetXutils.instance().requestSave(CODE_DOWNLOAD_IMSMANIFEST, RequestParamsFactory.downloadImsmanifest(courseBean.course_no), this);
    }

    /**
     * 刷新课程头部信息。
     */
    void refreshCourseHead() {
        tvCourseTitle.setText(courseBean.course_name);
        // For example, an elective_count of 12 shows as "12人在学".
        tvStudyNumber.setText(courseBean.elective_count + "人在学");
        tvRatingNumber.setText("(" + courseBean.comment_count + ")");
        // The cast drops the fraction, so a score of 4.7 shows 4 stars.
        ratingBarCourse.setRating((int) courseBean.comment_score);

        if (isCourseCheck) {
            btnCheckCourse.setText("退选该课程");
        } else {
            btnCheckCourse.setText("参加该课程");
        }
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        // Any exception thrown while handling a reply is printed and caught. Only a failed detail
        // reply gets the fallback in the catch block.
        super.onNetSuccess(result);
        try {
            switch (result.requestCode) {
                case CODE_CHECK_COURSE:
                case CODE_UNCHECK_COURSE:

                    // Join and leave replies share one shape: a message and the new
                    // elective_count. A join reply also carries user_course_id.
                    GsonUtils.Node g = GsonUtils.build(result.resultString);
                    String message = g.get("message").getString();
                    courseBean.elective_count = g.get("elective_count").getInt();
                    if (result.requestCode == CODE_CHECK_COURSE) {
                        courseBean.user_course_id = g.get("user_course_id").getInt();
                        // Once saved, the course is found by dbManage.getCourse, so the next visit
                        // starts as joined.
                        dbManage.saveCourse(courseBean);
                        setIsCourseCheck(true);
                    } else {
                        //请求后，数据清空。
                        MyApplication.getDownloadServiceBinder().deleteCourseDownloadTask(courseBean.course_no);
                        dbManage.deleteCourse(courseBean.getCourseId(), courseBean.user_course_id);
                        // The download tasks, the course row and its study records are removed
                        // using the current user_course_id. That is why courseBean still has to
                        // hold the old value at this point.
                        dbManage.deleteCourseScormStudy(courseBean.getCourseId(), courseBean.user_course_id);
                        setIsCourseCheck(false);
                    }
                    ToastUtils.show(message);

                    // The default selection is picked again because join state changed. After
                    // leaving, the last-study lookup is skipped and the first item is selected.
                    initCheckScormDefault();

                    refreshCourseHead();
                    break;
                case CODE_COURSE_DETAIL:
                    // Only the first element of the "course" array is used. An empty array throws
                    // and the catch below shows the old bean.
                    CourseBean tBean = GsonUtils.build(result.resultString).get("course").getIndex(0).getClassObj(CourseBean.class);

                    //有 assign_id 且原课程类型为 1 时，类型改为 0 并置为未选。
                    if (tBean.assign_id > 0 && courseBean.course_type == 1) {
                        // The check reads the old bean's type. For example, assign_id 5 with old
                        // type 1 turns the new bean into type 0 and not joined, so checkCourse
                        // will then send assign_id.
                        tBean.course_type = 0;
                        setIsCourseCheck(false);
                    }

                    // From here on, courseBean is the server copy, and values held only in the
                    // intent's copy are dropped.
                    courseBean = tBean;

                    // Only a joined course stores the server's study records, and only when
                    // scorm_data parses as JSON. It also saves the refreshed bean, so the local
                    // copy follows the server.
                    if (this.isCourseCheck) {
                        LogUtils.e(courseBean.scorm_data);
                        if (StringUtils.isJson(courseBean.scorm_data)) {
                            ArrayList<ScormStudy> scromSyncList = GsonUtils.gson().fromJson(courseBean.scorm_data, new TypeToken<ArrayList<ScormStudy>>() {
                            }.getType());
                            dbManage.saveCourseScormStudy(courseBean.getCourseId(), courseBean.user_course_id, scromSyncList);
                        }
                        dbManage.saveCourse(courseBean);
                    }
                    // Both branches end by drawing the header and requesting the manifest.
                    initCourseDetailData();
                    break;
                case CODE_DOWNLOAD_IMSMANIFEST:
                    // The bottom bar is made visible only once the manifest reply has arrived.
                    layoutBottom.setVisibility(View.VISIBLE);

                    ParseUtil mParseUtil = new ParseUtil();
                    // The parser reads the saved manifest file from the path derived again from
                    // course_no.
                    scormBean = mParseUtil.parseCourseManifestList(RequestParamsFactory.downloadImsmanifest(courseBean.course_no).getSaveFilePath());

                    // The exam button appears only when is_test is non-zero and status is 1.
                    if (courseBean.is_test != 0 && courseBean.status == 1) {
                        rlRight.setVisibility(View.VISIBLE);
                        imgRight.setImageResource(R.drawable.button_exam);
                    }


                    // Only type 1 keeps the embedded player. Types 2, 3 and 5 open separate
                    // screens from onEvsClickItemChange instead.
                    if (courseBean.courseware_type_mobile == 1) {
                        rl_fragment.setVisibility(View.VISIBLE);
                    } else {
                        removePlayFragment();
                    }

                    // Posting it sticky lets pager fragments created after this point still
                    // receive the course and its structure.
                    Evs.bus.postSticky(new IEventBus.EvsCourseData(courseBean, scormBean));
                    /**
                     * 初始化默认选中的视频|文档。
                     */
                    initCheckScormDefault();

                    DetailFragmentPageAdapter pageAdapter = new DetailFragmentPageAdapter(getSupportFragmentManager(), courseBean, scormBean);

                    // Setting the offscreen limit to the page count keeps every tab page alive
                    // while the user switches tabs.
                    pageContent.setOffscreenPageLimit(pageAdapter.getCount());
                    pageContent.setAdapter(pageAdapter);
                    tabLayout.setupWithViewPager(pageContent);
                    // Opens on the second tab.
                    pageContent.setCurrentItem(1);
                    break;
                    default:
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (result.requestCode == CODE_COURSE_DETAIL) {
                // If parsing the detail reply fails, the page falls back to the course it already
                // has, the same as offline.
                initCourseDetailData();
            }
        }
    }

    public void removePlayFragment() {
        // The null check turns repeated calls into no-ops. Both the manifest reply and callDestroy
        // call this.
        if (this.mCoursePlayerFragment != null) {
            FragmentTransaction fragmentTransaction = super.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.detach(mCoursePlayerFragment);
            fragmentTransaction.remove(mCoursePlayerFragment);
            fragmentTransaction.commit();
            mCoursePlayerFragment = null;
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        // Errors with errorCode 1 are skipped with no toast.
        if (resultError.errorCode != 1) {
            switch (resultError.requestCode) {
                case CODE_CHECK_COURSE:
                case CODE_UNCHECK_COURSE:
                case CODE_COURSE_DETAIL:
                    ToastUtils.show(resultError.resultMessage);
                    break;
                case CODE_DOWNLOAD_IMSMANIFEST:
                    ToastUtils.show(resultError.resultMessage);
                    break;
            }
        }
        // A failed detail request shows the course passed in, as offline does.
        if (resultError.requestCode == CODE_COURSE_DETAIL) {
            initCourseDetailData();
        }
    }


    @Override
    public void setScreenOrientation() {
        // Toggles the screen. If neither the requested nor the current orientation is landscape,
        // it hides the title and bottom bar and goes landscape; otherwise it shows them again and
        // goes portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !DensityUtil.isLandscape()) {
            layoutBottom.setVisibility(View.GONE);
            rootTitle.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            layoutBottom.setVisibility(View.VISIBLE);
            rootTitle.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onBackPressed() {
        // In landscape, Back first returns the screen to portrait and only leaves the screen when
        // pressed again in portrait.
        if (DensityUtil.isLandscape()) {
            setScreenOrientation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void callDestroy() {
        // Removing these sticky events stops the next detail screen from receiving this course's
        // data or its last directory click.
        removePlayFragment();
        Evs.bus.removeStickyEvent(IEventBus.EvsCourseData.class);
        Evs.bus.removeStickyEvent(IEventBus.EvsCourseDirItemClick.class);
        super.callDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs on every configuration change, such as rotation, but only while the player fragment
        // still exists.
        if (this.mCoursePlayerFragment != null) {
            this.mCoursePlayerFragment.onSingleClick(true);
        }
    }


    /**
     * 监听课件列表点击事件，初始化课件播放器｜PDF查看器。
     *
     * @param info {@link IEventBus.EvsCourseDirItemClick}
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 2, sticky = true)
    public void onEvsClickItemChange(IEventBus.EvsCourseDirItemClick info) {
        try {
            // Before the user joins, clicks meant to play are consumed: delivery to lower-priority
            // subscribers is cancelled and the sticky copy is removed so it is not delivered
            // again. Clicks with isPlayer false pass through.
            if (!isCourseCheck) {
                LogUtils.e("clickItem", info.group, info.child, info);
                if (info.isPlayer) {
                    ToastUtils.show("请先参加课程！");
                    Evs.bus.cancelEventDelivery(info);
                    Evs.bus.removeStickyEvent(info);
                }
            } else if (info.isPlayer) {

                ScormBean scromData;

                // A child of -1 means the group item itself was clicked; otherwise it is the item
                // nested under that group.
                if (info.child == -1) {
                    scromData = scormBean.childList.get(info.group);
                } else {
                    scromData = scormBean.childList.get(info.group).childList.get(info.child);
                }

                // Courseware opens when the device is online or when every non-zip file for the
                // item is already on disk.
                if (NetXutils.isNetworkAvailable() || isCourseFileCache(scromData)) {
                    // Only types 2, 3 and 5 open a screen here. Type 1 is left to the embedded
                    // player, and any other type does nothing.
                    switch (courseBean.courseware_type_mobile) {
                        case 2:
                            Intent intent = new Intent(this, CoursePdfActivity.class);
                            intent.putExtra("scorm", scromData);
                            intent.putExtra("course", courseBean);
                            startActivity(intent);
                            break;
                        case 3:
                            // The flag is cleared on the shared event object, so subscribers that
                            // run after this one see a non-player click.
                            info.isPlayer = false;
                            intent = new Intent(this, CoursePlayerPdfActivity.class);
                            intent.putExtra("scorm", scromData);
                            intent.putExtra("course", courseBean);
                            startActivity(intent);
                            break;
                        case 5:
                            intent = new Intent(this, CourseWebActivity.class);
                            intent.putExtra("scorm", scromData);
                            intent.putExtra("course", courseBean);
                            startActivity(intent);
                            break;
                    }
                } else {
                    ToastUtils.show("网络连接不可用！");
                    Evs.bus.cancelEventDelivery(info);
                    Evs.bus.removeStickyEvent(info);
                }
            }
        } catch (Throwable ex) {
            // Any failure, such as an index outside the structure or a null scormBean, cancels the
            // click and drops its sticky copy.
            ex.printStackTrace();
            Evs.bus.cancelEventDelivery(info);
            Evs.bus.removeStickyEvent(info);
        }
    }

    /**
     * Returns false at the first listed file that is missing and does not end in ".zip". Zip paths
     * never fail the check, and an empty list returns true.
     */
    boolean isCourseFileCache(ScormBean scormBean) {
        DownloadInfoBuild downloadInfoBuild = new DownloadInfoBuild(this.courseBean, scormBean);
        List<DownloadInfo> downloadInfos = downloadInfoBuild.getDownloadInfos();
        for (DownloadInfo info : downloadInfos) {
            if (!new File(info.file_path).exists() && !info.file_path.endsWith(".zip")) {
                return false;
            }
        }
        return true;
    }

    private void initCheckScormDefault() {
        int group;
        int child;

        // Default selection: the first child of group 0 when that group has children, otherwise
        // group 0 itself. Assumes the structure has at least one group.
        if (this.scormBean.childList.get(0).childList.size() > 0) {
            group = 0;
            child = 0;
        } else {
            group = 0;
            child = -1;
        }

        // For a joined course, the last studied sco_id overrides the default when it matches a
        // group's or a child's identifierref. For example, a match on child 2 of group 1 selects
        // group 1, child 2.
        if (isCourseCheck) {
            ScormStudy toScorm = dbManage.getLastStudyScorm(courseBean.getCourseId(), courseBean.user_course_id);

            if (toScorm != null) {
                outer:
                for (int ii = 0; ii < this.scormBean.childList.size(); ii++) {
                    ScormBean g = this.scormBean.childList.get(ii);

                    if (toScorm.sco_id.equals(g.identifierref)) {
                        group = ii;
                        child = -1;
                        // This break is in the outer loop, so a group match also ends the search.
                        break;
                    }

                    for (int j = 0; j < g.childList.size(); j++) {
                        ScormBean ct = g.childList.get(j);
                        if (toScorm.sco_id.equals(ct.identifierref)) {
                            group = ii;
                            child = j;
                            break outer;
                        }
                    }
                }
            }

        }

        // Posted with isPlayer false, so the item is only marked as selected: the player is not
        // started and the not-joined check lets it through.
        Evs.bus.postSticky(new IEventBus.EvsCourseDirItemClick(group, child, false));
    }

    @OnClick({R.id.btn_checkCourse, R.id.img_left, R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_checkCourse:
                checkCourse();
                break;
            case R.id.img_left:
                finish();
                break;
            case R.id.img_right:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "课程考试");
                // The exam page is addressed by the course's user_course_id.
                intent.putExtra("url", "http://www.portal.example/tm/device/course_exam!start.do?user_course_id="+courseBean.user_course_id);
                startActivity(intent);
                break;
        }
    }

    public void checkCourse() {


        // Leaving needs confirmation in a dialog that cannot be cancelled, and its request is sent
        // only from the positive button.
        if (isCourseCheck) {
            CustomDialog customDialog = new CustomDialog.Builder(this)
                    .setTitle("提示").setMessage("您确定要退选该课程吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NetXutils.instance().post(CODE_UNCHECK_COURSE,
                                    RequestParamsFactory.getUnCheckCourse(courseBean.user_course_id), CourseDetailActivity.this);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            customDialog.setCancelable(false);
            customDialog.show();
        } else {
            RequestParams requestParams = RequestParamsFactory.getCheckCourse(courseBean.getCourseId());
            //判断是否是公开课。
            if (courseBean.course_type == 0) {
                requestParams.addParameter("assign_id", courseBean.assign_id);
            }
            NetXutils.instance().post(CODE_CHECK_COURSE, requestParams, this);
        }
    }

    public void setIsCourseCheck(boolean isCourseCheck) {
        this.isCourseCheck = isCourseCheck;
        // The old sticky value is removed first, so subscribers that register later receive only
        // the current join state.
        Evs.bus.removeStickyEvent(IEventBus.EvsIsCourseCheck.class);
        Evs.bus.postSticky(new IEventBus.EvsIsCourseCheck(isCourseCheck));
    }


    @Override
    public void callStop() {
        super.callStop();
        // Study sync data is sent every time the screen stops, not only when it closes.
        CourseStudyUtil.sendSyncJson();
    }
}
