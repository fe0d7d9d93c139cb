/*
 * Shows a list of button items in a dialog pinned to the bottom of the screen and stretched to the
 * full display width. Callers create it with build, fill it through addItem with Item objects made
 * by Item.build, then call showPopwindow and hidePopwindow; setCancelable and the item setters
 * chain by returning this. addItem wires each item's button to the supplied Listener, and getItem
 * reads back the array that addItem last stored.
 */
package com.dalvifen.qinghai.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.utils.DensityUtil;

public class SimplePopwindow {
    private final Context mContext;
    private final Dialog mDialog;
    private final LinearLayout ll_contentList;
    private final View mContentView;
    private Item[] mItemArr;

    /**
     * Inflates the bottom layout and puts it into a dialog with the custom_dialog2 style, then
     * anchors the window to the bottom and sets its width to the display's width in pixels, so the
     * list spans the screen.
     */
    private SimplePopwindow(Context context, View contentView) {
        mContext = context;
        mContentView = contentView;
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_popwindow_bottom,null);
        ll_contentList = layoutView.findViewById(R.id.ll_contentList);

        mDialog = new Dialog(context, R.style.custom_dialog2);

        mDialog.setContentView(layoutView);
        Window window = mDialog.getWindow();

        window.setGravity(Gravity.BOTTOM);
        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();

        Point displaySize = new Point();

        defaultDisplay.getSize(displaySize);

        attributes.width = displaySize.x;
        window.setAttributes(attributes);
    }

    public static SimplePopwindow build(Context context, View contentView) {
        return new SimplePopwindow(context, contentView);
    }

    /**
     * Clears the container first, so any items shown before are replaced. Each item is stamped
     * with its array index, e.g. the third item gets position 2. With a listener, onInitItem runs
     * for every item before its click handler is attached; with null, items are added without
     * click handling. Returns this for chaining.
     */
    public SimplePopwindow addItem(Item[] itemArr, Listener clickListener) {
        ll_contentList.removeAllViews();
        this.mItemArr = itemArr;
        for (int i = 0; i < itemArr.length; i++) {
            final Item item = itemArr[i].setPostion(i);
            View view = item.getView();
            if (clickListener != null) {
                clickListener.onInitItem(item);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                        }
                    });
                }
            }
            ll_contentList.addView(view);
        }
        return this;
    }

    /**
     * Returns null when addItem has not run or index is past the end; index must not be negative.
     */
    public Item getItem(int index) {
        return mItemArr != null && mItemArr.length > index ? mItemArr[index] : null;
    }

    /**
     * 在底部显示popwindow
     */
    public void showPopwindow() {
        mDialog.show();
    }


    /**
     * 在底部隐藏popwindow
     */
    public void hidePopwindow() {
        mDialog.dismiss();
    }

    public SimplePopwindow setCancelable(boolean b) {
        mDialog.setCancelable(b);
        return this;
    }

    public interface Listener {
        void onInitItem(SimplePopwindow.Item item);

        void onItemClick(SimplePopwindow.Item item);
    }


    public static class Item {
        private final Context mContext;
        private final Button itemView;
        private int mPostion;
        /**
         * Top-margin values for setTopSp; each is passed through DensityUtil.dip2px.
         */
        public static final int SPACE_ZERO = 0;
        public static final int SPACE_STANDARD = 1;
        public static final int SPACE_FA = 10;

        private Item(Context context) {
            mContext = context;
            // Inflating against a throwaway LinearLayout without attaching gives the button
            // LinearLayout.LayoutParams, which setTopSp casts to; every new item starts with
            // SPACE_STANDARD spacing.
            itemView = (Button) LayoutInflater.from(mContext).inflate(R.layout.layout_popwindow_bottom_item, new LinearLayout(mContext), false);
            setTopSp(SPACE_STANDARD);
        }

        public static Item build(Context context) {
            return new Item(context);
        }


        public Item setTitle(String title) {
            this.itemView.setText(title);
            return this;
        }

        public String getTitle() {
            return itemView.getText().toString();
        }

        public Item setPostion(int postion) {
            this.mPostion = postion;
            return this;
        }

        public int getPostion() {
            return mPostion;
        }

        public Item setSize(float size) {
            this.itemView.setTextSize(size);
            return this;
        }

        public Item setTextColor(int color) {
            this.itemView.setTextColor(color);
            return this;
        }

        public View getView() {
            return itemView;
        }

        /**
         * 设置间距
         *
         * @param topN {@link #SPACE_ZERO}
         *             {@link #SPACE_STANDARD}
         *             {@link #SPACE_FA}
         */
        public Item setTopSp(int topN) {
            // Only the top margin is set; the other three sides are reset to zero, e.g. SPACE_FA
            // gives a top margin of dip2px(10).
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.dip2px(topN), 0, 0);
            itemView.setLayoutParams(layoutParams);
            return this;
        }
    }
}
