/*
 * Binds one row of the course directory, either a group or a child in the SCORM tree, and keeps it
 * in step with app-wide events. Each holder registers itself on the event bus for sticky
 * item-click and course-check events. It registers its download refresher only while bound to a
 * playable row. A row click posts a sticky click event; every registered holder receives it,
 * stores the position in the shared adapter and recolors its own row. Title color follows a fixed
 * order: the clicked row first, then folder rows, then the study status read from the database.
 */
package com.dalvifen.qinghai.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.bean.ScormStudy;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.download.DownloadInfoBuild;
import com.dalvifen.qinghai.download.DownloadViewRefresh;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.StringUtils;
import com.dalvifen.qinghai.view.RoundProgressBar;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDirectoryAdapterHolder implements Cloneable {
    /**
     * Only childPosition starts at -1, the value that marks a group row; groupPosition starts at
     * 0.
     */
    private int groupPosition, childPosition = -1;
    private ScormBean dataBean;
    public View mView;
    /** The last course-check state received; the layout shows the download controls until one arrives. */
    private boolean courseCheck = true;

    @Bind(R.id.rl_left_split)
    RelativeLayout rl_left_split;
    @Bind(R.id.rl_download_status)
    RelativeLayout rl_download_status;
    @Bind(R.id.tv_num)
    TextView tv_num;
    @Bind(R.id.tv_directory_number)
    TextView tv_directory_number;
    @Bind(R.id.tv_directory_name)
    TextView tv_directory_name;
    @Bind(R.id.tv_download_size)
    TextView tv_download_size;
    @Bind(R.id.tv_download_status)
    TextView tv_download_status;
    @Bind(R.id.img_download_status)
    ImageView img_download_status;
    @Bind(R.id.img_download_backgroup)
    ImageView img_download_backgroup;
    @Bind(R.id.download_progress)
    RoundProgressBar download_progress;

    private CourseDirectoryAdapter adapter;
    DownloadViewRefresh downloadViewRefresh;
    private final DownloadInfoBuild downloadInfoBuild;

    public CourseDirectoryAdapterHolder(View v, CourseDirectoryAdapter adapter) {
        this.adapter = adapter;
        mView = v;
        ButterKnife.bind(this, mView);
        // dataBean is still null here; initDownloadBuild sets the bean before the status is first
        // refreshed.
        downloadInfoBuild = new DownloadInfoBuild(adapter.courseBean, dataBean);
        downloadViewRefresh = new DownloadViewRefresh(this.downloadInfoBuild);
        downloadViewRefresh.setUI(tv_download_size, tv_download_status, img_download_status,
                img_download_backgroup, download_progress);
        createClickObservable();
        // Registering replays the latest sticky events at once, before any update call. With
        // dataBean still null, refreshClickColor colors the row light blue if the click position
        // is group 0 with child -1, and black otherwise.
        Evs.reg(this);
    }


    void updateGroup(int group) {
        groupPosition = group;
        childPosition = -1;
        dataBean = (ScormBean) adapter.getGroup(groupPosition);
        rl_left_split.setVisibility(View.GONE);

        /* 有子章节，需要重置进度 */
        if (adapter.getChildrenCount(groupPosition) > 0) {
            // A folder row has no download and no click of its own, so the download refresher is
            // unregistered, its controls are hidden and a leaf row's click listener is dropped.
            Evs.unreg(downloadViewRefresh);
            tv_download_size.setVisibility(View.GONE);
            rl_download_status.setVisibility(View.INVISIBLE);
            mView.setOnClickListener(null);
            mView.setClickable(false);
            setScormTitleColor(Color.BLACK);
        } else {
            initDownloadBuild();
        }
        refreshClickColor();
        tv_directory_name.setText(dataBean.title);
        // Group numbers count from 1, so group index 0 is formatted from 1.
        tv_directory_number.setText(StringUtils.formatNumber(group + 1));
    }

    void updateChild(int group, int child) {
        groupPosition = group;
        childPosition = child;
        dataBean = (ScormBean) adapter.getChild(groupPosition, childPosition);
        initDownloadBuild();
        refreshClickColor();
        tv_directory_name.setText(dataBean.title);
        // The number is the first path segment of href minus its first three characters; for
        // example, "abc12/index.html" gives "12". A segment shorter than three characters throws.
        tv_directory_number.setText(dataBean.href.split("/")[0].substring(3));
        mView.setBackgroundResource(R.color.white);
    }

    void refreshClickColor() {
        /* 刷新播放中章节的颜色 */
        if (adapter.clickGroup == groupPosition && adapter.clickChild == childPosition) {
            setScormTitleColor(MyApplication.getColorResid(R.color.light_blue));
        }
        // 文件夹颜色
        else if (childPosition == -1 && (dataBean == null || adapter.getChildrenCount(groupPosition) > 0)) {
            setScormTitleColor(Color.BLACK);
        } else {
            // Leaf rows that are not playing query their study record on every bind. Status 1
            // shows grey; any other status, or no record, shows the lighter text color.
            ScormStudy study = DatabaseManage.getInstance().
                    getScormStudy(getScoId(), adapter.courseBean.getCourseId(), adapter.courseBean.user_course_id);
            if (study != null && study.scorm_status == 1)
                setScormTitleColor(MyApplication.getColorResid(R.color.grey));
            else
                setScormTitleColor(MyApplication.getColorResid(R.color.gray_text));
        }
    }

    void setScormTitleColor(int color) {
        tv_directory_name.setTextColor(color);
        tv_directory_number.setTextColor(color);
    }

    void initDownloadBuild() {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("click ", groupPosition, childPosition);
                // The click event is sticky, so holders registered later still receive the current
                // play position.
                IEventBus.EvsCourseDirItemClick data = new IEventBus.EvsCourseDirItemClick(groupPosition, childPosition, true);
                Evs.bus.postSticky(data);
            }
        });
        // A holder last bound to a folder row gets its refresher and download controls back.
        Evs.reg(downloadViewRefresh);
        // Uses the last course-check flag rather than always showing the controls, so a false
        // check keeps them hidden.
        rl_download_status.setVisibility(courseCheck ? View.VISIBLE : View.GONE);
        // The bean must be set before initDownloadStatus so the status refers to this row's entry.
        downloadInfoBuild.setScormBean(dataBean);
        downloadViewRefresh.initDownloadStatus();
    }

    public String getScoId() {
        return dataBean.identifierref;
    }

    void createClickObservable() {
        // Subscribed once per holder; the click acts through the refresher, so it follows
        // whichever bean the holder is bound to at the time.
        RxView.clicks(rl_download_status)
                .throttleFirst(100, TimeUnit.MILLISECONDS)   // 防止快速点击时调用多次
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        downloadViewRefresh.clickDownload();
                    }
                });
    }


    /**
     * Every registered holder writes the same position into the shared adapter, then recolors only
     * its own row.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onEvsClickItemChange(IEventBus.EvsCourseDirItemClick info) {
        adapter.setClickPosition(info.group, info.child);
        refreshClickColor();
    }

    /**
     * The flag is kept so that rows bound after this event apply it in initDownloadBuild.
     */
    @Subscribe(sticky = true)
    public void onEvsIsCourseCheck(IEventBus.EvsIsCourseCheck evs) {
        courseCheck = evs.object;
        if (evs.object) {
            rl_download_status.setVisibility(View.VISIBLE);
        } else {
            rl_download_status.setVisibility(View.GONE);
        }
        refreshClickColor();
    }
}
