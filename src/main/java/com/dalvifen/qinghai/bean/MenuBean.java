package com.dalvifen.qinghai.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One node of a column menu tree (SlyCategoryBean.menu, children in menus). level and type are
 * set on the client by DrawHelper.parseData: level is the depth, type the drawer row type.
 */
public class MenuBean extends AbstractExpandableItem<MenuBean> implements MultiItemEntity {

    public String id;
    public String menuName;
    public int menuType; //决定列表的解析方式
    public String menuURL; //列表地址
    public int isContent; //1 直接加载自己的列表
    /**
     * Counts from 1, so subtract 1 for a zero-based index. 0 means the reply gave no value.
     */
    public int is_light; //从第几个子栏目打开（从1开始）
    public String categoryId;
    public String photo;
    /**
     * Stays null for a leaf if the reply omits the key.
     */
    public List<MenuBean> menus; //子栏目

    /**
     * Not part of the reply. Both stay 0 until parseData sets them.
     */
    public int level;
    public int type;

    public String getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getMenuType() {
        return menuType;
    }

    public String getMenuURL() {
        return menuURL;
    }

    public int getIsContent() {
        return isContent;
    }

    public int getIs_light() {
        return is_light;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getPhoto() {
        return photo;
    }

    public List<MenuBean> getMenus() {
        return menus;
    }

    @Override
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns type, not menuType. The drawer row type decides the layout.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
