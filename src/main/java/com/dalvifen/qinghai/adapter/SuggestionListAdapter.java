/*
 * Binds each suggestion row with the text and creation time of the suggestion and of its reply,
 * read straight from the bean's fields.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.Suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见建议
 */
public class SuggestionListAdapter extends BaseQuickAdapter<Suggestion, BaseViewHolder> {

    private Context ctx;
    private int type;
    private List<Suggestion> list = new ArrayList<>();

    public SuggestionListAdapter(Context ctx, List<Suggestion> data) {
        super(R.layout.item_suggestion, data);
        this.ctx = ctx;
        this.list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Suggestion item) {
        // All four fields are set on every bind, so a recycled row keeps none of a previous
        // suggestion's text.
        helper.setText(R.id.tv_create_time, item.create_time);
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_reply_create_time, item.reply_date);
        helper.setText(R.id.tv_reply, item.reply_context);
    }

}
