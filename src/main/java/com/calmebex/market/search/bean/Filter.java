/*
 * Describes one filter section of a search result: its form constant, a child-node value, the
 * FilterArray entries it holds, and a Distribution. The class only stores values; nothing checks
 * that form is one of the constants or that children is present.
 */
package com.calmebex.market.search.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Filter implements Serializable {

    /**
     * For serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 表单类型：
     * 1，开关(switch)形式
     * 2，通用的筛选form形式
     * 3，配送地址左右滑动选择form形式
     */
    /** 开关切换form形式 ：如，只看有货、尺码等 */
    public static final int FORM_SWITCH = 1;
    /** 普通筛选form形式 ：如颜色等 */
    public static final int FORM_COMMON = 2;
    /** 配送地址左右滑动form形式 */
    public static final int FORM_DISTRIBUTION = 3;

    /**
     * A fourth form value with no description here; setForm accepts any int, not only these four.
     */
    public static final int FORM_FILTER_BUTTON = 4;

    private int form;

    private int hasChildNodes;

    /** 用与别名搜索属性节点选择 **/
    private ArrayList<FilterArray> children;

    private Distribution distribution;

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public int getHasChildNodes() {
        return hasChildNodes;
    }

    public void setHasChildNodes(int hasChildNodes) {
        this.hasChildNodes = hasChildNodes;
    }

    public ArrayList<FilterArray> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<FilterArray> children) {
        this.children = children;
    }

    public Distribution getDistribution() {
        return distribution;
    }

    public void setDistribution(Distribution distribution) {
        this.distribution = distribution;
    }
}
