/*
 * Lists the user's saved items, requests them from the server each time the screen starts, and
 * opens a tapped item in ShareWebViewActivity. getData posts a request tagged CODE_COLLECT with
 * this activity as callback. onNetSuccess parses the reply and, when its status is 1, replaces
 * collectList and the adapter's data together. An error with code 1 fills the list from the local
 * database instead. The click handler indexes collectList, so every assignment to it is followed
 * by setNewData with the same list.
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
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.CollectAdapter;
import com.dalvifen.qinghai.bean.CollectBean;
import com.dalvifen.qinghai.bean.CollectionListBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.List;

import org.xutils.http.RequestParams;

public class CollectActivity extends BaseActivity {


    /**
     * onNetSuccess checks this request code to recognise the reply to getData's request.
     */
    private static final int CODE_COLLECT=0;

    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private CollectAdapter collectAdapter;
    private List<CollectBean> collectList;
    private CollectionListBean bean;
    /**
     * The title from the start intent; it is shown here and forwarded to opened items as "name".
     */
    private String title;
    private RequestParams params;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }


    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.back);
        title=getIntent().getStringExtra("title");
        tvTitle.setText(title);
        initRecyleView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart means the list is fetched again each time the screen becomes
        // visible, such as after returning from an opened item.
        getData();
    }


    void initRecyleView(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this, R.color.gray), getResources().getDimensionPixelSize(R.dimen.dimen_line_s),-1));
        // The adapter starts from whatever collectList holds at this point. Only the network
        // callbacks assign the list, and they pass it to setNewData.
        collectAdapter=new CollectAdapter(this,collectList);
        collectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes collectList, which lines up with the adapter rows because both
                // are set together. Appending an empty string turns type and content id into
                // strings, so a type of 3 is sent as "3".
                CollectBean bean=collectList.get(position);
                Intent intent=new Intent(CollectActivity.this,ShareWebViewActivity.class);
                intent.putExtra("menuType",bean.getType()+"");
                intent.putExtra("id",bean.getContent_id()+"");
                intent.putExtra("title",bean.getTitle());
                intent.putExtra("name",title);
                intent.putExtra("url",bean.getContent_url());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(collectAdapter);
    }


    void getData(){
        params= RequestParamsFactory.collectList();
        NetXutils.instance().post(CODE_COLLECT,params,this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        String json=result.resultString;
        int requestCode=result.requestCode;
        Gson gson=new Gson();
        if(requestCode == CODE_COLLECT){
            bean=gson.fromJson(json,CollectionListBean.class);
            // A status other than 1 leaves the current list and adapter unchanged.
            if(bean.getStatus() == 1){
                collectList=bean.getCollectList();
                collectAdapter.setNewData(collectList);
            }
        }

    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        DatabaseManage dbManage=DatabaseManage.getInstance();
        // Only error code 1 falls back to the database. Other errors, and a null local list, leave
        // the shown list as it was.
        if(resultError.errorCode == 1){
            List<CollectBean> localList=dbManage.getCollectList();
            if(localList != null) {
                collectList=localList;
                collectAdapter.setNewData(collectList);
            }
        }
    }

    @OnClick(R.id.rl_left)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }
}
