/*
 * Connects the activity's fields and click handling to views found in the layout. `bind` looks up
 * each view by id in `source`, casts it to its field's type where the field is not a plain `View`,
 * and stores it on the target. It also attaches a debouncing click listener to every clickable
 * view, and each listener forwards to `target.onViewClicked`. `unbind` clears the twelve fields
 * that `bind` set. `bind` must run before the activity reads any of these fields.
 */
package com.dalvifen.qinghai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;

public class CoursePlayerPdfActivity$$ViewBinder<T extends com.dalvifen.qinghai.ui.CoursePlayerPdfActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * `findRequiredView` fails with the given description when an id is missing, so a layout without
   * any of these views fails here at bind time rather than later with a null field. The
   * description strings only feed that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.player, "field 'player'");
    target.player = finder.castView(view, R.id.player, "field 'player'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.video_img_menu, "field 'videoImgMenu'");
    target.videoImgMenu = finder.castView(view, R.id.video_img_menu, "field 'videoImgMenu'");
    view = finder.findRequiredView(source, R.id.seek, "field 'seek'");
    target.seek = finder.castView(view, R.id.seek, "field 'seek'");
    // This view is both stored in a field and used as a click target, so its description names
    // both roles.
    view = finder.findRequiredView(source, R.id.img_video_play, "field 'imgVideoPlay' and method 'onViewClicked'");
    target.imgVideoPlay = finder.castView(view, R.id.img_video_play, "field 'imgVideoPlay'");
    // `DebouncingOnClickListener` suppresses clicks that arrive in quick succession, so one tap
    // reaches `onViewClicked` once, and that method dispatches by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pro_timer, "field 'tvProTimer'");
    target.tvProTimer = finder.castView(view, R.id.tv_pro_timer, "field 'tvProTimer'");
    view = finder.findRequiredView(source, R.id.tv_video_title, "field 'tvVideoTitle'");
    target.tvVideoTitle = finder.castView(view, R.id.tv_video_title, "field 'tvVideoTitle'");
    view = finder.findRequiredView(source, R.id.touchView, "field 'touchView'");
    target.touchView = finder.castView(view, R.id.touchView, "field 'touchView'");
    view = finder.findRequiredView(source, R.id.include_shade, "field 'includeShade'");
    // `includeShade` is declared as a plain `View`, so the found view is stored without a cast.
    target.includeShade = view;
    view = finder.findRequiredView(source, R.id.img_pdf_ppt, "field 'imgPdfPpt' and method 'onViewClicked'");
    target.imgPdfPpt = finder.castView(view, R.id.img_pdf_ppt, "field 'imgPdfPpt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.include_course_pdf_bottom, "field 'include_course_pdf_bottom'");
    target.include_course_pdf_bottom = view;
    // The five views from here on are bound only for clicks and are kept in no field, so `unbind`
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.video_btn_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_pdf_list, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_pdf_menu, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_video_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_video_forward, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.player = null;
    target.recyclerView = null;
    target.viewPager = null;
    target.videoImgMenu = null;
    target.seek = null;
    target.imgVideoPlay = null;
    target.tvProTimer = null;
    target.tvVideoTitle = null;
    target.touchView = null;
    target.includeShade = null;
    target.imgPdfPpt = null;
    target.include_course_pdf_bottom = null;
  }
}
