/*
 * Hides or shows its first child, a header, by scrolling the whole layout in response to vertical
 * drags. Each touch goes through a GestureDetector before normal dispatch. A mostly upward drag
 * animates scrollY from 0 to the header height, and a downward drag animates it back to 0.
 * onMeasure records the header height and measures the second child taller by that amount, so the
 * content still fills the view once the header is scrolled away.
 */
package com.dalvifen.qinghai.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MkScrollView extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {
    private GestureDetector gestureDetector;
    private int headViewHeight;
    /**
     * Built on first use with the header height at that moment, so a later change of height does
     * not change their ranges.
     */
    private ValueAnimator showAnimation, hideAnimation;
    /**
     * Set to 0 on each down event, then to 1 for up, 2 for down, 4 for right and 3 for any other
     * horizontal drag.
     */
    private int swipeDirection; //滑动手势
    
    public MkScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    public MkScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public MkScrollView(Context context) {
        super(context);
        init();
    }
    
    void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
            
            @Override
            public void onShowPress(MotionEvent e) {
            
            }
            
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float oldX = e1.getX();
                float oldY = e1.getY();
                float newX = e2.getX();
                float newY = e2.getY();
                // Compares total movement since the down event, so a drag is vertical only when it
                // has moved further in Y than in X; dx 10 and dy -40 count as an upward swipe.
                if (Math.abs(newY - oldY) > Math.abs(newX - oldX)) {
                    if (newY - oldY > 0) {
                        //向下滑动
                        if (swipeDirection != 2) {
                            swipeDirection = 2;
                            startShowAnimationY();
                        }
                    } else {
                        //向上滑动
                        if (swipeDirection != 1) {
                            swipeDirection = 1;
                            startHideAnimationY();
                        }
                    }
                } else if (newX - oldX > 0) {//向右滑动
                    swipeDirection = 4;
                } else if (swipeDirection != 3) {
                    swipeDirection = 3;
                }
                // Returning false leaves the touch to the children.
                return false;
            }
            
            @Override
            public void onLongPress(MotionEvent e) {
            
            }
            
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                printLog("onFling: " + velocityX + " , " + velocityY);
                return false;
            }
            
            @Override
            public boolean onDown(MotionEvent e) {
                swipeDirection = 0;
                return false;
            }
        });
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View ll_view = getChildAt(0);
        View page_content = getChildAt(1);
        // Needs at least two children, with the header first; its height comes from the measure
        // pass of super.
        headViewHeight = ll_view.getMeasuredHeight();
        // The content is measured at exactly its own height plus the header height, such as 800 +
        // 120 = 920, so it still fills the view when scrolled by 120.
        page_content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(page_content.getMeasuredHeight() + headViewHeight, MeasureSpec.EXACTLY));
    }
    
    /**
     * 显示头部
     */
    public void startShowAnimationY() {
        if (showAnimation == null) {
            showAnimation = ValueAnimator.ofInt(headViewHeight, 0).setDuration(300);
            showAnimation.addUpdateListener(this);
        }
        // Runs only when the header is not already shown and the animation is not running; isShow
        // treats scrollY 0 as shown.
        if (!showAnimation.isRunning() && !isShow()) {
            showAnimation.start();
        }
    }
    
    /**
     * 隐藏头部
     */
    public void startHideAnimationY() {
        if (hideAnimation == null) {
            hideAnimation = ValueAnimator.ofInt(0, headViewHeight).setDuration(300);
            hideAnimation.addUpdateListener(this);
        }
        if (!hideAnimation.isRunning() && isShow()) {
            hideAnimation.start();
        }
    }
    
    public synchronized int getHeadViewHeight() {
        return headViewHeight;
    }
    
    public synchronized void setHeadViewHeight(int headViewHeight) {
        this.headViewHeight = headViewHeight;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, even ones a child consumes, because it is fed before
        // normal dispatch and its result is ignored.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
    
    public boolean isShow() {
        return getScrollY() == 0;
    }
    
    public void printLog(String t) {
        Log.d("print", t);
    }
    
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is the scroll offset: 0 shows the header and headViewHeight hides it.
        int offsetY = (Integer) animation.getAnimatedValue();
        scrollTo(0, offsetY);
    }
    
}
