/*
 * Fragment that shows the video_bottom_bar layout and does no view setup of its own.
 */
package com.dalvifen.qinghai.ui.fragment;

import com.dalvifen.qinghai.R;

public class OneFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.video_bottom_bar;
    }

    @Override
    public void initViewData() {

    }
}
