/*
 * Backs a list view of shops kept in one growing list, filled page by page through setData, which
 * skips any shop whose id is already listed. Selection is kept apart as a set of id strings, so it
 * follows the shop rather than its row position. toggle, selectAll, resetItems and removeSelected
 * each change that set and then call selectionChanged, which redraws the rows and reports the
 * selected and total counts to the callback. Edit mode only decides whether getView shows the
 * check boxes; it leaves the selection untouched.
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
import com.calmebex.market.account.bean.NetShopHouseBean;
import com.calmebex.market.account.bean.ShopMall;
import com.daimajia.swipe.util.Attributes;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The collected shops (logo and name), page after page; in edit mode each row shows a check box
 * and the callback hears how many are selected.
 */
public class ShopCollectionAdapter extends BaseAdapter {

    /**
     * Receives the selected count and the list size after each selection change, e.g. 2 of 5
     * checked gives (2, 5); setData and setEditMode do not call it.
     */
    public interface Callback {
        void onSelectionChanged(int selectedCount, int totalCount);
    }

    private final Context context;
    private final BitmapUtils loader;
    private final Callback callback;
    private final ArrayList<ShopMall> shops = new ArrayList<>();
    /**
     * Ids are stored in the same String.valueOf form that indexOf and getView use, so lookups
     * match, and a set keeps each id once.
     */
    private final Set<String> selectedIds = new HashSet<>();
    private boolean editMode;
    private Attributes.Mode mode = Attributes.Mode.Single;

    public ShopCollectionAdapter(Context context, BitmapUtils loader, Callback callback) {
        this.context = context;
        this.loader = loader;
        this.callback = callback;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /**
     * Adds the page's shops that the list does not hold yet.
     */
    public void setData(NetShopHouseBean body) {
        if (body != null && body.getData() != null && body.getData().getMall() != null) {
            for (ShopMall mall : body.getData().getMall()) {
                // indexOf searches the list as it grows, so duplicates inside one page are skipped
                // too: with ids 5 and 7 held, a page of 7, 9, 9 adds a single 9.
                if (indexOf(String.valueOf(mall.getId())) < 0) {
                    shops.add(mall);
                }
            }
        }
        notifyDataSetChanged();
    }

    private int indexOf(String id) {
        for (int i = 0; i < shops.size(); i++) {
            if (String.valueOf(shops.get(i).getId()).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Clears the selection. */
    public void resetItems() {
        selectedIds.clear();
        selectionChanged();
    }

    public void toggle(int position) {
        String id = String.valueOf(shops.get(position).getId());
        // Set.remove returns false when the id was not selected, so one call unselects a selected
        // shop and otherwise selects it.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        selectionChanged();
    }

    /**
     * The set is cleared first, so deselecting empties it and selecting rebuilds it from every
     * shop now listed.
     */
    public void selectAll(boolean selected) {
        selectedIds.clear();
        if (selected) {
            for (ShopMall mall : shops) {
                selectedIds.add(String.valueOf(mall.getId()));
            }
        }
        selectionChanged();
    }

    /**
     * Returns a copy, so callers cannot change the selection through it; its order follows the
     * hash set, not the list.
     */
    public ArrayList<String> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    /** Takes the selected shops off the list (they are being removed). */
    public void removeSelected() {
        // Each id is looked up again because earlier removals shift positions; ids no longer
        // listed give -1 and are skipped. Clearing afterwards leaves no removed id selected.
        for (String id : selectedIds) {
            int index = indexOf(id);
            if (index >= 0) {
                shops.remove(index);
            }
        }
        selectedIds.clear();
        selectionChanged();
    }

    private void selectionChanged() {
        notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectionChanged(selectedIds.size(), shops.size());
        }
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public ShopMall getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return shops.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set on each call, not only when the row is
        // inflated; otherwise a reused row would keep another shop's tick.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.account_shop_collect_item, parent, false);
        }
        ShopMall mall = shops.get(position);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_shop_select);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(selectedIds.contains(String.valueOf(mall.getId())));
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(mall.getStoreName());
        ImageView logo = (ImageView) convertView.findViewById(R.id.iv_shop_logo);
        if (loader != null && mall.getStoreLogoUrl() != null) {
            loader.display(logo, mall.getStoreLogoUrl());
        }
        return convertView;
    }
}
