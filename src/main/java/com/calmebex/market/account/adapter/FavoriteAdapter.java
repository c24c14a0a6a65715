/*
 * A list adapter for favourite merchandise rows, inflated from item_collect_list and recycled
 * through a ViewHolder. Each bind sets the check box's visibility by editMode and its state from
 * checkedMap, fills the name and price, loads the picture with BitmapUtils, and hides the cart
 * button in edit mode. A cart click passes the row's picture view and its merchandise to the
 * action listener. setData, setEditMode and clearChecked only change state and do not call
 * notifyDataSetChanged, so the caller refreshes the list after them.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.fresco.util.Recyclable;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The favourite merchandise rows (picture, name, price, cart button). In edit mode each row shows
 * its check box; the checks are kept by position. A row keeps its holder under tag_first and its
 * merchandise under tag_second.
 */
public class FavoriteAdapter extends BaseAdapter implements Recyclable {

    private final Context mContext;
    private final BitmapUtils bitmapUtils;
    /**
     * Kept by reference. When it is null, getCount returns 0.
     */
    private List<Merchandise> goodsList;
    /**
     * The base that getSm_picAbs uses to build each picture's address; it stays null until setData
     * is called.
     */
    private String picUrlBase;
    private boolean editMode;
    /**
     * getCheckedMap returns this very map, so callers read and change the same entries the rows
     * are drawn from.
     */
    private final HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    private MerchandiseActionListener actionListener;
    private SelectionListener selectionListener;

    public FavoriteAdapter(Context context, BitmapUtils bitmapUtils, List<Merchandise> goodsList) {
        mContext = context;
        this.bitmapUtils = bitmapUtils;
        this.goodsList = goodsList;
    }

    public void setData(String picUrlBase, List<Merchandise> goodsList) {
        this.picUrlBase = picUrlBase;
        // The picture base and the goods are replaced together; the rows are not redrawn here.
        this.goodsList = goodsList;
    }

    public void setActionListener(MerchandiseActionListener listener) {
        actionListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public void clearChecked() {
        // After clearing, every row draws unchecked at its next bind.
        checkedMap.clear();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Only stored; rows pick up the new mode when they are next bound.
        this.editMode = editMode;
    }

    /**
     * Lets go of the rows' goods and listeners when the screen ends.
     */
    @Override
    public void recycle() {
        // With goodsList null, getCount returns 0, so the list shows no rows after a refresh.
        goodsList = null;
        actionListener = null;
        selectionListener = null;
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        final Merchandise merchandise = goodsList.get(position);
        // The row's merchandise tag is replaced at every bind, because a recycled row moves to
        // another item.
        convertView.setTag(R.id.tag_second, merchandise);

        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        Boolean checked = checkedMap.get(position);
        // A missing entry counts as unchecked; for example, checkedMap {2: true} checks only the
        // row at position 2.
        holder.checkBox.setChecked(checked != null && checked);
        holder.nameView.setText(merchandise.getSm_name());
        holder.priceView.setText(mContext.getString(R.string.rmb) + merchandise.getSm_price());
        String picUrl = merchandise.getSm_picAbs(picUrlBase);
        // With no BitmapUtils, or a null or empty address, no picture load is started.
        if (bitmapUtils != null && picUrl != null && picUrl.length() > 0) {
            bitmapUtils.display(holder.picView, picUrl);
        }
        // Adding to the cart is for the list, not while rows are being chosen.
        holder.cartView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // A new listener is set at each bind, so a click uses the merchandise this row now shows,
        // captured as final.
        holder.cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAddToCart(holder.picView, merchandise);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated; of its fields, only checkBox
     * is public.
     */
    public static class ViewHolder {
        public final CheckBox checkBox;
        final ImageView picView;
        final TextView nameView;
        final TextView priceView;
        final View cartView;

        ViewHolder(View row) {
            checkBox = (CheckBox) row.findViewById(R.id.cb_collect);
            picView = (ImageView) row.findViewById(R.id.iv_pic);
            nameView = (TextView) row.findViewById(R.id.tv_mer_name);
            priceView = (TextView) row.findViewById(R.id.tv_price);
            cartView = row.findViewById(R.id.iv_img_shop_cart);
        }
    }

    public interface MerchandiseActionListener {
        void onAddToCart(ImageView image, Merchandise merchandise);

        void onShowDetail(Merchandise merchandise);
    }

    public interface SelectionListener {
        void onCheckChanged();
    }
}
