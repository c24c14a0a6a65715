/*
 * Binds a product-link row with an image, a price formatted from a string resource and rendered as
 * HTML, and a description. A click on the title view sends the item's SKU address and merchant to
 * the chat callback's onMediaInfo.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.adapter.item.SendChainRowItem;
import com.calmebex.moumou.utils.CommonUtils;

public class SendChainRow extends MMChatRow {

    public SendChainRow(Context context, SendChainRowItem item) {
        super(context, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SendChainViewHolder holder = null;
        if (convertView == null) {
            holder = new SendChainViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_chat_send_chain_row, null);

            holder.titleText = (TextView) convertView.findViewById(AppResources.ViewIds.mm_tv_chat_send_chain);
            holder.describeText = (TextView) convertView.findViewById(AppResources.ViewIds.mm_tv_chat_send_chain_describe);
            holder.priceText = (TextView) convertView.findViewById(AppResources.ViewIds.mm_tv_chat_send_chain_price);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(AppResources.ViewIds.mm_iv_chat_send_chain_image);

            convertView.setTag(holder);
        } else holder = (SendChainViewHolder) convertView.getTag();

        final SendChainRowItem item = (SendChainRowItem) getItem();

        // With a null item nothing is rebound, so a recycled view keeps its previous content.
        if (item != null) {
            if (!CommonUtils.isEmpty(item.getShopName())) {
                // The image URI comes from getShopName. It is only set when that value is
                // non-empty, and cleared otherwise.
                holder.imageView.setImageURI(Uri.parse(item.getShopName()));
            } else {
                holder.imageView.setImageURI((Uri) null);
            }

            // The getShopCode value is put into the mm_goods_price format string, and the result
            // is parsed as HTML so any markup in that resource takes effect.
            holder.priceText.setText(
                    Html.fromHtml(
                            String.format(mContext.getResources().getString(AppResources.StringIds.mm_goods_price), item.getShopCode())
                    )
            );
            holder.describeText.setText(item.getGoodsName());
            // No text is set on titleText here; it only gets this listener.
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // locaBuy is 0 for a positive merchant id and 1 otherwise. For example, id 12
                    // sends "12" with 0, and id 0 sends "0" with 1; the last argument is always 0.
                    int locaBuy = item.getMerchantId() > 0 ? 0 : 1;
                    getChatCallback().onMediaInfo(item.getSkuUrl(), item.getMerchantId() + "", locaBuy, 0);
                }
            });
        }

        return convertView;
    }

    /**
     * Unlike the other holders this one does not extend BaseHolder, and getView binds no time for
     * this row.
     */
    public class SendChainViewHolder {
        TextView titleText;
        TextView priceText;
        TextView describeText;
        SimpleDraweeView imageView;
    }

}
