/*
 * Binds each message's title and creation time to an item_message row, and shows a dot while the
 * message is unread.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    private Context ctx;
    private List<MessageBean> list=new ArrayList<>();
    public MessageAdapter(Context context, List<MessageBean> list) {
        super(R.layout.item_message, list);
        ctx = context;
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        ImageView iv_dot = helper.getView(R.id.dot);
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_time, item.getCreate_time());
        int is_read = item.getIs_read();
        // Only is_read == 0 counts as unread. Any other value hides the dot with GONE, which also
        // removes its space. Both branches set visibility because rows are recycled.
        if (is_read==0){
            iv_dot.setVisibility(View.VISIBLE);
        }else{
            iv_dot.setVisibility(View.GONE);
        }
    }
}
