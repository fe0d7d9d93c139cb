/*
 * Lists directory entries by name and marks one as current by disabling its background view. The
 * first entry bound with action "play" becomes current, unless an index was already chosen;
 * `setCheckIndex` moves the mark.
 */
package com.dalvifen.qinghai.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CourseNavBean;

import java.util.List;

/**
 * 描述：目录列表
 **/
public class CoursePdfMenuAdapter extends BaseQuickAdapter<CourseNavBean, BaseViewHolder> {
    /**
     * -1 means no entry is marked yet, which lets the first "play" entry claim the mark during
     * binding.
     */
    int checkIndex = -1;

    public CoursePdfMenuAdapter(List<CourseNavBean> data) {
        super(R.layout.item_pdf_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseNavBean item) {
        helper.setText(R.id.tv_title, item.name);

        if (checkIndex == -1 &&
                (item.action!=null&&item.action.equals("play"))) {
            checkIndex = helper.getAdapterPosition();
        }
        if (checkIndex == helper.getAdapterPosition()) {
            helper.getView(R.id.img_backgroup).setEnabled(false);
        } else {
            helper.getView(R.id.img_backgroup).setEnabled(true);
        }
    }

    public void setCheckIndex(int index) {
        // The old row is refreshed before the index changes, so it redraws unmarked and the new
        // row redraws marked.
        notifyItemChanged(checkIndex);
        this.checkIndex = index;
        notifyItemChanged(checkIndex);

    }
}
