/*
 * Common base for the two row kinds of the comment list, holding the context and image loader
 * shared by all rows, plus the type codes each row reports to the adapter.
 */
package com.calmebex.market.account.comment.adapter.comment.row;

import android.content.Context;

import com.torsano.lib.core.c.ViewItem;
import com.lidroid.xutils.BitmapUtils;

public abstract class BaseCommentRow extends ViewItem {
    public Context mContext;
    public BitmapUtils imageLoader;

    public BaseCommentRow(Context mContext, BitmapUtils imageLoader) {
        this.mContext = mContext;
        this.imageLoader = imageLoader;
    }

    public enum Type {
        UNKNOWN(0),
        COMMENT_HEAD(1),
        COMMENT_CONTENT(2);

        private final int value;

        private Type(int value) {
            this.value = value;
        }

        /**
         * Unmatched codes map to UNKNOWN instead of failing.
         */
        public static Type fromValue(int value) {
            for (Type c : Type.values()) {
                if (c.getValue() == value) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
