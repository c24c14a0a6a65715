/*
 * Extends BaseView with filter operations: showing, hiding, resetting, applying and clearing
 * filters, reading filter parameters as a map, and showing or appending filtered lists.
 */
package com.calmebex.market.common.view;

import java.util.HashMap;
import java.util.List;

public interface ExtendedView extends BaseView {

    void hideFilters();

    void showFilters();

    void resetFilters();

    void applyFilters();

    HashMap<String,Object> getFilterParams();

    void clearFilters();

    void showFilteredList(List list);

    void appendFilteredList(List list);


    public void setFilterKeyword(String keyword);

    public void setFilterData(Object data);

    public void setFilterEnabled(boolean enabled);

}
