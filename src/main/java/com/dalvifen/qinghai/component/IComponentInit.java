/*
 * Contract for a screen component combining lifecycle hooks, layout, content view, waiting dialog
 * and network callbacks.
 */
package com.dalvifen.qinghai.component;

import android.view.View;

public interface IComponentInit extends INetResult {


    void initViewData();

    void showWaitingDialog();

    void dismWaitingDialog();

    int getLayoutId();

    void callDestroy();

    boolean isCallDestroy();

    View getContentView();

    public void callStop();

}
