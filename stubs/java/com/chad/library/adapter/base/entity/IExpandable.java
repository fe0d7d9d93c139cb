// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): written from this
// project's call sites. An item that can show and hide its sub items; level 0 is the top.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
