/*
 * Renders activity cards and sends each card's three buttons to an in-app web page. convert sizes
 * the banner from the screen width, loads its image, and gives the detail, attend and ranking
 * views each a separate ViewClick holding the bound item. On click, ViewClick builds an Intent for
 * WebViewActivity with a fixed title. It then picks the URL, or shows a toast instead, from the
 * clicked view's id and the item's status. The branches check statuses 0, 1 and 2, and the detail
 * button ignores status.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.ActivityBean;
import com.dalvifen.qinghai.ui.WebViewActivity;
import com.dalvifen.qinghai.utils.DensityUtil;
import com.dalvifen.qinghai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityCenterAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {
    private Context ctx;
    private List<ActivityBean> list= new ArrayList<>();

    public ActivityCenterAdapter(Context ctx,  List<ActivityBean> list) {
        super(R.layout.item_activity_center, list);
        this.ctx = ctx;
        this.list = list;
    }
    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        helper.setText(R.id.tv_activity_title,item.getTitle());
        ImageView iv_bg_landscape=helper.getView(R.id.iv_bg_landscape);

        // The height keeps a 690:388 ratio to the full screen width using integer math; for a
        // width of 1080, 1080*388/690 = 607.
        int width = DensityUtil.getScreenWidth();
        //按屏幕宽的比例
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width*388/690);
        iv_bg_landscape.setLayoutParams(layoutParams);
        // The same drawable shows while loading and on failure, so the card never shows an empty
        // box.
        Glide.with(ctx).load(item.getImage()).placeholder(R.mipmap.bg_landscape).
                error(R.mipmap.bg_landscape).into(iv_bg_landscape);


        TextView tv_activity_detail=helper.getView(R.id.tv_activity_detail);
        TextView tv_attend=helper.getView(R.id.tv_attend);
        TextView tv_ranking=helper.getView(R.id.tv_ranking);
        // Each button gets its own listener holding the item, so a recycled row acts on the item
        // it was last bound to.
        tv_activity_detail.setOnClickListener(new ViewClick(item));
        tv_attend.setOnClickListener(new ViewClick(item));
        tv_ranking.setOnClickListener(new ViewClick(item));

    }
    /**
     * An outer field that only the detail branch writes; each detail click overwrites it before
     * use.
     */
    private String url;
    public class ViewClick implements View.OnClickListener {

        ActivityBean bean;

        public ViewClick(ActivityBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ctx, WebViewActivity.class);
            // Every branch shares this title, but the page opens only in branches that call
            // startActivity.
            intent.putExtra("title", ctx.getResources().getString(R.string.tv_activity_center));

            switch (view.getId()) {
                case R.id.tv_ranking:
                    // Results open only for status 2; every other status gets a toast.
                    if (bean.getStatus() == 2) {
                        intent.putExtra("url", bean.getResult_url());
                        ctx.startActivity(intent);
                    } else {
                        ToastUtils.show(ctx.getResources().getString(R.string.activity_over_check_list));
                    }
                    break;
                case R.id.tv_activity_detail:
                    // The detail URL combines the logged-in user id and the activity id; the id is
                    // also passed on its own as a string extra.
                    url = "http://www.edu-portal.example/tm/device/activity!detail.do?user_id=" + MyApplication.getLoginUserId() + "&activity_id=" + bean.getId();
                    intent.putExtra("activity_id", "" + (bean.getId()));
                    intent.putExtra("url", url);
                    ctx.startActivity(intent);
                    break;
                case R.id.tv_attend:
                    // Status 1 opens the start URL, statuses 0 and 2 show different toasts, and
                    // any other value does nothing.
                    if (bean.getStatus() == 0) {
                        ToastUtils.show(ctx.getResources().getString(R.string.activity_unopened));
                    } else if (bean.getStatus() == 1) {
                        intent.putExtra("url", bean.getStart_url());
                        ctx.startActivity(intent);
                    } else if (bean.getStatus() == 2) {
                        ToastUtils.show(ctx.getResources().getString(R.string.activity_over));
                    }
                    break;
            }
        }
    }
}
