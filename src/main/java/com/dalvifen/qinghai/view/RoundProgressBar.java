/*
 * Custom view that draws a full background ring and then a progress arc over it. The arc is sized
 * to the largest centred square that fits in the view. The setters store the new value and request
 * a redraw through postInvalidate, so they can be called from threads other than the UI thread.
 */
package com.dalvifen.qinghai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dalvifen.qinghai.R;

/**
 * 圆环进度条：底色圆环上按 progress/max 画进度弧（从顶部顺时针）
 */
public class RoundProgressBar extends View {

    private Paint paint;
    private RectF oval = new RectF();

    private int ringColor;
    private int progressColor;
    private float ringWidth;

    /**
     * Defaults to 100, so setProgress alone works as a percentage.
     */
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        ringColor = ContextCompat.getColor(context, R.color.round_progress_bar_ring);
        progressColor = ContextCompat.getColor(context, R.color.round_progress_bar_progress);
        // The stroke is 2dp, converted to pixels with the screen density.
        ringWidth = 2 * getResources().getDisplayMetrics().density;
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringWidth / 2;
        float size = Math.min(getWidth(), getHeight());
        // Centres the square. A 100x60 view gives size 60, left 20 and top 0.
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        // Insets the oval by half the stroke width, because strokes are centred on the path and
        // would otherwise be clipped at the view edges.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        paint.setStrokeWidth(ringWidth);

        paint.setColor(ringColor);
        canvas.drawArc(oval, 0, 360, false, paint);

        // Skips the arc when max or progress is zero or negative, which also avoids dividing by
        // zero.
        if (max > 0 && progress > 0) {
            paint.setColor(progressColor);
            // Starts at -90 degrees, which is the top, and sweeps clockwise. progress is capped at
            // max, so 25/100 sweeps 90 degrees and 150/100 sweeps the full 360.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}
