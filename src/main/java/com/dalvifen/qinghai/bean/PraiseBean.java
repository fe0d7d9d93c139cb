package com.dalvifen.qinghai.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 点赞。Kept only in the local praise table, where a row is found by type plus content_id.
 */
@Table(name = "praise")
public class PraiseBean {

    /**
     * Row key. A bean built with the three-argument constructor keeps id 0 until the database
     * assigns one.
     */
    @Id(column = "id")
    public int id;

    @Column(column = "type")
    public String type; //menuType

    @Column(column = "content_id")
    public String content_id;

    @Column(column = "title")
    public String title;

    /**
     * The database library needs this constructor to build beans when reading rows.
     */
    public PraiseBean() {
    }

    public PraiseBean(String type, String content_id, String title) {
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
}
