/*
 * Stores a ScormSync record in the scorm_study table, and adds id, course_id (default 0) and
 * user_course_id.
 */
package com.dalvifen.qinghai.bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "scorm_study")
public class ScormStudy extends ScormSync {
    public int id;
    public int course_id = 0;
    public int user_course_id;
}
