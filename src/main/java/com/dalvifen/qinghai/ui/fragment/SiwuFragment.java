/*
 * Inflates the layout_dialog_siwu layout and hands its content view to a SiwuViewHolder. The
 * holder is recycled before the base teardown runs. The resultMessage of every network success or
 * error is shown as a toast after the base handler runs.
 */
package com.dalvifen.qinghai.ui.fragment;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.view.SiwuViewHolder;

public class SiwuFragment extends BaseFragment {
    private SiwuViewHolder siwuViewHolder;
    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_siwu;
    }

    @Override
    public void initViewData() {
        siwuViewHolder = new SiwuViewHolder(getContentView(),this);
    }
    @Override
    public void callDestroy() {
        siwuViewHolder.recycler();
        super.callDestroy();
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        ToastUtils.show(result.resultMessage);
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        ToastUtils.show(resultError.resultMessage);
    }
}
