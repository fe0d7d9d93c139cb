package com.dalvifen.qinghai.bean;

/**
 * One news row of a column list (element of CategoryInfoBean.list).
 */
public class CategoryInfoListBean {

    public int id;
    public String title;
    /**
     * Kept as the server's string; no date parsing happens in this class.
     */
    public String pub_date; //发布日期
    public String logo; //图片

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPub_date() {
        return pub_date;
    }

    public String getLogo() {
        return logo;
    }
}
