/*
 * Holds a category listing: an int isContent flag and a list of CategoryInfoListBean items, on top
 * of JsonBaseBean, through setters and getters with no checks.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class CategoryInfoBean extends JsonBaseBean {

    private int isContent;

    public int getIsContent() {
        return isContent;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
    }

    public List<CategoryInfoListBean> getList() {
        return list;
    }

    public void setList(List<CategoryInfoListBean> list) {
        this.list = list;
    }

    private List<CategoryInfoListBean> list;
}
