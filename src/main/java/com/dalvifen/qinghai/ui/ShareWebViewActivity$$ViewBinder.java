/*
 * Connects the views of ShareWebViewActivity's layout to the activity's fields and click handlers.
 * bind looks up each view by id in a fixed order and casts it to the field's type. Clickable views
 * get a DebouncingOnClickListener that forwards to one of the two onViewClicked overloads. unbind
 * only clears the fields again.
 */
package com.dalvifen.qinghai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;

public class ShareWebViewActivity$$ViewBinder<T extends com.dalvifen.qinghai.ui.ShareWebViewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so each id must exist in the inflated layout. The quoted
   * text names the field or method that needed the view, for the report when it is missing. The
   * local variable view is reused for each id in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // The back area is the only view routed to the no-argument onViewClicked. Every other
    // clickable view goes to onViewClicked(View), which switches on the view's id.
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    // DebouncingOnClickListener ignores a click that comes right after another one, so a double
    // tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    // The include_like and include_siwu fields are plain View, so the found view is stored without
    // a cast.
    view = finder.findRequiredView(source, R.id.include_like, "field 'include_like'");
    target.include_like = view;
    view = finder.findRequiredView(source, R.id.include_siwu, "field 'include_siwu'");
    target.include_siwu = view;
    view = finder.findRequiredView(source, R.id.img_shoucang, "field 'imgShoucang' and method 'onViewClicked'");
    target.imgShoucang = finder.castView(view, R.id.img_shoucang, "field 'imgShoucang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_zan, "field 'imgZan' and method 'onViewClicked'");
    target.imgZan = finder.castView(view, R.id.img_zan, "field 'imgZan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_share, "field 'imgShare' and method 'onViewClicked'");
    target.imgShare = finder.castView(view, R.id.img_share, "field 'imgShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_siwu, ll_like and ll_nolike only get a click listener. No field holds them, so unbind has
    // nothing to clear for these three.
    view = finder.findRequiredView(source, R.id.tv_siwu, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_like, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_nolike, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the twelve view fields, but the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.imgLeft = null;
    target.rlLeft = null;
    target.tvTitle = null;
    target.rlContent = null;
    target.imgRight = null;
    target.rlRight = null;
    target.webView = null;
    target.include_like = null;
    target.include_siwu = null;
    target.imgShoucang = null;
    target.imgZan = null;
    target.imgShare = null;
  }
}
