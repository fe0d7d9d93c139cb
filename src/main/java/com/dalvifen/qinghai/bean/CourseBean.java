/*
 * Describes one course and is stored by xUtils in the user_course table, with _id as the key and
 * the course identifier kept in column course_id. Course details, learning progress, user status
 * and SCORM data sit in public fields. The parsed SCORM tree in scormBeanList is marked
 * @Transient, so it is not stored.
 */
package com.dalvifen.qinghai.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程信息实体
 *
 */
@Table(name = "user_course")
public class CourseBean implements Serializable {

    /**
     * Reached only through getCourseId and setCourseId, since the field is private and there is no
     * getId.
     */
    @Column(column = "course_id")
    private int id;

    public int getCourseId() {
        return id;
    }

    public void setCourseId(int id) {
        this.id = id;
    }

    @Id
    public int _id;
    public int user_course_id;

    //course_data
    public String course_name;
    public String course_no;
    public int course_type;
    public String category;
    public String general_introduction;
    public String lecturer_introduction;
    public String lecturer;
    public float credit;
    public int is_test;
    public int duration;
    public float period;
    public String logo1;
    public String logo2;
    public int comment_count;
    public float comment_score;

    public float progress;// 	学习进度

    //course_user
    public int status;
    public String last_study_time;

    public int class_id;
    public String lecturer_avatar;
    public String produce_date;

    //////scorm表结构
    public int definition;//课程定义方式  1:scorm2004  2: scorm1.2
    public String scorm_data;
    public int complete_year;
    public String complete_date;
    public int assign_id;
    public String assign_name;
    public int courseware_type_mobile;//1：h5  2：scorm2004   3：scorm1.2
    public int elective_count;


    /**
     * Serializing a CourseBean also serializes this list, which works because ScormBean implements
     * Serializable.
     */
    @Transient
    public ArrayList<ScormBean> scormBeanList;

}
