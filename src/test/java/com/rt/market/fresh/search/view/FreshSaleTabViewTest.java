/*
 * Checks how FreshSaleTabView colours the selected tab. setTabs is given three titled tabs with a
 * selected index of 2. The test then reads the text colour of the first TextView inside each tab
 * child: the first tab must have the plain grey resource colour and the third the checked resource
 * colour.
 */
package com.rt.market.fresh.search.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.rt.market.fresh.search.bean.FreshSaleTabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FreshSaleTabViewTest {

    @Test
    public void tabsOpenedOnTheThirdTabHighlightThatTab() {
        // A fully set-up plain Activity provides the context for the view and the resources for
        // both colour lookups.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreshSaleTabView view = new FreshSaleTabView(activity);
        ArrayList<FreshSaleTabBean.TabInfo> tabs = new ArrayList<>();
        for (String title : new String[]{"Today", "Tomorrow", "Later"}) {
            FreshSaleTabBean.TabInfo tab = new FreshSaleTabBean.TabInfo();
            tab.title = title;
            tabs.add(tab);
        }

        view.setTabs(tabs, 2, null);

        int checked = activity.getResources().getColor(R.color.color_fe6d2c);
        int plain = activity.getResources().getColor(R.color.color_medium_grey);
        assertEquals(plain, ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getCurrentTextColor());
        assertEquals(checked, ((TextView) ((ViewGroup) view.getChildAt(2)).getChildAt(0)).getCurrentTextColor());
    }
}
