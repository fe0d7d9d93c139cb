package com.dalvifen.qinghai.bean;

/**
 * One notice of the health module (element of NoticeBean.notice).
 */
public class NoticeListBean {

    /**
     * id stays 0 and title null when the reply omits them.
     */
    public int id;
    public String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
