/*
 * Health-knowledge reply: the status and message envelope plus the item list, returned by
 * getKnowledgeList.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * Health-knowledge list response (menuType 7).
 */
public class KnowledgeBean extends JsonBaseBean {

    public List<KnowledgeListBean> knowledgeList;

    public List<KnowledgeListBean> getKnowledgeList() {
        return knowledgeList;
    }
}
