/*
 * Approved-thought reply: the status and message envelope plus the thought rows, returned by
 * getCategoryList.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * Approved-thought list response (good_thought.do lists).
 */
public class GoodComprehensionBean extends JsonBaseBean {

    public List<CategoryListBean> categoryList;

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }
}
