/*
 * Wraps a list named opinions whose entries are InformBean, not Suggestion, with plain accessors.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class SugesstionBean  extends JsonBaseBean {

    private List<InformBean> opinions;

    public List<InformBean> getOpinions() {
        return opinions;
    }

    public void setOpinions(List<InformBean> opinions) {
        this.opinions = opinions;
    }
}
