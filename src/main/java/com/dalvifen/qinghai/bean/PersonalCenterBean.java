/*
 * Everything the personal centre screen needs in one reply: the user block, two rankings, the
 * per-month online and study-hour lists, the learning-needs slices and an unread flag. It extends
 * JsonBaseBean, so status and message come with it. Each getter returns its field as parsed.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * Personal centre response (personal_center.do).
 */
public class PersonalCenterBean extends JsonBaseBean {

    public UserBean user;
    public List<RankBean> userRank; //个人排名
    public List<RankBean> companyRank; //单位排名
    public List<OnlineBean> online; //在线时长
    public List<PeriodBean> period; //学时
    public List<LearningNeedsBean> learningNeeds; //学习需求
    /**
     * An int flag rather than a count; only the value 1 is documented as meaning unread messages.
     */
    public int is_read; //1 有未读消息

    public UserBean getUser() {
        return user;
    }

    public List<RankBean> getUserRank() {
        return userRank;
    }

    public List<RankBean> getCompanyRank() {
        return companyRank;
    }

    public List<OnlineBean> getOnline() {
        return online;
    }

    public List<PeriodBean> getPeriod() {
        return period;
    }

    public List<LearningNeedsBean> getLearningNeeds() {
        return learningNeeds;
    }

    public int getIs_read() {
        return is_read;
    }
}
