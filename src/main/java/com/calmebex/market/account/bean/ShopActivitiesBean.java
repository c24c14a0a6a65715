package com.calmebex.market.account.bean;

import com.calmebex.market.common.bean.newbean.MTag;
import java.util.List;

/**
 * One activity of a favourite shop: its title, tags and the marketing campaign it opens.
 */
public class ShopActivitiesBean {

    private String title;
    private List<MTag> type_tags;
    private String campSeq;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MTag> getType_tags() {
        return type_tags;
    }

    public void setType_tags(List<MTag> type_tags) {
        this.type_tags = type_tags;
    }

    public String getCampSeq() {
        return campSeq;
    }

    public void setCampSeq(String campSeq) {
        this.campSeq = campSeq;
    }
}
