/*
 * Wraps a list of ThoughtListBean entries on top of JsonBaseBean, and the accessors hand the same
 * list reference in and out.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class MyThoughtBean extends JsonBaseBean {

    private List<ThoughtListBean> thoughtList;

    public List<ThoughtListBean> getThoughtList() {
        return thoughtList;
    }

    public void setThoughtList(List<ThoughtListBean> thoughtList) {
        this.thoughtList = thoughtList;
    }
}
