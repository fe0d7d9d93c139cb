/*
 * Shows a titled list of activities fetched from the server. initViewData runs from the base
 * onCreate after views are bound. It sets the back icon, takes the title from the "title" intent
 * extra, sets up the list with a divider and an adapter, and posts the request. The response comes
 * back in onNetSuccess under CODE_ACTIVITY_CENTER, where the JSON is parsed with Gson; only status
 * 1 pushes the activity list into the adapter. Tapping rl_left finishes the activity.
 */
package com.dalvifen.qinghai.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.ActivityCenterAdapter;
import com.dalvifen.qinghai.bean.ActivityBean;
import com.dalvifen.qinghai.bean.ActivityCenterBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.List;

import org.xutils.http.RequestParams;

public class ActivityCenterActivity extends BaseActivity {

    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    private String title;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    List<ActivityBean> list;
    private ActivityCenterAdapter adapter;
    private ActivityCenterBean bean;
    private RequestParams params;
    private static final int CODE_ACTIVITY_CENTER = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_center;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.back);
        title=getIntent().getStringExtra("title");
        tvTitle.setText(title);
        initRecyleView();
        getData();
    }

    void initRecyleView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ListItemDecoration decoration = new ListItemDecoration(ContextCompat.getColor(this, R.color.gray),
                getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1);
        recyclerView.addItemDecoration(decoration);
        // list is still unset here; rows reach the adapter later through setNewData once the
        // request succeeds.
        adapter = new ActivityCenterAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }

    /*活动中心的数据*/
    void getData() {
        params = RequestParamsFactory.activityCenter("activity_center");
        // Passing this as the callback routes the reply to onNetSuccess, where requestCode 0
        // selects the parsing branch.
        NetXutils.instance().post(CODE_ACTIVITY_CENTER, params, this);
    }

    /**
     * The parent handler is called first; the parent classes do no work in it.
     */
    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        int requestCode = result.requestCode;
        String json = result.resultString;
        Gson gson = new Gson();
        switch (requestCode) {
            case CODE_ACTIVITY_CENTER:
                bean = gson.fromJson(json, ActivityCenterBean.class);
                // Any other status leaves the adapter with whatever it already shows.
                if (bean.getStatus() == 1) {
                    list = bean.getActivity();
                    adapter.setNewData(list);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
    }

    @OnClick(value = {R.id.rl_left})
    public void onClick(View v) {
        switch (v.getId()) {
            // rl_left is the only id routed here, and it closes the screen.
            case R.id.rl_left:
                finish();
                break;
        }
    }

}
