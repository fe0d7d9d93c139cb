package com.dalvifen.qinghai.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One item of the good-nature list (element of GoodEcologicalBean.columnList); itemType 0 is a
 * text row, 1 a full-width picture row.
 */
public class EcologicalListBean implements MultiItemEntity {

    public int id;
    public String title;
    public String img; //图片
    /**
     * The adapter chooses the row layout from this value, so it must be one of the types
     * registered there.
     */
    public int itemType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
