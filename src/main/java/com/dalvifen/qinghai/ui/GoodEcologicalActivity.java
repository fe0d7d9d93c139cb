/*
 * Shows ecology items for a chosen category, with the categories in a side drawer. initViewData
 * sets up the header, attaches the single list adapter and the drawer, then requests the category
 * menu. The reply selects its first entry, or that entry's first child, automatically. Each
 * selection stores the entry's id, type, address and name and requests its items under CODE_LIST,
 * whatever the menuType. Tapping an item opens a web view of that item's detail page.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.GoodEcologicalAdapter;
import com.dalvifen.qinghai.adapter.QuickExpandableAdapter;
import com.dalvifen.qinghai.bean.EcologicalListBean;
import com.dalvifen.qinghai.bean.GoodEcologicalBean;
import com.dalvifen.qinghai.bean.MenuBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.SlyCategoryBean;
import com.dalvifen.qinghai.utils.DrawHelper;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 精品资源生态
 */

public class GoodEcologicalActivity extends BaseActivity {

    private static final int CODE_SLY_CATEGORY = 0;
    private DrawHelper drawHelper;

    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;


    private SlyCategoryBean categoryBean;
    private RequestParams categoryParams;
    private List<MenuBean> menulist = new ArrayList<>();

    private RequestParams menuUrlParams;
    /**
     * getMenuData updates these together. menuUrl and fileName go into the list request, and
     * menuType is passed as a string to the detail screen.
     */
    private String category_id;
    private int menuType;
    private String menuUrl;
    private String fileName;

    /**
     * Replaced by each successful list reply and by a list error. Item clicks index into it, so it
     * must remain the list last passed to the adapter.
     */
    private List<EcologicalListBean> list = new ArrayList<>();
    private GoodEcologicalAdapter goodEcologicalAdapter;
    private GoodEcologicalBean bean;
    /**
     * The title from the Intent, kept so it can be passed as the detail screen's name extra.
     */
    private String title;


    private static final int CODE_LIST = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_good_ecological;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.category);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.close_white);
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);

        initRecyleView();


        drawHelper = new DrawHelper(this);
        drawHelper.setOnMenuItemClick(new QuickExpandableAdapter.OnMenuItemClick() {
            @Override
            public void onMenuItemClick(MenuBean menu) {
                // A drawer click resets this flag, so getMenuData does not toggle the first group
                // for a choice the user made.
                expandParentItem = 0;
                int level = menu.getLevel();
                // A content entry loads itself. A group loads its first child, e.g. children [A,
                // B] load A, and a childless group loads itself. Other levels are ignored.
                if (level == 0) {//父条目
                    int isContent = menu.getIsContent();

                    if (isContent == 1) {
                        getMenuData(menu);
                    } else {
                        if (menu.getMenus() != null && menu.getMenus().size() > 0) {
                            MenuBean menuBean = menu.getMenus().get(0);

                            getMenuData(menuBean);
                        } else {
                            getMenuData(menu);
                        }
                    }
                } else if (level == 1) {//子条目
                    getMenuData(menu);
                }

            }
        });

        getCategoryData();
    }

    void initRecyleView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Attached once here with the initial empty list; later replies only swap its data.
        goodEcologicalAdapter = new GoodEcologicalAdapter(this, list);
        goodEcologicalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EcologicalListBean bean = list.get(position);
                // The detail address is built by appending the tapped item's id as nature_id. The
                // item's title and this screen's title go along as extras.
                String url = "http://www.edu-portal.example/tm/device/good_nature!natureDetail.do?nature_id=" + bean.getId();

                Intent intent = new Intent(GoodEcologicalActivity.this, ShareWebViewActivity.class);
                intent.putExtra("menuType", "" + menuType);
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("name", title);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(goodEcologicalAdapter);
    }

    /**
     * This is 1 only from a category reply until the automatic selection it triggers; user
     * selections clear it.
     */
    private int expandParentItem = 0;

    /**
     * Stores the entry, updates the drawer header and requests the entry's items. When
     * expandParentItem is 1 and the first group is not content itself, that group's open state is
     * flipped.
     */
    void getMenuData(MenuBean menuBean) {// 在确定子菜单的点击逻辑

        category_id = menuBean.getId();
        menuType = menuBean.getMenuType();
        menuUrl = menuBean.getMenuURL();
        fileName = menuBean.getMenuName();


        //在这里更改topTextView的名称 收缩或打开第一个条目 加载数据
        drawHelper.expandableAdapter.setViewText(menuBean);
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

    //加载分类
    void getCategoryData() {
        categoryParams = RequestParamsFactory.categoryListRequestParams("http://www.edu-portal.example/tm/device/good_nature.do", "good_ecological");
        NetXutils.instance().post(CODE_SLY_CATEGORY, categoryParams, this);
    }

    void getMenuUrlData() {
        // Depends on menuUrl and fileName already being set by getMenuData.
        menuUrlParams = RequestParamsFactory.menuUrlRequestParams(menuUrl, fileName);
        NetXutils.instance().post(CODE_LIST, menuUrlParams, this);
    }


    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        String json = result.resultString;
        int requestCode = result.requestCode;
        Gson gson = new Gson();
        if (requestCode == CODE_LIST) {
            bean = gson.fromJson(json, GoodEcologicalBean.class);
            // A list reply whose status is not 1 leaves the current list shown.
            if (bean.getStatus() == 1) {
                list = bean.getColumnList();
                goodEcologicalAdapter.setNewData(list);
            }

        } else if (requestCode == CODE_SLY_CATEGORY) {
            categoryBean = gson.fromJson(json, SlyCategoryBean.class);
            if (categoryBean.getStatus() == 1) {
                menulist = categoryBean.getMenu();

                expandParentItem = 1;
                // The drawer receives the menu only when it has entries; a null or empty menu
                // sends no list request.
                if (menulist != null && menulist.size() > 0) {
                    drawHelper.setMenuList(menulist);

                    MenuBean menuBean = menulist.get(0);
                    List<MenuBean> submenuList = menuBean.getMenus();
                    if (menuBean.getIsContent() == 1) {
                        getMenuData(menuBean);
                    } else if (submenuList != null && submenuList.size() > 0) {

                        MenuBean firstChild = menuBean.getMenus().get(0);
                        getMenuData(firstChild);
                    } else {
                        getMenuData(menuBean);
                    }


                }


            }
        }

    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        // Empties the list when no list address is set or when the list request itself failed. A
        // failed category request with an address already set leaves the list as it is.
        if (menuUrl == null || menuUrl.isEmpty() || resultError.requestCode == CODE_LIST) {
            list = new ArrayList<EcologicalListBean>();
            goodEcologicalAdapter.setNewData(list);
        }
    }

    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onClick(View v) {
        // The left header button toggles the category drawer; the right one closes the screen.
        switch (v.getId()) {
            case R.id.rl_left:
                drawHelper.toggle();
                break;
            case R.id.rl_right:
                finish();
                break;
        }
    }
}
