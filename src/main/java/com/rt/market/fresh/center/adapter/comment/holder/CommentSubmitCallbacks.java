package com.rt.market.fresh.center.adapter.comment.holder;

/**
 * What the submit row of the comment editor asks of its screen.
 */
public final class CommentSubmitCallbacks {

    private CommentSubmitCallbacks() {
    }

    public interface CommentSubmitListener {

        void onCommentSubmit();
    }
}
