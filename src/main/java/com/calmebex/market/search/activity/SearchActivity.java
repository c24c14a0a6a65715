/*
 * initViews reads the mode and hint from the intent and wires the box, the history list and the
 * suggestion list. It then shows either the given text or the empty state. Each change to the
 * trimmed text sets the clear button. An empty box brings back the history; a non-empty one hides
 * it, stores the text in suggestionWord and asks the normal or fast-match API for suggestions,
 * with parameters that onInitNet builds from suggestionWord. onResume rebuilds the history from
 * SearchHistoryManager, and a history item, the keyboard search key or an empty box with a hint
 * all lead to search.
 */
package com.calmebex.market.search.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.search.adapter.SuggestionAdapter;
import com.calmebex.market.search.bean.CateKeyword;
import com.calmebex.market.search.bean.SearchSuggestion;
import com.calmebex.market.storage.SearchHistoryManager;
import com.calmebex.market.storage.bean.TBSearchHistory;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search entry: a search box with the hint of the page that opened it, the search history and
 * the suggestions of what is typed. A search opens the result list, the fast-match one in fast
 * delivery mode (the list saves the keyword to the history).
 */
public class SearchActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {

    /** Text to put into the search box. */
    public static final String KEY_SEARCH_TEXT = "search_text";
    /** Hint keyword of the search box; searching with an empty box searches it. */
    public static final String EXTRA_TITLE = "search_title";
    /** Page that the hint stands for; searching with an empty box opens it. */
    public static final String EXTRA_URL = "search_url";
    /**
     * Set only by the startFast methods. It selects the fast-match suggestion API, adds store_id
     * to suggestion requests and opens SearchFastMatchListActivity for results.
     */
    private static final String EXTRA_FAST = "fast_delivery";

    private static final int REQUEST_SUGGESTION = 1;

    private EditText searchEdit;
    private View clearButton;
    private View historyLayout;
    private LinearLayout historyContent;
    private RecyclerView suggestionList;

