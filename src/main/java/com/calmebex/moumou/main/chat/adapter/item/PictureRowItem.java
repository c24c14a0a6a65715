/*
 * A row item of type PICTURE that holds the message bean, a fromSelf flag and an image URL, the
 * last two passed in apart from the bean.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.storage.bean.MMMessageBean;

/**
 * 聊天行的Item,图片
 */
public class PictureRowItem extends ChatRowItem {

    private boolean fromSelf;
    /**
     * Stored as given; it is not read from the message here.
     */
    private String imageUrl;

    public PictureRowItem(MMMessageBean message, boolean fromSelf, String imageUrl, ChatCallback chatActions) {
        super(MMChatRow.Type.PICTURE, chatActions);
        setMessage(message);
        setFromSelf(fromSelf);
        setImageUrl(imageUrl);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isFromSelf() {
        return fromSelf;
    }

    public void setFromSelf(boolean fromSelf) {
        this.fromSelf = fromSelf;
    }
}
