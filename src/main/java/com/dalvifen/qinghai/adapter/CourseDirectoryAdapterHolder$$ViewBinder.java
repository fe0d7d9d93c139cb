/*
 * Connects a course directory holder's fields to the views in its row layout.
 * ButterKnife.bind(holder, view) finds this class by its name and calls bind with the row view as
 * the source. unbind then clears the same ten fields. Each description string names the holder
 * field it belongs to and appears in any failure message.
 */
package com.dalvifen.qinghai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.view.RoundProgressBar;

public class CourseDirectoryAdapterHolder$$ViewBinder<T extends CourseDirectoryAdapterHolder>
        implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with its description when the id is missing from the source. castView
     * fails the same way when the view is not of the field's type. Either way, a layout mismatch
     * surfaces at bind time rather than as a null field later.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_left_split, "field 'rl_left_split'");
        target.rl_left_split = finder.castView(view, R.id.rl_left_split, "field 'rl_left_split'");
        
        view = finder.findRequiredView(source, R.id.rl_download_status, "field 'rl_download_status'");
        target.rl_download_status = finder.castView(view, R.id.rl_download_status, "field 'rl_download_status'");
        
        view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
        target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
        
        view = finder.findRequiredView(source, R.id.tv_directory_number, "field 'tv_directory_number'");
        target.tv_directory_number = finder.castView(view, R.id.tv_directory_number, "field 'tv_directory_number'");
        
        view = finder.findRequiredView(source, R.id.tv_directory_name, "field 'tv_directory_name'");
        target.tv_directory_name = finder.castView(view, R.id.tv_directory_name, "field 'tv_directory_name'");
        
        view = finder.findRequiredView(source, R.id.tv_download_size, "field 'tv_download_size'");
        target.tv_download_size = finder.castView(view, R.id.tv_download_size, "field 'tv_download_size'");
        
        view = finder.findRequiredView(source, R.id.tv_download_status, "field 'tv_download_status'");
        target.tv_download_status = finder.castView(view, R.id.tv_download_status, "field 'tv_download_status'");
        
        view = finder.findRequiredView(source, R.id.img_download_status, "field 'img_download_status'");
        target.img_download_status = finder.castView(view, R.id.img_download_status, "field 'img_download_status'");
        
        view = finder.findRequiredView(source, R.id.img_download_backgroup, "field 'img_download_backgroup'");
        target.img_download_backgroup = finder.castView(view, R.id.img_download_backgroup, "field 'img_download_backgroup'");
        
        view = finder.findRequiredView(source, R.id.download_progress, "field 'download_progress'");
        // The view with this id must be a RoundProgressBar for the cast to succeed.
        target.download_progress = finder.castView(view, R.id.download_progress, "field 'download_progress'");
    }

    /**
     * Nulling every field drops the holder's references to the row's views, so those views cannot
     * be reached through the holder until it is bound again.
     */
    @Override
    public void unbind(T target) {
        target.rl_left_split = null;
        target.rl_download_status = null;
        target.tv_num = null;
        target.tv_directory_number = null;
        target.tv_directory_name = null;
        target.tv_download_size = null;
        target.tv_download_status = null;
        target.img_download_status = null;
        target.img_download_backgroup = null;
        target.download_progress = null;
    }
}
