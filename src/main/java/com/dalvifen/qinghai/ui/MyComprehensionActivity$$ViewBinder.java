/*
 * Connects MyComprehensionActivity's view fields to its inflated layout. bind looks up each of
 * fifteen ids in the source, casts each view to the declared type of its field, and stores it on
 * the target. It also wires the left and right header areas to the activity's onClick. unbind
 * later clears the same fifteen fields. bind has to run after the layout exists and before the
 * activity reads any of these fields.
 */
package com.dalvifen.qinghai.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.view.MkDrawerView;

public class MyComprehensionActivity$$ViewBinder<T extends MyComprehensionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes this description when the id is absent from
    // the source, so every id looked up here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    // castView casts to the type of the field being assigned, ImageView here, so a layout view of
    // another type fails at bind time instead of at first use.
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onClick'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap on the back area runs onClick, and so finish, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onClick'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    // Uses the same forwarding as the left area; onClick tells the two areas apart by the id of
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.lv_left_menu, "field 'lvLeftMenu'");
    target.lvLeftMenu = finder.castView(view, R.id.lv_left_menu, "field 'lvLeftMenu'");
    view = finder.findRequiredView(source, R.id.left, "field 'left'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    view = finder.findRequiredView(source, R.id.dl_left, "field 'dlLeft'");
    target.dlLeft = finder.castView(view, R.id.dl_left, "field 'dlLeft'");
    // The two radio ids are bound under tab names, rb_01 to viewedTab and rb_02 to unviewedTab,
    // and the activity reads their checked state to choose the request type.
    view = finder.findRequiredView(source, R.id.rb_01, "field 'viewedTab'");
    target.viewedTab = finder.castView(view, R.id.rb_01, "field 'viewedTab'");
    view = finder.findRequiredView(source, R.id.rb_02, "field 'unviewedTab'");
    target.unviewedTab = finder.castView(view, R.id.rb_02, "field 'unviewedTab'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field bound above, fifteen in all, so the activity stops referencing its views
    // after unbind; the click listeners set in bind are left on the views.
    target.imgLeft = null;
    target.rlLeft = null;
    target.tvTitle = null;
    target.rlContent = null;
    target.imgRight = null;
    target.rlRight = null;
    target.recyclerView = null;
    target.tvRight = null;
    target.right = null;
    target.lvLeftMenu = null;
    target.left = null;
    target.dlLeft = null;
    target.viewedTab = null;
    target.unviewedTab = null;
    target.radioGroup = null;
  }
}
