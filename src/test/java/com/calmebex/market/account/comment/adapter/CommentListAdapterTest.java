/*
 * Builds order packages of goods with a helper, loads them into CommentListAdapter and checks its
 * flattened rows, where each package gives one head row followed by one content row per goods
 * item. A second test renders the head row and follows its order-detail link to the intent it
 * starts.
 */
package com.calmebex.market.account.comment.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.calmebex.market.R;
import com.calmebex.market.account.comment.adapter.comment.CommentListAdapter;
import com.calmebex.market.account.comment.adapter.comment.row.CommentContentRow;
import com.calmebex.market.account.comment.adapter.comment.row.CommentHeadRow;
import com.calmebex.market.account.comment.bean.NetMeCommentList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The list of goods awaiting a comment (MeCommentListFragment): a head row per order package, then its goods. */
@RunWith(RobolectricTestRunner.class)
public class CommentListAdapterTest {

    /**
     * order_id and order_real_id get the same value and orderComment is fixed at "0", so the
     * packages differ only by their ids and goods.
     */
    private static NetMeCommentList.NetMeComment comment(String orderId, String packageId, String... goodsIds) {
        NetMeCommentList.NetMeComment comment = new NetMeCommentList.NetMeComment();
        comment.order_id = orderId;
        comment.order_real_id = orderId;
        comment.package_id = packageId;
        comment.orderComment = "0";
        comment.goods = new ArrayList<NetMeCommentList.NetMeCommentGoods>();
        for (String id : goodsIds) {
            NetMeCommentList.NetMeCommentGoods goods = new NetMeCommentList.NetMeCommentGoods();
            goods.goods_id = id;
            comment.goods.add(goods);
        }
        return comment;
    }

    @Test
    public void anAddedCommentReplacesTheRowsOfItsOrderPackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument, false, makes this the ordinary list; the other test passes true.
        CommentListAdapter adapter = new CommentListAdapter(activity, null, false);
        // Two packages give 3 + 2 = 5 rows: head, G1, G2, head, G3.
        adapter.setData(Arrays.asList(comment("O1", "P1", "G1", "G2"), comment("O2", "P2", "G3")));

        // Adding the O1/P1 package again keeps 5 rows and keeps its place first; appending it
        // would give 8.
        adapter.addComment(comment("O1", "P1", "G1", "G2"));

        assertEquals(5, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof CommentHeadRow);
        assertEquals("G1", ((CommentContentRow) adapter.getItem(1)).getGoods().goods_id);
        assertEquals("G2", ((CommentContentRow) adapter.getItem(2)).getGoods().goods_id);
        assertTrue(adapter.getItem(3) instanceof CommentHeadRow);
    }

    @Test
    public void theOrderDetailLinkOfAFastListOpensOnlyTheFastDetail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListAdapter adapter = new CommentListAdapter(activity, null, true);
        adapter.setData(Arrays.asList(comment("O1", "P1", "G1")));

        // Position 0 is the first package's head row, which holds the order-detail link.
        View head = adapter.getView(0, null, new FrameLayout(activity));
        head.findViewById(R.id.tv_order_detail).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("O1", started.getStringExtra("orderId"));
        assertTrue(started.getBooleanExtra("operateAsFast", false));
        // A second call returns null, which shows the click started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
