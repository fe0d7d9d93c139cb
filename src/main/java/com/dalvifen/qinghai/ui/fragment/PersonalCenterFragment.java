/*
 * Shows the personal-center screen: a header with a settings button on the left, a messages button
 * and an unread dot on the right, above a list of fixed entries. initViewData registers for events
 * and builds the list once with five MultipleItem rows. Every onStart and every Person_Centent
 * event posts the personalCenter request. onNetSuccess hands the response JSON to the adapter and
 * reads back its is_read flag to show or hide the dot, so the adapter created in showData must
 * exist before any response arrives.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.PersonalCenterAdapter;
import com.dalvifen.qinghai.bean.MultipleItem;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.ui.MessageActivity;
import com.dalvifen.qinghai.ui.SetActivity;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

public class PersonalCenterFragment extends BaseFragment {
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.dot)
    ImageView dot;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    private RequestParams params;
    private PersonalCenterAdapter personalCenterAdapter;
    /**
     * Request code sent with the post and matched in onNetSuccess to choose the handler.
     */
    private static final int CODE_PERSONAL_CENTER = 0;
    /**
     * Last is_read value copied from the adapter; only 1 makes the dot visible.
     */
    private int isRead;
    private String json;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_center;
    }

    @Override
    public void initViewData() {
        // Registers with EventBus so onEvsRefreshData can trigger a reload from elsewhere in the
        // app.
        Evs.reg(this);
        imgLeft.setImageResource(R.mipmap.set);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.messge);
        tvTitle.setText(getResources().getString(R.string.fm_personal_center));
        initRecyleView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so coming back from SetActivity or MessageActivity refreshes
        // both the list data and the dot.
        getData();
    }

    void initRecyleView(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.smoothScrollToPosition(0);
        // Creates the adapter after the layout manager is set; onNetSuccess dereferences
        // personalCenterAdapter, so this must have run before a response is handled.
        showData();
    }

    void getData(){
        params = RequestParamsFactory.personalCenter();
        // The result returns to onNetSuccess or onNetError carrying requestCode 0.
        NetXutils.instance().post(CODE_PERSONAL_CENTER,params,this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        int requestCode = result.requestCode;
        switch (requestCode) {
            case CODE_PERSONAL_CENTER:
                json = result.resultString;
                // The adapter parses the raw JSON itself and updates its is_read as part of that,
                // which is why is_read is read only after notifyData.
                personalCenterAdapter.notifyData(json);
                isRead = personalCenterAdapter.is_read;
                // Any value other than 1 hides the dot with GONE, so it takes no space in the
                // header.
                if (isRead == 1){
                    dot.setVisibility(View.VISIBLE);
                } else {
                    dot.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
    }
    void showData(){
        List<MultipleItem> data = new ArrayList<>();
        // Five rows holding the values 3 through 7; what each value displays is decided inside
        // PersonalCenterAdapter.
        data.add(new MultipleItem(3));
        data.add(new MultipleItem(4));
        data.add(new MultipleItem(5));
        data.add(new MultipleItem(6));
        data.add(new MultipleItem(7));
        personalCenterAdapter = new PersonalCenterAdapter(getActivity(),data);
        recyclerView.setAdapter(personalCenterAdapter);
    }
    @OnClick({R.id.rl_left,R.id.rl_right})
    public void onClick(View view) {
        // One Intent serves both branches; only the rl_right branch adds a title extra.
        Intent i = new Intent();
        switch (view.getId()) {
            case R.id.rl_left:
                i.setClass(getActivity(), SetActivity.class);
                startActivity(i);
                break;
            case R.id.rl_right:
                i.putExtra("title",getResources().getString(R.string.tv_message));
                i.setClass(getActivity(), MessageActivity.class);
                startActivity(i);
                break;
        }
    }

    @Subscribe
    public void onEvsRefreshData(IEventBus.EvsObject evs) {
        // Events of any other type are ignored; only Person_Centent posts a new request.
        if (evs.type == IEventBus.EvsObject.TYPE.Person_Centent) {
            getData();
        }
    }
}
