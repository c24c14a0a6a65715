package com.calmebex.moumou.main.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a chat message; its spans may hold animated emoji.
 */
public class MMChatAnimatedTextView extends TextView {

    public MMChatAnimatedTextView(Context context) {
        super(context);
    }

    public MMChatAnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
