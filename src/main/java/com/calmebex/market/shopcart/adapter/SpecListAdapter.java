/*
 * Lists spec options as text rows. Each row is enabled and white when its option is selected, and
 * disabled and medium grey otherwise. A row's holder is rewritten with the current position and
 * flag on every bind, so the one click listener attached at inflation reports the row's current
 * data to OnSpecSelectedListener. setSpecs replaces the list and refreshes the rows; the listener
 * has to be set before rows are tapped, since the click handler calls it without a null check.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.SpecData;

import com.rt.market.fresh.detail.view.custom.CustomListAdapter;

import java.util.ArrayList;

public class SpecListAdapter extends CustomListAdapter {
    private Context context;
    /**
     * Starts empty so that getCount returns 0 before setSpecs is called.
     */
    private ArrayList<SpecData> specs = new ArrayList<>();
    private OnSpecSelectedListener listener;

    public SpecListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnSpecSelectedListener listener) {
        this.listener = listener;
    }

    public void setSpecs(ArrayList<SpecData> specs) {
        this.specs = specs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return specs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rtfn_shopcart_merspec_itemsingle, viewGroup, false);
            // The position passed here is only the initial value; each bind overwrites it below.
            view.setTag(new SpecItemHolder(view, i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder is read from the clicked view's tag rather than captured, because
                    // the view is recycled and the tag always reflects its latest bind.
                    SpecItemHolder holder = (SpecItemHolder) view.getTag();
                    listener.onSpecSelected(holder.position, holder.flag, holder.nameView.getText().toString());
                }
            });
        }

        SpecItemHolder holder = (SpecItemHolder) view.getTag();
        holder.position = i;
        holder.flag = specs.get(i).getFlag();
        holder.nameView.setText(specs.get(i).getMarkName());
        // The selected state drives both enabled and text colour, so an unselected option's text
        // shows disabled and grey.
        holder.nameView.setEnabled(specs.get(i).isSelect());
        int color = specs.get(i).isSelect() ?
                context.getResources().getColor(R.color.rtfn_white) :
                context.getResources().getColor(R.color.rtfn_color_medium_grey);
        holder.nameView.setTextColor(color);

        return view;
    }

    class SpecItemHolder {
        private int position;
        private int flag;
        private TextView nameView;

        public SpecItemHolder(View root, int i) {
            position = i;
            nameView = (TextView) root.findViewById(R.id.tv_name);
        }
    }

    public interface OnSpecSelectedListener {
        void onSpecSelected(int position, int flag, String name);
    }
}
