// Stand-in for MPAndroidChart (not served by any registry): written from this project's call sites.
// A labelled series of entries with its colours.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    /** The colour of entry index (colours repeat). */
    int getColor(int index);

    int getValueTextColor();

    String getLabel();
}
