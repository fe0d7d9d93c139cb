// Stand-in for MPAndroidChart (not served by any registry): written from this project's call sites.
// A series drawn as a line with a circle at each point.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
    /** In dp. */
    float getLineWidth();

    /** In dp. */
    float getCircleRadius();

    int getCircleColor();
}
