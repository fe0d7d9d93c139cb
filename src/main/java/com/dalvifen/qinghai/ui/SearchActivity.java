/*
 * Course search screen. Submitting a non-empty query in the SearchView posts one request tagged
 * CODE_SEARCH, and the success callback replaces the list with the courses returned. Tapping a
 * result opens the course detail screen with that course as an extra, and the left text control
 * closes the screen. The shared header views are adjusted so the left icon is hidden, a cancel
 * label shows instead, and the right slot keeps its space but is invisible.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.CourseListAdapter;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.JsonCourseBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

public class SearchActivity extends BaseActivity {
    /**
     * Request code echoed back in the result so onNetSuccess can recognise this response.
     */
    private static final int CODE_SEARCH = 0;
    private JsonCourseBean bean;
    private RequestParams params;

    private CourseListAdapter courseListAdapter;

    @Bind(R.id.tv_left) TextView tvLeft;
    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.rl_right) RelativeLayout rlRight;
    @Bind(R.id.search) SearchView searchView;
    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.img_left) ImageView imgLeft;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViewData() {
        tvLeft.setText(getResources().getString(R.string.tv_cancel));
        imgLeft.setVisibility(View.GONE);
        rlRight.setVisibility(View.INVISIBLE);
        tvTitle.setText(getResources().getString(R.string.tv_course_search));
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty submissions send nothing, but the keyboard is still hidden and the field
                // cleared below.
                if (!TextUtils.isEmpty(query)) {
                    getData(query);
                }
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Clearing with submit set to false empties the box without firing
                // onQueryTextSubmit again.
                searchView.setQuery("", false);
                // Returning true marks the submit as handled, so SearchView skips its own default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView; nothing is searched while
                // typing.
                return false;
            }
        });

        initRecyleView();
    }

    /**
     * 初始化recyclerview
     */
    void initRecyleView(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this, R.color.gray), getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1));
        // Starts empty; rows appear only after a search succeeds.
        courseListAdapter = new CourseListAdapter(new ArrayList<CourseBean>(), 0);
        courseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchActivity.this, CourseDetailActivity.class);
                // The course comes from the adapter at the tapped position, so it matches the row
                // currently shown.
                CourseBean courseBean = courseListAdapter.getItem(position);
                intent.putExtra("course", courseBean);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(courseListAdapter);
    }

    void getData(String query){
        params = RequestParamsFactory.courseSearch(query);
        NetXutils.instance().post(CODE_SEARCH, params, this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        int requestCode = result.requestCode;
        String json = result.resultString;
        Gson gson = new Gson();
        if (requestCode == CODE_SEARCH){
            bean = gson.fromJson(json, JsonCourseBean.class);
            // setNewData swaps in the whole result, so each search replaces the previous rows; a
            // status other than 1 keeps the old rows.
            if (bean.getStatus() == 1){
                courseListAdapter.setNewData(bean.course);
            }
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        // Errors are left to BaseActivity; the list keeps whatever it already showed.
        super.onNetError(resultError);
    }

    @OnClick({R.id.tv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
