/*
 * Realm-persisted comment record keyed by commentId, holding a star rating, text, an image string,
 * three shop scores and a long deadline, with plain accessors.
 */
package com.calmebex.market.storage.bean;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;

public class TBComment extends RealmObject{
    @Ignore
    public static final String COMMENT_ID = "commentId";
    @Ignore
    public static final String DEADLINE = "deadline";
    /**
     * As the primary key, commentId identifies at most one stored row: Realm rejects a second
     * insert with an existing id unless an update-style copy is used, which overwrites that row.
     */
    @PrimaryKey
    private String commentId;
    /**
     * The int fields start at 0 and deadline at 0L until set.
     */
    private int star;
    private int badReason;
    private String impression;
    private String comment;
    private String img;
    private int shopService;
    private int shopSpeed;
    private int shopGoods;
    private long deadline;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getImpression() {
        return impression;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }

    public int getBadReason() {
        return badReason;
    }

    public void setBadReason(int badReason) {
        this.badReason = badReason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getShopService() {
        return shopService;
    }

    public void setShopService(int shopService) {
        this.shopService = shopService;
    }

    public int getShopSpeed() {
        return shopSpeed;
    }

    public void setShopSpeed(int shopSpeed) {
        this.shopSpeed = shopSpeed;
    }

    public int getShopGoods() {
        return shopGoods;
    }

    public void setShopGoods(int shopGoods) {
        this.shopGoods = shopGoods;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
