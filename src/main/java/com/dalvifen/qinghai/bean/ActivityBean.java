package com.dalvifen.qinghai.bean;

/**
 * One activity of the activity centre (element of ActivityCenterBean.activity).
 */
public class ActivityBean {

    /**
     * Field names follow the JSON keys, snake_case included, so renaming a field stops it being
     * filled.
     */
    public int id;
    public String title;
    public String image; //活动图片
    public int status; //0 未开始 1 进行中 2 已结束
    public String start_url; //参加活动的页面
    public String result_url; //排行页面

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }

    public String getStart_url() {
        return start_url;
    }

    public String getResult_url() {
        return result_url;
    }
}
