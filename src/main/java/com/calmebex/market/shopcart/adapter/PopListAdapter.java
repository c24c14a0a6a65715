/*
 * Shows one checkout row per PopListItem: a theme line, an optional description that may contain
 * an inline image, an optional reason the group cannot be ordered, a formatted total, and a pay
 * button labelled with the item count. Each row keeps its views in a holder stored in the row's
 * tag. Taps on the pay button or its surrounding layout go to the PopItemClickListener given at
 * construction. When the item's skip type is 1, the button is disabled and both click handlers are
 * removed instead. setDescriptionHtml and imageGetter work as a pair: the first writes an img tag
 * whose source is a drawable resource id, and the second turns that id back into a drawable.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.PopListItem;
import com.calmebex.market.utils.Utils;

import java.util.List;

public class PopListAdapter extends BaseAdapter {
    /**
     * Marker text inside an item description; where it occurs, the description is split around it
     * and an inline image takes its place.
     */
    public static final String TYPE_IMAGE_MARKER = "type3";
    private List<PopListItem> list;
    private Context context;
    private LayoutInflater inflater;
    private PopItemClickListener listener;

    public PopListAdapter(Context context, List<PopListItem> list, PopItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      // A null list counts as empty, so the adapter can be created before any data arrives.
      return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
      return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopViewHolder holder;
        if (convertView == null) {
            holder = new PopViewHolder();
            convertView = inflater.inflate(R.layout.rtfn_cart_choose_item, null);
            holder.firstNameText = (TextView) convertView.findViewById(R.id.cart_choose_first_name);
            holder.secondNameText = (TextView) convertView.findViewById(R.id.cart_choose_second_name);
            holder.countText = (TextView) convertView.findViewById(R.id.cart_choose_count);
            holder.overseaLayout = (LinearLayout) convertView.findViewById(R.id.layout_oversea_info);
            holder.overseaDescText = (TextView) convertView.findViewById(R.id.oversea_desc);
            holder.freightText = (TextView) convertView.findViewById(R.id.choose_item_freight);
            holder.dividerLine = (LinearLayout) convertView.findViewById(R.id.line);
            holder.payButton = (Button) convertView.findViewById(R.id.btn_pay);
            holder.payLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay);
            convertView.setTag(holder);
        }
        // The holder is read back from the tag on both paths, so new and reused rows are bound the
        // same way.
        holder = (PopViewHolder) convertView.getTag();
        final PopListItem item = list.get(position);
        if (item != null) {
            holder.firstNameText.setText(item.getTheme());
            //商品丰富满减显示
            if (StringUtils2.getInstance().isNotEmpty(item.getDesc())) {
              holder.secondNameText.setVisibility(View.VISIBLE);
              String desc = item.getDesc();
              // 满赠商品
              setDescriptionHtml(holder.secondNameText, desc);
            } else {
                holder.secondNameText.setVisibility(View.GONE);
            }
            //不可结算时显示不可下单原因
            if (StringUtils2.getInstance().isNotEmpty(item.getUnable_buy_reason())) {
                holder.overseaDescText.setText(item.getUnable_buy_reason());
                holder.overseaLayout.setVisibility(View.VISIBLE);
            } else {
                holder.overseaLayout.setVisibility(View.GONE);
            }
            int num = JsonConverter.getInstance().parseInt(item.getCount(), 0);
            String payText;
            // Counts below 100 are shown as they are and larger counts are capped: 7 gives "结算(7)"
            // and 150 gives "结算(99+)". A count that cannot be parsed becomes 0 through the default
            // passed to parseInt.
            if (num < 100) {
                payText = "结算" + "(" + num + ")";
            } else {
                payText = "结算" + "(99+)";
            }
            holder.payButton.setText(payText);
            String money = item.getTotal_amount();
            // The text is cleared before the total is written, so a reused row does not keep its
            // old total when this item's money is empty.
            holder.countText.setText("");
            if(StringUtils2.getInstance().isNotEmpty(money)) {
                if(money.contains("+")){
                    // A total such as "12.00 + 3.00" is split at " + " into "12.00" and " + 3.00",
                    // and both parts get the same price styling with argument 3.
                    String first = money.substring(0, money.indexOf(" + "));
                    String last = money.substring(money.indexOf(" + "),money.length());
                    Utils.applyDefaultPriceSpan(holder.countText,first, 3);
                    Utils.applyDefaultPriceSpan(holder.countText,last, 3);
                }else {
                    Utils.setPriceTextDefault(holder.countText, money,3);
                }
                // The freight line is shown only when there is a total to go with it.
                holder.freightText.setVisibility(View.VISIBLE);
            } else {
                holder.freightText.setVisibility(View.GONE);
            }
            if (item.getSkip_type() == 1) { //不可结算
              holder.payButton.setEnabled(false);
              // The listeners are removed as well as disabling the button, because a reused row
              // could still carry handlers from an item that could be ordered, and the surrounding
              // layout would keep taking taps.
              holder.payLayout.setOnClickListener(null);
              holder.payButton.setOnClickListener(null);
            } else {
              holder.payButton.setEnabled(true);
              holder.payLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (listener != null) {
                    listener.onItemClick(item);
                  }
                }
              });
              holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (listener != null) {
                    listener.onItemClick(item);
                  }
                }
              });
            }
            // Only the last row hides its divider.
            if (position == list.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    private void setDescriptionHtml(TextView textView, String desc) {
        // For "A type3 B", the split gives "A " and " B", and the HTML becomes "A ", the img tag,
        // then " B". If the split yields a single piece, as when the marker ends the text, only
        // the image is written; pieces after the second are dropped. Without the marker, the text
        // is set as plain text with no HTML parsing.
        if(desc.contains(TYPE_IMAGE_MARKER)) {
            String[] arrays = desc.split(TYPE_IMAGE_MARKER);
            StringBuilder builder = new StringBuilder();
            if(arrays.length > 1) {
              builder.append(arrays[0]);
            }
            builder.append("<img src=\"2130838674\" />");
            if(arrays.length > 1) {
              builder.append(arrays[1]);
            }
            textView.setText(Html.fromHtml(builder.toString(), imageGetter, null));
        } else {
            textView.setText(desc);
        }
    }

    /**
     * Html.fromHtml calls this for each img tag. The source must be a decimal resource id because
     * it is read with Integer.parseInt. The drawable gets bounds equal to its own intrinsic size
     * so the text layout can place it.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            //根据id从资源文件中获取图片对象
            Drawable d = context.getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };


    private class PopViewHolder {
        TextView firstNameText; //第一商品名字
        TextView secondNameText; //第二商品名字
        TextView countText; // 商品的数量
        LinearLayout overseaLayout; //不可下单说明的layout
        TextView overseaDescText; //海外购商品说明
        TextView freightText; //运费的信息
        LinearLayout dividerLine;
        LinearLayout payLayout;
        Button payButton; //按钮现实有多少商品结算
    }

    public interface PopItemClickListener {
        void onItemClick(PopListItem item);
    }
}
