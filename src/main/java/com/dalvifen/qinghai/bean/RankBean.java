package com.dalvifen.qinghai.bean;

/**
 * One row of a ranking (PersonalCenterBean.userRank / companyRank).
 */
public class RankBean {

    public String user_name;
    /**
     * A display string, so sorting by it would sort as text.
     */
    public String period; //学时，显示用字符串

    public String getUser_name() {
        return user_name;
    }

    public String getPeriod() {
        return period;
    }
}
