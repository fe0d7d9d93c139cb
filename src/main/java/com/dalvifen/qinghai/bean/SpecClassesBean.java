/*
 * Describes one class and is stored by xUtils in the my_class table, with _id as the key and the
 * class identifier in column class_id. The other fields hold organisation, category, form, dates,
 * introduction, survey and participation data behind plain accessors.
 */
package com.dalvifen.qinghai.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "my_class")
public class SpecClassesBean {

    /**
     * No accessor here reads or writes this key, so it is left for the database layer to fill.
     */
    @Id
    private int _id;

    /**
     * Exposed only as getClass_id and setClass_id, so callers find no getId for the class
     * identifier.
     */
    @Column(column = "class_id")
    private int id;

    public int getClass_id() {
        return id;
    }

    /**
     * The parameter is named class_id but its value goes into the private id field.
     */
    public void setClass_id(int class_id) {
        this.id = class_id;
    }

    private String class_name;//班级名称

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    private String org_name; //机构名称
    private String class_type; // 培训类别
    private String training_type; // 培训形式
    private String begin_date; //开班日期
    private String end_date; //结班日期
    private String introduction; //班级简介
    private int survey_id; //问卷id
    private String survry_url; //是否填写问卷
    private String evaluate_button; //是否参与评价
    private int is_participate;

    /**
     * From here on the accessors store and return values unchanged, so null strings pass through,
     * and a survey_id of 0 looks the same as one never set.
     */
    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public String getTraining_type() {
        return training_type;
    }

    public void setTraining_type(String training_type) {
        this.training_type = training_type;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getSurvey_id() {
        return survey_id;
    }

    public void setSurvey_id(int survey_id) {
        this.survey_id = survey_id;
    }

    /**
     * The accessor names follow the field spelling survry_url.
     */
    public String getSurvry_url() {
        return survry_url;
    }

    public void setSurvry_url(String survry_url) {
        this.survry_url = survry_url;
    }

    public String getEvaluate_button() {
        return evaluate_button;
    }

    public void setEvaluate_button(String evaluate_button) {
        this.evaluate_button = evaluate_button;
    }

    public int getIs_participate() {
        return is_participate;
    }

    public void setIs_participate(int is_participate) {
        this.is_participate = is_participate;
    }
}
