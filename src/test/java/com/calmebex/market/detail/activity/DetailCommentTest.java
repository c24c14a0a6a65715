/*
 * Whole-app tests of MerDetailActivity's comment and description pages. One taps 查看全部评价, checks
 * that the pager moves to index 2, then clicks the 中评 tab and checks that it is checked and the
 * first tab is not. The other moves to page 1 for goods 1000007 and taps through 规格包装 and 售后服务,
 * then back to detailTab. At each step it checks that the shown WebView loaded the server's page
 * for that tab and that the page holds the expected text.
 */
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
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The detail's 评价 section against the server stand-in: 查看全部评价 opens the 评价 page, whose tabs filter it; the 详情 page's tabs show the goods' pages. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class DetailCommentTest {

    @Test
    public void allCommentsOpensTheCommentPage() {
        Activity detail = Member.open(new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                .putExtra(MerDetailActivity.KEY_MERCHANDISE_ID, "1000001"));
        Member.tap(detail, "查看全部评价");
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.detail_viewpager)).getCurrentItem());

        ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.evaluate_mark);
        // The tabs are filled in after the comment data loads, so the test waits until at least
        // three exist before reading the third.
        Member.idle(30, () -> tabs.getChildCount() > 2);
        // The third tab's text starts with 中评 and may carry more after it.
        CheckBox middle = (CheckBox) tabs.getChildAt(2);
        assertTrue(middle.getText().toString(), middle.getText().toString().startsWith("中评"));
        middle.performClick(); // the tab reloads the list with its comments
        // A never-true condition just runs 10 idle rounds, letting the list reload.
        Member.idle(10, () -> false);
        assertTrue(middle.isChecked());
        assertFalse(((CheckBox) tabs.getChildAt(0)).isChecked());
    }

    @Test
    public void eachDescriptionTabShowsTheStandInsPageOfTheGoodsAndTab() throws Exception {
        Activity detail = Member.open(new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                .putExtra(MerDetailActivity.KEY_MERCHANDISE_ID, "1000007"));
        ((ViewPager) detail.findViewById(R.id.detail_viewpager)).setCurrentItem(1);
        Member.idle(10, () -> false);
        assertTrue(page(detail, "detail").contains("纯牛奶 250ml*12，新鲜直达"));
        // detailTab sits in a RadioGroup, which is why checking another tab unchecks it, as the
        // later assertion relies on.
        assertTrue(detail.findViewById(R.id.detailTab).getParent() instanceof android.widget.RadioGroup);
        Member.tap(detail, "规格包装");
        assertTrue(page(detail, "spec").contains("规格：250ml*12"));
        assertFalse(((android.widget.CompoundButton) detail.findViewById(R.id.detailTab)).isChecked());
        Member.tap(detail, "售后服务");
        assertTrue(page(detail, "service").contains("7天内可申请无理由退货"));
        detail.findViewById(R.id.detailTab).performClick(); // the tab under the top bar's 详情
        Member.idle(10, () -> false);
        // The return value is unused; the call is made for its assertions on the 详情 tab's loaded
        // page.
        page(detail, "detail");
    }

    /** The shown tab's page: its WebView loaded the stand-in's page of the goods and tab (no error view); what the stand-in answers there. */
    private static String page(Activity detail, String tab) throws Exception {
        // Only the visible WebView is taken, since the pages of other tabs may hold their own.
        android.webkit.WebView web = shownWeb(detail.getWindow().getDecorView());
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/page/goods/1000007/" + tab));
        assertFalse(Member.shown(detail.getWindow().getDecorView()).contains("商品信息加载失败"));
        return new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Searches depth-first for the first visible WebView in child order, returning null when there
     * is none. The loop only descends into ViewGroups that are not WebViews, so nothing inside a
     * WebView is searched. A hidden WebView is rejected at the last step, and the search moves on
     * to the next sibling.
     */
    private static android.webkit.WebView shownWeb(android.view.View v) {
        for (int i = 0; v instanceof ViewGroup && !(v instanceof android.webkit.WebView) && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = shownWeb(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // isShown is true only if the view and all its ancestors are visible and attached.
        return v instanceof android.webkit.WebView && v.isShown() ? (android.webkit.WebView) v : null;
    }
}
