// Stand-in for MPAndroidChart (not served by any registry): written from this project's call sites.
// One bar: its x position and height.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
