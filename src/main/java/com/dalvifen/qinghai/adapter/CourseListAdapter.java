/*
 * Binds each course to one list row: name, upload date, lecturer, highlighted duration, period and
 * elective counts, and a cover image loaded by Glide. The `type` value, set by the constructor or
 * by `setType`, decides two things: whether a progress bar read from the local database replaces
 * the period line, and whether an elective or required badge replaces the "new" badge that
 * `dateDiff` picks for dates within 30 days. Rows alternate between white and gray backgrounds by
 * layout position.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseListAdapter extends BaseQuickAdapter<CourseBean, BaseViewHolder> {
    private List<CourseBean> list = new ArrayList<>();
    /**
     * Display mode. The one-argument constructor leaves it 0, which shows neither progress nor the
     * course-type badge; 1, 2 and 3 enable progress and only 1 and 3 enable the badge.
     */
    private int type;

    public CourseListAdapter(List<CourseBean> data) {
        super(R.layout.item_good_class, data);
        // The field holds the same list reference the base adapter was given.
        this.list = data;
    }

    public CourseListAdapter(List<CourseBean> data, int type) {
        this(data);
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CourseBean item) {

        // The row's own context supplies string resources and the Glide request lifecycle.
        final Context ctx = helper.getView(R.id.tv_name).getContext();
        helper.setText(R.id.tv_name, item.course_name);
        // A null date still shows the prefix, followed by an empty string.
        helper.setText(R.id.tv_date, "上传：" + (item.produce_date == null ? "" : item.produce_date));
        helper.setText(R.id.tv_lecturer, "主讲人：" + item.lecturer);
        helper.setText(R.id.tv_introduction, item.lecturer_introduction);
        // The number is turned into a string so `setTextColor` can find and colour it inside the
        // formatted template.
        helper.setText(R.id.tv_course_time, setTextColor(ctx.getResources().getString(R.string.tv_course_time)
                , item.duration + ""));

        // 只有 type 为 1、2、3 且课件类型不是 2、5 时才显示学习进度
        if (type == 1 || type == 2 || type == 3) {
            // Courseware types 2 and 5 show the period line in place of a progress bar, even in
            // the progress modes.
            if (item.courseware_type_mobile == 2 || item.courseware_type_mobile == 5) {
                helper.setVisible(R.id.rl_progress, false);
                helper.setVisible(R.id.tv_period, true);
            } else {
                helper.setVisible(R.id.rl_progress, true);
                // Progress comes from the local database on every bind, not from `item.progress`.
                // The int cast truncates, so 45.7 fills the bar to 45 while the label reads
                // "45.7%".
                double progress = DatabaseManage.getInstance().getCourseProgress(item);
                helper.setProgress(R.id.progressBar, (int) progress);
                helper.setText(R.id.tv_progress1, progress + "%");
                LogUtils.e(item.progress, progress);
            }
        } else {
            helper.setVisible(R.id.rl_progress, false);
            helper.setVisible(R.id.tv_period, true);
        }

        helper.setText(R.id.tv_period, setTextColor(ctx.getResources().getString(R.string.tv_lecturer_period)
                , item.period + ""));
        helper.setText(R.id.tv_elective_count, setTextColor(ctx.getResources().getString(R.string.tv_elective_count)
                , item.elective_count + ""));
        ImageView iv_bg_course = helper.getView(R.id.iv_bg_course);
        Glide.with(ctx)
                .load(item.logo1)
                .placeholder(R.mipmap.bg_course_image)
                .error(R.mipmap.bg_course_image)
                .into(iv_bg_course);

        final ImageView iv_type = helper.getView(R.id.iv_type);
        RelativeLayout rl = helper.getView(R.id.rl);
        // Odd layout positions are white and even ones gray, so position 0 is gray and position 1
        // is white.
        rl.setBackgroundResource(((helper.getLayoutPosition() & 1) == 1) ? R.color.white : R.color.background_gray);
        //设置状态
        if (!TextUtils.isEmpty(item.produce_date)) {
            // `dateDiff` takes an absolute difference, so future dates within 30 days also get the
            // new badge. An unparseable date returns 0 and therefore shows it too.
            if (dateDiff(item.produce_date) <= 30) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.mipmap.ico_new);
            } else {
                iv_type.setVisibility(View.GONE);
            }
        } else {
            iv_type.setVisibility(View.GONE);
        }
        // This runs after the date check, so in modes 1 and 3 the course-type badge always
        // replaces the new badge.
        if (type == 1 || type == 3) {
            if (item.course_type == 1) {//选修
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.mipmap.ico_xuanxiu);
            } else {//必修
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.mipmap.ico_bixiu);
            }
        }

    }

    // 获得与当前日期间隔多少天
    public int dateDiff(String startTime) {
        // The pattern takes only the date part, so the parsed time is midnight local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //两个时间之间的天数
            Date date = new Date();
            Date mydate = sdf.parse(startTime);
            long millis = Math.abs(date.getTime() - mydate.getTime());
            // Integer division drops partial days: a difference of 36 hours gives 1.
            return (int) (millis / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only when parsing fails, and callers treat 0 as "within 30 days".
        return 0;
    }


    /**
     * Formats `template` with `params`, then colours the first place the `params` text appears in
     * the result light blue. For example, "%s minutes" with "45" colours characters 0 to 2. The
     * colour comes from the application context, not the row.
     */
    public SpannableStringBuilder setTextColor(String template, String params) {
        String s = String.format(template, params);
        int startIndex = s.indexOf(String.valueOf(params));
        int endIndex = startIndex + String.valueOf(params).length();
        SpannableStringBuilder style = new SpannableStringBuilder(s);

        style.setSpan(new ForegroundColorSpan(MyApplication.getContext().getResources().getColor(R.color.light_blue))
                , startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Exposes the protected `convert` so outside code can redraw a given holder with the same
     * binding rules.
     */
    public void formatView(final BaseViewHolder helper, final CourseBean item) {
        convert(helper, item);
    }

    public void setType(int type) {
        // This only stores the mode and does not notify the adapter, so rows already bound keep
        // their old look until they are bound again.
        this.type = type;
    }

}
