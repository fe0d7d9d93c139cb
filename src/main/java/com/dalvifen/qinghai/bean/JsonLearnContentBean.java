/*
 * Bundles the learner avatar, a string map named language, the most recently studied course and a
 * list of section entries for display.
 */
package com.dalvifen.qinghai.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.HashMap;
import java.util.List;

public class JsonLearnContentBean extends JsonBaseBean {
    public String avatar;
    public HashMap<String, String> language;
    public CourseBean learnCourse; //最近学习课程
    public List<CourseData> courses; //具体展示数据

    /**
     * As a SectionEntity, each entry is either a header row built with isHeader and a title, or an
     * item built from one string; category_name, moreLink and course are filled separately.
     */
    public static class CourseData extends SectionEntity<String> {
        public String category_name;
        public String moreLink;
        public List<CourseBean> course;

        public CourseData(boolean isHeader, String header) {
            super(isHeader, header);
        }
        public CourseData(String section) {
            super(section);
        }
    }
}
