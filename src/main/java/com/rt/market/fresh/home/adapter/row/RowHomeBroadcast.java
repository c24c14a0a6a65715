/*
 * Shows a home-page row with a headline text, one news image and a flipper that cycles through
 * notices. Each bind reads the module's text, picture and notice lists. Each of these parts is
 * hidden or cleared when its list is empty. The notices reach the flipper through an inner adapter
 * that reads the module's notice list each time it is called. Each notice view gets its own link
 * listener.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomeNotice;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 广播和资讯
 */
public class RowHomeBroadcast extends BaseHomeRow {
    public static RowHomeBroadcast create(Context context, HomeModule module, RowActionListener listener) {
        return new RowHomeBroadcast(context, module, listener);
    }

    private RowHomeBroadcast(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_model_broadcast, parent);
        return new BroadcastHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null || !(viewHolder instanceof BroadcastHolder)) {
            return;
        }

        BroadcastHolder holder = (BroadcastHolder)viewHolder;
        // Only the first text entry is shown. An empty or missing list hides the text view.
        if (StringUtils2.isEmpty(module.textList)) {
            holder.broadcastText.setVisibility(View.GONE);
        } else {
            holder.broadcastText.setVisibility(View.VISIBLE);
            holder.broadcastText.setText(module.textList.get(0).title);
        }
        // Only the first picture is used. Without one, the image is cleared so a reused holder
        // shows nothing stale.
        if (StringUtils2.isEmpty(module.picList)) {
            clearImage(holder.newsImage);
        } else {
            loadImage(holder.newsImage, module.picList.get(0).imgUrl);
        }

        boolean hasNoticeList = !StringUtils2.isEmpty(module.noticeList);
        if (hasNoticeList) {
            holder.flipper.setVisibility(View.VISIBLE);
            // A new adapter is set on every bind, so the flipper always reads the module's current
            // notice list.
            holder.flipper.setAdapter(new NoticeAdapter());
            // Flipping starts only when there is more than one notice; a single notice is shown
            // without cycling.
            if (module.noticeList.size() > 1) {
                holder.flipper.startFlipping();
            }
        } else {
            // Flipping is stopped before the view is hidden, so a reused holder does not keep
            // cycling while it is gone.
            holder.flipper.stopFlipping();
            holder.flipper.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_BROADCAST_NEWS.getValue();
    }

    /**
     * Inner, non-static class, so it reads the row's module, context and listener directly instead
     * of taking a copy of the notices.
     */
    private class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return module.noticeList.size();
        }

        @Override
        public Object getItem(int position) {
            return module.noticeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A new TextView is styled only when it is created. A recycled view keeps that styling
            // and gets only new text and a new link below.
            if (convertView == null) {
                view = new TextView(mContext);
                TextView textView = (TextView)view;
                textView.setTextColor(mContext.getResources().getColor(R.color.color_black));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                view = convertView;
            }

            HomeNotice notice = module.noticeList.get(position);
            ((TextView)view).setText(notice.messageStr);
            // The link listener is set on every call, so a recycled view opens the link of the
            // notice it now shows, not the one it showed before.
            listener.onLinkClicked(view, notice.messageLink, "106034");
            return view;
        }
    }

    private static class BroadcastHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView newsImage;
        public TextView broadcastText;
        public AdapterViewFlipper flipper;

        public BroadcastHolder(View view) {
            super(view);
            newsImage = (SimpleDraweeView) view.findViewById(R.id.sdv_news);
            broadcastText = (TextView) view.findViewById(R.id.tv_broadcast);
            flipper = (AdapterViewFlipper) view.findViewById(R.id.vf_broadcast);
        }
    }
}
