/*
 * Renders the unsubscribe entry of an order detail: when the UnsubscribeData has a URL, its name
 * is shown as tappable text that opens the URL in AppWebActivity; otherwise the content is hidden
 * and only a separator shows. bindView inflates the layout once per recycled view and keeps its
 * three views in an UnsubscribeHolder tag.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.orderdetail.item.UnsubscribeData;

/**
 * 退订UI
 */
public class UnsubscribeView extends OrderDetailBaseAdapter {

    public UnsubscribeView(Context c, UnsubscribeData model) {
        super(c, model);
    }

    /**
     * Holds the views looked up once at inflation so later binds of a recycled view skip
     * findViewById.
     */
    private class UnsubscribeHolder{
        public LinearLayout contentLayout;
        public TextView unsubscribeText;
        public View separator;
    }

    @Override
    public View bindView(View v, int position, Context context) {
        UnsubscribeHolder holder;
        if(v == null){
            v = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_unsubscribe,null);

            holder = new UnsubscribeHolder();
            holder.separator = v.findViewById(R.id.separator);
            holder.contentLayout = (LinearLayout) v.findViewById(R.id.content);
            holder.unsubscribeText = (TextView) v.findViewById(R.id.unsubscribe);
            v.setTag(holder);
        }else{
            holder = (UnsubscribeHolder) v.getTag();
        }

        final UnsubscribeData unsubscribeData = (UnsubscribeData)getModel();

        if(unsubscribeData != null){
            // Separator and content are toggled as a pair on each bind, so a recycled view ends up
            // with exactly one of them visible.
            if(!StringUtils.isEmpty(unsubscribeData.getUrl())){
                holder.separator.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.unsubscribeText.setText(unsubscribeData.getName());

                holder.unsubscribeText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the adapter's own context, not the bind context; if it is not an
                        // Activity the tap does nothing. The URL travels under the "content"
                        // extra, and request code 101 lets the starting Activity recognise the
                        // result in onActivityResult.
                        if (UnsubscribeView.this.getContext() instanceof Activity){
                            Activity activity = (Activity) UnsubscribeView.this.getContext();
                            Intent intent = new Intent(activity,AppWebActivity.class);
                            intent.putExtra("content", unsubscribeData.getUrl());
                            activity.startActivityForResult(intent, 101);
                        }
                    }
                });

            }else{
                holder.separator.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
            }

        }

        return v;
    }
}
