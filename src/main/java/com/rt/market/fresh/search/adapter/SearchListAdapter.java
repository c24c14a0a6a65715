/*
 * Shows merchandise search results in three sections provided by BaseRecyclerAdapter. A single
 * header appears once data has been set, then merchandise rows in list or grid layout, then an
 * optional footer. The footer shows either "loading more" or "no more data", depending on the
 * hosting activity. Section view types come from the ViewType enum, and getSpanCount lets the
 * header and footer span a full grid row. The header view is kept when its holder is created, so
 * shrinkHeader and expandHeader can resize it later. Row and cart clicks reach listeners attached
 * at holder creation, with the Merchandise or a MerchandiseTag read from the view tag.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.adapter.BaseRecyclerAdapter;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.adapter.row.BaseHomeRow;
import com.rt.market.fresh.search.activity.FirstCategoryListActivity;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.search.bean.Corners;
import com.rt.market.fresh.search.bean.Merchandise;

import java.util.ArrayList;

import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.resource.R;

public class SearchListAdapter extends BaseRecyclerAdapter {

    /**
     * Span counts used by getSpanCount: one column in list mode, two in grid mode.
     */
    public static final int SPAN_LIST = 1;
    public static final int SPAN_GRID = 2;

    private final Context context;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener cartClickListener;
    private ArrayList<Merchandise> list;
    /**
     * Chooses the content layout. setViewType does not notify, so the caller must refresh the
     * adapter after switching.
     */
    private ViewType viewType = ViewType.List;
    /**
     * Prefix joined to each item's sm_pic; when null or empty, sm_pic is parsed as it is.
     */
    private String baseUrl = null;
    private PriceFormatter priceFormatter = null;

    /**
     * Grid metrics in pixels, computed on the first grid bind; 0 means not yet computed. They are
     * never recomputed afterwards, even if the screen width changes.
     */
    private int gridSidePadding;
    private int gridGap;
    private int gridItemHeight;
    /**
     * Set by the most recently created HeaderViewHolder and resized by updateHeaderHeight; null
     * until a header has been created.
     */
    private View headerView;
    /**
     * Kept in dp, not pixels. It is converted when applied, and updateHeaderHeight compares new dp
     * values against it.
     */
    private int headerHeight = 0;
    /**
     * Already converted to pixels by setHeaderMinHeight.
     */
    private int headerMinHeight = 0;
    private boolean collapsed = false;
    /**
     * Controls the header count. setData sets it even for an empty list, so the header shows once
     * any data call has happened. clearData resets it, but clearAndHideFooter leaves it unchanged.
     */
    private boolean hasData = false;
    private boolean footerVisible = false;

    public SearchListAdapter(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from (context);
        priceFormatter = new PriceFormatter(context);
    }

    /**
     * Both click listeners are read only in the ItemViewHolder constructor, so they must be set
     * before rows are created; existing holders keep the old listener.
     */
    public void setItemClickListener(final View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCartClickListener(final View.OnClickListener listener) {
        this.cartClickListener = listener;
    }

    public void setBaseUrl(final String url) {
        this.baseUrl = url;
    }

    /**
     * Only sets the flag. The footer row appears after the caller notifies the adapter.
     */
    public void showLoadingFooter() {
        this.footerVisible = true;
    }

    /**
     * Because setData stores the caller's list by reference, clear() empties that caller-owned
     * ArrayList too, before the reference is dropped.
     */
    public void clearAndHideFooter() {
        this.footerVisible = false;
        if (this.list != null) {
            this.list.clear();
            this.list = null;
        }
        notifyDataSetChanged();
    }

    public void setData(final ArrayList<Merchandise> data) {
        this.hasData = true;
        this.list = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.list = null;
        this.hasData = false;
        notifyDataSetChanged();
    }

    /**
     * Converts dp to pixels at once, whereas setHeaderHeight stores dp and HeaderViewHolder
     * converts it later.
     */
    public void setHeaderMinHeight(final int dp) {
        this.headerMinHeight = ByteStreamSource.getInstance().dpToPx(this.context, dp);
    }

    public void setHeaderHeight(final int dp) {
        this.headerHeight = dp;
    }

    /**
     * Only records the state; shrinkHeader and expandHeader read it.
     */
    public void setCollapsed(final boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public int getHeaderViewType(final int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(final int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(final int position) {
        return this.viewType.value;
    }

    @Override
    public int getHeaderCount() {
        return (this.hasData ? 1 : 0);
    }

    @Override
    protected int getFooterCount() {
        return (this.footerVisible ? 1 : 0);
    }

    @Override
    public int getContentCount() {
        return (this.list != null ? list.size() : 0);
    }

    public boolean isViewType(final ViewType vt) {
        return (this.viewType == vt);
    }

    public void setViewType(final ViewType vt) {
        this.viewType = vt;
    }

    /**
     * Content rows take one span and the header and footer take the full count. In grid mode with
     * a header and 10 items: position 0 (header) returns 2, positions 1 to 10 return 1, and
     * position 11 (footer) returns 2. In list mode every position returns 1.
     */
    public int getSpanCount(int position) {
            int spanCount;
            switch (this.viewType) {
                case List:
                    spanCount = SPAN_LIST;
                    break;

                case Grid:
                    spanCount = SPAN_GRID;
                    break;

                default:
                    return 1;
            }

            // 内容项占一格，头部和底部占满整行
            if (position >= this.getHeaderCount() && position < (this.getHeaderCount() + this.getContentCount())) {
                return 1;
            } else {
                return spanCount;
            }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent, final int type) {
        View view = this.inflater.inflate (R.layout.view_search_item_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(final ViewGroup parent, final int type) {
        View view = this.inflater.inflate (R.layout.view_search_list_footer, parent, false);
        return new FooterViewHolder(view);
    }

    /**
     * Any type other than the List value, including Grid, inflates the grid item layout.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(final ViewGroup parent, final int type) {
        ItemViewHolder holder;
        if (ViewType.List.value == type) {
            View view = this.inflater.inflate (R.layout.view_search_item_list, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = this.inflater.inflate (R.layout.view_search_item_grid, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    /**
     * Left empty because the header's size is set in HeaderViewHolder's constructor and changed
     * later through updateHeaderHeight.
     */
    @Override
    protected void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    }

    /**
     * Takes a height in dp. It does nothing for a value of 0 or below, for a value equal to the
     * stored height, or before any header exists. Otherwise it applies the pixel height to the
     * header's layout params, requests layout and records the dp value. For example, with 157
     * stored, a call with 125 resizes the header to the pixel size of 125 dp.
     */
    public void updateHeaderHeight(int height) {
        if (height > 0 && height != this.headerHeight && this.headerView != null) {
            int h = ByteStreamSource.getInstance().dpToPx(context, height);
            ViewGroup.LayoutParams lp = this.headerView.getLayoutParams();
            if (h != lp.height) {
                lp.height = h;
            }
            this.headerView.requestLayout();
            this.headerHeight = height;
        }
    }

    /**
     * Runs only while collapsed and once a header height has been set, and applies 125 dp.
     * expandHeader is the opposite case and applies 157 dp.
     */
    public void shrinkHeader() {
        if (this.collapsed && this.headerHeight > 0) {
            updateHeaderHeight(125);
        }
    }

    public void expandHeader() {
        if (!this.collapsed && this.headerHeight > 0) {
            updateHeaderHeight(157);
        }
    }

    /**
     * Precondition: the adapter's context must be a SearchListActivity or a
     * FirstCategoryListActivity, because any other context is cast to the latter. With a null
     * context, "no more data" is shown.
     */
    @Override
    protected void onBindFooterViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FooterViewHolder footerHolder = (FooterViewHolder)holder;
        boolean hasNextPage = false;
        if (this.context != null) {
            if(this.context instanceof SearchListActivity){
                hasNextPage = ((SearchListActivity) this.context).hasNextPage();
            }else {
                hasNextPage = ((FirstCategoryListActivity) this.context).hasNextPage();
            }
        }
        if (hasNextPage) {
            footerHolder.loadingMoreView.setVisibility(View.VISIBLE);
            footerHolder.noMoreDataView.setVisibility(View.GONE);
        } else {
            footerHolder.noMoreDataView.setVisibility(View.VISIBLE);
            footerHolder.loadingMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindContentViewHolder(final RecyclerView.ViewHolder holder, final int index) {
        // Skips binding when the list has been cleared or shrunk under a pending bind, so get() is
        // never called out of range.
        if (this.list == null || this.list.size() == 0 || index >= list.size()) {
            return;
        }

        Merchandise item = this.list.get(index);
        final ItemViewHolder itemHolder = (ItemViewHolder)holder;

        if (this.viewType == ViewType.Grid) {
            // Worked example: with a screen 1080 px wide at 3x density, the side padding is 36 px
            // and the gap 33 px. The item height is then (1080 - 33 - 72) / 2 = 487.5, truncated
            // to 487 px.
            if (this.gridSidePadding == 0) {
                this.gridSidePadding = ByteStreamSource.getInstance().dpToPx(this.context, 12.0F);
            }

            if (this.gridGap == 0) {
                this.gridGap = ByteStreamSource.getInstance().dpToPx(this.context, 11.0F);
            }

            if (this.gridItemHeight == 0) {
                this.gridItemHeight = (int)((DeviceInfo.getInstance().getScreenWidth() - this.gridGap - (this.gridSidePadding << 1)) / 2.0f);
            }

            // index counts content rows only. Even indexes are the left column and get the side
            // padding on the left and half the gap on the right; odd indexes mirror this. With a
            // 33 px gap, each half is 16 px.
            if (index % 2 == 0) {
                itemHolder.itemView.setPadding(this.gridSidePadding, 0, (this.gridGap >> 1), 0);
            } else {
                itemHolder.itemView.setPadding((this.gridGap >> 1), 0, this.gridSidePadding, 0);
            }

            ((FrameLayout.LayoutParams)itemHolder.picture.getLayoutParams()).height = this.gridItemHeight;
        }

        itemHolder.itemView.setTag(item);

        // Pairs the item with its picture view; it is set as the cart icon's tag only when the
        // cart icon is shown.
        final MerchandiseTag tag = new MerchandiseTag(item, itemHolder.picture);

        if (StringUtils2.isEmpty (this.baseUrl)) {
            itemHolder.picture.setImageURI(Uri.parse(item.sm_pic));
        } else {
            itemHolder.picture.setImageURI(Uri.parse(this.baseUrl + item.sm_pic));
        }

        // Only the first corner entry is shown, on a gradient built from its start and end
        // colours.
        if (StringUtils2.isEmpty (item.corners)) {
            itemHolder.picTag.setVisibility(View.GONE);
        } else {
            itemHolder.picTag.setVisibility(View.VISIBLE);
            Corners corners = item.corners.get(0);
            itemHolder.picTag.setText(corners.desc);
            Drawable dw = BaseHomeRow.createGradientDrawable(context, corners.startColor, corners.endColor);
            itemHolder.picTag.setBackgroundDrawable(dw);
        }

        // Only the first tag's name is shown.
        if (StringUtils2.isEmpty (item.tags)) {
            itemHolder.tagText.setVisibility(View.GONE);
        } else {
            itemHolder.tagText.setVisibility(View.VISIBLE);
            String tag1 = item.tags.get(0).name;
            itemHolder.tagText.setText(tag1);
        }

        itemHolder.nameText.setText(item.sm_name);

        final ItemViewHolder holder1 = itemHolder;
        // The name is wrapped only when its measured width is known. The listener removes itself
        // on its first call, so each bind wraps once, just before the next draw.
        ViewTreeObserver vto = itemHolder.nameText.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

            @Override
            public boolean onPreDraw() {
                holder1.nameText.getViewTreeObserver().removeOnPreDrawListener(this);

                String wraped = wrapText(holder1.nameText);
                if(!TextUtils.isEmpty(wraped)) {
                    holder1.nameText.setText(wraped);
                }

                return true;
            }
        });

        // 显示副标题
        if (itemHolder.subTitleText != null) {
            // subTitleText is null when the inflated layout has no subtitle view, so this step is
            // skipped for that layout.
            itemHolder.subTitleText.setText(item.subtitle);
        }

        // Fills the layout's existing TextView children in order. Extra strings beyond the child
        // count are dropped, and null strings or unused children are hidden. For example, with 3
        // children and items ["a", null], child 0 shows "a" and children 1 and 2 are hidden.
        if (StringUtils2.isEmpty (item.items)) {
            itemHolder.attributesLayout.setVisibility(View.GONE);
        } else {
            itemHolder.attributesLayout.setVisibility(View.VISIBLE);
            int size = item.items.size ();
            int count = itemHolder.attributesLayout.getChildCount();
            for (int i = 0; i < count; ++i) {
                View v = itemHolder.attributesLayout.getChildAt(i);
                if (i < size) {
                    String text = item.items.get(i);
                    if (text != null) {
                        v.setVisibility(View.VISIBLE);
                        ((TextView)v).setText(text);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }

        // For sale_type 4, the cart icon is replaced by the sale_type_name text. In that case the
        // icon's tag is not refreshed.
        if ((item.sale_type == 4)) {
            itemHolder.cartIcon.setVisibility(View.GONE);
            itemHolder.cartText.setVisibility(View.VISIBLE);
            itemHolder.cartText.setText(item.sale_type_name);
        } else {
            itemHolder.cartText.setVisibility(View.GONE);
            itemHolder.cartIcon.setVisibility(View.VISIBLE);
            itemHolder.cartIcon.setTag(tag);
        }

        // The price string is the yen sign joined to sm_price, styled by PriceFormatter in the
        // main colour. The 3 and 0 arguments are passed through as they are.
        itemHolder.priceText.setText (
                priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + item.sm_price,
                context.getResources().getColor(R.color.color_main), 3, 0));

        // The slash and the unit are shown or hidden together.
        if (StringUtils2.isEmpty (item.sale_unit)) {
            itemHolder.unitSlashText.setVisibility(View.GONE);
            itemHolder.unitText.setVisibility(View.GONE);
        } else {
            itemHolder.unitSlashText.setVisibility(View.VISIBLE);
            itemHolder.unitText.setVisibility(View.VISIBLE);
            itemHolder.unitText.setText(item.sale_unit);
        }
    }

    /**
     * Returns 0 for a null or empty string; otherwise returns the width of the whole string in the
     * view's paint.
     */
    private float measureTextWidth(final TextView text, final String str) {
        if (StringUtils2.isEmpty(str)) {
            return 0;
        }
        return text.getPaint().measureText(str, 0, str.length());
    }

    /**
     * The available width is the screen width minus start, minus 144 dp, plus another 13 dp when
     * start is positive. breakText counts how many characters fit. When not all fit, one more
     * character is dropped before "..." is added; for example, 10 fitting characters of 15 give
     * the first 9 plus "...".
     */
    private void ellipsizeText(final TextView text, final String str, final float start) {
        float width = DeviceInfo.getInstance().getScreenWidth() - start;
        width -= ByteStreamSource.getInstance().dpToPx(this.context, (start > 0 ? 13 : 0) + 144);

        int count = text.getPaint().breakText(str, true, width, null);
        if (count < str.length()) {
            text.setText(str.substring(0, count - 1) + "...");
        } else {
            text.setText(str);
        }
    }

    /**
     * Builds a copy of the text with explicit line breaks wherever the next character would
     * overflow the view's inner width, measuring character by character. For example, with a width
     * of 100 and 40-px characters, "abcd" becomes "ab\ncd". It needs the view's laid-out width,
     * which is why it is called from a pre-draw listener.
     */
    protected String wrapText(TextView textView) {
        String txt = textView.getText().toString();
        Paint pinPaint = textView.getPaint();
        float width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight(); // 字符串长度大于该参数时自动换行
        // 去除回车符后以\n拆分为行数组lines作换行处理
        String[] lines = txt.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();
        float cl = 0;// 当前行已累计的宽度
        for (String line : lines) {
            // 当前line未超出TextView宽度
            if (pinPaint.measureText(line) <= width) {
                sb.append(line);
            } else {
                // 当前line超出TextView宽度,处理line,主要处理超出部分字符串内容
                cl = 0;// 每换一行清空上一行记录
                for (int i = 0; i != line.length(); ++i) {
                    char word = line.charAt(i);
                    float wordWidth = pinPaint.measureText(String.valueOf(word));
                    cl = cl + wordWidth;
                    // cl == wordWidth lets a single character wider than the whole line still be
                    // placed at the start of a new line; without it, the i-- retry would loop
                    // forever on that character.
                    if (cl <= width || cl == wordWidth) {
                        sb.append(word);
                    } else {
                        // 超出TextView宽度,加一个换行并重新处理当前字符
                        sb.append("\n");
                        cl = 0;// 每换一行清空上一行记录
                        // Steps back so that the character that overflowed is measured again as
                        // the first character of the new line.
                        i--;
                        continue;
                    }
                }
            }
            sb.append("\n");// 在原有换行位置补回换行符
        }

        // 去除最后一个回车符.
        if (!txt.endsWith("\n")) {
            // Removes the newline added after the last line. For empty text the builder holds just
            // "\n", so the result is "".
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Applies the minimum height and, if set, a fixed height converted from dp, replacing the
     * layout params with plain MATCH_PARENT ones. It also records the view as headerView, so only
     * the most recently created header is resized later.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(final View view) {
            super(view);
            if (headerMinHeight > 0) {
                view.setMinimumHeight(headerMinHeight);
            }
            if (headerHeight > 0) {
                ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ByteStreamSource.getInstance().dpToPx(context, headerHeight));
                view.setLayoutParams(layout);
            }
            headerView = view;
        }
    }

    /**
     * Holds the two footer states, one of which is shown and the other hidden on every footer
     * bind.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingMoreView;
        private View noMoreDataView;

        public FooterViewHolder(final View view) {
            super(view);
            noMoreDataView = view.findViewById (R.id.layout_no_more_data);
            loadingMoreView = view.findViewById (R.id.layout_loading_more);
        }
    }

    /**
     * The current click listeners are attached here once per holder. The row passes a view tagged
     * with its Merchandise, and the cart icon a view tagged with a MerchandiseTag.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView picture;
        private TextView picTag;
        private TextView nameText;
        private TextView tagText;
        private TextView subTitleText;
        private LinearLayout attributesLayout;
        private TextView priceText;
        private TextView unitSlashText;
        private TextView unitText;
        private ImageView cartIcon;
        private TextView cartText;
        private View bottomLine;

        public ItemViewHolder(final View view) {
            super (view);
            this.picture = (SimpleDraweeView)view.findViewById (R.id.iv_pic);
            this.picTag = (TextView)view.findViewById (R.id.tv_pic_tag);
            this.nameText = (TextView)view.findViewById (R.id.tv_name);
            this.tagText = (TextView)view.findViewById (R.id.tv_tag);
            this.subTitleText = (TextView)view.findViewById (R.id.tv_sub_title);
            this.attributesLayout = (LinearLayout)view.findViewById (R.id.layout_attributes);
            this.priceText = (TextView)view.findViewById (R.id.tv_price);
            this.unitSlashText = (TextView)view.findViewById (R.id.tv_unit_slash);
            this.unitText = (TextView)view.findViewById (R.id.tv_unit);
            this.cartIcon = (ImageView)view.findViewById (R.id.iv_shop_cart);
            this.cartText = (TextView)view.findViewById (R.id.tv_shop_cart);
            this.bottomLine = view.findViewById(R.id.v_search_list_bottom_line);
            this.cartIcon.setOnClickListener(cartClickListener);
            view.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Gives the cart click handler both the item and the picture view of the row that was tapped.
     */
    public class MerchandiseTag {
        public Merchandise merchandise;
        public SimpleDraweeView picture;

        MerchandiseTag(final Merchandise item, final SimpleDraweeView picture) {
            this.merchandise = item;
            this.picture = picture;
        }
    }

    /**
     * The enum values are the view type ints returned to RecyclerView. fromValue returns null for
     * any int with no matching constant.
     */
    public static enum ViewType {
        Header (0),
        Footer (1),
        List (2),
        Grid (3);

        public final int value;

        private ViewType (final int v) {
            this.value = v;
        }

        public static ViewType fromValue (int index) {
            for(ViewType type : ViewType.values()){
                if(type.value == index){
                    return type;
                }
            }
            return null;
        }
    }
}
