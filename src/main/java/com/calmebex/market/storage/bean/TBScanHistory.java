/*
 * A Realm record of one code scan stored as five columns. The type decides which of content, title
 * and img are filled.
 */
package com.calmebex.market.storage.bean;

import io.realm.RealmObject;

/**
 * A code scan: type 1 is plain text (content only), type 2 a product with title and image.
 */
public class TBScanHistory extends RealmObject {
    private int type;
    private String content;
    private String title;
    private String img;
    /**
     * Realm uses field names as column names, so the snake_case names are also the stored names.
     */
    private long create_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
