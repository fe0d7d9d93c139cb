/*
 * Binds each subject to a row showing its name, its course count and total period with the numbers
 * highlighted, and a logo loaded by Glide with a fallback image. The context passed to the
 * constructor supplies the string templates, the highlight colour and the Glide lifecycle. Rows
 * alternate background colours by layout position.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.SubjectBean;

import java.util.ArrayList;
import java.util.List;

public class CourseOnlineCenterAdapter extends BaseQuickAdapter<SubjectBean, BaseViewHolder> {
    private List<SubjectBean> list = new ArrayList<>();
    private Context ctx;
    private int type;

    public CourseOnlineCenterAdapter(Context context, List<SubjectBean> data) {
        super(R.layout.item_course_online_center, data);
        // This stored context is used for resources, colours and Glide on every bind, so it must
        // stay valid while the list is shown.
        this.ctx=context;
        this.list = data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SubjectBean item) {

        helper.setText(R.id.tv_subject_name, item.getName());
        // Each count is turned into a string before formatting so the highlight can locate it in
        // the finished text.
        helper.setText(R.id.tv_course_count, setTextColor(ctx.getResources().getString(R.string.tv_course_count)
                , item.getCourse_count() + ""));
        helper.setText(R.id.tv_total_period, setTextColor(ctx.getResources().getString(R.string.tv_total_period)
                , item.getTotal_period() + ""));
        ImageView iv_course = helper.getView(R.id.iv_course);
        Glide.with(ctx)
                .load(item.getLogo1())
                .placeholder(R.mipmap.bg_subject_image)
                .error(R.mipmap.bg_subject_image)
                .into(iv_course);

        LinearLayout rl = helper.getView(R.id.ll);
        // Even layout positions are gray and odd ones white, matching the course list pattern.
        rl.setBackgroundResource(((helper.getLayoutPosition() & 1) == 0) ?
                R.color.background_gray : R.color.white);

    }

    /**
     * Works the same way as the course list's helper: it formats the template, then colours the
     * first place `params` appears in the result. Here the colour comes from the stored context
     * rather than the application context.
     */
    SpannableStringBuilder setTextColor(String template, String params) {
        String s = String.format(template, params);
        int startIndex = s.indexOf(String.valueOf(params));
        int endIndex = startIndex + String.valueOf(params).length();
        SpannableStringBuilder style = new SpannableStringBuilder(s);

        style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.light_blue))
                , startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


}
