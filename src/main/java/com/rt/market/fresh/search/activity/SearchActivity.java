/*
 * Runs the search entry screen: a search bar in the title bar, a list of past searches and a list
 * of recommended keywords. Each of these paths ends in doSearch: the search action, the IME search
 * key, and a tap on a history or recommended word. doSearch saves the keyword to history, opens
 * the result list and finishes this screen. The launch extras decide what is shown: a key can
 * prefill the edit text (input mode) or appear only as the hint. The from-home flag decides how
 * the keyboard is raised. Each search and tap also sends a track event on page 9.
 */
package com.rt.market.fresh.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.bean.SearchBar;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.home.manager.HomeDataManager;
import com.rt.market.fresh.search.history.SearchHistoryManager;
import com.rt.market.fresh.search.history.entity.SearchHistoryRecord;
import com.rt.market.fresh.search.view.SearchHistoryFlowLayout;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.runtime.PooledExecutor;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.core.util.ViewUtil;
import lib.resource.R;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_STRING = "key";
    private static final String KEY_INPUT = "in";
    private static final String KEY_HOME = "home";
    private LinearLayout historyContent;
    private LinearLayout recommendContent;
    private String mKey;
    /**
     * inputMode means the passed key is placed in the edit text. fromHome makes the keyboard
     * appear through a layout listener instead of a fixed delay.
     */
    private boolean inputMode,fromHome;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void parseIntent(Bundle bundle, Intent intent) {
        super.parseIntent(bundle, intent);
        mKey = intent.getStringExtra(KEY_STRING);
        inputMode = intent.getBooleanExtra(KEY_INPUT, false);
        fromHome = intent.getBooleanExtra(KEY_HOME, false);
        // Null or whitespace-only keys become "", so later code only has to test for empty.
        if (mKey == null || StringUtils2.isEmpty(mKey.trim())) {
            this.mKey = "";
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        final SearchBar searchBar = createSearchBar(titleBar);
        searchBar.setEditMode();
        final ClearEditText searchEdit = searchBar.getSearchEdit();
        searchEdit.clearFocus();
        // There are three cases. With no key, the default hint is shown. In input mode the key is
        // editable text with the cursor at its end. Otherwise the key is only the hint, and
        // searchWithText falls back to it when the field is left empty.
        if (StringUtils2.isEmpty(mKey)) {
            searchBar.setSearchTipValue(getString(R.string.search_hint));
            searchBar.setSearchEditHint(getString(R.string.search_hint));
        } else {
            if (inputMode) {
                searchBar.setSearchContent(mKey);
                searchEdit.setSelection(mKey.length());
                searchBar.setSearchTipValue(getString(R.string.search_hint));
                searchBar.setSearchEditHint(getString(R.string.search_hint));
            } else {
                searchBar.setSearchTipValue(mKey);
                searchBar.setSearchEditHint(mKey);
            }
        }
        titleBar.inflateMenu(R.menu.menu_more);
        MenuItem item = titleBar.getMenu().findItem(R.id.moreBtn);
        item.setTitle(R.string.search_do);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                searchWithText(searchEdit);
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bRet = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchWithText(searchEdit);
                    bRet = true;
                }
                // Returns true only for the IME search action, so other editor actions keep their
                // default handling.
                return bRet;
            }
        });
        if (fromHome) {
            // This listener runs on every layout pass and asks for focus and the keyboard each
            // time. It removes itself only once isKeyboardShown reports the keyboard as open, so
            // it keeps retrying until the keyboard actually appears.
            searchEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewUtil.getInstance().focusView(searchEdit);
                    AppContext.getInstance().showSoftInput(searchEdit);
                    if (isKeyboardShown())
                        searchEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        else{
            PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.getInstance().focusView(searchEdit);
                    AppContext.getInstance().showSoftInput(searchEdit);
                }
            }, 450);
        }

    }

    /**
     * 判断键盘是否可见
     *
     * @return true可见 false不可见
     */
    private boolean isKeyboardShown() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        // The ratio is the visible frame height divided by the root view height. For example, with
        // a 2000 px root, a 1200 px visible frame gives 0.6, which counts as shown, while 1900 px
        // gives 0.95, which counts as hidden.
        double ratio = (double) (r.bottom - r.top) / screenHeight;
        if (ratio < 0.8) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.iv_search_delete).setOnClickListener(this);
        historyContent = (LinearLayout) findViewById(R.id.ll_search_history_content);
        recommendContent = (LinearLayout) findViewById(R.id.ll_search_rec_content);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Sends one event with column 100015 and type 1 each time the data loads.
        trackSearchClick("100015","1",null);
        try {
            // Any exception while reading the home page keywords is caught and printed, so the
            // recommendations are skipped but the history is still shown.
            showRecommendKeywords(HomeDataManager.getInstance().getHomePage().keywords.item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showSearchHistory();
    }

    @Override
    protected void back() {
        super.back();
        // The keyboard is hidden after the base back handling runs.
        AppContext.getInstance().hideSoftInput(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search_delete) {
            // All stored history is deleted, and the whole history section, which is the parent of
            // the word container, is hidden.
            SearchHistoryManager.getInstance().delete();
            ((View) historyContent.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * 显示搜索历史
     */
    private void showSearchHistory() {
        List<SearchHistoryRecord> records = SearchHistoryManager.getInstance().queryAll();
        if (records.size() <= 0) {
            ((View) historyContent.getParent()).setVisibility(View.GONE);
        } else {
            ((View) historyContent.getParent()).setVisibility(View.VISIBLE);
            // History uses indexed words with a rowNum of 12, while recommendations pass -1.
            SearchHistoryFlowLayout tagView = buildTagView(historyContent, true, 12);
            if (tagView != null) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = (String) v.getTag(R.id.search_history_item);
                        int index = ((Integer) v.getTag(R.id.search_history_index)).intValue();
                        doSearch(key);
                        trackSearchClick("100017","2",key);
                    }
                };

                for (int i = 0; i < records.size(); i++) {
                    String key = records.get(i).getKey();
                    if (key != null && key.length() > 0) {
                        // Records with a null or empty key are skipped, but the index passed is
                        // still the record's position in queryAll's list.
                        tagView.addIndexedWord(i, null, key, key, onClickListener);
                    }
                }
            }
        }
    }

    private void showRecommendKeywords(ArrayList<String> keywords) {
        if (keywords != null && keywords.size() > 0) {
            ((View) recommendContent.getParent()).setVisibility(View.VISIBLE);
            SearchHistoryFlowLayout tagView = buildTagView(recommendContent, false, -1);
            if (tagView != null) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String keyword = (String) v.getTag(R.id.search_history_item);
                        doSearch(keyword);
                        trackSearchClick("100018","2",keyword);
                    }
                };

                for (String keyword : keywords) {
                    if (keyword != null && keyword.length() > 0) {
                        tagView.addWord(null, keyword, keyword, onClickListener, true);
                    }
                }
            }
        } else {
            ((View) recommendContent.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when parent is null, and both callers then skip adding words. The flow layout
     * is created before the parent's old children are removed.
     */
    private SearchHistoryFlowLayout buildTagView(LinearLayout parent, boolean isHistory, int rowNum) {
        SearchHistoryFlowLayout record = null;
        if (parent != null) {
            record = new SearchHistoryFlowLayout(this, parent, isHistory, rowNum);
            parent.removeAllViews();;
        }
        return record;
    }

    private void searchWithText(ClearEditText searchEdit) {
        String value = searchEdit.getText().toString();
        // For example, with mKey "milk" and an empty field: input mode shows the empty-key toast,
        // while hint mode writes "milk" into the field and searches it. Any non-empty text is
        // searched as typed. With both the field and mKey empty, the toast is shown.
        if (StringUtils2.isEmpty(value) && !StringUtils2.isEmpty(mKey) && inputMode) {
            ToastUtil.showShortToast(R.string.search_empty_key);
        } else if (StringUtils2.isEmpty(value) && !StringUtils2.isEmpty(mKey) && !inputMode) {
            searchEdit.setText(mKey);
            searchEdit.setSelection(mKey.length());
            doSearch(searchEdit.getText().toString());
        } else if (!StringUtils2.isEmpty(value)) {
            doSearch(value);
        } else {
            ToastUtil.showShortToast(R.string.search_empty_key);
        }
    }

    private void doSearch(String key) {
        // Trimming here means whitespace-only text that passed searchWithText still ends in the
        // empty-key toast instead of a search.
        final String tempKey = key.trim();
        if (StringUtils2.isEmpty(tempKey)) {
            ToastUtil.showShortToast(R.string.search_empty_key);
        } else {
            // The trimmed key is what gets stored, sent to the result page and tracked. The screen
            // finishes afterwards, so each successful search leaves this activity.
            saveSearchHistory(tempKey);
            SearchListActivity.startKeywordPage(SearchActivity.this, tempKey);
            trackSearchClick("100016","2",tempKey);
            AppContext.getInstance().hideSoftInput(this);
            finish();
        }
    }

    /**
     * 记录搜索历史
     *
     * @param key 需要记录的关键字
     */
    private void saveSearchHistory(String key) {
        // A null or empty key is ignored, and nothing is stored for it.
        if (key == null || key.equals(""))
            return;
        SearchHistoryRecord record = new SearchHistoryRecord();
        record.setKey(key);
        record.setCreateTime(System.currentTimeMillis());
        // 进行去重
        SearchHistoryManager.getInstance().deleteByKey(key);

        SearchHistoryManager.getInstance().insert(record);
        List<SearchHistoryRecord> history = SearchHistoryManager.getInstance().queryAll();
        // 只取最近10次的历史数据
        if (history != null && history.size() > 10) {
            // Only one record is removed per save: the eleventh in queryAll's order, found by its
            // creation time. For example, eleven records after an insert drop back to ten.
            SearchHistoryRecord remove = history.get(10);
            SearchHistoryManager.getInstance().deleteByCreateTime(remove.getCreateTime());
        }
    }

    private void trackSearchClick(String col,String trackType, String posContent) {
        Track track = new Track();
        // Every event from this screen uses page id 9; col picks the action and posContent, when
        // not null, carries the keyword.
        track.setPage_id("9").setPage_col(col).setTrack_type(trackType);
        if (posContent != null) {
            track.setCol_pos_content(posContent);
        }
        TrackReporter.send(track);
    }

    /**
     * The key is shown only as the hint, and an empty search falls back to it.
     */
    public static void startWithKey(Context context, String key) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_STRING, key);
        context.startActivity(intent);
    }

    /**
     * The key is placed in the edit text for editing, and an empty field is rejected with a toast.
     */
    public static void startWithKeyInput(Context context, String key) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_STRING, key);
        intent.putExtra(KEY_INPUT, true);
        context.startActivity(intent);
    }

    public static void startSimple(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The keyboard is raised through the layout listener instead of the 450 ms delay.
     */
    public static void startFromHome(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_HOME, true);
        context.startActivity(intent);
    }

    /**
     * Combines the hint-mode key with the from-home keyboard handling.
     */
    public static void startFromHomeWithKey(Context context, String key) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_STRING, key);
        intent.putExtra(KEY_HOME, true);
        context.startActivity(intent);
    }


}
