/*
 * One feedback entry: sender details, content, creation time, the reply and its date, and the
 * owning user id.
 */
package com.dalvifen.qinghai.bean;

public class Suggestion {
    public int id;
    public String name;
    public String telephone;
    public String content;
    public String create_time;
    public String reply_date;
    public String reply_context;
    public String ip;
    public String mail;
    public int user_id;
}
