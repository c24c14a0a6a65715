package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * One notice line of an order or order list; content may hold HTML with links.
 */
public class Notice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
