/*
 * Shows search suggestions of three kinds from one list of CateKeyword items: phone entries,
 * category entries and keyword entries. Each item's type picks a layout and holder, and unknown
 * types use the keyword layout. Tapping a category row, a keyword row or one of the attribute
 * chips under a keyword opens a result list. Whether that is the fast-delivery match list or
 * SearchListActivity depends on the hosting SearchActivity. The tap is then recorded as a click
 * track whose position remark depends on how many custom keywords and categories are present. A
 * phone row checks call permission, then shows a dialog that can start a phone call.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.search.activity.SearchActivity;
import com.calmebex.market.search.activity.SearchFastMatchListActivity;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.search.bean.CateKeyword;
import com.calmebex.market.search.bean.CategoryEntity;
import com.calmebex.market.search.bean.ContentEntity;
import com.calmebex.market.search.bean.CustomKeywordEntity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The suggestions to show; its size is the item count. categories and customKeyword are read
     * only for null checks and sizes when computing position remarks. searchWord is added to the
     * click tracks.
     */
    private ArrayList<CateKeyword> cateKeywords;
    private ArrayList<CategoryEntity> categories;
    private ArrayList<CustomKeywordEntity> customKeyword;
    private LayoutInflater inflater;
    private String searchWord;

    public SuggestionAdapter(Context mContext, ArrayList<CateKeyword> cateKeywords) {
        this.mContext = mContext;
        this.cateKeywords = cateKeywords;
        inflater = LayoutInflater.from(mContext);
    }

    public void setCategoryList(ArrayList<CategoryEntity> categories) {
        this.categories = categories;
    }

    public void setCustomKeyword(ArrayList<CustomKeywordEntity> customKeyword) {
        this.customKeyword = customKeyword;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public int getItemCount() {
        return (cateKeywords == null) ? 0 : cateKeywords.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Item types map to view types here. Any type other than phone, category or keyword is
        // shown with the keyword layout.
        if(cateKeywords != null && cateKeywords.size() > 0) {
            switch (cateKeywords.get(position).getType()) {
                case TYPE_PHONE:
                    return VIEW_TYPE_PHONE;

                case TYPE_CATEGORY:
                    return VIEW_TYPE_CATEGORY;

                case TYPE_KEYWORD:
                    return VIEW_TYPE_KEYWORD;

                default:
                    return VIEW_TYPE_KEYWORD;
            }
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // VIEW_TYPE_EMPTY and any other value fall through to the keyword layout, so a holder is
        // always returned.
        switch (viewType) {
            case VIEW_TYPE_PHONE:
                view = inflater.inflate(R.layout.rtfn_search_suggestion_phone, parent, false);
                return new PhoneViewHolder(view);

            case VIEW_TYPE_CATEGORY:
                view = inflater.inflate(R.layout.rtfn_search_suggestion_category, parent, false);
                return new CategoryViewHolder(view);

            case VIEW_TYPE_KEYWORD:
                view = inflater.inflate(R.layout.rtfn_search_suggestion_catekeyword, parent, false);
                return new KeywordViewHolder(view);

            default:
                view = inflater.inflate(R.layout.rtfn_search_suggestion_catekeyword, parent, false);
                return new KeywordViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
        // The view type is recomputed from the item. It matches the holder's class because both
        // come from getItemViewType for the same position.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_PHONE:
                PhoneViewHolder phoneHolder = (PhoneViewHolder) v;
                // Phone rows display query_s but dial the separate getPhone value.
                phoneHolder.phoneView.setText(cateKeywords.get(position).getQuery_s());
                phoneHolder.phoneContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // When checkCallPhonePermission returns true, the dialog and track run
                        // right away. Otherwise the same work is left to the callback's positive
                        // branch, and the negative branch does nothing. The number is read at
                        // click time from the captured position.
                        boolean isCallPionnt = DialogHelper.getInstance().checkCallPhonePermission(
                                mContext, new DialogHelper.DialogCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        showCallDialog(cateKeywords.get(position).getPhone(),view);
                                        Track track = new Track(1);
                                        track.setPage_col("2012").setPage_id("3").setTrack_type("2");
                                        TrackUtils.onTrack(track);
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {

                                    }
                                });
                        if(isCallPionnt) {
                            showCallDialog(cateKeywords.get(position).getPhone(),view);
                            Track track = new Track(1);
                            track.setPage_col("2012").setPage_id("3").setTrack_type("2");
                            TrackUtils.onTrack(track);
                        }
                    }
                });
                break;

            case VIEW_TYPE_CATEGORY:
                CategoryViewHolder categoryHolder = (CategoryViewHolder) v;
                // Html.fromHtml is needed because buildCategoryTitle returns markup. With no
                // display title, only the keyword is shown.
                categoryHolder.categoryView.setText(Html.fromHtml(cateKeywords.get(position).getKeyword()
                        + buildCategoryTitle(cateKeywords.get(position).getDisplayTitle())));
                categoryHolder.categoryContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // mContext must be a SearchActivity here, or this cast throws. The same
                        // holds for every click path below and for trackKeywordClick.
                        if (((SearchActivity) mContext).isFastDelivery()) {
                            SearchFastMatchListActivity.startByCategoryTitle(mContext,
                                    cateKeywords.get(position).getCp_seq(),
                                    cateKeywords.get(position).getKeyword());
                        } else {
                            Intent intent = new Intent(mContext, SearchListActivity.class);
                            // The category goes under si_seq, with the keyword as title and
                            // KeyCategory set. Fast delivery instead starts its own list by
                            // category.
                            intent.putExtra("si_seq", cateKeywords.get(position).getCp_seq());
                            intent.putExtra("KeyTitle", cateKeywords.get(position).getKeyword());
                            intent.putExtra("KeyCategory",true);
                            mContext.startActivity(intent);
                        }
                        Map<String, String> removes = new HashMap<>();
                        // Category rows use getPositionLabel. For example, position 1 with no
                        // custom keywords is tracked as "1- 1".
                        removes.put("position", getPositionLabel(position));
                        removes.put("category_id",cateKeywords.get(position).getCp_seq());
                        trackKeywordClick(removes, position);
                    }
                });
                break;

            case VIEW_TYPE_KEYWORD:
                // Copied into a final local so the click handler sends the keyword bound to this
                // row.
                final String keyword = cateKeywords.get(position).getKeyword();
                KeywordViewHolder keywordHolder = (KeywordViewHolder) v;
                keywordHolder.keywordView.setText(cateKeywords.get(position).getDisplayTitle());
                keywordHolder.keywordContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (((SearchActivity) mContext).isFastDelivery()) {
                            SearchFastMatchListActivity.startWithKeywords(mContext, keyword, "5");
                        } else {
                            Intent intent = new Intent(mContext, SearchListActivity.class);
                            intent.putExtra("keywords", keyword);
                            intent.putExtra("searchFromType", "5");
                            mContext.startActivity(intent);
                        }

                        Map<String, String> removes = new HashMap<>();
                        // Position remark rules. At position 0, or with no category list, it is
                        // position+1, or position minus the custom keyword count when that list
                        // exists (position 3 after one custom keyword gives 2). Otherwise, with
                        // custom keywords present, position 1 gives 1 and any other position gives
                        // position minus the category count (position 5 after two categories gives
                        // 3). Without custom keywords it is position+1 minus the category count
                        // (position 4 after two categories gives 3).
                        if(position == 0 || categories == null) {
                            if(customKeyword == null){
                                removes.put("position",  +(position+1) + "");
                            }else {
                                removes.put("position",  +(position-customKeyword.size()) + "");
                            }
                        } else {
                            if(customKeyword != null && customKeyword.size() > 0) {
                                removes.put("position",  (position == 1 ? ("" + position) : ("" + (position - categories.size()))));
                            } else {
                                removes.put("position", +(position+1-categories.size()) + "");
                            }
                        }
                        removes.put("category_id", "");
                        trackKeywordClick(removes, position);
                    }
                });

                ArrayList<ContentEntity> content = cateKeywords.get(position).getContent();

                // Chips are rebuilt on every bind, and the container is cleared in both branches,
                // because a reused holder still holds the previous row's chips.
                if (content != null && content.size() > 0) {
                    keywordHolder.propertyContainer.removeAllViews();
                    for (int i = 0; i < content.size(); i++) {
                        TextView property = new TextView(mContext);
                        String query_s_sub = content.get(i).getQuery_s_sub();
                        final int index = i;

                        property.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        // Texts over four characters are cut to four plus an ellipsis, so
                        // "ABCDEFG" becomes "ABCD...". The click still searches the full
                        // query_s_all.
                        if (query_s_sub != null && query_s_sub.length() > 4) {
                            property.setText(query_s_sub.substring(0, 4) + "...");
                        } else {
                            property.setText(query_s_sub);
                        }
                        property.setBackgroundResource(R.drawable.rtfn_shap_search_property);
                        property.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The query is read by row position and chip index at click time,
                                // not captured at bind, so it reflects the list as it is then.
                                String query_s_all = cateKeywords.get(position).getContent().get(index)
                                        .getQuery_s_all();

                                if (((SearchActivity) mContext).isFastDelivery()) {
                                    SearchFastMatchListActivity.startWithKeywords(mContext, query_s_all, "5");
                                } else {
                                    Intent intent = new Intent(mContext, SearchListActivity.class);
                                    intent.putExtra("keywords", query_s_all);
                                    intent.putExtra("searchFromType", "5");
                                    mContext.startActivity(intent);
                                }

                                Map<String, String> removes = new HashMap<>();
                                Track track = new Track(1);

                                // Fast-delivery chip clicks record only the kuaipei_flag remark.
                                // The position and word remarks, using the same rules as the
                                // keyword row, are sent only otherwise.
                                if (((SearchActivity) mContext).isFastDelivery()) {
                                    track.setPage_col("KP0081").setPage_id("139");
                                    removes.put("kuaipei_flag", "1");

                                } else {
                                    if(position == 0 || categories == null) {
                                        if(customKeyword == null){
                                            removes.put("position",  +(position+1) + "");
                                        }else {
                                            removes.put("position",  +(position-customKeyword.size()) + "");
                                        }
                                    } else {
                                        if(customKeyword != null && customKeyword.size() > 0) {
                                            removes.put("position", (position == 1 ? ("" + position) : ("" + (position - categories.size()))));
                                        } else {
                                            removes.put("position", +(position+1-categories.size()) + "");
                                        }
                                    }
                                    removes.put("search_word", searchWord);
                                    removes.put("rcmd_word", keyword);
                                    removes.put("associational_word", query_s_all);
                                    track.setPage_col("2022").setPage_id("3");
                                }

                                track.setTrack_type("2").setRemarks(removes);
                                TrackUtils.onTrack(track);
                            }
                        });
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Each chip gets a 7dp right margin so adjacent chips stay apart.
                        lp.setMargins(0, 0, Utils.dip2px(mContext, 7.0F), 0);
                        property.setLayoutParams(lp);
                        keywordHolder.propertyContainer.addView(property);
                    }
                } else {
                    keywordHolder.propertyContainer.removeAllViews();
                }
                break;
        }
    }

    /**
     * Adds the search word to the caller's map in place, plus the suggestion keyword when the
     * position is inside the list. It then sends a track of type "2" whose page codes depend on
     * fast delivery.
     */
    private void trackKeywordClick(Map<String, String> remakes, int position) {
        remakes.put("search_word", searchWord);
        if(position < cateKeywords.size()) {
            remakes.put("rcmd_word", cateKeywords.get(position).getKeyword());
        }
        Track track = new Track(1);
        if(((SearchActivity) mContext).isFastDelivery()) {
            track.setPage_id("139").setPage_col("KP0080");
        }else {
            track.setPage_id("3").setPage_col("2003");
        }
        track.setTrack_type("2").setRemarks(remakes);
        TrackUtils.onTrack(track);
    }

    /**
     * Only three positions get a grouped label. With custom keywords, positions 2 to 4 become "1-
     * 1" to "1- 3"; without them, positions 1 to 3 do. Any other position, say 5, is returned as
     * its own number, "5".
     */
    public String getPositionLabel(int position){
        if(customKeyword != null && customKeyword.size() > 0){
            if (position == 2) {
                return "1- 1";
            } else if (position == 3) {
                return "1- 2";
            } else if (position == 4) {
                return "1- 3";
            } else {
                return ""+position;
            }
        } else {
            if (position == 1) {
                return "1- 1";
            } else if (position == 2) {
                return "1- 2";
            } else if (position == 3) {
                return "1- 3";
            } else {
                return ""+position;
            }
        }
    }

    /**
     * The two &nbsp; keep a visible gap after the keyword that plain spaces would lose when HTML
     * collapses whitespace. An empty or null title adds nothing.
     */
    public String buildCategoryTitle( String displayTitle) {
        // The title sits inside a colored font tag with a space on each side. The result is meant
        // for Html.fromHtml, as in the category row.
        if(displayTitle != null && displayTitle.length() > 0) {
            return "&nbsp;&nbsp;在<font color=\"#d60065\"> " + displayTitle + " </font>分类中搜索";
        } else {
            return "";
        }
    }

    public void showCallDialog(final String phone, View v) {
        // The dialog body is inflated without a parent because MaterialDialog attaches it as its
        // custom view.
        View phoneDialog = LayoutInflater.from(v.getContext()).inflate(R.layout.rtfn_search_customer_phone, null);
        TextView phoneTv = (TextView) phoneDialog.findViewById(R.id.tv_customer_phone);
        phoneTv.setText(phone);
        new MaterialDialog.Builder(v.getContext())
                .positiveText(R.string.rtfn_search_phone_call)
                .negativeText(R.string.rtfn_search_phone_cancle)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Calling super keeps the library's default button handling. ACTION_CALL
                        // places the call directly and needs the CALL_PHONE permission that the
                        // phone row checks first; the phone string goes into the tel: URI as
                        // given.
                        super.onPositive(dialog);
                        mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                    }
                }).customView(phoneDialog, true).show();
    }

    public class KeywordViewHolder extends RecyclerView.ViewHolder {
        private TextView keywordView;
        private LinearLayout propertyContainer;
        private LinearLayout keywordContainer;

        public KeywordViewHolder(View view) {
            super(view);
            keywordView = (TextView) view.findViewById(R.id.tv_search_keyword);
            // propertyContainer receives the attribute chips created in onBindViewHolder.
            propertyContainer = (LinearLayout) view.findViewById(R.id.ll_search_property);
            keywordContainer = (LinearLayout) view.findViewById(R.id.ll_search_catekeyword);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryView;
        private LinearLayout categoryContainer;

        public CategoryViewHolder(View view) {
            super(view);
            categoryView = (TextView) view.findViewById(R.id.tv_search_category);
            categoryContainer = (LinearLayout) view.findViewById(R.id.ll_search_category);
        }
    }

    public class PhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView phoneView;
        private LinearLayout phoneContainer;

        public PhoneViewHolder(View view) {
            super(view);
            phoneView = (TextView) view.findViewById(R.id.tv_search_phone);
            phoneContainer = (LinearLayout) view.findViewById(R.id.ll_search_phone);
        }
    }

    //items的类型
    private static final int TYPE_PHONE = 1;
    /**
     * The TYPE constants are compared with CateKeyword.getType in getItemViewType. Any other value
     * is shown as a keyword.
     */
    private static final int TYPE_CATEGORY = 4;
    private static final int TYPE_KEYWORD = 3;
    //view holder的类型
    private static final int VIEW_TYPE_EMPTY = -1;
    /**
     * These view types are separate from the item types. VIEW_TYPE_EMPTY is returned only when the
     * list is null or empty.
     */
    private static final int VIEW_TYPE_PHONE = 6;
    private static final int VIEW_TYPE_CATEGORY = 7;
    private static final int VIEW_TYPE_KEYWORD = 8;
}
