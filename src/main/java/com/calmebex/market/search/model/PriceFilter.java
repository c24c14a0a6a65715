/*
 * Price range filter that keeps the range as "min-max" text in three layers that mirror the
 * BaseFilter flags: at_price is committed, at_priceTmp is staged and at_priceOP is in-progress,
 * each with a display form. Parsing splits on "-" and fills min and max. Open-ended ranges get a
 * suffix in the display form, and text that is a bare separator, null or one of the fixed labels
 * makes the filter not editable. getSeq always returns "", so parents treat this filter as an
 * empty-seq child.
 */
package com.calmebex.market.search.model;

public class PriceFilter extends BaseFilter {
    public static final String SPLIT = "-";
    private String min = "";
    private String max = "";
    private String at_price = "";
    private String at_priceTmp = "";
    private String at_priceOP = "";
    private String at_priceStr = "";
    private String at_priceTmpStr = "";
    private String at_priceOPStr = "";
    /**
     * Default label, returned as the name while the filter is editable.
     */
    private String propName = "价格";

    /**
     * setEditable(true) runs after setAt_price, so the filter stays editable even when parsing
     * cleared the flag, as with both ends empty giving "-".
     */
    public PriceFilter(String min, String max) {
        this.setAt_price(min + "-" + max);
        this.setEditable(true);
        this.setMultiSelectable(false);
    }

    /**
     * isEditable starts false and setAt_price can only clear it, so this filter is never editable.
     */
    public PriceFilter(String priceRange) {
        this.setAt_price(priceRange);
        this.setMultiSelectable(false);
    }

    public PriceFilter(String propName, boolean isEditable) {
        this.propName = propName;
        this.setEditable(isEditable);
        this.setMultiSelectable(false);
    }

    public String getSeq() {
        return "";
    }

    public String getName() {
        return this.isEditable() ? this.propName : this.getAt_priceStr();
    }

    public String getHintForParent() {
        return this.getAt_priceTmpStr();
    }

    public String getMin() {
        return this.min;
    }

    /**
     * When editable, a null min becomes "" and the staged text is rebuilt. For example, with max
     * "200", setMin("50") stages "50-200", and setMin("") stages "". When not editable, only the
     * field is stored.
     */
    public void setMin(String min) {
        this.min = min;
        if (this.isEditable()) {
            this.min = min == null ? "" : min;
            if (!"".equals(this.min)) {
                this.setAt_priceTmp(this.min + "-" + this.max);
            } else {
                this.setAt_priceTmp("");
            }
        }

    }

    public String getMax() {
        return this.max;
    }

    /**
     * When editable, the staged text is always rebuilt, even with an empty min: min "" and max
     * "300" give "-300". The display text is copied verbatim without the suffix.
     */
    public void setMax(String max) {
        this.max = max;
        if (this.isEditable()) {
            this.max = max == null ? "" : max;
            this.setAt_priceTmp(this.min + "-" + this.max);
        }

    }

    /**
     * Resets both ends to "0", so an editable filter's in-progress and staged text becomes "0-0"
     * before the base reset runs.
     */
    public void clear() {
        this.max = "0";
        this.min = "0";
        if (this.isEditable()) {
            this.setAt_priceOP(this.min + "-" + this.max);
        }

        super.clear();
    }

    /**
     * Re-parses the committed text, which resets the staged text, the display forms, min and max
     * to match it.
     */
    public void restore() {
        if (this.isEditable()) {
            this.setAt_price(this.at_price);
        }

        super.restore();
    }

    public void restoreTmp() {
        if (this.isEditable()) {
            this.setAt_priceOP(this.at_priceOP);
        }

        super.restoreTmp();
    }

    /**
     * The in-progress text takes the staged text through a full parse, so min, max and the display
     * forms follow it.
     */
    public void confirmTmp() {
        if (this.isEditable()) {
            this.setAt_priceOP(this.at_priceTmp);
        }

        super.confirmTmp();
    }

    /**
     * Copies the staged text into the committed text whatever the editable flag is; at_priceStr is
     * not re-derived here.
     */
    public void confirm() {
        this.at_price = this.at_priceTmp;
        super.confirm();
    }

    public String getAt_price() {
        return this.at_price;
    }

    public String getAt_priceStr() {
        return this.at_priceStr;
    }

    /**
     * Parse examples: "100-200" gives min 100 and max 200. "500-" splits to ["500"] because
     * trailing empty strings are dropped, so min is 500, max is "" and the display form gets the
     * suffix. "-" splits to zero parts and, like null and the fixed labels, turns editing off.
     * "-300" splits to ["", "300"], so min is "".
     */
    private void setAt_price(String at_price) {
        this.at_price = at_price == null ? "-" : at_price;
        this.at_priceTmp = this.at_price;
        this.at_priceStr = this.at_price;
        this.at_priceTmpStr = this.at_price;
        String[] values = this.at_price.split("-");
        if (values.length == 2) {
            this.min = values[0];
            this.max = values[1];
        } else if (values.length > 0 && !"-".equals(at_price) && !"全部".equals(this.at_price) && !"价格".equals(this.at_price)) {
            this.min = values[0];
            this.max = "";
            this.at_priceStr = values[0] + "以上";
            this.at_priceTmpStr = this.at_priceStr;
        } else {
            this.setEditable(false);
        }

    }

    public String getAt_priceTmp() {
        return this.at_priceTmp;
    }

    public String getAt_priceTmpStr() {
        return this.at_priceTmpStr;
    }

    /**
     * Sets the staged text and its display form without parsing, so min, max and the suffix stay
     * unchanged.
     */
    public void setAt_priceTmp(String at_priceTmp) {
        this.at_priceTmp = at_priceTmp;
        this.at_priceTmpStr = at_priceTmp;
    }

    /**
     * Parses like setAt_price but also overwrites the staged text and display, which is why
     * restoreTmp and confirmTmp both go through it.
     */
    private void setAt_priceOP(String at_priceOP) {
        this.at_priceOP = at_priceOP == null ? "-" : at_priceOP;
        this.at_priceTmp = this.at_priceOP;
        this.at_priceOPStr = this.at_priceOP;
        this.at_priceTmpStr = this.at_priceOP;
        String[] values = this.at_priceOP.split("-");
        if (values.length == 2) {
            this.min = values[0];
            this.max = values[1];
        } else if (values.length > 0 && !"全部".equals(this.at_priceOP) && !"-".equals(at_priceOP) && !"价格".equals(this.at_priceOP)) {
            this.min = values[0];
            this.max = "";
            this.at_priceOPStr = values[0] + "以上";
            this.at_priceTmpStr = this.at_priceOPStr;
        } else {
            this.setEditable(false);
        }

    }
}
