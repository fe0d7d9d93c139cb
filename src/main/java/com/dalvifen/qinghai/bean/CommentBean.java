package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * Course comment list response (comment!list.do); mycomment is the user's own comment, if any.
 */
public class CommentBean extends JsonBaseBean {

    public List<Comment> comment;
    /**
     * Null when the user has not commented; check before reading its fields.
     */
    public Comment mycomment; //我的评论

    public List<Comment> getComment() {
        return comment;
    }

    public Comment getMycomment() {
        return mycomment;
    }
}
