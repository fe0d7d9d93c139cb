/*
 * Response wrapper whose public course field holds a list of CourseBean.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * 查询正在学习的课程返回json
 */
public class JsonCourseBean extends JsonBaseBean {
    public List<CourseBean> course;
}
