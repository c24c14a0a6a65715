/*
 * Lists satisfaction choices, each with an icon, a text and a single-choice mark, and reports the
 * chosen value. selectedItem starts at the first row. Whenever the selected row is bound, getView
 * passes its value to the OnValueSelectedListener, so the listener must be set before setData. A
 * tap stores the new index and refreshes the list, and the rebind of that row is what notifies the
 * listener.
 */
package com.calmebex.moumou.main.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.R;
import com.calmebex.moumou.http.bean.MMSatisfaction;

import java.util.ArrayList;

public class SatisfactionAdapter extends BaseAdapter {

    private ArrayList<MMSatisfaction> data = new ArrayList<>();
    private Context context;
    private int selectedItem = 0;//默认选中第一项
    private OnValueSelectedListener listener;

    public SatisfactionAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<MMSatisfaction> data) {
        // The list reference is replaced, and selectedItem keeps its current index.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MMSatisfaction item = data.get(position);
        SatisfactionViewHolder holder;
        if (convertView == null) {
            holder = new SatisfactionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mm_item_satisfaction, parent, false);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.satisfaction_select);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.satisfaction_icon);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.satisfaction_description);
            convertView.setTag(holder);
        } else {
            holder = (SatisfactionViewHolder) convertView.getTag();
        }
        if (selectedItem == position) {
            holder.selectIcon.setSelected(true);
            // This runs on every bind of the selected row, so the same value can be reported more
            // than once, for example after scrolling.
            listener.onValueSelected(data.get(position).getValue());
        } else {
            holder.selectIcon.setSelected(false);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is not reported here; it reaches the listener through the refresh in
                // selectItem.
                selectItem(position);
            }
        });
        String path = item.getPic();
        if (path.startsWith("http")) {
            holder.iconView.setImageURI(path);
        } else {
            path = "asset:///emoj-png/j" + path + ".png";
            holder.iconView.setImageURI(path);
        }
        // The row text is the same value the listener receives.
        holder.descriptionView.setText(item.getValue());
        return convertView;
    }

    private void selectItem(int position) {
        this.selectedItem = position;
        // Rebinding all rows clears the old mark and sets the new one.
        notifyDataSetChanged();
    }

    class SatisfactionViewHolder {
        ImageView selectIcon;
        SimpleDraweeView iconView;
        TextView descriptionView;
    }

    public void setOnValueSelectedListener(OnValueSelectedListener l) {
        this.listener = l;
    }

    public interface OnValueSelectedListener {
        void onValueSelected(String value);
    }
}
