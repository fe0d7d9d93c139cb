/*
 * Groups the three home page feeds on top of JsonBaseBean: modules, large recommended images and
 * recommended text items. Each list is stored and returned by reference, and any of them stays
 * null unless it is set.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class HomePageBean extends JsonBaseBean {
    //模块
    private List<ModuleBean> moduleList;
    //大图推荐
    private List<RecommendBigBean> recommend_big;
    //首页图文信息推荐
    private List<InformBean> information;

    public List<ModuleBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<ModuleBean> moduleList) {
        this.moduleList = moduleList;
    }

    public List<InformBean> getInformation() {
        return information;
    }

    public void setInformation(List<InformBean> information) {
        this.information = information;
    }

    public List<RecommendBigBean> getRecommend_big() {
        return recommend_big;
    }

    public void setRecommend_big(List<RecommendBigBean> recommend_big) {
        this.recommend_big = recommend_big;
    }
}
