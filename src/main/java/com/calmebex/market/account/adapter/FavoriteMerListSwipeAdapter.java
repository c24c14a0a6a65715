/*
 * Shows a paged list of favorite products as swipeable RecyclerView rows followed by one footer,
 * with no header. Each row control's clicks go to the shared onClick, which finds the row through
 * an ItemTag attached at bind time. setData replaces the list and clears loadingMore. Binding the
 * footer asks OnLoadMoreListener for the next page, and the flag stops repeat requests until the
 * next setData. Edit mode shows checkboxes, turns off swiping and long click, and hides the action
 * buttons. Selections are kept per data position and can be joined into one id string.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.SwipeHeaderFooterAdapter;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.calmebex.svg.PathView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMerListSwipeAdapter extends SwipeHeaderFooterAdapter implements View.OnClickListener {

    private static final int DEFAULT_FOOTER_COUNT = 1;
    private static final int DEFAULT_HEADER_COUNT = 1;
    private final Context context;
    private OnItemActionListener itemActionListener;
    private OnCancelListener cancelListener;
    private OnLoadMoreListener loadMoreListener;
    /** Set when loadMore sent a request for the next page; cleared when data is set. */
    private boolean loadingMore = false;
    /**
     * Base used to resolve each row's picture URL; it is kept across setData calls whose base is
     * empty.
     */
    private String picUrlBase = "";
    private boolean editMode = false;
    /**
     * Replaced by reference in setData and handed out as is by getData, so outside changes to that
     * list show up here directly.
     */
    private ArrayList<Merchandise> merchandises = new ArrayList<>();
    /**
     * Keys are data positions as bound, values are the id strings the caller passed in.
     * SparseArray keeps keys sorted, so the index-based getters below work in ascending position
     * order.
     */
    private SparseArray<String> selectedValues = new SparseArray<>();

    public FavoriteMerListSwipeAdapter(Context context, OnLoadMoreListener listener) {
        this.context = context;
        this.loadMoreListener = listener;
    }

    /**
     * Only the flag changes here; rows show checkboxes and lose swipe and long click once they are
     * rebound through refreshList.
     */
    public void enterEditMode() {
        editMode = true;
        refreshList();
    }

    /**
     * Leaving edit mode also drops every selection, so a later enterEditMode starts with no boxes
     * checked.
     */
    public void exitEditMode() {
        editMode = false;
        selectedValues.clear();
        refreshList();
    }

    /**
     * Removes the position if it is already selected, otherwise stores it with the value, and
     * returns the new count. Example: with {2:"a"} selected, toggleSelection(2, "a") leaves none
     * and returns 0, while toggleSelection(5, "b") returns 2.
     */
    public int toggleSelection(int position, String value) {
        int selectCount = selectedValues.size();
        int index = selectedValues.indexOfKey(position);
        if (index >= 0 && index < selectCount) {
            selectedValues.delete(position);
        } else {
            selectedValues.put(position, value);
        }
        return selectedValues.size();
    }

    public int getSelectedCount() {
        return selectedValues != null ? selectedValues.size() : 0;
    }

    /**
     * Expects at least one selection; returns the smallest selected position because the keys are
     * sorted.
     */
    public int getFirstSelectedPosition() {
        return selectedValues.keyAt(0);
    }

    /**
     * Value stored for the smallest selected position, matching getFirstSelectedPosition.
     */
    public String getFirstSelectedValue() {
        return selectedValues.valueAt(0);
    }

    /**
     * Joins the ids with commas in ascending position order, so {4:"b", 1:"a"} gives "a,b".
     * Returns null, not an empty string, when nothing is selected.
     */
    public String getSelectedValues() {
        String ids = null;
        if (selectedValues.size() > 0) {
            StringBuilder builder = new StringBuilder();
            int selectCount = selectedValues.size();
            for (int i = 0; i < selectCount; i++) {
                String id = selectedValues.valueAt(i);
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(id);
            }
            ids = builder.toString();
        }
        return ids;
    }

    /**
     * Only the first entry from getOpenItems is closed. The list entry is then removed, and a
     * position outside the list is ignored. Selection keys are not shifted here.
     */
    public void removeItem(int position) {
        List<Integer> visiblePositions = getOpenItems();
        if (visiblePositions.size() > 0) {
            int visiblePosition = visiblePositions.get(0);
            closeItem(visiblePosition);// 先关闭已滑开的item
        }
        if (position >= 0 && position < merchandises.size()) {
            merchandises.remove(position);
        }
    }

    /**
     * Unlike exitEditMode, this stays in edit mode and calls notifyDataSetChanged directly instead
     * of refreshList.
     */
    public void clearSelection() {
        if (selectedValues != null) {
            selectedValues.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnItemActionListener(OnItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public ArrayList<Merchandise> getData() {
        return merchandises;
    }

    /**
     * Keeps the caller's list itself, not a copy. Clearing loadingMore lets the next footer bind
     * request another page.
     */
    public void setData(String base, ArrayList<Merchandise> merchandises) {
        if (!Utils.isEmpty(base)) {
            this.picUrlBase = base;
        }
        this.merchandises = merchandises;
        loadingMore = false;
        refreshList();
    }

    /** Scrolling starts or stops: any row that is swiped open is closed. */
    public void notifyScrollStateChanged() {
        closeOpenItems();
    }

    public void setOnCancelListener(FavoriteMerListSwipeAdapter.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Single click handler for every row view; the row comes from the ItemTag set in
     * onBindListViewHolder. Nothing fires without an item action listener, even cancel, which also
     * needs the cancel listener.
     */
    @Override
    public void onClick(View v) {
        if (itemActionListener != null) {
            Object tag = v.getTag();
            ItemTag itemTag = tag != null ? (ItemTag) tag : null;
            switch (v.getId()) {
                case R.id.tv_action_find_similar:
                    if (itemTag != null) {
                        itemActionListener.onFindSimilarClick(itemTag.merchandise, itemTag.position);
                    }
                    break;
                case R.id.tv_action_price_notice:
                    if (itemTag != null) {
                        itemActionListener.onPriceNoticeClick(itemTag.merchandise, itemTag.position);
                    }
                    break;
                case R.id.tv_in_stock_notice:
                    if (itemTag != null) {
                        itemActionListener.onInStockNoticeClick(itemTag.merchandise, itemTag.position);
                    }
                    break;
                // Cancel needs both listeners set, because the outer check already requires
                // itemActionListener. onClick does not read the boolean that onCancel returns.
                case R.id.btn_favorite_mer_cancel:
                    if (itemTag != null && cancelListener != null) {
                        cancelListener.onCancel(itemTag.merchandise, itemTag.position);
                    }
                    break;
                // The cart icon and the cart label lead to the same callback. itemTag.cartImage is
                // the row's product picture, not the cart icon.
                case R.id.iv_img_shop_cart:
                case R.id.tv_txt_shop_cart:
                    if (itemTag != null) {
                        itemActionListener.onCartClick(itemTag.merchandise, itemTag.cartImage, itemTag.position);
                    }
                    break;
                // Reached by the whole-row layout, whose listener is set in SwipeItemViewHolder.
                default:
                    if (itemTag != null) {
                        itemActionListener.onItemClick(itemTag.merchandise, itemTag.position);
                    }
                    break;
            }
        }
    }

    /**
     * Every row uses the same id, which matches the SwipeLayout that SwipeItemViewHolder looks up.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.layout_swipe_favorite_mer_item;
    }

    /**
     * View types are fixed per section: header 0, footer 1, list rows 2, whatever the position.
     */
    @Override
    protected int getHeaderViewType(int headerPosition) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int footerPosition) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getListViewType(int listPosition) {
        return ViewType.List.value;
    }

    /**
     * No header is shown; DEFAULT_HEADER_COUNT is not used here.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Exactly one footer, which holds the loading and no-more-data panels.
     */
    @Override
    protected int getFooterCount() {
        return DEFAULT_FOOTER_COUNT;
    }

    @Override
    public int getDataCount() {
        return merchandises != null ? merchandises.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_view_favorite_mer_list_footer, parent, false);
        return new FooterViewHolder(footerView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_swipe_favorite_mer_list, parent, false);
        return new SwipeItemViewHolder(itemView);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // The footer is bound when the end of the list shows: the next page is asked for once.
        if (!loadingMore && loadMoreListener != null) {
            // If loadMore returns false, the footer shows no-more-data, and every later bind of
            // the footer asks again.
            loadingMore = loadMoreListener.loadMore();
        }
        if (loadingMore) {
            footerViewHolder.loadingView.setVisibility(View.VISIBLE);
            footerViewHolder.noMoreDataView.setVisibility(View.GONE);
            PathView.PathAnimator pvAnim = footerViewHolder.loadingAnimView.getPathAnimator();
            // The path animation repeats in 1000 ms cycles for as long as the loading panel is
            // shown.
            pvAnim.setDuration(1000);
            pvAnim.repeatInfinitely();
            pvAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            pvAnim.start();
        } else {
            footerViewHolder.noMoreDataView.setVisibility(View.VISIBLE);
            footerViewHolder.loadingView.setVisibility(View.GONE);
            // Stopping the animator keeps a reused footer from animating behind the hidden loading
            // panel.
            footerViewHolder.loadingAnimView.getPathAnimator().stop();
        }
    }

    @Override
    protected void onBindListViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions past the end of the list leave the holder as it was, with no tags or listeners
        // updated.
        if (!Utils.isEmpty(merchandises) && position < merchandises.size()) {
            final Merchandise merchandise = merchandises.get(position);
            // A new tag is built on every bind because holders are reused for other positions.
            // Each clickable view gets this tag so onClick can find the current product.
            ItemTag itemTag = new ItemTag();
            itemTag.merchandise = merchandise;
            itemTag.position = position;
            SwipeItemViewHolder itemViewHolder = (SwipeItemViewHolder) holder;
            itemTag.cartImage = itemViewHolder.picView;
            String picUrl = merchandise.getSm_picAbs(picUrlBase);
            if (!Utils.isEmpty(picUrl)) {
                itemViewHolder.picView.setImageURI(Uri.parse(picUrl));
            } else {
                // An empty URI clears any picture left over from the product this reused holder
                // showed before.
                itemViewHolder.picView.setImageURI("");
            }
            // The cut-price tip appears only when getIsOffSale is 1, and the resource string is
            // formatted with getOffSalePrice.
            if (merchandise.getIsOffSale() == 1) {
                itemViewHolder.priceReminderView.setVisibility(View.VISIBLE);
                itemViewHolder.priceReminderView.setText(context.getString(R.string.rtfn_favorite_mer_list_cut_price_tip, merchandise.getOffSalePrice()));
            } else {
                itemViewHolder.priceReminderView.setVisibility(View.GONE);
            }

            //设置商品名称
            ArrayList<MTag> nameTags = merchandise.getType_tags();
            if (Utils.isEmpty(nameTags)) {
                itemViewHolder.nameView.setText(merchandise.getSm_name());

            } else {
                AppCleaner.applyTagsBeforeText(context, itemViewHolder.nameView, nameTags, merchandise.getSm_name());

            }
            //设置价格
            if (merchandise.getIsIntegeral() == 1) {
                String points = merchandise.getIntegeral_product_points();
                String price = merchandise.getIntegeral_product_price();
                // The pattern accepts optionally signed decimals such as "12", "-3.50" or ".5",
                // which are formatted to 2 decimals. Any other text, for example "N/A", is shown
                // unchanged.
                if (price.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$")) {
                    Utils.setPriceTextDefault(itemViewHolder.priceView, price, 2);
                } else {
                    itemViewHolder.priceView.setText(price);

                }
                // The points text is appended after the price, so the cash part and the points
                // part share one TextView.
                String hebing = context.getResources().getString(R.string.rtfn_mer_buy_point, points);
                itemViewHolder.priceView.append(hebing);

            } else {
                String price = merchandise.getSm_price();
                if (price.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$")) {
                    Utils.setPriceTextDefault(itemViewHolder.priceView, price, 2);
                } else {
                    itemViewHolder.priceView.setText(price);

                }
            }
            //设置专享导签
            ArrayList<MTag> exclusiveTags = merchandise.getPic_tags();
            if (!Utils.isEmpty(exclusiveTags)) {
                // The exclusive tag shows only when the first picture tag has a non-empty rlink;
                // the tag text is drawn with an empty body.
                if (!Utils.isEmpty(exclusiveTags.get(0).getRlink())) {
                    itemViewHolder.exclusiveTagView.setVisibility(View.VISIBLE);
                    AppCleaner.applyTagsBeforeText(context, itemViewHolder.exclusiveTagView, exclusiveTags, "");
                } else {
                    itemViewHolder.exclusiveTagView.setVisibility(View.GONE);
                }

            } else {
                itemViewHolder.exclusiveTagView.setVisibility(View.GONE);
            }

            //设置活动等标签
            ArrayList<MTag> smallTags = merchandise.getSmall_tags();
            ArrayList<MTag> tags = merchandise.getTags();
            String tip = merchandise.getTip();
            // The tag line is hidden only when small tags, tags and tip are all empty.
            if (Utils.isEmpty(smallTags) && Utils.isEmpty(tags) && Utils.isEmpty(tip)) {
                itemViewHolder.tagsView.setVisibility(View.GONE);
            } else {
                itemViewHolder.tagsView.setVisibility(View.VISIBLE);
                // Small tags go before regular tags, and null entries are skipped. If no non-null
                // tags are left, only the tip is shown.
                ArrayList<MTag> active_tags = new ArrayList<>();
                for (MTag smallTag : smallTags) {
                    if (smallTag == null) {
                        continue;
                    }
                    active_tags.add(smallTag);
                }
                for (MTag tag : tags) {
                    if (tag == null) {
                        continue;
                    }
                    active_tags.add(tag);
                }
                if (!Utils.isEmpty(active_tags)) {
                    AppCleaner.applyTagsBeforeText(context, itemViewHolder.tagsView, active_tags, tip);
                } else {
                    itemViewHolder.tagsView.setText(tip);
                }
            }
            if (editMode) {
                itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox state comes from selectedValues by position, so it survives holder
                // reuse and scrolling.
                if (selectedValues.get(position) != null) {
                    itemViewHolder.checkBox.setChecked(true);
                } else {
                    itemViewHolder.checkBox.setChecked(false);
                }
                // In edit mode long press and swipe are turned off, so a touch only toggles
                // selection through the row click.
                itemViewHolder.itemLayout.setLongClickable(false);
                itemViewHolder.swipeLayout.setSwipeEnabled(false);

                if(itemViewHolder.tagsView.getVisibility()==View.VISIBLE){
                    itemViewHolder.tagsView.requestFocus();
                }


            } else {
                itemViewHolder.checkBox.setVisibility(View.GONE);
                itemViewHolder.itemLayout.setLongClickable(true);
                itemViewHolder.swipeLayout.setSwipeEnabled(true);
                if(itemViewHolder.tagsView.getVisibility()==View.VISIBLE){
                    itemViewHolder.tagsView.clearFocus();
                }

            }
            itemViewHolder.itemLayout.setTag(itemTag);
            itemViewHolder.findSimilarView.setTag(itemTag);
            itemViewHolder.priceNoticeView.setTag(itemTag);
            itemViewHolder.inStockNoticeView.setTag(itemTag);
            // Action buttons and the cart button depend on editMode, so they are rebound along
            // with everything else on each bind.
            updateActionButtons(itemViewHolder, merchandise); //    更新底层的相关按钮
            updateCartButton(itemViewHolder, merchandise); //更新购物车按钮
            // The last data row hides its divider but keeps the space, because INVISIBLE is used
            // rather than GONE.
            if (position == getDataCount() - 1) {
                itemViewHolder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
            itemViewHolder.cartImageView.setTag(itemTag);
            itemViewHolder.cartTextView.setTag(itemTag);
            itemViewHolder.cancelButton.setTag(itemTag);

            //绑定滑动状态
            itemManager.bindView(itemViewHolder.itemView,position);
        }
    }

    /**
     * Chooses which under-row actions show from the off flag and then the sale type. In edit mode,
     * INVISIBLE keeps each button's space so the row layout does not shift. Example: sale type 5
     * outside edit mode shows find-similar, its splitter and in-stock notice, and hides the price
     * notice. Sale types not listed fall to default, which changes nothing, so the reused holder
     * keeps whatever an earlier bind set.
     */
    private void updateActionButtons(SwipeItemViewHolder itemViewHolder, Merchandise merchandise) {
        if (merchandise.getOff()) {
            itemViewHolder.findSimilarView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
            itemViewHolder.priceNoticeView.setVisibility(View.GONE);
            itemViewHolder.inStockNoticeView.setVisibility(View.GONE);
        } else {
            switch (merchandise.getSaleType()) {
                case 4:
                case 5:
                case 7:
                    itemViewHolder.findSimilarView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
                    itemViewHolder.similarSplitter.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
                    itemViewHolder.priceNoticeView.setVisibility(View.GONE);
                    itemViewHolder.priceSplitter.setVisibility(View.GONE);
                    itemViewHolder.inStockNoticeView.setVisibility(editMode ? View.GONE : View.VISIBLE);
                    break;
                case 6:
                case 8:
                case 10:
                    itemViewHolder.findSimilarView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
                    itemViewHolder.priceNoticeView.setVisibility(View.GONE);
                    itemViewHolder.inStockNoticeView.setVisibility(View.GONE);
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 9:
                case 11:
                case 13:
                    itemViewHolder.findSimilarView.setVisibility(View.GONE);
                    itemViewHolder.similarSplitter.setVisibility(View.GONE);
                    itemViewHolder.priceNoticeView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
                    itemViewHolder.inStockNoticeView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An off product gets a grey, non-clickable "off sale" label with no background. Otherwise the
     * sale type picks the icon form (0, 2, 3), the red labeled button (1, 9, 11, 13) or the grey
     * label (4–8, 10). Any other type leaves the cart views as an earlier bind left them.
     */
    private void updateCartButton(SwipeItemViewHolder itemViewHolder, Merchandise merchandise) {
        if (merchandise.getOff()) {
            itemViewHolder.cartImageView.setVisibility(View.GONE);
            itemViewHolder.cartTextView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
            itemViewHolder.cartTextView.setText(R.string.rtfn_off_sale);
            itemViewHolder.cartTextView.setClickable(false);
            itemViewHolder.cartTextView.setTextColor(context.getResources().getColor(R.color.rtfn_color_light_grey));
            itemViewHolder.cartTextView.setBackgroundResource(0);
        } else {
            switch (merchandise.getSaleType()) {
                case 0:
                case 2:
                case 3:
                    setCartButton(itemViewHolder, R.drawable.rtfn_cart_red, null);
                    break;
                case 1:
                case 9:
                case 11:
                case 13:
                    setCartButton(itemViewHolder, R.drawable.rtfn_round_corner_red_cart_bg, merchandise.getSaleTypeName());
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                    setCartButton(itemViewHolder, -1, merchandise.getSaleTypeName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The branch depends on whether background is positive and whether text is null. A positive
     * background with text gives a clickable red-text label on that background. A positive
     * background without text makes it the cart icon image. Otherwise the result is a grey,
     * transparent, non-clickable label. For types 1, 9, 11 or 13, a null getSaleTypeName falls
     * into the second branch, and the rounded background drawable is shown as the icon.
     */
    private void setCartButton(SwipeItemViewHolder itemViewHolder, int background, String text) {
        if (background > 0 && text != null) {
            itemViewHolder.cartTextView.setText(text);
            itemViewHolder.cartTextView.setBackgroundResource(background);
            itemViewHolder.cartTextView.setTextColor(itemViewHolder.cartTextView.getContext().getResources().getColor(R.color.rtfn_color_deep_red));
            itemViewHolder.cartImageView.setVisibility(View.GONE);
            itemViewHolder.cartTextView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
            itemViewHolder.cartTextView.setClickable(true);
            // Only this form of the label sends clicks to onClick; the other branches remove its
            // listener.
            itemViewHolder.cartTextView.setOnClickListener(this);
        } else if (background > 0 && text == null) {
            itemViewHolder.cartImageView.setImageResource(background);
            itemViewHolder.cartImageView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
            itemViewHolder.cartTextView.setVisibility(View.GONE);
            itemViewHolder.cartTextView.setClickable(false);
            itemViewHolder.cartTextView.setOnClickListener(null);
        } else {
            itemViewHolder.cartTextView.setText(text);
            itemViewHolder.cartTextView.setTextColor(itemViewHolder.cartTextView.getContext().getResources().getColor(R.color.rtfn_color_light_grey));
            itemViewHolder.cartTextView.setBackgroundColor(0);
            itemViewHolder.cartTextView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
            itemViewHolder.cartImageView.setVisibility(View.GONE);
            itemViewHolder.cartTextView.setClickable(false);
            itemViewHolder.cartTextView.setOnClickListener(null);
        }
    }

    /**
     * onClick calls this on the cancel button of a swiped-open row.
     */
    public interface OnCancelListener {
        boolean onCancel(Merchandise merchandise, int position);
    }

    public interface OnItemActionListener {
        void onItemClick(Merchandise merchandise, int position);

        void onItemLongClick(Merchandise merchandise, int position);

        /**
         * cartImage is the row's product picture view, taken from ItemTag.
         */
        void onCartClick(Merchandise merchandise, ImageView cartImage, int position);

        void onFindSimilarClick(Merchandise merchandise, int position);

        void onPriceNoticeClick(Merchandise merchandise, int position);

        void onInStockNoticeClick(Merchandise merchandise, int position);
    }

    /**
     * Called from onBindFooterViewHolder whenever the footer is bound and no page request is in
     * progress.
     */
    public interface OnLoadMoreListener {
        /** Returns true when a request for the next page was sent. */
        boolean loadMore();
    }

    /**
     * Attached to each clickable view of a row on every bind, so that listeners set once in the
     * holder always see the current product and position.
     */
    public class ItemTag {
        public Merchandise merchandise;
        public int position;
        public ImageView cartImage;
    }

    public enum ViewType {
        Header(0), Footer(1), List(2);

        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the three constants; returns null for any other value.
         */
        public static ViewType fromValue(int value) {
            for (ViewType type : ViewType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The no-more-data and loading panels are switched against each other in
     * onBindFooterViewHolder.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private View noMoreDataView;
        private View loadingView;
        private PathView loadingAnimView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            noMoreDataView = itemView.findViewById(R.id.layout_no_more_data);
            loadingView = itemView.findViewById(R.id.layout_loading_more);
            loadingAnimView = (PathView) itemView.findViewById(R.id.pv_loading_anim_view);
        }
    }

    public class SwipeItemViewHolder extends RecyclerView.ViewHolder {

        private  SwipeLayout swipeLayout;
        private View itemLayout;
        private SimpleDraweeView picView;
        private CheckBox checkBox;
        private TextView priceReminderView;
        private TextView nameView;
        private TextView priceView;
        private TextView exclusiveTagView;
        private TextView tagsView;
        private View findSimilarView;
        private View priceNoticeView;
        private View inStockNoticeView;
        private View similarSplitter;
        private View priceSplitter;
        private View bottomLine;
        private ImageView cartImageView;
        private TextView cartTextView;
        private Button cancelButton;

        public SwipeItemViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.layout_swipe_favorite_mer_item);
            itemLayout = itemView.findViewById(R.id.layout_item_view);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_favorite_mer_check);
            priceReminderView = (TextView) itemView.findViewById(R.id.tv_price_reminder);
            // 153 of 255 sets the tip background drawable to 60% opacity.
            priceReminderView.getBackground().setAlpha(153);
            nameView = (TextView) itemView.findViewById(R.id.tv_mer_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            exclusiveTagView = (TextView) itemView.findViewById(R.id.tv_exclusive_tag);
            tagsView = (TextView) itemView.findViewById(R.id.layout_tags);
            findSimilarView = itemView.findViewById(R.id.tv_action_find_similar);
            priceNoticeView = itemView.findViewById(R.id.tv_action_price_notice);
            inStockNoticeView = itemView.findViewById(R.id.tv_in_stock_notice);
            similarSplitter = itemView.findViewById(R.id.btn_similar_spliter);
            priceSplitter = itemView.findViewById(R.id.btn_price_spliter);
            // Listeners are attached once per holder and all point to the adapter's onClick. The
            // row identity comes from the tags set at bind time, not from this holder.
            findSimilarView.setOnClickListener(FavoriteMerListSwipeAdapter.this);
            priceNoticeView.setOnClickListener(FavoriteMerListSwipeAdapter.this);
            inStockNoticeView.setOnClickListener(FavoriteMerListSwipeAdapter.this);
            cartImageView = (ImageView) itemView.findViewById(R.id.iv_img_shop_cart);
            cartTextView = (TextView) itemView.findViewById(R.id.tv_txt_shop_cart);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            cartImageView.setOnClickListener(FavoriteMerListSwipeAdapter.this);
            cancelButton = (Button) itemView.findViewById(R.id.btn_favorite_mer_cancel);
            cancelButton.setOnClickListener(FavoriteMerListSwipeAdapter.this);
            itemLayout.setOnClickListener(FavoriteMerListSwipeAdapter.this);
            // Consumes the long press only when an item action listener exists and the view has a
            // tag; otherwise it returns false so the event is not swallowed.
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemActionListener != null) {
                        Object tag = v.getTag();
                        if (tag != null) {
                            ItemTag itemTag = (ItemTag) tag;
                            itemActionListener.onItemLongClick(itemTag.merchandise, itemTag.position);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }
}
