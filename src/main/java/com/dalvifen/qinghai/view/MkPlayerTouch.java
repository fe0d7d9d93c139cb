/*
 * Turns taps on a video area into show and hide signals for playback controls, and vertical swipes
 * into media-volume changes, while still passing every touch to its children. A tap with no
 * pending hide task shows the controls and schedules an automatic hide after hideDelay
 * milliseconds; a tap while a hide task is pending hides them at once. A non-null mHideRunnable
 * therefore marks the controls as shown, and both tap handling and the hide task lock this view
 * while acting on it.
 */
package com.dalvifen.qinghai.view;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dalvifen.qinghai.utils.DensityUtil;

public class MkPlayerTouch extends RelativeLayout {

    /**
     * Milliseconds the controls stay up after a tap; it is read each time the hide task is posted,
     * so a change affects the next post.
     */
    public long hideDelay = 4000; // 播放控制栏显示时间

    private AudioManager mAudioManager; // 音量管理类

    private boolean audioEnable = true; // 滑动音量是否可以使用


    private OnVideoTouchListener onVideoTouchListener;

    private GestureDetector gestureDetector; // 视频内手势事件


    public MkPlayerTouch(@NonNull Context context) {
        super(context);
        init();
    }

    public MkPlayerTouch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MkPlayerTouch(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mAudioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);
        initGestureDetector();

    }

    public void setAudioEnable(boolean enable) {
        this.audioEnable = enable;
    }


    public void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    /**
     * Pending auto-hide task; null means the controls are treated as hidden.
     */
    private Runnable mHideRunnable;

    private void createPostRunnable() {
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (MkPlayerTouch.this) {
                    callEnd();
                }
            }
        };
    }


    public interface OnVideoTouchListener {

        public void onSingleClick(boolean isStart);

    }


    private class GestureListener implements GestureDetector.OnGestureListener {

        int stepDistance = 15;// 移动距离的计量
        float scrollY;// y坐标的最后位置
        int currentVol; // 当前音量
        int orientation;

        @Override
        public boolean onDown(MotionEvent e) {
            orientation = 0;
            // The step is 2% of screen height and is recalculated at each touch down; on a 1920px
            // screen it is 38px.
            stepDistance = (int) (0.02 * DensityUtil.getScreenHeight()); // 2%屏幕像素进行1次操作
            scrollY = e.getY();
            currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            synchronized (MkPlayerTouch.this) {
                if (mHideRunnable == null) {
                    callDelayStart();
                } else {
                    callEnd();
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float oldY = e1.getY();
            float oldX = e1.getX();
            float y = e2.getY();
            float x = e2.getX();
            //判断方向
            if (orientation == 0) {
                if (Math.abs(y - oldY) > Math
                        .abs(x - oldX)) {
                    orientation = 1;
                } else {
                    orientation = 2;
                }
            }
            if (orientation == 1) {
                // Example: with a 38px step, moving from 500 to 450 gives one step; y is above
                // scrollY, so the volume rises and scrollY becomes 450, the base for the next
                // step.
                int steps = (int) (Math.abs(y - scrollY) / stepDistance);// 移动超过1个单位时调节1次音量
                // Swipes starting within 30px of the top or bottom edge are ignored; only one step
                // is applied per event even if steps exceeds one.
                if (steps > 0 && scrollY > 30 && scrollY < getMeasuredHeight() - 30 && audioEnable) {
                    if (y < scrollY) {//向上
                        mAudioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    } else {//向下
                        mAudioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    }
                    scrollY = y;
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public void callStart() {
        // When the controls are shown, the timer is cancelled and a fresh task is created but not
        // posted, so they stay up with no auto-hide. When they are hidden, the listener is told to
        // show them but no task is stored, so the next tap again goes through callDelayStart.
        if (mHideRunnable != null) {
            callRemove();
            createPostRunnable();
        }
        if (mHideRunnable == null && onVideoTouchListener != null) {
            onVideoTouchListener.onSingleClick(true);
        }
    }


    public void callDelayStart() {
        postClickListener(true);
    }

    public void callRemove() {
        if (mHideRunnable != null) {
            removeCallbacks(mHideRunnable);
            mHideRunnable = null;
        }
    }

    public void callEnd() {
        postClickListener(false);
    }


    private void postClickListener(boolean show) {
        if (show) {
            // Already shown: the timer restarts from now without notifying the listener again.
            if (null != mHideRunnable) {
                removeCallbacks(mHideRunnable);
                postDelayed(mHideRunnable, hideDelay);
            } else {
                createPostRunnable();
                postDelayed(mHideRunnable, hideDelay);
                if (onVideoTouchListener != null) {
                    onVideoTouchListener.onSingleClick(true);
                }
            }
        } else {
            // Cancels any pending hide and clears the task, so the next tap shows the controls
            // again.
            callRemove();
            if (onVideoTouchListener != null) {
                onVideoTouchListener.onSingleClick(false);
            }
        }
    }

    public void setOnVideoTouchListener(OnVideoTouchListener onVideoTouchListener) {
        this.onVideoTouchListener = onVideoTouchListener;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, then the detector; returning true keeps this view
        // receiving the rest of every gesture.
        super.dispatchTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }


}
