/*
 * Fills a ListView with merchandise rows, reusing each row's holder through the view tag. Each row
 * shows an image loaded with xUtils BitmapUtils, the name with tags placed before it when present,
 * the price, and a market price when that price is set and not "0". The last row hides its
 * divider, and a click opens the detail screen for the item's sm_seq.
 */
package com.calmebex.market.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class MerchandiseAdapter extends BaseAdapter {

    private Context mContext;
    private BitmapUtils imageLoader;
    private ArrayList<Merchandise> mList = new ArrayList<>();

    public MerchandiseAdapter(Context ct, ArrayList<Merchandise> mList, BitmapUtils imageLoader) {
        mContext = ct;
        this.mList = mList;
        this.imageLoader = imageLoader;
    }

    /**
     * The field ends up as the given list, whatever it held before. No notifyDataSetChanged is
     * called here.
     */
    public void setList(ArrayList<Merchandise> mList) {
        if (this.mList == null)
            this.mList = new ArrayList<>();
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchandiseViewHolder viewHolder;

        // A new view is inflated only when there is none to recycle, and otherwise the holder
        // stored in its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.rtfn_adapter_footprint_similar, parent,false);
            viewHolder = new MerchandiseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MerchandiseViewHolder) convertView.getTag();
        }

        final Merchandise merchandise = mList.get(position);
        // A null entry leaves a recycled view's previous content and click listener in place.
        if (merchandise != null) {

            // The defaults are set on the shared loader before each display call.
            imageLoader.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
            imageLoader.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
            imageLoader.display(viewHolder.productImage, merchandise.getSm_pic());

            //获取标签并且设置标签
            ArrayList<MTag> tags =merchandise.getType_tags();
            if(Utils.isEmpty(tags)){
                viewHolder.nameView.setText(merchandise.getSm_name());
            }else{
                AppCleaner.applyTagsBeforeText(mContext,viewHolder.nameView,tags,merchandise.getSm_name());
            }

            Utils.setPriceTextDefault(viewHolder.priceView, merchandise.getSm_price(),2);

            // Only an empty value or exactly "0" hides the market price. For example, "0.00" is
            // still shown.
            if(!Utils.isEmpty(merchandise.getIt_mprice())&&!"0".equals(merchandise.getIt_mprice())) {
                viewHolder.marketPriceView.setVisibility(View.VISIBLE);
                Utils.setPriceTextDefault(viewHolder.marketPriceView, merchandise.getIt_mprice(),5);
            }else {
                viewHolder.marketPriceView.setVisibility(View.GONE);
            }

            // The divider is hidden only on the final row.
            if (position == getCount() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context passed to the constructor must be an Activity, or this cast
                    // throws ClassCastException.
                    MerDetailActivity.startDetail((Activity) mContext, merchandise.getSm_seq());
                }
            });

        }

        return convertView;
    }

    class MerchandiseViewHolder {

        ImageView productImage;
        TextView nameView;
        TextView priceView;
        TextView marketPriceView;
        View divider;

        public MerchandiseViewHolder(View convertView) {
            this.productImage = (ImageView) convertView.findViewById(R.id.img);
            this.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            this.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            this.marketPriceView = (TextView) convertView.findViewById(R.id.tv_pre_price);
            this.divider = convertView.findViewById(R.id.v_bottom_line);

        }
    }
}
