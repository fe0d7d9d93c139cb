/*
 * Shows a drawer menu of categories fetched from the server and fills one RecyclerView with
 * notices, doctors or knowledge items, depending on the chosen menu entry. initViewData sets up
 * the title bar, the three adapters and the drawer, then posts the category request. The success
 * of that request picks the first menu entry, which calls getMenuData and posts the list request.
 * Both responses arrive in onNetSuccess, told apart by request code, and the list response is
 * parsed according to the menuType stored by the last getMenuData call. Each item click opens
 * ShareWebViewActivity with a detail address built from the item id.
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
import com.dalvifen.qinghai.adapter.DoctorAdapter;
import com.dalvifen.qinghai.adapter.KnowledgeAdapter;
import com.dalvifen.qinghai.adapter.NoticeAdapter;
import com.dalvifen.qinghai.adapter.QuickExpandableAdapter;
import com.dalvifen.qinghai.bean.DoctorBean;
import com.dalvifen.qinghai.bean.DoctorListBean;
import com.dalvifen.qinghai.bean.KnowledgeBean;
import com.dalvifen.qinghai.bean.KnowledgeListBean;
import com.dalvifen.qinghai.bean.MenuBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.NoticeBean;
import com.dalvifen.qinghai.bean.NoticeListBean;
import com.dalvifen.qinghai.bean.SlyCategoryBean;
import com.dalvifen.qinghai.utils.DrawHelper;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 良性保健
 */

