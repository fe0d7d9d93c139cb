/*
 * Connects SpecialClassActivity's title bar, the two tab radio buttons, the radio group and the
 * list to the activity's fields. bind looks up each required id and casts it. rl_left is the only
 * view that gets a click listener, and it forwards to onClick(View). unbind clears the fields
 * again.
 */
package com.dalvifen.qinghai.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;

public class SpecialClassActivity$$ViewBinder<T extends com.dalvifen.qinghai.ui.SpecialClassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // The back area is stored in a field and also wired to onClick. The listener is debounced, so
    // a quick double tap forwards only one click.
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onClick'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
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
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    // The layout ids rb_01 and rb_02 go into fields with different names: myClassTab and
    // allClassTab.
    view = finder.findRequiredView(source, R.id.rb_01, "field 'myClassTab'");
    target.myClassTab = finder.castView(view, R.id.rb_01, "field 'myClassTab'");
    view = finder.findRequiredView(source, R.id.rb_02, "field 'allClassTab'");
    target.allClassTab = finder.castView(view, R.id.rb_02, "field 'allClassTab'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  /**
   * Clears all ten fields set in bind. The listener on rl_left stays on the view.
   */
  @Override public void unbind(T target) {
    target.imgLeft = null;
    target.rlLeft = null;
    target.tvTitle = null;
    target.rlContent = null;
    target.imgRight = null;
    target.rlRight = null;
    target.myClassTab = null;
    target.allClassTab = null;
    target.radioGroup = null;
    target.recyclerView = null;
  }
}
