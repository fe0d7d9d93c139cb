/*
 * Binds news entries to item_newslist, with type choosing the variant: 0 and 14 show the text
 * block with title and publish date, and 1 shows the picture block and loads the entry's logo with
 * Glide. type starts at 0 and changes only through setData.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CategoryInfoListBean;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseQuickAdapter<CategoryInfoListBean, BaseViewHolder> {
    private Context ctx;
    private List<CategoryInfoListBean> list=new ArrayList<>();

    private int type;

    public NewsListAdapter(Context context, List<CategoryInfoListBean> list) {
        super(R.layout.item_newslist, list);
        ctx = context;
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryInfoListBean item) {
        if (type == 0 || type == 14) {
            //普通的新闻列表
            helper.getView(R.id.rl_newsList).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_picture_newsList).setVisibility(View.GONE);
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_date, item.getPub_date());
        } else if (type == 1) {
            //带图片的
            helper.getView(R.id.rl_newsList).setVisibility(View.GONE);
            helper.getView(R.id.rl_picture_newsList).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_pic_name, item.getTitle());
            helper.setText(R.id.tv_pic_date, item.getPub_date());
            ImageView iv_news_list = helper.getView(R.id.iv_news_list);
            // One placeholder covers both loading and failure, so a recycled picture row does not
            // keep the previous logo.
            Glide.with(ctx).load(item.getLogo())
                    .placeholder(R.mipmap.news_list_null)
                    .error(R.mipmap.news_list_null)
                    .into(iv_news_list);
        }
    }

    public void setData(List<CategoryInfoListBean> categoryInfoListBeans, int type) {
        // type is stored before setNewData, so the refresh that setNewData starts already binds
        // every row with the new variant.
        this.type = type;
        setNewData(categoryInfoListBeans);
    }
}
