/*
 * Describes one teacher with id, name, short title, avatar, type, course and detail strings, plus
 * integer counts of courses and periods. Every field is private and is reached through a getter
 * and setter pair with no checks.
 */
package com.dalvifen.qinghai.bean;

public class TeacherBean {

    private int id;
    private String teacher_name;
    /**
     * Whole numbers, unlike CourseBean's float period, so fractional totals cannot be held here.
     */
    private int total_course;
    private String duty_title_short;
    private int total_period;
    private String avatar;
    private String teacher_type;
    private String teacher_course;
    private String teacher_detail;

    /**
     * The getters and setters below copy values directly, so null strings and zero counts are
     * stored and returned as given.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public int getTotal_course() {
        return total_course;
    }

    public void setTotal_course(int total_course) {
        this.total_course = total_course;
    }

    public String getDuty_title_short() {
        return duty_title_short;
    }

    public void setDuty_title_short(String duty_title_short) {
        this.duty_title_short = duty_title_short;
    }

    public int getTotal_period() {
        return total_period;
    }

    public void setTotal_period(int total_period) {
        this.total_period = total_period;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTeacher_type() {
        return teacher_type;
    }

    public void setTeacher_type(String teacher_type) {
        this.teacher_type = teacher_type;
    }

    public String getTeacher_course() {
        return teacher_course;
    }

    public void setTeacher_course(String teacher_course) {
        this.teacher_course = teacher_course;
    }

    /**
     * teacher_detail and teacher_course are plain strings, and no format is enforced here.
     */
    public String getTeacher_detail() {
        return teacher_detail;
    }

    public void setTeacher_detail(String teacher_detail) {
        this.teacher_detail = teacher_detail;
    }
}
