/*
 * Binds ecological-list entries in two row styles chosen by each bean's item type. Type 0 uses the
 * text news row, and type 1 uses a full-width picture with a title whose height follows the screen
 * width. A bean whose type is neither 0 nor 1 gets no layout from addItemType.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.EcologicalListBean;
import com.dalvifen.qinghai.utils.DensityUtil;

import java.util.List;

public class GoodEcologicalAdapter extends BaseMultiItemQuickAdapter<EcologicalListBean, BaseViewHolder> {

    private Context ctx;

    private int type;

    public GoodEcologicalAdapter(Context context, List data) {
        super(data);
        ctx = context;
        // Registers the layout for each item type; convert must handle the same two values.
        addItemType(0, R.layout.item_newslist);
        addItemType(1, R.layout.item_good_ecological);
    }

    @Override
    protected void convert(BaseViewHolder helper, EcologicalListBean item) {

        switch (item.getItemType()) {
            case 0:
                // item_newslist has both a text part and a picture part. Rows here show only the
                // text part with no date, and each bind sets the visibility again because views
                // are recycled.
                helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
                helper.getView(R.id.rl_newsList).setVisibility(View.VISIBLE);
                helper.getView(R.id.rl_picture_newsList).setVisibility(View.GONE);
                helper.getView(R.id.tv_date).setVisibility(View.GONE);
                helper.setText(R.id.tv_name, item.getTitle());
                break;
            case 1:
                helper.setText(R.id.tv_landscape_name, item.getTitle());
                ImageView iv_bg_landscape = helper.getView(R.id.iv_bg_landscape);
                // Height keeps a 690:388 ratio to the screen width with integer division. For
                // example, 1080 gives 1080 * 388 / 690 = 607.
                int width = DensityUtil.getScreenWidth();
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 388 / 690);
                iv_bg_landscape.setLayoutParams(layoutParams);
                Glide.with(ctx)
                        .load(item.getImg())
                        .placeholder(R.mipmap.bg_landscape)
                        .error(R.mipmap.bg_landscape)
                        .into(iv_bg_landscape);
                break;
        }

    }

    /**
     * Stores the value and rebinds every visible row.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }
}
