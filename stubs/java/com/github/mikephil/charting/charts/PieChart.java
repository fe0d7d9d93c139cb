// Stand-in for MPAndroidChart (not served by any registry): written from this project's call sites.
// Draws the pie data set as slices from the rotation angle, each with its entry label and its
// value (as a percentage of the total when percent values are on) inside or outside the slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    /**
     * These are never read when drawing, while MPAndroidChart paints a ring of this colour and
     * alpha around the hole, out to this radius percent.
     */
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private int mEntryLabelColor = Color.WHITE;
    /** In dp. */
    private float mEntryLabelTextSize = 13f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        IPieDataSet set = mData.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(content.width(), content.height()) / 2;
        float cx = content.centerX();
        float cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / total * 360f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mPaint);
        }
        angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            float value = mUsePercentValues ? e.getValue() / total * 100f : e.getValue();
            String valueText = mData.getValueFormatter() != null
                    ? mData.getValueFormatter().getFormattedValue(value, e, 0) : String.valueOf(value);
            // Here, either position set to outside moves both the label and the value outside,
            // while MPAndroidChart places the entry label by the x position and the value by the y
            // position, each on its own.
            boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                    || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            float r = outside ? radius * 1.1f : radius * 0.65f;
            float x = cx + (float) Math.cos(middle) * r;
            float y = cy + (float) Math.sin(middle) * r;
            if (outside) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1));
                mPaint.setColor(set.getValueLineColor());
                // This draws one straight line from the rim, while MPAndroidChart draws a two-part
                // line shaped by the set's part-1 offset and its two part lengths.
                canvas.drawLine(cx + (float) Math.cos(middle) * radius, cy + (float) Math.sin(middle) * radius, x, y, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(!outside ? Paint.Align.CENTER : Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            mPaint.setTextSize(dp(mEntryLabelTextSize));
            mPaint.setColor(mEntryLabelColor);
            canvas.drawText(e.getLabel() == null ? "" : e.getLabel(), x, y, mPaint);
            if (mData.isDrawValuesEnabled()) {
                mPaint.setTextSize(dp(mData.getValueTextSize()));
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(valueText, x, y + dp(mData.getValueTextSize()) * 1.2f, mPaint);
            }
        }
    }
}
