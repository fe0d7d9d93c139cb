package com.dalvifen.qinghai.bean;

/**
 * One banner of the home page (element of HomePageBean.recommend_big).
 */
public class RecommendBigBean {

    public int type; //1 课程 2 专题课程列表 3 网页 4 栏目
    public String title;
    public String logo1; //图片
    /**
     * Set only for type 1; other types leave it null, so check type before reading it.
     */
    public CourseBean course; //type 1
    public String param; //type 2: subject_id, type 4: sly
    public String url; //type 3, 4

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo1() {
        return logo1;
    }

    public CourseBean getCourse() {
        return course;
    }

    public String getParam() {
        return param;
    }

    public String getUrl() {
        return url;
    }
}
