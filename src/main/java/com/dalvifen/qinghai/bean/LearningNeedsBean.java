package com.dalvifen.qinghai.bean;

/**
 * One slice of the learning-needs pie chart (PersonalCenterBean.learningNeeds).
 */
public class LearningNeedsBean {

    public String category; //分类
    /**
     * Parse before use. An empty or non-numeric string makes Integer.parseInt throw.
     */
    public String num; //数量，数字字符串

    public String getCategory() {
        return category;
    }

    public String getNum() {
        return num;
    }
}
