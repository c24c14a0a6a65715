/*
 * Feeds a sticky-header list of brands. getView draws each name, in red with the icon shown when
 * the brand is selected and in black without the icon otherwise. getHeaderView and getHeaderId
 * derive each header from the brand's first letter, so brands must already sit grouped by letter
 * for each letter to get a single header. getPositionForLetter finds where a letter's group
 * starts. The adapter keeps the list it was given, so changes made to that list show after
 * notifyDataSetChanged.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.bean.BrandItem;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Brands of the brand filter screen under sticky first-letter headers; neighbouring brands with
 * the same first letter share one header.
 */
public class BrandListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final List<BrandItem> items;
    private final LayoutInflater inflater;

    public BrandListAdapter(Context context, List<BrandItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public List<BrandItem> getItems() {
        return items;
    }

    /**
     * Adapter position of the first brand under the letter, or -1 when no brand has it.
     */
    public int getPositionForLetter(String letter) {
        // The scan is linear and returns the first match, which is the start of the group only
        // when brands with that letter sit together. A null letter never matches.
        for (int i = 0; i < items.size(); i++) {
            if (letter != null && letter.equals(items.get(i).getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public BrandItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the data does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the ItemHolder tag, so both branches below set the icon and
        // the colour; otherwise a reused row could keep a selected brand's red on an unselected
        // one.
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rtfn_search_brand_filter_list_item, parent, false);
            holder = new ItemHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        BrandItem brand = items.get(position);
        holder.titleView.setText(brand.av_name);
        if (brand.isSelected()) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.red_db384));
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_black));
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rtfn_brand_list_header, parent, false);
        }
        TextView tagView = (TextView) convertView.findViewById(R.id.tv_brand_group_tag);
        // Every row of a group has the same first letter, so the header text is the same whichever
        // row of the group is asked for.
        tagView.setText(items.get(position).getFirstLetter());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal first letters get the same id, so the list draws one header for a run of
        // them. Example: "A" gives 65 for every brand under A. A null letter maps to 0.
        String letter = items.get(position).getFirstLetter();
        return letter == null ? 0 : letter.hashCode();
    }

    private static final class ItemHolder {
        TextView titleView;
        ImageView iconView;
    }
}
