/*
 * Binds the nine views of one download-list row into the fields of a
 * DownloadManageAdapter.ViewHolder by resource id, and clears those fields on unbind. bind is
 * reached through ButterKnife.bind(this, view) in the ViewHolder constructor, after which
 * DownloadViewRefresh and the adapter use these fields.
 */
package com.dalvifen.qinghai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.view.RoundProgressBar;

public class DownloadManageAdapter$ViewHolder$$ViewBinder<T extends DownloadManageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up with findRequiredView and then cast to the field's declared type; the
     * quoted field description is the text used in the error if the id is absent from the row
     * layout, so every id listed must exist in item_download_manage_child.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_directory_number, "field 'tvDirectoryNumber'");
        target.tvDirectoryNumber = finder.castView(view, R.id.tv_directory_number, "field 'tvDirectoryNumber'");
        view = finder.findRequiredView(source, R.id.tv_directory_name, "field 'tvDirectoryName'");
        target.tvDirectoryName = finder.castView(view, R.id.tv_directory_name, "field 'tvDirectoryName'");
        view = finder.findRequiredView(source, R.id.tv_download_size, "field 'tvDownloadSize'");
        target.tvDownloadSize = finder.castView(view, R.id.tv_download_size, "field 'tvDownloadSize'");
        view = finder.findRequiredView(source, R.id.img_download_backgroup, "field 'imgDownloadBackgroup'");
        target.imgDownloadBackgroup = finder.castView(view, R.id.img_download_backgroup, "field 'imgDownloadBackgroup'");
        view = finder.findRequiredView(source, R.id.img_download_status, "field 'imgDownloadStatus'");
        target.imgDownloadStatus = finder.castView(view, R.id.img_download_status, "field 'imgDownloadStatus'");
        view = finder.findRequiredView(source, R.id.download_progress, "field 'downloadProgress'");
        target.downloadProgress = finder.castView(view, R.id.download_progress, "field 'downloadProgress'");
        view = finder.findRequiredView(source, R.id.tv_download_status, "field 'tvDownloadStatus'");
        target.tvDownloadStatus = finder.castView(view, R.id.tv_download_status, "field 'tvDownloadStatus'");
        view = finder.findRequiredView(source, R.id.rl_download_status, "field 'rlDownloadStatus'");
        target.rlDownloadStatus = finder.castView(view, R.id.rl_download_status, "field 'rlDownloadStatus'");
        view = finder.findRequiredView(source, R.id.img_check, "field 'imgCheck'");
        target.imgCheck = finder.castView(view, R.id.img_check, "field 'imgCheck'");
    }

    /**
     * Nulls every field that bind set, so the holder no longer references the row's views.
     */
    @Override public void unbind(T target) {
        target.tvDirectoryNumber = null;
        target.tvDirectoryName = null;
        target.tvDownloadSize = null;
        target.imgDownloadBackgroup = null;
        target.imgDownloadStatus = null;
        target.downloadProgress = null;
        target.tvDownloadStatus = null;
        target.rlDownloadStatus = null;
        target.imgCheck = null;
    }
}
