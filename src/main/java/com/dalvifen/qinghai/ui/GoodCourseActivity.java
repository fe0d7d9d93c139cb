/*
 * Shows courses or teachers for a chosen category in one RecyclerView, with the categories in a
 * side drawer. initViewData sets up the header, both adapters and the drawer, then requests the
 * category menu. When the menu arrives, its first entry (or that entry's first child) is selected
 * automatically. Each selection, automatic or from the drawer, stores the entry's id, type,
 * address and name and requests its content. The content reply is parsed according to the stored
 * menuType, and the matching adapter is set on the RecyclerView, so only one kind of list shows at
 * a time.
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
import com.dalvifen.qinghai.adapter.CourseListAdapter;
import com.dalvifen.qinghai.adapter.QuickExpandableAdapter;
import com.dalvifen.qinghai.adapter.TeacherAdapter;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.FamousPeopleBean;
import com.dalvifen.qinghai.bean.JsonCourseBean;
import com.dalvifen.qinghai.bean.MenuBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.SlyCategoryBean;
import com.dalvifen.qinghai.bean.TeacherBean;
import com.dalvifen.qinghai.utils.DrawHelper;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 精品资源课程
 */

public class GoodCourseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes given to NetXutils and returned in result.requestCode; they let onNetSuccess
     * tell the category reply from the content reply.
     */
    private static final int CODE_SLY_CATEGORY = 0;
    public static final int CODE_COURSE_LIST = 1;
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
    private List<MenuBean> menuList = new ArrayList<>();

    private RequestParams menuUrlParams;
    /**
     * getMenuData sets these together from the selected menu entry. menuUrl and fileName build the
     * content request, and menuType decides how its reply is parsed.
     */
    private String category_id;
    private int menuType;
    private String menuUrl;
    private String fileName;

    private Gson gson;
    private FamousPeopleBean teacherBean;
    private List<TeacherBean> teacherList = new ArrayList<>();
    private TeacherAdapter teacherAdapter;
    private JsonCourseBean bean;
    /**
     * Each successful course reply replaces this list. The course item click indexes into it, so
     * it must stay the same list that was handed to courseListAdapter.
     */
    private List<CourseBean> courseList = new ArrayList<>();
    private CourseListAdapter courseListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_good_course;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.category);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.close_white);
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);

        initRecyleView();


        drawHelper = new DrawHelper(this);
        drawHelper.setOnMenuItemClick(new QuickExpandableAdapter.OnMenuItemClick() {
            @Override
            public void onMenuItemClick(MenuBean menu) {
                // A click from the drawer resets this flag, so getMenuData does not toggle the
                // first group for the user's own choice.
                expandParentItem = 0;
                int level = menu.getLevel();
                // A top-level entry that is content itself is loaded directly. Otherwise its first
                // child is loaded: a group with children [A, B] loads A, and a group with no
                // children loads the group. Levels other than 0 and 1 do nothing.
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

        setCourseAdapter();

        setTeacherAdapter();
    }

    void setCourseAdapter() {
        // The course adapter starts empty and is not attached here; onNetSuccess attaches it only
        // when a course list arrives.
        courseListAdapter = new CourseListAdapter(new ArrayList<CourseBean>(), 0);
        courseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(GoodCourseActivity.this, CourseDetailActivity.class);
                // position indexes courseList, the list last passed to setNewData, and that
                // CourseBean is passed whole to the detail screen.
                intent.putExtra("course", courseList.get(position));
                startActivity(intent);
            }
        });
    }

    void setTeacherAdapter() {
        teacherAdapter = new TeacherAdapter(this, teacherList);
        teacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * This is 1 only between a category reply and the automatic first selection it triggers;
     * drawer clicks set it back to 0.
     */
    private int expandParentItem = 0;

    /**
     * Records the chosen entry, updates the drawer's header text and requests the entry's content.
     * When expandParentItem is 1 and the first group is not content itself, that group is toggled:
     * collapsed if open, expanded if closed.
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
        // The reply comes back through onNetSuccess or onNetError, tagged with CODE_SLY_CATEGORY.
        categoryParams = RequestParamsFactory.categoryListRequestParams("http://www.edu-portal.example/tm/device/good_course.do", "good_course");
        NetXutils.instance().post(CODE_SLY_CATEGORY, categoryParams, this);
    }

    void getMenuUrlData() {
        // This reads menuUrl and fileName as getMenuData last set them, so getMenuData has to run
        // first.
        menuUrlParams = RequestParamsFactory.menuUrlRequestParams(menuUrl, fileName);
        NetXutils.instance().post(CODE_COURSE_LIST, menuUrlParams, this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        String json = result.resultString;
        int requestCode = result.requestCode;
        Gson gson = new Gson();
        if (requestCode == CODE_SLY_CATEGORY) {//分类加载成功
            categoryBean = gson.fromJson(json, SlyCategoryBean.class);
            // A category reply whose status is not 1 changes nothing and sends no content request.
            if (categoryBean.getStatus() == 1) {
                menuList = categoryBean.getMenu();
                drawHelper.setMenuList(menuList);

                // Marks the next getMenuData call as the automatic selection, so it toggles the
                // first drawer group. A null or empty menu sends no content request.
                expandParentItem = 1;
                if (menuList != null && menuList.size() > 0) {
                    MenuBean menuBean = menuList.get(0);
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
        } else if (requestCode == CODE_COURSE_LIST) {//课程列表加载成功
            // menuType is read when the reply arrives, from the entry last passed to getMenuData.
            // Types other than 2 and 3 leave the list unchanged.
            if (menuType == 2) {//课程列表
                bean = gson.fromJson(json, JsonCourseBean.class);
                if (bean.getStatus() == 1) {
                    courseList = bean.course;
                    courseListAdapter.setNewData(courseList);
                    recyclerView.setAdapter(courseListAdapter);
                }

            } else if (menuType == 3) {//名师列表
                teacherBean = gson.fromJson(json, FamousPeopleBean.class);
                if (teacherBean.getStatus() == 1) {
                    teacherList = teacherBean.getTeacher();
                    teacherAdapter.setNewData(teacherList);
                    recyclerView.setAdapter(teacherAdapter);
                }

            }


        }

    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        // The list is cleared only when no content address is set. A failed request that had an
        // address leaves the current list in place.
        if (menuUrl == null || menuUrl.isEmpty()) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setNewData(new ArrayList());
            }
        }
    }

    @OnClick({R.id.rl_left, R.id.rl_right})
    @Override
    public void onClick(View v) {
        // The left header button opens or closes the category drawer; the right one closes this
        // screen.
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
