/*
 * A notice row with id, title and the creation time as the server's text; the getters return the
 * fields unchanged.
 */
package com.dalvifen.qinghai.bean;

/**
 * One notice (element of HomePageBean.information and SugesstionBean.opinions).
 */
public class InformBean {

    public int id;
    public String title;
    public String create_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }
}
