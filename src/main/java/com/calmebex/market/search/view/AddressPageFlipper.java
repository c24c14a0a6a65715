/*
 * Shows city lists on up to three stacked pages, moving forward a page as new cities arrive.
 * setPageAdapter puts the caller's adapter on the first page and builds two more of the same class
 * for the others. updatePage fills the next page and flips to it. Item clicks on any page are
 * debounced and passed to the listener with hasNext and the city from the current page's adapter.
 */
package com.calmebex.market.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.calmebex.market.R;
import com.calmebex.market.common.adapter.CityListAdapter;
import com.calmebex.market.search.bean.NetCityInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class AddressPageFlipper extends ViewFlipper {

    /**
     * Child indices of the three lists, matching the addView order in initLists.
     */
    private static final int PAGE_FIRST = 0;
    private static final int PAGE_SECOND = 1;
    private static final int PAGE_THIRD = 2;

    private ListView firstList;
    private ListView secondList;
    private ListView thirdList;

    private CityListAdapter firstAdapter;
    private CityListAdapter secondAdapter;
    private CityListAdapter thirdAdapter;

    /**
     * Shared by the click listeners of all three lists, so the one-second debounce is tracked
     * across pages.
     */
    private int lastClickedHash = 0;
    private long lastClickTime = 0;

    public AddressPageFlipper(Context context) {
        super(context);
        initLists(context);
    }

    public AddressPageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLists(context);
    }

    private void initLists(Context context) {
        firstList = createList(context);
        addView(firstList);

        secondList = createList(context);
        addView(secondList);

        thirdList = createList(context);
        addView(thirdList);
    }

    private ListView createList(Context context) {
        ListView list = new ListView(context);
        list.setDividerHeight(0);
        list.setVerticalScrollBarEnabled(false);
        list.setBackgroundColor(getResources().getColor(R.color.rtfn_color_background));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long now = System.currentTimeMillis();
                long deltaTime = now - lastClickTime;

                // ignore repeated clicks on the same list within one second
                int currentHash = parent.hashCode();
                // The time is reset even when a click is dropped, so steady tapping keeps being
                // ignored. Clicks on one list at 0, 600 and 1400 ms fire only at 0, while a click
                // on a different list fires at once.
                if (lastClickedHash == currentHash && deltaTime < 1000) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    lastClickedHash = currentHash;
                    lastClickTime = System.currentTimeMillis();
                    if (pageItemClickListener != null) {
                        // Position and city come from the adapter of the page now shown.
                        CityListAdapter adapter = getCurrentPageAdapter();
                        if (adapter != null) {
                            pageItemClickListener.onPageItemClick(parent, view, position, adapter.hasNext(), adapter.getCity(position));
                        }
                    }
                }

            }
        });
        return list;
    }

    public void setPageAdapter(CityListAdapter first, Context context) {
        firstAdapter = first;
        firstList.setAdapter(firstAdapter);
        try {
            // The other two adapters are made by reflection through a public (Context) constructor
            // of the first adapter's class. If that fails, the trace is printed and they are not
            // replaced.
            Constructor<? extends CityListAdapter> constructor = first.getClass().getConstructor(Context.class);
            secondAdapter = constructor.newInstance(context);
            thirdAdapter = constructor.newInstance(context);
            secondList.setAdapter(secondAdapter);
            thirdList.setAdapter(thirdAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        pageItemClickListener = listener;
    }

    public void updatePage(boolean rootChanged, int position, ArrayList<NetCityInfo> cities) {
        // setPageAdapter must run first. On the first page, the first call fills that page in
        // place, and later calls fill the second page and flip to it. From any other page the
        // third page is filled and shown, so further calls refill the third page.
        if (getDisplayedChild() == PAGE_FIRST) {
            if (firstAdapter.getCities() == null) {
                firstAdapter.setCities(rootChanged, cities);
                firstList.setSelection(position);
            } else {
                secondAdapter.setCities(rootChanged, cities);
                secondList.setSelection(position);
                setDisplayedChild(PAGE_SECOND);
            }
        } else {
            thirdAdapter.setCities(rootChanged, cities);
            thirdList.setSelection(position);
            setDisplayedChild(PAGE_THIRD);
        }
    }

    public CityListAdapter getCurrentPageAdapter() {
        CityListAdapter rst = null;
        // Any index outside the three pages yields null, as does a page whose adapter was never
        // set.
        switch (getDisplayedChild()) {
            case PAGE_FIRST:
                rst = firstAdapter;
                break;
            case PAGE_SECOND:
                rst = secondAdapter;
                break;
            case PAGE_THIRD:
                rst = thirdAdapter;
                break;
            default:
                rst = null;
                break;
        }
        return rst;
    }

    /* Event */
    private OnPageItemClickListener pageItemClickListener;

    public interface OnPageItemClickListener {
        /**
         * listener for any item click
         *
         * @param parent ListView
         * @param view   View
         * @param index  item index
         * @param hasNext has next level
         * @param city needed city
         */
        public void onPageItemClick(AdapterView<?> parent, View view, int index, boolean hasNext, NetCityInfo city);
    }

}
