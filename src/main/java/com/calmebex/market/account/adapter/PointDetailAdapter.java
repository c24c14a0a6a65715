/*
 * Binds a list of point records to rows that show a description, the remaining points and a
 * validity period, with a grey overlay and stamp image chosen by the record status and by the type
 * given at construction. Rows are recycled through a holder stored as the view tag, so every
 * branch of getView resets what an earlier item set. Only type 2 makes rows clickable, opening the
 * point history screen for the tapped record.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.activity.PointHistoryActivity;
import com.calmebex.market.common.bean.newbean.PointDetail;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class PointDetailAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PointDetail> list;
    /**
     * Mode chosen by the caller: 1 maps statuses 0 to 3 to distinct stamps, 2 makes rows open the
     * history screen, and any other value only marks status 2.
     */
    private int type;

    public PointDetailAdapter(Context context, ArrayList<PointDetail> list, int type) {
        this.mContext = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        PointDetailViewHolder holder;
        if (convertView == null) {
            holder = new PointDetailViewHolder();
            // Inflated with no parent, so the row's layout params are supplied by the list when
            // the row is added.
            view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_point_list_item_layout, null);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.availablePointView = (TextView) view.findViewById(R.id.available_point);
            holder.dateView = (TextView) view.findViewById(R.id.date);
            holder.grayLayout = (LinearLayout) view.findViewById(R.id.layout_gray);
            holder.outOfDateImage = (ImageView) view.findViewById(R.id.out_of_date_img);
            // The holder is cached in the tag so that recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PointDetailViewHolder) view.getTag();
        }
        PointDetail pointDetail = list.get(position);
        holder.titleView.setText(pointDetail.getDesc());
        Utils.setPriceText(holder.availablePointView, pointDetail.getRemain(), 0, mContext.getResources().getColor(R.color.rtfn_color_white));
        // With both dates the row reads "start ~ end", and with only a deadline it shows that
        // alone. With no deadline the text is cleared even if a start date exists, so a recycled
        // row never keeps an old range.
        if (pointDetail.getDeadline() != null) {
            if (pointDetail.getEffectdt() != null) {
                holder.dateView.setText(String.format("%s ~ %s", pointDetail.getEffectdt().trim(), pointDetail.getDeadline().trim()));
            } else {
                holder.dateView.setText(pointDetail.getDeadline().trim());
            }
        } else {
            holder.dateView.setText("");
        }
        int vcs_status = pointDetail.getVcs_status();
        // Under type 1, status 0 hides the overlay, and statuses 1, 2 and 3 show it with the used,
        // expired or unusable stamp respectively.
        if (type == 1) {
            switch (vcs_status) {
                case 0:
                    holder.grayLayout.setVisibility(View.GONE);
                    holder.outOfDateImage.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.grayLayout.setVisibility(View.VISIBLE);
                    holder.outOfDateImage.setVisibility(View.VISIBLE);
                    holder.outOfDateImage.setImageResource(R.drawable.rtfn_coupon_used_icon);
                    break;
                case 2:
                    holder.grayLayout.setVisibility(View.VISIBLE);
                    holder.outOfDateImage.setVisibility(View.VISIBLE);
                    holder.outOfDateImage.setImageResource(R.drawable.rtfn_coupon_out_of_date);
                    break;
                case 3:
                    holder.grayLayout.setVisibility(View.VISIBLE);
                    holder.outOfDateImage.setVisibility(View.VISIBLE);
                    holder.outOfDateImage.setImageResource(R.drawable.rtfn_coupon_useless_icon);
                    break;

            }
        } else {
            // For other types only status 2 shows the overlay, and the stamp image is left as the
            // layout or an earlier binding set it.
            if (vcs_status == 2) {
                holder.grayLayout.setVisibility(View.VISIBLE);
                holder.outOfDateImage.setVisibility(View.VISIBLE);
            } else {
                holder.grayLayout.setVisibility(View.GONE);
                holder.outOfDateImage.setVisibility(View.GONE);
            }
        }
        // The listener is cleared for other types because a recycled row may still carry one from
        // an earlier binding.
        if (type == 2) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PointHistoryActivity.class);
                    intent.putExtra("EXTRA_POINT_TYPE", type);
                    // The id is read from the list at tap time, using the position captured when
                    // the row was bound.
                    intent.putExtra("EXTRA_POINT_ID", list.get(position).getPointId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            view.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Caches the five child views of one inflated row.
     */
    private class PointDetailViewHolder {
        TextView titleView;
        TextView availablePointView;
        TextView dateView;
        LinearLayout grayLayout;
        ImageView outOfDateImage;
    }

}
