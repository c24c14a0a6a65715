/*
 * Hosts CommentsFragment on a bare FragmentActivity through shownFor, which gives it goods and a
 * comment score and then calls refreshData to send the "commentGlist" request to AccountServer.
 * The first test answers with errorCode 1 and looks for the net-error row and its retry button
 * inside the RecyclerView. The second lets page 1 return 20 of 40 rows, makes page 2 fail with a
 * body that is not JSON, and checks that a second isEndOfList asks for page_no 2 again instead of
 * moving on.
 */
package com.calmebex.market.detail.comments;

import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.detail.bean.commentScore.MerCommentScore;
import com.calmebex.market.detail.comments.bean.UserMerdise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The detail's comment list: a list that the server fails shows the net-error view with its retry; a failed next page is asked again. */
@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentTest {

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
    public void aFailedListShowsTheNetErrorViewWithItsRetry() {
        server.answer("commentGlist", "{\"errorCode\":1,\"errorDesc\":\"系统繁忙\",\"body\":{}}");
        CommentsFragment fragment = shownFor("1000001");
        server.waitFor("commentGlist");

        // laidOut makes the RecyclerView lay out its rows, so the net-error row exists as a child
        // to be found.
        RecyclerView list = laidOut((RecyclerView) fragment.getView().findViewById(R.id.rv_content));
        View netError = list.findViewById(R.id.ll_net_error_layout);
        assertNotNull(netError);
        assertEquals(View.VISIBLE, netError.getVisibility());
        assertEquals(View.VISIBLE, netError.findViewById(R.id.tv_try_again).getVisibility());
    }

    @Test
    public void aFailedNextPageIsAskedAgainOnRetry() {
        StringBuilder page = new StringBuilder("{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"totalRows\":40,\"list\":[");
        // 20 rows out of totalRows 40 leave a second page to ask for.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"content\":\"好\"}");
        }
        server.answer("commentGlist", page.append("]}}").toString());
        CommentsFragment fragment = shownFor("1000001");
        server.waitFor("commentGlist");
        // Queued only after page 1 was answered, so it is served to the next request, the one for
        // page 2.
        server.answer("commentGlist", "<html>502 Bad Gateway</html>");
        fragment.isEndOfList(); // the list's end asks for page 2, which fails
        server.waitFor(null);
        // Clearing the record leaves the retry as the only commentGlist request seen, so the check
        // below reads its body and not the failed one's.
        server.seen.clear();

        fragment.isEndOfList(); // the retry
        server.waitFor("commentGlist");

        assertTrue(server.sent("commentGlist"), server.sent("commentGlist").contains("\"page_no\":2"));
    }

    /** The fragment on a plain activity, loading the goods' comments as the detail page does. */
    private static CommentsFragment shownFor(String smSeq) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout frame = new FrameLayout(activity);
        // A generated id gives the transaction a container to add the fragment into.
        frame.setId(View.generateViewId());
        activity.setContentView(frame);
        CommentsFragment fragment = new CommentsFragment();
        // commitNow runs the transaction at once, so getView() is not null when the tests read it.
        activity.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
        UserMerdise goods = new UserMerdise();
        goods.setSm_seq(smSeq);
        MerCommentScore score = new MerCommentScore();
        score.setProbability("98%");
        score.setImpression(new ArrayList<String>());
        fragment.setMerdise(goods);
        fragment.setCommentScore(score);
        fragment.refreshData();
        return fragment;
    }
}
