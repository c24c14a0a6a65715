/*
 * Checks the maintenance flow across two activities. The home screen gets error code 9999 for its
 * home-page call, the maintenance page is found among the activities the application started, and
 * that page is built from the found intent. The page must show the answer's message and ignore
 * back. When a pull-to-refresh gets a successful home-page answer, it must finish and start the
 * home screen with the background refresh flag. setUp clears the request manager singleton and the
 * cached home info so both the opening and the refresh really reach the server.
 */
package com.calmebex.market.common.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.idleUntil;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.request.HomeRequestManager;
import com.calmebex.market.home.view.PullToRefreshHomeRecyclerView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** System maintenance: a 9999 answer opens the maintenance page; a refresh once it is over goes home. */
@RunWith(RobolectricTestRunner.class)
public class SystemMaintenanceActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // the request manager opens the page from the context it was made with: make it with this test's application
        Field instance = RequestManager.class.getDeclaredField("sInstance");
        // The field is private, hence setAccessible; being static, it is set with null as the
        // target object.
        instance.setAccessible(true);
        instance.set(null, null);
        server = new AccountServer().start();
        // the home page held from an earlier start would be shown without asking
        HomeRequestManager.getInstance().homeInfo = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMaintenanceAnswerShowsThePageUntilARefreshFindsTheServerBack() {
        server.answer("homeGethomepage", "{\"errorCode\":9999,\"errorDesc\":\"系统维护中，请稍后再来\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        server.waitFor("homeGethomepage");
        Intent shown = null;
        // Drains every activity the application started and keeps the last one aimed at the
        // maintenance page, so the check does not depend on what else the home screen started
        // first.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (SystemMaintenanceActivity.class.getName().equals(i.getComponent().getClassName())) {
                shown = i;
            }
        }
        assertNotNull("the maintenance page opens", shown);

        SystemMaintenanceActivity page = Robolectric.buildActivity(SystemMaintenanceActivity.class, shown).setup().get();
        PullToRefreshHomeRecyclerView pull = (PullToRefreshHomeRecyclerView) page.findViewById(R.id.plv_content);
        RecyclerView list = laidOut(pull.getRefreshableView());
        assertNotNull(find(list, TextView.class, "系统维护中，请稍后再来"));
        // Back is pressed straight on the activity; the page must stay, leaving the refresh as the
        // only way out that is tested.
        page.onBackPressed();
        assertFalse("back does not leave the page", page.isFinishing());

        // A success with empty content is queued before the refresh, which sends a fresh home-page
        // call.
        server.answer("homeGethomepage", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"content\":[]}}");
        pull.setRefreshing();
        // The answer arrives asynchronously, so the main looper is idled until the page finishes
        // rather than checked once.
        idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the comparison.
        assertEquals(MainActivity.REFRESH_BACKGROUND, home.getIntExtra("refresh", -1));
    }
}
