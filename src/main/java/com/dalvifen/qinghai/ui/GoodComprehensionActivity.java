/*
 * Shows a one-column, paged list of entries, chosen through a side drawer menu. Each time the
 * screen starts, onStart posts a menu request. Its response fills the drawer and loads the first
 * usable entry through getMenuData, which resets paging, empties the list and posts page 1 for
 * that entry's address. Responses come back through onNetSuccess or onNetError and are told apart
 * by request code, and list pages are appended to categoryList, which the adapter shows. Drawer
 * picks and load-more post further list requests, and tapping an entry opens WebViewActivity.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.GoodComprehensionAdapter;
import com.dalvifen.qinghai.adapter.QuickExpandableAdapter;
import com.dalvifen.qinghai.bean.CategoryListBean;
import com.dalvifen.qinghai.bean.GoodComprehensionBean;
import com.dalvifen.qinghai.bean.MenuBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.SlyCategoryBean;
import com.dalvifen.qinghai.utils.CustomLoadMoreView;
import com.dalvifen.qinghai.utils.DrawHelper;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class GoodComprehensionActivity extends BaseActivity {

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

    private List<MenuBean> menuList = new ArrayList<>();
    private GoodComprehensionBean bean;
    private DrawHelper drawHelper;
    private RequestParams params;
    /**
     * Request codes are sent with each post and read back from the result to route the menu
     * response and list pages.
     */
    private int CODE_MENU = 1;
    private int CODE_LIST = 2;
    private GoodComprehensionAdapter goodThinkAdapter;
    private List<CategoryListBean> categoryList = new ArrayList<>();
    private String category_id;
    private String title;
    /**
     * Page of the shown entry. getMenuData resets it to 1, load-more raises it by 1, and a failed
     * list request lowers it again.
     */
    private int page;
    private RequestParams listParams;
    private String fileName;
    private SlyCategoryBean categoryBean;
    private RequestParams menuUrlParams;
    private String menuUrl;
    private int menuType;
    private String url;
    /**
     * Holds 1 from a menu response until the next drawer click; while it is 1, getMenuData toggles
     * the first drawer group.
     */
    private int expandParentItem = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_good_comprehension;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.category);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.close_white);

        // The intent's title is shown in the bar and sent on as the detail page's title.
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);

        // The adapter is set up here, before any response arrives, because getMenuData and the
        // handlers use it.
        initRecyleView();

        drawHelper = new DrawHelper(this);
        drawHelper.setOnMenuItemClick(new QuickExpandableAdapter.OnMenuItemClick() {
            @Override
            public void onMenuItemClick(MenuBean menu) {
                // A user pick clears the flag, so the first group is not toggled for it.
                expandParentItem = 0;
                // A level 0 entry loads itself if it has content or no children; otherwise its
                // first child loads, e.g. children A and B give A.
                if (menu.getLevel() == 0) {
                    if (menu.getIsContent() == 1) {
                        getMenuData(menu);
                    } else {
                        if (menu.getMenus() != null && menu.getMenus().size() > 0) {
                            MenuBean menuBean = menu.getMenus().get(0);
                            getMenuData(menuBean);
                        } else {
                            getMenuData(menu);
                        }
                    }

                } else if (menu.getLevel() == 1) {//一级菜单
                    // A level 1 entry always loads itself; other levels do nothing.
                    getMenuData(menu);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so returning to the screen posts the menu request again. Its
        // response then resets the list to the first entry at page 1 and toggles the first group
        // again.
        getCategoryData();
    }

    /**
     * Points the list at a menu entry: it records the entry's type, id, address and name, empties
     * the list, marks the entry in the drawer and requests page 1.
     */
    void getMenuData(MenuBean menuBean) {
        menuType = menuBean.getMenuType();
        category_id = menuBean.getId();
        menuUrl = menuBean.getMenuURL();
        page = 1;
        fileName = menuBean.getMenuName();
        // Emptying first keeps rows of the previous entry from mixing with the new pages.
        categoryList.clear();
        goodThinkAdapter.notifyDataSetChanged();
        drawHelper.expandableAdapter.setViewText(menuBean);

        // After a menu response the first drawer group is collapsed if open and expanded if shut,
        // unless that group has its own content.
        if (expandParentItem == 1) {
            MenuBean bean = drawHelper.expandableAdapter.getItem(0);
            if (bean.getIsContent() == 0) {
                if (bean.isExpanded()) {
                    drawHelper.expandableAdapter.collapse(0);
                } else {
                    drawHelper.expandableAdapter.expand(0);
                }
            }


        }
        getMenuUrlData(page);

    }

    void initRecyleView() {
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip some
        // layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds gray dividers of dimen_line_s thickness to the rows.
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this,R.color.gray), getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1));

        goodThinkAdapter = new GoodComprehensionAdapter(this, categoryList);
        goodThinkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes categoryList directly, the list the adapter displays.
                CategoryListBean bean = categoryList.get(position);
                // The detail address carries the entry id and the current login user id as query
                // values.
                url = "http://www.portal.example/tm/device/good_thought"
                                + "!detail.do?" + "thought_id=" + bean.getId() + "&" + "user_id=" + MyApplication.getLoginUserId();

                //跳转到详细界面
                Intent intent = new Intent(GoodComprehensionActivity.this, WebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
            }

        });

        goodThinkAdapter.setLoadMoreView(new CustomLoadMoreView());
        goodThinkAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // On nearing the list's end, e.g. with page 1 shown, this asks for page 2 of the
                // same entry.
                page++;
                getMenuUrlData(page);

            }
        }, recyclerView);
        recyclerView.setAdapter(goodThinkAdapter);

    }

    void getCategoryData() {
        params = RequestParamsFactory.categoryListRequestParams(
                "http://www.portal.example/tm/device/good_thought.do", "good_comprehension");
        NetXutils.instance().post(CODE_MENU, params, this);
    }

    void getMenuUrlData(int page) {
        // Each page is posted to the chosen entry's address with the page number and entry name.
        menuUrlParams = RequestParamsFactory.menuUrlRequestParams(menuUrl, page, fileName);
        NetXutils.instance().post(CODE_LIST, menuUrlParams, this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        int requestCode = result.requestCode;
        String json = result.resultString;
        Gson gson = new Gson();
        if (requestCode == CODE_MENU) {
            categoryBean = gson.fromJson(json, SlyCategoryBean.class);
            // A response whose status is not 1 is ignored, and the drawer and list are left
            // unchanged.
            if (categoryBean.getStatus() == 1) {
                menuList = categoryBean.getMenu();
                drawHelper.setMenuList(menuList);
                // Set before getMenuData, so the automatic first pick toggles the first drawer
                // group.
                expandParentItem = 1;

                if (menuList != null && menuList.size() > 0 ) {
                    MenuBean menuBean = menuList.get(0);
                    List<MenuBean> menus = menuBean.getMenus();
                    // Same choice as a level 0 drawer click: the first entry, or its first child
                    // when it has no content but has children.
                    if (menuBean.getIsContent() == 1) {
                        getMenuData(menuBean);
                    } else {
                        if (menus != null && menus.size() > 0) {
                            MenuBean firstChild = menuBean.getMenus().get(0);
                            getMenuData(firstChild);
                        } else {
                            getMenuData(menuBean);
                        }
                    }
                }

            }
        } else if (requestCode == CODE_LIST) {
            bean = gson.fromJson(json, GoodComprehensionBean.class);
            if (bean.getStatus() == 1) {
                // Pages are appended, so after pages 1 and 2 of 10 rows each, categoryList holds
                // 20.
                categoryList.addAll(bean.getCategoryList());
                goodThinkAdapter.setNewData(categoryList);
                // An empty page ends load-more; otherwise it stops if the first page does not fill
                // the view.
                if (bean.getCategoryList().isEmpty()) {
                    goodThinkAdapter.loadMoreEnd(true);
                } else {
                    goodThinkAdapter.disableLoadMoreIfNotFullPage();
                }
            }
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        // If no entry address is set yet, any error, including a failed menu request, leaves an
        // empty list on screen, and categoryList from then on refers to that new list.
        if (menuUrl == null || menuUrl.isEmpty()) {
            categoryList = new ArrayList<>();
            goodThinkAdapter.setNewData(categoryList);
        }
        if (resultError.requestCode == CODE_LIST) {
            // Reverts the load-more step, e.g. a failure on page 3 returns page to 2, while page 1
            // stays 1; load-more is then ended.
            if (page > 1) {
                page--;
            }
            goodThinkAdapter.loadMoreEnd(true);
        }
    }

    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onClick(View v) {
        // rl_left opens or closes the drawer, rl_right finishes the screen, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.rl_left://点击开
                drawHelper.toggle();
                break;
            case R.id.rl_right:
                finish();
                break;
        }
    }
}
