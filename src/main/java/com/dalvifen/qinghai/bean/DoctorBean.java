package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * Doctor list response of the health module (menuType 6).
 */
public class DoctorBean extends JsonBaseBean {

    /**
     * Stays null when the reply omits the list; check before use.
     */
    public List<DoctorListBean> doctorList;

    public List<DoctorListBean> getDoctorList() {
        return doctorList;
    }
}
