/*
 * Shows the broadcast module of the home page: a news icon and a ViewFlipper that rotates through
 * one text view per broadcast item. bindViewHolder reads the block's BroadcastInfo, loads its
 * icon, builds a BroadcastItemView per BroadcastItem, adds each to the flipper and calls its
 * update. Each update runs an anonymous BroadcastItemListener that sets the text through bindText
 * and hands a HomeBanner built from the item to clickListener.onBannerClick.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.BroadcastInfo;
import com.calmebex.market.home.bean.BroadcastItem;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:新版广播模块
 */
public class BroadcastRow extends BaseHomeRow {

    /**
     * Item views from the last rebuild, one per item in list order. The list lives on the row
     * rather than on a holder, and its size is compared with the new item count on each bind.
     */
    private List<BroadcastItemView> itemViews = new ArrayList<>();

    private static class BroadcastHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconNews;
        public SimpleDraweeView iconHorn;
        public ViewFlipper newsFlipper;

        public BroadcastHolder(View view) {
            super(view);
            iconNews = (SimpleDraweeView) view.findViewById(R.id.icon_news);
            iconHorn = (SimpleDraweeView) view.findViewById(R.id.icon_horn);
            newsFlipper = (ViewFlipper) view.findViewById(R.id.news);
        }
    }

    public static BroadcastRow create(Context context, HomeBlock block, HomeRowListener listener) {
        return new BroadcastRow(context, block, listener);
    }

    private BroadcastRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);
    }

    /**
     * The holder wraps the inherited rootView, read right after inflateLayout runs with the module
     * body layout.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_broadcast_module_body, parent);
        return new BroadcastHolder(rootView);
    }

    /**
     * Returns early, leaving the holder as it was, for a null or foreign holder, disabled binding,
     * a null BroadcastInfo or an empty item list. The icon loads before the item check, so it
     * shows even with no items.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh == null) {
            return;
        }

        if (!(vh instanceof BroadcastHolder)) {
            return;
        }

        if (!bindEnabled) {
            return;
        }

        BroadcastHolder holder = (BroadcastHolder) vh;
        BroadcastInfo bordcastInfo = block.getBordcastInfo();
        if (StringUtils2.getInstance().isNull(bordcastInfo)) {
            return;
        }

        loadImage(holder.iconNews, bordcastInfo.getIcon());

        List<BroadcastItem> list = bordcastInfo.getList();
        if (StringUtils2.getInstance().isEmpty(list)) {
            return;
        }

        // Views are rebuilt when there are fewer views than items or this holder's flipper is empty.
        // Otherwise a later bind with the same or a shorter list changes nothing, including the text and the flipping.
        if (itemViews.size() < list.size() || holder.newsFlipper.getChildCount() == 0) {
            // Clearing both leaves the flipper with exactly one child per item of the new list.
            itemViews.clear();
            holder.newsFlipper.removeAllViews();
            for (final BroadcastItem item : list) {
                // Inflated against the flipper without attaching, so the view takes the flipper's
                // layout params but has no parent yet; the listener captures this loop's item for
                // the banner.
                BroadcastItemView itemView = new BroadcastItemView(inflater.inflate(R.layout.rtfn_home_broadcast_module_item, holder.newsFlipper, false), new BroadcastRow.BroadcastItemListener() {
                    @Override
                    public void bind(BroadcastItemView.NewsItemHolder holder,
                                     int pos, String text, int type, String url) {

                        // update passes color, title, type and url in that order, so pos receives
                        // the textColor given to the item view and text receives the item title.
                        bindText(holder.getNewsText(), text, pos);

                        // The banner gets the item's type and url as jump type and content, plus
                        // its url, title and position, and goes to onBannerClick with the item's
                        // root view each time update runs.
                        HomeBanner banner = new HomeBanner();
                        banner.setType(type);
                        banner.setContent(url);
                        banner.setPicUrl(item.getUrl());
                        banner.setTitle(item.getTitle());
                        banner.setPosition(item.getPosition());
                        clickListener.onBannerClick(holder.getView(), banner);
                    }

                }, textColor, item.getTitle(), item.getType(), item.getUrl());
                itemViews.add(itemView);
            }

            if (itemViews.isEmpty()) {
                return;
            }

            // New views have no parent, so each is added in list order before update fills it.
            for (BroadcastItemView itemView : itemViews) {
                if (itemView.getView().getParent() == null) {
                    holder.newsFlipper.addView(itemView.getView());
                }
                itemView.update();
            }

            // A single item is shown without animations or flipping.
            if (itemViews.size() > 1) {
                holder.newsFlipper.setInAnimation(mContext, R.anim.rtfn_flipper_view_in);
                holder.newsFlipper.setOutAnimation(mContext, R.anim.rtfn_flipper_view_out);
                holder.newsFlipper.startFlipping();
            }
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_BROADCAST_NEW.getValue();
    }

    public interface BroadcastItemListener {
        void bind(BroadcastItemView.NewsItemHolder holder, int color, String title, int jumpType, String jumpUrl);
    }

    /**
     * One flipper entry: the inflated view, the values to show and the callback; update forwards
     * the values to the callback and binds nothing itself.
     */
    public static final class BroadcastItemView {
        private View rootView;
        private BroadcastItemListener callback;
        private int color;
        private int type;
        private String title;
        private String url;
        private NewsItemHolder newsHolder;

        /**
         * 一条轮播广播
         *
         * @param rootView view
         * @param callback 更新回调
         * @param color    颜色
         * @param title    文本
         * @param type     跳转类型
         * @param url      跳转URL
         */
        public BroadcastItemView(View rootView, BroadcastItemListener callback, int color, String title, int type, String url) {
            this.rootView = rootView;
            this.callback = callback;
            this.color = color;
            this.type = type;
            this.title = title;
            this.url = url;
            // The item layout must hold a TextView with id news, looked up once here.
            newsHolder = new NewsItemHolder(rootView, (TextView) rootView.findViewById(R.id.news));
        }

        public View getView() {
            return rootView;
        }

        public void update() {
            callback.bind(newsHolder, color, title, type, url);
        }


        public static final class NewsItemHolder {
            private View rootView;
            private TextView newsText;

            /**
             * 一条轮播广播
             *
             * @param rootView view
             */
            public NewsItemHolder(View rootView, TextView textView) {
                this.rootView = rootView;
                this.newsText = textView;
            }

            public View getView() {
                return rootView;
            }

            public TextView getNewsText() {
                return newsText;
            }
        }
    }
}
