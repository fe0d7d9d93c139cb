/*
 * Binds each doctor to a row with name, title, expertise, duty, introduction and an avatar loaded
 * by Glide. Tapping the detail text opens `ShareWebViewActivity` with a detail URL built from the
 * doctor's id, the row's name and id, the constructor's title, and the current `menuType`.
 * `setMenuType` stores a new menu type and redraws every row.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.DoctorListBean;
import com.dalvifen.qinghai.ui.ShareWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：好医生adpater
 **/
public class DoctorAdapter extends BaseQuickAdapter<DoctorListBean, BaseViewHolder> {
    private List<DoctorListBean> list = new ArrayList<>();
    private Context ctx;
    /**
     * This value is sent with each detail click under the "name" extra.
     */
    private String title;

    public DoctorAdapter(Context context, String titile, List<DoctorListBean> data) {
        super(R.layout.item_good_heath_doctor, data);
        this.ctx = context;
        this.list = data;
        this.title = titile;
    }

    /**
     * Stays 0 until `setMenuType` is called. The click listener reads this field when the tap
     * happens, so it always sends the latest value.
     */
    private int menuType;

    @Override
    protected void convert(BaseViewHolder helper, final DoctorListBean item) {
        //doctor_name doctor_medical  doctor_indication  doctor_title  doctor_introduction
        helper.setText(R.id.tv_doctor_name, item.getName());
        helper.setText(R.id.tv_doctor_medical, item.getTitle());
        helper.setText(R.id.tv_doctor_indication, item.getExpertise());
        helper.setText(R.id.tv_doctor_title, item.getDuty());
        helper.setText(R.id.tv_doctor_introduction, item.getIntro());


        TextView tv_detail = helper.getView(R.id.tv_detail);
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, ShareWebViewActivity.class);
                // The doctor id is appended to the query, so id 12 gives a URL ending in
                // "doctor_id=12".
                String url = "http://www.training.example/tm/device/good_health!docDetail.do?doctor_id=" + item.getId();
                // Every extra is sent as a string; the numeric menu type and id are converted with
                // `+ ""`.
                intent.putExtra("menuType", menuType + "");
                intent.putExtra("id", item.getId() + "");
                intent.putExtra("title", item.getName());
                intent.putExtra("name", title);
                intent.putExtra("url", url);
                ctx.startActivity(intent);
            }
        });
        ImageView iv_doctor_avatar = helper.getView(R.id.iv_doctor_avatar);
        Glide.with(ctx)
                .load(item.getPhoto())
                .placeholder(R.mipmap.doctor_null)
                .error(R.mipmap.doctor_null)
                .into(iv_doctor_avatar);
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
        // Rebinds every row after the menu type changes.
        this.notifyDataSetChanged();
    }
}
