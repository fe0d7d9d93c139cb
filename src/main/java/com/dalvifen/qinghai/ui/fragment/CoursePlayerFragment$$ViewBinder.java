/*
 * Wires the views of a CoursePlayerFragment layout to its fields and click handlers through
 * ButterKnife's Finder, and clears those fields again. bind looks up each required view by id and
 * assigns it to a field. It casts the view unless the field is a plain View. For views with a
 * click binding, it attaches a DebouncingOnClickListener that forwards to the target's
 * onViewClicked or onLimpidClick. unbind nulls every field that bind assigned. The fragment's
 * methods read these fields, so they depend on bind having run first.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;

public class CoursePlayerFragment$$ViewBinder<T extends CoursePlayerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails when source has no view with that id, and the description string
   * names the field or method in the failure message. A layout change that drops any of these ids
   * breaks binding here rather than later in the fragment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.player, "field 'player'");
    target.player = finder.castView(view, R.id.player, "field 'player'");
    view = finder.findRequiredView(source, R.id.touchView, "field 'touchView'");
    target.touchView = finder.castView(view, R.id.touchView, "field 'touchView'");
    // This view is both a field and a click target, so the listener goes onto the same local view
    // before the variable is reused for the next lookup.
    view = finder.findRequiredView(source, R.id.img_fullwindow, "field 'imgFullwindow' and method 'onViewClicked'");
    target.imgFullwindow = finder.castView(view, R.id.img_fullwindow, "field 'imgFullwindow'");
    // The debouncing listener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_player, "field 'imgPlayer' and method 'onViewClicked'");
    target.imgPlayer = finder.castView(view, R.id.img_player, "field 'imgPlayer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.seek, "field 'seek'");
    target.seek = finder.castView(view, R.id.seek, "field 'seek'");
    view = finder.findRequiredView(source, R.id.tv_pro_timer, "field 'tvProTimer'");
    target.tvProTimer = finder.castView(view, R.id.tv_pro_timer, "field 'tvProTimer'");
    view = finder.findRequiredView(source, R.id.tv_pro_timer2, "field 'tvProTimer2'");
    target.tvProTimer2 = finder.castView(view, R.id.tv_pro_timer2, "field 'tvProTimer2'");
    view = finder.findRequiredView(source, R.id.tv_video_title, "field 'tv_video_title'");
    target.tv_video_title = finder.castView(view, R.id.tv_video_title, "field 'tv_video_title'");
    view = finder.findRequiredView(source, R.id.ll_progress, "field 'll_progress'");
    // These three fields are declared as plain View, so the found view is assigned without a cast.
    target.ll_progress = view;
    view = finder.findRequiredView(source, R.id.video_bottom_layout, "field 'videoBottomLayout'");
    target.videoBottomLayout = view;
    view = finder.findRequiredView(source, R.id.video_top_layout, "field 'videoTopLayout'");
    target.videoTopLayout = view;
    view = finder.findRequiredView(source, R.id.tv_limpid, "field 'tvLimpid' and method 'onViewClicked'");
    target.tvLimpid = finder.castView(view, R.id.tv_limpid, "field 'tvLimpid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_limpid_selected, "field 'llLimpidSelected' and method 'onLimpidClick'");
    target.llLimpidSelected = finder.castView(view, R.id.ll_limpid_selected, "field 'llLimpidSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLimpidClick(p0);
      }
    });
    // currentLimpid starts out as the tv_limpid_bq view, and the fragment later reassigns it to
    // whichever clarity option is selected.
    view = finder.findRequiredView(source, R.id.tv_limpid_bq, "field 'currentLimpid' and method 'onLimpidClick'");
    target.currentLimpid = finder.castView(view, R.id.tv_limpid_bq, "field 'currentLimpid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLimpidClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_img_menu, "field 'videoImgMenu' and method 'onViewClicked'");
    target.videoImgMenu = finder.castView(view, R.id.video_img_menu, "field 'videoImgMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_play, "field 'rlPlay'");
    target.rlPlay = finder.castView(view, R.id.rl_play, "field 'rlPlay'");
    // The tv_limpid_gq and tv_limpid_lc options have no field. The fragment reaches them only
    // through the clicked view and through getContentView lookups in refreshLimpidUi.
    view = finder.findRequiredView(source, R.id.tv_limpid_gq, "method 'onLimpidClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLimpidClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_limpid_lc, "method 'onLimpidClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLimpidClick(p0);
      }
    });
    // The back button and the background play image are click-only bindings, handled by the
    // video_btn_back and img_backgroup_play cases of onViewClicked.
    view = finder.findRequiredView(source, R.id.video_btn_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_backgroup_play, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only fields are cleared. The click listeners stay on the views, and each still holds the
   * target through its anonymous class.
   */
  @Override public void unbind(T target) {
    target.player = null;
    target.touchView = null;
    target.imgFullwindow = null;
    target.imgPlayer = null;
    target.seek = null;
    target.tvProTimer = null;
    target.tvProTimer2 = null;
    target.tv_video_title = null;
    target.ll_progress = null;
    target.videoBottomLayout = null;
    target.videoTopLayout = null;
    target.tvLimpid = null;
    target.llLimpidSelected = null;
    target.currentLimpid = null;
    target.videoImgMenu = null;
    target.rlPlay = null;
  }
}
