/*
 * Data for one course comment from the JSON reply, with public fields and getters that return them
 * unchanged. score is a float, so fractional ratings such as 4.5 are kept.
 */
package com.dalvifen.qinghai.bean;

/**
 * One course comment (elements of CommentBean.comment and CommentBean.mycomment).
 */
public class Comment {

    public int id;
    public String realname;
    public String avatar;
    public String comment; //评论内容
    public float score; //评分
    public String create_time;

    public int getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public float getScore() {
        return score;
    }

    public String getCreate_time() {
        return create_time;
    }
}
