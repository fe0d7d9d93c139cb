/*
 * Lists thoughts in the shared item_newslist layout, using only its text block with title and
 * creation time.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.ThoughtListBean;

import java.util.ArrayList;
import java.util.List;

public class MyThoughtAdapter extends BaseQuickAdapter<ThoughtListBean, BaseViewHolder> {
    private Context ctx;
    private List<ThoughtListBean> list=new ArrayList<>();

    public MyThoughtAdapter(Context context, List<ThoughtListBean> list) {
        super(R.layout.item_newslist, list);
        ctx = context;
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, ThoughtListBean item) {
        // The layout holds both a text block and a picture block. Setting both on every bind keeps
        // a recycled row from showing the wrong one.
        helper.getView(R.id.rl_newsList).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_picture_newsList).setVisibility(View.GONE);
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_date, item.getCreate_time());
    }
}
