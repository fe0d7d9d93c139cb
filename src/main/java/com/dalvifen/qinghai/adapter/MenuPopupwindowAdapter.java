/*
 * Adapts a ScormBean tree for an ExpandableListView: the top-level children of scormBean are the
 * groups, and their own children are the items. setScormBean gives items running numbers.
 * getGroupView and getChildView build rows and attach click handlers that post sticky
 * EvsCourseDirItemClick events on Evs.bus. onEvsClickItemChange receives that event type, stores
 * the clicked position and redraws, so initUi highlights the row. A group without children stands
 * for an item itself and is addressed with child index -1.
 */
package com.dalvifen.qinghai.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.StringUtils;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuPopupwindowAdapter extends BaseExpandableListAdapter {

    public ScormBean scormBean;
    /**
     * With the defaults of 0 and 0, the first child of the first group is drawn highlighted until
     * a click position is set.
     */
    public int clickGroup, clickChild;
    /**
     * One past the last number setScormBean handed out, counting childless groups too.
     */
    public int mNumber;
    public final CourseBean courseBean;
    // key=identifierref,value=number
    public LinkedHashMap<String, Integer> itemNumberMap = new LinkedHashMap<>();
    private OnCourseItemClickListener mOnCourseItemClickListener;

    public MenuPopupwindowAdapter(CourseBean c, ScormBean scormBean) {
        super();
        setScormBean(scormBean);
        courseBean = c;

    }


    /*
       最外层的列表(list)点击事件监听器
    */
    public void setOnCourseItemClickListener(OnCourseItemClickListener onCourseItemClickListener) {
        this.mOnCourseItemClickListener = onCourseItemClickListener;
    }

    /**
     * Numbers items from 1 in tree order, and a childless group uses up a number without getting a
     * map entry. For example, groups A (no children), B (b1, b2) and C (no children) give b1 = 2,
     * b2 = 3 and mNumber = 5. Existing map entries are kept, so a repeated key ends with its
     * latest number.
     */
    public void setScormBean(ScormBean scormBean) {
        this.scormBean = scormBean;
        if (scormBean.childList != null) {
            int number = 1;
            for (ScormBean group : scormBean.childList) {
                if (group.childList == null || group.childList.isEmpty()) {
                    number++;
                    continue;
                }
                for (ScormBean child : group.childList) {
                    itemNumberMap.put(child.identifierref, number++);
                }
            }
            mNumber = number;
        }
    }

    @Override
    public int getGroupCount() {
        return scormBean.childList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose childList is null is a leaf with no children, as setScormBean counts it.
        ScormBean group = scormBean.childList.get(groupPosition);
        return group.childList == null ? 0 : group.childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return scormBean.childList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return scormBean.childList.get(groupPosition).childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, and hasStableIds returns false, so the list does not rely on ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = createAdapterItemViewHolder(convertView, parent);
        final ScormBean dataBean = (ScormBean) getGroup(groupPosition);
        viewHolder.tvTitle.setText(dataBean.title);
        // Group rows show their position plus one, formatted by StringUtils.formatNumber. This
        // differs from the running numbers that child rows take from itemNumberMap.
        viewHolder.tvNumber.setText(StringUtils.formatNumber(groupPosition + 1));
        initUi(viewHolder, groupPosition, -1);
        // Only a group with no children reacts to clicks itself, with child -1; other groups keep
        // the list's default expand behaviour, also in a view recycled from a group without children.
        if (getChildrenCount(groupPosition) < 1) {
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Evs.bus.postSticky(new IEventBus.EvsCourseDirItemClick(groupPosition, -1, true));
                }
            });
        } else {
            viewHolder.view.setOnClickListener(null);
            viewHolder.view.setClickable(false);
        }
        return viewHolder.view;
    }

    public interface OnCourseItemClickListener {
        void onCourseItemClick(ViewHolder viewHolder, int groupPosition, int childPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = createAdapterItemViewHolder(convertView, parent);
        final ScormBean dataBean = (ScormBean) getChild(groupPosition, childPosition);
        // INVISIBLE hides the divider in child rows while keeping its space in the layout.
        viewHolder.vSplit.setVisibility(View.INVISIBLE);
        viewHolder.tvTitle.setText(dataBean.title);
        viewHolder.tvNumber.setText(String.valueOf(itemNumberMap.get(dataBean.identifierref)));
        initUi(viewHolder, groupPosition, childPosition);

        // The listener is set on every bind because it captures both positions, so a recycled view
        // posts its current position.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted sticky, so a subscriber registered after the click still
                // receives the latest selection.
                Evs.bus.postSticky(new IEventBus.EvsCourseDirItemClick(groupPosition, childPosition, true));
            }
        });
        return viewHolder.view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list; taps on them are handled by the listener
        // set in getChildView.
        return false;
    }

    /**
     * A row is highlighted only when both indices equal the stored click position. Group rows pass
     * -1, so they match only a click on a childless group.
     */
    void initUi(ViewHolder viewHolder, int groupPosition, int childPosition) {
        if (clickGroup == groupPosition && clickChild == childPosition) {
            viewHolder.tvTitle.setTextColor(MyApplication.getContext().getResources().getColor(R.color.video_limpid));
            viewHolder.tvNumber.setTextColor(MyApplication.getContext().getResources().getColor(R.color.video_limpid));
        } else {
            viewHolder.tvTitle.setTextColor(Color.WHITE);
            viewHolder.tvNumber.setTextColor(Color.WHITE);
        }
    }


    /**
     * A row is inflated only when the list offers no view to reuse. The holder is kept in the
     * view's tag, so a reused view gets its bound fields back without another lookup.
     */
    ViewHolder createAdapterItemViewHolder(View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_popupwindow_course_dir, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return viewHolder;
    }

    class ViewHolder {
        @Bind(R.id.tv_number)
        TextView tvNumber;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.v_split)
        View vSplit;
        View view;

        ViewHolder(View view) {
            this.view = view;
            // ButterKnife.bind fills the three @Bind fields from this view. view itself is kept so
            // callers can attach click listeners and return it.
            ButterKnife.bind(this, view);
        }
    }

    public void setClickPosition(int groupPosition, int childPosition) {
        clickGroup = groupPosition;
        clickChild = childPosition;
        // notifyDataSetChanged makes the list rebind its visible rows, so initUi moves the
        // highlight to the new position.
        notifyDataSetChanged();
    }

    /**
     * sticky = true delivers the last posted click as soon as this adapter is registered. POSTING
     * runs it on the poster's thread, which is the main thread for the click handlers here.
     * priority 1 puts it ahead of lower-priority subscribers.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onEvsClickItemChange(IEventBus.EvsCourseDirItemClick info) {
        setClickPosition(info.group, info.child);
    }


}
