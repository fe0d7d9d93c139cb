/*
 * Binds SiwuViewHolder's views for ButterKnife: bind looks up the radio group and both edit texts
 * by id, casts them into the target's fields, and routes clicks on the save button through a
 * debouncing listener to onViewClicked; unbind clears the three fields again.
 */
package com.dalvifen.qinghai.view;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;

public class SiwuViewHolder$$ViewBinder<T extends SiwuViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.ed_siwuTitle, "field 'edSiwuTitle'");
    target.edSiwuTitle = finder.castView(view, R.id.ed_siwuTitle, "field 'edSiwuTitle'");
    view = finder.findRequiredView(source, R.id.ed_siwuContent, "field 'edSiwuContent'");
    target.edSiwuContent = finder.castView(view, R.id.ed_siwuContent, "field 'edSiwuContent'");
    // The save button is not stored on the target; it is looked up only to attach the click
    // listener.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.edSiwuTitle = null;
    target.edSiwuContent = null;
  }
}
