/*
 * Lays out merchandise in a two-column grid by packing the incoming flat list into rows of two and
 * binding each row to one RowHolder. The hasMore flag chooses the extra rows around the content:
 * one header and no footer while it is true, two headers and one footer while it is false.
 * addMerchandises either replaces or appends rows, then recomputes hasMore from whether any rows
 * exist, and redraws. Cart-button clicks and item clicks go to the registered listeners with a
 * flat index derived from the row position.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseAdapter extends HeaderFooterAdapter {

    private static final int TYPE_HEADER_FIRST = 0;
    private static final int TYPE_HEADER_SECOND = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Each element is a pair: index 0 holds the left item and index 1 the right item, which is
     * null when a batch has an odd count.
     */
    private List<Merchandise[]> rows = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts true, so before any data arrive the adapter shows a single header and no footer.
     */
    private boolean hasMore = true;
    private MerchandiseCartListener cartListener; //加入购物车监听
    private MerchandiseClickListener itemClickListener; //点击监听

    public MerchandiseAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * With isLoadNextPage false the existing rows are dropped first. With true the new rows are
     * appended after the old ones, and a half-filled last row from an earlier odd-sized batch
     * stays as it is.
     */
    public void addMerchandises(List<Merchandise> merchandises, boolean isLoadNextPage) {
        if (!isLoadNextPage) {
            //从新加载清空数据
            rows.clear();
        }

        // Items are paired in order: even indices fill the left slot, and odd indices fill the
        // right slot and close the row. Five items a, b, c, d, e give rows [a,b], [c,d] and
        // [e,null]. The last even item is added alone because no odd index follows to close its
        // row.
        Merchandise[] row2 = new Merchandise[2];
        for (int i = 0; i < merchandises.size(); i++) {
            if (i % 2 == 0) {
                row2[0] = merchandises.get(i);
                if (i == merchandises.size() - 1) {
                    rows.add(row2);
                }
                continue;
            } else {
                row2[1] = merchandises.get(i);
                rows.add(row2);
                row2 = new Merchandise[2];
            }
        }

        // hasMore becomes false whenever any rows are held and true only when there are none, so
        // the header and footer counts follow the data after each call.
        if (!Utils.isEmpty(rows)) {
            setHasMore(false);
        } else {
            setHasMore(true);
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getHeaderViewType(int position) {
        // Header position 0 uses the first header layout and any later header position uses the
        // second. With hasMore false there are two header positions, 0 and 1.
        if (0 == position) {
            return TYPE_HEADER_FIRST;
        } else {
            return TYPE_HEADER_SECOND;
        }
    }

    @Override
    protected int getFooterViewType(int position) {
        return TYPE_FOOTER;
    }

    @Override
    protected int getContentViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    protected int getHeaderCount() {
        // The header and footer counts are read along with the content count. Calling setHasMore
        // alone therefore changes them only after the next notify.
        return hasMore ? 1 : 2;
    }

    @Override
    protected int getFooterCount() {
        return hasMore ? 0 : 1;
    }

    @Override
    protected int getContentItemCount() {
        return rows.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Headers and footers carry no data and are bound by nothing, so a plain FootHolder wraps
        // their inflated layouts.
        FootHolder headerViewHolder = null;
        if (TYPE_HEADER_FIRST == viewType) {
            View itemHeader = inflater.inflate(R.layout.rtfn_item_mer_rec_none_existent_head1, parent, false);
            headerViewHolder = new FootHolder(itemHeader);
        } else if (TYPE_HEADER_SECOND == viewType) {
            View itemHeader = inflater.inflate(R.layout.rtfn_item_mer_rec_none_existent_head2, parent, false);
            headerViewHolder = new FootHolder(itemHeader);

        }
        return headerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemFooterView = inflater.inflate(R.layout.rtfn_item_mer_rec_none_existent_foot, parent, false);
        return new FootHolder(itemFooterView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.rtfn_item_mer_rec_none_existent, parent, false);
        return new RowHolder(itemView);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int pos) {

        // addMerchandises always fills the left slot before the right one. A row with a null left
        // item hides its left cell and binds nothing on the right.
        final Merchandise[] row = rows.get(pos);
        final Merchandise leftItem = row[0];
        final Merchandise rightItem = row[1];

        boolean showPre = false;
        RowHolder rowHolder = (RowHolder) holder;
        if (null != leftItem) {
            rowHolder.leftRoot.setVisibility(View.VISIBLE);
            // Each cell is a square half of the screen width after a 2dp gap. On a 1080px screen
            // at density 3 this gives (1080 - 6) / 2 = 537px.
            int itemWidth = (Utils.getScreenWidth() - Utils.dip2px(mContext, 2)) / 2;
            rowHolder.leftImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            loadImage(rowHolder.leftImage, leftItem.getSm_pic(), false);
            rowHolder.leftName.setText(leftItem.getSm_name());
            Utils.setPriceTextDefault(rowHolder.leftPrice, leftItem.getSm_price(), 2);

            // The original price is shown only when both strings parse and the market price is
            // higher, for example "12.5" against "9.9". A parse failure, including a null price,
            // hides it.
            try {
                Double itMprice = Double.parseDouble(leftItem.getIt_mprice());
                Double smPrice = Double.parseDouble(leftItem.getSm_price());
                showPre = itMprice > smPrice;
            } catch (Exception e) {
                e.printStackTrace();
                showPre = false;
            }
            if (showPre) {
                rowHolder.leftPrePrice.setVisibility(View.VISIBLE);
                // On screens narrower than 720 pixels the original price is drawn at 10sp.
                if (Utils.getScreenWidth() < 720) {
                    rowHolder.leftPrePrice.setTextSize(10);
                }
                Utils.setPriceTextDefault(rowHolder.leftPrePrice, leftItem.getIt_mprice(), 5);
            } else {
                rowHolder.leftPrePrice.setVisibility(View.GONE);
            }

            rowHolder.leftCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cartListener != null) {
                        // The reported index is the item's place in the flat list, counted as if
                        // every row held two items: row pos gives pos*2 on the left and pos*2+1 on
                        // the right.
                        cartListener.onCartClick(leftItem, pos * 2);
                    }
                }
            });

            rowHolder.leftRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(leftItem, pos * 2);
                    }
                }
            });

            if (null != rightItem) {
                rowHolder.rightRoot.setVisibility(View.VISIBLE);
                rowHolder.rightImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                loadImage(rowHolder.rightImage, rightItem.getSm_pic(), false);

                rowHolder.rightName.setText(rightItem.getSm_name());
                Utils.setPriceTextDefault(rowHolder.rightPrice, rightItem.getSm_price(), 2);

                try {
                    Double itMprice = Double.parseDouble(rightItem.getIt_mprice());
                    Double smPrice = Double.parseDouble(rightItem.getSm_price());
                    showPre = itMprice > smPrice;
                } catch (Exception e) {
                    e.printStackTrace();
                    showPre = false;
                }
                if (showPre) {
                    rowHolder.rightPrePrice.setVisibility(View.VISIBLE);
                    if (Utils.getScreenWidth() < 720) {
                        rowHolder.rightPrePrice.setTextSize(10);
                    }
                    Utils.setPriceTextDefault(rowHolder.rightPrePrice, rightItem.getIt_mprice(), 5);
                } else {
                    rowHolder.rightPrePrice.setVisibility(View.GONE);
                }

                rowHolder.rightCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cartListener != null) {
                            cartListener.onCartClick(rightItem, pos * 2 + 1);
                        }
                    }
                });

                rowHolder.rightRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(rightItem, pos * 2 + 1);
                        }
                    }
                });

            } else {
                // INVISIBLE rather than GONE keeps the right half occupied, so a lone left item
                // stays at half width in its usual position.
                rowHolder.rightRoot.setVisibility(View.INVISIBLE);
            }
        } else {
            rowHolder.leftRoot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载图片
     * @param imageView     目标ImageView
     * @param url           图片地址
     * @param isHideIfNull  找不到图片的处理
     *                      true 直接隐藏
     *                      false 保持显示
     */
    private void loadImage(SimpleDraweeView imageView, String url, boolean isHideIfNull) {
        // The view is made visible first so that a cell hidden earlier reappears. Every call here
        // passes false, so an empty URL leaves the previous picture in place.
        imageView.setVisibility(View.VISIBLE);
        if (!Utils.isEmpty(url)) {
            // The tag holds the last URL set on this view, so rebinding a recycled cell with the
            // same picture does not restart the load.
            if (imageView.getTag() != null && ((String) imageView.getTag()).equals(url)) {
                return;
            } else {
                imageView.setImageURI(url);
                imageView.setTag(url);

            }
        } else if (isHideIfNull) {//找不到图片的处理
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the flag. addMerchandises overwrites it on every call, so a value set here lasts
     * until the next batch of data.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnCartClickListener(MerchandiseCartListener cartListener) {
        this.cartListener = cartListener;
    }

    public void setOnItemClickListener(MerchandiseClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * 加入购物车监听类
     */
    public interface MerchandiseCartListener {
        /**
         * pos is the flat index, computed as row*2 or row*2+1, not the adapter position.
         */
        void onCartClick(Merchandise item, int pos);
    }

    public interface MerchandiseClickListener {
        void onItemClick(Merchandise item, int pos);
    }

    /**
     * Holds both cells of one grid row; the views are looked up once per inflated row.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {

        public LinearLayout leftRoot;
        public SimpleDraweeView leftImage;
        public TextView leftName;
        public TextView leftPrice;
        public TextView leftPrePrice;
        public ImageView leftCartButton;

        public LinearLayout rightRoot;
        public SimpleDraweeView rightImage;
        public TextView rightName;
        public TextView rightPrice;
        public TextView rightPrePrice;
        public ImageView rightCartButton;

        public RowHolder(View view) {
            super(view);
            leftRoot = (LinearLayout) view.findViewById(R.id.left_root_layout);
            leftImage = (SimpleDraweeView) view.findViewById(R.id.left_iv_pic);
            leftName = (TextView) view.findViewById(R.id.left_tv_name);
            leftPrice = (TextView) view.findViewById(R.id.left_tv_price);
            leftPrePrice = (TextView) view.findViewById(R.id.left_tv_pre_price);
            leftCartButton = (ImageView) view.findViewById(R.id.left_iv_add_to_cart);

            rightRoot = (LinearLayout) view.findViewById(R.id.right_root_layout);
            rightImage = (SimpleDraweeView) view.findViewById(R.id.right_iv_pic);
            rightName = (TextView) view.findViewById(R.id.right_tv_name);
            rightPrice = (TextView) view.findViewById(R.id.right_tv_price);
            rightPrePrice = (TextView) view.findViewById(R.id.right_tv_pre_price);
            rightCartButton = (ImageView) view.findViewById(R.id.right_iv_add_to_cart);

        }
    }

    public static class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(View itemView) {
            super(itemView);
        }

    }

}
