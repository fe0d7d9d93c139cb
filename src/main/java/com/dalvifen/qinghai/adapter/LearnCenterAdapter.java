/*
 * Shows course categories as rows, each with a header, a "more" link and a nested two-column grid
 * of that category's courses. convert builds the grid's adapter once per row view and reuses it
 * when the row is recycled, then swaps in the current category's courses with setNewData. Tapping
 * a course opens CourseDetailActivity with the CourseBean as the "course" extra. Tapping "more"
 * opens CourseListActivity with a request built from the category's moreLink.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.JsonLearnContentBean;
import com.dalvifen.qinghai.ui.CourseDetailActivity;
import com.dalvifen.qinghai.ui.CourseListActivity;
import com.dalvifen.qinghai.utils.DensityUtil;

public class LearnCenterAdapter extends BaseQuickAdapter<JsonLearnContentBean.CourseData, BaseViewHolder> {
    int width, height;

    public LearnCenterAdapter() {
        super(R.layout.item_learn_content_course);
    }

    @Override
    protected void convert(BaseViewHolder helper, final JsonLearnContentBean.CourseData item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        Context context = recyclerView.getContext();
        BaseQuickAdapter adapter;
        // A recycled row already carries its grid and adapter, so the layout manager, adapter and
        // click listener are set up only the first time a row view is bound.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_learn_center) {
                @Override
                protected void convert(BaseViewHolder helper, CourseBean item) {
                    View view = helper.getView(R.id.tv_course_name);
                    helper.setText(R.id.tv_course_name, item.course_name);
                    helper.setText(R.id.tv_create_time, item.produce_date);
                    helper.setText(R.id.tv_courselecturer, item.lecturer);

                    ImageView iv_bg_course = helper.getView(R.id.iv_bg_course);
                    iv_bg_course.measure(0, 0);
                    ViewGroup.LayoutParams layoutParams = iv_bg_course.getLayoutParams();
                    // Each cover is half the screen width less a 16dp margin, at a 326:252 aspect.
                    // For example, a 1080 px screen with dip2px(16) = 48 gives width 492 and
                    // height 492 * 252 / 326 = 380. Multiplying before dividing keeps the integer
                    // rounding under one pixel.
                    layoutParams.width = DensityUtil.getScreenWidth() / 2 - DensityUtil.dip2px(16);
                    layoutParams.height = layoutParams.width * 252 / 326;
                    iv_bg_course.setLayoutParams(layoutParams);
                    Glide.with(view.getContext())
                            .load(item.logo2)
                            .asBitmap()
                            .placeholder(R.mipmap.bg_course_image)
                            .error(R.mipmap.bg_course_image)
                            .into(iv_bg_course);
                }
            };
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Context ctx = view.getContext();
                    // The course is read from the nested adapter by the clicked position, so it
                    // matches what setNewData last put into that grid.
                    CourseBean course = (CourseBean) adapter.getItem(position);
                    Intent intent = new Intent(ctx, CourseDetailActivity.class);
                    intent.putExtra("course", course);
                    ctx.startActivity(intent);

                }
            });
        } else {
            adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        }
        // This runs on every bind, new or recycled, so the grid always shows the courses of the
        // category now bound to this row.
        adapter.setNewData(item.course);
        helper.setText(R.id.tv_head_title, item.category_name);
        helper.setVisible(R.id.tv_more, true);
        // A fresh listener is set on each bind because it captures item. A recycled row must open
        // the list for its current category, not the one it showed before.
        helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The category's moreLink is turned into URL parameters for the course list
                // request, and category_name is passed along with it.
                CourseListActivity.EvsCourseRequest request = new CourseListActivity.EvsCourseRequest(RequestParamsFactory.createUrlParams
                        (item.moreLink));
                CourseListActivity.startCourseListActivity(v.getContext(), request, item.category_name);
            }
        });
    }
}
