/*
 * Feeds a RecyclerView on the marketing campaign screen with a run of header rows, one row per
 * Merchandise and at most one footer row. setData rebuilds the header list from the campaign info,
 * delivery tips, list emptiness and network state, then redraws everything. The base adapter asks
 * for counts and view types and sends creation and binding to the header, content or footer hooks
 * here. Header and footer rows call back into MarketingActivity to fill the sort list, reload the
 * campaign and ask whether more pages exist. Click listeners must be set before item holders are
 * created, because each ItemHolder copies them in its constructor.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.adapter.BaseRecyclerAdapter;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.search.activity.MarketingActivity;
import com.rt.market.fresh.search.bean.ActivityInfo;
import com.rt.market.fresh.search.bean.Corners;
import com.rt.market.fresh.search.bean.Merchandise;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions run as all headers first, then one content row per Merchandise, then the footer. Each
 * part's count and view type come from its own override below.
 */
public class MarketingAdapter extends BaseRecyclerAdapter {
    /**
     * Replaced wholesale by setData and read by index during content binding. A null list gives
     * zero content rows.
     */
    public ArrayList<Merchandise> list;
    private PriceFormatter priceFormatter = null;
    private LayoutInflater inflater;
    private String baseUrl = null;
    /**
     * Only picks which no-data message the TYPE_NO_DATA header shows.
     */
    private boolean filtered = false;
    /**
     * Header position i maps directly to headers.get(i), so any insertion or removal here must be
     * followed by a matching notify call.
     */
    private List<HeaderItem> headers = new ArrayList<>();
    /**
     * Set by setData. When true it adds the no-data header (if online) and drops the footer.
     */
    public boolean noData = false;
    private final MarketingActivity activity;

