/*
 * Binds a store card row: the message's data string is parsed from JSON into MMChatStoreBean,
 * whose logo, name and description fill the card. A click on the card passes the merchant URL to
 * the chat callback's onCopyClick. Time visibility follows isSelf, set before bindTime on each
 * bind.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.adapter.item.StoreDescribeRowItem;
import com.calmebex.moumou.main.chat.bean.MMChatStoreBean;

public class StoreDescribeRow extends MMChatRow {

    private boolean isSelf;

    public StoreDescribeRow(Context context, StoreDescribeRowItem item, boolean isSelf) {
        super(context, item);
        this.isSelf = isSelf;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreViewHolder holder = null;
        if (convertView == null) {
            holder = new StoreViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_chat_store_describe_row, null);

            bindTimeLayout(convertView, holder);

            holder.container = (LinearLayout) convertView.findViewById(AppResources.ViewIds.mm_ll_chat_store_des);
            holder.logoView = (SimpleDraweeView) convertView.findViewById(AppResources.ViewIds.mm_iv_chat_store_image);
            holder.nameView = (TextView) convertView.findViewById(AppResources.ViewIds.mm_tv_chat_store_name);
            holder.describeView = (TextView) convertView.findViewById(AppResources.ViewIds.mm_tv_chat_store_describe);

            convertView.setTag(holder);
        } else holder = (StoreViewHolder) convertView.getTag();

        setTimeHidden(isSelf);
        bindTime(holder);

        StoreDescribeRowItem item = (StoreDescribeRowItem) getItem();
        if (item != null) {
            // The JSON is parsed again on every bind; a null result takes the clearing branch
            // below.
            MMChatStoreBean bean = JsonConverter.getInstance().fromJson(item.getMessage().getData(), MMChatStoreBean.class);
            if (bean != null) {
                holder.logoView.setImageURI(Uri.parse(bean.getMerchantLogoUrl()));
                holder.nameView.setText(bean.getMerchantName());
                holder.describeView.setText(bean.getMerchantDest());
                // Copied into a final local so the listener keeps this bind's URL even after the
                // holder is reused for another item.
                final String merchantUrl = bean.getMerchantURL();

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getChatCallback().onCopyClick(merchantUrl);
                    }
                });
            } else {
                // Clearing every field and the listener keeps a recycled card from showing or
                // opening a previous store's details.
                holder.logoView.setImageURI((Uri) null);
                holder.nameView.setText("");
                holder.describeView.setText("");
                holder.container.setOnClickListener(null);
            }
        }

        return convertView;
    }

    /**
     * Views found once at inflation and reused through the view tag on later binds.
     */
    public class StoreViewHolder extends BaseHolder {
        LinearLayout container;
        SimpleDraweeView logoView;
        TextView nameView;
        TextView describeView;

    }
}
