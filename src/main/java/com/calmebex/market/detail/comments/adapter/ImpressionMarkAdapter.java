/*
 * Binds a list of impression strings to checkbox rows for a CustomListAdapter-based view, with
 * exactly one position shown checked. The list and the selected position are replaced together
 * through setSelectedImpressions, which then triggers a redraw. Each row reuses its inflated view
 * and holder, so getView must reset both the text and the checked state on every call.
 */
package com.calmebex.market.detail.comments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calmebex.market.R;

import com.rt.market.fresh.detail.view.custom.CustomListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImpressionMarkAdapter extends CustomListAdapter {
    private Context context;
    private List<String> impression = new ArrayList<>();
    /**
     * Position of the checked row; it is not range-checked, so a value outside 0..size-1 leaves
     * every row unchecked.
     */
    private int selectedIndex = 0;

    public ImpressionMarkAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list becomes the backing list itself, so later changes made through this adapter
     * also change the caller's list.
     */
    public ImpressionMarkAdapter(Context context, ArrayList<String> impression) {
        this.context = context;
        this.impression = impression;
    }

    /**
     * Clears the current backing list and refills it from the argument, so the field keeps
     * pointing at the same list object. The new selected index is stored before
     * notifyDataSetChanged, so the redraw sees both changes.
     */
    public void setSelectedImpressions(ArrayList<String> impression, int selectedIndex) {
        this.impression.clear();
        this.impression.addAll(impression);
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return impression.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by position here, because no item object or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        MarkViewHolder vh;

        if (convertView == null) {
            // The row is inflated without a parent; its layout parameters come from the containing
            // view when it is added.
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_comments_detail_marks_item, null, false);
            vh = new MarkViewHolder();
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.mark_names);
            convertView.setTag(vh);
        } else {
            // A recycled row already carries its holder as its tag, so the checkbox lookup is done
            // only once per row view.
            vh = (MarkViewHolder) convertView.getTag();
        }

        String text = impression.get(position);

        vh.checkBox.setText(text);
        // Only the row at selectedIndex is set checked; every other row is set unchecked here.
        vh.checkBox.setChecked(position == selectedIndex);

        return convertView;
    }

    class MarkViewHolder {
        CheckBox checkBox;
    }
}
