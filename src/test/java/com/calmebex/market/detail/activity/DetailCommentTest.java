package com.calmebex.market.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calmebex.market.R;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The detail's 评价 section against the server stand-in: 查看全部评价 opens the 评价 page, whose tabs filter it. */
@RunWith(StartApp.HostRunner.class)
public class DetailCommentTest {

    @Test
    public void allCommentsOpensTheCommentPage() {
        Activity detail = Member.open(new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                .putExtra(MerDetailActivity.KEY_MERCHANDISE_ID, "1000001"));
        Member.tap(detail, "查看全部评价");
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.detail_viewpager)).getCurrentItem());

        ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.evaluate_mark);
        Member.idle(30, () -> tabs.getChildCount() > 2);
        CheckBox middle = (CheckBox) tabs.getChildAt(2);
        assertTrue(middle.getText().toString(), middle.getText().toString().startsWith("中评"));
        middle.performClick(); // the tab reloads the list with its comments
        Member.idle(10, () -> false);
        assertTrue(middle.isChecked());
        assertFalse(((CheckBox) tabs.getChildAt(0)).isChecked());
    }
}
