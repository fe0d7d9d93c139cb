package com.dalvifen.qinghai.view;

/**
 * Description: 视频播放控制
 * <p>
 * Playback control contract for a video view; progress values are whatever unit the
 * implementation uses.
 */
public interface MkPlayerControl {

    public void setSourcePath(String path);

    /**
     * 播放
     */
    public void start();

    /**
     * 暂停
     */
    public void pause();

    /**
     * 释放播放器
     */
    public void release();

    /**
     * 获取播放状态
     */
    public boolean isPlayer();


    /**
     * 重置播放
     */
    public void reset();

    /**
     * 获取播放进度
     */
    public int getPlayerProgress();

    /**
     * 设置播放到指定位置
     */
    public void setPlayerProgress(int position);

    public int getMaxPlayerProgress();
}
