/*
 * Lists teachers with name, short title, avatar and course and period counts, each count coloured
 * inside its formatted string resource by setTextColor. Two text buttons per row share one
 * listener class that holds the row's TeacherBean and branches on the clicked view's id. The intro
 * opens WebViewActivity on the teacher's detail URL, and the course list builds request params
 * from the teacher's course URL and starts CourseListActivity through its static helper.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.bean.TeacherBean;
import com.dalvifen.qinghai.ui.CourseListActivity;
import com.dalvifen.qinghai.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 名师列表
 */
public class TeacherAdapter extends BaseQuickAdapter<TeacherBean, BaseViewHolder> {

    private Context ctx;
    private List<TeacherBean> list = new ArrayList<>();

    public TeacherAdapter(Context ctx, List<TeacherBean> data) {
        super(R.layout.item_famous_people, data);
        this.ctx = ctx;
        this.list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherBean item) {
        helper.setText(R.id.tv_teacher_name, item.getTeacher_name());
        helper.setText(R.id.tv_duty, item.getDuty_title_short());
        // Counts are turned into text by concatenation so the same string both fills the template
        // and is searched for when colouring.
        helper.setText(R.id.tv_course_count, setTextColor(ctx.getResources().getString(R.string.tv_course_number), "" + item.getTotal_course()));
        helper.setText(R.id.tv_period_count, setTextColor(ctx.getResources().getString(R.string.tv_period_count), "" + item.getTotal_period()));

        TextView tv_teacher_intro = helper.getView(R.id.tv_teacher_intro);
        TextView tv_course_list = helper.getView(R.id.tv_course_list);

        // A new listener per bind replaces the old one, so each button always refers to the bean
        // now bound to the row.
        tv_teacher_intro.setOnClickListener(new OnClicklistener(item));
        tv_course_list.setOnClickListener(new OnClicklistener(item));

        ImageView iv = helper.getView(R.id.iv);
        // The same image serves as placeholder while loading and on error.
        Glide.with(ctx).load(item.getAvatar()).placeholder(R.mipmap.famous_people_null).error(R.mipmap.famous_people_null).into(iv);
    }

    /**
     * Formats template with params and colours the first occurrence of params. If params already
     * appears earlier in the template, that earlier text is coloured instead.
     */
    public SpannableStringBuilder setTextColor(String template, String params) {
        // Example: template "Courses: %s" with params "12" gives "Courses: 12"; 12 is found at 9,
        // so characters 9 and 10 are coloured, the end index 11 being exclusive.
        String completeString = String.format(template, params);
        // If params is missing after formatting, indexOf gives -1 and setSpan throws.
        int startIndex = completeString.indexOf(String.valueOf(params));
        int endIndex = startIndex + String.valueOf(params).length();
        SpannableStringBuilder style = new SpannableStringBuilder(completeString);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
        // edge.
        style.setSpan(new ForegroundColorSpan(MyApplication.getContext().getResources().getColor(R.color.light_blue))
                , startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


    /**
     * One instance per button per bind, holding the bean so the click reads the row's current
     * teacher.
     */
    class OnClicklistener implements View.OnClickListener {
        TeacherBean bean;

        public OnClicklistener(TeacherBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_teacher_intro:
                    // The title and url extras use the same keys as the other adapters in this
                    // package that start WebViewActivity.
                    intent.putExtra("title", bean.getTeacher_name());
                    intent.putExtra("url", bean.getTeacher_detail());
                    intent.setClass(ctx, WebViewActivity.class);
                    break;
                case R.id.tv_course_list:
                    // This branch launches CourseListActivity through its helper.
                    RequestParams params = RequestParamsFactory.createUrlParams(bean.getTeacher_course());
                    CourseListActivity.EvsCourseRequest evs = new CourseListActivity.EvsCourseRequest(params);
                    evs.type = 0;
                    CourseListActivity.startCourseListActivity(ctx, evs, null);

                    intent.setClass(ctx, CourseListActivity.class);
                    return;
            }
            // Runs for the teacher intro only; the course list case returns once its screen is started.
            ctx.startActivity(intent);
        }
    }
}
