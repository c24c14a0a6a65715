/*
 * Covers the search entry screen against a local account server. A stored history word is shown,
 * and tapping it starts SearchListActivity with that word. Typing one character asks the server
 * for suggestions, hides the history and lists the two answered suggestions. Tapping the first
 * suggestion starts the result list with its keyword and a search-from type of "5".
 */
package com.calmebex.market.search.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.storage.SearchHistoryManager;
import com.calmebex.market.storage.bean.TBSearchHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search entry: a word from the history opens its result list; typing asks for suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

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
    public void aHistoryWordOpensItsResultsAndTypingShowsTheAnsweredSuggestions() {
        // Wiping the stored history first leaves the word added next as the only entry.
        SearchHistoryManager.getInstance().delete();
        TBSearchHistory history = new TBSearchHistory();
        history.setKey("鸡蛋");
        history.setCreate_time(1L);
        SearchHistoryManager.getInstance().addSearchHistory(history);
        // Built only after the word is stored, so the history the screen shows can include it.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

        View historyLayout = activity.findViewById(R.id.ll_search_history_layout);
        assertEquals(View.VISIBLE, historyLayout.getVisibility());
        // find locates the TextView showing the word inside the history layout.
        find(historyLayout, TextView.class, "鸡蛋").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("鸡蛋", next.getStringExtra(SearchListActivity.KEYWORDS_KEY));

        server.answer("merchandiseGetSearchSuggestion", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"Keywords\":["
                + "{\"keyword\":\"牛奶\",\"displayTitle\":\"牛奶\",\"type\":3},{\"keyword\":\"牛肉\",\"displayTitle\":\"牛肉\",\"type\":3}]}}");
        ((EditText) activity.findViewById(R.id.et_search_input)).setText("牛");
        server.waitFor("merchandiseGetSearchSuggestion");
        assertNotNull(server.sent("merchandiseGetSearchSuggestion"));
        // Once there are suggestions, the history layout must be gone rather than shown beside
        // them.
        assertEquals(View.GONE, historyLayout.getVisibility());
        // laidOut gives the RecyclerView a layout pass, so its child rows exist before getChildAt.
        RecyclerView suggestions = laidOut((RecyclerView) activity.findViewById(R.id.rv_search_suggestion));
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(2, suggestions.getAdapter().getItemCount());
        assertNotNull(find(suggestions, TextView.class, "牛奶"));
        suggestions.getChildAt(0).findViewById(R.id.ll_search_catekeyword).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("牛奶", next.getStringExtra(SearchListActivity.KEYWORDS_KEY));
        // A launch from a suggestion is marked with search-from type "5"; the history tap's type
        // is not checked.
        assertEquals("5", next.getStringExtra(SearchListActivity.SEARCH_FROM_TYPE_KEY));
    }
}
