package com.dalvifen.qinghai.bean;

/**
 * One message of the message list (element of MessageListBean.aurora).
 */
public class MessageBean {

    public int id;
    public String title;
    public String create_time;
    /**
     * A missing key also reads as 0, so such a message counts as unread.
     */
    public int is_read; //0 未读 1 已读

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_read() {
        return is_read;
    }
}
