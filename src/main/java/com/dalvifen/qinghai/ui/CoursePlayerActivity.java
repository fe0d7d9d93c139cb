/*
 * Hosts a single CoursePlayerFragment in TYPE_SING mode and starts in landscape. The fragment
 * calls back into setScreenOrientation to switch between landscape and portrait, and each
 * configuration change is passed on to the fragment. On destroy the player-related sticky events
 * are removed, so a later screen does not reuse them.
 */
package com.dalvifen.qinghai.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.ui.fragment.CoursePlayerFragment;
import com.dalvifen.qinghai.utils.DensityUtil;
import com.dalvifen.qinghai.utils.Evs;

/**
 * 单视频播放（离线学习）：播放内容来自 DownloadManageAdapter 粘性发送的 EvsCoursePlayList，
 * 默认横屏全屏，可切换竖屏
 */
public class CoursePlayerActivity extends BaseRootActivity implements CoursePlayerFragment.OnCallBackLinstener {

    private CoursePlayerFragment coursePlayerFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_player;
    }

    @Override
    public void initViewData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 上一个课程详情页留下的选课状态会让播放器重置，这里不需要它
        Evs.bus.removeStickyEvent(IEventBus.EvsIsCourseCheck.class);

        coursePlayerFragment = new CoursePlayerFragment(this, CoursePlayerFragment.TYPE_SING);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rl_fragment, coursePlayerFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void setScreenOrientation() {
        // Switches to landscape only when landscape is neither requested nor current; in every
        // other case the screen goes to portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !DensityUtil.isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The field is null after callDestroy, so a late configuration change is ignored.
        if (coursePlayerFragment != null) {
            coursePlayerFragment.onSingleClick(true);
        }
    }

    @Override
    public void callDestroy() {
        // Clears the playlist, course data and directory-click events so they do not outlive this
        // screen.
        Evs.bus.removeStickyEvent(IEventBus.EvsCoursePlayList.class);
        Evs.bus.removeStickyEvent(IEventBus.EvsCourseData.class);
        Evs.bus.removeStickyEvent(IEventBus.EvsCourseDirItemClick.class);
        coursePlayerFragment = null;
        super.callDestroy();
    }
}
