/*
 * Maps to the same user_course table as CourseBean and adds no fields, so both share its columns.
 */
package com.dalvifen.qinghai.bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "user_course")
public class UserCourseBean extends CourseBean {

}
