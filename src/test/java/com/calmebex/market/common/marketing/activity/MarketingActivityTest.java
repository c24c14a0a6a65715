package com.calmebex.market.common.marketing.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A marketing page: the page asks for its campaign's goods and lists the answered ones. */
@RunWith(RobolectricTestRunner.class)
public class MarketingActivityTest {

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
    public void theCampaignPageListsTheAnsweredGoods() {
        server.answer("merchandiseCamplist", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"total\":1,\"totalPageCount\":1,"
                + "\"activityInfo\":{\"activityId\":\"C9\",\"name\":\"满99减20\",\"desc\":\"满99减20\"},"
                + "\"MerchandiseList\":[{\"sm_seq\":\"M1\",\"sm_name\":\"鲜牛奶\",\"sm_price\":\"9.90\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class)
                .putExtra(MarketingActivity.CAMP_SEQ_EXTRA, "C9");
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class, intent).setup().get();
        server.waitFor("merchandiseCamplist");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(server.sent("merchandiseCamplist"), server.sent("merchandiseCamplist").contains("C9"));
        RecyclerView list = laidOut((RecyclerView) activity.findViewById(R.id.marketing_listview));
        assertNotNull(find(list, TextView.class, "鲜牛奶"));
    }

    @Test
    public void aListAnsweredWithoutActivityInfoIsListed() {
        server.answer("merchandiseCamplist", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"total\":1,\"totalPageCount\":1,"
                + "\"MerchandiseList\":[{\"sm_seq\":\"M1\",\"sm_name\":\"鲜牛奶\",\"sm_price\":\"9.90\"}]}}");
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class)
                .putExtra(MarketingActivity.CAMP_SEQ_EXTRA, "C9")).setup().get();
        server.waitFor("merchandiseCamplist");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(find(laidOut((RecyclerView) activity.findViewById(R.id.marketing_listview)), TextView.class, "鲜牛奶"));
    }
}