public class GoodHeathActivity extends BaseActivity implements View.OnClickListener {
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
    /**
     * Request codes are passed to NetXutils and echoed back in the result, so onNetSuccess can
     * tell the category response from the list response.
     */
    private static final int CODE_SLY_CATEGORY = 0;
    private static final int CODE_LIST = 1;
    private SlyCategoryBean categoryBean;
    private RequestParams categoryParams;
    /**
     * getMenuData overwrites menuUrl, fileName, category_id and menuType. menuUrl and fileName are
     * read when the list request is posted, and menuType when the response is handled.
     */
    private String title, menuUrl, category_id;
    private DrawHelper drawHelper;
    private List<MenuBean> menulist = new ArrayList<>();
    private RequestParams menuUrlParams;
    private String fileName;
    /**
     * Each list field is replaced, not filled, when a response arrives. The click handlers read
     * the field by position, so it must be the same list last given to its adapter.
     */
    private List<NoticeListBean> noticeList = new ArrayList<>();
    private NoticeBean noticeBean;
    private NoticeAdapter noticeAdapter;
    private KnowledgeAdapter knowledgeAdapter;
    private DoctorAdapter doctorAdapter;
    private List<KnowledgeListBean> knowledgeList = new ArrayList<>();
    private List<DoctorListBean> doctorList = new ArrayList<>();
    private int menuType;
    private KnowledgeBean knowledgeBean;
    private DoctorBean doctorBean;
    /**
     * Set to 1 when the category response starts the first load, so getMenuData toggles the first
     * drawer group. Reset to 0 on every drawer click, so user choices never toggle it.
     */
    private int expandParentItem = 0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_good_heath;
    }
    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.category);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.close_white);
        // The title is read before initRecyleView because setDoctorAdapter passes it to the doctor
        // adapter. It is also sent as the "name" extra of every detail screen.
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        initRecyleView();
        drawHelper = new DrawHelper(this);
        // A drawer click picks one entry to load. A top-level entry with its own content loads
        // itself; one without content but with children loads its first child; one with neither
        // loads itself. Second-level entries load directly.
        drawHelper.setOnMenuItemClick(new QuickExpandableAdapter.OnMenuItemClick() {
            @Override
            public void onMenuItemClick(MenuBean menu) {
                expandParentItem = 0;
                if (menu.getLevel() == 0) {//点击父级
                    if (menu.getIsContent() == 1) {//如果父级存在链接
                        getMenuData(menu);
                    } else if (menu.getMenus() != null && menu.getMenus().size() > 0) {//如果有子菜单
                        MenuBean menuBean=menu.getMenus().get(0);
                        getMenuData(menuBean);//获取第一个子菜单数据
                    }else{
                        getMenuData(menu);//没有子菜单，获取父级数据
                    }
                } else if (menu.getLevel() == 1) {//没有子菜单
                    getMenuData(menu);
                }
            }
        });
        // Posted last because its response calls getMenuData, which needs drawHelper and the
        // adapters created above.
        getCategoryData();
    }


    /**
     * Records the chosen entry's id, type, request address and name, marks it in the drawer, then
     * posts the list request. The response handler relies on menuType having been set here before
     * the request goes out.
     */
    void getMenuData(MenuBean menuBean) {
        category_id = menuBean.getId();
        menuType = menuBean.getMenuType();
        menuUrl = menuBean.getMenuURL();//接口请求地址
        fileName = menuBean.getMenuName();//标题
        drawHelper.expandableAdapter.setViewText(menuBean);
        // Only on the first load, and only when entry 0 has no content of its own, group 0 is
        // toggled. For example, a collapsed first group with children is expanded so the child
        // just loaded is visible.
        if (expandParentItem == 1) {
            MenuBean firstItem = drawHelper.expandableAdapter.getItem(0);
            if (firstItem.getIsContent() == 0)
                if (firstItem.isExpanded())
                    drawHelper.expandableAdapter.collapse(0);
                else
                    drawHelper.expandableAdapter.expand(0);
        }
        getMenuUrlData();
    }
    void initRecyleView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // All three adapters are created once here. onNetSuccess later swaps which one the
        // RecyclerView shows.
        setNoticeAdapter();
        setDoctorAdapter();
        setKnowledgeAdapter();
    }

    void setNoticeAdapter() {
        noticeAdapter = new NoticeAdapter(this, noticeList);
        noticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeListBean menuItem = noticeList.get(position);
                // The detail address is built from the notice id. menuType and the id are sent as
                // strings; "title" carries the item's own title and "name" carries the screen
                // title.
                String surl = "http://www.portal.example/tm/device/good_health!noticeDetail.do?notice_id=" + menuItem.getId();
                Intent intent = new Intent(GoodHeathActivity.this, ShareWebViewActivity.class);
                intent.putExtra("menuType", menuType + "");
                intent.putExtra("id", menuItem.getId() + "");
                intent.putExtra("title", menuItem.getTitle());
                intent.putExtra("name", title);
                intent.putExtra("url", surl);
                startActivity(intent);
            }
        });
    }


    void setDoctorAdapter() {
        doctorAdapter = new DoctorAdapter(this,title, doctorList);
        doctorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DoctorListBean menuItem = doctorList.get(position);
                // Same pattern as the notice handler, but keyed by the doctor id and titled with
                // the doctor's name.
                String surl = "http://www.portal.example/tm/device/good_health!docDetail.do?doctor_id=" + menuItem.getId();
                Intent intent = new Intent(GoodHeathActivity.this, ShareWebViewActivity.class);
                intent.putExtra("menuType", menuType + "");
                intent.putExtra("id", menuItem.getId() + "");
                intent.putExtra("title", menuItem.getName());
                intent.putExtra("name", title);
                intent.putExtra("url", surl);
                startActivity(intent);
            }
        });
    }

    void setKnowledgeAdapter() {
        knowledgeAdapter = new KnowledgeAdapter(this, knowledgeList);
        knowledgeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KnowledgeListBean menuItem = knowledgeList.get(position);
                // Same pattern again, keyed by the knowledge id and titled with the item's title.
                String surl = "http://www.portal.example/tm/device/good_health!knowledgeDetail.do?knowledge_id=" + menuItem.getId();
                Intent intent = new Intent(GoodHeathActivity.this, ShareWebViewActivity.class);
                intent.putExtra("menuType", menuType + "");
                intent.putExtra("id", menuItem.getId() + "");
                intent.putExtra("title", menuItem.getTitle());
                intent.putExtra("name", title);
                intent.putExtra("url", surl);
                startActivity(intent);
            }
        });
    }

    void getCategoryData() {
        // The category request uses a fixed address and key, and its response fills the drawer.
        categoryParams = RequestParamsFactory.categoryListRequestParams("http://www.portal.example/tm/device/good_health.do", "good_health");
        NetXutils.instance().post(CODE_SLY_CATEGORY, categoryParams, this);
    }
    void getMenuUrlData() {
        // Parameters are built from the menuUrl and fileName stored by getMenuData, so this must
        // run after getMenuData has set them.
        menuUrlParams = RequestParamsFactory.menuUrlRequestParams(menuUrl, fileName);
        NetXutils.instance().post(CODE_LIST, menuUrlParams, this);
    }
    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        String json = result.resultString;
        int requestCode = result.requestCode;
        Gson gson = new Gson();
        if (requestCode == CODE_SLY_CATEGORY) {//获取左侧菜单栏
            // A status other than 1 leaves the drawer and the list unchanged.
            categoryBean = gson.fromJson(json, SlyCategoryBean.class);
            if (categoryBean.getStatus() == 1) {
                menulist = categoryBean.getMenu();
                // Set before getMenuData below, so the first load toggles the first drawer group.
                expandParentItem = 1;
                // An empty or missing menu leaves the drawer unfilled and posts no list request.
                if (menulist != null && menulist.size() > 0) {
                    drawHelper.setMenuList(menulist);
                    MenuBean menuBean = menulist.get(0);
                    List<MenuBean> items = menuBean.getMenus();
                    if (menuBean.getIsContent() == 1) {//如果父级存在链接
                        getMenuData(menuBean);
                    } else if (items != null && items.size() > 0) {//如果有子菜单
                        MenuBean firstChild=menuBean.getMenus().get(0);
                        getMenuData(firstChild);//获取第一个子菜单数据
                    }else{
                        getMenuData(menuBean);//没有子菜单，获取父级数据
                    }
                }
            }
        } else if (requestCode == CODE_LIST) {//获取数据

            // The branch follows menuType from the last getMenuData call: 10 parses notices, 6
            // doctors, 7 knowledge items, and any other value leaves the list as it was. For
            // example, choosing an entry with menuType 6 switches the RecyclerView to
            // doctorAdapter and fills it with that response's doctors.
            if (menuType == 10) {
                noticeBean = gson.fromJson(json, NoticeBean.class);
                if (noticeBean.getStatus() == 1) {
                    noticeList = noticeBean.getNotice();
                    // The adapter is set on every response, so switching between menu types
                    // reattaches the matching adapter before its data is replaced.
                    recyclerView.setAdapter(noticeAdapter);
                    noticeAdapter.setNewData(noticeList);
                }
            } else if (menuType == 6) {
                doctorBean = gson.fromJson(json, DoctorBean.class);
                if (doctorBean.getStatus() == 1) {
                    doctorList = doctorBean.getDoctorList();
                    recyclerView.setAdapter(doctorAdapter);
                    doctorAdapter.setNewData(doctorList);
                    // The doctor adapter is also given the menu type after its data is replaced.
                    doctorAdapter.setMenuType(menuType);
                }
            } else if (menuType == 7) {
                knowledgeBean = gson.fromJson(json, KnowledgeBean.class);
                if (knowledgeBean.getStatus() == 1) {
                    knowledgeList = knowledgeBean.getKnowledgeList();
                    recyclerView.setAdapter(knowledgeAdapter);
                    knowledgeAdapter.setNewData(knowledgeList);
                }
            }
        }
    }
    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        // The shown list is cleared only when no list address has been stored yet; otherwise the
        // list from the last successful response stays visible.
        if (menuUrl == null || menuUrl.isEmpty()) {
            // The adapter can be null if no list response has succeeded yet, hence the check
            // before clearing.
            BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
            if (adapter != null)
                adapter.setNewData(new ArrayList());
        }
    }

    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onClick(View v) {
        // The right container closes the screen, and the left one opens or closes the drawer.
        switch (v.getId()) {
            case R.id.rl_right:
                finish();
                break;
            case R.id.rl_left:
                drawHelper.toggle();
                break;
        }
    }
}
