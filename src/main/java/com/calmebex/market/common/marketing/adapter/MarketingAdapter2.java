/*
 * Drives a RecyclerView for a marketing page, built as one flat list of typed rows: a title, an
 * activity content block, a sort bar, merchandise rows and a load-more footer, plus a
 * fast-delivery description row in fast mode and a no-data row after showNoData. setItems or
 * showNoData builds mList, and getItemViewType reads each row's type field so onCreateViewHolder
 * and onBindViewHolder can pick a holder and a bind method. Merchandise rows, their cart buttons
 * and the sort options send clicks back through this adapter. Those clicks then go to the
 * CartListener or to MarketingActivity, which owns the sort panel, the right panel and the
 * click-time field used to debounce sort clicks.
 */
package com.calmebex.market.common.marketing.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Overseas;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.common.marketing.activity.MarketingActivity;
import com.calmebex.market.common.marketing.bean.ContentItemBean;
import com.calmebex.market.common.marketing.bean.DeliveryTimeTips;
import com.calmebex.market.common.marketing.bean.FastDeliveryDescItemBean;
import com.calmebex.market.common.marketing.bean.FooterItemBean;
import com.calmebex.market.common.marketing.bean.GiftInfoItem;
import com.calmebex.market.common.marketing.bean.MarketingActivityInfo;
import com.calmebex.market.common.marketing.bean.MarketingBaseItem;
import com.calmebex.market.common.marketing.bean.NodataItemBean;
import com.calmebex.market.common.marketing.bean.NormalItemBean;
import com.calmebex.market.common.marketing.bean.ShareInfo;
import com.calmebex.market.common.marketing.bean.SortItemBean;
import com.calmebex.market.common.marketing.bean.TitleItemBean;
import com.calmebex.market.common.marketing.dialog.GiftImageDialogFragment;
import com.calmebex.market.search.adapter.SearchSortAdapter;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.search.model.SortParamList;
import com.calmebex.market.search.view.SortItemDecoration;
import com.calmebex.market.search.view.VerticalSlidingLayout;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance serves as the View.OnClickListener for every merchandise row and its two
 * cart views, and onClick tells them apart by view id.
 */
