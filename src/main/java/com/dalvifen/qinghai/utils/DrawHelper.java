/*
 * Wires an activity's drawer and its left-menu RecyclerView to a three-level expandable menu. The
 * constructor looks up both views, then sets up the list with a layout manager that swallows
 * layout exceptions, a divider, and an adapter built by parseData. The adapter is registered on
 * the event bus only while the list is attached to a window. setMenuList replaces the adapter data
 * with a fresh parse, and toggle flips the drawer. Both views must exist in the activity's layout
 * before construction, since findViews runs first.
 */
package com.dalvifen.qinghai.utils;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.adapter.QuickExpandableAdapter;
import com.dalvifen.qinghai.bean.MenuBean;
import com.dalvifen.qinghai.ui.BaseActivity;
import com.dalvifen.qinghai.view.MkDrawerView;

import java.util.ArrayList;
import java.util.List;

public class DrawHelper {

    private MkDrawerView mDrawerLayout;
    private final BaseActivity act;


    private RecyclerView lvLeftMenu;
    public QuickExpandableAdapter expandableAdapter;
    private List<MenuBean> menuList;//原始菜单数据
    public DrawHelper(BaseActivity activity) {
        this.act = activity;
        findViews();
        initDrawerLayout();
    }
    private void initDrawerLayout() {
        // Drops event registrations left by earlier QuickExpandableAdapter instances before this
        // adapter registers.
        Evs.unAllClassEvent(QuickExpandableAdapter.class);
        lvLeftMenu.setHasFixedSize(true);
        lvLeftMenu.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                }
            }
        });
        lvLeftMenu.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(act, R.color.gray), act.getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1));

        // menuList is still null here, so the adapter starts empty until setMenuList is called.
        expandableAdapter = new QuickExpandableAdapter(parseData(menuList));
        lvLeftMenu.setAdapter(expandableAdapter);
        // 列表随界面离开窗口时注销适配器，重新显示时再注册
        lvLeftMenu.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Evs.reg(expandableAdapter);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Evs.unreg(expandableAdapter);
            }
        });
        //展开二级菜单

        expandableAdapter.expandAll(0, true);
    }

    public void toggle() {
        if (mDrawerLayout.isOpen()) {
            mDrawerLayout.close();
        } else {
            mDrawerLayout.open();
        }
    }

    public void setOnMenuItemClick(QuickExpandableAdapter.OnMenuItemClick listener) {
        if(expandableAdapter!=null){
            expandableAdapter.setOnMenuItemClick(listener);
        }
    }

    public void setMenuList(List<MenuBean> menusList) {
        menuList = menusList;
        // Replaces the adapter data with a fresh parse of the new list.
        expandableAdapter.setNewData(parseData(menusList));
    }
    private void findViews() {
        mDrawerLayout = (MkDrawerView) act.findViewById(R.id.dl_left);
        lvLeftMenu = (RecyclerView) act.findViewById(R.id.lv_left_menu);
    }
    /**
     * 首先遍历所有一级菜单，type 为 0 ，如果包含二级菜单，则遍历二级菜单，type为 1 ，如果二级菜单里包含知识点，则遍历知识点，type为 2
     * 二级菜单加入到一级菜单中，知识点加入二级菜单中
     */
    public List<MenuBean> parseData(List<MenuBean> menus) {
        // Only top-level items go into the returned list; level-1 and level-2 items are attached
        // with addSubItem for the adapter to expand. Example: two top menus, one holding three
        // submenus, give a list of size 2. Null input gives an empty list. The given beans are
        // modified in place.
        List<MenuBean> list = new ArrayList<MenuBean>();
        if (menus != null) {
            for (MenuBean menu : menus) {
                menu.setLevel(0);
                menu.setType(QuickExpandableAdapter.TYPE_LEVEL_0);
                list.add(menu);
                if (menu.getMenus() != null) {
                    for (MenuBean subMenu : menu.getMenus()) {
                        menu.addSubItem(subMenu);
                        subMenu.setLevel(1);
                        subMenu.setType(QuickExpandableAdapter.TYPE_LEVEL_1);
                        if (subMenu.getMenus() != null) {
                            for (MenuBean point : subMenu.getMenus()) {
                                subMenu.addSubItem(point);
                                point.setLevel(2);
                                point.setType(QuickExpandableAdapter.TYPE_LEVEL_2);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }
}
