/*
 * One class tab: a tab name and the SpecClassesBean list shown under it. SpcialClassBean holds two
 * of these, myClass and allClass.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class MyAndAllClassBean {
    private String tab_name;

    private List<SpecClassesBean> classes;

    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public List<SpecClassesBean> getClasses() {
        return classes;
    }

    public void setClasses(List<SpecClassesBean> classes) {
        this.classes = classes;
    }
}
