package com.dalvifen.qinghai.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One section of the personal centre list; the item type picks the layout (3 menu, 4 ranking,
 * 5 line chart, 6 bar chart, 7 pie chart).
 */
public class MultipleItem implements MultiItemEntity {

    private int itemType;

    /**
     * Fixed at construction. Use one of the types listed above.
     */
    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
