/*
 * Lists merchandise rows with a single load-more footer for paged loading. appendMerchandise adds
 * each new page into the held list and refreshes everything. The footer appears only once there is
 * at least one item and shows a progress layout while HasMoreCallback reports more, otherwise a
 * "no more" layout. Row taps and cart-icon taps go to ItemActionListener, and the isFast flag
 * picks the colors, cart icon and price formatting used for every row.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class FeeNeedItemAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<Merchandise> merchandiseList;
    /**
     * Fixed at construction; decides the styling of every row.
     */
    private boolean isFast = false;
    private HasMoreCallback hasMoreCallback;
    private ItemActionListener itemListener;

    public FeeNeedItemAdapter(final Context mContext, ArrayList<Merchandise> merchandiseList, boolean isFast, ItemActionListener itemListener, HasMoreCallback hasMoreCallback) {
        this.mContext = mContext;
        this.hasMoreCallback = hasMoreCallback;
        this.itemListener = itemListener;
        this.merchandiseList = merchandiseList;
        this.isFast = isFast;
    }

    /**
     * Adds into the list the adapter holds, which is the caller's own list when one was passed in;
     * if none is held, the given list is adopted. A null argument when a list is held makes addAll
     * throw NullPointerException.
     */
    public void appendMerchandise(ArrayList<Merchandise> merchandiseList) {
        if (this.merchandiseList == null) {
            this.merchandiseList = merchandiseList;
        } else {
            this.merchandiseList.addAll(merchandiseList);
        }

        // Refreshes every row, including the footer, whose state depends on hasMore.
        notifyDataSetChanged();
    }

    public enum ViewType {
        Header(0), Footer(1), List(2);

        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        public static ViewType fromValue(int value) {
            for (ViewType mtype : ViewType.values()) {
                if (mtype.value == value)
                    return mtype;
            }
            return null;
        }
    }

    @Override
    protected int getHeaderViewType(int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int position) {
        return ViewType.List.value;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getFooterCount() {
        // The footer shows only when at least one item exists, so an empty list shows neither rows
        // nor footer.
        return StringUtils2.getInstance().isEmpty(merchandiseList) ? 0 : 1;
    }

    @Override
    protected int getContentItemCount() {
        return StringUtils2.getInstance().isEmpty(merchandiseList) ? 0 : merchandiseList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer layout holds both the progress and the "no more" layouts, and the bind step
        // picks one.
        View v = View.inflate(parent.getContext(), R.layout.rtfn_progress_load_more, null);
        return new LoadMoreHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.rtfn_fee_need_item, null);
        return new ItemHolder(v);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder h, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder h, int position) {

        // A null callback counts as having no more data.
        boolean hasMore = false;
        if (hasMoreCallback != null && hasMoreCallback.hasMore()) {
            hasMore = true;
            ((LoadMoreHolder) h).progressLayout.setVisibility(View.VISIBLE);
            ((LoadMoreHolder) h).noMoreLayout.setVisibility(View.GONE);
        }
        // In the no-more case the branch below sets the footer back to VISIBLE, so it shows in
        // both cases.
        h.itemView.setVisibility(hasMore == true ? View.VISIBLE : View.INVISIBLE);
        if (!hasMore) {
            ((LoadMoreHolder) h).progressLayout.setVisibility(View.GONE);
            ((LoadMoreHolder) h).noMoreLayout.setVisibility(View.VISIBLE);
            h.itemView.setVisibility(View.VISIBLE);
            // In the no-more case the footer is given full width, content height and centering.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            h.itemView.setLayoutParams(params);
        }
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder h, final int position) {
        ItemHolder holder = (ItemHolder) h;
        // With no header rows, position indexes merchandiseList directly.
        final Merchandise car = merchandiseList.get(position);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // Passes the position captured at bind time.
                    itemListener.onItemClick(car, position);
                }
            }
        });
        holder.cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onCartClick(car);
                }
            }
        });
        holder.pictureView.setImageURI(Uri.parse(car.getSm_pic()));
        holder.nameView.setText(car.getSm_name());
        // Fast mode uses a white background, the fast cart icon, the fast primary color and the
        // sized price span; otherwise a light gray background, the red cart icon, deep red and the
        // default price text.
        if (isFast) {
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.rtfn_white));
            holder.cartImage.setImageResource(R.drawable.rtfn_icon_fast_cart);
            holder.priceView.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
            Utils.buildPriceSpanSized(holder.priceView, car.getSm_price(), 2, true);
        } else {
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.rtfn_gray_f8f8f8));
            holder.cartImage.setImageResource(R.drawable.rtfn_cart_red);
            holder.priceView.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
            Utils.setPriceTextDefault(holder.priceView, car.getSm_price(), 2);
        }
    }

    /**
     * Footer holder with the "no more" layout and the progress layout, one of which is shown at a
     * time.
     */
    public class LoadMoreHolder extends RecyclerView.ViewHolder {

        private View noMoreLayout;
        private View progressLayout;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            noMoreLayout = itemView.findViewById(R.id.no_more_data_layout);
            progressLayout = itemView.findViewById(R.id.progress_layout);
        }

    }

    /**
     * Holds the views of one merchandise row, whose root takes the row tap.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public SimpleDraweeView pictureView;
        public TextView nameView;
        public TextView priceView;
        public ImageView cartImage;

        public ItemHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            pictureView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            cartImage = (ImageView) itemView.findViewById(R.id.img_shopcart);
        }

    }

    /**
     * Receives row taps with their position, and cart-icon taps with the item alone.
     */
    public interface ItemActionListener {

        public void onItemClick(Merchandise car, int position);

        public void onCartClick(Merchandise car);

    }

    /**
     * Asked on each footer bind whether more pages remain to load.
     */
    public interface HasMoreCallback {

        public boolean hasMore();

    }

}
