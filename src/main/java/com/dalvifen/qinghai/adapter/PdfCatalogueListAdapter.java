/*
 * Backs an ExpandableListView with a two-level tree taken from one CourseNavBean. The selection
 * lives in clickGroup and clickChild and is shown only through text colour. Callers replace the
 * tree with setCourseSectionBeans and move the selection with setClickIndex; both call
 * notifyDataSetChanged so the list redraws. Rows are plain TextViews built in code, and the indent
 * tells the two levels apart.
 */
package com.dalvifen.qinghai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.CourseNavBean;
import com.dalvifen.qinghai.utils.DensityUtil;

/**
 * 三分屏课件的目录：一级为 root.childList，二级为其 childList；选中项为浅蓝色
 */
public class PdfCatalogueListAdapter extends BaseExpandableListAdapter {

    /**
     * May be null; getGroupCount then returns 0, so the list never asks for a group or child.
     */
    private CourseNavBean courseSectionBeans;

    /**
     * 选中的一级目录
     */
    public int clickGroup;
    /**
     * 选中的二级目录，-1 表示选中一级目录本身
     */
    public int clickChild = -1;

    public PdfCatalogueListAdapter(CourseNavBean courseSectionBeans) {
        this.courseSectionBeans = courseSectionBeans;
    }

    public void setCourseSectionBeans(CourseNavBean courseSectionBeans) {
        this.courseSectionBeans = courseSectionBeans;
        notifyDataSetChanged();
    }

    /**
     * Passing child -1 selects the group header itself rather than one of its children.
     */
    public void setClickIndex(int group, int child) {
        this.clickGroup = group;
        this.clickChild = child;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null root or null top-level list is shown as an empty list.
        if (courseSectionBeans == null || courseSectionBeans.childList == null) {
            return 0;
        }
        return courseSectionBeans.childList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CourseNavBean group = (CourseNavBean) getGroup(groupPosition);
        // A group whose childList is null has no children and cannot expand into rows.
        if (group.childList == null) {
            return 0;
        }
        return group.childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return courseSectionBeans.childList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((CourseNavBean) getGroup(groupPosition)).childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so they stay valid only for the
        // current data.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Groups are indented 35dp and children 50dp; the other three sides keep 10dp.
        TextView textView = createTextView(convertView, parent, 35);
        textView.setText(((CourseNavBean) getGroup(groupPosition)).name);
        // Example: with clickGroup 2 and clickChild 0, group 2 stays gray and only its first child
        // turns light blue; with clickChild -1 the group 2 header is the blue one.
        setTextColor(textView, groupPosition == clickGroup && clickChild == -1);
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textView = createTextView(convertView, parent, 50);
        textView.setText(((CourseNavBean) getChild(groupPosition, childPosition)).name);
        setTextColor(textView, groupPosition == clickGroup && childPosition == clickChild);
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    TextView createTextView(View convertView, ViewGroup parent, int paddingLeftDp) {
        TextView textView;
        // Any recycled TextView is reused, so padding is set on every call rather than only at
        // creation, giving the view the indent of the level it now shows.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(parent.getContext());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // setTextSize with one argument is in sp.
            textView.setTextSize(14);
        }
        int padding = DensityUtil.dip2px(10);
        textView.setPadding(DensityUtil.dip2px(paddingLeftDp), padding, padding, padding);
        return textView;
    }

    void setTextColor(TextView textView, boolean isClick) {
        if (isClick) {
            textView.setTextColor(MyApplication.getColorResid(R.color.light_blue));
        } else {
            textView.setTextColor(MyApplication.getColorResid(R.color.gray_title));
        }
    }
}
