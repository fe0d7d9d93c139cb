/*
 * Shows a paged list of items for one sly code, with a drawer menu of categories. On start it
 * requests the category menu, either by sly or, when a url extra is present, from the topic list
 * using that url's query part. The menu response fills the drawer and opens a default entry
 * through getMenuData. getMenuData resets paging and then either shows the policy-file search bar
 * (menu type 14) or fetches page 1 of the entry's menuUrl. Load-more, search and the network
 * callbacks share the page, menuType and list fields, and each response is routed by its request
 * code.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.NewsListAdapter;
import com.dalvifen.qinghai.adapter.QuickExpandableAdapter;
import com.dalvifen.qinghai.bean.CategoryInfoBean;
import com.dalvifen.qinghai.bean.CategoryInfoListBean;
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

/**
 * 资讯列表页
 */
public class NewsListActivity extends BaseActivity {
    /**
     * Request codes passed to NetXutils and read back from the result in onNetSuccess and
     * onNetError to pick the parsing branch, so the three values must stay distinct.
     */
    private int CODE_SLY_CATEGORY = 0;// 获取分类代码
    private int CODE_INFO_LIST = 1;// 获取分类信息列表

    private int CODE_POLICY_SEARCH = 2;// 免审列表搜索

    private String url;
    private String fileName;
    private DrawHelper drawHelper;

    private CategoryInfoBean infoBean;
    private SlyCategoryBean categoryBean;
    private List<MenuBean> menulist = new ArrayList<MenuBean>();//左侧菜单

    /**
     * infoList backs normal menu entries and policyList backs type-14 search results; both are
     * handed to the same adapter, so only one is shown at a time.
     */
    private List<CategoryInfoListBean> infoList = new ArrayList<>();//列表信息
    private List<CategoryInfoListBean> policyList = new ArrayList<>();//免审文件列表

    private NewsListAdapter newsListAdapter;
    private RequestParams categoryParams, menuUrlParams;
    private RequestParams recommendCateParams;

