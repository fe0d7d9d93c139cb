/*
 * Binds comment entries to item_evaluate rows: time, name, text, star rating and avatar image.
 */
package com.dalvifen.qinghai.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.Comment;

public class EvaluateAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    public EvaluateAdapter() {
        super(R.layout.item_evaluate);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        helper.setText(R.id.tv_time, item.getCreate_time());
        helper.setText(R.id.tv_name, item.getRealname());
        helper.setText(R.id.tv_content, item.getComment());
        // If the score is fractional, the cast drops the fraction, so 4.7 shows as 4 stars.
        helper.setRating(R.id.ratingBar, (int) item.getScore());
        ImageView imgAva = helper.getView(R.id.img_photo);
        // Glide shows avatar_null while the avatar loads and also when loading fails.
        Glide.with(imgAva.getContext())
                .load(item.getAvatar())
                .placeholder(R.mipmap.avatar_null)
                .error(R.mipmap.avatar_null)
                .into(imgAva);
    }
}
