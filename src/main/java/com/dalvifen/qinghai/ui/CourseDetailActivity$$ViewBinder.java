/*
 * Wires the course detail screen's views into the activity's fields and routes three of its clicks
 * to one handler. bind looks up each required view by id in the source, casts it to the field's
 * type and stores it in the target. The check-course button, the right image and the left image
 * get a DebouncingOnClickListener that calls target.onViewClicked, so a burst of taps triggers the
 * handler once. unbind sets the same fields back to null so the activity stops referring to its
 * views. bind has to run before the activity reads any of these fields, and unbind only after it
 * stops using them.
 */
package com.dalvifen.qinghai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;

/**
 * 课程详情页的视图绑定。
 */
public class CourseDetailActivity$$ViewBinder<T extends CourseDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each click listener has to be attached before the
    // variable is reassigned to the next view.
    View view;
    // findRequiredView fails when the id is absent. The quoted text names the field so the error
    // message says which binding broke.
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    target.layoutBottom = finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
    view = finder.findRequiredView(source, R.id.page_content, "field 'pageContent'");
    target.pageContent = finder.castView(view, R.id.page_content, "field 'pageContent'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.rl_fragment, "field 'rl_fragment'");
    target.rl_fragment = finder.castView(view, R.id.rl_fragment, "field 'rl_fragment'");
    // rootTitle is declared as a plain View, so the found view is assigned directly with no
    // castView.
    view = finder.findRequiredView(source, R.id.root_title, "field 'rootTitle'");
    target.rootTitle = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_course_title, "field 'tvCourseTitle'");
    target.tvCourseTitle = finder.castView(view, R.id.tv_course_title, "field 'tvCourseTitle'");
    view = finder.findRequiredView(source, R.id.ratingBar_course, "field 'ratingBarCourse'");
    target.ratingBarCourse = finder.castView(view, R.id.ratingBar_course, "field 'ratingBarCourse'");
    view = finder.findRequiredView(source, R.id.tv_ratingNumber, "field 'tvRatingNumber'");
    target.tvRatingNumber = finder.castView(view, R.id.tv_ratingNumber, "field 'tvRatingNumber'");
    view = finder.findRequiredView(source, R.id.tv_studyNumber, "field 'tvStudyNumber'");
    target.tvStudyNumber = finder.castView(view, R.id.tv_studyNumber, "field 'tvStudyNumber'");
    // The description names both the field and the click method because this one view feeds both.
    view = finder.findRequiredView(source, R.id.btn_checkCourse, "field 'btnCheckCourse' and method 'onViewClicked'");
    target.btnCheckCourse = finder.castView(view, R.id.btn_checkCourse, "field 'btnCheckCourse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    // img_left only gets a click listener and is never stored in a field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.img_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.layoutBottom = null;
    target.pageContent = null;
    target.tabLayout = null;
    target.rl_fragment = null;
    target.rootTitle = null;
    target.tvTitle = null;
    target.tvCourseTitle = null;
    target.ratingBarCourse = null;
    target.tvRatingNumber = null;
    target.tvStudyNumber = null;
    target.btnCheckCourse = null;
    target.imgRight = null;
    target.rlRight = null;
  }
}
