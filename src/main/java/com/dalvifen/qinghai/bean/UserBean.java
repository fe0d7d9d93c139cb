package com.dalvifen.qinghai.bean;

/**
 * User block of the personal centre (PersonalCenterBean.user); not JsonLoginBean.UserBean.
 */
public class UserBean {

    public String username;
    public String avatar;
    /**
     * The ranks and the plan are strings from the reply. Parse them before any numeric comparison.
     */
    public String sys_rank; //系统排名
    public String rank; //单位排名
    public String plan; //学习计划

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSys_rank() {
        return sys_rank;
    }

    public String getRank() {
        return rank;
    }

    public String getPlan() {
        return plan;
    }
}
