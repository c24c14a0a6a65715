/*
 * A tree node for search filters: the root's children are price or multi-select groups, and a
 * select group's children are its options. Each node keeps a temporary selection flag, edited
 * before confirmation, and a confirmed one; a price node likewise keeps a pending and an applied
 * min/max map. confirm copies temporary state to confirmed, restore copies confirmed state back to
 * temporary, and reset clears temporary state, each recursing through every child. Query builders
 * read confirmed selections through getSelectedSeqs, collectSelected and getConfirmedFilters, and
 * getRangeText formats the applied range.
 */
package com.rt.market.fresh.search.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.util.StringUtils2;

/**
 * 用来管理筛选参数
 */
public class FilterGroup {


    public static final int TYPE_NONE = 0;
    public static final int TYPE_PRICE = 1; // 价格区间筛选
    /**
     * Only TYPE_PRICE and TYPE_SELECT get special handling in this class; other types fall through
     * every type check.
     */
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_SELECT = 3;// 同级可多选筛选

    /**
     * seq and name are never null after construction or their setters; si_seq has no such guard
     * and can be set to null.
     */
    private String seq = "";
    private String si_seq = "";
    private String name = "";
    private int type = TYPE_NONE;


    private boolean expanded = false;
    private boolean isSelected = false;
    /**
     * Working selection changed before confirm; isSelected holds the confirmed value that the
     * query methods read.
     */
    private boolean isSelectedTmp = false;

    private List<FilterGroup> children = new ArrayList<>(); // 子节点
    private Map<String, String> appliedRange = null; // 价格区间 max:最高价  min: 最低价,   已确认
    private Map<String, String> pendingRange = null; // 同上，未确认


    public FilterGroup(String name, String seq)
    {
        setSeq(seq);
        setName(name);
    }


    public FilterGroup(String name, String seq, int type)
    {
        setSeq(seq);
        setName(name);
        setType(type);
    }


    public String getSeq()
    {
        return seq;
    }


    public String getName()
    {
        return name;
    }


    public void setSeq(String seq)
    {
        this.seq = seq == null? "" : seq;
    }


    public void setName(String name)
    {
        this.name = name == null? "" : name;
    }


    public int getType()
    {
        return type;
    }


    public void setType(int type)
    {
        // Negative values fall back to TYPE_NONE; any positive value is kept as given.
        if (type < 0) type = TYPE_NONE;
        this.type = type;
    }


    public String getSiSeq()
    {
        return si_seq;
    }


    public void setSiSeq(String si_seq)
    {
        this.si_seq = si_seq;
    }


    public boolean isExpanded()
    {
        return expanded;
    }


    public void setExpand(boolean expanded)
    {
        this.expanded = expanded;
    }


    /**
     * Formats the applied range. For example, min 10 and max 50 give "10-50", min and max both 20
     * give "20", only max 50 gives "0-50", only min 10 gives "10以上", and neither gives an empty
     * string.
     */
    public String getRangeText()
    {
        String result = "";
        if (appliedRange == null) return result;

        String max = appliedRange.get("max");
        String min = appliedRange.get("min");
        boolean hasMax = !StringUtils2.isEmpty(max);
        boolean hasMin = !StringUtils2.isEmpty(min);

        if (hasMax) {
            result = hasMin? (min.equals(max) ? min : (min + "-" + max)) : ("0-" + max);
        } else if (hasMin) {
            result = min + "以上";
        }

        return result;
    }


    public void setPendingRange(String min, String max)
    {
        // The map is created on first use, and both keys are overwritten each time, nulls
        // included.
        if (pendingRange == null) {
            pendingRange = new HashMap<>();
        }
        pendingRange.put("min", min);
        pendingRange.put("max", max);
    }


    public Map<String, String> getPendingRange()
    {
        return pendingRange;
    }


    /**
     * Drops both maps entirely, whereas reset only empties the pending map.
     */
    public void clearRanges()
    {
        if (appliedRange != null) {
            appliedRange.clear();
            appliedRange = null;
        }

        if (pendingRange != null) {
            pendingRange.clear();
            pendingRange = null;
        }
    }


    public void setChildren(List<FilterGroup> children)
    {
        // Stored by reference. children must not be null afterwards, because reset, restore,
        // confirm, clearSelection and the query methods iterate it unchecked; only addChild
        // recreates it.
        this.children = children;
    }


    public void addChild(FilterGroup child)
    {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }


    public List<FilterGroup> getChildren()
    {
        return children;
    }


    public void setSelectedTmp(boolean selected)
    {
        this.isSelectedTmp = selected;
    }


    public boolean isSelectedTmp()
    {
        return isSelectedTmp;
    }


    public void setSelected(boolean selected)
    {
        this.isSelected = selected;
    }


