/*
 * Builds comments with a chosen number of pictures and added pictures, starts the viewer through
 * its static start method, and replays the captured intent to open it. The checks read the pager's
 * position and the counter, user and text views, first as opened and then after a page change.
 */
package com.calmebex.market.account.comment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.comments.bean.NetDetailCommentList.NetDetailComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The comment pictures of a product, looked at one by one: the screen opens on the picture tapped in
 * the product's comment list, among the pictures of all comments, with its counter and comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentImageLookActivityTest {

    /**
     * Picture URLs are built from the comment id and an index, with "a" marking added pictures, so
     * all six URLs in the test are distinct.
     */
    private static NetDetailComment comment(String id, String user, String text, int images, int appended) {
        NetDetailComment comment = new NetDetailComment();
        comment.comment_id = id;
        comment.user.name = user;
        comment.comment = text;
        for (int i = 0; i < images; i++) {
            comment.comment_img.add("http://img.example/" + id + i + ".jpg");
        }
        for (int i = 0; i < appended; i++) {
            comment.append_comment_img.add("http://img.example/" + id + "a" + i + ".jpg");
        }
        return comment;
    }

    @Test
    public void opensOnTheTappedPictureAmongAllAndFollowsTheSwipes() {
        ArrayList<NetDetailComment> comments = new ArrayList<NetDetailComment>(Arrays.asList(
                comment("A", "Ann", "Very sweet", 2, 1), comment("B", "Bob", "A bit small", 3, 0)));
        // A plain activity serves only as the caller whose next started intent is captured and
        // replayed.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Bob's second picture is tapped in the product's comment list
        CommentImageLookActivity.start(list, "B", 1, comments);
        CommentImageLookActivity activity = Robolectric.buildActivity(CommentImageLookActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pvp_content);
        // Ann has 2 pictures plus 1 added, so 3 come before Bob's. Bob's index 1 then lands on
        // page 3 + 1 = 4, and the one-based counter reads 5 of 2 + 1 + 3 = 6.
        assertEquals("after Ann's two pictures, her added one and Bob's first", 4, pager.getCurrentItem());
        assertEquals("5/6", ((TextView) activity.findViewById(R.id.tv_comment_image_count)).getText().toString());
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tv_comment_user)).getText().toString());
        assertEquals("A bit small", ((TextView) activity.findViewById(R.id.tv_comment_content)).getText().toString());

        // Page 2 is Ann's added picture, her third, so the counter reads 3/6 and the caption
        // switches back to her comment.
        pager.setCurrentItem(2);
        assertEquals("3/6", ((TextView) activity.findViewById(R.id.tv_comment_image_count)).getText().toString());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_comment_user)).getText().toString());
        assertEquals("Very sweet", ((TextView) activity.findViewById(R.id.tv_comment_content)).getText().toString());
    }
}
