/*
 * Binds IntroFragment's view fields to the views of its inflated layout by resource id, and routes
 * clicks on the expand arrow to the fragment's onViewClicked. bind must run after the layout
 * exists. unbind clears the same six fields, so the fragment holds no view references afterwards.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvifen.qinghai.R;

public class IntroFragment$$ViewBinder<T extends IntroFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a renamed id shows up at bind time, not as a later null.
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tvIntro'");
    target.tvIntro = finder.castView(view, R.id.tv_intro, "field 'tvIntro'");
    view = finder.findRequiredView(source, R.id.expand_view, "field 'expandView' and method 'onViewClicked'");
    target.expandView = finder.castView(view, R.id.expand_view, "field 'expandView'");
    // A debouncing listener drops a second tap that arrives while the first is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_introduce_name, "field 'tvIntroduceName'");
    target.tvIntroduceName = finder.castView(view, R.id.tv_introduce_name, "field 'tvIntroduceName'");
    view = finder.findRequiredView(source, R.id.tv_introduce_detail, "field 'tvIntroduceDetail'");
    target.tvIntroduceDetail = finder.castView(view, R.id.tv_introduce_detail, "field 'tvIntroduceDetail'");
    view = finder.findRequiredView(source, R.id.ll_scroll, "field 'llScroll'");
    target.llScroll = finder.castView(view, R.id.ll_scroll, "field 'llScroll'");
  }

  @Override
  public void unbind(T target) {
    // Cleared in the same set that bind filled; a field added to bind needs a matching line here.
    target.tvIntro = null;
    target.expandView = null;
    target.ivAvatar = null;
    target.tvIntroduceName = null;
    target.tvIntroduceDetail = null;
    target.llScroll = null;
  }
}
