package com.dalvifen.qinghai.bean;

/**
 * One module of the home grid (element of HomePageBean.moduleList).
 */
public class ModuleBean {

    /**
     * A string, so compare it with equals and not ==.
     */
    public String module_no; //模块编号
    public String module_name; //模块名称
    public String module_icon; //图标
    public String module_url; //外部模块地址

    public String getModule_no() {
        return module_no;
    }

    public String getModule_name() {
        return module_name;
    }

    public String getModule_icon() {
        return module_icon;
    }

    public String getModule_url() {
        return module_url;
    }
}
