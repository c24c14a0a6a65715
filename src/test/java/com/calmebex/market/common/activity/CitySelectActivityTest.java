/*
 * Checks the city picker opened with no extras against a local account server. Each test sets the
 * stored city code, queues the answer for the province-list call, builds the activity and waits
 * for that call before inspecting the list. The first test answers only a located city. The second
 * answers two lettered groups with a failed location, taps one row, and expects the picked code
 * and name in the shared account info.
 */
package com.calmebex.market.common.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** City select as the web pages open it (no extras): it starts before the city list is answered, then lists the located city. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    /**
     * Started before each test and stopped after it, so answers queued in one test do not reach
     * the next.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsBeforeTheAnswerAndThenShowsTheLocatedCity() {
        FNApplication.getInstance().getAccountInfo().cityCode = "CS000016";
        // Queued before the activity is built, because building it sends the request. With an
        // empty address array, the 上海 text can only come from the location part of the answer.
        server.answer("citylistGetprovinces", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{"
                + "\"location\":{\"name\":\"上海\",\"code\":\"CS000016\",\"error_message\":\"\"},\"address\":[]}}");
        CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        // Blocks until the request has arrived, so the list is filled before it is laid out and
        // searched.
        server.waitFor("citylistGetprovinces");

        View list = laidOut(activity.findViewById(R.id.list));
        assertNotNull(find(list, TextView.class, "上海"));
    }

    @Test
    public void listsTheAnsweredCitiesAndPickingOneMakesItTheCity() {
        FNApplication.getInstance().getAccountInfo().cityCode = "CS000016";
        server.answer("citylistGetprovinces", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{"
                + "\"location\":{\"error_message\":\"定位失败\"},\"address\":["
                + "{\"key\":\"J\",\"provinces\":[{\"name\":\"江苏\",\"code\":\"CS000005\",\"parentCode\":\"CS000005-0-0-0\"}]},"
                + "{\"key\":\"S\",\"provinces\":[{\"name\":\"上海\",\"code\":\"CS000016\",\"parentCode\":\"CS000016-0-0-0\"}]}]}}");
        CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        server.waitFor("citylistGetprovinces");

        StickyListHeadersListView list = laidOut((StickyListHeadersListView) activity.findViewById(R.id.list));
        // Two provinces are answered yet the count is 3, so the adapter holds one row beyond the
        // provinces.
        assertEquals(3, list.getAdapter().getCount());
        assertNotNull(find(list, TextView.class, "上海"));
        TextView jiangsu = find(list, TextView.class, "江苏");
        // The sticky-header view wraps a plain list. The click goes to that wrapped list, using
        // the position found for the text view as both position and id.
        int row = list.getPositionForView(jiangsu);
        list.getWrappedList().performItemClick(jiangsu, row, row);

        // Picking a row both closes the page and writes the code and name into the
        // application-wide account info; nothing in this file resets them afterwards.
        assertTrue(activity.isFinishing());
        assertEquals("CS000005", FNApplication.getInstance().getAccountInfo().cityCode);
        assertEquals("江苏", FNApplication.getInstance().getAccountInfo().cityName);
    }
}
