package com.dalvifen.qinghai.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 收藏。Parsed from the collect lists (JsonAppDataBean.collect, CollectionListBean.collectList)
 * and stored in the local collect table, where a row is found by type plus content_id.
 */
@Table(name = "collect")
public class CollectBean {

    /**
     * Row key; updateCollect saves the server list with saveOrUpdateAll, so a server id replaces
     * the row of the same id, and a bean without one (0) gets a new row. updateCollect first drops
     * the rows of the same type and content_id, so each item is kept once.
     */
    @Id(column = "id")
    public int id;

    /**
     * type and content_id together identify an item. Both are strings, so lookups match on exact
     * text.
     */
    @Column(column = "type")
    public String type; //menuType

    /**
     * Write the same id text every time, for example "12" and not "012", or lookups by type plus
     * content_id miss the row.
     */
    @Column(column = "content_id")
    public String content_id;

    @Column(column = "title")
    public String title;

    @Column(column = "content_url")
    public String content_url; //详情页地址

    /**
     * The database library and JSON parsing need this no-argument constructor to create instances.
     */
    public CollectBean() {
    }

    public CollectBean(String type, String content_id, String title) {
        this.type = type;
        this.content_id = content_id;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent_url() {
        return content_url;
    }
}
