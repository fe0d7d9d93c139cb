/*
 * Binds GoodSpiritActivity's view fields by looking up each required id in the source view and
 * casting it into the matching field. It also routes taps on both header containers to the
 * activity's onClick through a debouncing listener. unbind clears the same eleven fields. The
 * fields stay null until bind has run, so the activity must not touch them before that.
 */
package com.dalvifen.qinghai.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;

public class GoodSpiritActivity$$ViewBinder<T extends GoodSpiritActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails if the id is absent from the inflated layout, and its
   * description string names the field in that failure. A layout change that drops any of these
   * ids therefore breaks binding rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onClick'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    // The shared view variable still holds rl_left at this point, so the listener must be attached
    // before the next lookup reassigns it. Moving it lower would attach it to a different view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onClick'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    // rl_right goes to the same onClick method as rl_left, so the activity tells the two apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.lv_left_menu, "field 'lvLeftMenu'");
    target.lvLeftMenu = finder.castView(view, R.id.lv_left_menu, "field 'lvLeftMenu'");
    view = finder.findRequiredView(source, R.id.left, "field 'left'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
  }

  /**
   * Nulls every field assigned in bind. The click listeners set in bind are not removed here; only
   * the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.tvRight = null;
    target.rlRight = null;
    target.tvTitle = null;
    target.rlContent = null;
    target.recyclerView = null;
    target.right = null;
    target.lvLeftMenu = null;
    target.left = null;
  }
}
