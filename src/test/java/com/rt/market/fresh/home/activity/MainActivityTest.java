/*
 * Tests the home screen of MainActivity against a local FreshServer. The first test sets a canned
 * homePage answer and finds the HomeFragment. It then marks the session as located and passes it
 * to the activity, which loads the page, and checks the list rows and the store name. The second
 * test destroys a built-in home and compares what login listeners see before and after.
 */
package com.rt.market.fresh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.home.fragment.HomeFragment;

import lib.core.bean.BaseBean;
import lib.core.callback.BeanListener;
import lib.core.runtime.EventBus2;
import lib.core.util.PreferenceStore;
import lib.resource.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLocatedHomeLoadsThePageAndShowsARowPerKnownModule() {
        // Three modules: type 2 with a picture list, type 3 named Hot with its name in use, and
        // type 99, which the list has no row for.
        server.answer("homePage", "{\"storeName\":\"Store 1\",\"content\":["
                + "{\"type\":2,\"picList\":[{\"imgUrl\":\"http://localhost/a.png\"}]},"
                + "{\"type\":3,\"moduleName\":\"Hot\",\"moduleNameIsUse\":1,\"goodsList\":[{\"goodsID\":\"g1\",\"name\":\"Apple\"}]},"
                + "{\"type\":99,\"goodsList\":[{\"goodsID\":\"g2\"}]}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = null;
        // The last HomeFragment found is kept, and the test assumes one is present.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        // the location is known: the session tells the screen, which loads the page
        AppSession.getInstance().locateState = AppSession.STATE_GD;
        // The session is passed as the observed object with no argument, as a location change
        // would pass it.
        activity.update(AppSession.getInstance(), null);
        // The page is requested only after the location is known, so the wait comes after update.
        server.waitFor(1);
        assertTrue(server.seen.toString(), server.call("homePage") != null);

        RecyclerView list = ((PullToRefreshRecyclerView) home.getView().findViewById(R.id.prv_home_content)).getRefreshableView();
        // The list has four rows: the picture row, the Hot header and row, and the closing
        // divider.
        assertEquals("the picture row, the hot row with its named header, the closing divider; the unknown module adds none",
                4, list.getAdapter().getItemCount());
        // The store name shown comes from storeName in the answer.
        assertEquals("Store 1", ((TextView) home.getView().findViewById(R.id.tv_store_or_address)).getText().toString());
    }

    @Test
    public void aDestroyedBuiltInHomeNoLongerListensForLogins() {
        PreferenceStore.getInstance().putBoolean("BUILDIN", true); // the process is not ended on destroy
        // Each call subscribes another listener to LOGIN_SUCCESS_TAG.
        int before = loginListeners().size();
        // The activity goes through setup and then destroy, so it registers and then has to
        // unregister.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(before, loginListeners().size());
    }

    /**
     * Subscribes a new listener to LOGIN_SUCCESS_TAG and returns the list it fills with each bean
     * it receives.
     */
    private static List<BaseBean> loginListeners() {
        final List<BaseBean> beans = new ArrayList<>();
        EventBus2.getInstance().subscribe("LOGIN_SUCCESS_TAG", new BeanListener() {
            @Override
            public void onBean(BaseBean bean) {
                beans.add(bean);
            }
        });
        return beans;
    }
}
