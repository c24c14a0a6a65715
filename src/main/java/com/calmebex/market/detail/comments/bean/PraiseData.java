package com.calmebex.market.detail.comments.bean;

/**
 * Result of praising a comment: the comment and its new praise count.
 */
public class PraiseData {
    private String comment_id;
    private int count;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
