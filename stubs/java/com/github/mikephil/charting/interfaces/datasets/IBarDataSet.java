// Stand-in for MPAndroidChart (not served by any registry): written from this project's call sites.
// A series drawn as bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
