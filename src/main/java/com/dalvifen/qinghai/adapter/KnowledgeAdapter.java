/*
 * Binds each health knowledge entry to an item_health_knowledge row: title, introduction and
 * keyword fill three text views, and Glide loads the entry's photo URL into the row's image.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.KnowledgeListBean;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeAdapter extends BaseQuickAdapter<KnowledgeListBean, BaseViewHolder> {
    private Context ctx;
    private List<KnowledgeListBean> list=new ArrayList<>();

    public KnowledgeAdapter(Context context, List<KnowledgeListBean> list) {
        super(R.layout.item_health_knowledge, list);
        ctx = context;
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, KnowledgeListBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_introduction, item.getIntro());
        helper.setText(R.id.tv_keyword, item.getKeyword());
        ImageView iv = helper.getView(R.id.iv);
        // The same placeholder is shown while loading and on failure, so a recycled row shows it
        // instead of the previous entry's photo until the new image arrives.
        Glide.with(ctx).load(item.getPhoto())
                .placeholder(R.mipmap.health_knowledge_null)
                .error(R.mipmap.health_knowledge_null)
                .into(iv);
    }
}
