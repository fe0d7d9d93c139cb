package com.dalvifen.qinghai.download;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 下载项：one file of a download task. A task (targ_id = "<course_no>_<identifierref>") has one
 * row per file, told apart by targ_id_deputy ("<targ_id>_<index>"); group_id is the course_no.
 * progress is the part of the task's 100 that this file has done, percentage its full share.
 */
@Table(name = "download_info")
public class DownloadInfo implements Cloneable {

    /**
     * Row key. Rows of one task share targ_id and differ by targ_id_deputy.
     */
    @Id(column = "id")
    public int id;

    @Column(column = "targ_id")
    public String targ_id;

    @Column(column = "targ_id_deputy")
    public String targ_id_deputy;

    @Column(column = "file_path")
    public String file_path;

    @Column(column = "download_url")
    public String download_url;

    /**
     * Stored as an int; compare it with the DownloadStatus constants.
     */
    @Column(column = "status")
    public int status; //DownloadStatus

    /**
     * The task total is the sum of progress over its rows. Example: a task of 4 files gives each
     * file a percentage of 25, and a file half done has progress 12.
     */
    @Column(column = "progress")
    public int progress;

    /**
     * The fixed share of this file, so the percentages of a task's rows add up to about 100.
     */
    @Column(column = "percentage")
    public int percentage;

    /**
     * Holds the course_no, so all files of all tasks of one course can be selected together.
     */
    @Column(column = "group_id")
    public String group_id; //课程编号

    @Column(column = "group_name")
    public String group_name; //课程名称

    @Column(column = "child_name")
    public String child_name; //章节名称

    public String getTarg_id() {
        return targ_id;
    }

    public void setTarg_id(String targ_id) {
        this.targ_id = targ_id;
    }

    public void setTarg_id_deputy(String targ_id_deputy) {
        this.targ_id_deputy = targ_id_deputy;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    /**
     * Shallow copy. Every field is an int or an immutable String, so changing the copy never
     * affects the original.
     */
    @Override
    public DownloadInfo clone() {
        try {
            return (DownloadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so this does not happen.
            throw new AssertionError(e);
        }
    }
}
