package com.calmebex.market.common.secKill.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/**
 * A page of a flash-sale tab: its banners, the activity text, the time left (negative before the
 * start), the items and the page count.
 */
public class SeckillList extends ApiResponse<SeckillList> {

    private ArrayList<SeckillBanner> banner;
    private String activityDesc;
    private int leftTime;
    private ArrayList<SeckillMerchandise> items;
    private int totalPageCount;

    public ArrayList<SeckillBanner> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<SeckillBanner> banner) {
        this.banner = banner;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public ArrayList<SeckillMerchandise> getItems() {
        return items;
    }

    public void setItems(ArrayList<SeckillMerchandise> items) {
        this.items = items;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    /**
     * A banner: its picture and what a tap opens (type, with content as its target).
     */
    public static class SeckillBanner {
        private String picUrl;
        private int type;
        private String content;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
