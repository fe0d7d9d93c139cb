/*
 * Lists messages from the server and opens each one in a web view, marking it read on the way.
 * initViewData builds the list and requests it, and onResume posts the list request again whenever
 * the screen returns to the front. Requests are tagged CODE_MESSAGE_LIST or CODE_READ_MESSAGE, and
 * the shared onNetSuccess tells the replies apart by that tag. The left header area closes the
 * screen.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.MessageAdapter;
import com.dalvifen.qinghai.bean.JsonBaseBean;
import com.dalvifen.qinghai.bean.MessageBean;
import com.dalvifen.qinghai.bean.MessageListBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * desc: 消息列表
 */

public class MessageActivity extends BaseActivity {

    /**
     * These two tags are the only way onNetSuccess can tell a list reply from a read-mark reply.
     */
    private static final int CODE_MESSAGE_LIST = 0;
    private static final int CODE_READ_MESSAGE = 1;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private String title;
    private MessageAdapter adapter;
    private List<MessageBean> list;
    private MessageListBean bean;
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.back);
        title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        initRecyleView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the return from WebViewActivity, reloads the list from the
        // server.
        getData();
    }

    void initRecyleView() {
        recyclerView.setHasFixedSize(true); // 使RecyclerView保持固定的大小
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new ListItemDecoration(
                        ContextCompat.getColor(this, R.color.gray),
                        getResources().getDimensionPixelSize(R.dimen.dimen_line_s),//高度
                        -1
                ));
        // list is still unset at this point, so the adapter receives null and gets its rows later
        // through setNewData.
        adapter = new MessageAdapter(this, list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The item is taken from the adapter rather than from the list field, so it
                // matches the row that was tapped.
                MessageBean bean = (MessageBean) baseQuickAdapter.getItem(i);
                // The message id comes before the user id here; for example, message 5 and user 9
                // give "...detail.do?inform_id=5&user_id=9".
                url = "http://www.device-service.example/tm/device/aurora!detail.do?" +
                        "inform_id=" + bean.getId() + "&user_id=" + MyApplication.getLoginUserId() ;
                // The read-mark request is posted before the detail screen opens. Its reply is
                // parsed in onNetSuccess, and the list itself is refreshed by onResume.
                setReadMessage("" +bean.getId());
                Intent intent = new Intent(MessageActivity.this, WebViewActivity.class);
                intent.putExtra("inform_id", "" + bean.getId());
                // The detail title comes from a string resource, not from the title extra this
                // screen received.
                intent.putExtra("title", getResources().getString(R.string.tv_message));
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    void getData() {

        RequestParams params = RequestParamsFactory.messageList();
        NetXutils.instance().post(CODE_MESSAGE_LIST, params, this);
    }

    void setReadMessage(String inform_id) {
        RequestParams params = RequestParamsFactory.readMessage(inform_id);
        NetXutils.instance().post(CODE_READ_MESSAGE, params, this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        int requestCode = result.requestCode;
        String resultString = result.resultString;
        Gson gson = new Gson();
        if (requestCode == CODE_MESSAGE_LIST) {
            this.bean = gson.fromJson(resultString, MessageListBean.class);
            if (bean.getStatus() == 1) {
                list = bean.getAurora();
                // Only status 1 replaces the adapter's rows; other statuses keep whatever is
                // shown.
                adapter.setNewData(list);
            }
        }else if (requestCode == CODE_READ_MESSAGE){
            JsonBaseBean baseBean = gson.fromJson(resultString, JsonBaseBean.class);
            if (baseBean.getStatus() == 1){
            }
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
    }

    /**
     * rl_left is the only id bound here, so finish is the only action.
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
