/*
 * Holds display data for a praise option and a bad option, each with a picture, link, text and
 * text colour, plus the current evaluation status. The nested CommentStatus enum names the three
 * status codes. Nothing converts between the enum and the int field, so callers compare
 * getCommentStatus() with a constant's getStatus().
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class DeliveryEvaluate implements Serializable {
    private String commentPraisePic;
    private String commentPraiseUrl;
    private String commentPraiseContent;
    private String commentPraiseContentColor;
    private String commentBadPic;
    private String commentBadUrl;
    private String commentBadContent;
    private String commentBadContentColor;
    /**
     * Defaults to 0, which equals CommentStatus.NOT_COMMENTED, so an unset object reads as not yet
     * evaluated.
     */
    private int commentStatus; //0未评价 1好评 2差评

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    /**
     * These codes must match the values stored in commentStatus; for example, a stored 2
     * corresponds to BAD.getStatus().
     */
    public enum CommentStatus {
        NOT_COMMENTED(0), PRAISE(1), BAD(2);

        private int status;

        /**
         * Each constant keeps the int passed here. The field is not final, but nothing in this
         * enum changes it.
         */
        CommentStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public String getCommentPraisePic() {
        return commentPraisePic;
    }

    public void setCommentPraisePic(String commentPraisePic) {
        this.commentPraisePic = commentPraisePic;
    }

    public String getCommentPraiseUrl() {
        return commentPraiseUrl;
    }

    public void setCommentPraiseUrl(String commentPraiseUrl) {
        this.commentPraiseUrl = commentPraiseUrl;
    }

    public String getCommentPraiseContent() {
        return commentPraiseContent;
    }

    public void setCommentPraiseContent(String commentPraiseContent) {
        this.commentPraiseContent = commentPraiseContent;
    }

    public String getCommentPraiseContentColor() {
        return commentPraiseContentColor;
    }

    public void setCommentPraiseContentColor(String commentPraiseContentColor) {
        this.commentPraiseContentColor = commentPraiseContentColor;
    }

    public String getCommentBadPic() {
        return commentBadPic;
    }

    public void setCommentBadPic(String commentBadPic) {
        this.commentBadPic = commentBadPic;
    }

    public String getCommentBadUrl() {
        return commentBadUrl;
    }

    public void setCommentBadUrl(String commentBadUrl) {
        this.commentBadUrl = commentBadUrl;
    }

    public String getCommentBadContent() {
        return commentBadContent;
    }

    public void setCommentBadContent(String commentBadContent) {
        this.commentBadContent = commentBadContent;
    }

    public String getCommentBadContentColor() {
        return commentBadContentColor;
    }

    public void setCommentBadContentColor(String commentBadContentColor) {
        this.commentBadContentColor = commentBadContentColor;
    }
}
