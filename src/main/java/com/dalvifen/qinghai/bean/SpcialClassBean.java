/*
 * Splits the class list into two tabs, myClass and allClass, each a MyAndAllClassBean with its own
 * tab name and class list; either stays null unless set.
 */
package com.dalvifen.qinghai.bean;

/**
 * 班级列表bean
 */
public class SpcialClassBean extends JsonBaseBean {

    private MyAndAllClassBean myClass;
    private MyAndAllClassBean allClass;

    public MyAndAllClassBean getMyClass() {
        return myClass;
    }

    public void setMyClass(MyAndAllClassBean myClass) {
        this.myClass = myClass;
    }

    public MyAndAllClassBean getAllClass() {
        return allClass;
    }

    public void setAllClass(MyAndAllClassBean allClass) {
        this.allClass = allClass;
    }
}
