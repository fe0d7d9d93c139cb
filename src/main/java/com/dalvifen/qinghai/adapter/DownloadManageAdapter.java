/*
 * Shows downloaded courses as an expandable list: each CourseBean is a group and the entries of
 * its scormBeanList are the children. Each child row's ViewHolder owns a DownloadInfoBuild and a
 * DownloadViewRefresh that draw that item's download state, and it is registered on the Evs event
 * bus to react when a download completes. The activity's isEdit flag switches rows between
 * checkbox selection, kept by position in checkBeanSet, and opening the course through
 * startCoursePage. startCoursePage parses the saved manifest and picks a screen from
 * courseware_type_mobile. recycler must be called when the screen goes away so the holders stop
 * receiving events.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.DownloadCheckBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.download.DownloadInfoBuild;
import com.dalvifen.qinghai.download.DownloadStatus;
import com.dalvifen.qinghai.download.DownloadViewRefresh;
import com.dalvifen.qinghai.ui.CoursePdfActivity;
import com.dalvifen.qinghai.ui.CoursePlayerActivity;
import com.dalvifen.qinghai.ui.CoursePlayerPdfActivity;
import com.dalvifen.qinghai.ui.CourseWebActivity;
import com.dalvifen.qinghai.ui.DownloadManageActivity;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.ParseUtil;
import com.dalvifen.qinghai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class DownloadManageAdapter extends BaseExpandableListAdapter {

    /**
     * Groups come from this list and children from each course's scormBeanList, so every
     * scormBeanList must be non-null.
     */
    public ArrayList<CourseBean> list;
    private DownloadManageActivity activity;
    /**
     * Checked children as (groupPosition, childPosition) pairs. Because entries are positions, not
     * items, they only stay meaningful while the list is unchanged.
     */
    public Set<DownloadCheckBean> checkBeanSet = new HashSet<>();

    public DownloadManageAdapter(DownloadManageActivity context, ArrayList<CourseBean> list) {
        this.activity = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData(ArrayList<CourseBean> list) {
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).scormBeanList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).scormBeanList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Each group has its own id, so the list keeps no expanded state for a group that is gone
        // when the data is swapped.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The BaseViewHolder rides in the view tag so recycled group rows skip inflation. The
        // background is set only on inflation because a recycled view keeps it.
        Context context = parent.getContext();

        BaseViewHolder baseViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_manage_group, parent, false);
            baseViewHolder = new BaseViewHolder(convertView);
            convertView.setTag(baseViewHolder);
            convertView.setBackgroundColor(MyApplication.getColorResid(R.color.bg_color));

        } else {
            baseViewHolder = (BaseViewHolder) convertView.getTag();
        }
        baseViewHolder.setText(R.id.tv_name, list.get(groupPosition).course_name);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // The data is read fresh on every call because convertView may have been built for a
        // different position.
        final CourseBean courseBean = list.get(groupPosition);
        final ScormBean scormBean = courseBean.scormBeanList.get(childPosition);

        ViewHolder viewHolder = null;
        // A new ViewHolder is built with the item of the position that first inflated it. initData
        // below then rebinds it to the current item, which matters for every recycled row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_manage_child, parent, false);
            viewHolder = new ViewHolder(convertView, this, courseBean, scormBean);
            convertView.setBackgroundColor(MyApplication.getColorResid(R.color.white));
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LogUtils.e("initData");
        viewHolder.initData(courseBean, scormBean, groupPosition, childPosition);
        // The listeners below are recreated on each bind and capture this holder together with
        // this call's positions and beans.
        final ViewHolder holder = viewHolder;
        // In edit mode a disabled imgCheck marks a checked row and an enabled one an unchecked
        // row; the state is recomputed from checkBeanSet because recycled views keep the state of
        // their previous row.
        if (activity.isEdit) {
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
            if (checkBeanSet.contains(new DownloadCheckBean(groupPosition, childPosition))) {
                viewHolder.imgCheck.setEnabled(false);
            } else {
                viewHolder.imgCheck.setEnabled(true);
            }
        } else {
            viewHolder.imgCheck.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode toggles this position in checkBeanSet and flips imgCheck to match. The
                // activity is then told to update its select-all control.
                if (activity.isEdit) {
                    DownloadCheckBean downloadCheckBean = new DownloadCheckBean(groupPosition, childPosition);
                    if (checkBeanSet.contains(downloadCheckBean)) {
                        checkBeanSet.remove(downloadCheckBean);
                        holder.imgCheck.setEnabled(true);
                    } else {
                        checkBeanSet.add(downloadCheckBean);
                        holder.imgCheck.setEnabled(false);
                    }
                    activity.refreshAllCheckButton();
                } else {
                    // Taps on the downloading tab open nothing. Elsewhere the activity picks the
                    // course, and its callback's CourseBean, not the captured one, is passed to
                    // startCoursePage.
                    if (!activity.tabIsDownloading()) {
                        activity.selectedCourseBean(courseBean, new DownloadManageActivity.OnCourseCallBack() {
                            @Override
                            public void onSelected(CourseBean courseBean) {
                                LogUtils.e(courseBean.getCourseId(), courseBean.course_name);
                                startCoursePage(courseBean, scormBean);
                            }
                        });
                    }
                }
            }
        });

        // The status area only starts or toggles a download on the downloading tab outside edit
        // mode; any other tap on it does nothing here.
        viewHolder.rlDownloadStatus.setOnClickListener(new View.OnClickListener() {//开始下载
            @Override
            public void onClick(View v) {
                if (activity.tabIsDownloading() && !activity.isEdit) {
                    holder.downloadViewRefresh.clickDownload();
                }
            }
        });

        return convertView;
    }

    private void startCoursePage(CourseBean courseBean, ScormBean scormBean) {
        try {
            // Loads the course's saved imsmanifest from disk and locates the tapped entry in it by
            // identifierref.
            ParseUtil parseUtil = new ParseUtil();
            ScormBean scormRoot = parseUtil.parseCourseManifestList(RequestParamsFactory.downloadImsmanifest(courseBean.course_no).getSaveFilePath());

            int[] scormbeanLocation = findScormbean(scormRoot.childList, scormBean.identifierref, 0);
            // Picks the first-level entry and, when it has children, the child at the second
            // index. For example, {2, 0} selects scormRoot.childList[2].childList[0].
            ScormBean scormBeanFirst = scormRoot.childList.get(scormbeanLocation[0]);
            if (scormBeanFirst.childList != null && scormBeanFirst.childList.size() > 0) {
                scormBeanFirst = scormBeanFirst.childList.get(scormbeanLocation[1]);
            }
            Intent intent;
            // Type 1 passes the whole manifest and the clicked position through a sticky bus event
            // rather than intent extras, so CoursePlayerActivity can pick it up after it starts.
            // Types 2, 3 and 5 pass the chosen entry and the course as extras. Any other value
            // opens nothing.
            switch (courseBean.courseware_type_mobile) {
                case 1://课件形式 1视频
                    LogUtils.e(scormbeanLocation[0], scormbeanLocation[1]);
                    IEventBus.EvsCoursePlayList evsCoursePlayList = new IEventBus.EvsCoursePlayList();
                    evsCoursePlayList.evsCourseData = new IEventBus.EvsCourseData(courseBean, scormRoot);
                    evsCoursePlayList.evsCourseDirItemClick = new IEventBus.EvsCourseDirItemClick(scormbeanLocation[0], scormbeanLocation[1], true);
                    //粘性传递播放
                    Evs.bus.postSticky(evsCoursePlayList);
                    intent = new Intent(activity, CoursePlayerActivity.class);
                    activity.startActivity(intent);
                    break;
                case 2://课件形式 2PDF
                    intent = new Intent(activity, CoursePdfActivity.class);
                    intent.putExtra("scorm", scormBeanFirst);
                    intent.putExtra("course", courseBean);
                    activity.startActivity(intent);
                    break;
                case 3://课件形式 3 视频+PDF
                    intent = new Intent(activity, CoursePlayerPdfActivity.class);
                    intent.putExtra("scorm", scormBeanFirst);
                    intent.putExtra("course", courseBean);
                    activity.startActivity(intent);
                    break;
                case 5://课件形式 5 网页
                    intent = new Intent(activity, CourseWebActivity.class);
                    intent.putExtra("scorm", scormBeanFirst);
                    intent.putExtra("course", courseBean);
                    activity.startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param listBean      课件目录列表
     * @param identifierref 要查找的资源引用
     * @return 所在位置 {一级下标, 二级下标}，一级直接命中时二级为 -1，找不到时为 null
     */
    public int[] findScormbean(List<ScormBean> listBean, String identifierref, int group) {

        // Scans two levels. Each first-level entry is tested before its children, and the first
        // match wins. For example, a match at childList[1].childList[3] returns {1, 3}. Every
        // visited entry needs a non-null identifierref and childList.
        for (int i = 0; i < listBean.size(); i++) {
            ScormBean scormBean = listBean.get(i);
            if (scormBean.identifierref.equals(identifierref)) {
                return new int[]{i, -1};
            }
            for (int j = 0; j < scormBean.childList.size(); j++) {
                ScormBean scormBean2 = scormBean.childList.get(j);
                if (scormBean2.identifierref.equals(identifierref)) {
                    return new int[]{i, j};
                }
            }
        }
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Lives as the tag of one child row and persists across recycling; only the beans inside
     * downloadInfoBuild change from row to row.
     */
    public static class ViewHolder {
        @Bind(R.id.tv_directory_number)
        TextView tvDirectoryNumber;//目录序号
        @Bind(R.id.tv_directory_name)
        TextView tvDirectoryName;//目录名字
        @Bind(R.id.tv_download_size)
        TextView tvDownloadSize;//下载大小
        @Bind(R.id.img_download_backgroup)
        ImageView imgDownloadBackgroup;//下载背景，用来占位
        @Bind(R.id.img_download_status)
        ImageView imgDownloadStatus;//下载状态图标
        @Bind(R.id.download_progress)
        RoundProgressBar downloadProgress;//下载进度
        @Bind(R.id.tv_download_status)
        TextView tvDownloadStatus;//下载状态文本
        @Bind(R.id.rl_download_status)
        RelativeLayout rlDownloadStatus;
        @Bind(R.id.img_check)
        ImageView imgCheck;

        /**
         * Kept so that a completion event can reach the activity and reload the list.
         */
        private final DownloadManageAdapter adapter;
        private final View mView;

        /**
         * setUI hands the views to the refresher once, at construction. After that,
         * initDownloadStatus and clickDownload draw into these same views.
         */
        private final DownloadInfoBuild downloadInfoBuild;
        private final DownloadViewRefresh downloadViewRefresh;

        ViewHolder(View view, DownloadManageAdapter adapter, CourseBean course, ScormBean scormBean) {
            ButterKnife.bind(this, view);
            this.adapter = adapter;
            mView = view;
            downloadInfoBuild = new DownloadInfoBuild(course, scormBean);
            downloadViewRefresh = new DownloadViewRefresh(downloadInfoBuild);

            downloadViewRefresh.setUI(tvDownloadSize, tvDownloadStatus, imgDownloadStatus, imgDownloadBackgroup, downloadProgress);

            // Each holder stays subscribed until recycler unregisters all ViewHolder instances.
            Evs.reg(this);
        }

        /**
         * The beans are set before initDownloadStatus so that the status is read for the row's
         * current item, not the one it was built with.
         */
        void initData(CourseBean course, ScormBean scorm, int groupPosition, int childPosition) {
            downloadInfoBuild.setCourseBean(course);
            downloadInfoBuild.setScormBean(scorm);
            tvDirectoryName.setText(scorm.title);
            // Takes the first path segment of href and drops its first three characters. For
            // example, "abc07/index.html" gives "abc07" and then "07". A segment shorter than
            // three characters throws.
            tvDirectoryNumber.setText(scorm.href.split("/")[0].substring(3));

            downloadViewRefresh.initDownloadStatus();
        }


        //下载状态改变监听
        @Subscribe
        public synchronized void onEvsDownloadStatusChange(IEventBus.EvsCourseDownloadChange refresh) {
            // Every registered holder receives each change. Events without a DownloadInfo are
            // ignored, and a match is by target id against the item this holder currently shows.
            if (null != refresh.object) {
                DownloadInfo downloadInfo = refresh.object;
                // When its own item completes, the row switches to the play icon and hides the progress
                // views; on the downloading tab the list is reloaded, so the finished item leaves it.
                if (downloadInfo.status == DownloadStatus.COMPLETE && downloadInfo.getTarg_id().equals(downloadInfoBuild.getTargId())) {
                    tvDownloadStatus.setVisibility(View.GONE);
                    imgDownloadBackgroup.setVisibility(View.INVISIBLE);
                    downloadProgress.setVisibility(View.GONE);
                    imgDownloadStatus.setImageResource(R.drawable.download_play);
                    // activity is null after recycler, so a late event causes no reload.
                    if (adapter.activity != null && adapter.activity.tabIsDownloading()) {
                        adapter.activity.loadData();
                    }
                }
            }
        }
    }

    /**
     * Drops the activity reference and unregisters every ViewHolder and DownloadViewRefresh from
     * the bus. It should run when the screen is destroyed, because each holder registered itself
     * in its constructor.
     */
    public void recycler() {
        activity = null;
        Evs.unAllClassEvent(ViewHolder.class, DownloadViewRefresh.class);

    }
}
