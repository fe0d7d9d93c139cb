/*
 * Fills item_newslist rows with an InformBean's title and creation time, always in the text
 * layout.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.InformBean;

import java.util.ArrayList;
import java.util.List;

public class InformMoreAdapter extends BaseQuickAdapter<InformBean, BaseViewHolder> {
    private List<InformBean> list = new ArrayList<>();
    private Context ctx;

    private int type;

    public InformMoreAdapter(Context context, List<InformBean> data) {
        super(R.layout.item_newslist, data);
        ctx = context;
        list = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, InformBean item) {
        // The layout also holds a picture part; both parts are set on every bind so a recycled row
        // never shows the picture part.
        helper.getView(R.id.rl_newsList).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_picture_newsList).setVisibility(View.GONE);
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_date, item.getCreate_time());
    }

    /**
     * Stores the value and rebinds all rows.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }
}
