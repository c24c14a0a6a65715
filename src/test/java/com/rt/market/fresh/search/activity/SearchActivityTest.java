/*
 * Types a word into SearchActivity and fires the keyboard's search action. The first test checks
 * that the trimmed word opens SearchListActivity, that the search activity finishes, and that a
 * new SearchActivity shows a history it can clear. The second test checks that a blank word opens
 * nothing and shows a toast.
 */
package com.rt.market.fresh.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import lib.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Sets the text and sends IME_ACTION_SEARCH the way the keyboard's search key would.
     */
    private static SearchActivity search(String typed) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.searchEdit);
        edit.setText(typed);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    @Test
    public void aSearchOpensTheResultsForTheTrimmedWordAndIsKeptInTheHistory() {
        SearchActivity activity = search("  apple ");
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), results.getComponent().getClassName());
        // "  apple " is trimmed to "apple" before it is passed on.
        assertEquals("apple", results.getStringExtra("key_word"));
        // The default is 0, so this passes only when page_type is present and equals 2.
        assertEquals(2, results.getIntExtra("page_type", 0));
        assertTrue(activity.isFinishing());

        // A second instance still shows the word, so the history outlives the finished first
        // activity.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        LinearLayout history = (LinearLayout) again.findViewById(R.id.ll_search_history_content);
        // Visibility is set on the parent that wraps the history content, not on the content
        // layout itself.
        assertEquals(View.VISIBLE, ((View) history.getParent()).getVisibility());
        assertTrue(history.getChildCount() > 0);
        again.findViewById(R.id.iv_search_delete).performClick();
        // Deleting the history hides that parent.
        assertEquals(View.GONE, ((View) history.getParent()).getVisibility());
    }

    @Test
    public void aBlankSearchStaysAndSaysTheWordIsMissing() {
        // A word of spaces only trims to empty, so no results page opens and search_empty_key is
        // shown.
        SearchActivity activity = search("   ");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.search_empty_key), ShadowToast.getTextOfLatestToast());
    }
}
