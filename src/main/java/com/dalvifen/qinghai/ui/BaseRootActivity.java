/*
 * Base for the app's screens. onCreate locks portrait orientation unless the activity is one of
 * three player or detail screens. It then takes the content view from getContentView or inflates
 * getLayoutId, binds views with ButterKnife, prepares a loading dialog and calls initViewData
 * last. Teardown is split: onPause runs callStop then callDestroy when finishing, and onStop runs
 * callStop only when not finishing, so each path calls callStop once. Network errors with
 * errorCode 1 show a toast.
 */
package com.dalvifen.qinghai.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.component.IComponentInit;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.view.LoadingCustom;

public abstract class BaseRootActivity extends AppCompatActivity implements IComponentInit {

    private View mContentView;
    private LoadingCustom loadingCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!(this instanceof CoursePlayerPdfActivity)&& !(this instanceof CourseDetailActivity)
                &&!(this instanceof CoursePlayerActivity)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // mContentView is still null here, so this returns null unless a subclass overrides
        // getContentView, and the layout id is inflated instead.
        mContentView = getContentView();
        if (mContentView == null && getLayoutId() > 0) {
            mContentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        }
        setContentView(mContentView);
        // Binding must follow setContentView because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        loadingCustom = new LoadingCustom(this);
        loadingCustom.setMessage("正在加载...");
        // Called last so that bound views and the loading dialog already exist when the subclass
        // initialises.
        initViewData();
    }


    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void showWaitingDialog() {
        loadingCustom.showprogress();
    }

    public LoadingCustom getLoadingCustom() {
        return loadingCustom;
    }

    @Override
    public void dismWaitingDialog() {
        loadingCustom.dismissprogress();
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {

    }


    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        // Only errorCode 1 produces a message; other errors are silent here.
        if (resultError.errorCode == 1){
            ToastUtils.show("网络连接不可用!");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e("onPause " + isFinishing(),this);
        // isFinishing is true during onPause when the activity is closing, so teardown happens
        // here rather than waiting for onStop.
        if (isCallDestroy()){
            callStop();
            callDestroy();
        }
    }

    @Override
    public boolean isCallDestroy() {
        return isFinishing();
    }

    @Override
    @Deprecated
    protected final void onStop() {
        super.onStop();
        // A finishing activity already ran callStop in onPause, so this skips it to avoid a second
        // call.
        if (!(isFinishing())) {
            callStop();
        }
    }
    @Override
    public void callDestroy() {
        // Releases the loading dialog, unregisters from the event bus and unbinds the views.
        loadingCustom.recycler();
        Evs.unreg(this);
        ButterKnife.unbind(this);
    }

    @Override
    public void callStop() {

    }
}
