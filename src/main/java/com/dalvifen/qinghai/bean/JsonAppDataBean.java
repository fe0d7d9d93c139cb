package com.dalvifen.qinghai.bean;

import java.util.List;

/**
 * 我的课程中学习情况实体
 */
public class JsonAppDataBean extends JsonBaseBean {
    public String image_url; //奖章图片
    public int continue_day; //累计学习天数
    public int is_sign; //是否签到 1签到  0没签到
    public List<CourseBean> course; //学习课程实体
    public List<CollectBean> collect; //推荐课程和热点新闻实体
}
