/*
 * Shows a list of courses fetched with request parameters that arrive as a sticky bus event rather
 * than as intent extras. startCourseListActivity posts the event and opens the screen.
 * initViewData removes the event, builds the list in the requested style, then registers on the
 * bus and sends the request, or finishes at once if no event was waiting. Each successful response
 * replaces the list and, when the request asks for it, is first written to the local database. A
 * course-list update event repeats the same request.
 */
package com.dalvifen.qinghai.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.adapter.CourseListAdapter;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.JsonCourseBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.GsonUtils;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程列表：请求由 {@link #startCourseListActivity} 以粘性事件 EvsCourseRequest 传入
 * （params 请求参数，type 列表样式，isSaveDatabase 是否保存到本地数据库）
 */
public class CourseListActivity extends BaseActivity implements IEventBus {

    /**
     * The only request made here, so onNetSuccess can tell its response by this code.
     */
    private static final int CODE_COURSE_LIST = 0;

    private RecyclerView recyclerView;
    private CourseListAdapter adapter;
    /**
     * Given to the adapter at creation; later responses swap in a new list through setNewData
     * rather than changing this one.
     */
    private List<CourseBean> list = new ArrayList<>();
    /**
     * Kept for the screen's life because getData and onNetSuccess both read it after the sticky
     * event has been removed.
     */
    private EvsCourseRequest courseRequest;

    /**
     * 粘性发送请求并打开课程列表
     *
     * @param title 标题，为 null 时显示默认标题
     */
    public static void startCourseListActivity(Context context, EvsCourseRequest request, String title) {
        // Posted before the activity starts, so the event is already stored when the new screen's
        // initViewData takes it.
        Evs.bus.postSticky(request);
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_list;
    }

    @Override
    public void initViewData() {
        ImageView imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setImageResource(R.mipmap.back);
        findViewById(R.id.rl_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.course_list_title) : title);

        // Removing the sticky event, rather than only reading it, stops a later list screen from
        // picking up the same request.
        courseRequest = Evs.bus.removeStickyEvent(EvsCourseRequest.class);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this, R.color.gray),
                getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1));
        // With no request the adapter gets style 0, but the screen finishes just below, so that
        // style is never filled with data.
        adapter = new CourseListAdapter(list, courseRequest == null ? 0 : courseRequest.type);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(CourseListActivity.this, CourseDetailActivity.class);
                intent.putExtra("course", (CourseBean) baseQuickAdapter.getItem(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        // Without a request there is nothing to load, so the screen closes before registering on
        // the bus or sending anything.
        if (courseRequest == null) {
            finish();
            return;
        }
        // Registration happens only once a request exists, so onEvsCourseListUpdate can rely on
        // courseRequest being set.
        Evs.reg(this);
        getData();
    }

    void getData() {
        NetXutils.instance().post(CODE_COURSE_LIST, courseRequest.params, this);
    }

    /**
     * 学习记录同步完成后刷新（进度来自本地数据库）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsCourseListUpdate(IEventBus.EvsCourseListUpdate evsCourseListUpdate) {
        getData();
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        if (result.requestCode == CODE_COURSE_LIST) {
            JsonCourseBean bean = GsonUtils.gson().fromJson(result.resultString, JsonCourseBean.class);
            // A response without a course array leaves the current list on screen.
            if (bean.course != null) {
                // Only requests built with isSaveDatabase set write the returned courses to the
                // database, and this happens before the list is shown.
                if (courseRequest.isSaveDatabase) {
                    DatabaseManage.getInstance().saveCourseAll(bean.course);
                }
                list = bean.course;
                adapter.setNewData(list);
            }
        }
    }
}
