package com.dalvifen.qinghai.bean;

/**
 * One month of the online-time line chart (PersonalCenterBean.online).
 */
public class OnlineBean {

    /**
     * Parse before charting, and guard against empty or non-numeric text.
     */
    public String online; //在线时长，数字字符串

    public String getOnline() {
        return online;
    }
}