    /**
     * 重置
     */
    public void reset()
    {
        // Only temporary state is cleared; isSelected and appliedRange stay, so restore can still
        // bring back the last confirmed state.
        isSelectedTmp = false;
        if (type == TYPE_PRICE && pendingRange != null) {
            pendingRange.clear();
        }

        for (FilterGroup group : children) {
            group.reset();
        }
    }


    /**
     * 恢复到确认时的状态
     */
    public void restore()
    {
        isSelectedTmp = isSelected;

        // For a price node, pending is rebuilt from applied, or emptied if nothing has been
        // applied yet.
        if (type == TYPE_PRICE) {
            if (appliedRange == null) {
                if (pendingRange != null) {
                    pendingRange.clear();
                }
            } else {
                setPendingRange(appliedRange.get("min"), appliedRange.get("max"));
            }
        }

        for (FilterGroup group : children) {
            group.restore();
        }
    }


    /**
     * 将临时状态确认为生效状态
     */
    public void confirm()
    {
        isSelected = isSelectedTmp;

        // A price node with no pending map keeps its earlier applied range. The values are copied
        // into the applied map, so later edits to pending leave it unchanged.
        if (type == TYPE_PRICE && pendingRange != null) {
            if (appliedRange == null) appliedRange = new HashMap<>();
            appliedRange.put("min", pendingRange.get("min"));
            appliedRange.put("max", pendingRange.get("max"));
        }

        for (FilterGroup group : children) {
            group.confirm();
        }
    }


    /**
     * 重置所有子项选中状态
     */
    public void clearSelection()
    {
        // Unlike reset, this also clears the confirmed flag and collapses every node in the
        // subtree.
        isSelectedTmp = false;
        isSelected = false;
        expanded = false;

        for (FilterGroup group : children) {
            group.clearSelection();
        }
    }


    public void clearChildren()
    {
        // Acts on direct children only: price groups lose both ranges, and other groups clear
        // their selection recursively.
        for (FilterGroup group : children) {
            if (group.type == TYPE_PRICE) {
                group.clearRanges();
            } else {
                group.clearSelection();
            }
        }
    }


    /**
     * 获得经过确认的筛选项
     */
    public List<FilterGroup> getConfirmedFilters()
    {
        // The result holds two kinds of node: price groups with a non-empty applied min or max,
        // and the confirmed option nodes of select groups.
        List<FilterGroup> result = new ArrayList<>();

        for (FilterGroup group : children) {
            if (group.type == TYPE_PRICE) {
                if (group.appliedRange == null) continue;
                String min = group.appliedRange.get("min");
                String max = group.appliedRange.get("max");
                if (!StringUtils2.isEmpty(min) || !StringUtils2.isEmpty(max)) {
                    result.add(group);
                }
            } else if (group.type == TYPE_SELECT) {
                for (FilterGroup child : group.children) {
                    if (child.isSelected) {
                        result.add(child);
                    }
                }
            }
        }

        return result;
    }


    /**
     * 判断是否有生效的筛选
     */
    public boolean hasConfirmedFilter()
    {
        // Uses the same test as getConfirmedFilters but stops at the first match.
        boolean hasConfirmedFilter = false;
        for (FilterGroup group : children) {
            if (group.type == TYPE_PRICE) {
                if (group.appliedRange == null) continue;
                String min = group.appliedRange.get("min");
                String max = group.appliedRange.get("max");
                if (!StringUtils2.isEmpty(min) || !StringUtils2.isEmpty(max)) {
                    hasConfirmedFilter = true;
                }
            } else if (group.type == TYPE_SELECT) {
                for (FilterGroup child : group.children) {
                    if (child.isSelected) {
                        hasConfirmedFilter = true;
                        break;
                    }
                }
            }

            if (hasConfirmedFilter) break;
        }

        return hasConfirmedFilter;
    }


    /**
     * 获得(点击确认时的)选择的同级筛选项的id
     */
    public List<String> getSelectedSeqs()
    {

        // Reads only the confirmed flag of direct children.
        List<String> result = new ArrayList<>();
        for (FilterGroup item : children) {
            if (item.isSelected) {
                result.add(item.seq);
            }
        }
        return result;
    }


    /**
     * 获得(点击确认时的)选择的同级筛选项的id
     */
    public String collectSelected(List<String> ids)
    {
        // Adds each confirmed child's seq to ids, which is appended to and not cleared, and
        // returns the children's si_seq values joined with commas; for example, si_seq values a
        // and b give "a,b".
        StringBuilder sb = new StringBuilder();
        for (FilterGroup item : children) {
            if (item.isSelected) {
                ids.add(item.seq);
                if (sb.length() == 0) {
                    sb.append(item.si_seq);
                } else {
                    sb.append(",").append(item.si_seq);
                }
            }
        }
        return sb.toString();
    }

}
