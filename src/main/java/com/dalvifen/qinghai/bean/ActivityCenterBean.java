/*
 * Activity centre reply: the shared status and message envelope plus the list of activities, read
 * through getActivity.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * Activity centre response (activity.do).
 */
public class ActivityCenterBean extends JsonBaseBean {

    public List<ActivityBean> activity;

    public List<ActivityBean> getActivity() {
        return activity;
    }
}
