/*
 * Loads the subject list when the screen is built, shows it, and turns a tap on a subject into a
 * course-list request. The tapped subject's id is used both as a request parameter and inside the
 * cache name "course_serise_" plus that id. The request reaches CourseListActivity through its
 * sticky-event starter, with the subject name as the title. Responses are matched by request code
 * and replace the adapter's data.
 */
package com.dalvifen.qinghai.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.CourseOnlineCenterAdapter;
import com.dalvifen.qinghai.bean.JsonBaseBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.SubjectBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.utils.GsonUtils;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 在线课程：专题列表，点击专题打开该专题的课程列表
 */
public class CourseOnlineCenterActivity extends BaseActivity {

    /**
     * The only request made here, so onNetSuccess can tell its response by this code.
     */
    private static final int CODE_SUBJECT_LIST = 0;
    /**
     * 专题列表地址，结果缓存为 course_subject.json
     */
    private static final String URL_SUBJECT_LIST = "http://portal.example/tm/device/course!subject.do";

    private CourseOnlineCenterAdapter adapter;
    private List<SubjectBean> list = new ArrayList<>();

    /**
     * 专题列表返回json
     */
    public static class JsonSubjectBean extends JsonBaseBean {
        public List<SubjectBean> subject;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_online_center;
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
        // The title comes only from the intent, so a missing extra leaves it blank.
        tvTitle.setText(getIntent().getStringExtra("title"));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this, R.color.gray),
                getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1));
        adapter = new CourseOnlineCenterAdapter(this, list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                SubjectBean subject = (SubjectBean) baseQuickAdapter.getItem(position);
                // The numeric id is turned into text, so id 12 becomes "12" and gives the cache
                // name "course_serise_12".
                String subjectId = String.valueOf(subject.getId());
                RequestParams params = RequestParamsFactory.courseOnlinesubject(subjectId, "course_serise_" + subjectId);
                // Only params is set here; type and isSaveDatabase are left as this constructor
                // leaves them.
                IEventBus.EvsCourseRequest request = new IEventBus.EvsCourseRequest(params);
                CourseListActivity.startCourseListActivity(CourseOnlineCenterActivity.this, request, subject.getName());
            }
        });
        recyclerView.setAdapter(adapter);

        getData();
    }

    void getData() {
        // "course_subject" is the cache name behind the course_subject.json noted on the URL
        // field.
        RequestParams params = RequestParamsFactory.categoryListRequestParams(URL_SUBJECT_LIST, "course_subject");
        NetXutils.instance().post(CODE_SUBJECT_LIST, params, this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        if (result.requestCode == CODE_SUBJECT_LIST) {
            JsonSubjectBean bean = GsonUtils.gson().fromJson(result.resultString, JsonSubjectBean.class);
            // A response without a subject array leaves the previous list on screen.
            if (bean.subject != null) {
                list = bean.subject;
                adapter.setNewData(list);
            }
        }
    }
}
