/*
 * Defines the shared base for comment-list rows: each subclass binds one part of a commented item
 * into a recycled view and reports an integer item type from the nested Type enum. The context and
 * the image loader are handed in once through the constructor and kept in public fields for the
 * subclasses.
 */
package com.calmebex.market.account.comment.adapter.commented.row;

import android.content.Context;

import com.torsano.lib.core.c.ViewItem;
import com.lidroid.xutils.BitmapUtils;

public abstract class BaseCommentedRow extends ViewItem {
    public enum Type {

        UNKNOWN(0),

        COMMENTED_HEAD(1),

        COMMENTED_TAG(2),

        COMMENTED_CONTENT(3),

        COMMENTED_OPERATION(4),

        COMMENTED_REPLY(5);


        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Searches the six constants in order, so any unmatched int, such as 9, yields UNKNOWN
         * rather than null.
         */
        public static BaseCommentedRow.Type fromValue(int value) {
            for (BaseCommentedRow.Type pt : values()) {
                if (pt.getValue() == value) return pt;
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }

    public Context mContext;
    public BitmapUtils bitmapUtils;

    public BaseCommentedRow(Context context, BitmapUtils bitmapUtils) {
        this.mContext = context;
        this.bitmapUtils = bitmapUtils;
    }
}
