/*
 * Binds HomeActivity's tab host, its two content frames, the tab widget and the center image from
 * the source view. The tab host parts use platform ids from android.R.id, while the rest use app
 * ids. unbind nulls the same five fields. No click listeners are set here; the activity attaches
 * its own in setupTabView.
 */
package com.dalvifen.qinghai.ui;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabWidget;

import butterknife.ButterKnife;

import com.dalvifen.qinghai.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.tabcontent, "field 'tabcontent'");
    target.tabcontent = finder.castView(view, android.R.id.tabcontent, "field 'tabcontent'");
    view = finder.findRequiredView(source, R.id.realtabcontent, "field 'realtabcontent'");
    target.realtabcontent = finder.castView(view, R.id.realtabcontent, "field 'realtabcontent'");
    view = finder.findRequiredView(source, android.R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, android.R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'tabhost'");
    target.tabhost = finder.castView(view, android.R.id.tabhost, "field 'tabhost'");
    view = finder.findRequiredView(source, R.id.main_image_center, "field 'mainImageCenter'");
    target.mainImageCenter = finder.castView(view, R.id.main_image_center, "field 'mainImageCenter'");
  }

  /**
   * Clears all five bound fields.
   */
  @Override public void unbind(T target) {
    target.tabcontent = null;
    target.realtabcontent = null;
    target.tabs = null;
    target.tabhost = null;
    target.mainImageCenter = null;
  }
}
