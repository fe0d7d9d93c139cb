package com.dalvifen.qinghai.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvifen.qinghai.R;

/**
 * Loading对话框
 * <p>
 * Loading dialog with a nesting counter: the no-argument showprogress and dismissprogress pair
 * up so the dialog stays until the last caller finishes.
 */
public class LoadingCustom {
    private Dialog mDialog;
    private int number;

    public LoadingCustom(Context context) {
        mDialog = new Dialog(context, R.style.mydialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle("");
        mDialog.setContentView(R.layout.layout_loading);
    }

    /**
     *  loading提示内容和换取是否可取消
     * @param message 提示内容
     * @param iscanCancel 是否可以取消
     */
    public void showprogress(CharSequence message, boolean iscanCancel) {
        // This overload does not touch the counter, and once the text view is hidden here it stays
        // hidden for later calls on this instance.
        if (message != null && !TextUtils.isEmpty(message)) {
            setMessage(message);
        } else {
            mDialog.findViewById(R.id.loading_tv).setVisibility(View.GONE);
        }
        mDialog.setCancelable(iscanCancel);
        mDialog.show();
    }

    /**
     * 显示loading对话框
     */
    public synchronized void showprogress() {
        // Repeated show requests while visible only increase the count; for example three shows
        // need three dismisses.
        if (isShow()) {
            number++;
        } else {
            number = 1;
            mDialog.show();
        }
    }

    /**
     *  获取 显示记录
     * @return 是否显示
     */
    public boolean isShow() {
        return mDialog.isShowing();
    }

    /**
     * 设置界面消息
     * @param msg 界面消息
     */
    public void setMessage(CharSequence msg) {
        if (mDialog != null) {
            TextView tv = mDialog.findViewById(R.id.loading_tv);
            tv.setText(msg);
        }
    }

    /**
     * 关闭loading对话框
     */
    public synchronized void dismissprogress() {
        // If the dialog was closed some other way, the stale count is reset to zero.
        if (isShow()) {
            if (number > 0) {
                number--;
            }
            if (number < 1) {
                recycler();
            }
        }else{
            number =0;
        }
    }

    /**
     * 回收
     */
    public void recycler() {
        // Closes at once regardless of pending show calls.
        number = 0;
        mDialog.dismiss();
    }

}
