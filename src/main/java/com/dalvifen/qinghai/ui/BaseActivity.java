/*
 * Adds an AppRequest to every subclass's lifecycle. It is created after super.onCreate, which has
 * already run initViewData, so initViewData cannot use appRequest. Each onStart sends the course
 * study sync and requests status and version again. callDestroy recycles the request object after
 * the base cleanup.
 */
package com.dalvifen.qinghai.ui;

import android.os.Bundle;

import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.AppRequest;
import com.dalvifen.qinghai.utils.CourseStudyUtil;

public abstract class BaseActivity extends BaseRootActivity {
    public AppRequest appRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       appRequest = new AppRequest(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //上传学习列表同步
        CourseStudyUtil.sendSyncJson();
        appRequest.requestStatus();
        appRequest.requestVersion();
    }


    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
    }

    @Override
    public void callDestroy() {
        super.callDestroy();
        appRequest.recycler();
    }
}
