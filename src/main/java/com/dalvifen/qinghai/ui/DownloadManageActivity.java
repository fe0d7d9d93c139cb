/*
 * Shows the locally recorded downloads for one of two tabs, unfinished or finished, as an
 * expandable list of courses whose children are the matching courseware items read from each
 * course's saved manifest. loadData rebuilds the course list and hands it to the adapter. The
 * adapter's checkBeanSet holds selected items as group and child index pairs into that list, so
 * every reload clears the selection. Edit mode shows the select-all and delete bar. Deleting
 * cancels each selected item's download task, removes its database record and deletes its
 * directory, then reloads.
 */
package com.dalvifen.qinghai.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.DownloadManageAdapter;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.DownloadCheckBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.download.DownloadInfoBuild;
import com.dalvifen.qinghai.download.DownloadService;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.ManageFile;
import com.dalvifen.qinghai.utils.ParseUtil;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.view.CustomDialog;
import com.dalvifen.qinghai.view.SelectCourseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载管理：“下载中”“已下载”两个页签，按课程分组显示课件；
 * 编辑模式下可全选、删除；已下载的课件点击后离线学习
 */
public class DownloadManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 是否处于编辑（选择）模式
     */
    public boolean isEdit;

    private ExpandableListView exList;
    private RadioButton rbDownloading;
    private TextView tvRight;
    private TextView tvAllCheck;
    private View llEdit;
    private DownloadManageAdapter adapter;
    /**
     * Replaced on every loadData. The group and child indices kept in the adapter's selection
     * point into this list, so it must not change while a selection is held.
     */
    private ArrayList<CourseBean> list = new ArrayList<>();

    /**
     * 选定课程（同一课程可能有多条选课记录）后回调
     */
    public interface OnCourseCallBack {
        void onSelected(CourseBean courseBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_manage;
    }

    @Override
    public void initViewData() {
        ImageView imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setImageResource(R.mipmap.back);
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        findViewById(R.id.img_right).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.download_manage_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(R.string.download_edit);
        tvAllCheck = (TextView) findViewById(R.id.tv_all_check);
        llEdit = findViewById(R.id.ll_edit);
        rbDownloading = (RadioButton) findViewById(R.id.rb_downloading);
        exList = (ExpandableListView) findViewById(R.id.ex_list);

        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.rl_right).setOnClickListener(this);
        tvAllCheck.setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs reloads from the database, which also drops any selection made on
                // the other tab.
                loadData();
            }
        });

        adapter = new DownloadManageAdapter(this, list);
        exList.setAdapter(adapter);
        // The first load runs after the adapter is attached, because loadData pushes data into it
        // and expands groups on exList.
        loadData();
    }

    /**
     * 当前是否是“下载中”页签
     */
    public boolean tabIsDownloading() {
        return rbDownloading.isChecked();
    }

    /**
     * 按当前页签重新读取本地下载记录
     */
    public void loadData() {
        list = getDownloadCourseList(tabIsDownloading());
        // Cleared before the new list is set, because the stored index pairs would otherwise point
        // at other items in the new list.
        adapter.checkBeanSet.clear();
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // Every course group is expanded so its items are visible without tapping.
        for (int i = 0; i < list.size(); i++) {
            exList.expandGroup(i);
        }
        refreshAllCheckButton();
    }

    /**
     * 下载记录按课程编号分组，课件取自课程保存的 imsmanifest.xml（按目录顺序）
     *
     * @param isDownloading true 为未完成的下载，false 为已完成的下载
     */
    ArrayList<CourseBean> getDownloadCourseList(boolean isDownloading) {
        ArrayList<CourseBean> courseList = new ArrayList<>();
        DatabaseManage dbManage = DatabaseManage.getInstance();
        // getDownloadFinish is called with the negated flag, so the downloading tab asks for
        // unfinished records and the downloaded tab for finished ones. Either way the records come
        // grouped by course number.
        for (Map.Entry<String, ArrayList<DownloadInfo>> entry : dbManage.getDownloadFinish(!isDownloading).entrySet()) {
            String courseNo = entry.getKey();
            CourseBean courseBean = dbManage.getCourseNo(courseNo);
            // Records whose course is no longer in the database are left out of the list.
            if (courseBean == null) {
                continue;
            }
            Set<String> targIds = new HashSet<>();
            for (DownloadInfo info : entry.getValue()) {
                // Collected into a set so each manifest item needs only one lookup, however many
                // records share a target id.
                targIds.add(info.getTarg_id());
            }
            ScormBean scormRoot;
            try {
                scormRoot = new ParseUtil().parseCourseManifestList(RequestParamsFactory.downloadImsmanifest(courseNo).getSaveFilePath());
            } catch (Exception e) {
                e.printStackTrace();
                // A course whose saved manifest cannot be parsed is skipped, and the rest of the
                // list still loads.
                continue;
            }
            courseBean.scormBeanList = new ArrayList<>();
            // Only the top level and its direct children are matched, in manifest order. An item
            // matches when "courseNo_identifierref" equals a record's target id. For example,
            // course C1 with records {C1_r2} and a top group r1 holding child r2 yields just [r2].
            for (ScormBean group : scormRoot.childList) {
                if (targIds.contains(courseNo + "_" + group.identifierref)) {
                    courseBean.scormBeanList.add(group);
                }
                for (ScormBean child : group.childList) {
                    if (targIds.contains(courseNo + "_" + child.identifierref)) {
                        courseBean.scormBeanList.add(child);
                    }
                }
            }
            // Courses with no matching item are dropped, so every shown group has at least one
            // child.
            if (courseBean.scormBeanList.size() > 0) {
                courseList.add(courseBean);
            }
        }
        return courseList;
    }

    /**
     * 选择状态改变后刷新“全选”按钮
     */
    public void refreshAllCheckButton() {
        tvAllCheck.setText(isAllChecked() ? R.string.download_cancel_all : R.string.download_check_all);
    }

    boolean isAllChecked() {
        int count = 0;
        for (CourseBean courseBean : list) {
            count += courseBean.scormBeanList.size();
        }
        // The count > 0 check keeps an empty list showing "check all". With two courses of 3 and 2
        // items, all five pairs must be selected for this to be true.
        return count > 0 && adapter.checkBeanSet.size() == count;
    }

    /**
     * 同一课程在本地有多条选课记录时让用户选择，否则直接回调
     */
    public void selectedCourseBean(CourseBean courseBean, OnCourseCallBack callBack) {
        // Looks up every local enrollment record of the same course id.
        List<CourseBean> courseList = DatabaseManage.getInstance().getCourseList(courseBean.getCourseId());
        if (courseList != null && courseList.size() > 1) {
            // With more than one record, the dialog lets the user choose and calls callBack
            // itself.
            new SelectCourseDialog(this, courseList, callBack);
        } else {
            if (courseList != null && courseList.size() == 1) {
                // With exactly one record, the stored one replaces the passed bean. With none or a
                // null list, the passed bean is used as is.
                courseBean = courseList.get(0);
            }
            callBack.onSelected(courseBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                isEdit = !isEdit;
                tvRight.setText(isEdit ? R.string.download_edit_done : R.string.download_edit);
                llEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                // Toggling edit mode in either direction discards the selection.
                adapter.checkBeanSet.clear();
                adapter.notifyDataSetChanged();
                refreshAllCheckButton();
                break;
            case R.id.tv_all_check:
                if (isAllChecked()) {
                    adapter.checkBeanSet.clear();
                } else {
                    // Adds a pair for every (group, child) position of the current list, using the
                    // same indices deleteSelected reads back.
                    for (int g = 0; g < list.size(); g++) {
                        for (int c = 0; c < list.get(g).scormBeanList.size(); c++) {
                            adapter.checkBeanSet.add(new DownloadCheckBean(g, c));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                refreshAllCheckButton();
                break;
            case R.id.tv_delete:
                if (adapter.checkBeanSet.isEmpty()) {
                    ToastUtils.show("请选择要删除的课件！");
                } else {
                    showDeleteDialog();
                }
                break;
        }
    }

    /**
     * Asks for confirmation; only the positive button runs deleteSelected.
     */
    void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        CustomDialog customDialog = builder.setTitle("提示")
                .setMessage("是否确定删除?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteSelected();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        customDialog.show();
    }

    /**
     * 删除选中的课件：取消下载任务，删除下载记录和文件
     */
    void deleteSelected() {
        // May be null when the download service is not bound. In that case only the record and the
        // files are removed.
        DownloadService.DownloadServiceBinder binder = MyApplication.getDownloadServiceBinder();
        for (DownloadCheckBean checkBean : adapter.checkBeanSet) {
            // Indices are resolved against the list the selection was made on, so this loop must
            // run before loadData replaces it.
            CourseBean courseBean = list.get(checkBean.groupIndex);
            ScormBean scormBean = courseBean.scormBeanList.get(checkBean.childIndex);
            // DownloadInfoBuild derives both the target id and the item's storage directory from
            // the course and the item.
            DownloadInfoBuild downloadInfoBuild = new DownloadInfoBuild(courseBean, scormBean);
            String targId = downloadInfoBuild.getTargId();
            LogUtils.e("delete", targId);
            if (binder != null) {
                binder.targIdDeleteDownloadTask(targId);
            }
            DatabaseManage.getInstance().deleteDownloadScorm(targId);
            ManageFile.deleteFile(new File(downloadInfoBuild.getScormDir()));
        }
        // Reloading rebuilds the list from the updated database and clears the now stale
        // selection.
        loadData();
    }

    @Override
    public void callDestroy() {
        // Releases adapter resources before the base class tears down.
        adapter.recycler();
        super.callDestroy();
    }
}
