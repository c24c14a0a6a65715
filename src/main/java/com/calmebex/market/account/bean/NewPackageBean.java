package com.calmebex.market.account.bean;

/**
 * The new-member package float of the account centre: its picture, the page it opens (content)
 * and whether it is offered ("1").
 */
public class NewPackageBean {

    private String pic;
    private String content;
    private String isAvailable;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }
}
