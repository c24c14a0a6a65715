/*
 * Binds gift entries into rows of a selection list, each with a checkbox, name, quantity, image,
 * optional tag line and a spec line whose text and tap behaviour depend on which of weight, spec
 * name and spec list the gift has. Toggling a checkbox writes is_check straight into the gift's
 * ShopcartMerchandiseOther and then passes the whole list to the OnGiftsChangedListener, if one is
 * set. Taps on the "similar" button and on a tappable spec line go to the OnGiftSelectedListener
 * with the gift and its position. Those handlers call it without a null check, so it must be set
 * before rows can be tapped. The adapter keeps the caller's list by reference, so edits made
 * through the checkboxes are visible to the caller.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.ImageUrlHelper;
import com.calmebex.market.shopcart.bean.CampGiftItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseOther;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CampGiftAdapter extends BaseAdapter {
    public final static String SPACER_LONG = "          ";
    public final static String SPACER_SHORT = "         ";

    private LayoutInflater mInflater;
    private List<CampGiftItem> mList;
    private Context mContext;
    public static final String TAG = CampGiftAdapter.class.getName();
    private BitmapUtils bitmapUtils;
    private OnGiftsChangedListener checkListener;
    private OnGiftSelectedListener giftListener;

    public CampGiftAdapter(Context context, List<CampGiftItem> list) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // One BitmapUtils per adapter, tagged with TAG, serves the image of every row.
        bitmapUtils = Utils.createBitmapUtils(mContext, TAG);
    }

    public void setGiftListener(OnGiftSelectedListener listener) {
        this.giftListener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. An index past the end is not guarded in getItem and fails
        // inside List.get.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and stored in the view's tag. A recycled
        // convertView reuses it, so every field below must be reset on each bind.
        GiftViewHolder holder = null;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = mInflater.inflate(R.layout.rtfn_cart_choose_gift_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cart_check_row);
            holder.cartTag = (TextView) convertView.findViewById(R.id.cart_item_tag);
            holder.itemTag = (TextView) convertView.findViewById(R.id.item_tag);
            holder.nameView = (TextView) convertView.findViewById(R.id.cart_item_name);
            holder.qtyView = (TextView) convertView.findViewById(R.id.cart_item_qty);
            holder.imageView = (ImageView) convertView.findViewById(R.id.cart_item_img);
            holder.similarButton = (TextView) convertView.findViewById(R.id.btn_cart_item_similar);
            holder.lineRoot = convertView.findViewById(R.id.lineRoot);
            holder.specView = (TextView) convertView.findViewById(R.id.cart_item_specificate);

            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind because the row may be recycled from another
        // position; the closure captures this call's position.
        holder.similarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftListener.onGiftSelected(mList.get(position), position);
            }
        });

        final CampGiftItem gift = mList.get(position);
        final ShopcartMerchandiseOther giftInfo = gift.getCamp_gift_info();
        // Clearing the listener first is required: otherwise setChecked on a recycled checkbox
        // would fire the previous row's listener, overwrite that gift's is_check and report a
        // change that the user never made.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Any non-zero is_check counts as checked; a toggle then stores exactly 1 or 0.
        holder.checkBox.setChecked(giftInfo.getIs_check() != 0);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                giftInfo.setIs_check(isChecked ? 1 : 0);
                if (checkListener != null)
                    checkListener.onGiftsChanged(mList);
            }
        });

        // The first row hides its lineRoot separator and every other row shows it; both branches
        // are needed because rows are recycled.
        if (position == 0) {
            holder.lineRoot.setVisibility(View.GONE);
        } else {
            holder.lineRoot.setVisibility(View.VISIBLE);
        }

        //////////////
        // 规格处理 START
        //////////////
        if (StringUtils2.getInstance().isNotEmpty(giftInfo.getWeight())) {
            // Weight and spec name are both present, so the line reads weight, a tab-padded bar,
            // then the spec name, with a down arrow. For example, weight "500g" and spec "Red"
            // give "500g\t\t|\t\tRed\t".
            if (StringUtils2.getInstance().isNotEmpty(giftInfo.getSpecificate())) {
                holder.specView.setText(giftInfo.getWeight() + "\t\t|\t\t" + giftInfo.getSpecificate() + "\t");
                holder.specView.setVisibility(View.VISIBLE);
                // setCompoundDrawables draws using the drawable's bounds, so the bounds must be
                // set to its minimum size first or the arrow would not appear.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.rtfn_ic_arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.specView.setCompoundDrawables(null, null, drawable, null);
                // The line opens the selector only when the gift has at least one spec option; a
                // null or empty list leaves it without a click listener.
                if (gift.getSpecificat_list() != null && gift.getSpecificat_list().size() > 0) {
                    holder.specView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            giftListener.onGiftSelected(mList.get(position), position);
                        }
                    });
                } else {
                    // The listener is cleared explicitly because a recycled view may still carry
                    // one from another gift.
                    holder.specView.setOnClickListener(null);
                }
            } else {
                // Weight is present and there is no spec name: the line always shows, with a
                // prompt and an arrow only if spec options exist.
                holder.specView.setVisibility(View.VISIBLE);
                if (gift.getSpecificat_list() != null && gift.getSpecificat_list().size() > 0) {
                    holder.specView.setText(giftInfo.getWeight() + "\t\t|\t\t" + "选择规格\t");
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.rtfn_ic_arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.specView.setCompoundDrawables(null, null, drawable, null);
                    holder.specView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            giftListener.onGiftSelected(mList.get(position), position);
                        }
                    });
                } else {
                    // With no options to choose from, the line shows only the weight. The arrow
                    // and click listener are removed so that none left over from a recycled row
                    // remain.
                    holder.specView.setText(giftInfo.getWeight());
                    holder.specView.setCompoundDrawables(null, null, null, null);
                    holder.specView.setOnClickListener(null);
                }
            }
        } else {
            // There is no weight but there is a spec name, which is shown alone with the arrow; a
            // tap opens the selector only when options exist.
            if (StringUtils2.getInstance().isNotEmpty(giftInfo.getSpecificate())) {
                holder.specView.setText(giftInfo.getSpecificate() + "\t");
                holder.specView.setVisibility(View.VISIBLE);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.rtfn_ic_arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.specView.setCompoundDrawables(null, null, drawable, null);
                if (gift.getSpecificat_list() != null && gift.getSpecificat_list().size() > 0) {
                    holder.specView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            giftListener.onGiftSelected(mList.get(position), position);
                        }
                    });
                } else {
                    holder.specView.setOnClickListener(null);
                }
            } else {
                // There is neither a weight nor a spec name, so the line shows only the prompt
                // when options exist. This is the only case that hides the line, which is why each
                // other branch sets VISIBLE again.
                if (gift.getSpecificat_list() != null && gift.getSpecificat_list().size() > 0) {
                    holder.specView.setVisibility(View.VISIBLE);
                    holder.specView.setText("选择规格" + "\t");
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.rtfn_ic_arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.specView.setCompoundDrawables(null, null, drawable, null);
                    holder.specView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            giftListener.onGiftSelected(mList.get(position), position);
                        }
                    });
                } else {
                    holder.specView.setVisibility(View.GONE);
                    holder.specView.setOnClickListener(null);
                }
            }
        }
        //////////////
        // 规格处理 END
        //////////////

        holder.nameView.setText(giftInfo.getSm_name());
        // The quantity is prefixed with "X", so a sale quantity of 2 shows "X2".
        holder.qtyView.setText("X" + giftInfo.getIt_saleqty());

        String url = giftInfo.getSm_pic();
        // The placeholder and failure images are configured on the shared BitmapUtils before each
        // display call, so every row uses the small default image.
        bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.display(holder.imageView, ImageUrlHelper.getRawUrl(url));

        // An empty tag list hides the tag view. Otherwise AppCleaner renders the tags into it with
        // empty trailing text.
        if (StringUtils2.getInstance().isEmpty(giftInfo.getType_tags())) {
            holder.itemTag.setVisibility(View.GONE);
        } else {
            holder.itemTag.setVisibility(View.VISIBLE);
            AppCleaner.applyTagsBeforeText(mContext, holder.itemTag, giftInfo.getType_tags(), "");
        }

        return convertView;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". Any exception, including a
     * null or malformed string, leaves the current background unchanged.
     */
    protected void applyBackgroundColor(TextView tv, String color) {
        try {
            int backColor = Color.parseColor(color);
            tv.setBackgroundColor(backColor);
        } catch (Exception e) {
            // invalid color strings are ignored
        }
    }

    /**
     * The listener is optional: without it, toggles still update is_check but nothing is told.
     */
    public void setCheckListener(OnGiftsChangedListener checkListener) {
        this.checkListener = checkListener;
    }

    private class GiftViewHolder {
        CheckBox checkBox;
        TextView cartTag;
        //商品品类hot new special
        TextView itemTag;
        TextView nameView;
        TextView qtyView;
        TextView similarButton;
        ImageView imageView;
        TextView specView;
        View lineRoot;
    }

    /**
     * Receives the gift and its adapter position when its "similar" button or a tappable spec line
     * is clicked.
     */
    public interface OnGiftSelectedListener {
        void onGiftSelected(CampGiftItem gift, int position);
    }

    /**
     * Receives the entire backing list after a checkbox has already written the new is_check value
     * into it.
     */
    public interface OnGiftsChangedListener {
        void onGiftsChanged(List<CampGiftItem> list);
    }
}
