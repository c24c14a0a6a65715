/*
 * Feeds a search-result RecyclerView through HeaderFooterAdapter with an optional header row, the
 * content rows and one footer row. The content rows are the merchandise list, led by a
 * keyword-correction banner when a recommended keyword is set. Items with data type 1 become a
 * similar-keywords grid; the others become list or grid cards, depending on the current ViewType.
 * getContentViewType, getSpanSize and onBindContentViewHolder must all apply the same one-row
 * shift that the banner adds. Each card's views send clicks back to this adapter, which finds the
 * item through view tags set during binding.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Overseas;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.search.model.SearchList;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.GridTagBuilder;

import java.util.ArrayList;

/**
 * The adapter is itself the click listener for every card, so onClick tells the cart icon, the
 * cart text and the card body apart by view id.
 */
public class SearchListAdapter extends HeaderFooterAdapter implements View.OnClickListener {

    /**
     * Column counts for the two modes. Full-width rows (correction, similar keywords, header,
     * footer) take the whole span of the current mode.
     */
    private static final int SPAN_COUNT_LIST = 1;
    private static final int SPAN_COUNT_GRID = 2;
    /**
     * Public constant that nothing shown in this adapter reads. Real view types come from
     * ViewType.value.
     */
    public static final int ITEM_TYPE_NORMAL = 0x01;
    /**
     * Decides getHeaderCount: 1 when true, 0 when false. Set once in the constructor.
     */
    private boolean hasHeader = true;//是否有头部
    /**
     * -1 means no layout yet. The constructor puts in the default header layout right away, and
     * setHeaderLayout only replaces it with a positive id.
     */
    private int headerLayout = -1;
    /**
     * Prefix handed to Merchandise.getSm_picAbs to build each card's image URL.
     */
    private String picUrlBase = "";
    private final Context context;
    /**
     * Not copied: the adapter keeps the caller's list object, so changes the caller makes to it
     * show on the next bind.
     */
    private ArrayList<Merchandise> list;
    /**
     * When true, the footer asks hasMoreChecker whether more pages exist. When false, it asks the
     * SearchList singleton.
     */
    private boolean useHasMoreChecker = false;
    private LoadMoreListener hasMoreChecker;
    private ItemActionListener itemActionListener;
    private View.OnClickListener moreClickListener;
    /**
     * Comes from the constructor's query argument. Only when true does the footer show the
     * feedback view once no more pages remain.
     */
    private boolean showFeedback;
    /**
     * Passed unchanged to ItemActionListener.onShopCartClick so the listener knows which list the
     * click came from.
     */
    private int listType;
    /**
     * Only stored and returned by its getter and setter; nothing in this adapter reads it.
     */
    private boolean flagEnabled = false;
    /**
     * Header height waiting to be applied when the header view is created later. Values of 0 or
     * less keep the layout's own height.
     */
    private int headerHeight;
    /**
     * Picks the SearchList.fastInstance source over oneInstance, and the fast-delivery cart icons,
     * backgrounds and colours.
     */
    private boolean isFastDelivery = false;

    /**
     * Current card mode. Only List or Grid is expected here, and setViewType falls back to List
     * when it gets an unknown value.
     */
    private ViewType viewType = ViewType.List;

    /**
     * True when a non-empty recommended keyword was supplied. This adds the correction row at
     * content position 0 and moves every item down by one.
     */
    private boolean hasRecKeyword;
    private String recKeyword;
    private OnKeywordClickListener keywordClickListener;
    /**
     * The inflated header view, kept so setHeaderHeight can resize it after creation.
     */
    private View headerView;

