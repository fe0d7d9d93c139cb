/*
 * Holds a login result: a nested UserBean with id, name, avatar and organisation fields, a
 * system_uuid string and an is_class_teacher int.
 */
package com.dalvifen.qinghai.bean;

public class JsonLoginBean extends JsonBaseBean {
    public UserBean user;
    public String system_uuid;
    public int is_class_teacher;

    public static class UserBean {
        public int id;
        public String realname;
        public String avatar;
        public String org_logo;
        public String org_name;
    }
}
