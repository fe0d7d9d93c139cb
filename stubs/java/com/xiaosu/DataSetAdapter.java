// Stand-in for VerticalRollingTextView (not served by any registry): written from this project's
// call sites. The items a VerticalRollingTextView rolls through, and the text shown for each.
package com.xiaosu;

import java.util.List;

public abstract class DataSetAdapter<T> {
    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract String text(T obj);

    int getItemCount() {
        return data == null ? 0 : data.size();
    }

    String getText(int index) {
        return text(data.get(index));
    }
}
