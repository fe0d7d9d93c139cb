/*
 * Holds a notice listing: an int isContent flag and a list of NoticeListBean entries, built on
 * JsonBaseBean with getters and setters that do no checks.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * 通知通告
 */

public class NoticeBean extends JsonBaseBean {

    private int isContent;

    private List<NoticeListBean> notice;

    public int getIsContent() {
        return isContent;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
    }

    public List<NoticeListBean> getNotice() {
        return notice;
    }

    public void setNotice(List<NoticeListBean> notice) {
        this.notice = notice;
    }
}
