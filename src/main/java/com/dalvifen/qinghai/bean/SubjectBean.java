package com.dalvifen.qinghai.bean;

/**
 * One subject of the online course centre (CourseOnlineCenterAdapter).
 */
public class SubjectBean {

    /**
     * This is the subject_id, the same value RecommendBigBean.param carries for type 2 banners.
     */
    public int id; //subject_id
    public String name;
    public int course_count; //课程数
    public int total_period; //总学时
    public String logo1;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCourse_count() {
        return course_count;
    }

    public int getTotal_period() {
        return total_period;
    }

    public String getLogo1() {
        return logo1;
    }
}
