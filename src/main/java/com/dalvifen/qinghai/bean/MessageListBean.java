/*
 * Wraps a list of MessageBean items, stored under the name aurora, with plain accessors.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class MessageListBean extends JsonBaseBean {

    private List<MessageBean> aurora;

    public List<MessageBean> getAurora() {
        return aurora;
    }

    public void setAurora(List<MessageBean> aurora) {
        this.aurora = aurora;
    }
}
