/*
 * Binds notices to item_newslist as title-only rows: the divider and text block are shown, and the
 * picture block and date are hidden.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.NoticeListBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<NoticeListBean, BaseViewHolder> {
    private Context ctx;
    private List<NoticeListBean> list=new ArrayList<>();

    public NoticeAdapter(Context context, List<NoticeListBean> list) {
        super(R.layout.item_newslist, list);
        ctx = context;
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeListBean item) {
        // Every visibility is set on each bind, so a recycled row always ends up in the title-only
        // state.
        helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_newsList).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_picture_newsList).setVisibility(View.GONE);
        helper.getView(R.id.tv_date).setVisibility(View.GONE);
        helper.setText(R.id.tv_name, item.getTitle());
    }
}
