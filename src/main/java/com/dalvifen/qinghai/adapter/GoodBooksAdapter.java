/*
 * Shows books as cover tiles with titles, sizing each cover from the screen width so that its
 * height keeps a fixed 320:430 ratio to its width.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.BookListBean;
import com.dalvifen.qinghai.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodBooksAdapter extends BaseQuickAdapter<BookListBean, BaseViewHolder> {

    private List<BookListBean> list = new ArrayList<>();
    private Context ctx;


    public GoodBooksAdapter(Context context, List<BookListBean> data){
        super(R.layout.item_good_books, data);
        ctx=context;
        list=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListBean item){
        helper.setText(R.id.tv_name,item.getTitle());
        ImageView iv_bg_book=helper.getView(R.id.iv_bg_book);
        // Width is half the screen minus 32, and height keeps the 430/320 ratio with integer
        // division. For example, a 1080 screen gives a width of 508 and a height of 508 * 430 /
        // 320 = 682.
        int width = DensityUtil.getScreenWidth() / 2 - 32;
        int height = width * 430 / 320;
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        iv_bg_book.setLayoutParams(layoutParams);
        // bg_book shows while the cover loads and stays if loading fails.
        Glide.with(ctx)
                .load(item.getImage())
                .placeholder(R.mipmap.bg_book)
                .error(R.mipmap.bg_book)
                .into(iv_bg_book);
    }


}
