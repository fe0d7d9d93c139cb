/*
 * Shows a centered dialog that lists courses. Each row shows the class name looked up in the local
 * database by class_id, or a fixed self-selected-course label when class_id is 0. Tapping a row
 * closes the dialog and passes that course to the callback. All the work happens in the
 * constructor, so creating the object displays the dialog.
 */
package com.dalvifen.qinghai.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.SpecClassesBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.ui.DownloadManageActivity;

import java.util.List;

public class SelectCourseDialog {
    
    
    public SelectCourseDialog(Context context, final List<CourseBean> data, final DownloadManageActivity.OnCourseCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.mystyle);
        dialog.setContentView(R.layout.layout_select_course);
        dialog.getWindow().setGravity(Gravity.CENTER);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        BaseQuickAdapter<CourseBean, BaseViewHolder> adapter = new BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_selected_course, data) {
            @Override
            protected void convert(BaseViewHolder helper, CourseBean item) {
    
                if (item.class_id != 0) {
                    // Runs a database lookup each time a row with a non-zero class_id is bound.
                    SpecClassesBean myClass = DatabaseManage.getInstance().getClassBean(item.class_id);
                    helper.setText(R.id.tv_name, myClass.getClass_name());
                } else {
                    // A class_id of 0 marks a course with no class, and the row shows the fixed
                    // label instead of a name.
                    helper.setText(R.id.tv_name, "自选课程");
                }
    
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.dismiss();
                // With a null callback, a tap only closes the dialog.
                if (callBack != null) {
                    // data is the list the adapter shows, so the tapped position maps straight to
                    // its course.
                    callBack.onSelected(data.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        dialog.show();
    }
}
