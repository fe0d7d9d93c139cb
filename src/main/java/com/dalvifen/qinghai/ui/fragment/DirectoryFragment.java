/*
 * Shows a course's chapters in an ExpandableListView, with a header that can download or pause
 * every item at once and that reports the course's downloaded size and free space. The course data
 * and the header switch arrive as sticky event-bus events and are stored in fields; initViewData
 * needs courseDetailBean already set, since it builds the adapter from it. showDownloadChange runs
 * at start-up and on every download-change event. It reads the course's current tasks to set the
 * header button's tag and label, and the button's click handler later reads that tag to choose
 * between starting and pausing.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;

import com.jakewharton.rxbinding2.view.RxView;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.adapter.CourseDirectoryAdapter;
import com.dalvifen.qinghai.adapter.CourseDirectoryAdapterHolder;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.download.DownloadInfoBuild;
import com.dalvifen.qinghai.download.DownloadTask;
import com.dalvifen.qinghai.download.DownloadViewRefresh;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.ManageFile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public class DirectoryFragment extends BaseFragment {

    @Bind(R.id.ex_list)
    ExpandableListView exList;
    private CourseDirectoryAdapter exBaseAdapter;
    /**
     * Set only by the sticky onEvsCourseDetailData handler; its courseBean and scormBean feed the
     * adapter and every download lookup.
     */
    private IEventBus.EvsCourseData courseDetailBean;
    private View downloadHeadView;//可下载的view
    /**
     * Last header-switch event received, replayed in initViewData once the header view exists.
     */
    private IEventBus.EvsIsCourseCheck isCourseCheck;
    TextView tvShowDownloadSize;//显示下载大小;
    TextView tvDownloadAll;

    @Override
    public int getLayoutId() {return R.layout.two_fragment_layout;}


    @Override
    public void initViewData() {
        Evs.reg(this);
        exBaseAdapter = new CourseDirectoryAdapter(courseDetailBean.courseBean, courseDetailBean.scormBean);
        exList.setAdapter(exBaseAdapter);

        downloadHeadView = mInflater.inflate(R.layout.two_list_head, null);
        LogUtils.e(downloadHeadView);
        tvShowDownloadSize = downloadHeadView.findViewById(R.id.tv_show_download_size);
        tvDownloadAll = downloadHeadView.findViewById(R.id.tv_download_all);
        //避免快顺点击事件
        RxView.clicks(tvDownloadAll).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The tag holds 1 for download all and 2 for pause all, as set by
                // showDownloadChange; with no tag yet the type stays 0, which downloadOrPauseAll
                // treats like 2 and pauses.
                int type = 0;
                if (tvDownloadAll.getTag() == null) {
                    type = 0;
                } else {
                    type = (int) tvDownloadAll.getTag();
                }
                int groupCount = exBaseAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    ScormBean scormBean = (ScormBean) exBaseAdapter.getGroup(i);
                    // A group with no children is itself a downloadable item; otherwise each child
                    // is. For example, group A with no children and group B with children b1 and
                    // b2, under tag 1, start A, b1 and b2.
                    if (null == scormBean.childList || scormBean.childList.size() < 1) {
                        downloadOrPauseAll(scormBean, type);
                    } else {
                        for (ScormBean c : scormBean.childList) {
                            downloadOrPauseAll(c, type);
                        }
                    }
                }
            }

        });

        // Applies the header switch stored earlier now that downloadHeadView exists; before this
        // point the handler could only store the value.
        onEvsIsCourseCheck(isCourseCheck);

        exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click keeps groups from collapsing, so the list stays fully
                // expanded as set up below.
                return true;
            }
        });
        //自动展开列表
        for (int i = 0; i < exBaseAdapter.getGroupCount(); i++) {
            exList.expandGroup(i);
        }

        //初始化加载数据
        showDownloadChange(null);
    }


    @Override
    public void callDestroy() {
        // Unregisters the adapter holder and refresher classes through Evs before the base
        // teardown unregisters this fragment and unbinds its views.
        Evs.unAllClassEvent(CourseDirectoryAdapterHolder.class,DownloadViewRefresh.class);
        super.callDestroy();
    }

    //下载或暂停功能
    void downloadOrPauseAll(ScormBean scormBean, int type) {
        DownloadViewRefresh downloadViewRefresh = new DownloadViewRefresh(new DownloadInfoBuild(courseDetailBean.courseBean, scormBean));
        // The short-lived refresher is taken off the event bus at once, so it only issues the
        // request below.
        Evs.unreg(downloadViewRefresh);
        // Type 1 starts the item's download; any other type, including 0, pauses it.
        if (type == 1) {
            downloadViewRefresh.requestStartDownload();
        } else {
            downloadViewRefresh.requestPauseDownload();
        }
    }

    /*
    * 一些显示下载的东西
    * */
    @Subscribe
    public synchronized void showDownloadChange(IEventBus.EvsCourseDownloadChange refresh) {

        // Task lookup runs in order on the thread where the download tasks report their status, after
        // the status already reported; the label and tag are then set on the main thread.
        Observable.just(courseDetailBean.courseBean)
                .map(new Function<CourseBean, List<DownloadTask>>() {
                    @Override
                    public List<DownloadTask> apply(CourseBean courseBean) throws Exception {
                        return MyApplication.getDownloadServiceBinder().findCourseTask(courseDetailBean.courseBean.course_no);
                    }
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownloadTask>>() {
                    @Override
                    public void accept(List<DownloadTask> downloadTasks) throws Exception {
                        //下载提示
                        if (downloadTasks.size() > 0) {
                            // Any task found for the course turns the button into pause all (tag
                            // 2); none turns it into download all (tag 1).
                            tvDownloadAll.setTag(2);
                            tvDownloadAll.setText("全部暂停");
                        } else {
                            tvDownloadAll.setTag(1);
                            tvDownloadAll.setText("全部下载");
                        }
                        //全部下载消失
                        if (exBaseAdapter.mNumber != 0 && exBaseAdapter.mNumber == DatabaseManage.getInstance()
                                .getGroupIdToDownloadFinishCount(courseDetailBean.courseBean.course_no)) {
                            // The button hides once the adapter's mNumber is non-zero and equals
                            // the course's finished-download count from the database. With mNumber
                            // 5 and 5 finished it hides, with 3 finished it shows, and with
                            // mNumber 0 it always shows.
                            tvDownloadAll.setVisibility(View.GONE);
                        } else {
                            tvDownloadAll.setVisibility(View.VISIBLE);
                        }
                    }
                });

        //显示文件大小
        Observable.just(tvShowDownloadSize != null)
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        // Drops the value when the size label is missing, so no file sizes are
                        // computed at all.
                        return aBoolean;
                    }
                })
                .map(new Function<Boolean, long[]>() {
                    @Override
                    public long[] apply(Boolean aBoolean) throws Exception {
                        // Index 0 is the size of this course's download folder and index 1 the
                        // free external storage; both are measured on the io scheduler and
                        // formatted on the main thread.
                        return new long[]{
                                ManageFile.getFileSize(MyApplication.getDownloadCourseFileDir(courseDetailBean.courseBean.course_no)),
                                ManageFile.getAvailableExternalMemorySize()
                        };
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<long[]>() {
                    @Override
                    public void accept(long[] longs) throws Exception {
                        tvShowDownloadSize.setText("本课程已下载" + ManageFile.fileFormatSize(longs[0])+",可用空间"+ManageFile.fileFormatSize(longs[1]));
                    }
                });
    }
    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(IEventBus.EvsCourseData data) {
        // Only stores the data; the adapter is built from it later in initViewData.
        this.courseDetailBean = data;
    }
    @Subscribe(sticky = true)
    public void onEvsIsCourseCheck(IEventBus.EvsIsCourseCheck isCourseCheck) {
        this.isCourseCheck= isCourseCheck;
        // Before initViewData inflates the header there is nothing to add or remove, so the value
        // is only kept for the later replay.
        if (downloadHeadView != null){
            LogUtils.e(isCourseCheck.object,downloadHeadView);
            // True shows the download header above the list, false removes it.
            if (isCourseCheck.object)
                exList.addHeaderView(downloadHeadView);
            else
                exList.removeHeaderView(downloadHeadView);
        }
    }
}
