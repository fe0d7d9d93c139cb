// Stand-in for MPAndroidChart (not served by any registry): written from this project's call sites.
// A chart with x and y axes: draws the axis lines, grid lines and labels, then the data through
// the x/y -> pixel mapping of the axis ranges (fixed ranges from the axes, else from the data).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Unlike the library's chart, this one has no touch handling, legend drawing of its own or right
 * axis rendering. The y range and y labels come from the left axis alone.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * Only held here, since drawChart() never reads it. The library draws a right axis unless it
     * is disabled.
     */
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private int mMaxVisibleValueCount = 100;
    private boolean mPinchZoom;

    private RectF mPlot;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    /**
     * Only stored. No zoom gesture reads it.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** Extra room (in x units) the data needs on each side, e.g. half a bar. */
    protected float xSpace() {
        return 0f;
    }

    protected float px(float x) {
        return mPlot.left + (x - mXMin) / (mXMax - mXMin) * mPlot.width();
    }

    protected float py(float y) {
        return mPlot.bottom - (y - mYMin) / (mYMax - mYMin) * mPlot.height();
    }

    /** The y value bars and fills start from. */
    protected float baseY() {
        return Math.max(mYMin, Math.min(0f, mYMax));
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        mXMin = mXAxis.resolveMinimum(mData.getXMin() - xSpace());
        mXMax = mXAxis.resolveMaximum(mData.getXMax() + xSpace());
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1;
        }
        mYMin = mAxisLeft.resolveMinimum(mData.getYMin());
        mYMax = mAxisLeft.resolveMaximum(mData.getYMax());
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1;
        }
        float textHeight = dp(mXAxis.getTextSize()) * 1.5f;
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float leftLabelWidth = mAxisLeft.isEnabled()
                ? Math.max(mPaint.measureText(label(mAxisLeft, mYMin)), mPaint.measureText(label(mAxisLeft, mYMax))) + dp(4) : 0;
        mPlot = new RectF(content.left + leftLabelWidth, content.top + textHeight / 2,
                content.right, content.bottom - (mXAxis.isEnabled() ? textHeight : 0));

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        if (mXAxis.isEnabled()) {
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            float step = Math.max(mXAxis.getGranularity(), (mXMax - mXMin) / Math.max(1, mXAxis.getLabelCount()));
            step = (float) Math.ceil(step / mXAxis.getGranularity()) * mXAxis.getGranularity();
            float first = (float) Math.ceil(mXMin / step) * step;
            for (float x = first; x <= mXMax; x += step) {
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mXAxis.getGridColor());
                    canvas.drawLine(px(x), mPlot.top, px(x), mPlot.bottom, mPaint);
                }
                drawText(canvas, label(mXAxis, x), px(x), content.bottom - dp(2), Paint.Align.CENTER, mXAxis.getTextColor());
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, mPaint);
            }
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            int count = Math.max(2, mAxisLeft.getLabelCount());
            for (int i = 0; i < count; i++) {
                float y = mYMin + (mYMax - mYMin) * i / (count - 1);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mAxisLeft.getGridColor());
                    canvas.drawLine(mPlot.left, py(y), mPlot.right, py(y), mPaint);
                }
                drawText(canvas, label(mAxisLeft, y), mPlot.left - dp(4), py(y) + dp(mAxisLeft.getTextSize()) / 3,
                        Paint.Align.RIGHT, mAxisLeft.getTextColor());
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, mPaint);
            }
        }
        drawData(canvas);
    }

    private String label(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    private void drawText(Canvas canvas, String text, float x, float y, Paint.Align align, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setTextAlign(align);
        canvas.drawText(text == null ? "" : text, x, y, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /** Draws the data sets with px()/py(). */
    protected abstract void drawData(Canvas canvas);
}
