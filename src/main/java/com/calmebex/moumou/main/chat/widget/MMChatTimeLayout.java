/*
 * Creates its single TextView in the constructor and exposes it through the getter, so callers set
 * the time text and style on that view; the row keeps LinearLayout's default horizontal
 * orientation.
 */
package com.calmebex.moumou.main.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The time line above a chat message: a row holding the time text.
 */
public class MMChatTimeLayout extends LinearLayout {
    private final TextView chatTimeTextView;

    public MMChatTimeLayout(Context context) {
        this(context, null);
    }

    public MMChatTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        chatTimeTextView = new TextView(context);
        addView(chatTimeTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getChatTimeTextView() {
        return chatTimeTextView;
    }
}
