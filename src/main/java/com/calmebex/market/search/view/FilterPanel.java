/*
 * Builds and drives the strip under the search results list, which holds a row of filters and an
 * optional tips bar. Each updateShortcut call rebuilds it. The search page gets a horizontal
 * category row, and other pages get up to four shortcut boxes. Group boxes toggle a filter and
 * reload at once. Quick boxes open the ShortcutView overlay, whose choices are held as temporary
 * state until confirmed or cancelled. contentHeight adds up the dp height of whatever was added,
 * and the box counts are shared between the builders, the overlay handlers and the hint-state
 * methods.
 */
package com.calmebex.market.search.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.search.adapter.FreshCategoryAdapter;
import com.calmebex.market.search.bean.Fresh;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.model.SearchList;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The four shortcut slots are laid out as groupBoxCount group boxes first, followed by
 * quickFilterCount quick boxes. A quick box at quick index i therefore lives in slot groupBoxCount
 * + i, and every loop over quick boxes uses that offset.
 */
public class FilterPanel {
    /**
     * trimWithEllipsis keeps dropping the last character while the remainder is at least this
     * long. Labels therefore end up as four characters plus "...".
     */
    private static final int SHORTCUT_LIMIT = 5;
    /**
     * On the search page, the category row is built only when naviMark equals this value.
     */
    private static final String FRESH_TYPE_CODE = "2";

    private SearchListActivity activity;
    private VerticalSlidingLayout slidingLayout;
    private LinearLayout shortcutContainer;
    private LinearLayout tipsLayout;
    private View freshAddressView, tipActionLayout;
    private TextView addressText, tipText, tipActionText;
    private ShortcutView shortcutView;
    private View coverTopHole, coverBottomHole;

    private RecyclerView filterRecycler;
    private FreshCategoryAdapter filterAdapter;
    /**
     * There are four slots, created anew by each buildQuickShortcuts call from a freshly inflated
     * layout. Slots that are left unbound keep the visibility they have in that layout.
     */
    private CheckBox[] shortcutBoxes;
    private View[] selectedMasks;
    /**
     * This is the number of form-2 quick filters bound after the group boxes. It is at most 4
     * minus groupBoxCount.
     */
    private int quickFilterCount = 0;
    /**
     * This is the number of group-child boxes at the start of shortcutBoxes. It is 0 to 4, and it
     * is 1 when only the fallback first child was bound.
     */
    private int groupBoxCount = 0;
    /**
     * Height in dp, not pixels: 44 for each filter row and 35 for the tips bar. updateShortcut
     * resets it to zero, so it only counts what the latest build added.
     */
    private int contentHeight = 0;