    @Bind(R.id.img_left) ImageView imgLeft;
    @Bind(R.id.rl_left) RelativeLayout rlLeft;
    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.rl_content) RelativeLayout rlContent;
    @Bind(R.id.img_right) ImageView imgRight;
    @Bind(R.id.rl_right) RelativeLayout rlRight;
    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.et_publish) EditText etPublish;
    @Bind(R.id.et_keyword) EditText etKeyword;
    @Bind(R.id.et_title) EditText etTitle;
    @Bind(R.id.et_date) EditText etDate;
    @Bind(R.id.ll) LinearLayout ll;
    @Bind(R.id.tv_search) TextView tvSearch;

    private String title;// 上架名称
    private String sly;// sly代码
    private String menuUrl;// 菜单链接
    private int menuType;// 菜单type

    private String category_id;// 当前分类下的菜单id
    /**
     * Search terms captured on the last search tap and reused when load-more asks for later pages.
     */
    private String et_title, et_publish, et_keyword, et_date;
    /**
     * 1-based page of the current list; reset to 1 on a new menu entry or a new search, and
     * advanced by load-more.
     */
    private int page;// 当前页
    private RequestParams params;

    /**
     * Set to 1 only by the category-menu response, so the first getMenuData after it may toggle
     * group 0; each drawer tap resets it to 0, so manual choices never toggle the group.
     */
    private int expandParentItem = 0;// 是否需要展开一级标题 0=不需要，1=需要

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @Bind fields and the @OnClick handler through this class's view binder.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_list;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.category);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.close_white);

        // A non-null url marks a topic jump; it also changes how getMenuData and setData treat
        // is_light.
        sly =  getIntent().getStringExtra("sly");
        title =  getIntent().getStringExtra("title");
        url =  getIntent().getStringExtra("url");

        tvTitle.setText(title);
        initRecyleView();
        drawHelper = new DrawHelper(this);
        // Drawer taps: a level-0 entry that holds content opens itself; one without content opens
        // its first child, or itself if it has none; a level-1 entry opens itself; other levels do
        // nothing.
        drawHelper.setOnMenuItemClick(new QuickExpandableAdapter.OnMenuItemClick() {
            @Override
            public void onMenuItemClick(MenuBean menu) {
                expandParentItem = 0;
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
                } else if (menu.getLevel() == 1) {
                    getMenuData(menu);
                }
            }
        });
        // The topic list is requested with the text between the first and any second '?' of url.
        // Both branches answer under CODE_SLY_CATEGORY, so the same menu handling runs afterwards.
        if (url != null) {
            menuUrl = url;
            // 专题跳转
            getSubjectCateData(url.split("\\?")[1]);
        } else {
            getCategoryData();
        }
    }

    /**
     * Opens one menu entry: records its id, type, url and name, resets to page 1, empties infoList
     * before any request, and highlights the entry in the drawer.
     */
    void getMenuData(MenuBean menuBean){
        category_id = menuBean.getId();// 获取当前分类id
        menuType = menuBean.getMenuType();
        menuUrl = menuBean.getMenuURL();// 获取菜单链接
        fileName = menuBean.getMenuName();
        page = 1;
        infoList.clear();
        newsListAdapter.notifyDataSetChanged();
        drawHelper.expandableAdapter.setViewText(menuBean);
        // Type-14 entries only show the policy search bar; nothing is requested until the search
        // button is tapped.
        if (menuType == 14) {
            // 显示免审文件搜索栏
            ll.setVisibility(View.VISIBLE);

        } else {
            ll.setVisibility(View.GONE);
            // Right after the category menu loads, group 0 is toggled. On a topic jump this
            // happens when this entry's is_light is positive; otherwise it happens when group 0 is
            // not itself content. setIsExpanded flips the current state rather than forcing the
            // group open.
            if (expandParentItem == 1) {
                MenuBean bean = drawHelper.expandableAdapter.getItem(0);
                if (url != null) {
                    if (menuBean.getIs_light() > 0) {
                        setIsExpanded(bean);
                    }
                } else {
                    if (bean.getIsContent() == 0) {
                        setIsExpanded(bean);
                    }
                }
            }// 一级标题不为内容
            getMenuUrlData(page);// 获取列表信息
        }
    }

    /**
     * Flips the first drawer group based on the bean's own expanded flag.
     */
    void setIsExpanded(MenuBean bean){
        if (bean.isExpanded()) {
            drawHelper.expandableAdapter.collapse(0);
        }else{
            drawHelper.expandableAdapter.expand(0);
        }
    }

    void setData(MenuBean menuBean){
        // is_light is read as a 1-based index into the child menus, e.g. is_light 2 opens
        // getMenus().get(1); values of 0 or less, or beyond the children, open the item itself.
        if (url != null && menuBean.getIs_light() > 0 && menuBean.getMenus() != null
                && menuBean.getIs_light() <= menuBean.getMenus().size()){// 网址跳转
            MenuBean childMenuBean = menuBean.getMenus().get(menuBean.getIs_light() - 1);
            getMenuData(childMenuBean);
        } else {
            getMenuData(menuBean);
        }
    }

    /**
     * 初始化recyclerview
     */
    void initRecyleView(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(NewsListActivity.this, LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this, R.color.gray), getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1));
        newsListAdapter = new NewsListAdapter(NewsListActivity.this, infoList);

        newsListAdapter.setLoadMoreView(new CustomLoadMoreView());
        newsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {// 请求更多
                // page is bumped before the request, and onNetError steps it back if that page
                // fails. The request kind follows the current menuType, so type-14 lists page
                // through the saved search terms.
                page++;
                if (menuType == 14) {
                    getPolicySearchData(page);
                }else{
                    getMenuUrlData(page);
                }

            }
        }, recyclerView);

        newsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail address is built from the shelf's sly and the row's id; the shelf
                // title goes as name and menuType as a string.
                CategoryInfoListBean bean = (CategoryInfoListBean) adapter.getItem(position);
                String url = "http://www.portal.example/tm/device/sly_category!detail.do?sly=" + sly + "&id=" + bean.getId();
                Intent intent = new Intent(NewsListActivity.this, ShareWebViewActivity.class);
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("name", title); // 名称，这里是上架名称
                intent.putExtra("menuType", menuType + ""); // menuType
                intent.putExtra("id", bean.getId() + "");// 目录id
                intent.putExtra("sly", sly);
                intent.putExtra("url", url);// 内容链接
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(newsListAdapter);
    }

    /**
     * 获取分类数据
     */
    void getCategoryData(){
        // sly is passed as both arguments of the category request.
        categoryParams = RequestParamsFactory.categoryRequestParams(sly, sly);
        NetXutils.instance().post(CODE_SLY_CATEGORY, categoryParams, this);
    }

    /**
     * 获取专题分类数据
     */
    void getSubjectCateData(String params){
        // The fixed category-list endpoint gets the caller's query appended; the reply is handled
        // as an ordinary category menu.
        recommendCateParams = RequestParamsFactory.cateRequestParams("http://www.portal.example/tm/device/sly_category!findCategoryList.do?" + params, sly);
        NetXutils.instance().post(CODE_SLY_CATEGORY, recommendCateParams, this);
    }

    /**
     * 请求网址列表数据
     * @param page
     */
    void getMenuUrlData(int page){
        // The third argument joins sly and the entry name with an underscore, e.g. sly "qh" and
        // name "News" give "qh_News".
        menuUrlParams = RequestParamsFactory.menuUrlRequestParams(menuUrl, page, sly + "_" +  fileName);
        NetXutils.instance().post(CODE_INFO_LIST, menuUrlParams, this);
    }

    /**
     * 请求免审文件列表信息
     */
    void getPolicySearchData(int page){
        // Uses the terms saved by the last search tap, not the current text of the fields.
        RequestParams params = RequestParamsFactory.policySearchRequestParams(et_publish, et_keyword, et_title, et_date, page);
        NetXutils.instance().post(CODE_POLICY_SEARCH, params, this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        String json = result.resultString;
        int requestCode = result.requestCode;
        Gson gson = new Gson();
        // Each page is appended to infoList, then the whole list and menuType go to the adapter; a
        // status other than 1 adds nothing.
        if (requestCode == CODE_INFO_LIST) {
            infoBean = gson.fromJson(json, CategoryInfoBean.class);// 获取分类信息列表
            if (infoBean.getStatus() == 1) {
                infoList.addAll(infoBean.getList());
                newsListAdapter.setData(infoList, menuType);
                // An empty page ends load-more. Otherwise load-more is turned off when the rows do
                // not fill the screen, so a short first page does not trigger page 2 by itself.
                if (infoBean.getList().isEmpty()) {
                    newsListAdapter.loadMoreEnd(true);
                } else {
                    newsListAdapter.disableLoadMoreIfNotFullPage();
                }
            }
        } else if (requestCode == CODE_SLY_CATEGORY){
            categoryBean = gson.fromJson(json, SlyCategoryBean.class);// 获取分类数据
            if (categoryBean.getStatus() == 1) {
                // A topic jump picks the child at is_light - 1; is_light of 0 or beyond the child
                // count picks the first child.
                menulist = categoryBean.getMenu();
                // Lets the getMenuData call below toggle group 0 of the drawer.
                expandParentItem = 1;
                if (menulist != null && menulist.size() > 0) {
                    drawHelper.setMenuList(menulist);
                    //默认显示内容的第一个子目录，如果用链接跳转的请求内容链接
                    MenuBean menuBean = menulist.get(0);
                    List<MenuBean> menus = menuBean.getMenus();
                    // Example without a url: group 0 has no content and children [A, B], so A is
                    // opened, group 0 is toggled and A's page 1 is requested.
                    if (menuBean.getIsContent() == 1) {
                        setData(menuBean);
                    } else {
                        if (menus != null && menus.size() > 0) {// 一级有子项目点击一级显示二级
                            MenuBean childMenuBean;
                            if (url != null && menuBean.getIs_light() > 0 && menuBean.getIs_light() <= menus.size()) {
                                childMenuBean = menuBean.getMenus().get(menuBean.getIs_light() - 1);
                            } else {
                                childMenuBean = menuBean.getMenus().get(0);
                            }
                            getMenuData(childMenuBean);
                        }  else {// 没有子项目点击一级显示自己
                            setData(menuBean);
                        }
                    }
                }
            }
        } else if (requestCode == CODE_POLICY_SEARCH){// 请求免审文件列表
            // Same handling as the list branch but on policyList, which the search tap clears
            // before requesting page 1.
            CategoryInfoBean bean = gson.fromJson(json, CategoryInfoBean.class);
            if (bean.getStatus() == 1) {
                policyList.addAll(bean.getList());
                newsListAdapter.setData(policyList, menuType);
                if (bean.getList().isEmpty()) {
                    newsListAdapter.loadMoreEnd(true);
                } else {
                    newsListAdapter.disableLoadMoreIfNotFullPage();
                }
            }
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        // An entry without a menuUrl gets a fresh empty list in place of infoList, so the adapter
        // shows no rows.
        if (menuUrl == null || menuUrl.isEmpty()) {//目录无内容
            infoList = new ArrayList<>();//列表信息
            newsListAdapter.setNewData(infoList);
        }
        if (resultError.requestCode == CODE_INFO_LIST || resultError.requestCode == CODE_POLICY_SEARCH){
            // Steps page back to the last page that loaded, never below 1, and ends load-more with
            // its view hidden.
            if (page > 1) page--;
            newsListAdapter.loadMoreEnd(true);
        }
    }

    @OnClick({R.id.rl_left, R.id.rl_right, R.id.tv_search})
    public void onClick(View v) {
        // All three ids reach here through the binder's click listeners.
        switch (v.getId()) {
            case R.id.rl_left:
                drawHelper.toggle();
                break;
            case R.id.rl_right:
                finish();
                break;
            case R.id.tv_search:
                // Captures the four fields once so load-more reuses the same terms; policyList is
                // cleared so results start again from page 1.
                et_title = etTitle.getText().toString();
                et_publish = etPublish.getText().toString();
                et_keyword = etKeyword.getText().toString();
                et_date = etDate.getText().toString();
                policyList.clear();
                page = 1;
                getPolicySearchData(page);
                break;
        }
    }

}
