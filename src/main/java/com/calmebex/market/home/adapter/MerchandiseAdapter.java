package com.calmebex.market.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * Grid cells of a campaign's goods: picture, name, price and a cart button. Each cell view
 * carries its Merchandise as its tag (the grid's item click reads it); a tap on the picture asks
 * for the detail, the cart button for an add to the cart with a copy of the picture to fly.
 */
public class MerchandiseAdapter extends BaseAdapter {

    public interface MerchandiseListener {
        /**
         * productView is a copy of the cell's picture, not yet in any layout; startLocation is
         * where the picture is in the window.
         */
        void onAddToCart(View productView, Merchandise mer, int[] startLocation);

        void onItemDetail(Merchandise mer);
    }

    private final Context context;
    private final ArrayList<Merchandise> list;
    private final BitmapUtils imageLoader;
    private MerchandiseListener listener;

    /**
     * The list is the caller's: the grid shows what it holds after notifyDataSetChanged.
     */
    public MerchandiseAdapter(Context context, ArrayList<Merchandise> list) {
        this.context = context;
        this.list = list;
        this.imageLoader = Utils.createBitmapUtils(context, "promotional");
        imageLoader.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
        imageLoader.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
    }

    public void setListener(MerchandiseListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_promotional_merchandise, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        final Merchandise merchandise = list.get(position);
        convertView.setTag(merchandise);
        final ImageView picture = holder.picture;
        imageLoader.display(picture, merchandise.getSm_pic());
        holder.name.setText(merchandise.getSm_name());
        Utils.setPriceTextDefault(holder.price, merchandise.getSm_price(), 2);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDetail(merchandise);
                }
            }
        });
        holder.cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                int[] location = new int[2];
                picture.getLocationInWindow(location);
                ImageView flying = new ImageView(context);
                Drawable drawable = picture.getDrawable();
                if (drawable != null) {
                    flying.setImageDrawable(drawable.getConstantState() != null
                            ? drawable.getConstantState().newDrawable() : drawable);
                }
                listener.onAddToCart(flying, merchandise, location);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView price;
        final View cart;

        ViewHolder(View view) {
            picture = (ImageView) view.findViewById(R.id.iv_pic);
            name = (TextView) view.findViewById(R.id.tv_name);
            price = (TextView) view.findViewById(R.id.tv_price);
            cart = view.findViewById(R.id.iv_cart);
        }
    }
}
