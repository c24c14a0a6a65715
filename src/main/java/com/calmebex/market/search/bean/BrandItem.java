package com.calmebex.market.search.bean;

/**
 * A brand of the brand filter: its id and name as the server sends them, its letter group and whether it is chosen.
 */
public class BrandItem {
    public String av_seq;
    public String av_name;

    private String firstLetter;
    private boolean selected;

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
