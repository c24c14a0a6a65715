/*
 * Shows merchandise cards in an adapter view, handing the field-by-field binding to a
 * MerchandiseListPresenter. getView points the shared viewHolder field at the current row and then
 * calls the presenter's bind, which calls back into the MerchandiseItemView callback registered in
 * the constructor. Each callback method writes into whichever holder viewHolder names at that
 * moment, so the holder must be set before bind runs. Taps on the name lines and image open detail
 * through the presenter, taps on the card go to the item-click listener, and the add-cart button
 * reports the image's window location to the add-cart listener.
 */
package com.calmebex.market.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.BaseMerchandiseAdapter;
import com.calmebex.market.common.ImageUrlHelper;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.presenter.MerchandiseListPresenter;
import com.calmebex.market.common.view.MerchandiseItemView;
import com.calmebex.market.utils.FontUtils;

import java.util.List;

@SuppressLint("InflateParams")
public class MerchandiseAdapter extends BaseMerchandiseAdapter {


    public interface MerchandiseItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface MerchandiseAddCartListener {
        void onAddCartAnimate(View view, Merchandise merchandise, int[] offsets, int resid);

        void onAddCart(Merchandise merchandise);
    }

    /**
     * Points at the holder of the row being bound; the callback methods read it, so it is correct
     * only during the presenter's bind call.
     */
    private MerchandiseViewHolder viewHolder;
    private MerchandiseItemClickListener itemClickListener;
    private MerchandiseAddCartListener addCartListener;
    private MerchandiseListPresenter dataSource;

    /**
     * Size of the card measured without constraints when a view is inflated; width sets how much
     * of the name fits on the top line.
     */
    int height, width;

    public void setItemClickListener(MerchandiseItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MerchandiseAdapter(Context context, List listData, MerchandiseListPresenter dataSource) {
        super(context);
        this.dataSource = dataSource;
        // callback is assigned by an instance field initializer, which Java runs before this
        // constructor body, so the presenter receives a non-null view.
        this.dataSource.setView(callback);
        list = listData;
    }

    public void setAddCartListener(MerchandiseAddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    private MerchandiseItemView callback = new MerchandiseItemView() {
        @Override
        public void bindPromotion(final Object item, final int position) {
            viewHolder.nameTopText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // trackType is read when the tap happens, so a later setTrackType changes
                        // what already-bound rows pass; exceptions from openDetail are printed and
                        // swallowed.
                        dataSource.openDetail(item, position, trackType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            viewHolder.nameBottomText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dataSource.openDetail(item, position, trackType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        @Override
        public void bindBadge(final Object item, final int position) {

            // Copies the current holder into a local so the button's listener keeps this row's
            // image after viewHolder moves on to another row.
            final MerchandiseViewHolder holder = viewHolder;
            holder.addCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SimpleDraweeView image = holder.image;
                    if (addCartListener == null || image == null) {
                        return;
                    }
                    // Receives the x and y of the image within the window, which the animation
                    // listener gets as its offsets, with the position passed as the last argument.
                    final int[] location = new int[2];
                    image.getLocationInWindow(location);
                    addCartListener.onAddCartAnimate(image, (Merchandise) item, location, position);
                }
            });
        }

        @Override
        public void bindTag(final Object item, final int position) {
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dataSource.openDetail(item, position, trackType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        @Override
        public void setImg(String url) {
            viewHolder.image.setImageURI(Uri.parse(ImageUrlHelper.getRawUrl(url)));
        }


        @Override
        public void setName(String txt) {
            // breakText returns how many leading characters fit in width pixels with the top
            // text's paint. If 8 characters fit, a 12-character name puts its first 8 on the top
            // line and the remaining 4 on the bottom; a name that fits whole leaves the bottom
            // line empty.
            int index = viewHolder.nameTopText.getPaint().breakText(txt, true, width, null);
            viewHolder.nameTopText.setText(txt.substring(0, index));
            viewHolder.nameBottomText.setText(txt.substring(index, txt.length()));
        }

        @Override
        public void setSalePrice(String txt) {
            FontUtils.setBoldText(viewHolder.priceText);
            // The price is shown as the currency string, a space, then the value.
            viewHolder.priceText.setText(String.format("%s %s", context.getString(R.string.rtfn_rmb), txt));
        }

        @Override
        public void setMarketPrice(String txt) {
        }


        @Override
        public void setBadgeVisible(boolean isVis) {
            // INVISIBLE rather than GONE keeps the button's space, so cards with and without it
            // keep the same layout.
            if (isVis) {
                viewHolder.addCartButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addCartButton.setVisibility(View.INVISIBLE);
            }
        }


    };
    ViewGroup parent;
    private String trackType;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        this.parent = parent;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rtfn_rec_merch_item, null);
            viewHolder = new MerchandiseViewHolder(view);
            view.setTag(viewHolder);
            // Measuring with UNSPECIFIED specs gives the card's natural size; it runs only on
            // inflation, so height and width hold the size of the most recently inflated card.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
            width = view.getMeasuredWidth();

        } else {
            viewHolder = (MerchandiseViewHolder) view.getTag();
        }

        viewHolder.pos = position;

        // Errors from the presenter's bind are printed and swallowed, so the view is still
        // returned to the list.
        try {
            dataSource.bind(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        try {
            int count = getCount();
            if (count != 0) {
                // Reduces i modulo the count: with 5 items, i = 12 gives n = 2 and an id of 12 -
                // 10 = 2; with no items the position itself is returned.
                int n = (int) Math.floor((double) i / (double) count);
                return (i - n * count) % count;
            } else
                return i;
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    private class MerchandiseViewHolder implements View.OnClickListener {

        TextView nameTopText;
        TextView nameBottomText;
        TextView priceText;
        SimpleDraweeView image;
        ImageView addCartButton;
        /**
         * Updated on every getView, so the card's click listener reports the row's current
         * position.
         */
        int pos = 0;

        MerchandiseViewHolder(View view) {
            nameTopText = (TextView) (view.findViewById(R.id.rec_merch_item_name_top));
            nameBottomText = (TextView) (view.findViewById(R.id.rec_merch_item_name_bottom));
            priceText = (TextView) (view.findViewById(R.id.rec_merch_item_sm_price));
            image = (SimpleDraweeView) (view.findViewById(R.id.rec_merch_item_img));
            addCartButton = (ImageView) (view.findViewById(R.id.rec_merch_item_add_cart));
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, pos);
            }
        }
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }
}
