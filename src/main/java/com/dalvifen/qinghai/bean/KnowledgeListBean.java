/*
 * One health-knowledge item with public fields filled from JSON. The getters return them
 * unchanged; keyword and intro are plain strings with no parsing.
 */
package com.dalvifen.qinghai.bean;

/**
 * One health-knowledge item (element of KnowledgeBean.knowledgeList).
 */
public class KnowledgeListBean {

    public int id;
    public String title;
    public String intro; //简介
    public String keyword; //关键字
    public String photo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPhoto() {
        return photo;
    }
}
