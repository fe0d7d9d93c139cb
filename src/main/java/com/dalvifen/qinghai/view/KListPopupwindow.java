/*
 * Builds a focusable drop-down list under an anchor view, dims the host activity while the list is
 * shown, and reports the tapped row index to a listener. The constructor does all the setup, so
 * the show, hide and select calls work right after construction. Showing sets the activity window
 * alpha to 0.6, and the dismiss listener restores it to 1 however the popup closes.
 */
package com.dalvifen.qinghai.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.adapter.ListPopupAdapter;
import com.dalvifen.qinghai.utils.DensityUtil;

import java.util.List;

public class KListPopupwindow {
    private final List<String> mDatas;
    private final View mDropDownView;
    private final Activity mActivity;
    /**
     * Receives the chosen index, and is called only when mSelectedStatus is true.
     */
    private final OnListenner mListenner;
    private PopupWindow mListPopupWindow;
    private RecyclerView mRecyclerView;
    private ListPopupAdapter mListPopupWindowAdapter;
    /**
     * When false, tapping a row just closes the list without changing the highlight or notifying
     * mListenner.
     */
    private boolean mSelectedStatus = true;

    public KListPopupwindow(Activity activity, List<String> datas, View dropDownView, OnListenner listenner) {
        mActivity = activity;
        mListenner = listenner;
        mDatas = datas;
        mDropDownView = dropDownView;
        initConfig();
    }

    private void initConfig() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.layout_list_popupwindow, null);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With up to five rows the list wraps its content; with six or more it is capped at 240dp
        // and scrolls. A null list also wraps.
        if (mDatas != null && mDatas.size() > 5) {
            height = DensityUtil.dip2px(240);
        }
        mListPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, height);
        mListPopupWindow.setContentView(inflate);
        mRecyclerView = inflate.findViewById(R.id.rl_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new ListItemDecoration(MyApplication.getColorResid(R.color.gray),
                mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_line),
                -1));

        // Any key event that reaches the list closes the popup; returning false still lets the
        // event go on to other handlers.
        mRecyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                hideListPopupwindow();
                return false;
            }
        });

        mListPopupWindowAdapter = new ListPopupAdapter(mDatas, 0);
        mListPopupWindowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup closes before the selection check, so every tap dismisses it.
                hideListPopupwindow();
                if (mSelectedStatus) {
                    mListPopupWindowAdapter.setSelectPosition(position);
                    mListenner.onRefreshData(position);
                }
            }
        });
        mListPopupWindowAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mListPopupWindowAdapter);
        mListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });
        // 设置PopupWindow是否能响应点击事件
        mListPopupWindow.setFocusable(true);
        mListPopupWindow.setAnimationStyle(R.style.AnimList);
        // A fully transparent background means the popup draws nothing behind its own layout.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mListPopupWindow.setBackgroundDrawable(dw);
    }

    public void setIsSelectedStatus(boolean status) {
        mSelectedStatus = status;
    }

    public void showListPopupwindow() {
        if (mListPopupWindow != null && !mListPopupWindow.isShowing()) {
            showPopwindow();
        }
    }

    public void hideListPopupwindow() {
        if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
            mListPopupWindow.dismiss();
        }
    }

    private void showPopwindow() {
        setAlpha(0.6f);
        // The negative y offset of 10dp pulls the list up so it overlaps the bottom of the anchor.
        mListPopupWindow.showAsDropDown(mDropDownView, 0, -DensityUtil.dip2px(10));
    }

    /**
     * Highlights a row and scrolls to it without calling mListenner, so the list can follow a
     * choice made elsewhere.
     */
    public void selectedListIndex(int position) {
        mListPopupWindowAdapter.setSelectPosition(position);
        mRecyclerView.scrollToPosition(position);
    }

    public interface OnListenner {
        void onRefreshData(int position);
    }

    /*
     * 设置窗口透明度
     */
    public void setAlpha(float bgAlpha) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Lowering lp.alpha makes the whole activity window partly transparent; passing 1f
        // restores it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }
}
