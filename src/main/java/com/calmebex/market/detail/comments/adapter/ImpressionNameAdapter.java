/*
 * Shows impression strings as disabled checkbox "tags", shortening long entries, for a
 * CustomListAdapter-based view. setImpressions replaces the backing list and redraws. Rows are
 * inflated from the same item layout that the mark adapter uses, and each row caches its checkbox
 * in a holder.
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

public class ImpressionNameAdapter extends CustomListAdapter {
    private Context context;
    /**
     * Holds whatever list was last passed in; the adapter keeps the reference and does not copy
     * it.
     */
    private List<String> impression = new ArrayList<>();

    public ImpressionNameAdapter(Context context) {
        this.context = context;
    }

    public ImpressionNameAdapter(Context context, ArrayList<String> impression) {
        this.context = context;
        this.impression = impression;
    }

    /**
     * Swaps in the caller's list by reference and redraws. A null argument would fail later, in
     * getCount.
     */
    public void setImpressions(ArrayList<String> impression) {
        this.impression = impression;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return impression.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        NameViewHolder vh;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_comments_detail_marks_item, null, false);
            vh = new NameViewHolder();
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.mark_names);
            convertView.setTag(vh);
        } else {
            vh = (NameViewHolder) convertView.getTag();
        }
        String text = impression.get(position);
        // Text longer than five characters keeps its first four and gets "..." appended. For
        // example, "ABCDEFG" becomes "ABCD...", while a five-character text is shown whole.
        if(text.length()>5){
            text = text.substring(0,4)+"...";
        }
        vh.checkBox.setText(text);
        // The checkbox is disabled so the tag can only be displayed and never toggled by the user.
        vh.checkBox.setEnabled(false);
        return convertView;
    }

    class NameViewHolder {
        CheckBox checkBox;
    }
}
