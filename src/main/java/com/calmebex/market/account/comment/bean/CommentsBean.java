/*
 * A mutable holder for one goods comment, filled through its setters before it is sent. No method
 * checks or changes a value.
 */
package com.calmebex.market.account.comment.bean;

import java.util.List;

/**
 * One goods comment inside a PackageBean of submitOrderComments. Field names match the JSON keys.
 */
public class CommentsBean {

    /**
     * Same name and type as the field in NetWholeOrderComment.GoodsBean, so a comment can be
     * matched to the goods row it was written for.
     */
    private String order_detail_id;
    /**
     * Any int is stored as it is, with no range check; it is 0 until set.
     */
    private int star;
    private String comment;
    private String bad_reason;
    /**
     * Both lists are kept by reference, so later edits to the list passed in show through the
     * getter.
     */
    private List<String> impression;
    private List<String> img;

    public String getOrder_detail_id() {
        return order_detail_id;
    }

    public void setOrder_detail_id(String order_detail_id) {
        this.order_detail_id = order_detail_id;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getBad_reason() {
        return bad_reason;
    }

    public void setBad_reason(String bad_reason) {
        this.bad_reason = bad_reason;
    }

    public List<String> getImpression() {
        return impression;
    }

    public void setImpression(List<String> impression) {
        this.impression = impression;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
