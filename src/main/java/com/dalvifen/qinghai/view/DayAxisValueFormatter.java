/*
 * Formats chart x-axis values as month labels, leaving every non-month position blank.
 */
package com.dalvifen.qinghai.view;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 月份坐标：1..12 显示为 "1月".."12月"，其余位置不显示
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {

    private LineChart chart;

    public DayAxisValueFormatter(LineChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounds to the nearest whole number before checking the range: 0.6 becomes 1 and shows
        // "1月", while 12.5 becomes 13 and shows "".
        int month = Math.round(value);
        if (month < 1 || month > 12) {
            return "";
        }
        return month + "月";
    }
}
