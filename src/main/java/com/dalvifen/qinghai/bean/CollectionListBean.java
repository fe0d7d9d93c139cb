/*
 * Wraps a list of CollectBean entries on top of JsonBaseBean, and the accessors hand the same list
 * reference in and out.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class CollectionListBean extends JsonBaseBean {

    private List<CollectBean> collectList;

    public List<CollectBean> getCollectList() {
        return collectList;
    }

    public void setCollectList(List<CollectBean> collectList) {
        this.collectList = collectList;
    }
}
