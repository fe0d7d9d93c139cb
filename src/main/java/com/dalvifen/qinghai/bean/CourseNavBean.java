/*
 * Navigation tree node, and childList holds nested nodes of the same type.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class CourseNavBean {
    public String src;
    public String name;
    public String action;
    public String pos;

    public List<CourseNavBean> childList;


}
