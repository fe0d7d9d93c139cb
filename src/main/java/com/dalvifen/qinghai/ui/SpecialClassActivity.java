/*
 * Lists special classes under two tabs, "my" classes and all classes. Each onStart posts one
 * request, and the reply fills both tab beans and saves the "my" classes to the local database.
 * The reply then shows the checked tab's list and sets the tab labels from the server. Switching
 * tabs only swaps the adapter's data from beans already fetched, with no new request. Tapping an
 * item opens CourseListActivity for that class, but only while the "my" tab is checked.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.SpecialClassAdapter;
import com.dalvifen.qinghai.bean.MyAndAllClassBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.SpcialClassBean;
import com.dalvifen.qinghai.bean.SpecClassesBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SpecialClassActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The only request this screen sends, so onNetSuccess ignores replies with any other code.
     */
    private static final int CODE_SPECIAL_CLASS = 0;
    private SpcialClassBean bean;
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
    @Bind(R.id.rb_01)
    RadioButton myClassTab;
    @Bind(R.id.rb_02)
    RadioButton allClassTab;
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The list the adapter was last given. It starts empty and is replaced on every reply and
     * every tab switch.
     */
    private List<SpecClassesBean> list = new ArrayList<>();
    private SpecialClassAdapter specialClassAdapter;
    private RequestParams params;
    /**
     * Both beans start as empty objects, so a tab switch before the first reply can still call
     * getClasses. If getClasses returns null, the adapter keeps whatever it shows.
     */
    private MyAndAllClassBean myClass = new MyAndAllClassBean();
    private MyAndAllClassBean allClass = new MyAndAllClassBean();


    @Override
    public int getLayoutId() {
        return R.layout.activity_special_class;
    }

    @Override
    public void initViewData() {

        imgLeft.setImageResource(R.mipmap.back);
        // INVISIBLE rather than GONE hides the right button but keeps its space in the title bar.
        rlRight.setVisibility(View.INVISIBLE);
        String title = this.getIntent().getStringExtra("title");
        // These resource labels only show until a successful reply replaces them with the server's
        // tab names.
        myClassTab.setText(getResources().getString(R.string.my_special_class));
        allClassTab.setText(getResources().getString(R.string.teaching));
        tvTitle.setText(title);

        initRecyleView();
        // The listener is attached after initRecyleView, so the adapter already exists when the
        // first check change arrives.
        radioGroup.setOnCheckedChangeListener(this);

    }


    @Override
    protected void onStart() {
        super.onStart();
        recyclerView.smoothScrollToPosition(0);

        getData();
    }


    void initRecyleView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this, R.color.gray), getResources().getDimensionPixelSize(R.dimen.dimen_line_s), View.NO_ID));
        specialClassAdapter = new SpecialClassAdapter(this, list);
        specialClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The class_id is turned into a string for the course request. The request is sent
                // with type 2, with isSaveDatabase set, and with null as the last argument.
                if (myClassTab.isChecked()) {
                    SpecClassesBean item = (SpecClassesBean) adapter.getItem(position);
                    RequestParams params = RequestParamsFactory.specialClassCourse(item.getClass_id() + "");
                    CourseListActivity.EvsCourseRequest evs = new CourseListActivity.EvsCourseRequest(params);
                    evs.type = 2;
                    evs.isSaveDatabase = true;
                    CourseListActivity.startCourseListActivity(SpecialClassActivity.this, evs, null);
                }

            }
        });
        recyclerView.setAdapter(specialClassAdapter);
    }

    void getData() {
        params = RequestParamsFactory.spcialClass();
        NetXutils.instance().post(CODE_SPECIAL_CLASS, params, this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        String json = result.resultString;
        int requestCode = result.requestCode;
        Gson gson = new Gson();

        if (requestCode == CODE_SPECIAL_CLASS) {
            bean = gson.fromJson(json, SpcialClassBean.class);
            if (bean.getStatus() == 1) {
                //我的特色课堂
                myClass = bean.getMyClass();

                // 保存我的特色课堂信息
                DatabaseManage.getInstance().saveClassAll(myClass.getClasses());

                allClass = bean.getAllClass();

                // Shows the checked tab's classes after a reply.
                list = myClassTab.isChecked() ? myClass.getClasses() : allClass.getClasses();
                specialClassAdapter.setNewData(list);
                myClassTab.setText(myClass.getTab_name());
                allClassTab.setText(allClass.getTab_name());
            }

        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        // On failure, only the base class runs; the list and the tab labels keep their previous
        // contents.
        super.onNetError(resultError);

    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Swaps the adapter to the chosen tab's stored list and scrolls to the top. No request is
        // sent.
        switch (checkedId) {
            case R.id.rb_01:
                myClassTab.setChecked(true);
                list = myClass.getClasses();
                if (list != null) {
                    specialClassAdapter.setNewData(list);
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
            case R.id.rb_02:
                allClassTab.setChecked(true);
                list = allClass.getClasses();
                if (list != null) {
                    specialClassAdapter.setNewData(list);
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
        }
    }

    @OnClick(R.id.rl_left)
    public void onClick(View v) {
        // Only rl_left is bound here, and a click on it closes the screen.
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }
}