public class MarketingAdapter2 extends RecyclerView.Adapter
        implements View.OnClickListener {

    /**
     * View type codes, read from MarketingBaseItem.type. TYPE_CONTENT_FAST, TYPE_TITLE_FAST and
     * TYPE_DELIVERY_DESC_FAST pick the fast-delivery layouts.
     */
    public final static int TYPE_CONTENT = 1;
    public final static int TYPE_SORT = 2;
    public final static int TYPE_NORMAL = 3;
    public final static int TYPE_LOAD_MORE = 4;
    public final static int TYPE_NO_DATA = 5;
    public final static int TYPE_CONTENT_FAST = 6;
    public final static int TYPE_TITLE = 0;
    public final static int TYPE_TITLE_FAST = 7;
    public final static int TYPE_DELIVERY_DESC_FAST = 8;

    /**
     * Minimum gap in milliseconds between two handled sort clicks, compared against
     * activity.lastSortClickTime in SortClickListener.
     */
    public static final long CLICK_INTERVAL = 500L;

    /**
     * Fixed by the constructor. It picks the fast cart icon, the fast row order in setItems and
     * the fast mode of the sort adapter.
     */
    private boolean isFast = false;

    /**
     * Backing rows for every position. It is null until setItems or showNoData runs and after
     * clearData, and getItemCount then reports 0.
     */
    public List<MarketingBaseItem> mList;

    private List<SortParam> sortParams;

    private TitleItemBean titleItem;
    private SortItemBean sortItem;
    /**
     * A single footer and a single no-data bean are reused for every rebuild. setItems and
     * getNormalItemCount find the footer again by its type.
     */
    private FooterItemBean footerItem = new FooterItemBean();
    private ContentItemBean contentItem;
    private FastDeliveryDescItemBean fastDeliveryDescItem;
    private NodataItemBean noDataItem = new NodataItemBean();
    private MarketingActivity activity;
    /**
     * Base passed to Merchandise.getSm_picAbs when building picture URLs. It is never reassigned
     * here.
     */
    private String picUrlBase = "";
    private CartListener cartListener;
    private SearchSortAdapter sortAdapter;
    private LoadMoreChecker loadMoreChecker;
    private GridLayoutManager gridLayoutManager;

    /**
     * Visibility flags read only by bindLoadMore, so a change shows after the footer is bound
     * again.
     */
    private boolean showBottomBlock = true;
    private boolean showPromoteBlock = true;
    /**
     * One-shot flag set by showLoadingMore. The next footer bind consumes it and clears it.
     */
    private boolean loadingMore = false;
    private LayoutInflater inflater;
    /**
     * Set once the user closes the fast-delivery description row. setItems then stops putting that
     * row back when it rebuilds the list.
     */
    public boolean fastDeliveryDescClosed = false;
    private ShareInfo shareInfo;
    private String name;
    DeliveryTimeTips deliveryTimeTips;
    /**
     * Created on the first bind of a content row that has gifts, then kept for later binds.
     */
    private FastGiftAdapter giftAdapter;

    /**
     * Only stores state. No rows exist until setItems or showNoData fills mList.
     */
    public MarketingAdapter2(MarketingActivity activity, boolean isFastDelivery) {
        isFast = isFastDelivery;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        fastDeliveryDescClosed = false;
    }

    /**
     * Same as the two-argument constructor with fast delivery turned off.
     */
    public MarketingAdapter2(MarketingActivity activity) {
        this(activity, false);
    }

    public void setLoadMoreChecker(LoadMoreChecker hasMore) {
        loadMoreChecker = hasMore;
    }

    public void setShareInfo(ShareInfo shareInfo, String name) {
        this.shareInfo = shareInfo;
        this.name = name;
    }

    public void setShareInfoWithDelivery(ShareInfo shareInfo, String name, DeliveryTimeTips deliveryTimeTips) {
        setShareInfo(shareInfo, name);
        this.deliveryTimeTips = deliveryTimeTips;
    }

    /**
     * Maps each type code to its layout and holder. An unknown code leaves v null, so every type
     * code used in mList must appear here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder v = null;

        switch (viewType) {
            case TYPE_TITLE:
                v = new TitleHolder(inflater.inflate(R.layout.rtfn_marketing_item_title, parent, false));
                break;
            case TYPE_TITLE_FAST:
                v = new FastTitleHolder(inflater.inflate(R.layout.rtfn_marketing_item_title_fast, parent, false));
                break;
            case TYPE_CONTENT:
                v = new ContentHolder(inflater.inflate(R.layout.rtfn_marketing_item_content, parent, false));
                break;
            case TYPE_CONTENT_FAST:
                v = new ContentDescHolder(inflater.inflate(R.layout.rtfn_marketing_item_content_fast, parent, false));
                break;
            case TYPE_SORT:
                v = new SortHolder(inflater.inflate(R.layout.rtfn_marketing_item_sort, parent, false));
                break;
            case TYPE_NORMAL:
                v = new MerchandiseHolder(inflater.inflate(R.layout.rtfn_marketing_item_normal, parent, false));
                break;
            case TYPE_LOAD_MORE:
                v = new LoadMoreHolder(inflater.inflate(R.layout.rtfn_marketing_progress_load_more, parent, false));
                break;
            case TYPE_NO_DATA:
                v = new NoDataHolder(inflater.inflate(R.layout.rtfn_marketing_item_no_data, parent, false));
                break;
            case TYPE_DELIVERY_DESC_FAST:
                v = new DeliveryDescHolder(inflater.inflate(R.layout.rtfn_marketing_item_delivery_desc_fast, parent, false));
                break;
        }
        return v;
    }

    /**
     * Dispatches on the row's type code. TYPE_NO_DATA and unknown codes fall to default and get no
     * binding beyond the inflated layout.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                bindTitle(holder, position);
                break;
            case TYPE_TITLE_FAST:
                bindFastTitle(holder, position);
                break;
            case TYPE_CONTENT:
                bindContent(holder, position);
                break;
            case TYPE_CONTENT_FAST:
                bindFastContent(holder, position);
                break;
            case TYPE_SORT:
                // The sort row only wires up its RecyclerView. setupSortView does that work once
                // per RecyclerView, so rebinding the same view does nothing.
                setupSortView(((SortHolder) holder).sortRecyclerView);
                break;
            case TYPE_NORMAL:
                bindMerchandise(holder, position);
                break;
            case TYPE_LOAD_MORE:
                bindLoadMore(holder, position);
                break;
            case TYPE_DELIVERY_DESC_FAST:
                bindDeliveryDesc(holder, position);
                break;
            default:
                break;
        }
    }

    private void bindPlaceholder(RecyclerView.ViewHolder holder, int position) {

    }

    public void setShowBottomBlock(boolean showBottomBlock) {
        this.showBottomBlock = showBottomBlock;
    }

    public void setShowPromoteBlock(boolean showPromoteBlock) {
        this.showPromoteBlock = showPromoteBlock;
    }

    /**
     * Builds the footer in three passes that later passes override: a has-more state with the
     * progress bar, then a no-more-data state, then a one-time state after showLoadingMore. The
     * promote block only follows showPromoteBlock.
     */
    private void bindLoadMore(RecyclerView.ViewHolder holder, int position) {
        // Starts true and becomes false only when no LoadMoreChecker is set or it reports no more
        // data.
        boolean showFooter = true;
        if (showPromoteBlock) {
            ((LoadMoreHolder) holder).promoteBlock.setVisibility(View.VISIBLE);
        } else {
            ((LoadMoreHolder) holder).promoteBlock.setVisibility(View.GONE);
        }
        // With a null checker the footer always takes the no-more-data path.
        if (loadMoreChecker != null && loadMoreChecker.hasMore()) {
            ((LoadMoreHolder) holder).progressBar.setVisibility(View.VISIBLE);
            ((LoadMoreHolder) holder).hintText.setVisibility(View.VISIBLE);
            ((LoadMoreHolder) holder).hintText.setText("努力加载...");
            ((LoadMoreHolder) holder).noMoreDataLayout.setVisibility(View.GONE);
            if (showBottomBlock) {
                ((LoadMoreHolder) holder).bottomBlock.setVisibility(View.VISIBLE);
            } else {
                ((LoadMoreHolder) holder).bottomBlock.setVisibility(View.GONE);
            }
        } else {
            // The second pass below handles this case.
            showFooter = false;
        }

        // In the no-more-data case the view is set INVISIBLE here and back to VISIBLE below, so
        // each path ends with the footer visible.
        holder.itemView.setVisibility(showFooter ? View.VISIBLE : View.INVISIBLE);
        // No more data: the progress bar and hint are hidden and the no-more-data layout is shown
        // instead.
        if (!showFooter) {
            ((LoadMoreHolder) holder).progressBar.setVisibility(View.GONE);
            ((LoadMoreHolder) holder).hintText.setVisibility(View.GONE);
            ((LoadMoreHolder) holder).noMoreDataLayout.setVisibility(View.VISIBLE);
            if (showBottomBlock) {
                ((LoadMoreHolder) holder).bottomBlock.setVisibility(View.VISIBLE);
            } else {
                ((LoadMoreHolder) holder).bottomBlock.setVisibility(View.GONE);
            }
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // Runs after the other two passes, so a pending showLoadingMore request wins over both.
        // The progress bar is hidden and the load-more hint is shown. The flag is cleared here, so
        // only the first footer bind after the request shows this state.
        if (loadingMore) {
            loadingMore = false;
            ((LoadMoreHolder) holder).progressBar.setVisibility(View.GONE);
            ((LoadMoreHolder) holder).hintText.setVisibility(View.VISIBLE);
            ((LoadMoreHolder) holder).hintText.setText("—  加载更多商品  —");
            ((LoadMoreHolder) holder).noMoreDataLayout.setVisibility(View.GONE);
            if (showBottomBlock) {
                ((LoadMoreHolder) holder).bottomBlock.setVisibility(View.VISIBLE);
            } else {
                ((LoadMoreHolder) holder).bottomBlock.setVisibility(View.GONE);
            }
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds every row, not only the footer, so bindLoadMore can pick up the flag.
     */
    public void showLoadingMore() {
        loadingMore = true;
        notifyDataSetChanged();
    }

    /**
     * Rows that are not NormalItemBean get no binding. The item view tag stores the merchandise
     * and this bind-time position for onClick.
     */
    private void bindMerchandise(RecyclerView.ViewHolder holder, int position) {
        MarketingBaseItem item = mList.get(position);

        if (item instanceof NormalItemBean) {
            Merchandise merchandise = ((NormalItemBean) item).merchandise;
            MerchandiseTag tag = new MerchandiseTag();
            tag.setMerchandise(merchandise);
            tag.setPosition(position);
            ((MerchandiseHolder) holder).itemView.setTag(tag);

            // The URL is cached in the image view's tag, so a rebind with the same URL does not
            // call setImageURI again. A recycled holder showing another product gets the new URL.
            String picUrl = merchandise.getSm_picAbs(picUrlBase);
            Object oldTag = ((MerchandiseHolder) holder).picView.getTag();
            if (oldTag == null || !oldTag.equals(picUrl)) {
                ((MerchandiseHolder) holder).picView.setImageURI(Uri.parse(picUrl));
                ((MerchandiseHolder) holder).picView.setTag(picUrl);
            }

            // The description line only shows for timed-out items (getIsTimeOut() == 1) with a
            // description. bindCartButton hides the cart for the same condition.
            if (merchandise.getIsTimeOut() == 1 && !Utils.isEmpty(merchandise.getDescription())) {
                ((MerchandiseHolder) holder).addCartTimeText.setVisibility(View.VISIBLE);
                ((MerchandiseHolder) holder).addCartTimeText.setText(merchandise.getDescription());
            } else {
                ((MerchandiseHolder) holder).addCartTimeText.setVisibility(View.GONE);
            }


            ArrayList<MTag> typeTagList = merchandise.getType_tags();

            // With type tags, AppCleaner.applyTagsBeforeText puts the tags before the name.
            // Otherwise the name is shown as plain text.
            if (Utils.isEmpty(typeTagList)) {
                ((MerchandiseHolder) holder).nameText.setText(merchandise.getSm_name());
            } else {
                AppCleaner.applyTagsBeforeText(activity, ((MerchandiseHolder) holder).nameText, typeTagList, merchandise.getSm_name());
            }

            // 购物车标签
            bindCartButton((MerchandiseHolder) holder, merchandise);

            String smPrice = merchandise.getSm_price();
            // Only plain numbers go to Utils.setPriceTextFlag. The regex takes an optional sign
            // and digits with an optional fraction, or a bare fraction. For example, "12.50", "-3"
            // and ".5" match, while "12." and any text with a currency sign do not and are shown
            // as raw text.
            if (smPrice.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$")) {
                Utils.setPriceTextFlag(((MerchandiseHolder) holder).priceText,
                        merchandise.getSm_price(), 2, true);
            } else {
                ((MerchandiseHolder) holder).priceText.setText(merchandise.getSm_price());
            }

            // 专享价
            ArrayList<MTag> picTags = merchandise.getPic_tags();
            // The exclusive tag stays hidden unless the first pic tag has a non-empty rlink, even
            // when pic tags exist.
            if (!Utils.isEmpty(picTags)) {
                ((MerchandiseHolder) holder).exclusiveTagText.setVisibility(View.VISIBLE);
                if (!Utils.isEmpty(merchandise.getPic_tags().get(0).getRlink())) {
                    AppCleaner.applyTagsBeforeText(activity, ((MerchandiseHolder) holder).exclusiveTagText, picTags, "");
                } else {
                    ((MerchandiseHolder) holder).exclusiveTagText.setVisibility(View.GONE);
                }
            } else {
                ((MerchandiseHolder) holder).exclusiveTagText.setVisibility(View.GONE);
            }

            //其他标识
            ArrayList<MTag> tagList = new ArrayList<>();
            ArrayList<MTag> smallTagList = merchandise.getSmall_tags();
            ArrayList<MTag> tags = merchandise.getTags();
            String tip = merchandise.getTip();
            // The tags line shows when any of small tags, tags or tip is non-empty. Null entries
            // are dropped while merging small tags then tags. If none remain, only the tip text is
            // shown.
            if (!Utils.isEmpty(smallTagList) || !Utils.isEmpty(tags) || !Utils.isEmpty(tip)) {
                ((MerchandiseHolder) holder).tagsText.setVisibility(View.VISIBLE);

                for (MTag tag1 : smallTagList) {
                    if (tag1 != null) {
                        tagList.add(tag1);
                    }
                }

                for (MTag tag1 : tags) {
                    if (tag1 != null) {
                        tagList.add(tag1);
                    }
                }
                if (!Utils.isEmpty(tagList)) {
                    AppCleaner.applyTagsBeforeText(activity, ((MerchandiseHolder) holder).tagsText, tagList, tip);
                } else {
                    ((MerchandiseHolder) holder).tagsText.setText(tip);
                }

            } else {
                ((MerchandiseHolder) holder).tagsText.setVisibility(View.GONE);
            }

            Tips forecastTips = merchandise.getDistribution_tips();
            // A distribution tip with a name takes the supplier line in light grey and hides the
            // comment line. Only without it are the rating and the origin, brand and tags used.
            if (forecastTips != null && !Utils.isEmpty(forecastTips.getName())) {
                ((MerchandiseHolder) holder).supplierText.setVisibility(View.VISIBLE);
                ((MerchandiseHolder) holder).supplierText.setTextColor(((MerchandiseHolder) holder).supplierText.getResources().getColor(R.color.rtfn_color_light_grey));
                ((MerchandiseHolder) holder).supplierText.setText(forecastTips.getName());
                ((MerchandiseHolder) holder).commentText.setVisibility(View.GONE);
            } else {
                // The rating line is formatted from the good rate and commentNums through a string
                // resource.
                String goodRate = merchandise.getGoodRate();
                if (!Utils.isEmpty(goodRate)) {
                    ((MerchandiseHolder) holder).commentText.setVisibility(View.VISIBLE);
                    ((MerchandiseHolder) holder).commentText.setText(activity.getString(R.string.rtfn_search_mer_comment_str,
                            goodRate, merchandise.commentNums));
                } else {
                    ((MerchandiseHolder) holder).commentText.setVisibility(View.GONE);
                }

                // The supplier text color comes from the overseas info, falling back to #999999
                // when there is no overseas object or its color is empty. Color.parseColor throws
                // on a string it cannot parse.
                String overseasText = "";
                String color = "";
                Overseas overseas = merchandise.getOverseas();
                if (overseas != null) {
                    overseasText = overseas.getOverseasDelivery();
                    color = overseas.getColor();
                    if (Utils.isEmpty(color)) {
                        color = "#999999";
                    }
                } else {
                    color = "#999999";
                }
                ((MerchandiseHolder) holder).supplierText.setTextColor(Color.parseColor(color));

                ArrayList<MTag> globalTags = merchandise.getGlobal_tag();
                ArrayList<MTag> freshTags = merchandise.getFresh_tag();
                String brand = merchandise.getBrandName();
                boolean hasGlobalTag = !Utils.isEmpty(globalTags);
                boolean hasOverseasText = !Utils.isEmpty(overseasText);
                boolean hasFreshTag = !Utils.isEmpty(freshTags);
                boolean hasBrandText = !Utils.isEmpty(brand);
                // Priority for the supplier line: global tags or overseas text first, then fresh
                // tags or brand. If none applies, the line is emptied and made INVISIBLE, so it
                // keeps its space. For example, global tags with an empty overseas text show only
                // the tags, with "" after them.
                if (hasGlobalTag || hasOverseasText) {
                    ((MerchandiseHolder) holder).supplierText.setVisibility(View.VISIBLE);
                    if (hasGlobalTag) {
                        if (!hasOverseasText) {
                            overseasText = "";
                        }
                        AppCleaner.applyTagsBeforeText(activity, ((MerchandiseHolder) holder).supplierText, globalTags, overseasText);
                    } else {
                        ((MerchandiseHolder) holder).supplierText.setText(overseasText);
                    }
                } else if (hasFreshTag || hasBrandText) {
                    ((MerchandiseHolder) holder).supplierText.setVisibility(View.VISIBLE);
                    if (hasFreshTag) {
                        if (!hasBrandText) {
                            brand = "";
                        }
                        AppCleaner.applyTagsBeforeText(activity, ((MerchandiseHolder) holder).supplierText, freshTags, brand);
                    } else {
                        ((MerchandiseHolder) holder).supplierText.setText(brand);
                    }
                } else {
                    ((MerchandiseHolder) holder).supplierText.setText("");
                    ((MerchandiseHolder) holder).supplierText.setVisibility(View.INVISIBLE);
                }
            }

            ((MerchandiseHolder) holder).cartImageView.setTag(holder);
            ((MerchandiseHolder) holder).cartTextView.setTag(holder);
        }
    }

    /**
     * Timed-out items hide the whole cart area and return early. Otherwise the sale type picks one
     * of three looks through setCartButtonState.
     */
    private void bindCartButton(MerchandiseHolder holder, Merchandise merchandise) {
        if (merchandise.getIsTimeOut() == 1) {
            holder.cartLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.cartLayout.setVisibility(View.VISIBLE);
        }

        // Sale types 0, 2 and 3 get an icon only: the fast cart icon in fast mode, else the red
        // cart.
        switch (merchandise.getSaleType()) {
            case 0:
            case 2:
            case 3:
                setCartButtonState(holder, isFast ? R.drawable.rtfn_icon_fast_cart : R.drawable.rtfn_cart_red, null);
                break;
            case 1:
            case 9:
            case 11:
            case 13:
                // Sale types 1, 9, 11 and 13 get a red rounded button with the sale type name. If
                // that name is null, setCartButtonState takes its icon branch and shows the
                // background drawable as the icon.
                setCartButtonState(holder, R.drawable.rtfn_round_corner_red_cart_bg, merchandise.getSaleTypeName());
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
                // Sale types 4, 5, 6, 7 and 10 pass res -1, which gives grey text on a transparent
                // background.
                setCartButtonState(holder, -1, merchandise.getSaleTypeName());
                break;
            // Other sale types leave both cart views as the last bind set them.
            default:
                break;
        }
    }

    /**
     * res > 0 with text gives a deep-red text button. res > 0 without text gives an icon. Anything
     * else gives grey, non-clickable text. The flag is written straight to cartClickable, which
     * onClick checks before handling a tap on the text.
     */
    private void setCartButtonState(MerchandiseHolder holder, int res, String text) {
        if (res > 0 && text != null) {
            holder.cartTextView.setText(text);
            holder.cartTextView.setBackgroundResource(res);
            holder.cartTextView.setTextColor(holder.cartTextView.getContext().getResources().getColor(R.color.rtfn_color_deep_red));

            holder.cartImageView.setVisibility(View.GONE);
            holder.cartTextView.setVisibility(View.VISIBLE);

            holder.cartClickable = true;
        } else if (res > 0 && text == null) {
            holder.cartImageView.setImageResource(res);
            holder.cartImageView.setVisibility(View.VISIBLE);
            holder.cartTextView.setVisibility(View.GONE);

            holder.cartClickable = false;
        } else {
            holder.cartTextView.setText(text);
            holder.cartTextView.setTextColor(holder.cartTextView.getContext().getResources().getColor(R.color.rtfn_color_light_grey));
            holder.cartTextView.setBackgroundColor(Color.TRANSPARENT);

            holder.cartTextView.setVisibility(View.VISIBLE);
            holder.cartImageView.setVisibility(View.GONE);

            holder.cartClickable = false;
        }

    }

    /**
     * Fast content rows show only the activity title. Unlike bindContent, the info is not checked
     * for null.
     */
    private void bindFastContent(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentDescHolder) {
            ContentDescHolder h = (ContentDescHolder) holder;
            ContentItemBean item = (ContentItemBean) mList.get(position);
            MarketingActivityInfo info = item.marketingActivityInfo;
            h.descText.setText(info.title);
        }
    }

    /**
     * A list answered without activity info shows the row empty.
     */
    private void bindContent(RecyclerView.ViewHolder holder, int position) {
        // Every text view is set, to null when the info is missing, so a recycled holder never
        // keeps the previous row's text.
        if (holder instanceof ContentHolder) {
            ContentHolder h = (ContentHolder) holder;
            ContentItemBean item = (ContentItemBean) mList.get(position);
            MarketingActivityInfo info = item.marketingActivityInfo;
            h.titleText.setText(info != null ? info.title : null);
            h.contentText.setText(info != null ? info.desc : null);
            h.startTimeText.setText(info != null ? info.startTime : null);
            h.endTimeText.setText(info != null ? info.endTime : null);
            h.giftTitleText.setText(info != null && info.giftInfo != null ? info.giftInfo.giftTitle : null);

            // The gift section shows only when the gift list has at least one entry.
            if (info != null && info.giftInfo != null && info.giftInfo.giftList != null
                    && info.giftInfo.giftList.size() > 0) {
                h.giftLayout.setVisibility(View.VISIBLE);
                // The layout manager, the 15dp spacing, the adapter and the listeners are all
                // attached only on the first bind with gifts. Later binds reuse giftAdapter with
                // the gift info it was built from.
                if (giftAdapter == null) {
                    LinearLayoutManager manager = new LinearLayoutManager(activity);
                    manager.setOrientation(LinearLayout.HORIZONTAL);
                    giftAdapter = new FastGiftAdapter(activity, info.giftInfo);
                    h.giftRecyclerView.setLayoutManager(manager);
                    h.giftRecyclerView.addItemDecoration(new SpacingDecoration(Utils.dip2px(activity, 15.0F)));
                    h.giftRecyclerView.setAdapter(giftAdapter);

                    giftAdapter.setOnItemClickListener(new FastGiftAdapter.OnGiftClickListener() {
                        @Override
                        public void onItemClick(GiftInfoItem item) {
                            // Each gift tap opens a dialog fragment showing that gift, under the
                            // tag marketingGiftImageFragment.
                            GiftImageDialogFragment fragment = new GiftImageDialogFragment();
                            if (!fragment.isAdded()) {
                                fragment.setGiftItem(item);
                                fragment.show(activity.getSupportFragmentManager(), "marketingGiftImageFragment");
                            }
                        }
                    });

                    // Returning true consumes the touch only when it closes an open sort panel, so
                    // that touch does not reach the gift list. Otherwise the list handles the
                    // touch as usual.
                    h.giftRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // 触摸赠品列表时先收起展开的排序面板
                            boolean onTouch = false;
                            if (activity.sortPanel != null
                                    && activity.sortPanel.getState() == VerticalSlidingLayout.State.SHOW) {
                                activity.sortPanel.hide();
                                onTouch = true;
                            }
                            return onTouch;
                        }
                    });
                }
            } else {
                h.giftLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindFastTitle(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FastTitleHolder) {
            FastTitleHolder h = (FastTitleHolder) holder;
            h.backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            // The activity fills in the title, delivery time text and icon from the name and
            // delivery tips passed to setShareInfoWithDelivery.
            activity.setDeliveryTips(name, deliveryTimeTips, h.fastTimeTitleText, h.fastIconView, h.titleText);

            h.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showMorePopup(h.shareView);
                }
            });
        }
    }

    /**
     * Keeps the bound bean in fastDeliveryDescItem, so getNormalItemCount can find it in mList
     * later.
     */
    private void bindDeliveryDesc(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeliveryDescHolder) {
            DeliveryDescHolder h = (DeliveryDescHolder) holder;
            fastDeliveryDescItem = (FastDeliveryDescItemBean) mList.get(position);
            h.descText.setText(fastDeliveryDescItem.desc);
            h.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handler removes the position captured at bind time. Setting
                    // fastDeliveryDescClosed keeps setItems from adding the row again on a later
                    // rebuild.
                    mList.remove(position);
                    notifyItemRemoved(position);
                    fastDeliveryDescClosed = true;
                }
            });
        }
    }

    /**
     * The back button finishes the activity. Share only starts when share info was set.
     */
    private void bindTitle(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder h = (TitleHolder) holder;
            h.backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            activity.setTitleText(name, h.titleText);

            h.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareInfo != null) {
                        activity.startShare(shareInfo, h.shareView);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the bean's own type code. The -1 branch only covers a null list, where getItemCount
     * is 0 anyway.
     */
    @Override
    public int getItemViewType(int position) {
        return mList == null ? -1 : mList.get(position).type;
    }

    /**
     * Does nothing until a sort adapter exists, either from setSortAdapter or from the first
     * setupSortView. It shows the horizontal params from sortList.output() with the panel state
     * HIDE.
     */
    public void updateSort(SortParamList sortList) {
        if (sortAdapter != null) {
            sortAdapter.setData(sortList.output().horizontal, VerticalSlidingLayout.State.HIDE, true);
            sortAdapter.notifyDataSetChanged();
        }
    }

    public void setSortAdapter(SearchSortAdapter sortAdapter) {
        this.sortAdapter = sortAdapter;
    }

    /**
     * Nothing happens without a CartListener.
     */
    @Override
    public void onClick(View v) {
        if (cartListener != null) {
            switch (v.getId()) {
                // The cart icon always reports a cart click. The holder comes from the view tag
                // set in bindMerchandise, and the merchandise from the item view's MerchandiseTag.
                // The frompage argument is the constant 12.
                case R.id.img_shopcart: {
                    MerchandiseHolder cd = (MerchandiseHolder) v.getTag();
                    Merchandise merchandise = ((MerchandiseTag) cd.itemView.getTag()).getMerchandise();
                    cartListener.onCartClick(merchandise, cd.picView, 12);
                    break;
                }
                case R.id.txt_shopcart: {
                    MerchandiseHolder cd = (MerchandiseHolder) v.getTag();
                    // The cart text reports a cart click only when setCartButtonState marked it
                    // clickable. That is the red sale-type button.
                    if (cd.isCartClickable()) {
                        Merchandise merchandise = ((MerchandiseTag) cd.itemView.getTag()).getMerchandise();
                        cartListener.onCartClick(merchandise, cd.picView, 12);
                    }
                    break;
                }
                // Any other id is the row itself, whose tag is the MerchandiseTag holding the
                // merchandise and its bind-time position.
                default:
                    MerchandiseTag tag = (MerchandiseTag) v.getTag();
                    cartListener.onMerchandiseClick(tag.getMerchandise(), tag.getPosition());
                    break;
            }
        }
    }

    /**
     * Holds the views of the non-fast activity content row, including the gift list that
     * bindContent sets up.
     */
    class ContentHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final TextView contentText;
        private final TextView startTimeText;
        private final TextView endTimeText;
        private final LinearLayout giftLayout;
        private final TextView giftTitleText;
        private final RecyclerView giftRecyclerView;

        public ContentHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.content_mid_title);
            contentText = (TextView) itemView.findViewById(R.id.content_mid_content);
            startTimeText = (TextView) itemView.findViewById(R.id.content_mid_start_time);
            endTimeText = (TextView) itemView.findViewById(R.id.content_mid_end_time);
            giftLayout = (LinearLayout) itemView.findViewById(R.id.layout_content_mid_gift);
            giftTitleText = (TextView) itemView.findViewById(R.id.content_mid_gift_title);
            giftRecyclerView = (RecyclerView) itemView.findViewById(R.id.content_mid_gift_rv);
        }
    }

    /**
     * Holds the single description text of the fast content row.
     */
    public class ContentDescHolder extends RecyclerView.ViewHolder {
        private TextView descText;

        public ContentDescHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_content_desc);
        }
    }

    /**
     * Holds the description text and the close button of the fast-delivery description row.
     */
    public class DeliveryDescHolder extends RecyclerView.ViewHolder {
        private TextView descText;
        private ImageView closeView;

        public DeliveryDescHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_delivery_desc);
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);
        }
    }

    /**
     * Holds the back, title and share views of the normal title row.
     */
    class TitleHolder extends RecyclerView.ViewHolder {

        private TextView shareView;
        private TextView backView;
        private TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);
            backView = (TextView) itemView.findViewById(R.id.tv_back);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            shareView = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }

    /**
     * Holds the RecyclerView that setupSortView fills with sort options.
     */
    class SortHolder extends RecyclerView.ViewHolder {

        private RecyclerView sortRecyclerView;

        public SortHolder(View itemView) {
            super(itemView);
            sortRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_sort);
        }
    }

    /**
     * Looks up every merchandise view once and registers the adapter as the click handler for the
     * row and both cart views.
     */
    class MerchandiseHolder extends RecyclerView.ViewHolder {

        /**
         * Written by setCartButtonState and read through isCartClickable in onClick.
         */
        private boolean cartClickable = false;

        private final TextView marketPriceText;
        private SimpleDraweeView picView;
        private TextView addCartTimeText;
        private TextView nameText;
        private TextView priceText;
        private TextView supplierText;
        private TextView commentText;
        private TextView exclusiveTagText;
        private TextView tagsText;
        private View cartLayout;
        private ImageView cartImageView;
        private TextView cartTextView;

        public MerchandiseHolder(View itemView) {
            super(itemView);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            addCartTimeText = (TextView) itemView.findViewById(R.id.tv_addshopcart_time);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            supplierText = (TextView) itemView.findViewById(R.id.tv_supplier);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment_detail);
            exclusiveTagText = (TextView) itemView.findViewById(R.id.tv_exclusive_tag);
            tagsText = (TextView) itemView.findViewById(R.id.layout_tags);
            cartLayout = itemView.findViewById(R.id.layout_item_shop_cart);
            cartImageView = (ImageView) itemView.findViewById(R.id.img_shopcart);
            cartTextView = (TextView) itemView.findViewById(R.id.txt_shopcart);
            cartImageView.setOnClickListener(MarketingAdapter2.this);
            cartTextView.setOnClickListener(MarketingAdapter2.this);
            marketPriceText = (TextView) itemView.findViewById(R.id.tv_it_mprice);
            itemView.setOnClickListener(MarketingAdapter2.this);
        }

        public boolean isCartClickable() {
            return cartClickable;
        }

        /**
         * Unlike the direct field write in setCartButtonState, this also sets the text view's own
         * clickable state.
         */
        public void setCartClickable(boolean cartClickable) {
            this.cartClickable = cartClickable;
            cartTextView.setClickable(cartClickable);
        }

    }

    /**
     * Holds the fast title row views. The delivery time text and icon are filled by the activity
     * in bindFastTitle.
     */
    public class FastTitleHolder extends RecyclerView.ViewHolder {

        private TextView shareView;
        private TextView backView;
        private TextView titleText;
        private TextView fastTimeTitleText;
        private SimpleDraweeView fastIconView;

        public FastTitleHolder(View itemView) {
            super(itemView);
            backView = (TextView) itemView.findViewById(R.id.tv_back);
            fastTimeTitleText = (TextView) itemView.findViewById(R.id.tv_fast_time_title);
            fastIconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_fast_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            shareView = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }

    /**
     * Holds the footer views that bindLoadMore switches between the loading, no-more-data and
     * load-more states.
     */
    public class LoadMoreHolder extends RecyclerView.ViewHolder {

        private LinearLayout bottomBlock;
        private LinearLayout promoteBlock;
        private ProgressBar progressBar;
        private TextView hintText;
        private LinearLayout noMoreDataLayout;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            hintText = (TextView) itemView.findViewById(R.id.hint);
            bottomBlock = (LinearLayout) itemView.findViewById(R.id.marketing_bottom_block);
            promoteBlock = (LinearLayout) itemView.findViewById(R.id.marketing_promote_block);
            noMoreDataLayout = (LinearLayout) itemView.findViewById(R.id.no_more_data_layout);
        }
    }

    /**
     * The no-data row is only inflated. onBindViewHolder never binds it.
     */
    public class NoDataHolder extends RecyclerView.ViewHolder {

        private LinearLayout noDataLayout;

        public NoDataHolder(View itemView) {
            super(itemView);
            noDataLayout = (LinearLayout) itemView.findViewById(R.id.layout_no_data);
        }
    }

    /**
     * Tag on a merchandise row's item view. It records the product and its position at bind time
     * for onClick.
     */
    public class MerchandiseTag {

        private int position;

        private Merchandise merchandise;

        public Merchandise getMerchandise() {
            return merchandise;
        }

        public void setMerchandise(Merchandise merchandise) {
            this.merchandise = merchandise;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Adds a right gap to item views in the gift list.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The gap is applied whenever the item id the parent reports for this view is not 0.
            if (parent.getChildItemId(view) != 0L) {
                outRect.right = spacing;
            }
        }
    }

    /**
     * Counts merchandise rows by taking off the fixed rows. Example: title, content, sort, 10
     * items and a footer give 14 rows, so the result is 14 - 4 = 10. Without a trailing footer
     * only 3 rows are taken off. A fast delivery description row, when present, is taken off too.
     */
    public int getNormalItemCount() {
        // An empty or null list counts as zero merchandise rows.
        if (mList == null || mList.isEmpty()) {
            return 0;
        }
        // The last row decides whether the footer is counted among the fixed rows. Fast mode uses
        // the same count because its title, sort and content rows number three.
        int fixedRows = mList.get(getItemCount() - 1) instanceof FooterItemBean ? 4 : 3;
        // Counts the description row only while it is still in mList, so closing it lowers the
        // fixed count.
        if (fastDeliveryDescItem != null && mList.contains(fastDeliveryDescItem)) {
            fixedRows++;
        }
        return mList.size() - fixedRows;
    }

    /**
     * Receives sort option taps from the sort adapter. Each tap either opens or closes a panel, or
     * asks the activity to apply the sort.
     */
    public class SortClickListener implements SearchSortAdapter.OnSortSelectedListener {
        @Override
        public void onSortSelected(SortParam sortParam) {
            // Set when the click only opened or closed the sort panel. The sort is then not
            // applied.
            boolean onClick = false;
            long cureentTs = System.currentTimeMillis();
            // Debounce: with the last click at 1000 ms, a tap at 1300 ms is 300 ms later, not
            // above 500, and is ignored. A tap at 1600 ms goes through and records the new time.
            if (cureentTs - activity.lastSortClickTime > CLICK_INTERVAL) {
                activity.lastSortClickTime = System.currentTimeMillis();
                // When isRightPanelClosed returns false, the tap never sorts and goes to the else
                // branch below.
                if (activity.isRightPanelClosed()) {

                    // The tapped param is stored as the panel's tag, so the panel can read it. The
                    // refresh flag put on the panel records whether the list should refresh.
                    if (activity.sortPanel != null) {
                        activity.sortPanel.setTag(sortParam);
                        // Sort types 1, 3 and 5 open or close the sort panel without refreshing
                        // the list. Such a click counts as handled, so applySortParam is skipped.
                        if (1 == sortParam.getSortType()
                                || 3 == sortParam.getSortType()
                                || 5 == sortParam.getSortType()) {
                            // 不刷新列表的排序
                            activity.sortPanel.put("refresh", false);

                            // A hidden panel is placed at the activity's sticky offset before
                            // showing, so it lines up with the sort bar.
                            if (VerticalSlidingLayout.State.HIDE == activity.sortPanel.getState()) {
                                int stickyOffset = activity.getStickyOffset();
                                activity.setSortPanelLayout(activity.sortPanel, stickyOffset);
                                activity.sortPanel.show();
                                onClick = true;
                            } else {
                                activity.sortPanel.hide();
                                onClick = true;
                            }
                        } else {
                            // 刷新列表的排序
                            activity.sortPanel.put("refresh", true);
                            // Types that refresh the list close an open panel first. Because that
                            // also sets onClick, the same tap does not apply the sort.
                            if (VerticalSlidingLayout.State.SHOW == activity.sortPanel
                                    .getState()) {
                                activity.sortPanel.hide();
                                onClick = true;
                            }

                            // Sort type 12 opens the right panel instead of sorting and returns
                            // before applySortParam.
                            if (12 == sortParam.getSortType()) {
                                if (sortAdapter != null) {
                                    sortAdapter.notifyDataSetChanged();
                                }
                                activity.setRightPanelOpen(true);
                                return;
                            }
                        }
                    }

                    // Type 11 never reaches applySortParam, and neither does a tap that only moved
                    // the panel.
                    if (11 != sortParam.getSortType()) {
                        if (!onClick) {// 排序
                            activity.applySortParam(sortParam, sortAdapter);
                        }
                    }

                } else {// 右侧面板未打开
                    // Collapses the filter panel if it is showing, then closes the right panel.
                    if (!activity.isFilterPanelHidden()) {
                        activity.setFilterPanelExpanded(false);
                    }
                    activity.setRightPanelOpen(false);
                }
            }
        }
    }

    /**
     * Asked by bindLoadMore whether the footer should show the loading state.
     */
    public interface LoadMoreChecker {
        public boolean hasMore();
    }

    /**
     * Sets up each sort RecyclerView once, keyed on its layout manager. The first setup replaces
     * any adapter passed to setSortAdapter and loads the current sortParams.
     */
    private void setupSortView(RecyclerView sortRecyclerView) {
        // A RecyclerView that already has a layout manager has been set up, so repeated binds skip
        // it.
        if (sortRecyclerView.getLayoutManager() == null) {
            // Only the first RecyclerView ever set up creates the sort adapter and its listener.
            // Later sort views share that adapter.
            boolean firstSetup = gridLayoutManager == null;
            gridLayoutManager = new GridLayoutManager(activity, 1);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            // Every option spans one column, so with 4 columns, eight sort options fill two rows.
            gridLayoutManager.setSpanCount(4);
            sortRecyclerView.setLayoutManager(gridLayoutManager);
            sortRecyclerView.addItemDecoration(new SortItemDecoration(activity));
            if (firstSetup) {
                sortAdapter = new SearchSortAdapter(LayoutInflater.from(activity));
                sortAdapter.setIsFastDelivery(isFast);

                SortClickListener sortClickListener = new SortClickListener();
                sortAdapter.setOnSortListener(sortClickListener);
                sortAdapter.setData(sortParams, VerticalSlidingLayout.State.HIDE, true);
            }
            // The adapter is notified on every new setup, including setups that reuse the shared
            // adapter.
            sortRecyclerView.setAdapter(sortAdapter);
            sortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameters are always stored. Once a sort adapter exists they are also loaded into it.
     */
    public void setSortParams(List<SortParam> sortParams) {
        // Stored before the check, so params set early are loaded by the first setupSortView.
        this.sortParams = sortParams;
        if (sortAdapter != null) {
            sortAdapter.setData(sortParams, VerticalSlidingLayout.State.HIDE, true);
            sortAdapter.notifyDataSetChanged();
            // Also rebinds all rows of this adapter.
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates with no parent, so the root's layout parameters from the XML are not applied. The
     * caller must attach the returned view.
     */
    public View inflateSortView() {
        return inflater.inflate(R.layout.rtfn_marketing_item_sort, null);
    }

    /**
     * Nulls mList, so getItemCount returns 0 and the next setItems takes the rebuild path.
     */
    public void clearData() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }

    /**
     * Keeps an empty list. setItems still rebuilds, since it also treats an empty list as new.
     */
    public void clearItems() {
        if (mList != null) {
            mList.clear();
        }
    }

    /**
     * Uses the non-fast order and the header beans stored by the last rebuild in setItems. Those
     * are null if setItems never rebuilt the list.
     */
    public void showNoData() {
        if (mList == null) {
            mList = new ArrayList<MarketingBaseItem>();
        }
        mList.clear();
        mList.add(titleItem);
        mList.add(contentItem);
        mList.add(sortItem);
        mList.add(noDataItem);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the whole list when any header bean is null or no list or an empty list exists. Otherwise it
     * appends one more page. Full order when not fast: title, content, sort, items, footer. Fast
     * order: title, optional delivery description, sort, content, items, footer. list must not be
     * null, because addAll throws on null.
     */
    public void setItems(TitleItemBean titleItem, ContentItemBean contentItem,
                         SortItemBean sortItem, List<NormalItemBean> list, String deliveryDesc) {

        // A null header bean or a missing or empty list means a first page. The beans passed on
        // later appends are ignored and not stored.
        if (titleItem == null || sortItem == null || contentItem == null
                || mList == null || mList.isEmpty()) {

            this.titleItem = titleItem;
            this.sortItem = sortItem;
            this.contentItem = contentItem;

            mList = new ArrayList<MarketingBaseItem>();
            mList.add(titleItem);
            if (!isFast) {
                mList.add(contentItem);
                mList.add(sortItem);
            } else {
                // In fast mode the description row is added only for a non-empty deliveryDesc that
                // the user has not closed. The bean's text is set only when it is first created,
                // so later descriptions do not replace it.
                if (!Utils.isEmpty(deliveryDesc) && !fastDeliveryDescClosed) {
                    if (fastDeliveryDescItem == null) {
                        fastDeliveryDescItem = new FastDeliveryDescItemBean();
                        fastDeliveryDescItem.desc = deliveryDesc;
                    }
                    mList.add(fastDeliveryDescItem);
                }
                mList.add(sortItem);
                mList.add(contentItem);
            }
            // Merchandise rows always come just before the footer, which bindLoadMore draws.
            mList.addAll(list);
            mList.add(footerItem);
        } else {
            // 增加尾部条目
            if (mList.get(mList.size() - 1) instanceof FooterItemBean) {
                // Append example: 14 rows ending in the footer become 13, a page of 10 makes 23,
                // and the footer makes 24. Without a trailing footer nothing is removed first.
                mList.remove(mList.size() - 1);
            }
            mList.addAll(list);
            mList.add(footerItem);
        }

        // The whole list rebinds, including the footer, which bindLoadMore redraws from the
        // checker.
        notifyDataSetChanged();

    }

    /**
     * Without a listener, onClick ignores every merchandise and cart tap.
     */
    public void setCartListener(CartListener listener) {
        cartListener = listener;
    }

    /**
     * Receives merchandise taps and cart taps from onClick.
     */
    public interface CartListener {
        void onMerchandiseClick(Merchandise merchandise, int position);

        void onCartClick(Merchandise merchandise, ImageView cartButton, int frompage);
    }
}
