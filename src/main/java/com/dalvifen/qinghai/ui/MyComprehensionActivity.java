/*
 * Shows a list of thought entries split by two radio tabs, opens a tapped entry in a web page, and
 * opens the posting screen from the header. Checking a tab or coming back to the screen calls
 * getData with type 1 or 0, which posts a request tagged CODE_MY_THOUGHT with this activity as the
 * callback. onNetSuccess parses the reply into MyThoughtBean and hands the new list to the
 * adapter. thoughtList is shared by that reply handling and the item click listener, which looks
 * up the tapped entry by position. thoughtAdapter must already exist, as set up in initRecyleView,
 * before a reply reaches onNetSuccess.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.dalvifen.qinghai.adapter.MyThoughtAdapter;
import com.dalvifen.qinghai.bean.MyThoughtBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.ThoughtListBean;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.view.MkDrawerView;
import com.dalvifen.qinghai.view.SiwuViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 　注释：学(思)悟-我见(已查看 未查看)
 */
public class MyComprehensionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    /**
     * Tags the list request so onNetSuccess can route its reply by request code.
     */
    private static final int CODE_MY_THOUGHT=0x000;//我的感悟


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

    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.right)
    LinearLayout right;
    @Bind(R.id.lv_left_menu)
    RecyclerView lvLeftMenu;
    @Bind(R.id.left)
    LinearLayout left;
    @Bind(R.id.dl_left)
    MkDrawerView dlLeft;

    @Bind(R.id.rb_01)
    RadioButton viewedTab;
    @Bind(R.id.rb_02)
    RadioButton unviewedTab;
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;

    private MyThoughtAdapter thoughtAdapter;

    private String title;//中间标题文字
    private String url;

    private Gson gson;
    private RequestParams params;

    /**
     * Starts empty and is handed to the adapter; onNetSuccess replaces it with each parsed list,
     * and the click listener indexes whichever list is current.
     */
    private List<ThoughtListBean> thoughtList=new ArrayList<>();
    private MyThoughtBean bean;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_comprehension;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.back);
        imgRight.setImageResource(R.mipmap.send_comprehension);
        rlRight.setVisibility(View.VISIBLE);

        // The incoming title is shown in the header and is also passed on to the detail page
        // opened from an item; a missing extra yields null.
        title=getIntent().getStringExtra("title");
        tvTitle.setText(title);

        viewedTab.setText(getResources().getString(R.string.rb_checked));
        unviewedTab.setText(getResources().getString(R.string.rb_unchecked));

        radioGroup.setOnCheckedChangeListener(this);
        initRecyleView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on first show and again whenever the screen returns, for example after the
        // posting screen closes, so the checked tab's list is reloaded. If neither tab is checked,
        // no request is sent.
        if(viewedTab.isChecked()){
            getData(1);
        }
        else if(unviewedTab.isChecked()){
            getData(0);
        }
    }

    void  initRecyleView(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider between rows in the gray color, with the dimen_line_s size as its
        // thickness.
        recyclerView.addItemDecoration(
                new ListItemDecoration(ContextCompat.getColor(this, R.color.gray),
                        getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1));
        thoughtAdapter=new MyThoughtAdapter(MyComprehensionActivity.this,thoughtList);
        recyclerView.setAdapter(thoughtAdapter);

        thoughtAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position comes from the adapter, which was given the same list object that
                // thoughtList now holds, so the index matches the tapped row.
                final ThoughtListBean bean=thoughtList.get(position);

                // The detail address carries the entry id and the login user id as query
                // parameters, and it is kept in the url field as well.
                url="http://www.learning-portal.example/tm/device/good_thought!MyThoughtDetail.do?thought_id="+bean.getId()+"&user_id="+MyApplication.getLoginUserId();

                Intent intent=new Intent(MyComprehensionActivity.this,WebViewActivity.class);
                intent.putExtra("title",title);
                // thought_id is sent as a String extra, not a number.
                intent.putExtra("thought_id",""+bean.getId());
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求接口
     */
    void  getData(int thought_type){
        // thought_type is 1 for the viewed tab and 0 for the unviewed one; the reply is read back
        // in onNetSuccess by its request code.
        params= RequestParamsFactory.myThoughtRequestParams(thought_type);
        NetXutils.instance().post(CODE_MY_THOUGHT,params,this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result success) {
        super.onNetSuccess(success);
        String json=success.resultString;
        int requestCode=success.requestCode;
        Gson gson=new Gson();
        switch (requestCode){
            case CODE_MY_THOUGHT:
                bean=gson.fromJson(json,MyThoughtBean.class);
                    // Only status 1 updates the list; any other status leaves the current rows on
                    // screen. For example, switching tabs and getting a reply with status 0 keeps
                    // the previous tab's entries showing.
                    if(bean.getStatus()==1){
                        // Reassigning thoughtList keeps item clicks looking up the same entries
                        // that the adapter displays.
                        thoughtList=bean.getThoughtList();
                        thoughtAdapter.setNewData(thoughtList);
                    }
                break;
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError error) {
        super.onNetError(error);
        // Only errors tagged with the posting screen's save code show a toast; a failed list
        // request shows nothing beyond what the base class does.
        if(error.requestCode==SiwuViewHolder.CODE_SAVE_SIWU){
            ToastUtils.show(error.resultMessage);
        }
    }


    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onClick(View view) {
        switch (view.getId()) {
            // The left area closes this screen; the right area opens the posting screen, and when
            // that screen closes, onStart reloads the current tab.
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                //跳转到思悟发布界面
                Intent i = new Intent(MyComprehensionActivity.this, SiwuActivity.class);
                startActivity(i);
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Every tab change sends a new request for that tab's type, so quick switching can leave
        // several requests in flight; whichever reply arrives last with status 1 decides the list
        // shown.
        switch (checkedId){
            case R.id.rb_01:
                viewedTab.setChecked(true);
                getData(1);
                break;
            case R.id.rb_02:
                unviewedTab.setChecked(true);
                getData(0);
                break;

        }
    }

    @Override
    public void callDestroy() {
        // Adds nothing to the base class's destroy handling.
        super.callDestroy();
    }
}
