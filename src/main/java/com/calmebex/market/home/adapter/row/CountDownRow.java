/*
 * Binds the home-page countdown block, which has a background image, a tinted title and a
 * CountdownView that counts down the block's left time in seconds. The row records its creation
 * time, so each bind can subtract the seconds that have already passed. The view's tick callback
 * writes the seconds left, and the time they were seen, back into the row's fields. The next bind
 * resumes from that pair. createViewHolder must run first, because it supplies the CountDownHolder
 * that bind requires.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.HomeCountDown;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.CountdownView;

/**
 * 首页倒计时模块
 */
public class CountDownRow extends BaseHomeRow {

    /**
     * Creation time in milliseconds. Bind uses it to age the block's left time when no tick value
     * is stored.
     */
    private long startTime;
    /**
     * Seconds left, as last reported by the view's onTick or computed in bind. Zero or less means
     * nothing is stored, and bind then falls back to the block's left time.
     */
    private long remainingTime;
    /**
     * Wall-clock time when remainingTime was last recorded.
     */
    private long remainingTimeAt;

    public static CountDownRow create(Context context, HomeBlock block, HomeRowListener clickListener) {
        return new CountDownRow(context, block, clickListener);
    }

    public CountDownRow(Context context, HomeBlock block, HomeRowListener clickListener) {
        super(context, block, clickListener);
        startTime = System.currentTimeMillis();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_block_count_down, parent);
        return new CountDownHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null holder, a holder of another row type or a disabled bind returns without touching
        // any view.
        if (holder == null || !(holder instanceof CountDownHolder) || !bindEnabled) {
            return;
        }
        CountDownHolder countDownHolder = (CountDownHolder) holder;
        HomeCountDown countDown = block.getCountdown();
        if (StringUtils2.getInstance().isNull(countDown)) {
            return;
        }
        String bgUrl = countDown.getPicUrl();
        if (Utils.isEmpty(bgUrl)) {
            countDownHolder.bgImage.setVisibility(View.GONE);
        } else {
            countDownHolder.bgImage.setVisibility(View.VISIBLE);
            loadImage(countDownHolder.bgImage, bgUrl);
        }
        countDownHolder.titleView.setText(countDown.getTitle());

        String titleColor = countDown.getTitleColor();
        if (!Utils.isEmpty(titleColor)) {
            try {
                // Color.parseColor throws on a string it cannot parse. The exception is swallowed,
                // so the title keeps its current colour.
                countDownHolder.titleView.setTextColor(Color.parseColor(titleColor));
            } catch (Exception ignore) {
            }
        }
        countDownHolder.countdownView.applyStyleColors(titleColor, countDown.getNumberColor(), countDown.getNumberBgColor());
        // The callback keeps this row's fields current, so a later bind of a recycled holder
        // resumes from the last second shown instead of restarting from the block's full left
        // time.
        countDownHolder.countdownView.setCountdownCompletedListener(new CountdownView.CountdownListener() {
            @Override
            public void onTick(long timeInSecond) {
                remainingTime = timeInSecond;
                remainingTimeAt = System.currentTimeMillis();
            }

            @Override
            public void onFinish() {

            }
        });

        // Recompute only when nothing is stored. For example, leftTime 3600 on a row created 90.4
        // s ago gives pastSeconds 90 and 3510. leftTime 60 after 90 s clamps to 0 rather than
        // going negative. A stored value is first reduced by the seconds passed since it was recorded.
        if (remainingTime > 0) {
            // Integer division drops the fraction. A stored 100 s recorded 30.7 s ago gives an
            // elapsed of 30 and leaves 70.
            long elapsed = (System.currentTimeMillis() - remainingTimeAt) / 1000;
            remainingTime = remainingTime > elapsed ? remainingTime - elapsed : 0;
        }
        if (remainingTime <= 0) {
            // 扣除创建以来已经过去的秒数
            long pastSeconds = (System.currentTimeMillis() - startTime) / 1000;
            long leftTime  = countDown.getLeftTime();
            remainingTime = leftTime > pastSeconds ? leftTime - pastSeconds : 0;
        }

        // The view is stopped and then restarted on every bind, so it always runs from the freshly
        // computed remainingTime.
        countDownHolder.countdownView.stop();
        countDownHolder.countdownView.startCountdown(remainingTime);
        int type = countDown.getType();
        String jump = countDown.getLink();
        // A positive type makes the block clickable: the type and link are wrapped in a HomeBanner
        // and passed to the listener with the item view. Otherwise any click listener left on this
        // holder from an earlier bind is removed.
        if(type > 0){
            HomeBanner banner = new HomeBanner();
            banner.setType(type);
            banner.setContent(jump);
            clickListener.onBannerClick(countDownHolder.itemView, banner);
        } else {
        	countDownHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getViewType() {
        return BaseHomeRow.Type.HOME_COUNT_DOWN.getValue();
    }

    private static class CountDownHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public SimpleDraweeView bgImage;

        public CountdownView countdownView;

        public CountDownHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_home_countdown_title);
            bgImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_home_countdown_bg);
            countdownView = (CountdownView) itemView.findViewById(R.id.cdv_home_countdown);
            countdownView.setStyle(5);
        }
    }

}
