/*
 * Plain data row of the approved-thought list. Its public fields are filled from the JSON reply
 * and each getter returns its field unchanged. pageview and love_count are ints, while create_time
 * stays the server's text.
 */
package com.dalvifen.qinghai.bean;

/**
 * One approved thought of the good-thought list (element of GoodComprehensionBean.categoryList).
 */
public class CategoryListBean {

    public int id;
    public String title;
    public String user_name; //作者
    /**
     * Kept as the server's string and never parsed into a date here.
     */
    public String create_time;
    public int pageview; //浏览数
    public int love_count; //点赞数

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getPageview() {
        return pageview;
    }

    public int getLove_count() {
        return love_count;
    }
}
