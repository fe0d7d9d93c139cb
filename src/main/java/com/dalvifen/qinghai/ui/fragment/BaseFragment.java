/*
 * Base fragment that builds its view from getContentView or else the layout id, binds it with
 * ButterKnife, creates a loading dialog, runs the subclass's initViewData and then creates an
 * AppRequest, which onStart asks for status. onStop, onDestroyView and onDestroy are final, so
 * teardown goes through callStop and callDestroy. onPause runs both once isCallDestroy reports the
 * fragment is going away, and otherwise onStop runs only callStop. Because appRequest is created
 * after initViewData, it is still unset while initViewData runs, whereas mInflater is already set.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.component.IComponentInit;
import com.dalvifen.qinghai.utils.AppRequest;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.view.LoadingCustom;

/**
 * fragment基类
 *
 */

public abstract class BaseFragment extends Fragment implements IComponentInit {

    private LoadingCustom loadingCustom;
    public AppRequest appRequest;
    private View mContentView;

    /**
     * Set at the start of onCreateView so subclasses can inflate extra views inside initViewData.
     */
    public LayoutInflater mInflater;


    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // The base getContentView returns this field, which is still null on first creation, so
        // the layout id is used; on a later onCreateView the previously built view is returned
        // again.
        mContentView = getContentView();
        if (mContentView == null && getLayoutId() > 0)
            mContentView = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, mContentView);
        loadingCustom = new LoadingCustom(getContext());
        initViewData();
        appRequest = new AppRequest(getActivity());
        return mContentView;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }


    @Override
    public void showWaitingDialog() {
        loadingCustom.showprogress("正在加载...",true);
    }

    @Override
    public void dismWaitingDialog() {
        loadingCustom.dismissprogress();
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {}


    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        // Only error code 1 gives the no-network toast; other errors are left to subclasses that
        // override this.
        if (resultError.errorCode==1)
            ToastUtils.show("网络连接不可用!");
    }


    @Override
    public void callDestroy() {
        if (appRequest != null) {
            appRequest.recycler();
            // Cleared so that a second callDestroy skips recycling.
            appRequest = null;
        }
        Evs.unreg(this);
        ButterKnife.unbind(this);
    }


    @Override
    public void callStop() {}

    /**
     * Teardown happens in onPause when the activity is finishing or the fragment is detached or
     * removed, because onStop and onDestroy are final and do no cleanup.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("onPause " + this + " " + isCallDestroy());
        if (isCallDestroy()) {
            callStop();
            callDestroy();
        }
    }

    @Override
    public boolean isCallDestroy() {
        FragmentActivity activity = getActivity();
        // True when the host activity is finishing or the fragment is detached or removed; a null
        // activity alone does not count.
        return (activity != null && activity.isFinishing()) || isDetached() || isRemoving();
    }

    @Override
    public void onStart() {
        super.onStart();
        // appRequest is set in onCreateView, which the fragment lifecycle runs before onStart.
        appRequest.requestStatus();
    }

    @Deprecated
    @Override
    public final void onStop() {
        super.onStop();
        // When teardown is under way onPause has already run callStop, so it is skipped here to
        // avoid running it twice.
        if (!isCallDestroy())
            callStop();
    }

    @Deprecated
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Deprecated
    @Override
    public final void onDestroy() {super.onDestroy();}

}
