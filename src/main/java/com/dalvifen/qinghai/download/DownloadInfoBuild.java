/*
 * Builds the list of files to download for one course section, or returns the list already stored
 * for it. The layout of the entries depends on the course's courseware type. Each entry carries a
 * share of a 0–100 total, and the shares add up to one whole section. One target id, built from
 * the course number and the section's identifierref, keys the database records, the local folder
 * and the download queue.
 */
package com.dalvifen.qinghai.download;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoBuild {

    //course , scorm
    private CourseBean courseBean;
    private ScormBean scormBean;

    public DownloadInfoBuild(CourseBean courseBean, ScormBean scormBean) {
        this.courseBean = courseBean;
        this.scormBean = scormBean;
    }

    /**
     * Stored entries for this target id take precedence; a fresh list is built only when none are
     * stored, and an unrecognised courseware type yields an empty list.
     */
    public List<DownloadInfo> getDownloadInfos() {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        List<DownloadInfo> downloadInfo = DatabaseManage.getInstance().getDownloadInfo(getTargId());
        if (downloadInfo == null || downloadInfo.size() <= 0) {

            String fileName = "";
            int definition = courseBean.definition;
            String downBaseUrl = getDownloadBaseUrl();
            if (courseBean.courseware_type_mobile == 1) {
                //单视频
                LogUtils.e("单视频");
                fileName = "1.mp4";
                // When definition is 1, the saved quality setting picks the file; otherwise the
                // plain "1.mp4" is used.
                if (definition == 1) {
                    //清晰度
                    int limpid = SharedPreUtil.i().getDownloadLimpid();
                    fileName = formatPlayUrl(limpid);
                }
                downloadInfos.add(createDownloadInfo(fileName, downBaseUrl + fileName, 100));
            } else if (courseBean.courseware_type_mobile == 3) {
                LogUtils.e("三分屏");
                // The archive counts for 1 and the audio for 99, so the two shares total 100.
                downloadInfos.add(createDownloadInfo("data.zip", downBaseUrl + "data.zip", 1));
                downloadInfos.add(createDownloadInfo("1.mp3", downBaseUrl + "1.mp3", 99));
            } else if (courseBean.courseware_type_mobile == 2) {
                LogUtils.e("PDF");
                downloadInfos.add(createDownloadInfo("1.pdf", downBaseUrl + "1.pdf", 100));
            } else if (courseBean.courseware_type_mobile == 5) {
                LogUtils.e("WEB");
                downloadInfos.add(createDownloadInfo("index.htm", downBaseUrl + "index.htm", 100));
            }
            downloadInfo = downloadInfos;
        }
        return downloadInfo;
    }

    /**
     * p is the entry's share of the section total, clamped to 0..100; it is stored as the
     * percentage that download progress is later scaled by.
     */
    DownloadInfo createDownloadInfo(String fileName, String url, int p) {
        DownloadInfo info = new DownloadInfo();

        info.setFile_path(getScormDir() + fileName);
        info.setDownload_url(url);
        info.setTarg_id(getTargId());

        info.group_name = courseBean.course_name;
        info.child_name = scormBean.title;

        info.group_id = getGroupId();

        if (p < 0) {
            p = 0;
        }
        if (p > 100) {
            p = 100;
        }
        info.setPercentage(p);

        return info;
    }

    public String getScormDir() {
        // Local folder of this section: the course's download folder plus the target id, ending in
        // a slash so a file name can be appended.
        return MyApplication.getDownloadCourseFileDir(courseBean.course_no).getAbsolutePath() + "/" + getTargId() + "/";
    }

    public String getTargId() {
        // Course "C01" and identifierref "R2" give "C01_R2"; the service finds a course's tasks by
        // the "C01_" prefix.
        return getGroupId() + "_" + scormBean.identifierref;
    }

    public String getGroupId() {
        return courseBean.course_no;
    }

    public void setScormBean(ScormBean scormBean) {
        this.scormBean = scormBean;
    }

    public void setCourseBean(CourseBean courseBean) {
        this.courseBean = courseBean;
    }

    /**
     * Quality 1 maps to "1_L.mp4", 3 maps to "1_H.mp4", and any other value maps to "1.mp4".
     */
    private String formatPlayUrl(int limpid) {
        String fileName = "1.mp4";
        switch (limpid) {
            case 1:
                fileName = "1_L.mp4";
                break;
            case 3:
                fileName = "1_H.mp4";
                break;
        }
        return fileName;
    }

    /**
     * 获取课程的下载的基础路径
     *
     * @return String
     */
    private String getDownloadBaseUrl() {
        // Keeps only the first segment of href: "sco1/index.htm" gives "sco1", and an href with no
        // slash is used whole.
        String scormFolder = this.scormBean.href.split("/")[0];
        return "https://www.course-portal.example/tm/course/" + this.courseBean.course_no + "/" + scormFolder + "/";
    }

    public String getPlayUrl(int limpid) {
        return getDownloadBaseUrl() + formatPlayUrl(limpid);
    }

}
