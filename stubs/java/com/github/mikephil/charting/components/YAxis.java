// Stand-in for MPAndroidChart (not served by any registry): written from this project's call sites.
// A vertical axis (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
