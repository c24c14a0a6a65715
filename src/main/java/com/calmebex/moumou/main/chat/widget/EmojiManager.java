package com.calmebex.moumou.main.chat.widget;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.calmebex.moumou.main.chat.bean.MMChatEmojiBean;
import com.calmebex.moumou.main.chat.clipboard.EmoticonParser;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The chat's emoji: j01..j55 drawn from the assets' emoj-png folder in the input panel, each sent
 * as its animated counterpart b01..b55; the panel shows them in pages that end with a delete key.
 */
public class EmojiManager {
    private static final int EMOJI_COUNT = 55;
    private static final int PAGE_SIZE = 20;
    private static final EmojiManager instance = new EmojiManager();

    public final ArrayList<ArrayList<MMChatEmojiBean>> emojiPages = new ArrayList<ArrayList<MMChatEmojiBean>>();
    private final ArrayList<MMChatEmojiBean> emojis = new ArrayList<MMChatEmojiBean>();

    public static EmojiManager getInstance() {
        return instance;
    }

    public ArrayList<MMChatEmojiBean> getEmojis() {
        return emojis;
    }

    /**
     * Fills the emoji list and its pages.
     */
    public void loadEmojis() {
        ArrayList<MMChatEmojiBean> page = null;
        for (int i = 1; i <= EMOJI_COUNT; i++) {
            String number = String.format(Locale.US, "%02d", i);
            MMChatEmojiBean emoji = new MMChatEmojiBean();
            emoji.setEmojiName("j" + number);
            emoji.setEmojiText("<image:j" + number + ".png>");
            emoji.setGifText("<image:b" + number + ".gif>");
            emoji.setEmojiUrl("asset:///emoj-png/j" + number + ".png");
            emojis.add(emoji);
            if (page == null) {
                page = new ArrayList<MMChatEmojiBean>();
            }
            page.add(emoji);
            if (page.size() == PAGE_SIZE || i == EMOJI_COUNT) {
                MMChatEmojiBean delete = new MMChatEmojiBean();
                delete.setEmojiName("delete");
                delete.setResID(android.R.drawable.ic_input_delete);
                page.add(delete);
                emojiPages.add(page);
                page = null;
            }
        }
    }

    /**
     * The size of an animated emoji's picture.
     */
    public Rect getEmojiBounds(int icon) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(EmoticonParser.getContext().getResources(), icon, options);
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
