/*
 * Binds each special class row with its name, organisation and date range, and shows an evaluate
 * button only when the class has a survey. The button opens WebViewActivity on the survey URL,
 * titled with the class name, with isBackFinish set to true.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.SpecClassesBean;
import com.dalvifen.qinghai.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class SpecialClassAdapter extends BaseQuickAdapter<SpecClassesBean, BaseViewHolder> {
    private Context ctx;
    private List<SpecClassesBean> list = new ArrayList<>();

    public SpecialClassAdapter(Context ctx, List<SpecClassesBean> data) {
        super(R.layout.item_special_class, data);
        this.ctx = ctx;
        this.list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SpecClassesBean item) {
        helper.setText(R.id.tv_special_class_name, item.getClass_name());
        helper.setText(R.id.tv_class_section, item.getOrg_name());
        // Begin and end dates are joined by a fixed separator; a null date shows as the text null
        // through string concatenation.
        helper.setText(R.id.tv_class_start_end_date, item.getBegin_date() + "至" + item.getEnd_date());
        TextView tv_evaluate = helper.getView(R.id.btn_evaluate);
        tv_evaluate.setText(item.getEvaluate_button());

        // A survey id of 0 or a null URL hides the button; visibility is set in both branches,
        // since a recycled row may carry the other state.
        if (item.getSurvey_id() != 0 && item.getSurvry_url() != null) {
            tv_evaluate.setVisibility(View.VISIBLE);
            tv_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, WebViewActivity.class);
                    intent.putExtra("title", item.getClass_name());
                    intent.putExtra("url", item.getSurvry_url());
                    intent.putExtra("isBackFinish", true);
                    ctx.startActivity(intent);
                }
            });
        } else {
            tv_evaluate.setVisibility(View.GONE);
        }
    }
}
