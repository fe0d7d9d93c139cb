/*
 * Shows a list of strings in a popup item layout, colouring the row at selectPosition blue and
 * every other row light grey.
 */
package com.dalvifen.qinghai.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;

import java.util.List;

public class ListPopupAdapter extends BaseAdapter<String,BaseViewHolder>{
    /**
     * The default of -1 matches no layout position, so no row is highlighted.
     */
    private int selectPosition = -1;

    public ListPopupAdapter(List<String> list,int selectPosition) {
        super(R.layout.item_popupwindow, list);
        this.selectPosition = selectPosition;

    }
    public void setSelectPosition(int position){

    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvName = helper.getView(R.id.tv_name);
       tvName.setText(item);
        // The check uses the row's layout position, so selectPosition counts rows as they are laid
        // out in the list.
        int layoutPosition = helper.getLayoutPosition();
        // highlight the selected entry
        if(layoutPosition == selectPosition){
            tvName.setTextColor(MyApplication.getColorResid(R.color.blue));
        }else{
            tvName.setTextColor(MyApplication.getColorResid(R.color.light_grey));
        }

    }
}
