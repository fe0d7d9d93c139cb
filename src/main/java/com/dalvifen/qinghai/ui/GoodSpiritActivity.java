/*
 * Shows a category screen in two steps: a category request fills a drawer menu, then the first
 * entry (or its first child) is loaded into a list. Both replies arrive in onNetSuccess and are
 * told apart by request code. getMenuData is the shared entry for both the automatic first
 * selection and drawer taps. It stores the chosen item's id, type, URL and name in fields that
 * getMenuUrlData and the list's item-click handler read later. expandParentItem records whether
 * the current selection came from the initial load (1) or a tap (0).
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.PioneerDeedsAdapter;
import com.dalvifen.qinghai.adapter.QuickExpandableAdapter;
import com.dalvifen.qinghai.bean.MenuBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.SlyCategoryBean;
import com.dalvifen.qinghai.utils.DrawHelper;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.WrapContentGridLayoutManager;
import com.dalvifen.qinghai.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class GoodSpiritActivity extends BaseActivity {


    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.right)
    LinearLayout right;

    @Bind(R.id.lv_left_menu)
    RecyclerView lvLeftMenu;
    @Bind(R.id.left)
    LinearLayout left;
    private PioneerDeedsAdapter adapter;

    private String category_id;
    private RequestParams categoryParams;
    private SlyCategoryBean categoryBean;
    private int page;
    private String fileName;
    private RequestParams menuUrlParams;

    /**
     * Column count, used only when menuType is not 11.
     */
    private int gridCount = 3;
    /**
     * Replaced wholesale by each CODE_LIST reply. The item-click handler indexes into this field,
     * so it must hold what the adapter is showing.
     */
    private List<MenuBean> list = new ArrayList<>();
    private final int CODE_SLY_CATEGORY = 0;
    private final int CODE_LIST = 1;
    private DrawHelper drawHelper;
    private String title;
    /**
     * 11 selects a vertical linear list in initRecyleView; any other value selects a grid.
     * getMenuData overwrites it with the selected menu's type.
     */
    private int menuType = 11;

    @Override
    public int getLayoutId() {
        return R.layout.activity_good_spirit;
    }

    @Override
    public void initViewData() {

        imgLeft.setImageResource(R.mipmap.category);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.close_white);

        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);

        adapter = new PioneerDeedsAdapter(this, list, menuType);

        drawHelper = new DrawHelper(this);

        // Drawer taps reset expandParentItem to 0 so getMenuData does not toggle the first group.
        // A level-0 content item loads itself, a level-0 group with children loads its first
        // child, and any other level-0 item loads itself. Level 1 loads itself, and other levels
        // are ignored.
        drawHelper.setOnMenuItemClick(new QuickExpandableAdapter.OnMenuItemClick() {
            @Override
            public void onMenuItemClick(MenuBean menu) {
                expandParentItem = 0;
                if (menu.getLevel() == 0) {
                    if (menu.getIsContent() == 1) {
                        getMenuData(menu);
                    } else {
                        if (menu.getMenus() != null && menu.getMenus().size() > 0) {
                            MenuBean item = menu.getMenus().get(0);
                            getMenuData(item);
                        } else {
                            getMenuData(menu);
                        }
                    }
                } else if (menu.getLevel() == 1) {
                    getMenuData(menu);
                }
            }
        });
        getCategoryData();

    }

    /**
     * Runs on every list reply, so the layout manager and click listener are rebuilt each time to
     * match the menuType of the latest selection. For example, menuType 11 gives a linear list,
     * and 5 gives a 3-column grid.
     */
    void initRecyleView() {

        if (menuType == 11) {
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, gridCount, GridLayoutManager.VERTICAL, false));

        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MenuBean bean = list.get(position);

                Intent i = new Intent(GoodSpiritActivity.this, ShareWebViewActivity.class);
                // menuType is sent as a string, so 11 becomes "11".
                i.putExtra("menuType", "" + menuType);
                i.putExtra("id", bean.getCategoryId());
                i.putExtra("title", bean.getMenuName());
                i.putExtra("name", title);
                i.putExtra("url", bean.getMenuURL());
                startActivity(i);

            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);

        String json = result.resultString;

        int requestCode = result.requestCode;

        Gson gson = new Gson();
        // Both replies are parsed as SlyCategoryBean; a list reply reuses its menu array as the
        // item list.
        categoryBean = gson.fromJson(json, SlyCategoryBean.class);
        if (requestCode == CODE_SLY_CATEGORY) {

            if (categoryBean.getStatus() == 1) {
                menulist = categoryBean.getMenu();
                // Marks this as the automatic first selection so getMenuData toggles the first
                // drawer group.
                expandParentItem = 1;
                if (menulist != null && menulist.size() > 0) {

                    drawHelper.setMenuList(menulist);

                    MenuBean firstItem = menulist.get(0);
                    List<MenuBean> subItems = firstItem.getMenus();
                    // Same choice rule as a drawer tap: a content item loads itself, otherwise its
                    // first child if one exists, else the item itself.
                    if (firstItem.getIsContent() == 1) {
                        getMenuData(firstItem);
                    } else {
                        if (subItems != null && subItems.size() > 0) {
                            MenuBean subItem = firstItem.getMenus().get(0);
                            getMenuData(subItem);
                        } else {
                            getMenuData(firstItem);
                        }
                    }

                }
            }
        } else if (requestCode == CODE_LIST) {
            // Unlike the category branch, the status is not checked here.
            list = categoryBean.getMenu();

            // initRecyleView attaches the adapter to recyclerView before setData hands it the new
            // list and type.
            initRecyleView();

            adapter.setData(list,menuType);

        }

    }

    private List<MenuBean> menulist = new ArrayList<>();

    /**
     * The fields must be set before getMenuUrlData, which reads menuUrl and fileName to build its
     * request.
     */
    void getMenuData(MenuBean menuBean) {

        category_id = menuBean.getId();
        menuType = menuBean.getMenuType();
        menuUrl = menuBean.getMenuURL();
        fileName = menuBean.getMenuName();

        drawHelper.expandableAdapter.setViewText(menuBean);

        // Only for the automatic selection: if the first drawer entry is not a content item, it is
        // collapsed when already expanded and expanded otherwise.
        if (expandParentItem == 1) {
            MenuBean item = drawHelper.expandableAdapter.getItem(0);
            if (item.getIsContent() == 0) {
                if (item.isExpanded()) {
                    drawHelper.expandableAdapter.collapse(0);
                } else {
                    drawHelper.expandableAdapter.expand(0);
                }
            }

        }

        getMenuUrlData();

    }

    void getCategoryData() {
        categoryParams = RequestParamsFactory.categoryListRequestParams("http://www.portal.example/tm/device/good_spirit.do", "good_spirit");
        NetXutils.instance().post(CODE_SLY_CATEGORY, categoryParams, this);
    }

    private String menuUrl;

    private int expandParentItem = 0;

    void getMenuUrlData() {
        // Uses menuUrl and fileName from the last getMenuData call; calling this before any
        // selection would send null values.
        menuUrlParams = RequestParamsFactory.menuUrlRequestParams(menuUrl, fileName);
        NetXutils.instance().post(CODE_LIST, menuUrlParams, this);
    }


    /**
     * Clears the list only when the current selection has no URL (null or empty). When a URL is
     * set, a failed request leaves the shown list unchanged.
     */
    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);

        if (menuUrl == null || menuUrl.isEmpty()) {
            list = new ArrayList<>();
            adapter.setNewData(list);
        }

    }

    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onClick(View view) {
        // The left container opens or closes the drawer, and the right one closes the screen.
        switch (view.getId()) {
            case R.id.rl_left:
                drawHelper.toggle();
                break;
            case R.id.rl_right:
                finish();
                break;
        }
    }

}