    public MarketingAdapter(MarketingActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        priceFormatter = new PriceFormatter(activity);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * These values serve both as the kind stored in HeaderItem and as the header view type
     * returned to the base adapter.
     */
    public final static int TYPE_SORT = 1;
    public final static int TYPE_HEADER = 2;
    public final static int TYPE_DELIVERY = 3;
    public final static int TYPE_NO_DATA = 4;
    public final static int TYPE_NO_NETWORK = 5;


    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Builds the headers in a fixed order: sort, title, then at most one status row. Example:
     * online, five items, non-empty tips gives headers [SORT, HEADER, DELIVERY], five content rows
     * and one footer. Offline with an empty list gives [SORT, HEADER, NO_NETWORK] and no footer.
     */
    public void setData(ArrayList<Merchandise> list, ActivityInfo info, String arrivalTips, boolean filtered) {
        headers.clear();
        this.list = list;
        noData = StringUtils2.isEmpty(this.list);
        this.filtered = filtered;
        headers.add(new HeaderItem(TYPE_SORT, null));
        headers.add(new HeaderItem(TYPE_HEADER, info));
        // Offline takes precedence: the no-data and delivery rows are only considered when the
        // network is up.
        if (DeviceInfo.isNetworkAvailable()) {
            if (noData) {
                headers.add(new HeaderItem(TYPE_NO_DATA, null));
            } else if (!StringUtils2.isEmpty(arrivalTips)) {
                headers.add(new HeaderItem(TYPE_DELIVERY, arrivalTips));
            }
        } else {
            headers.add(new HeaderItem(TYPE_NO_NETWORK, null));
        }
        // A full refresh is used because the header count and every position after it may have
        // changed.
        notifyDataSetChanged();
    }

    public void setCartClickListener(View.OnClickListener cartClickListener) {
        this.cartClickListener = cartClickListener;
    }

    /**
     * obj holds the ActivityInfo for TYPE_HEADER and the tips string for TYPE_DELIVERY; the other
     * kinds carry null.
     */
    public static class HeaderItem {
        int type = -1;
        public Object obj;

        public HeaderItem(int type, Object obj) {
            this.type = type;
            this.obj = obj;
        }
    }

    @Override
    public int getHeaderViewType(int position) {
        HeaderItem item = headers.get(position);
        return item.type;
    }

    /**
     * There is one footer layout, so its type never varies.
     */
    @Override protected int getFooterViewType(int position) {
        return 0;
    }
    /**
     * Every merchandise row shares the single ItemHolder layout.
     */
    @Override protected int getContentViewType(int position) {
        return ViewType.List.value;
    }

    @Override public int getHeaderCount() {
        return headers == null ? 0 : headers.size();
    }

    /**
     * The footer appears only when there is at least one item, so a no-data page ends at its
     * headers.
     */
    @Override protected int getFooterCount() {
        return noData ? 0 : 1;
    }

    @Override public int getContentCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * An unknown type falls through to null, so only the five TYPE_ constants may ever reach this
     * method.
     */
    @Override protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SORT:
                return new SortHolder(inflater.inflate(R.layout.view_search_item_sort, parent, false));
            case TYPE_HEADER:
                return new TitleHolder(inflater.inflate(R.layout.item_marketing_list_header, parent, false));
            case TYPE_DELIVERY:
                return new DeliveryHolder(inflater.inflate(R.layout.view_search_item_delivery, parent, false));
            case TYPE_NO_DATA:
                return new NoDataHolder(inflater.inflate(R.layout.item_marketing_list_header_nodata, parent, false));
            case TYPE_NO_NETWORK:
                return new NoNetworkHolder(inflater.inflate(R.layout.item_marketing_layout_no_network, parent, false));
            default:
                break;
        }
        return null;
    }

    /**
     * The footer alone inflates through the parent's context rather than the cached inflater.
     */
    @Override protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View footerView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_search_list_footer, parent, false);
        return new FooterHolder(footerView);
    }

    @Override protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.view_marketing_list_item, parent, false));
    }

    @Override protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HeaderItem item = headers.get(position);
        switch (item.type) {
            case TYPE_SORT:
                bindSortHolder(holder, position);
                break;
            case TYPE_HEADER:
                bindHeaderHolder(holder, position);
                break;
            case TYPE_DELIVERY:
                bindDeliveryHolder(holder, position);
                break;
            case TYPE_NO_DATA:
                bindNoDataHolder(holder, position);
                break;
            case TYPE_NO_NETWORK:
                bindNoNetworkHolder(holder, position);
                break;
            default:
                break;
        }

    }


    private void bindNoDataHolder(RecyclerView.ViewHolder holder, int i) {
        NoDataHolder h = (NoDataHolder) holder;
        // The filtered flag from the last setData decides whether the message blames the filter or
        // the campaign itself.
        String content = filtered? activity.getResources().getString(R.string.marketing_no_data_filter):activity.getResources().getString(R.string.marketing_no_data);
        h.noDataView.setText(content);
    }

    private void bindNoNetworkHolder(RecyclerView.ViewHolder holder, int i) {
        NoNetworkHolder h = (NoNetworkHolder) holder;
        // A fresh listener is attached on every bind; tapping asks the activity to reload the
        // campaign, which is expected to call setData again.
        h.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadCampInfo();
            }
        });
    }

    private void bindSortHolder(RecyclerView.ViewHolder holder, int i) {
        SortHolder h = (SortHolder) holder;
        // The activity owns the sort list's contents; the adapter only hands over the inner
        // RecyclerView each time the row binds.
        activity.setupFilterList(h.sortList);
    }


    private void bindDeliveryHolder(RecyclerView.ViewHolder holder, int i) {
        DeliveryHolder h = (DeliveryHolder) holder;
        // obj is the arrivalTips string stored by setData, which had already checked it was not
        // empty.
        h.tipsView.setText(headers.get(i).obj.toString());
    }


    private void bindHeaderHolder(RecyclerView.ViewHolder holder, int i) {
        TitleHolder h = (TitleHolder) holder;
        HeaderItem header = headers.get(i);
        // Relies on setData having stored an ActivityInfo in the title header; the cast and the
        // title read assume it is non-null.
        ActivityInfo info = (ActivityInfo) header.obj;
        h.titleView.setText(info.title);
    }

    @Override protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int i) {
        FooterHolder h = (FooterHolder) holder;
        // The footer reflects paging state kept by the activity: a spinner while more pages
        // remain, otherwise the no-more message.
        if (activity.hasNextPage()) {
            h.loadingView.setVisibility(View.VISIBLE);
            h.noMoreView.setVisibility(View.GONE);
        } else {
            h.loadingView.setVisibility(View.GONE);
            h.noMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position i is used directly as an index into list. Both guards turn a stale or out-of-range
     * bind into a no-op instead of an exception.
     */
    @Override protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (i >= list.size()) {
            return;
        }

        final Merchandise m = list.get(i);
        ItemHolder h = (ItemHolder) holder;

        // The row's tag carries the Merchandise so the shared item click listener can tell which
        // product was tapped.
        h.itemView.setTag(m);
        // Pairs the product with its image view. It is only attached to the cart icon in the
        // non-text branch below.
        CartTag tag = new CartTag(m, h.picture);

        // With a base URL set, sm_pic is appended by plain string concatenation, so it must hold
        // the remaining part of the address.
        if (StringUtils2.isEmpty(baseUrl)) {
            h.picture.setImageURI(Uri.parse(m.sm_pic));
        } else {
            h.picture.setImageURI(Uri.parse(baseUrl + m.sm_pic));
        }

        // Only the first corner label is drawn, with its own gradient background; further entries
        // are ignored.
        if (StringUtils2.isEmpty(m.corners)) {
            h.picTagView.setVisibility(View.GONE);
        } else {
            h.picTagView.setVisibility(View.VISIBLE);
            Corners corner = m.corners.get(0);
            h.picTagView.setText(corner.desc);
            Drawable drawable = createCornerDrawable(activity, corner.startColor, corner.endColor);
            h.picTagView.setBackgroundDrawable(drawable);
        }

        // Likewise only the first tag's name is shown.
        if (StringUtils2.isEmpty(m.tags)) {
            h.tagView.setVisibility(View.GONE);
        } else {
            h.tagView.setVisibility(View.VISIBLE);
            h.tagView.setText(m.tags.get(0).name);
        }

        h.nameView.setText(m.sm_name);
        // The subtitle view may be absent from the layout, so it is set only when findViewById
        // found it.
        if (h.subtitleView != null) {
            h.subtitleView.setText(m.subtitle);
        }

        // Reuses the fixed set of child TextViews in the layout instead of adding views. Example:
        // two items and three children shows children 0 and 1 with the texts and hides child 2. A
        // null item hides its own slot, and items beyond the child count are dropped.
        if (StringUtils2.isEmpty(m.items)) {
            h.attributesLayout.setVisibility(View.GONE);
        } else {
            h.attributesLayout.setVisibility(View.VISIBLE);
            int count = m.items.size();
            int itemCount = h.attributesLayout.getChildCount();
            for (int k = 0; k < itemCount; k++) {
                View view = h.attributesLayout.getChildAt(k);
                if (k < count) {
                    String item = m.items.get(k);
                    if (item != null) {
                        view.setVisibility(View.VISIBLE);
                        ((TextView)view).setText(item);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        // The price is rendered as styled text in the main theme color by PriceFormatter.
        CharSequence spannableString = priceFormatter.buildPriceSpannable(m.sm_price,
                activity.getResources().getColor(R.color.color_main), 3, 0);
        h.priceView.setText(spannableString);

        // The slash and the unit are shown or hidden together, so a missing unit leaves no
        // dangling slash.
        if (StringUtils2.isEmpty(m.sale_unit)) {
            h.unitSlashView.setVisibility(View.GONE);
            h.unitView.setVisibility(View.GONE);
        } else {
            h.unitSlashView.setVisibility(View.VISIBLE);
            h.unitView.setVisibility(View.VISIBLE);
            h.unitView.setText(m.sale_unit);
        }

        // For sale_type 4 the cart icon is replaced by a text label taken from sale_type_name.
        // Every other type shows the icon, whose tag lets the cart listener reach the product and
        // its image.
        if (m.sale_type == 4) {
            h.cartIcon.setVisibility(View.GONE);
            h.cartText.setVisibility(View.VISIBLE);
            h.cartText.setText(m.sale_type_name);
        } else {
            h.cartText.setVisibility(View.GONE);
            h.cartIcon.setVisibility(View.VISIBLE);
            h.cartIcon.setTag(tag);
        }
    }

    /**
     * Builds a left-to-right gradient from two color strings. A string that fails to parse leaves
     * its color at 0. A missing start color becomes color_main, and a missing end color copies the
     * start, giving a solid fill. A parsed fully transparent black also equals 0 and is replaced
     * the same way.
     */
    private Drawable createCornerDrawable(Context context, String s, String e) {
        int start = 0;
        try {
            start = Color.parseColor(s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        int end = 0;
        try {
            end = Color.parseColor(e);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (start == 0) {
            start = context.getResources().getColor(R.color.color_main);
        }
        if (end == 0) {
            end = start;
        }
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {start, end});
        // The radii go in corner pairs from top-left clockwise, so only the top-right and
        // bottom-right corners are rounded, by 7dp converted to pixels.
        float conner = ByteStreamSource.getInstance().dp2px(context,7);
        float[] radius = new float[] {0, 0, conner, conner, conner, conner, 0, 0};
        gd.setCornerRadii(radius);
        return gd;
    }


    /**
     * Only List's value is used here, as the content view type.
     */
    public static enum ViewType {
        List(1),
        Footer(2);

        public final int value;
        ViewType(int n) {
            this.value = n;
        }

        /**
         * Searches SearchListAdapter.ViewType's constants, not this enum's, and returns null when
         * no value matches n.
         */
        public static SearchListAdapter.ViewType fromValue(int n) {
            SearchListAdapter.ViewType[] values = SearchListAdapter.ViewType.values();
            for (SearchListAdapter.ViewType v : values) {
                if (v.value == n) {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * Set as the cart icon's tag so the cart click listener receives both the product and the
     * image view.
     */
    public class CartTag {
        public Merchandise merchandise;
        public SimpleDraweeView image;

        CartTag(Merchandise m, SimpleDraweeView p) {
            this.merchandise = m;
            this.image = p;
        }
    }

    /**
     * Read only inside the ItemHolder constructor, so a listener set after holders exist does not
     * reach them.
     */
    private View.OnClickListener itemClickListener;
    private View.OnClickListener cartClickListener;

    /**
     * Holds every view a merchandise row binds; lookups happen once per holder instead of on each
     * bind.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView picture;
        private TextView picTagView;
        private TextView nameView;
        private TextView tagView;
        private TextView subtitleView;
        private LinearLayout attributesLayout;
        private TextView priceView;
        private TextView unitSlashView;
        private TextView unitView;
        private ImageView cartIcon;
        private TextView cartText;

        public ItemHolder(View view) {
            super(view);
            picture = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            picTagView = (TextView) view.findViewById(R.id.tv_pic_tag);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            tagView = (TextView) view.findViewById(R.id.tv_tag);
            subtitleView = (TextView) view.findViewById(R.id.tv_sub_title);
            attributesLayout = (LinearLayout) view.findViewById(R.id.layout_attributes);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            unitSlashView = (TextView) view.findViewById(R.id.tv_unit_slash);
            unitView = (TextView) view.findViewById(R.id.tv_unit);
            cartIcon = (ImageView) view.findViewById(R.id.iv_shop_cart);
            cartText = (TextView) view.findViewById(R.id.tv_shop_cart);

            // Both listeners are shared by all rows; the row is told apart through the view tags
            // set during binding.
            cartIcon.setOnClickListener(cartClickListener);
            view.setOnClickListener(itemClickListener);
        }
    }

    public class SortHolder extends RecyclerView.ViewHolder {
        private RecyclerView sortList;

        public SortHolder(View view) {
            super(view);
            sortList = (RecyclerView) view.findViewById(R.id.rv_sort);
        }
    }

    public class NoDataHolder extends RecyclerView.ViewHolder {
        TextView noDataView;
        public NoDataHolder(View view) {
            super(view);
            noDataView = (TextView) view.findViewById(R.id.tv_no_data);
        }
    }

    public class NoNetworkHolder extends RecyclerView.ViewHolder {
        TextView refreshView;

        public NoNetworkHolder(View view) {
            super(view);
            refreshView = (TextView) view.findViewById(R.id.tv_net_error_refresh);
        }
    }

    public class DeliveryHolder extends RecyclerView.ViewHolder {
        private TextView tipsView;

        public DeliveryHolder(View view) {
            super(view);
            tipsView = (TextView) view.findViewById(R.id.tv_delivery_tips);
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_activity_title);
        }
    }

    /**
     * Both child views stay in the layout; binding toggles which one is visible.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        private View noMoreView;
        private View loadingView;

        public FooterHolder(View view) {
            super(view);
            noMoreView = view.findViewById(R.id.layout_no_more_data);
            loadingView = view.findViewById(R.id.layout_loading_more);
        }
    }

    /**
     * Removes the first TYPE_DELIVERY header and notifies just that position, keeping the other
     * rows in place. When no delivery row exists it does nothing.
     */
    public void removeDeliveryHeader() {
        int count = getHeaderCount();
        for (int i = 0; i < count; i++) {
            int type = getHeaderViewType(i);
            if (type == TYPE_DELIVERY) {
                headers.remove(i);
                notifyHeaderRemoved(i);
                return;
            }
        }
    }

    /**
     * Inflates the same sort layout with no parent, so it is detached from the list and takes no
     * layout params from a container.
     */
    public View createSortView() {
        return inflater.inflate(R.layout.view_search_item_sort, null);
    }

}
