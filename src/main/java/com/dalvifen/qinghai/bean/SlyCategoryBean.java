package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * Column menu tree response (sly_category.do and the good_* module trees).
 */
public class SlyCategoryBean extends JsonBaseBean {

    /**
     * The top level of the tree; children hang off each MenuBean.menus.
     */
    public List<MenuBean> menu;

    public List<MenuBean> getMenu() {
        return menu;
    }
}
