/*
 * Pages through a list of image URLs, one inflated view per page, with a placeholder shown while
 * each image loads. instantiateItem adds the view to the container and returns that same view as
 * the page key. That is why isViewFromObject compares identity and destroyItem casts the key back
 * to a View to remove it.
 */
package com.dalvifen.qinghai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvifen.qinghai.R;

import java.util.ArrayList;

public class ClassPhotoDetailVPAdapter extends PagerAdapter {

    private ArrayList<String> mArr;

    public ClassPhotoDetailVPAdapter(ArrayList<String> arr) {
        mArr = arr;
    }

    @Override
    public int getCount() {
        return mArr.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Swaps in the new list reference, so getCount reports the new size once the pager is
     * notified.
     */
    public void refreshData(ArrayList<String> arr) {
        mArr = arr;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_class_photo_detail, container, false);
        ImageView img_touch = view.findViewById(R.id.img_touch);
        // The position must lie within mArr; getCount keeps the pager from asking for pages beyond
        // the list size.
        Glide.with(context).load(mArr.get(position)).placeholder(R.mipmap.phone_default_bg).into(img_touch);
        view.setTag(position);//设置当前位置
        container.addView(view);
        return view;
    }

}