    private boolean fastDelivery;
    private String hintTitle;
    private String hintUrl;
    private String searchText;
    /**
     * This is the text of the latest suggestion request, and it is null when the box is empty.
     * onInitNet reads it to build the request, and onSuccess drops replies that arrive after it
     * was cleared.
     */
    private String suggestionWord;
    /**
     * This list is shared with SuggestionAdapter and is refilled in place, followed by a notify;
     * being final, it is never replaced.
     */
    private final ArrayList<CateKeyword> suggestions = new ArrayList<CateKeyword>();
    private SuggestionAdapter suggestionAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void startFastSearch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class).putExtra(EXTRA_FAST, true));
    }

    public static void startFast(Context context) {
        startFastSearch(context);
    }

    /**
     * The title becomes the box hint and the word searched from an empty box; when a url is given,
     * an empty-box search opens that page instead.
     */
    public static void startFastWithKeyword(Context context, String title, String url) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_FAST, true);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    public boolean isFastDelivery() {
        return fastDelivery;
    }

    @Override
    protected void initViews() {
        setCallbacks(this, null, null);
        Intent intent = getIntent();
        fastDelivery = intent.getBooleanExtra(EXTRA_FAST, false);
        hintTitle = intent.getStringExtra(EXTRA_TITLE);
        hintUrl = intent.getStringExtra(EXTRA_URL);
        searchText = intent.getStringExtra(KEY_SEARCH_TEXT);

        searchEdit = (EditText) findViewById(R.id.et_search_input);
        clearButton = findViewById(R.id.iv_search_clear);
        historyLayout = findViewById(R.id.ll_search_history_layout);
        historyContent = (LinearLayout) findViewById(R.id.ll_search_history_content);
        suggestionList = (RecyclerView) findViewById(R.id.rv_search_suggestion);

        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        findViewById(R.id.tv_search_history_clear).setOnClickListener(this);
        clearButton.setOnClickListener(this);

        suggestionAdapter = new SuggestionAdapter(this, suggestions);
        suggestionList.setLayoutManager(new LinearLayoutManager(this));
        suggestionList.setAdapter(suggestionAdapter);

        if (!Utils.isEmpty(hintTitle)) {
            searchEdit.setHint(hintTitle);
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action searches; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces counts as empty: the clear
                // button hides and the history shows.
                onSearchTextChanged(s.toString().trim());
            }
        });
        // The watcher is already attached, so setting the start text runs onSearchTextChanged and
        // asks for suggestions at once. An empty start runs the empty state by hand instead.
        if (!Utils.isEmpty(searchText)) {
            searchEdit.setText(searchText);
            searchEdit.setSelection(searchEdit.getText().length());
        } else {
            onSearchTextChanged("");
        }
        super.initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_search;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is rebuilt on every return to this screen, so keywords that the result list
        // saved while it was open appear.
        showHistory();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_cancel) {
            finish();
        } else if (id == R.id.iv_search_clear) {
            searchEdit.setText("");
        } else if (id == R.id.tv_search_history_clear) {
            // Deletes through SearchHistoryManager and then rebuilds the block from what the store
            // still returns.
            SearchHistoryManager.getInstance().delete();
            showHistory();
        }
    }

    private void onSearchTextChanged(String text) {
        clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        // For empty text, clearing suggestionWord makes onSuccess ignore any reply still on its
        // way. The history shows only when it has items.
        if (text.length() == 0) {
            suggestionWord = null;
            suggestions.clear();
            suggestionAdapter.notifyDataSetChanged();
            suggestionList.setVisibility(View.GONE);
            historyLayout.setVisibility(historyContent.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            return;
        }
        historyLayout.setVisibility(View.GONE);
        suggestionWord = text;
        String url = fastDelivery
                ? FNConstants.ApiConfig.getInstance().wirelessAPI.getSearchSuggestionFastMatch
                : FNConstants.ApiConfig.getInstance().wirelessAPI.merchandiseGetSearchSuggestion;
        // onInitNet is called directly, so the parameters come from suggestionWord as set just
        // above. Each change sends its own request.
        request(url, onInitNet(REQUEST_SUGGESTION), REQUEST_SUGGESTION, false, SearchSuggestion.class);
    }


    /**
     * Searches the keyword; an empty keyword searches the hint: its page when it has one, else its
     * title. With neither, nothing happens.
     */
    private void search(String keyword) {
        // Example: with the box empty, hint title "milk" and no url, keyword becomes "milk". With
        // a url, AppWebActivity opens it under "content" and no search runs.
        if (Utils.isEmpty(keyword)) {
            if (!Utils.isEmpty(hintUrl)) {
                Intent intent = new Intent(this, AppWebActivity.class);
                intent.putExtra("content", hintUrl);
                startActivity(intent);
                return;
            }
            keyword = hintTitle;
        }
        // This catches an empty box that has no hint title either.
        if (Utils.isEmpty(keyword)) {
            return;
        }
        if (fastDelivery) {
            // Both result lists get the same search-from value "1".
            SearchFastMatchListActivity.startWithKeywords(this, keyword, "1");
        } else {
            Intent intent = new Intent(this, SearchListActivity.class);
            intent.putExtra(SearchListActivity.KEYWORDS_KEY, keyword);
            intent.putExtra(SearchListActivity.SEARCH_FROM_TYPE_KEY, "1");
            startActivity(intent);
        }
    }

    private void showHistory() {
        // Old rows are removed first, because this runs on every resume and after clearing.
        historyContent.removeAllViews();
        List<TBSearchHistory> histories = SearchHistoryManager.getInstance().findAllSearchHistoryDescending();
        if (histories == null || histories.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (TBSearchHistory history : histories) {
            final String key = history.getKey();
            // The row is inflated against the container for its layout params but not attached;
            // addView below attaches it.
            TextView item = (TextView) inflater.inflate(R.layout.rtfn_search_history_item, historyContent, false);
            item.setText(key);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A history row searches its key directly and leaves the search box unchanged.
                    search(key);
                }
            });
            historyContent.addView(item);
        }
        // The block shows only while no word is typed, so a resume during typing keeps the
        // suggestions in view.
        if (Utils.isEmpty(suggestionWord)) {
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Map<String, String> onInitNet(int requestCode) {
        // Other request codes, or an empty box, get null parameters.
        if (requestCode != REQUEST_SUGGESTION || suggestionWord == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("keywords", suggestionWord);
        if (fastDelivery) { // the 秒送 store's suggestions, as its list (SearchList) sends its store
            params.put("store_id", LocationHelper.getInstance().getWarehouseCode());
        }
        return params;
    }

    @Override
    public void onSuccess(int requestCode, Object body, boolean isCache, String requestTag) {
        if (requestCode != REQUEST_SUGGESTION || !(body instanceof SearchSuggestion)) {
            return;
        }
        SearchSuggestion suggestion = (SearchSuggestion) body;
        // A reply for a word the box no longer holds is dropped.
        if (Utils.isEmpty(suggestionWord)) {
            return;
        }
        // The reply replaces the list rather than adding to it. A reply with no keywords empties
        // the list and hides it.
        suggestions.clear();
        if (suggestion.body != null && suggestion.body.getKeywords() != null) {
            suggestions.addAll(suggestion.body.getKeywords());
        }
        suggestionAdapter.setSearchWord(suggestionWord);
        suggestionAdapter.notifyDataSetChanged();
        suggestionList.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A failed suggestion request leaves the previous suggestions on screen.
     */
    @Override
    public void onError(int requestCode, int responseCode, String message, String requestTag) {
    }
}
