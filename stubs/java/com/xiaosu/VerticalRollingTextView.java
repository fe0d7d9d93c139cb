// Stand-in for VerticalRollingTextView (not served by any registry): written from this project's
// call sites. A one-line view that shows its adapter's items in turn: while running, every few
// seconds the current text rolls up and out as the next one rolls in. A tap reports the index of
// the item shown.
package com.xiaosu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class VerticalRollingTextView extends View {

    private static final int INTERVAL = 3000;
    private static final int ROLL_DURATION = 500;

    public interface OnItemClickListener {
        void onItemClick(VerticalRollingTextView view, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DataSetAdapter<?> adapter;
    private OnItemClickListener listener;
    private int current;
    /** 0 = current item in place, 1 = next item in place. */
    private float progress;
    private boolean running;
    private ValueAnimator animator;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || adapter.getItemCount() < 2) {
                postDelayed(this, INTERVAL);
                return;
            }
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ROLL_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animator == animation) {
                        animationEnd();
                    }
                }
            });
            animator.start();
        }
    };

    public VerticalRollingTextView(Context context) {
        this(context, null);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        paint.setColor(0xFF333333);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && adapter != null && adapter.getItemCount() > 0) {
                    listener.onItemClick(VerticalRollingTextView.this, current);
                }
            }
        });
    }

    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        current = 0;
        progress = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts rolling. */
    public void run() {
        if (running) {
            return;
        }
        running = true;
        postDelayed(roll, INTERVAL);
    }

    /** Stops rolling after the current roll. */
    public void stop() {
        running = false;
        removeCallbacks(roll);
    }

    /** Ends the roll in progress: the next item is shown in place, and the next roll is timed. */
    public void animationEnd() {
        if (animator != null) {
            ValueAnimator finished = animator;
            animator = null;
            finished.cancel();
            if (adapter != null && adapter.getItemCount() > 0) {
                current = (current + 1) % adapter.getItemCount();
            }
        }
        progress = 0;
        invalidate();
        removeCallbacks(roll);
        if (running) {
            postDelayed(roll, INTERVAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int count = adapter.getItemCount();
        current = current % count;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = getPaddingTop() + height / 2f - (fm.ascent + fm.descent) / 2f;
        float shift = progress * height;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawLine(canvas, adapter.getText(current), baseline - shift, width);
        if (progress > 0) {
            drawLine(canvas, adapter.getText((current + 1) % count), baseline - shift + height, width);
        }
        canvas.restore();
    }

    private void drawLine(Canvas canvas, String text, float baseline, float width) {
        CharSequence shown = TextUtils.ellipsize(text == null ? "" : text, new android.text.TextPaint(paint),
                width, TextUtils.TruncateAt.END);
        canvas.drawText(shown, 0, shown.length(), getPaddingLeft(), baseline, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(roll);
        if (animator != null) {
            ValueAnimator stopped = animator;
            animator = null;
            stopped.cancel();
            progress = 0;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(roll);
            postDelayed(roll, INTERVAL);
        }
    }
}
