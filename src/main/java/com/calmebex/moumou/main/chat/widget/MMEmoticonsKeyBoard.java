/*
 * Builds the whole bar in code. A row holds the emoji key, the growing text input, the "+" key and
 * the send key. Below it a frame holds the emoji pager with its indicator and a more container,
 * and at most one of the two is visible at a time. isPanelShown reports only the frame's
 * visibility. The emoji and "+" keys toggle their panel and hide the soft keyboard when one opens,
 * while reset closes the frame. The screen supplies the pager content, the send action and the
 * more view through the getters and setPanel.
 */
package com.calmebex.moumou.main.chat.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.moumou.main.chat.view.MMChatEmojiIndicator;
import com.calmebex.moumou.main.chat.view.MMPointBugViewPager;

/**
 * The chat's input bar: the text input with its emoji and "+" keys and the send key, above a
 * panel that shows either the emoji pages or the screen's more panel.
 */
public class MMEmoticonsKeyBoard extends LinearLayout {
    private final LinearLayout chatInput;
    private final MMEmoticonsEditText etChat;
    private final TextView btnSend;
    private final FrameLayout panelFrame;
    private final LinearLayout emojiPanel;
    private final MMPointBugViewPager chatEmojiViewPager;
    private final MMChatEmojiIndicator chatEmojiIndicator;
    private final FrameLayout morePanel;

    public MMEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public MMEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        chatInput = new LinearLayout(context);
        chatInput.setOrientation(HORIZONTAL);
        chatInput.setGravity(Gravity.CENTER_VERTICAL);
        TextView emojiKey = new TextView(context);
        emojiKey.setText("\u263A");
        etChat = new MMEmoticonsEditText(context);
        TextView moreKey = new TextView(context);
        moreKey.setText("+");
        btnSend = new TextView(context);
        btnSend.setText("发送");
        // 44 dp converted with the context's density and truncated by the cast; at density 3 each
        // key is at least 132 px square.
        int keySize = (int) (44 * context.getResources().getDisplayMetrics().density);
        chatInput.setBackgroundColor(0xFFFFFFFF);
        for (TextView key : new TextView[] {emojiKey, moreKey, btnSend}) {
            key.setGravity(Gravity.CENTER);
            key.setMinWidth(keySize);
            key.setMinHeight(keySize);
            // Sizes are in sp: 15 for the send key's word and 22 for the single-symbol keys.
            key.setTextSize(key == btnSend ? 15 : 22);
            key.setTextColor(0xFF333333);
        }
        chatInput.addView(emojiKey);
        // Zero width with weight 1 lets the input take all the width the three keys leave.
        chatInput.addView(etChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        chatInput.addView(moreKey);
        chatInput.addView(btnSend);
        addView(chatInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        panelFrame = new FrameLayout(context);
        emojiPanel = new LinearLayout(context);
        emojiPanel.setOrientation(VERTICAL);
        chatEmojiViewPager = new MMPointBugViewPager(context);
        chatEmojiIndicator = new MMChatEmojiIndicator(context, null);
        // 180 dp, so 540 px at density 3.
        int pagerHeight = (int) (180 * context.getResources().getDisplayMetrics().density);
        emojiPanel.addView(chatEmojiViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, pagerHeight));
        emojiPanel.addView(chatEmojiIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        morePanel = new FrameLayout(context);
        panelFrame.addView(emojiPanel);
        panelFrame.addView(morePanel);
        // The frame starts hidden, so isPanelShown is false until a key opens a panel, even though
        // both children start out visible.
        panelFrame.setVisibility(GONE);
        addView(panelFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        emojiKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(emojiPanel);
            }
        });
        moreKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(morePanel);
            }
        });
    }

    private void togglePanel(View panel) {
        // Pressing the key of the panel already showing closes everything through reset. Pressing
        // the other key switches panels without closing the frame.
        if (panelFrame.getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE) {
            reset();
            return;
        }
        // The soft keyboard is hidden first so it and the panel do not show at the same time.
        hideSoftInput();
        emojiPanel.setVisibility(panel == emojiPanel ? VISIBLE : GONE);
        morePanel.setVisibility(panel == morePanel ? VISIBLE : GONE);
        panelFrame.setVisibility(VISIBLE);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
        }
    }

    public View getChatInput() {
        return chatInput;
    }

    public MMEmoticonsEditText getEtChat() {
        return etChat;
    }

    public View getBtnSend() {
        return btnSend;
    }

    public ViewPager getChatEmojiViewPager() {
        return chatEmojiViewPager;
    }

    public MMChatEmojiIndicator getChatEmojiIndicator() {
        return chatEmojiIndicator;
    }

    /**
     * Puts the screen's more panel (opened by the "+" key) in place of the one before.
     */
    public void setPanel(View panel) {
        // Clearing first keeps the more container to one child; after resetPanel the "+" key opens
        // an empty container.
        morePanel.removeAllViews();
        morePanel.addView(panel);
    }

    /**
     * Takes the more panel out.
     */
    public void resetPanel() {
        morePanel.removeAllViews();
    }

    /**
     * Closes the open panel and the soft keyboard.
     */
    public void reset() {
        // Only the frame is hidden, and the last panel stays visible inside it; togglePanel sets
        // both children again before it reshows the frame.
        panelFrame.setVisibility(GONE);
        hideSoftInput();
    }

    public boolean isPanelShown() {
        return panelFrame.getVisibility() == VISIBLE;
    }

    /**
     * The back key closes an open panel; other keys are not handled here.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // While a panel shows, both the down and the up of back return true, so neither half is
        // passed on; only the up closes the panel.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isPanelShown()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                reset();
            }
            return true;
        }
        return false;
    }
}
