/*
 * Leaf value of a property filter, identified by av_seq and named by av_name; both turn null into
 * "", so the seq-based selection rules never see a null seq. It also carries a highlight flag that
 * is limited to 0 or 1.
 */
package com.calmebex.market.search.model;

public class PropChildFilter extends BaseFilter {
    private String av_seq = "";
    private String av_name = "";
    private int is_high_light=0;//是否高亮，默认0，1为高亮

    public PropChildFilter(String av_seq, String av_name) {
        this.setAv_seq(av_seq);
        this.setAv_name(av_name);
    }

    public String getSeq() {
        return this.getAv_seq();
    }

    public String getName() {
        return this.getAv_name();
    }

    public String getAv_seq() {
        return this.av_seq;
    }

    public void setAv_seq(String av_seq) {
        this.av_seq = av_seq == null ? "" : av_seq;
    }

    public String getAv_name() {
        return this.av_name;
    }

    public void setAv_name(String av_name) {
        this.av_name = av_name == null ? "" : av_name;
    }

    public int getIs_high_light() {
        return is_high_light;
    }

    public void setIs_high_light(int is_high_light) {
        // Any value other than 1 is stored as 0, so 2 or -1 both become 0.
        this.is_high_light = is_high_light==1?is_high_light:0;
    }
}
