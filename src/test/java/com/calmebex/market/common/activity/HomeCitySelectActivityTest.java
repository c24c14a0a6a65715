/*
 * Drives the home city picker with a queued province-list answer holding two letter groups. It
 * clicks the row for one province and checks that the page closes and that the shared account info
 * takes that province's code and name. The quick index is expected to be visible once the answer
 * has arrived.
 */
package com.calmebex.market.common.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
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

/** City select: the page lists the answered provinces by letter; choosing one makes it the shopping city. */
@RunWith(RobolectricTestRunner.class)
public class HomeCitySelectActivityTest {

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
    public void choosingAnAnsweredProvinceMakesItTheCity() {
        // Queued before the activity is built because the page asks as it starts. The location has
        // failed, so only the two address groups give rows.
        server.answer("citylistGetprovinces", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{"
                + "\"location\":{\"error_message\":\"定位失败\"},\"address\":["
                + "{\"key\":\"J\",\"provinces\":[{\"name\":\"江苏\",\"code\":\"CS000005\",\"parentCode\":\"CS000005-0-0-0\"}]},"
                + "{\"key\":\"S\",\"provinces\":[{\"name\":\"上海\",\"code\":\"CS000016\",\"parentCode\":\"CS000016-0-0-0\"}]}]}}");
        HomeCitySelectActivity activity = Robolectric.buildActivity(HomeCitySelectActivity.class).setup().get();
        server.waitFor("citylistGetprovinces");

        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.list));
        // The quick index is checked after the answer is applied, when the lettered groups are
        // present.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quickindex).getVisibility());
        TextView jiangsu = find(list, TextView.class, "江苏");
        View row = jiangsu;
        // RecyclerView clicks land on its direct children, so climb from the text view up to the
        // row whose parent is the list itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();

        assertTrue(activity.isFinishing());
        assertEquals("CS000005", FNApplication.getInstance().getAccountInfo().cityCode);
        assertEquals("江苏", FNApplication.getInstance().getAccountInfo().cityName);
    }
}
