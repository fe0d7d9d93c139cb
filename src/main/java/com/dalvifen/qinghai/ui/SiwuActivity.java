/*
 * Screen for posting a siwu entry. SiwuViewHolder builds the form on the content view, with this
 * activity passed in. The activity reacts to network results tagged with the holder's save request
 * code. A successful save shows the server message and closes the screen. A failed save shows the
 * error message unless its errorCode is 1.
 */
package com.dalvifen.qinghai.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.view.SiwuViewHolder;

/**
 * 发表思悟：与课程详情“思悟”页相同的表单，提交成功后关闭
 */
public class SiwuActivity extends BaseActivity {

    private SiwuViewHolder siwuViewHolder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_siwu;
    }

    @Override
    public void initViewData() {
        ImageView imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setImageResource(R.mipmap.back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.siwu_title);
        findViewById(R.id.rl_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept in a field so callDestroy can release it.
        siwuViewHolder = new SiwuViewHolder(getContentView(), this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        // Other request codes get only the base class handling.
        if (result.requestCode == SiwuViewHolder.CODE_SAVE_SIWU) {
            ToastUtils.show(result.resultMessage);
            finish();
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        if (resultError.errorCode != 1 && resultError.requestCode == SiwuViewHolder.CODE_SAVE_SIWU) {
            ToastUtils.show(resultError.resultMessage);
        }
    }

    @Override
    public void callDestroy() {
        // The holder is released before the base class teardown.
        siwuViewHolder.recycler();
        super.callDestroy();
    }
}