    public FilterPanel(SearchListActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        slidingLayout = (VerticalSlidingLayout) activity.findViewById(R.id.vsl_shortcut_layout);
        shortcutContainer = (LinearLayout) slidingLayout.findViewById(R.id.layout_shortcut_view);
        shortcutView = (ShortcutView) slidingLayout.findViewById(R.id.shortcut_filter);
        coverTopHole = activity.findViewById(R.id.shortcut_cover_top_hole_view);
        coverBottomHole = activity.findViewById(R.id.shortcut_cover_bottom_hole_view);

        // A tap inside the overlay only marks the child on the activity's selected filter; nothing
        // is applied until onConfirm.
        shortcutView.setOnItemClickListener(new FilterView.ItemClickListener() {
            @Override
            public void onItemClick(BaseFilter baseFilter) {
                activity.getSelectedFilter().selectChild(baseFilter);
            }
        });

        shortcutView.setOnActionListener(new FilterView.ActionListener() {
            @Override
            public void onBack(BaseFilter baseFilter) {

            }

            @Override
            public void onReset(BaseFilter baseFilter) {
                // Reset clears only the filter currently shown in the overlay, not the root
                // filter.
                activity.getSelectedFilter().clear();
            }

            @Override
            public void onConfirm(BaseFilter baseFilter) {
                // The order matters here. dismissShortcut(true) first commits each quick filter's
                // temporary choice, then the activity applies the filter and reloads, and last the
                // box labels are refreshed from the new hints.
                dismissShortcut(true);
                activity.applyFilter(baseFilter);
                activity.showTopBar();
                activity.onLoadFinished(false);
                updateHintStates();
            }
        });

        // Tapping either cover area above or below the overlay cancels it. dismissShortcut(false)
        // rolls back each quick filter's temporary state, restoreHintChecks resets the box checks,
        // and the root filter is restored. The bottom cover below does the same.
        coverTopHole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShortcut(false);
                restoreHintChecks();
                activity.getRootFilter().restore();
            }
        });
        coverBottomHole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShortcut(false);
                restoreHintChecks();
                activity.getRootFilter().restore();
            }
        });
    }

    public void collapseShortcut() {
        slidingLayout.registerLayoutListener();
    }

    public LinearLayout getShortcutContainer() {
        return shortcutContainer;
    }

    /**
     * The value is in dp and is only meaningful after updateShortcut has run. It is 0 when nothing
     * was added.
     */
    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * Hides the tips bar (fresh delivery, fast access or correction tip).
     */
    public void hideTips() {
        // This only hides the bar. It stays attached to the container, and contentHeight still
        // includes its 35.
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the row of category tags.
     */
    public void hideFilterTags() {
        if (filterRecycler != null) {
            filterRecycler.setVisibility(View.GONE);
        }
    }

    public void updateShortcut(boolean isSearchPage, String naviMark, Fresh fresh, String tipStr,
                               String CorrectKeyword, String recKeyword, String rec_unify,
                               ArrayList<BaseFilter> children) {
        // The height is recomputed from scratch on every update, so the builders and
        // updateFreshTips below only add to it.
        contentHeight = 0;
        if (isSearchPage) {
            // On the search page, any naviMark other than the fresh code skips the category row,
            // but tips are still updated.
            if (FRESH_TYPE_CODE.equals(naviMark)) {
                buildChildFilterRow(children);
            }
            updateFreshTips(isSearchPage, fresh, tipStr, CorrectKeyword, recKeyword, rec_unify);
        } else {
            // When a correction or recommended keyword is present, the quick shortcut row is not
            // rebuilt at all. The earlier row and its boxes stay as they were, and only the tips
            // bar changes.
            boolean isSugTip = !Utils.isEmpty(recKeyword) || !Utils.isEmpty(rec_unify);
            if (!isSugTip) {
                buildQuickShortcuts(children);
            }
            updateFreshTips(isSearchPage, fresh, tipStr, CorrectKeyword, recKeyword, rec_unify);
        }
    }

    private void buildChildFilterRow(ArrayList<BaseFilter> children) {
        // Once a category row with items exists, it is kept and only its 44 dp are counted. Later
        // children lists are ignored for as long as this adapter holds items.
        if (filterAdapter != null && filterAdapter.getItemCount() > 0) {
            contentHeight += 44;
            return;
        }

        if (Utils.isEmpty(children)) {
            return;
        }

        BaseFilter target = null;
        for (BaseFilter f : children) {
            // Only the first child whose subform is 3 supplies the categories, and any others are
            // ignored.
            if (f.getSubform() == 3) {
                target = f;
                break;
            }
        }
        if (target != null) {
            ArrayList<BaseFilter> sort = target.getChildren();
            if (!Utils.isEmpty(sort)) {
                // Flatten: second-level children replace their parent, leaves are kept as they are
                ArrayList<BaseFilter> raw = new ArrayList<>();
                BaseFilter _ii;
                ArrayList<BaseFilter> item;
                // Flattening goes one level deep. For example, sort [A (no children), B (children
                // b1, b2)] gives raw [A, b1, b2], and deeper grandchildren are not expanded.
                for (int i = 0; i < sort.size(); i++) {
                    _ii = sort.get(i);
                    item = _ii.getChildren();
                    if (Utils.isEmpty(item)) {
                        raw.add(_ii);
                    } else {
                        raw.addAll(item);
                    }

                }
                // The container is cleared even when raw turns out empty, which leaves no row and
                // adds no height.
                shortcutContainer.removeAllViews();
                if (raw.size() > 0) {
                    filterRecycler = new RecyclerView(activity);
                    filterRecycler.setBackgroundColor(activity.getResources().getColor(R.color.rtfn_color_white));
                    // This 44 dp row height is the same 44 that is added to contentHeight below.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 44));
                    shortcutContainer.addView(filterRecycler, params);
                    View topLine = new View(activity);
                    topLine.setBackgroundColor(activity.getResources().getColor(R.color.rtfn_color_line));
                    LinearLayout.LayoutParams toplineparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 0.2f));
                    shortcutContainer.addView(topLine, toplineparams);
                    contentHeight += 44;
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    filterRecycler.setLayoutManager(layoutManager);
                    filterAdapter = new FreshCategoryAdapter(activity, raw);
                    filterRecycler.setAdapter(filterAdapter);
                    // Checking a tag calls the activity's deselectFilter with the tagged filter,
                    // and unchecking calls onFilterCleared. After that, the adapter's
                    // findSelectedIndex is called, filters are reset and the root filter is
                    // requested again. Each adapter item is expected to carry its BaseFilter as
                    // the button tag.
                    filterAdapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            BaseFilter baseFilter = (BaseFilter) buttonView.getTag();
                            if (isChecked) {
                                activity.deselectFilter(baseFilter);
                            } else {
                                activity.onFilterCleared(baseFilter);
                            }
                            if (filterAdapter != null) {
                                filterAdapter.findSelectedIndex(baseFilter);
                            }
                            activity.resetFilters();
                            activity.requestFilterSelection(activity.getRootFilter());

                            // A click track event is sent for page "86", column "3091", with the
                            // tapped tag's text as content.
                            Track pro = new Track(1);
                            pro.setPage_id("86")
                                    .setPage_col("3091")
                                    .setTrack_type("2")
                                    .setCol_pos_content(buttonView.getText().toString());
                            TrackUtils.onTrack(pro);
                        }
                    });
                }
            }
        }
    }

    /**
     * Exactly one tip kind is shown, picked in priority order. First comes the fresh delivery tip,
     * which needs the search page plus non-empty limitOrders and arrivalDate. Then come the
     * general tipStr, the corrected keyword, and the recommended keyword. Every shown tip adds 35
     * dp. When none applies, the bar is torn down.
     */
    private void updateFreshTips(boolean isSearchPage, Fresh fresh, String tipStr, String CorrectKeyword, String recKeyword, String rec_unify) {
        if (isSearchPage && fresh != null && !Utils.isEmpty(fresh.limitOrders) && !Utils.isEmpty(fresh.arrivalDate)) {
            ensureTipsView();
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(activity, 35));
            // A view can have only one parent, and addView throws if it is still attached. The bar
            // is therefore detached first and then appended at the end of the container, after any
            // filter row.
            ViewParent parent = tipsLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(tipsLayout);
            }
            shortcutContainer.addView(tipsLayout, tipParams);
            contentHeight += 35;

            freshAddressView.setVisibility(View.VISIBLE);
            tipActionLayout.setVisibility(View.GONE);
            // The delivery address comes from the first top-level root child whose form is 3. When
            // that child has an empty area, addressText keeps whatever text it had before.
            ArrayList<BaseFilter> top = activity.getRootFilter().getChildren();
            if (!Utils.isEmpty(top)) {
                PropFilter anchor = null;
                for (BaseFilter t : top) {
                    // The form-3 child is cast to PropFilter, so a form-3 child of any other class
                    // would fail here.
                    if (t.getForm() == 3) {
                        //这里存在强制转换, 请依赖代码健壮
                        anchor = (PropFilter) t;
                        break;
                    }
                }
                if (anchor != null) {
                    String address = anchor.getArea();
                    if (!Utils.isEmpty(address)) {
                        addressText.setText(address);
                        // setFlags replaces all paint flags with underline alone, so anti-aliasing
                        // has to be switched back on in the next line.
                        addressText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        addressText.getPaint().setAntiAlias(true);
                    }
                }

            }
            // The resource string is formatted with limitOrders and arrivalDate, then parsed as
            // HTML for styling.
            tipText.setText(Html.fromHtml(activity.getString(R.string.rtfn_search_list_fresh_distribution_time, fresh.limitOrders, fresh.arrivalDate)));
        } else if (!Utils.isEmpty(tipStr)) {
            ensureTipsView();
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(activity, 35));
            ViewParent parent = tipsLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(tipsLayout);
            }
            shortcutContainer.addView(tipsLayout, tipParams);
            freshAddressView.setVisibility(View.GONE);
            tipActionLayout.setVisibility(View.VISIBLE);
            contentHeight += 35;
            tipText.setText(Html.fromHtml(tipStr));
            tipActionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tipActionText.getPaint().setAntiAlias(true);
            tipActionText.setText(R.string.rtfn_search_list_goto_fast_match);
            // The action opens the fast-match home for the activity's getSiSeq value. It then
            // tracks page "8", column "KP0054", with remark kuaipei_flag=1.
            tipActionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainFastMatchActivity.launchHomeWithCategory(activity, activity.getSiSeq());
                    Track pd = new Track(1);
                    pd.setPage_id("8")
                            .setPage_col("KP0054");
                    Map<String, String> remarks = new HashMap<>();
                    remarks.put("kuaipei_flag", "1");
                    pd.setRemarks(remarks)
                            .setTrack_type("2");
                    TrackUtils.onTrack(pd);
                }
            });
        } else if (!Utils.isEmpty(recKeyword)) {//纠错内容
            ensureTipsView();
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(activity, 35));
            ViewParent parent = tipsLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(tipsLayout);
            }
            shortcutContainer.addView(tipsLayout, tipParams);
            contentHeight += 35;

            freshAddressView.setVisibility(View.GONE);
            tipActionLayout.setVisibility(View.VISIBLE);
            // The highlighted text is recKeyword, while the action link shows and searches
            // CorrectKeyword.
            showCorrectKeywordTip(activity, tipText, recKeyword, tipActionText, CorrectKeyword);
        } else if (!Utils.isEmpty(rec_unify)) {//推荐词
            ensureTipsView();
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(activity, 35));
            ViewParent parent = tipsLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(tipsLayout);
            }
            shortcutContainer.addView(tipsLayout, tipParams);
            freshAddressView.setVisibility(View.GONE);
            tipActionLayout.setVisibility(View.VISIBLE);
            contentHeight += 35;
            // The recommendation branch has no separate action text argument. showRecKeywordTip
            // uses a fixed string resource for the link.
            showRecKeywordTip(activity, tipText, tipActionText, rec_unify);
        } else {
            // With no tip to show, the bar is emptied, detached and dropped, so the next tip
            // re-inflates it through ensureTipsView. hideTips, by contrast, keeps the view.
            if (tipsLayout != null) {
                tipsLayout.removeAllViews();
                shortcutContainer.removeView(tipsLayout);
                tipsLayout = null;
            }
        }
    }

    /**
     * The tips layout is inflated once and its child views are cached in fields until the no-tip
     * branch nulls tipsLayout. The click listener on the address area is attached only at this
     * inflation.
     */
    private void ensureTipsView() {
        if (tipsLayout == null) {
            // The layout is inflated with a null root, so it has no layout params of its own. The
            // 35 dp params are supplied at each addView.
            tipsLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.rtfn_view_search_list_tips_layout, null);
            freshAddressView = tipsLayout.findViewById(R.id.layout_search_fresh_address);
            // Tapping the address clears the activity's filter selection and tracks page "86",
            // column "3090".
            freshAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.clearFilterSelection();
                    Track pd1 = new Track(1);
                    pd1.setPage_id("86")
                            .setPage_col("3090")
                            .setTrack_type("2");
                    TrackUtils.onTrack(pd1);
                }
            });

            addressText = (TextView) tipsLayout.findViewById(R.id.tv_address);
            tipText = (TextView) tipsLayout.findViewById(R.id.tv_search_tip);
            tipActionLayout = tipsLayout.findViewById(R.id.layout_tip_action);

            tipActionText = (TextView) tipsLayout.findViewById(R.id.tv_tip_action);
        }

    }

    private void showCorrectKeywordTip(Context context, TextView searchTip, String keyword, TextView tip_action, String CorrectKeyword) {

        String search_rec_keyword_tip_str2 = context.getResources().getString(R.string.rtfn_search_rec_keyword_tip_str2);
        String search_rec_keyword_tip_str4 = context.getResources().getString(R.string.rtfn_search_rec_keyword_tip_str4);
        StringBuilder correct_keyword_before = new StringBuilder();
        correct_keyword_before.append(search_rec_keyword_tip_str2).append(keyword).append(search_rec_keyword_tip_str4);
        SpannableString correct_keyword_builder = new SpannableString(correct_keyword_before);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.rtfn_app_color_primary));
        // The color span covers only the keyword, from the end of the prefix to the start of the
        // suffix. For example, a 4-character prefix with the keyword "abc" gives the span [4, 7).
        correct_keyword_builder.setSpan(colorSpan, search_rec_keyword_tip_str2.length(), correct_keyword_before.length() - search_rec_keyword_tip_str4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchTip.setText(correct_keyword_builder);
        tip_action.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tip_action.getPaint().setAntiAlias(true);
        // Three trailing spaces pad the underlined link text.
        tip_action.setText(CorrectKeyword + "   ");
        // The from-correct flag is set on the SearchList singleton before the new search starts,
        // so that search is marked as coming from a correction.
        tip_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    SearchList.oneInstance().setFromCorrect(true);
                    activity.searchNewKeyword(CorrectKeyword);
                }
            }
        });
    }

    private void showRecKeywordTip(Context context, TextView searchTip, TextView action_tip, String keyword) {
        String search_rec_keyword_tip_str1 = context.getResources().getString(R.string.rtfn_search_rec_keyword_tip_str1);
        String search_rec_keyword_tip_str3 = context.getResources().getString(R.string.rtfn_search_rec_keyword_tip_str3);
        StringBuilder temp = new StringBuilder();
        temp.append(search_rec_keyword_tip_str1).append(keyword).append(search_rec_keyword_tip_str3);
        SpannableString word = new SpannableString(temp);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.rtfn_app_color_primary));
        // The span is computed the same way as in showCorrectKeywordTip, using prefix str1 and
        // suffix str3.
        word.setSpan(colorSpan, search_rec_keyword_tip_str1.length(), word.length() - search_rec_keyword_tip_str3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchTip.setText(word);

        action_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        action_tip.getPaint().setAntiAlias(true);
        action_tip.setText(R.string.rtfn_search_list_goto_rec_keyword);
        // Unlike the correction tip, this link searches the highlighted keyword itself.
        action_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    SearchList.oneInstance().setFromCorrect(true);
                    activity.searchNewKeyword(keyword);
                }
            }
        });
    }

    private void buildQuickShortcuts(final ArrayList<BaseFilter> children) {
        // The container is made visible and emptied up front. For an empty or null list it stays
        // visible but holds nothing, and no height is added.
        shortcutContainer.setVisibility(View.VISIBLE);
        shortcutContainer.removeAllViews();
        if (children == null || children.size() <= 0) {
            shortcutContainer.removeAllViews();
            return;
        }
        // Shared by every quick box. A quick box opens the overlay instead of toggling a filter
        // directly.
        View.OnClickListener btnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each quick box is first reset to unselected with its mask hidden, so at most one
                // quick box shows as selected.
                for (int i = 0; i < quickFilterCount; i++) {
                    shortcutBoxes[groupBoxCount + i].setSelected(false);
                    selectedMasks[groupBoxCount + i].setVisibility(View.GONE);
                }
                v.setSelected(true);
                BaseFilter current = (BaseFilter) v.getTag();
                Track pd = new Track(1);
                pd.setPage_id("8")
                        .setPage_col("3085")
                        .setTrack_type("2")
                        .setCol_pos_content(current.getName());
                TrackUtils.onTrack(pd);

                // 当且仅当点击的条目正在展开,再次点击会进行收缩
                int visibility = shortcutView.getVisibility();

                // 该值为true,说明下面的浮层是显示的,且是同一个filter
                boolean cond = (visibility == View.VISIBLE) && (activity.getSelectedFilter() == current);
                // Tapping the same quick filter while its overlay is open collapses the overlay.
                // restoreHintChecks then undoes the check that the CheckBox toggled on its own
                // before this listener ran.
                if (cond) {
                    dismissShortcut(false);
                    restoreHintChecks();
                } else {// 恢复提示状态, 显示新的选中状态
                    restoreHintChecks();
                    // current.getIndex() is the quick index set in the form-2 loop below, so the
                    // offset finds this box's own mask.
                    selectedMasks[groupBoxCount + current.getIndex()].setVisibility(View.VISIBLE);
                    activity.selectFilter(current);
                    showShortcutFor(current);
                }
            }
        };
        // The group view is clickable so that taps on its gaps are consumed by it.
        View group = activity.getLayoutInflater().inflate(R.layout.rtfn_view_search_shortcut_items, null);
        group.setClickable(true);
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        shortcutContainer.addView(group, groupParams);
        // 查找控件
        CheckBox boxB01 = (CheckBox) group.findViewById(R.id.cb_shortcut_btn01);
        CheckBox boxB02 = (CheckBox) group.findViewById(R.id.cb_shortcut_btn02);
        CheckBox boxB03 = (CheckBox) group.findViewById(R.id.cb_shortcut_btn03);
        CheckBox boxB04 = (CheckBox) group.findViewById(R.id.cb_shortcut_btn04);
        // The four slots are fixed by the layout, which is why both loops cap their counts at 4.
        shortcutBoxes = new CheckBox[4];
        shortcutBoxes[0] = boxB01;
        shortcutBoxes[1] = boxB02;
        shortcutBoxes[2] = boxB03;
        shortcutBoxes[3] = boxB04;

        // 遮罩层按照1-4编号
        View f1 = group.findViewById(R.id.v_shortcut_selected_mask01);
        View f2 = group.findViewById(R.id.v_shortcut_selected_mask02);
        View f3 = group.findViewById(R.id.v_shortcut_selected_mask03);
        View f4 = group.findViewById(R.id.v_shortcut_selected_mask04);
        selectedMasks = new View[4];
        selectedMasks[0] = f1;
        selectedMasks[1] = f2;
        selectedMasks[2] = f3;
        selectedMasks[3] = f4;

        BaseFilter keep = null;
        BaseFilter parent;
        groupBoxCount = 0;
        quickFilterCount = 0;
        int groupIndex = 0;
        // Only the first form-4 child is used for group boxes, because the loop breaks after
        // handling it. Children that are null or have another form before it are skipped.
        for (int i = 0; i < children.size(); i++) {
            parent = children.get(i);
            if (parent == null || parent.getForm() != 4) {
                continue;
            }
            ArrayList<BaseFilter> current = parent.getChildren();
            // Group boxes are taken from this child's children that have is_quick equal to 1, up
            // to four of them, in list order.
            for (int j = 0; j < current.size(); j++) {
                if (groupBoxCount >= 4) {
                    break;
                }
                BaseFilter filter = current.get(j);
                // keep is always the first child (j = 0) of the group, quick or not. It serves as
                // the fallback when none of the children is quick.
                if (keep == null && groupBoxCount == 0) {
                    keep = filter;
                }
                int flag = filter.getIs_quick();
                if (flag == 1) {
                    // The index stored on a group-child filter is i, the group's position in
                    // children, not the child's own position. shortcutCheckListener passes this
                    // index to the filter view update.
                    filter.setIndex(i);
                    bindQuickBox(shortcutBoxes[groupBoxCount], filter);
                    groupBoxCount++;
                }
            }
            // groupIndex records the group's position so that the fallback keep filter below gets
            // the same index.
            groupIndex = i;
            break;
        }
        // When the group has children but none is quick, its first child is bound as the single
        // group box. For example, children [a, b] with no quick flags give one box for a.
        if (groupBoxCount == 0 && keep != null) {
            keep.setIndex(groupIndex);
            bindQuickBox(shortcutBoxes[groupBoxCount], keep);
            groupBoxCount++;
        }
        BaseFilter filter;
        for (int i = 0; i < children.size(); i++) {
            // Quick filters fill only the slots left after the group boxes. For example, with
            // groupBoxCount 2 at most two are bound, in slots 2 and 3.
            if (quickFilterCount >= (4 - groupBoxCount)) {
                break;
            }
            filter = children.get(i);
            if (filter == null) {// 过滤非法数据
                continue;
            }
            if (filter.getForm() == 2 && filter.getIs_quick() == 1) {
                // The quick index is stored on the filter so that the click handler can find its
                // mask at groupBoxCount + index.
                filter.setIndex(quickFilterCount);
                shortcutBoxes[quickFilterCount + groupBoxCount].setVisibility(View.VISIBLE);
                shortcutBoxes[quickFilterCount + groupBoxCount].setTag(filter);
                shortcutBoxes[quickFilterCount + groupBoxCount].setText(shortenLabel(filter.getName()));
                shortcutBoxes[quickFilterCount + groupBoxCount].setOnClickListener(btnClick);
                quickFilterCount++;
            }
        }
        // When no box was bound, the whole strip is hidden and adds no height. Otherwise the
        // sliding layout is shown and 44 dp is counted.
        if ((groupBoxCount + quickFilterCount) == 0) {
            shortcutContainer.removeView(group);
            shortcutContainer.removeAllViews();
            shortcutContainer.setVisibility(View.GONE);
        } else {
            slidingLayout.show();
            contentHeight += 44;
        }
    }

    /**
     * Group boxes act through a checked-change listener, so a tap toggles the filter at once
     * instead of opening the overlay.
     */
    private void bindQuickBox(CheckBox box, BaseFilter item) {
        box.setVisibility(View.VISIBLE);
        box.setTag(item);
        box.setText(shortenLabel(item.getName()));
        // refreshCheckedState detaches and reattaches this same listener when it syncs the box
        // state.
        box.setOnCheckedChangeListener(shortcutCheckListener);
        box.setBackgroundResource(R.drawable.rtfn_fresh_cate_filter_button_bg);
    }

    private String shortenLabel(String name) {
        String ellipsizeStr;
        // Names up to five characters are kept whole. A longer name such as "abcdefg" is trimmed
        // to "abcd...". A null name passes through as null.
        if (name != null && name.length() > 5) {
            ellipsizeStr = trimWithEllipsis(name);
        } else {
            ellipsizeStr = name;
        }
        return ellipsizeStr;
    }

    private String trimWithEllipsis(String in) {
        // Each pass drops one character, and the recursion stops once fewer than SHORTCUT_LIMIT
        // characters remain. With a limit of 5, a 6-character input gives "abcd" plus "...".
        String ret = in.substring(0, in.length() - 1);
        if (ret.length() >= SHORTCUT_LIMIT) {
            return trimWithEllipsis(ret);
        } else {
            return ret + "...";
        }
    }

    public void scrollToFilter(BaseFilter filter) {
        if (filterAdapter != null) {
            // findSelectedIndex returns -1 for a filter that is not in the row, and in that case
            // the row is not scrolled. Without a category row, the call does nothing.
            int _index = filterAdapter.findSelectedIndex(filter);
            if (_index > -1)
                filterRecycler.scrollToPosition(_index);
        }
    }

    /**
     * The overlay and both cover areas are shown together, so a tap outside the overlay hits a
     * cover and cancels.
     */
    private void showShortcutFor(BaseFilter current) {
        shortcutView.showFilter(current);
        shortcutView.setVisibility(View.VISIBLE);
        coverTopHole.setVisibility(View.VISIBLE);
        coverBottomHole.setVisibility(View.VISIBLE);
    }

    private void dismissShortcut(boolean confirm) {
        coverTopHole.setVisibility(View.GONE);
        shortcutView.setVisibility(View.GONE);
        coverBottomHole.setVisibility(View.GONE);
        // 状态恢复
        View child;
        Object tag;
        BaseFilter current;
        // Only quick boxes hold temporary overlay state, so group boxes are not touched here.
        for (int i = 0; i < quickFilterCount; i++) {
            child = shortcutBoxes[groupBoxCount + i];
            child.setSelected(false);
            selectedMasks[groupBoxCount + i].setVisibility(View.GONE);
            tag = child.getTag();
            if (tag instanceof BaseFilter) {
                current = (BaseFilter) tag;
                if (confirm) {
                    // The filter currently open in the overlay is committed without a filter view
                    // update, and the loop moves on to the next box.
                    if (current == activity.getSelectedFilter()) {
                        activity.getSelectedFilter().confirmTmp();
                        continue;
                    }
                    current.confirmTmp();
                    // Every other quick filter is committed too, and its entry in the filter view
                    // is refreshed at its position in the root filter.
                    activity.getFilterView().update(activity.getRootFilter(), activity.getRootFilter().indexOf(current));
                } else {
                    // Cancelling rolls every quick filter back to its state from before the
                    // overlay was opened.
                    current.restoreTmp();
                }
            }
        }
    }

    public void refreshCheckedState() {
        // Syncs only the group boxes with each filter's isSelectedOP.
        if (groupBoxCount > 0) {
            CheckBox box;
            BaseFilter filter;
            for (int i = 0; i < groupBoxCount; i++) {
                box = shortcutBoxes[i];
                filter = (BaseFilter) box.getTag();
                // The listener is detached around setChecked. Otherwise syncing would run
                // shortcutCheckListener, which writes the filter back and triggers a reload.
                box.setOnCheckedChangeListener(null);
                box.setChecked(filter.isSelectedOP());
                box.setOnCheckedChangeListener(shortcutCheckListener);
            }
        }
    }

    /**
     * 更新提示状态
     */
    public void updateHintStates() {
        View child;
        Object tag;
        BaseFilter current;
        for (int i = 0; i < quickFilterCount; i++) {
            child = shortcutBoxes[groupBoxCount + i];
            tag = child.getTag();
            if (tag instanceof BaseFilter) {
                current = (BaseFilter) tag;
                String hint = current.getHint();
                // A non-empty hint marks a quick filter that has an active choice. The box then
                // shows the hint as its label and stays checked.
                if (hint.length() > 0) {
                    ((CheckBox) child).setText(shortenLabel(hint));
                    // The Boolean under this tag key records the hint-derived check state, and
                    // restoreHintChecks reads it back.
                    child.setTag(R.id.rtfn_shortcut_btn_color_red, true);// 标示此项为红色
                    ((CheckBox) child).setChecked(true);
                } else {
                    ((CheckBox) child).setText(shortenLabel(current.getName()));
                    child.setTag(R.id.rtfn_shortcut_btn_color_red, false);// 标示此项为黑色
                    ((CheckBox) child).setChecked(false);
                }
            }
        }
    }

    /**
     * A tap on a quick CheckBox toggles its check before the click listener runs. This method
     * resets each quick box to the state last set by updateHintStates, and boxes without that tag
     * end up unchecked.
     */
    private void restoreHintChecks() {
        View child;
        for (int i = 0; i < quickFilterCount; i++) {
            child = shortcutBoxes[groupBoxCount + i];
            Object temp = child.getTag(R.id.rtfn_shortcut_btn_color_red);
            // instanceof already rules out null, so a missing tag falls through to unchecked.
            if (temp != null && temp instanceof Boolean) {
                if ((Boolean) temp) {
                    ((CheckBox) child).setChecked(true);
                    continue;
                }
            }
            ((CheckBox) child).setChecked(false);
        }
    }

    /**
     * Used only by group boxes. While an overlay is open, the first toggle closes it instead of
     * changing any filter.
     */
    private CompoundButton.OnCheckedChangeListener shortcutCheckListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton btn, boolean checked) {
            // 只要有悬浮界面,无论是否是同一个filter,均先收起
            if (shortcutView.getVisibility() == View.VISIBLE) {
                dismissShortcut(false);
                restoreHintChecks();
                // The toggle is not written to the filter while the panel was open, so the box
                // is set back to match the filter.
                btn.setOnCheckedChangeListener(null);
                // The listener is detached during the revert so that setChecked does not call this
                // method again.
                btn.setChecked(!checked);
                btn.setOnCheckedChangeListener(this);
                return;
            }
            // 只能拿到tag, 注意复用问题 FIXME
            // 暂存搜索条件,未确认
            BaseFilter current = (BaseFilter) btn.getTag();
            // The box's state is written straight into the filter and confirmed on the root filter
            // right away. Unlike quick filters, there is no temporary stage to cancel.
            current.setSelectedOP(checked);
            activity.getFilterView().update(activity.getRootFilter(), current.getIndex());
            // 确认选择,刷新列表
            activity.getRootFilter().confirm();
            activity.showTopBar();
            activity.scrollToTop();
            activity.onLoadFinished(false);
        }
    };

    public void clearShortcutData() {
        // The shortcutView null check keeps this callable at any time, even though initViews
        // assigns the view in the constructor.
        if (shortcutView != null) {
            shortcutView.clearData();
        }
    }
}
