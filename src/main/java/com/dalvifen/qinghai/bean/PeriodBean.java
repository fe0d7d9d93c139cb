package com.dalvifen.qinghai.bean;

/**
 * One month of the study-hours bar chart (PersonalCenterBean.period).
 */
public class PeriodBean {

    /**
     * A float, so fractional hours keep their decimals. A missing value reads as 0.
     */
    public float period; //学时

    public float getPeriod() {
        return period;
    }
}
