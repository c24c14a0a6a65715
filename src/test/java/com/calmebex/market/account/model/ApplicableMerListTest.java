/*
 * Checks that building the sort bar twice from the same loaded result adds the display switch only
 * once, and leaves the result's own sort list unchanged.
 */
package com.calmebex.market.account.model;

import static org.junit.Assert.assertEquals;

import com.calmebex.market.search.bean.RespGetSMbyKeyOrCategory;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.search.model.SortParamList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sort bar of a coupon's goods list, as ApplicableMerListActivity builds it from the loaded result. */
@RunWith(RobolectricTestRunner.class)
public class ApplicableMerListTest {

    @After
    public void tearDown() {
        // oneInstance returns a shared object, so it is cleared after each test so that the body
        // does not leak into later tests.
        ApplicableMerList.oneInstance().clear();
    }

    @Test
    public void theSortBarBuiltAgainForTheSameResultHasOneDisplaySwitch() {
        RespGetSMbyKeyOrCategory body = new RespGetSMbyKeyOrCategory();
        body.setSortParamList(new ArrayList<SortParam>(Arrays.asList(
                new SortParam(SortParam.TYPE_ALL, "all", null), new SortParam(2, "price", 1, null))));
        ApplicableMerList.oneInstance().setBody(body);
        SortParamList bar = new SortParamList();

        // The first build is discarded; only the second call's result is checked.
        ApplicableMerList.oneInstance().buildSortParamList(bar, 0);
        List<SortParam> again = ApplicableMerList.oneInstance().buildSortParamList(bar, 0);

        // The two sort params from the body, plus one display switch appended last.
        assertEquals(3, again.size());
        assertEquals("大小图切换", again.get(2).getSortName());
        // The switch was not added to the body's own list.
        assertEquals(2, body.getSortParamList().size());
    }
}
