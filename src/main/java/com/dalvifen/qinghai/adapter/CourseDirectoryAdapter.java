/*
 * Feeds an expandable list from a course's SCORM tree. The entries of scormBean.childList are the
 * groups, and each group's childList entries are its children. setScormBean also gives playable
 * entries running numbers. Group and child rows share one layout and one holder type, reused
 * through the view tag. Holders read the public click-position fields to color the row being
 * played.
 */
package com.dalvifen.qinghai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.ScormBean;

import java.util.LinkedHashMap;

public class CourseDirectoryAdapter extends BaseExpandableListAdapter {
    /**
     * setClickPosition sets these from holder events; clickChild is -1 when the clicked row is a
     * group.
     */
    public int clickGroup;
    public int clickChild;
    public final CourseBean courseBean;
    public ScormBean scormBean;
    public int mNumber;
    /**
     * Maps a child's identifierref to its running number; a repeated key overwrites the earlier
     * number, and entries are never removed here.
     */
    public LinkedHashMap<String, Integer> itemNumberMap = new LinkedHashMap<>();

    public CourseDirectoryAdapter(CourseBean courseBean, ScormBean scormBean) {
        this.setScormBean(scormBean);
        this.courseBean = courseBean;
    }

    /**
     * Numbers the leaves in order. A childless group uses one number but gets no map entry, a
     * group with children uses none, and each child takes the next number. For groups A (no
     * children), B (b1, b2) and C (no children): b1 maps to 1, b2 maps to 2, and mNumber ends at
     * 4. If childList is null, mNumber keeps its old value.
     */
    public void setScormBean(ScormBean scormBean) {
        this.scormBean = scormBean;
        int number = 0;
        if (scormBean.childList != null) {
            for (ScormBean group : scormBean.childList) {
                if (group.childList == null || group.childList.size() < 1) {
                    number++;
                } else {
                    for (ScormBean child : group.childList) {
                        itemNumberMap.put(child.identifierref, number);
                        number++;
                    }
                }
            }
            this.mNumber = number;
        }
    }

    @Override
    public int getGroupCount() {
        // Requires scormBean.childList to be non-null.
        return scormBean.childList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose childList is null is a leaf with no children.
        ScormBean group = scormBean.childList.get(groupPosition);
        return group.childList == null ? 0 : group.childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return scormBean.childList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Valid only for groups whose childList is non-null.
        return scormBean.childList.get(groupPosition).childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds is false, so the list cannot match rows by id.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CourseDirectoryAdapterHolder adapterItemViewHolder = createAdapterItemViewHolder(convertView, parent);
        adapterItemViewHolder.updateGroup(groupPosition);
        return adapterItemViewHolder.mView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CourseDirectoryAdapterHolder adapterItemViewHolder = createAdapterItemViewHolder(convertView, parent);
        adapterItemViewHolder.updateChild(groupPosition, childPosition);
        return adapterItemViewHolder.mView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows handle clicks through the listener the holder sets on the row view, not through
        // child selection.
        return false;
    }

    CourseDirectoryAdapterHolder createAdapterItemViewHolder(View convertView, ViewGroup parent) {
        CourseDirectoryAdapterHolder viewHolder;
        // Every recycled view was inflated here, so its tag always holds a holder.
        if (convertView == null) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_course_detail_direcatory, parent, false);
            viewHolder = new CourseDirectoryAdapterHolder(itemView, this);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (CourseDirectoryAdapterHolder) convertView.getTag();
        }
        return viewHolder;
    }

    public void setClickPosition(int group, int child) {
        clickGroup = group;
        clickChild = child;
    }
}
