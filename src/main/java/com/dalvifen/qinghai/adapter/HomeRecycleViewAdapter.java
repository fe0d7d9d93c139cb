/*
 * Binds home modules into grid cells, each showing a name and an icon. Every cell is as tall as
 * one third of the screen width.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.ModuleBean;
import com.dalvifen.qinghai.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeRecycleViewAdapter extends BaseQuickAdapter<ModuleBean, BaseViewHolder> {
    private List<ModuleBean> list = new ArrayList<>();
    private Context ctx;


    public HomeRecycleViewAdapter(Context context, List<ModuleBean> data) {
        super(R.layout.item_recycleview, data);
        ctx = context;
        list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleBean item) {
        LinearLayout rlGridItem = helper.getView(R.id.rl_grid_item);
        // RecyclerView.LayoutParams is used because the row root sits directly in the
        // RecyclerView. It fills the width, and the height is the screen width / 3, so 1080 gives
        // 360.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth() / 3);
        rlGridItem.setLayoutParams(layoutParams);
        helper.setText(R.id.tv_iv_name, item.getModule_name());
        ImageView iv_bg = helper.getView(R.id.iv_bg);
        // menu_null shows while the icon loads and when loading fails.
        Glide.with(ctx)
                .load(item.getModule_icon())
                .placeholder(R.mipmap.menu_null)
                .error(R.mipmap.menu_null)
                .into(iv_bg);
    }

}
