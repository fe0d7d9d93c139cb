/*
 * Fills each item_good_think row from a CategoryListBean with title, author with a label prefix,
 * creation time, page views and like count.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CategoryListBean;

import java.util.ArrayList;
import java.util.List;

public class GoodComprehensionAdapter extends BaseQuickAdapter<CategoryListBean,BaseViewHolder> {

    private List<CategoryListBean> list=new ArrayList<>();
    private Context ctx;

    public GoodComprehensionAdapter(Context context,List<CategoryListBean> data){
        super(R.layout.item_good_think,data);
        ctx=context;
        list=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryListBean item) {

        helper.setText(R.id.tv_think_title,item.getTitle());
        helper.setText(R.id.tv_author,"作者："+item.getUser_name());
        helper.setText(R.id.tv_date,item.getCreate_time());
        // Concatenating with "" turns the count into text, so it goes through the CharSequence
        // setText overload rather than one taking a resource id.
        helper.setText(R.id.tv_pageView,""+item.getPageview());
        helper.setText(R.id.tv_like_amounts,""+item.getLove_count());
    }



}
