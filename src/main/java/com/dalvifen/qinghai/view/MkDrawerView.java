/*
 * Slides a left-side drawer in and out by scrolling the whole layout horizontally with value
 * animators, and fades a mask over the content as it moves. status holds 0 when closed and 1 when
 * open. It is switched at the start of each animation, and open or close calls made while either
 * animator runs are ignored. Tapping the mask closes the drawer.
 */
package com.dalvifen.qinghai.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 抽屉View
 * <p>
 * Side drawer: child 0 is the content, child 1 the drawer laid out off screen to the left, and
 * a dim mask view is added as child 2.
 */
public class MkDrawerView extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator openAnimator;
    private ValueAnimator closeAnimator;
    private int status;
    private View maskView;//抽屉遮罩层

    private int childMeasuredWidth; // 抽屉宽度

    public MkDrawerView(Context context) {
        super(context);
    }

    public MkDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化抽屉
     */
    void initView(Context context) {
        maskView = new View(context);
        maskView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(Color.parseColor("#77000000"));
        maskView.setAlpha(0f);
        maskView.setVisibility(GONE);
        addView(maskView);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Expects at least two children. The mask is added only while exactly two exist, which is
        // the first measure pass; after that there are three, so it is not added again.
        View childAt = getChildAt(1);
        childMeasuredWidth = childAt.getMeasuredWidth();
        if (getChildCount() == 2) {
            initView(getContext());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View childAt = getChildAt(1);
        // Keeps the top and bottom from the normal layout but moves the drawer to span from minus
        // its width to zero, just left of the visible area.
        childAt.layout(0 - childMeasuredWidth, childAt.getTop(), 0, childAt.getBottom());
    }


    public void open() {
        if (status == 1) {
            return;
        }
        if (openAnimator == null) {
            // Scrolling to a negative x shifts every child right: with a 300px drawer the scroll
            // runs from 0 to -300, which brings the drawer to 0..300 and pushes the content and
            // mask 300px right. The range uses the width at first use.
            openAnimator = ValueAnimator.ofInt(0, 0 - childMeasuredWidth);
            openAnimator.setDuration(400);
            openAnimator.addUpdateListener(this);
        }
        if (actionFinish()) {
            status = 1;
            // The mask becomes visible before the animation starts, so its alpha can fade up from
            // 0.
            maskView.setVisibility(VISIBLE);
            openAnimator.start();
        }
    }


    public void close() {
        if (status == 0) {
            return;
        }
        if (closeAnimator == null) {
            closeAnimator = ValueAnimator.ofInt(0 - childMeasuredWidth, 0);
            closeAnimator.setDuration(400);
            closeAnimator.addUpdateListener(this);
        }
        if (actionFinish()) {
            status = 0;
            closeAnimator.start();
        }
    }

    public boolean isOpen() {
        return status == 1;
    }

    boolean actionFinish() {
        return (closeAnimator == null || !closeAnimator.isRunning()) && (openAnimator == null || !openAnimator.isRunning());
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int valueXY = (int) animation.getAnimatedValue();
        float fraction = animation.getAnimatedFraction();
        scrollTo(valueXY, 0);
        if (status == 0) { // 关闭
            if (fraction == 1f) {
                maskView.setVisibility(GONE);
            }
            maskView.setAlpha(1f - fraction);
        } else {
            maskView.setAlpha(fraction);
        }
    }
}
