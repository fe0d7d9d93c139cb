/*
 * Carries a column list of EcologicalListBean entries on top of JsonBaseBean, and the setters and
 * getters copy nothing.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class GoodEcologicalBean extends JsonBaseBean {

    private List<EcologicalListBean> columnList;

    public List<EcologicalListBean> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<EcologicalListBean> columnList) {
        this.columnList = columnList;
    }
}
