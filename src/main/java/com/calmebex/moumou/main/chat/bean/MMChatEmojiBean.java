/*
 * Plain mutable holder for one emoji's resource id, text, name, gif text and URL, read and written
 * only through its getters and setters.
 */
package com.calmebex.moumou.main.chat.bean;

public class MMChatEmojiBean {
   /**
    * Stays 0 until setResID is called; the String fields stay null until set.
    */
   private int resID;
   private String emojiText;
   private String emojiName;
   private String gifText;

   private String emojiUrl;

    public int getResID() {
        return resID;
    }

    /**
     * Stores any value, including 0, without checking it.
     */
    public void setResID(int resID) {
        this.resID = resID;
    }

    public String getEmojiUrl() {
        return emojiUrl;
    }

    public void setEmojiUrl(String emojiUrl) {
        this.emojiUrl = emojiUrl;
    }

    public String getEmojiText() {
        return emojiText;
    }
    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }
    public String getEmojiName() {
        return emojiName;
    }
    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }

    public String getGifText() {
        return gifText;
    }

    public void setGifText(String gifText) {
        this.gifText = gifText;
    }
}
