/*
 * Keeps two levels of sort options. setData loads the top-level entries and copies each one's
 * children, and select lets a Filter set selection flags. output swaps each entry that has a
 * selected child for that child, rekeying the children map so it keeps following the list.
 */
package com.calmebex.market.search.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.search.bean.SortParam;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observable;

public class SortParamList extends Observable {
    private List<SortParam> list;
    private Map<SortParam, List<SortParam>> children;
    private DataWrapper output;

    public SortParamList() {
        output = new DataWrapper();
        list = new ArrayList<SortParam>();
        children = new ArrayMap<SortParam, List<SortParam>>();
    }

    /**
     * A null argument leaves the current state untouched. Otherwise each entry gets its own
     * children list, empty when getChildren is null, so children has a list for every list entry.
     */
    public void setData(List<SortParam> data) {
        if (data != null) {
            list.clear();
            children.clear();
            list.addAll(data);
            for (SortParam sortParam : list) {
                List<SortParam> param_children = new ArrayList<SortParam>();
                if (sortParam.getChildren() != null) {
                    param_children.addAll(sortParam.getChildren());
                }
                children.put(sortParam, param_children);
            }
        }
    }

    /**
     * 输出结果
     *
     * @return DataWrapper
     */
    public DataWrapper output() {
        // The same DataWrapper is cleared and refilled on every call, so a caller holding an
        // earlier result sees it change.
        output.horizontal.clear();
        output.vertical.clear();

        for (ListIterator<SortParam> it = list.listIterator(); it.hasNext(); ) {
            SortParam param = it.next();
            SortParam select = param;//选中的页签
            List<SortParam> param_children = new ArrayList<SortParam>();
            List<SortParam> from_param_children = children.get(param);
            param_children.addAll(from_param_children);
            // The first selected child wins. For list [A] with A→[A1, A2] and A2 selected, list
            // becomes [A2], children is rekeyed A2→[A1, A2], and vertical gets A2 with a copy of
            // [A1, A2].
            for (SortParam param_child : from_param_children) {
                if (param_child.isSelected()) {
                    select = param_child;
                    it.set(select);
                    children.remove(param);
                    children.put(select, from_param_children);
                    break;
                }
            }
            output.vertical.put(select, param_children);
        }
        output.horizontal.addAll(list);

        return output;
    }

    public void select(Filter filter) {
        for (ListIterator<SortParam> it = list.listIterator(); it.hasNext(); ) {
            SortParam sortParam = it.next();
            // Entries the filter does not enable keep their current flag, and children are visited
            // whether or not their entry was enabled.
            if (filter.selectEnable(sortParam)) {
                sortParam.setSelected(filter.select(sortParam));
            }
            for (SortParam child : children.get(sortParam)) {
                if (filter.selectEnable(child)) {
                    child.setSelected(filter.select(child));
                }
            }
        }
        if (filter.refreshEnable()) {
            filter.refresh(this);
        }
    }

    public SortParam from(int sortType) {
        SortParam param;
        // Each top-level entry is checked before its own children, in list order, and the first
        // match returns.
        for (ListIterator<SortParam> it = list.listIterator(); it.hasNext(); ) {
            param = it.next();
            if (sortType == param.getSortType()) {
                return param;
            }
            for (SortParam child : children.get(param)) {
                if (sortType == child.getSortType()) {
                    return child;
                }
            }
        }
        // An unmatched sort type gets a new placeholder with Integer.MIN_VALUE, not null.
        return new SortParam(Integer.MIN_VALUE, "未知类型", this);//默认值
    }

    /**
     * Raised from protected to public so code outside the class, such as a Filter's refresh, can
     * mark the list changed, since Observable.notifyObservers does nothing until that flag is set.
     */
    @Override
    public void setChanged() {
        super.setChanged();
    }

    /**
     * horizontal holds the top-level entries after output's swaps, and vertical maps each of them
     * to a copy of its children.
     */
    public static final class DataWrapper {
        public List<SortParam> horizontal;
        public Map<SortParam, List<SortParam>> vertical;

        public DataWrapper() {
            horizontal = new ArrayList<SortParam>();
            vertical = new ArrayMap<SortParam, List<SortParam>>();
        }
    }

    public interface Filter {
        boolean selectEnable(SortParam sortParam);

        boolean select(SortParam sortParam);

        boolean refreshEnable();

        void refresh(SortParamList sortParams);
    }
}
