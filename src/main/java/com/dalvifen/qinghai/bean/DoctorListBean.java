/*
 * Plain holder for one doctor entry. Its public fields are filled from the reply and returned
 * unchanged by the getters. Every field except id is text, and photo is a string reference to the
 * image.
 */
package com.dalvifen.qinghai.bean;

/**
 * One doctor (element of DoctorBean.doctorList).
 */
public class DoctorListBean {

    public int id;
    public String name;
    public String title; //职称
    public String expertise; //擅长
    public String duty; //职务
    public String intro; //简介
    public String photo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getExpertise() {
        return expertise;
    }

    public String getDuty() {
        return duty;
    }

    public String getIntro() {
        return intro;
    }

    public String getPhoto() {
        return photo;
    }
}
