/*
 * Callbacks a network request reports to: success result or error.
 */
package com.dalvifen.qinghai.component;

import com.dalvifen.qinghai.bean.NetResultBean;

public interface INetResult {

    void onNetSuccess(NetResultBean.Result result);

    void onNetError(NetResultBean.ResultError error);
}
