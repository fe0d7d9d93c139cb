/*
 * Pairs a group index with a child index and gives them value equality, so the same position can
 * be found again in hash-based collections.
 */
package com.dalvifen.qinghai.bean;

/**
 * 用于存放正在下载的组件类型和课节类型的标签
 */
public class DownloadCheckBean {
    public DownloadCheckBean(int groupIndex, int childIndex) {
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    public int groupIndex;
    public int childIndex;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadCheckBean that = (DownloadCheckBean) o;

        if (groupIndex != that.groupIndex) return false;
        return childIndex == that.childIndex;

    }

    /**
     * Combines both indexes, e.g. (2, 3) gives 31*2+3 = 65; changing either public field while the
     * object sits in a HashSet or is a HashMap key means that entry is no longer found.
     */
    @Override
    public int hashCode() {
        int result = groupIndex;
        result = 31 * result + childIndex;
        return result;
    }
}
