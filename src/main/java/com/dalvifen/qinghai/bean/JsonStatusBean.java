/*
 * Adds a single client_id string to JsonBaseBean.
 */
package com.dalvifen.qinghai.bean;

public class JsonStatusBean extends JsonBaseBean {
    public String client_id;
}
