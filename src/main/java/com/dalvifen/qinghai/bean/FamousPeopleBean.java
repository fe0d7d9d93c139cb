package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * Famous-teacher list response of the good-course module (menuType 3).
 */
public class FamousPeopleBean extends JsonBaseBean {

    /**
     * The key name "teacher" must match the reply. The field stays null if the key is absent.
     */
    public List<TeacherBean> teacher;

    public List<TeacherBean> getTeacher() {
        return teacher;
    }
}