    /**
     * query turns on the feedback link in the footer, and isSHowHeader decides whether the header
     * row exists at all. The keyword banner starts off until setDataWithKeyword gets a non-empty
     * keyword.
     */
    public SearchListAdapter(Context context, boolean query, int listType, boolean isSHowHeader) {
        this.context = context;
        this.showFeedback = query;
        this.listType = listType;
        this.hasHeader = isSHowHeader;
        this.hasRecKeyword = false;
        this.headerLayout = R.layout.rtfn_search_list_header;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setKeywordClickListener(OnKeywordClickListener keywordClickListener) {
        this.keywordClickListener = keywordClickListener;
    }

    public void setUseHasMoreChecker(boolean useHasMoreChecker) {
        this.useHasMoreChecker = useHasMoreChecker;
    }

    public void setHasMoreChecker(LoadMoreListener hasMoreChecker) {
        this.hasMoreChecker = hasMoreChecker;
    }

    public void setMoreClickListener(View.OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * Ignores ids of 0 or less, so a bad id cannot replace the default header layout. It only
     * affects header views inflated after the call.
     */
    public void setHeaderLayout(int headerLayout) {
        if (headerLayout > 0) this.headerLayout = headerLayout;
    }

    public boolean isFlagEnabled() {
        return flagEnabled;
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    public void setIsFastDelivery(boolean isFastDelivery) {
        this.isFastDelivery = isFastDelivery;
    }

    /**
     * The cart icon and cart text carry the ItemViewHolder as their tag, and the card's itemView
     * carries a MerchandiseTag. Binding sets both, so a click on a view that was never bound has
     * no tag.
     */
    @Override
    public void onClick(View v) {
        // With no ItemActionListener set, every click is dropped.
        if (this.itemActionListener != null) {
            switch (v.getId()) {
                // Clicks on the icon are forwarded without checking shopCartClickable, because the
                // icon is only visible in the icon-only state set by applyTagView.
                case R.id.img_shopcart:
                    ItemViewHolder imgholder = (ItemViewHolder) v.getTag();
                    MerchandiseTag imgmerchandiseTag = (MerchandiseTag) imgholder.itemView.getTag();
                    Merchandise item = imgmerchandiseTag.getMerchandise();
                    this.itemActionListener.onShopCartClick(item, imgholder.getImage(), listType);
                    break;
                case R.id.txt_shopcart:
                    ItemViewHolder txtholder = (ItemViewHolder) v.getTag();
                    // The cart text is clickable only when applyTagView showed it as a coloured
                    // tag on a background. Grey status text, such as the off-sale label, is
                    // ignored.
                    if (txtholder.isShopCartClickable()) {
                        MerchandiseTag txtmerchandiseTag = (MerchandiseTag) txtholder.itemView.getTag();
                        Merchandise item2 = txtmerchandiseTag.getMerchandise();
                        this.itemActionListener.onShopCartClick(item2, txtholder.getImage(), listType);
                    }
                    break;
                default:
                    // Card body click. The reported position is the content position saved at bind
                    // time, which counts the correction row when there is one.
                    final Object tag = v.getTag();
                    if (tag != null) {
                        MerchandiseTag merchandiseTag = (MerchandiseTag) tag;
                        this.itemActionListener.onItemClick(merchandiseTag.getMerchandise(), merchandiseTag.getPosition());
                    }
                    break;
            }

        }
    }

    public ArrayList<Merchandise> getData() {
        return list;
    }

    /**
     * Same as setDataWithKeyword with no keyword, which turns the correction banner off.
     */
    public void setData(String picUrlBase, ArrayList<Merchandise> list) {
        setDataWithKeyword(picUrlBase, list, null);
    }

    /**
     * Only stores the data and works out hasRecKeyword; no change notice is sent to the
     * RecyclerView here. A null or empty keyword counts as no banner, judged by
     * StringUtils2.isEmpty.
     */
    public void setDataWithKeyword(String picUrlBase, ArrayList<Merchandise> list, String recKeyword) {
        this.picUrlBase = picUrlBase;
        this.list = list;
        this.recKeyword = recKeyword;
        if (StringUtils2.getInstance().isEmpty(recKeyword))
            hasRecKeyword = false;
        else hasRecKeyword = true;
    }

    public boolean hasRecKeyword() {
        return hasRecKeyword;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    @Override
    protected int getHeaderViewType(int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    /**
     * position counts from the first content row. Example with a keyword and 3 items: 0 is
     * CORRECTION, and positions 1–3 map to items 0–2. An item with data type 1 gives CORRELATIVE,
     * anything else gives the current List or Grid value. Changing the mode therefore changes the
     * view type, so cards are re-created with the other layout.
     */
    @Override
    protected int getContentViewType(int position) {
        if (hasRecKeyword) {
            if (position == 0)
                return ViewType.CORRECTION.value;
            else {
                // A position past the end of the list falls through to the mode's card type
                // instead of reading past the list.
                if (position - 1 < list.size()) {
                    Merchandise item = list.get(position - 1);
                    if (item.getDataType() == 1) {
                        return ViewType.CORRELATIVE.value;
                    }
                }
            }
        } else {
            if (position < list.size()) {
                Merchandise item = list.get(position);
                if (item.getDataType() == 1) {
                    return ViewType.CORRELATIVE.value;
                }
            }
        }
        return viewType.value;
    }

    public boolean isCurrentViewType(int itemType) {
        return itemType == viewType.value;
    }

    /**
     * Turns a raw type into a ViewType. Values no enum constant carries give null, which becomes
     * List. Header, Footer and the other enum values are accepted as stored.
     */
    public void setViewType(int itemType) {
        this.viewType = ViewType.fromValue(itemType);
        if (this.viewType == null) this.viewType = ViewType.List;
    }

    /**
     * position here is an adapter position, so the header count is taken off before indexing the
     * list. In Grid mode, the correction row and data-type-1 rows get both columns, while header
     * and footer positions (outside the content range) get the full span through the final line.
     * Ordinary cards get one column. In List mode every row spans 1. For any other stored mode,
     * the default case returns 1 before any index is checked.
     */
    public int getSpanSize(int position) {
        int spanCount = SPAN_COUNT_LIST;
        switch (viewType) {
            case List:
                spanCount = SPAN_COUNT_LIST;
                break;
            case Grid:
                spanCount = SPAN_COUNT_GRID;
                break;
            default:
                return SPAN_COUNT_LIST;
        }
        // The correction row sits at the first content position, right after the header.
        if (position == getHeaderCount() && hasRecKeyword) {
            return spanCount;
        } else {
            int tempPosition = 0;
            if (hasRecKeyword)
                tempPosition = position - getHeaderCount() - 1;
            else tempPosition = position - getHeaderCount();
            // The bounds check keeps header and footer positions, which give a negative or
            // too-large index, from reading the list.
            if (list != null && tempPosition < list.size() && tempPosition >= 0) {
                Merchandise item = list.get(tempPosition);
                if (item.getDataType() == 1) {
                    return spanCount;
                }
            }
        }
        return (position >= getHeaderCount() && position < getHeaderCount() + getContentItemCount()) ? SPAN_COUNT_LIST : spanCount;
    }

    /**
     * Returns the column count of the current mode: 2 in Grid, otherwise 1. The argument is not
     * consulted.
     */
    public int getSpanSizeForType(ViewType fullViewType) {
        int spanCount = SPAN_COUNT_LIST;
        switch (viewType) {
            case Grid:
                spanCount = SPAN_COUNT_GRID;
                break;
            default:
                break;
        }
        return spanCount;
    }

    /**
     * If the header already exists, its height is changed in place and a layout is requested.
     * Otherwise the value is kept for onCreateHeaderViewHolder to apply.
     */
    public void setHeaderHeight(int headerHeight) {
        if (headerView != null) {
            if (headerHeight != headerView.getLayoutParams().height)
                headerView.getLayoutParams().height = headerHeight;
            headerView.requestLayout();
        } else
            this.headerHeight = headerHeight;
    }

    @Override
    public int getHeaderCount() {
        return hasHeader ? 1 : 0;
    }

    @Override
    protected int getFooterCount() {
        // There is always exactly one footer row, which shows the loading, no-more or feedback
        // state.
        return 1;
    }

    /**
     * The list size, plus one for the correction row when a keyword is set. A null list counts as
     * empty, so only the banner row can remain.
     */
    @Override
    public int getContentItemCount() {
        int count = 0;
        if (list != null) {
            count = list.size();
        }
        return hasRecKeyword ? count + 1 : count;
    }

    /**
     * The header is inflated without a parent. The stored height, when positive, is set as
     * explicit MATCH_PARENT-wide layout params. The view is remembered for later resizing.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        final View view = View.inflate(parent.getContext(), headerLayout, null);
        if (headerHeight > 0)
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        headerView = view;
        return new HeaderViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        final View view = View.inflate(parent.getContext(), R.layout.rtfn_view_search_list_footer, null);
        return new FooterViewHolder(view);
    }

    /**
     * CORRECTION and CORRELATIVE types get their own holders. Every other type becomes an
     * ItemViewHolder, built from the list layout only for ViewType.List and from the grid layout
     * otherwise.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder item;
        if (ViewType.CORRECTION.value == viewType) {
            View view = View.inflate(parent.getContext(), R.layout.rtfn_search_list_correction_item, null);
            item = new CorrectionViewHolder(view);
        } else if (ViewType.CORRELATIVE.value == viewType) {
            View view = View.inflate(parent.getContext(), R.layout.rtfn_search_list_correlative_item, null);
            item = new SimilarKeywordsViewHolder(view);
        } else {
            View view = ViewType.List.value == viewType ? View.inflate(parent.getContext(), R.layout.rtfn_view_search_item_list, null) : View.inflate(parent.getContext(), R.layout.rtfn_view_search_item_grid, null);
            item = new ItemViewHolder(view);
        }
        return item;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Footer state: "loading" while more pages exist. Otherwise "no more", plus the feedback view
     * when showFeedback is set.
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footer = (FooterViewHolder) holder;
        boolean hasMore = true;
        // This path calls hasMoreChecker directly, so a LoadMoreListener has to be set before this
        // flag is turned on.
        if (useHasMoreChecker) {
            hasMore = hasMoreChecker.hasMore();
        } else {
            if (isFastDelivery) {
                hasMore = SearchList.fastInstance().hasNextPage();
            } else {
                hasMore = SearchList.oneInstance().hasNextPage();
            }
        }
        if (hasMore) {
            footer.loadingView.setVisibility(View.VISIBLE);
            footer.noMoreView.setVisibility(View.GONE);
            footer.feedbackView.setVisibility(View.GONE);
        } else {
            footer.noMoreView.setVisibility(View.VISIBLE);
            if (showFeedback) {
                footer.feedbackView.setVisibility(View.VISIBLE);
                if (moreClickListener != null) {
                    // The click listener is attached only when the feedback view is shown, and a
                    // listener from an earlier bind stays in place.
                    footer.feedbackView.setOnClickListener(moreClickListener);
                }
            } else {
                footer.feedbackView.setVisibility(View.GONE);
            }
            footer.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the cart area and returns the pixel width it takes. Grid binding subtracts that
     * width from the room left for the price. Checks run in order: sale type 14 hides the cart; an
     * off-sale item shows grey off-sale text; a timed-out item hides the cart; otherwise the sale
     * type picks the display.
     */
    private float applySaleTag(ItemViewHolder holder, Merchandise item) {
        float tagWidth = 0;
        if (item.getSaleType() == 14) {
            holder.shopCartLayout.setVisibility(View.GONE);
        } else {
            holder.shopCartLayout.setVisibility(View.VISIBLE);
            if (item.getOff()) {
                tagWidth = applyTagView(holder, -1, context.getResources().getString(R.string.rtfn_off_sale));
            } else if (item.getIsTimeOut() == 1) {
                holder.shopCartLayout.setVisibility(View.GONE);
            } else {
                holder.shopCartLayout.setVisibility(View.VISIBLE);
                switch (item.getSaleType()) {
                    case 0:
                    case 2:
                    case 3:
                        // Types 0, 2 and 3 get a bare cart icon, which is the only case where
                        // applyTagView shows the icon.
                        tagWidth = applyTagView(holder, isFastDelivery ? R.drawable.rtfn_icon_fast_cart : R.drawable.rtfn_cart_red, null);
                        break;
                    case 1:
                    case 9:
                    case 11:
                    case 13://显示文字，根据背景变色
                        // Types 1, 9, 11 and 13 show the sale type name on a red rounded
                        // background, which makes the text clickable.
                        tagWidth = applyTagView(holder, isFastDelivery ? R.drawable.rtfn_round_corner_red_cart_bg_fast : R.drawable.rtfn_round_corner_red_cart_bg, item.getSaleTypeName());
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 10://显示文字，文字变色，类型名称
                        // Types 4–7 and 10 pass -1 as the icon, so applyTagView shows the name as
                        // plain grey text with no background.
                        tagWidth = applyTagView(holder, -1, item.getSaleTypeName());
                        break;
                    default:
                        // Unlisted sale types hide the cart and report zero width.
                        holder.shopCartLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
        return tagWidth;
    }

    /**
     * Picks one of three displays from its arguments. An icon id above 0 plus text gives coloured
     * text on that background, clickable. An icon id with null text gives the icon alone. Anything
     * else gives grey text on a transparent background. The returned width is the measured text
     * plus horizontal padding, or the icon's layout-param width.
     */
    private float applyTagView(ItemViewHolder holder, int saleTypeIcon, String typeName) {
        float width = 0;
        if (saleTypeIcon > 0 && typeName != null) {
            holder.getShopCartText().setText(typeName);
            holder.getShopCartText().setBackgroundResource(saleTypeIcon);
            if (isFastDelivery)
                holder.getShopCartText().setTextColor(holder.getShopCartText().getContext().getResources().getColor(R.color.rtfn_color_deep_red_fast));
            else
                holder.getShopCartText().setTextColor(holder.getShopCartText().getContext().getResources().getColor(R.color.rtfn_color_deep_red));
            holder.getShopCartIcon().setVisibility(View.GONE);
            holder.getShopCartText().setVisibility(View.VISIBLE);
            holder.setShopCartClickable(true);
            Paint paint = holder.getShopCartText().getPaint();
            // The paint is set to the view's own text size before measuring, so the result matches
            // what the view will draw.
            paint.setTextSize(holder.getShopCartText().getTextSize());
            width = paint.measureText(typeName) + holder.getShopCartText().getPaddingLeft() + holder.getShopCartText().getPaddingRight();
        } else if (saleTypeIcon > 0 && typeName == null) {
            holder.getShopCartIcon().setImageResource(saleTypeIcon);
            holder.getShopCartIcon().setVisibility(View.VISIBLE);
            holder.getShopCartText().setVisibility(View.GONE);
            // Marks the cart text not clickable in this state. onClick checks this flag before
            // handling a cart-text click.
            holder.setShopCartClickable(false);
            width = holder.getShopCartIcon().getLayoutParams().width;
        } else {
            holder.getShopCartText().setText(typeName);
            holder.getShopCartText().setTextColor(holder.getShopCartText().getContext().getResources().getColor(R.color.rtfn_color_light_grey));
            holder.getShopCartText().setBackgroundColor(Color.TRANSPARENT);
            holder.getShopCartText().setVisibility(View.VISIBLE);
            holder.getShopCartIcon().setVisibility(View.GONE);
            holder.setShopCartClickable(false);
            Paint paint = holder.getShopCartText().getPaint();
            paint.setTextSize(holder.getShopCartText().getTextSize());//设置画笔的大小
            // Empty text takes no room, so the grid price can use the full width.
            if (Utils.isEmpty(typeName)) {
                width = 0;
            } else {
                width = paint.measureText(typeName) + holder.getShopCartText().getPaddingLeft() + holder.getShopCartText().getPaddingRight();
            }
        }
        return width;
    }

    /**
     * position is the content position. With a keyword and a list of 3, positions 0–3 are valid: 0
     * binds the banner, and 3 binds list index 2. Positions past the data, or any position when
     * the list is null or empty, leave the holder as it was.
     */
    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (hasRecKeyword) {
            if (position > list.size()) {
                return;
            }
        } else {
            if (position >= list.size()) {
                return;
            }
        }
        if (hasRecKeyword && position == 0) {//加入搜索推荐关键字的头部布局
            bindSearchTips(((CorrectionViewHolder) holder).correctionText);
            return;
        } else {
            int location = 0;
            if (hasRecKeyword) {
                location = position - 1;
            } else {
                location = position;
            }
            Merchandise item = list.get(location);
            // A new MerchandiseTag each bind keeps the item and position that onClick reads back
            // from the itemView tag.
            MerchandiseTag merchandiseTag = new MerchandiseTag();
            merchandiseTag.setMerchandise(item);
            merchandiseTag.setPosition(position);
            if (item.getDataType() == 1) {
                bindSimilarKeywords((SimilarKeywordsViewHolder) holder, merchandiseTag);
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.itemView.setTag(merchandiseTag);
                // Grid cards are half of (screen width − 4) pixels. On a 1080 px screen that is
                // (1080 − 4) / 2 = 538, and the image is made a 538×538 square.
                int screenWidth = Utils.getScreenWidth();
                if (viewType == ViewType.Grid) {
                    int gridWidth = (screenWidth - 4) / SPAN_COUNT_GRID;
                    if (itemViewHolder.nameLayout != null) {
                        itemViewHolder.nameLayout.getLayoutParams().width = gridWidth;
                    }
                    itemViewHolder.image.setLayoutParams(new FrameLayout.LayoutParams(gridWidth, gridWidth));
                } else if (itemViewHolder.bottomLine != null) {
                    // In list mode the divider is hidden on the last content row. It is also
                    // hidden when this item is index 19 and a similar-keywords row (data type 1)
                    // follows at index 20.
                    if (position != getContentItemCount() - 1 && !(location == 19 && list.size() > 20 && list.get(20).getDataType() == 1)) {
                        itemViewHolder.bottomLine.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.bottomLine.setVisibility(View.GONE);
                    }
                }
                String picUrl = item.getSm_picAbs(picUrlBase);
                // The image view's tag holds the URL it last loaded. A rebind with the same URL
                // skips setImageURI and so avoids reloading the picture.
                Object tag = itemViewHolder.getImage().getTag();
                if (tag == null || !tag.equals(picUrl)) {
                    itemViewHolder.image.setImageURI(Uri.parse(picUrl));
                    //设置tag
                    itemViewHolder.image.setTag(picUrl);
                }
                if (Utils.isEmpty(item.getCorner())) {
                    itemViewHolder.cornerImage.setVisibility(View.GONE);
                } else {
                    itemViewHolder.cornerImage.setVisibility(View.VISIBLE);
                    // List cards use the small corner badge URL and grid cards the big one. Empty
                    // checks look only at the small corner, getCorner.
                    String cornerUrl = viewType == ViewType.List ? item.getCorner() : item.getBigCorner();
                    itemViewHolder.cornerImage.setImageURI(Uri.parse(cornerUrl));
                }
                // The timed-out notice shows only when the item is timed out and has a description
                // to show.
                if (item.getIsTimeOut() == 1 && !Utils.isEmpty(item.getDescription())) {
                    itemViewHolder.timeOutText.setVisibility(View.VISIBLE);
                    itemViewHolder.timeOutText.setText(item.getDescription());
                } else {
                    itemViewHolder.timeOutText.setVisibility(View.GONE);
                }
                // Items already viewed get the lighter grey name colour. Both colours are set
                // every time, because holders are reused.
                if (item.isRead()) {//阅读过的灰色字体
                    itemViewHolder.nameText.setTextColor(itemViewHolder.nameText.getResources().getColor(R.color.rtfn_color_light_grey));
                } else {
                    itemViewHolder.nameText.setTextColor(itemViewHolder.nameText.getResources().getColor(R.color.rtfn_color_medium_grey));
                }
                ArrayList<MTag> tags = item.getType_tags();
                if (Utils.isEmpty(tags)) {
                    itemViewHolder.nameText.setText(item.getSm_name());
                } else {
                    // When there are type tags, AppCleaner draws them in front of the name and
                    // takes over setting the text.
                    AppCleaner.applyTagsBeforeText(context, itemViewHolder.nameText, tags, item.getSm_name());
                }
                float tagWidth = applySaleTag(itemViewHolder, item);
                if (viewType == ViewType.List && itemViewHolder.subtitleText != null) {
                    itemViewHolder.subtitleText.setText(item.getSubtitle());
                }
                String itemPrice = item.getSm_price();
                String mPrice = item.getIt_mprice();
                boolean isShowMarketPrice = true;
                if (isFastDelivery) {
                    itemViewHolder.priceText.setTextColor(context.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                }
                //进行3、4位类型判断
                if (!itemPrice.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$")) {
                    itemViewHolder.getPriceText().setText(itemPrice);
                } else {
                    if (viewType == ViewType.List) {
                        Utils.buildPriceSpanSized(itemViewHolder.getPriceText(), itemPrice, 2, true);
                    } else {
                        // Room left for the grid price: half-screen width minus the row padding,
                        // the cart tag width from applySaleTag and 9dp. For example, 538 − 2 × 12
                        // padding − 60 tag − 27 (9dp at density 3) = 427.
                        float roomWidth = (screenWidth - 4) / SPAN_COUNT_GRID - itemViewHolder.namePriceLayout.getPaddingLeft() - itemViewHolder.namePriceLayout.getPaddingRight() - tagWidth - Utils.dip2px(itemViewHolder.namePriceLayout.getContext(), 9);
                        // The market price is allowed in grid mode only if the level-2 price, the
                        // market price at 12dp and its left margin all fit in roomWidth together.
                        isShowMarketPrice = roomWidth - measurePriceWidth(itemViewHolder.getPriceText(), itemViewHolder.itMpriceText, itemPrice, mPrice, 2) > 0;
                        // Tries price level 2, then level 3, and takes the first whose measured
                        // width fits roomWidth. If neither fits, level 4 is used without
                        // measuring.
                        if (Utils.measurePriceWidth(itemViewHolder.getPriceText(), 2, itemPrice, false) > roomWidth) {
                            if (Utils.measurePriceWidth(itemViewHolder.getPriceText(), 3, itemPrice, false) > roomWidth) {
                                Utils.buildPriceSpanSized(itemViewHolder.getPriceText(), itemPrice, 4, true);
                            } else {
                                Utils.buildPriceSpanSized(itemViewHolder.getPriceText(), itemPrice, 3, true);
                            }
                        } else {
                            Utils.buildPriceSpanSized(itemViewHolder.getPriceText(), itemPrice, 2, true);
                        }
                    }
                }
                if (viewType == ViewType.List) {
                    // Market price shows only on screens wider than 720 px and only when one is
                    // given. A numeric value above zero gets price formatting; zero, a negative
                    // value or a parse failure hides it; non-numeric text is shown as written.
                    if (screenWidth > 720 && !Utils.isEmpty(mPrice)) {
                        itemViewHolder.itMpriceText.setVisibility(View.VISIBLE);
                        if (!mPrice.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
                            itemViewHolder.itMpriceText.setText(mPrice);
                        } else {
                            try {
                                if (Double.parseDouble(mPrice) > 0) {
                                    Utils.setPriceTextDefault(itemViewHolder.itMpriceText, mPrice, 5);
                                } else {
                                    itemViewHolder.itMpriceText.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                itemViewHolder.itMpriceText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        itemViewHolder.itMpriceText.setVisibility(View.GONE);
                    }
                } else {
                    // Same rules as list mode, plus the grid-only room check worked out in
                    // isShowMarketPrice.
                    if (screenWidth > 720 && isShowMarketPrice && !Utils.isEmpty(mPrice)) {
                        itemViewHolder.itMpriceText.setVisibility(View.VISIBLE);
                        if (!mPrice.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
                            itemViewHolder.itMpriceText.setText(mPrice);
                        } else {
                            try {
                                if (Double.parseDouble(mPrice) > 0) {
                                    Utils.setPriceTextDefault(itemViewHolder.itMpriceText, mPrice, 5);
                                } else {
                                    itemViewHolder.itMpriceText.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                itemViewHolder.itMpriceText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        itemViewHolder.itMpriceText.setVisibility(View.GONE);
                    }
                }
                bindPicTags(itemViewHolder.exclusiveTagText, item);
                //Tag区域
                bindTags(itemViewHolder.tagsText, item);
                // Only list cards have the distribution, comment and supplier line. A distribution
                // tip with a name takes its place and hides comment and supplier.
                if (viewType == ViewType.List) {
                    Tips tip = item.getDistribution_tips();
                    boolean isValide = tip != null;
                    if (!isValide || Utils.isEmpty(tip.getName())) {
                        itemViewHolder.distributionTip.setVisibility(View.GONE);
                        String commentDetail = item.getGoodRate();
                        if (!Utils.isEmpty(commentDetail)) {
                            itemViewHolder.commentText.setVisibility(View.VISIBLE);
                            // The format string gets the good-rate text and the comment count, in
                            // that order.
                            itemViewHolder.commentText.setText(context.getString(R.string.rtfn_search_mer_comment_str, commentDetail, item.commentNums));
                        } else {
                            itemViewHolder.commentText.setVisibility(View.GONE);
                        }
                        String overseasDesc = "";
                        // Default grey used when there is no overseas data or its colour is empty.
                        String overseasColor = "#999999";
                        Overseas overseas = item.getOverseas();
                        if (overseas != null) {
                            overseasDesc = overseas.getOverseasDelivery();
                            overseasColor = overseas.getColor();
                            if (Utils.isEmpty(overseasColor)) overseasColor = "#999999";
                        }
                        itemViewHolder.supplierText.setTextColor(Color.parseColor(overseasColor));
                        ArrayList<MTag> globalTag = item.getGlobal_tag();
                        ArrayList<MTag> freshTag = item.getFresh_tag();
                        String brandName = item.getBrandName();
                        boolean hasGlobalTag = !Utils.isEmpty(globalTag);
                        boolean hasOverSeas = !Utils.isEmpty(overseasDesc);
                        boolean hasFreshTag = !Utils.isEmpty(freshTag);
                        boolean hasBrandName = !Utils.isEmpty(brandName);
                        // Supplier line priority: global tags, with the overseas text after them;
                        // otherwise the overseas text alone; otherwise fresh tags with the brand
                        // name; otherwise the brand name alone. With none of these, the line is
                        // cleared and made INVISIBLE, so the row keeps its height.
                        if (hasGlobalTag || hasOverSeas) {
                            itemViewHolder.supplierText.setVisibility(View.VISIBLE);
                            if (hasGlobalTag) {
                                String brand = hasOverSeas ? overseasDesc : "";
                                AppCleaner.applyTagsBeforeText(context, itemViewHolder.supplierText, globalTag, brand);
                            } else {
                                itemViewHolder.supplierText.setText(overseasDesc);
                            }
                        } else {
                            if (hasFreshTag || hasBrandName) {
                                itemViewHolder.supplierText.setVisibility(View.VISIBLE);
                                if (hasFreshTag) {
                                    String brand = hasBrandName ? brandName : "";
                                    AppCleaner.applyTagsBeforeText(context, itemViewHolder.supplierText, freshTag, brand);
                                } else {
                                    itemViewHolder.supplierText.setText(brandName);
                                }
                            } else {
                                itemViewHolder.supplierText.setText("");
                                itemViewHolder.supplierText.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        itemViewHolder.distributionTip.setVisibility(View.VISIBLE);
                        itemViewHolder.distributionTip.setText(tip.getName());
                        itemViewHolder.commentText.setVisibility(View.GONE);
                        itemViewHolder.supplierText.setVisibility(View.GONE);
                    }
                }
                //供onClick中取回对应的holder
                itemViewHolder.getShopCartIcon().setTag(itemViewHolder);
                // The icon and text point back to this holder so onClick can reach the itemView's
                // MerchandiseTag and the product image.
                itemViewHolder.getShopCartText().setTag(itemViewHolder);
            }
        }
    }

    /**
     * Width of the price at the given level, plus the market price measured at 12dp and the market
     * view's left margin. Returns 0 if either view is null, and counts only the price when the
     * market price is empty. The left-margin read assumes the market view sits in a LinearLayout.
     */
    private int measurePriceWidth(TextView priceText, TextView itMpriceText, String priceString, String mpriceString, int priceLevel) {
        int result = 0;
        if (priceText != null && itMpriceText != null) {
            result = Utils.measurePriceWidth(priceText, priceLevel, priceString, false);
            if (!Utils.isEmpty(mpriceString)) {
                Paint paint = itMpriceText.getPaint();
                paint.setTextSize(Utils.dip2px(priceText.getContext(), 12));
                int mWidth = (int) paint.measureText(mpriceString);
                result = result + mWidth + ((LinearLayout.LayoutParams) itMpriceText.getLayoutParams()).leftMargin;
            }
        }
        return result;
    }

    /**
     * Builds prefix + “keyword” + postfix and colours the part between prefix and postfix. With a
     * 5-character prefix and keyword "tea", the span covers characters 5 to 10, which are the two
     * quote marks and the keyword.
     */
    private void bindSearchTips(TextView tipText) {
        String prefix = context.getResources().getString(R.string.rtfn_rec_keyword_search_tips_str1);
        String postfix = context.getResources().getString(R.string.rtfn_rec_keyword_search_tips_str2);
        String tipString = prefix + "“" + recKeyword + "”" + postfix;
        SpannableString ss = new SpannableString(tipString);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.rtfn_app_color_primary));
        ss.setSpan(foregroundColorSpan, prefix.length(), tipString.length() - postfix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(ss);
    }

    /**
     * The itemView is tagged for consistency with cards, but this holder registers no click
     * listener. Only the keyword cells react, each passing its own text to keywordClickListener.
     * Old cells are removed first, because the holder may be reused.
     */
    private void bindSimilarKeywords(SimilarKeywordsViewHolder vh, MerchandiseTag merchandiseTag) {
        vh.itemView.setTag(merchandiseTag);
        vh.keywordsLayout.removeAllViews();
        GridTagBuilder gridBuilder = new GridTagBuilder(context, vh.keywordsLayout, true, 8);
        ArrayList<String> similarKeywords = null;
        // Keywords come from the same SearchList singleton the footer uses, not from the
        // Merchandise item of this row.
        if (isFastDelivery) {
            similarKeywords = SearchList.fastInstance().getSimilarKeywords();
        } else {
            similarKeywords = SearchList.oneInstance().getSimilarKeywords();
        }
        if (similarKeywords == null || similarKeywords.isEmpty()) return;
        for (String keyword : similarKeywords) {
            gridBuilder.addItem(null, keyword, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    if (SearchListAdapter.this.keywordClickListener != null)
                        SearchListAdapter.this.keywordClickListener.onKeywordClick(textView.getText().toString());
                }
            }, false);
        }
        // Pads with empty, non-clickable cells so the last row is full. For example, 6 keywords
        // gives 6 % 4 = 2, so 2 blanks are added; a multiple of 4 needs none.
        int costKeywordsCount = similarKeywords.size() % 4;
        if (costKeywordsCount == 0) return;
        else {
            // 用空项补满最后一行
            for (int i = 0; i < 4 - costKeywordsCount; i++) {
                gridBuilder.addItem(null, "", null, null, false);
            }
        }
    }

    /**
     * Loads imageUrl through a Fresco controller and, once the final image arrives, sets the
     * view's layout params to the decoded width and height in pixels. Intermediate images leave
     * the size unchanged. It is not called from any binding path shown here.
     */
    private void loadImageWithSize(SimpleDraweeView imageView, String imageUrl) {
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                applyImageSize(id, imageInfo, anim);
            }


            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                applyIntermediateSize(id, imageInfo);
            }

            public void applyImageSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo != null) {
                    layoutParams.width = imageInfo.getWidth();
                    layoutParams.height = imageInfo.getHeight();
                    imageView.setLayoutParams(layoutParams);
                }
            }

            public void applyIntermediateSize(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.parse(imageUrl)).build();
        imageView.setController(controller);
    }


    /**
     * Only the first picture tag's rlink decides visibility: with a non-empty rlink, all picture
     * tags are drawn with no trailing text; otherwise the view is hidden.
     */
    private void bindPicTags(TextView tagView, Merchandise item) {
        ArrayList<MTag> picTags = item.getPic_tags();
        if (Utils.isEmpty(picTags)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            String rLink = picTags.get(0).getRlink();
            if (!Utils.isEmpty(rLink)) {
                AppCleaner.applyTagsBeforeText(context, tagView, picTags, "");
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Merges small tags first, then tags, skipping null entries, and draws them in front of the
     * tip text. When all three sources are empty the view is cleared and made INVISIBLE, keeping
     * its space. When only null tags remain, the tip is shown alone.
     */
    private void bindTags(TextView tagTextView, Merchandise item) {
        ArrayList<MTag> smallTags = item.getSmall_tags();
        ArrayList<MTag> tags = item.getTags();
        String tip = item.getTip();
        if (Utils.isEmpty(smallTags) && Utils.isEmpty(tags) && Utils.isEmpty(tip)) {
            tagTextView.setText("");
            tagTextView.setVisibility(View.INVISIBLE);
        } else {
            ArrayList<MTag> totalTagList = new ArrayList<>();
            if (smallTags != null)
            for (MTag tag : smallTags) {
                if (tag != null)
                    totalTagList.add(tag);
            }
            if (tags != null)
            for (MTag tag : tags) {
                if (tag != null)
                    totalTagList.add(tag);
            }
            tagTextView.setVisibility(View.VISIBLE);
            if (!Utils.isEmpty(totalTagList)) {
                AppCleaner.applyTagsBeforeText(context, tagTextView, totalTagList, tip);
            } else {
                tagTextView.setText(tip);
            }
        }
    }

    /**
     * Each value doubles as the RecyclerView view type, so the numbers must stay distinct. List
     * and Grid also serve as the card mode kept in viewType.
     */
    public enum ViewType {
        Header(0), Footer(1), List(2), Grid(3), CORRECTION(4), CORRELATIVE(5);
        public final int value;

        ViewType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants. Returns null for an unknown value, which callers such
         * as setViewType must handle.
         */
        public static ViewType fromValue(int value) {
            for (ViewType viewType : ViewType.values()) {
                if (viewType.value == value) {
                    return viewType;
                }
            }
            return null;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the three footer states; onBindFooterViewHolder shows them one at a time.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private View noMoreView;
        private View feedbackView;
        private View loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            noMoreView = (View) itemView.findViewById(R.id.layout_no_more_data);
            feedbackView = (View) itemView.findViewById(R.id.layout_search_feed_back);
            loadingView = (View) itemView.findViewById(R.id.layout_loading_more);
        }
    }

    /**
     * Stored as the card's itemView tag. It gives onClick the bound item and its content position
     * without looking up the list again.
     */
    public class MerchandiseTag {
        private Merchandise merchandise;
        private int position;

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
     * Looks up every card view once. Because grid and list cards share this holder, nameLayout,
     * bottomLine and subtitleText are null-checked at bind time, as one of the layouts may lack
     * them. The cart icon, cart text and whole card all send clicks to the adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private View bottomLine, nameLayout;
        private ImageView shopCartIcon;
        private TextView shopCartText;
        private TextView timeOutText, nameText, supplierText, commentText;
        private TextView priceText, subtitleText, distributionTip;
        public TextView itMpriceText;
        private SimpleDraweeView image, cornerImage;
        public FrameLayout shopCartLayout;
        private boolean shopCartClickable = false;
        private TextView tagsText;
        public LinearLayout namePriceLayout;
        private TextView exclusiveTagText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            cornerImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_img_tag);
            timeOutText = (TextView) itemView.findViewById(R.id.tv_addshopcart_time);
            nameLayout = itemView.findViewById(R.id.name_layout);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_sub_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            distributionTip = (TextView) itemView.findViewById(R.id.tv_distribution_tip);
            supplierText = (TextView) itemView.findViewById(R.id.tv_supplier);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment_detail);
            exclusiveTagText = (TextView) itemView.findViewById(R.id.tv_exclusive_tag);
            namePriceLayout = (LinearLayout) itemView.findViewById(R.id.layout_name_price);
            tagsText = (TextView) itemView.findViewById(R.id.layout_tags);
            itMpriceText = (TextView) itemView.findViewById(R.id.tv_it_mprice);
            shopCartLayout = (FrameLayout) itemView.findViewById(R.id.layout_item_shop_cart);
            shopCartIcon = (ImageView) itemView.findViewById(R.id.img_shopcart);
            shopCartText = (TextView) itemView.findViewById(R.id.txt_shopcart);
            bottomLine=itemView.findViewById(R.id.v_search_list_item_bottom_line);
            shopCartIcon.setOnClickListener(SearchListAdapter.this);
            shopCartText.setOnClickListener(SearchListAdapter.this);
            itemView.setOnClickListener(SearchListAdapter.this);
        }

        public boolean isShopCartClickable() {
            return shopCartClickable;
        }

        /**
         * Sets the flag onClick reads and the text view's clickable state together, so the two
         * stay the same.
         */
        public void setShopCartClickable(boolean shopCartClickable) {
            this.shopCartClickable = shopCartClickable;
            this.shopCartText.setClickable(shopCartClickable);
        }

        public SimpleDraweeView getImage() {
            return image;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getPriceText() {
            return priceText;
        }

        public ImageView getShopCartIcon() {
            return shopCartIcon;
        }

        public TextView getShopCartText() {
            return shopCartText;
        }
    }

    /**
     * Holds the single text view for the "showing results for" banner filled by bindSearchTips.
     */
    public class CorrectionViewHolder extends RecyclerView.ViewHolder {
        private TextView correctionText;

        public CorrectionViewHolder(View view) {
            super(view);
            correctionText = (TextView) view.findViewById(R.id.tv_input_keywords);
        }
    }

    /**
     * Container that bindSimilarKeywords clears and refills with keyword cells on each bind.
     */
    public class SimilarKeywordsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout keywordsLayout;

        public SimilarKeywordsViewHolder(View view) {
            super(view);
            keywordsLayout = (LinearLayout) view.findViewById(R.id.similar_keywords_layout);
        }
    }

    /**
     * Receives card taps, with the item and its content position, and cart taps, with the item,
     * the card's product image and the adapter's listType.
     */
    public interface ItemActionListener {
        public void onItemClick(Merchandise merchandise, int position);


        public void onShopCartClick(Merchandise merchandise, ImageView img, int listType);
    }

    /**
     * Paging source used by the footer when setUseHasMoreChecker(true) is set.
     */
    public interface LoadMoreListener {
        public boolean hasMore();
    }

    /**
     * Receives the text of a tapped similar-keyword cell.
     */
    public interface OnKeywordClickListener {
        public void onKeywordClick(String keyword);
    }
}
