/*
 * Binds menu entries in one of two layouts chosen by menuType. With 12, each row hides the news
 * part and shows the menu name over a photo sized for three per screen width, loaded by Glide with
 * a fallback image. With 11, it hides the photo block and shows only the name, and any other
 * menuType leaves the row as inflated.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.MenuBean;
import com.dalvifen.qinghai.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PioneerDeedsAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {
    private int menuType;
    private Context ctx;
    private List<MenuBean> list = new ArrayList<>();

    public PioneerDeedsAdapter(Context ctx, List<MenuBean> data, int menuType) {
        super(R.layout.item_pioneer_deeds, data);
        this.ctx = ctx;
        this.list = data;
        this.menuType = menuType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MenuBean item) {
        if (menuType == 12) {
            RelativeLayout rl_newsList = helper.getView(R.id.rl_newsList);
            rl_newsList.setVisibility(View.GONE);
            helper.getView(R.id.view).setVisibility(View.GONE);
            helper.setText(R.id.tv_intro, item.getMenuName());
            ImageView iv_bg = helper.getView(R.id.iv_bg);

            // Example: a screen width of 1080 gives 1080 / 3 - 48 = 312 wide and 312 * 217 / 210 =
            // 322 high, the integer division dropping the fraction.
            int width = DensityUtil.getScreenWidth() / 3 - 48;
            int height = width * 217 / 210;
            iv_bg.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            Glide.with(ctx).load(item.getPhoto())
                    .placeholder(R.mipmap.pioneer_deeds_null)
                    .error(R.mipmap.pioneer_deeds_null).into(iv_bg);
        } else if (menuType == 11) {
            LinearLayout ll_root = helper.getView(R.id.ll);
            ll_root.setVisibility(View.GONE);
            helper.setText(R.id.tv_name, item.getMenuName());
        }
    }

    public void setData(List<MenuBean> beanList, int viewType) {
        // menuType is set before setNewData so the rebind it causes already uses the new layout.
        this.menuType = viewType;
        setNewData(beanList);
    }
}
