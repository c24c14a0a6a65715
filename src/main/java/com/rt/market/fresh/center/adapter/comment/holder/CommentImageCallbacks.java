package com.rt.market.fresh.center.adapter.comment.holder;

import java.util.ArrayList;

/**
 * What the image strip of a commented product asks of its screen.
 */
public final class CommentImageCallbacks {

    private CommentImageCallbacks() {
    }

    public interface ImageActionListener {

        /** The add tile of the product at goodPosition; localImgsAddPath are its images so far. */
        void onAddImage(int goodPosition, ArrayList<String> localImgsAddPath);

        /** A tap on image imgPosition of the product at goodPosition. */
        void onPreviewImage(int goodPosition, int imgPosition);
    }
}
