/*
 * Lists collected items as plain title rows, reusing the news list row layout. Each bind shows the
 * text-only section and hides the picture section and the date. As a result, every row looks the
 * same, whatever state a recycled view was left in.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CollectBean;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseQuickAdapter<CollectBean, BaseViewHolder> {
    private Context ctx;
    private List<CollectBean> list= new ArrayList<>();

    public CollectAdapter(Context ctx,  List<CollectBean> collectBeans) {
        super(R.layout.item_newslist, collectBeans);
        this.ctx = ctx;
        this.list = collectBeans;

    }

    @Override
    protected void convert(BaseViewHolder helper, CollectBean item) {
        helper.getView(R.id.rl_newsList).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_picture_newsList).setVisibility(View.GONE);
        helper.getView(R.id.tv_date).setVisibility(View.GONE);
        // The title is the only data bound from the item.
        helper.setText(R.id.tv_name,item.getTitle());
    }
}
