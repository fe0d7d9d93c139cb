/*
 * Binds the views of a PersonalCenterFragment layout into its fields and wires two click handlers,
 * following ButterKnife's ViewBinder contract. bind looks up each view ID in the source with
 * findRequiredView and casts it into the matching field. It also attaches debouncing listeners for
 * rl_left and rl_right that forward to the fragment's onClick. unbind clears the same nine fields
 * so the fragment keeps no view references, and bind must have run before any of these fields is
 * read.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;

public class PersonalCenterFragment$$ViewBinder<T extends com.dalvifen.qinghai.ui.fragment.PersonalCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent from the source, and the description string
    // names the field in that error, so every one of these views must exist in the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onClick'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    // The debouncing listener drops repeat taps that arrive in quick succession, so a burst of
    // taps on the left header area is less likely to open the settings screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    // Same pattern as rl_left: both header areas feed one onClick, which tells them apart by view
    // ID.
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onClick'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.dot, "field 'dot'");
    target.dot = finder.castView(view, R.id.dot, "field 'dot'");
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is nulled here, so a field added to bind needs a matching line
    // in this method.
    target.imgLeft = null;
    target.rlLeft = null;
    target.tvTitle = null;
    target.rlContent = null;
    target.imgRight = null;
    target.tvRight = null;
    target.rlRight = null;
    target.recyclerView = null;
    target.dot = null;
  }
}
