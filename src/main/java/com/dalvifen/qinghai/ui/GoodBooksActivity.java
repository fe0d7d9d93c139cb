/*
 * Shows a two-column, paged grid of book entries, chosen through a side drawer menu. initViewData
 * posts a category request. Its response fills the drawer and loads the first usable menu entry
 * through getMenuData, which resets paging, empties the grid and posts the page 1 request. Both
 * kinds of response come back through onNetSuccess or onNetError and are told apart by request
 * code. Drawer picks and the adapter's load-more callback post further list requests, and tapping
 * a book opens ShareWebViewActivity with its detail address.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import com.dalvifen.qinghai.adapter.GoodBooksAdapter;
import com.dalvifen.qinghai.adapter.MyItemDecoration;
import com.dalvifen.qinghai.adapter.QuickExpandableAdapter;
import com.dalvifen.qinghai.bean.BookListBean;
import com.dalvifen.qinghai.bean.GoodBooksBean;
import com.dalvifen.qinghai.bean.MenuBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.SlyCategoryBean;
import com.dalvifen.qinghai.utils.CustomLoadMoreView;
import com.dalvifen.qinghai.utils.DrawHelper;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class GoodBooksActivity extends BaseActivity implements View.OnClickListener {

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
    private GoodBooksBean bookBean;
    private DrawHelper drawHelper;
    /**
     * Column count given to the grid layout manager; 2 puts two books on each row.
     */
    private int gridCount = 2;
    private List<BookListBean> bookList = new ArrayList<>();
    private String category_id;
    private String title;
    private List<MenuBean> menulist = new ArrayList<>();
    private RequestParams categoryParams;
    /**
     * Current page of the shown entry. getMenuData sets it to 1, load-more adds 1, and a failed
     * list request steps it back.
     */
    private int page;
    private String fileName;
    private Gson gson;
    private GoodBooksAdapter goodBooksAdapter;
    /**
     * Request codes are passed to NetXutils and returned on the result, so the handlers can tell a
     * menu response from a book page.
     */
    private static final int CODE_BOOK_CATEGORY = 0;
    private static final int CODE_BOOK_LIST = 1;
    private String menuUrl;
    private RequestParams menuUrlParams;
    private int menuType;
    private SlyCategoryBean categoryBean;
    /**
     * Holds 1 from a category response until the next drawer click; while it is 1, getMenuData
     * toggles the first drawer group open or shut.
     */
    private int expandParentItem = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_good_books;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.category);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.close_white);

        // The title from the launching intent is shown in the bar and is passed on as name to the
        // detail page.
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);

        // The adapter is built here, before any response can arrive, because getMenuData and the
        // response handlers use it.
        initRecyleView();

        // The drawer helper must exist before getCategoryData below, since the category response
        // hands it the menu and reads its adapter.
        drawHelper = new DrawHelper(this);
        drawHelper.setOnMenuItemClick(new QuickExpandableAdapter.OnMenuItemClick() {
            @Override
            public void onMenuItemClick(MenuBean menu) {
                // A user pick clears the flag, so getMenuData does not toggle the first group for
                // it.
                expandParentItem = 0;
                // A level 0 entry with content, or with no children, loads itself; otherwise its
                // first child loads, e.g. a group with children A and B loads A.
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
                    // A level 1 entry always loads itself; entries at any other level do nothing.
                    getMenuData(menu);
                }
            }
        });
        getCategoryData();
    }


    /**
     * Switches the grid to a menu entry. It records the entry's id, type, address and name,
     * empties the shown list, marks the entry in the drawer and requests page 1.
     */
    void getMenuData(MenuBean menuBean) {
        category_id = menuBean.getId();
        menuType = menuBean.getMenuType();
        menuUrl = menuBean.getMenuURL();
        page = 1;
        // Emptying before the request keeps the previous entry's books from mixing with the new
        // entry's pages.
        bookList.clear();
        goodBooksAdapter.notifyDataSetChanged();
        fileName = menuBean.getMenuName();

        drawHelper.expandableAdapter.setViewText(menuBean);

        // After a category response the first drawer group is collapsed if open and expanded if
        // shut, unless that group carries its own content.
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
        recyclerView.addItemDecoration(new MyItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_line)));
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, gridCount, GridLayoutManager.VERTICAL, false));//全部九宫格
        //添加适配器
        goodBooksAdapter = new GoodBooksAdapter(this, bookList);
        //添加分页
        goodBooksAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter calls this near the end of the list; with page 1 shown it asks for page 2 of
        // the same address and name.
        goodBooksAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getMenuUrlData(page);
            }
        }, recyclerView);

        goodBooksAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes bookList directly, the list the adapter displays.
                BookListBean bean = bookList.get(position);
                String url = "http://www.portal.example/tm/device/good_book!detail.do?info_id=" + bean.getId();
                //跳转到webview详细界面
                Intent intent = new Intent(GoodBooksActivity.this, ShareWebViewActivity.class);
                // menuType and id are sent as strings, made by joining each with an empty string.
                intent.putExtra("menuType", "" + menuType);
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("name", title);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(goodBooksAdapter);
    }


    void getCategoryData() {
        categoryParams = RequestParamsFactory.categoryListRequestParams("http://www.portal.example/tm/device/good_book.do", "good_books");
        NetXutils.instance().post(CODE_BOOK_CATEGORY, categoryParams, this);

    }

    void getMenuUrlData(int page) {
        // Each page is posted to the chosen entry's address with the page number and the entry's
        // name.
        menuUrlParams = RequestParamsFactory.menuUrlRequestParams(menuUrl, page, fileName);
        NetXutils.instance().post(CODE_BOOK_LIST, menuUrlParams, this);

    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        String json = result.resultString;
        int requestCode = result.requestCode;
        Gson gson = new Gson();
        if (requestCode == CODE_BOOK_CATEGORY) {
            categoryBean = gson.fromJson(json, SlyCategoryBean.class);
            // A response whose status is not 1 is ignored, so the drawer and grid stay as they
            // were.
            if (categoryBean.getStatus() == 1) {
                menulist = categoryBean.getMenu();
                // Set before getMenuData, so the first drawer group is toggled for this automatic
                // pick.
                expandParentItem = 1;

                if (menulist != null && menulist.size() > 0) {
                    drawHelper.setMenuList(menulist);
                    MenuBean menuBean = menulist.get(0);
                    List<MenuBean> menus = menuBean.getMenus();
                    // Same choice as a level 0 drawer click: the first entry itself, or its first
                    // child when it has no content but has children.
                    if (menuBean.getIsContent() == 1) {
                        getMenuData(menuBean);
                    } else {
                        if (menus != null && menus.size() > 0) {
                            MenuBean firstChild = menus.get(0);
                            getMenuData(firstChild);
                        } else {
                            getMenuData(menuBean);
                        }
                    }
                }

            }
        } else if (requestCode == CODE_BOOK_LIST) {
            bookBean = gson.fromJson(json, GoodBooksBean.class);
            if (bookBean.getStatus() == 1) {
                // Pages are appended, so after pages 1 and 2 of 10 books each, bookList holds 20.
                bookList.addAll(bookBean.getBookList());
                goodBooksAdapter.setNewData(bookList);
                // An empty page ends load-more. Otherwise load-more is turned off when the first
                // page does not fill the screen, so no extra page is requested.
                if (bookBean.getBookList().isEmpty()) {
                    goodBooksAdapter.loadMoreEnd(true);
                } else {
                    goodBooksAdapter.disableLoadMoreIfNotFullPage();
                }
            }
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        // If no entry address is set yet, any error, including a failed category request, leaves
        // an empty grid, and bookList from then on refers to the new list.
        if (menuUrl == null || menuUrl.isEmpty()) {
            bookList = new ArrayList<>();
            goodBooksAdapter.setNewData(bookList);
        }
        if (resultError.requestCode == CODE_BOOK_LIST) {
            // Undoes the load-more step, e.g. a failure on page 3 puts page back to 2, while page
            // 1 stays 1; load-more is then ended.
            if (page > 1) {
                page--;
            }
            goodBooksAdapter.loadMoreEnd(true);
        }
    }

    @OnClick({R.id.rl_left, R.id.rl_right})
    @Override
    public void onClick(View v) {
        // rl_left opens or closes the drawer, rl_right closes this screen, and any other id does
        // nothing.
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
