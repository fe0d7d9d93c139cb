/*
 * Lists Data entries, each keyed by user course id and course id.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * 和服务器同步进度后返回的进度
 */
public class JsonCourseSyncBean extends JsonBaseBean {
    public List<Data> course;

    /**
     * Data is an inner non-static class, so creating one in code needs an enclosing
     * JsonCourseSyncBean.
     */
    public class Data {
        public int user_course_id; // 	用户课程关联表
        public int course_id; // 	课程标识
        public float progress; // 	学习进度
    }
}
