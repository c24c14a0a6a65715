/*
 * Title and url pair. Both start as empty strings rather than null.
 */
package com.calmebex.market.home.bean;

public class SearchBlock {
    public String title = "";
    public String url = "";
}
