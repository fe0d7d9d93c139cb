/*
 * Shows a titled list of inform entries fetched from the server and opens a web page for the
 * tapped entry. initViewData fills the header from the "title" extra, builds the list over
 * informMoreList, then posts a request tagged CODE_INFORM_MORE. The base class hands the reply to
 * onNetSuccess, which parses it and swaps the adapter's data. A tap reads the entry at that
 * position from informMoreList, and the left header area closes the screen.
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
import com.dalvifen.qinghai.adapter.InformMoreAdapter;
import com.dalvifen.qinghai.bean.HomePageBean;
import com.dalvifen.qinghai.bean.InformBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class InformMoreActivity extends BaseActivity {


    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    private String title;

    private InformMoreAdapter adapter;
    private HomePageBean informMoreBean;
    private List<InformBean> informMoreList = new ArrayList<>();
    private RequestParams informMoreParams;
    private final int CODE_INFORM_MORE = 0;
    private String url;
    private String fileName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_inform_more;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.back);
        // INVISIBLE rather than GONE keeps the right area's space in the header layout.
        rlRight.setVisibility(View.INVISIBLE);
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        initRecyclerView();
        // The adapter must exist before the request goes out, because onNetSuccess calls
        // adapter.setNewData when the reply arrives.
        getInformmore();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true); // 使RecyclerView保持固定的大小
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new ListItemDecoration(
                        ContextCompat.getColor(this, R.color.gray),
                        getResources().getDimensionPixelSize(R.dimen.dimen_line_s),//高度
                        -1
                ));
        // The adapter starts over the empty informMoreList and shows rows only once a reply
        // replaces its data.
        adapter = new InformMoreAdapter(this, informMoreList);
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Position i indexes informMoreList, which onNetSuccess keeps as the same list
                // object the adapter shows.
                InformBean informBean = informMoreList.get(i);
                // The detail link carries the signed-in user id and the entry id; for example,
                // user 7 and entry 12 give "...detail.do?user_id=7&inform_id=12".
                url = "http://www.device-service.example/tm/device/inform!detail.do?" +
                        "user_id=" + MyApplication.getLoginUserId() + "&inform_id=" + informBean.getId();
                Intent intent = new Intent(InformMoreActivity.this, WebViewActivity.class);
                intent.putExtra("title", title);
                // Prefixing "" turns the id into a String extra, so the receiving screen must read
                // it as a string.
                intent.putExtra("inform_id", "" + informBean.getId());
                intent.putExtra("url", url);
                startActivity(intent);

            }
        });
    }

    void getInformmore() {
        // The factory builds the parameters from the list URL and the fixed key "inform_more".
        // Passing this as the callback makes the reply arrive in onNetSuccess or onNetError.
        informMoreParams = RequestParamsFactory.menuUrlRequestParams("http://www.device-service.example/tm/device/inform.do", "inform_more");
        NetXutils.instance().post(CODE_INFORM_MORE, informMoreParams, this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        int requestCode = result.requestCode;
        String resultString = result.resultString;
        Gson gson = new Gson();
        // Only the reply tagged CODE_INFORM_MORE is handled. The list changes only when status is
        // 1; any other status leaves the current rows as they are.
        if (requestCode == CODE_INFORM_MORE) {
            informMoreBean = gson.fromJson(resultString, HomePageBean.class);
            if (informMoreBean.getStatus() == 1) {
                // The field is reassigned to the same list handed to setNewData, which keeps item
                // clicks in step with the rows on screen.
                informMoreList = informMoreBean.getInformation();
                adapter.setNewData(informMoreList);
            }
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
    }

    /**
     * Only rl_left is bound to this method, so the switch has a single case.
     */
    @OnClick(R.id.rl_left)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;

        }
    }
}
