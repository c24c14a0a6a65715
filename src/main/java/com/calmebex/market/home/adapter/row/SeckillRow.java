/*
 * Builds the home-page flash-sale row: a CountdownView header above a horizontal
 * SecKillRecyclerView of the block's Seckill items. bindViewHolder fills the header from the
 * HomeBlock (an icon or a title, the session start time and a tip tag). It then restarts the
 * countdown from the remaining time kept in this row, sizes and attaches a HomeSeckillAdapter on
 * the first bind, and sends an exposure track listing the items' sequence numbers. Tapping the
 * header or over-scrolling the list opens SeckillActivity. pause and resume let the CountdownView
 * save and restore its state under TAG.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.home.adapter.HomeSeckillAdapter;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.Seckill;
import com.calmebex.market.home.bean.TipInfo;
import com.calmebex.market.home.view.SecKillRecyclerView;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.CountdownView;

import java.util.HashMap;
import java.util.Map;

/**
 * The row registers itself as the over-scroll callback on both the adapter and the list view, so
 * onOverScrolled handles the swipe-past-the-end gesture from either.
 */
public class SeckillRow extends BaseHomeRow implements SecKillRecyclerView.OverScrollListener {
    /**
     * Key passed to the CountdownView's onComplete, saveCountdown and restoreCountdown calls.
     */
    public static final String TAG = SeckillRow.class.getName();

    /**
     * Uptime in milliseconds when the row was constructed, used as the base for estimating how
     * much of the server countdown has already passed.
     */
    private long startUptime;
    /**
     * Last remaining value reported by onTick, reused on rebind so the countdown continues instead
     * of starting over; zero or less means it must be recomputed from startUptime.
     */
    private long countdownRemaining;

    /**
     * Assigned on every bind that passes the holder check and stays null before that, which is why
     * pause and resume check it first.
     */
    private CountdownView countdownView;
    /**
     * Created on the first bind that has items; later binds only call notifyDataSetChanged on it.
     */
    private HomeSeckillAdapter seckillAdapter;

    public static SeckillRow create(Context context, HomeBlock block, HomeRowListener listener) {
        return new SeckillRow(context, block, listener);
    }

    private SeckillRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        startUptime = SystemClock.uptimeMillis();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_block_seckill, parent);
        SeckillViewHolder viewHolder = new SeckillViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Nothing is bound if bindEnabled is off, the holder belongs to another row type, or the
        // block has no Seckill or no actItems.
        if (holder != null && holder instanceof SeckillViewHolder && bindEnabled) {
            final SeckillViewHolder viewHolder = (SeckillViewHolder) holder;
            Seckill mSeckill = block.getSeckill();
            countdownView = viewHolder.countdownView;
            if (!StringUtils2.getInstance().isNull(mSeckill) && !StringUtils2.getInstance().isEmpty(mSeckill.getActItems())) {
                Utils.setSeckillUrl(mSeckill.getH5UrlFull());
                viewHolder.countdownView.setStyle(1);
                SimpleDraweeView fl_secKill_icon = (SimpleDraweeView) viewHolder.countdownView.findViewById(R.id.sdv_sec_kill_icon);
                TextView countdown_title = (TextView) viewHolder.countdownView.findViewById(R.id.countdown_title);
                TextView text_session = (TextView) viewHolder.countdownView.findViewById(R.id.tv_session);
                String icon_url = block.getSkillIcon();
                // Without a skill icon the header shows the block title as text, or hides the
                // title when it is empty; with an icon, the image is shown and the title view is
                // left untouched.
                if (Utils.isEmpty(icon_url)) {
                    fl_secKill_icon.setVisibility(View.GONE);
                    String icon = block.getTitle();
                    if (!Utils.isEmpty(icon)) {
                        countdown_title.setVisibility(View.VISIBLE);
                        // All whitespace is stripped before matching, so a title like <font
                        // color="#FF0000">Sale</font> becomes <fontcolor="#FF0000">Sale</font> and
                        // matches; the unstripped title is then rendered as HTML, while any other
                        // title is set as plain text.
                        String reg = "^.*<fontcolor=.*$";
                        String des = icon.replaceAll("\\s", "");
                        if (des.matches(reg)) {
                            countdown_title.setText(Html.fromHtml(block.getTitle()));
                        } else {
                            countdown_title.setText(icon);
                        }
                    } else {
                        countdown_title.setVisibility(View.GONE);
                    }
                } else {
                    fl_secKill_icon.setVisibility(View.VISIBLE);
                    loadImage(fl_secKill_icon,icon_url);
                }
                // The session label shows the block's start-time string unchanged.
                text_session.setText(block.getStartTime());
                //设置倒计时标签
                TipInfo tipInfo = mSeckill.getTipInfo();
                if (tipInfo != null) {
                    View text_tag_time_layout = viewHolder.countdownView.findViewById(R.id.layout_txt_tip);
                    TextView text_tag_time = (TextView) viewHolder.countdownView.findViewById(R.id.tv_countdown_tip);
                    SimpleDraweeView image_time = (SimpleDraweeView) viewHolder.countdownView.findViewById(R.id.iv_countdown_tag);
                    // Form 2 shows the tip as an image loaded from rlink and hides the text
                    // layout; any other form shows the text tag with optional background and font
                    // colors.
                    if(tipInfo.getForm()==2){
                        image_time.setVisibility(View.VISIBLE);
                        text_tag_time_layout.setVisibility(View.GONE);
                        loadImage(image_time,tipInfo.getRlink());
                    }else {
                        image_time.setVisibility(View.GONE);
                        text_tag_time_layout.setVisibility(View.VISIBLE);
                        text_tag_time.setVisibility(View.VISIBLE);
                        String bg_color_str = tipInfo.getBgcolor();
                        if (!Utils.isEmpty(bg_color_str)) {
                            GradientDrawable bg = new GradientDrawable();
                            // If the background color does not parse, the rounded GradientDrawable
                            // is still applied, with no color set on it.
                            try {
                                bg.setColor(Color.parseColor(bg_color_str));
                            } catch (Exception e) {
                            }
                            bg.setCornerRadius(Utils.dip2px(mContext, 2F));
                            //noinspection deprecation
                            text_tag_time.setBackgroundDrawable(bg);
                        }
                        String font_color_str = tipInfo.getColor();
                        // An empty font color falls back to the deep red resource; an unparsable
                        // one leaves the view's current text color.
                        if (Utils.isEmpty(font_color_str)) {
                            text_tag_time.setTextColor(text_tag_time.getResources().getColor(R.color.rtfn_color_deep_red));
                        } else {
                            try {
                                text_tag_time.setTextColor(Color.parseColor(font_color_str));
                            } catch (Exception e) {
                            }
                        }
                        text_tag_time.setText(tipInfo.getName());
                    }
                }
                //全部抢购
                viewHolder.countdownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A header tap opens the full flash-sale screen and sends a click track
                        // with the page values as given.
                        mContext.startActivity(new Intent(mContext, SeckillActivity.class));
                        Track track = new Track(Track.FN);
                        track.setPage_id("1").setPage_col("1032").setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }
                });

                viewHolder.countdownView.setCountdownCompletedListener(new CountdownView.CountdownListener() {
                    @Override
                    public void onTick(long remain) {
                        // Stored so that a later bind resumes from this value.
                        countdownRemaining = remain;
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, onComplete runs first and then the listener's
                        // onRowAttached is called.
                        viewHolder.countdownView.onComplete(TAG);
                        clickListener.onRowAttached();
                    }
                });

                // onComplete(TAG) runs before every restart; it is the same call that is made when
                // a countdown finishes.
                viewHolder.countdownView.onComplete(TAG);
                // restore countdown
                if (countdownRemaining <= 0l) {
                    // This runs only when no tick value is kept: the start value is the server
                    // countdown minus the whole seconds since construction. A countdown of 3600
                    // with 90500 ms elapsed gives 90 seconds, so it starts at 3510. stop()
                    // precedes startCountdown so that each bind starts from a stopped view.
                    long elapsedSeconds = (SystemClock.uptimeMillis() - startUptime) / 1000l;
                    countdownRemaining = mSeckill.getCountdown() - elapsedSeconds;
                }
                viewHolder.countdownView.stop();
                viewHolder.countdownView.startCountdown(countdownRemaining);

                // adapter
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                // Item width is two sevenths of the screen width minus 30 px, so a 1080 px screen
                // gives 1050 * 2 / 7 = 300 px; the height is that width plus 45 dp converted by
                // Utils.dip2px.
                int divideLineWidth = metrics.widthPixels - 30;
                int width = divideLineWidth * 2 / 7;
                int height = width + Utils.dip2px(mContext, 45);
                // Layout params, the spacing decoration and the layout manager are set only
                // together with the new adapter; addItemDecoration appends, so repeating it on
                // every bind would stack the spacing.
                if (StringUtils2.getInstance().isNull(seckillAdapter)) {
                    seckillAdapter = new HomeSeckillAdapter(this.mContext, mSeckill, block.getStartTime(), width, height, this.clickListener);
                    seckillAdapter.setAbtest(block.getAbtest());
                    seckillAdapter.setOverScrollCallback(this);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    viewHolder.recyclerView.setLayoutParams(layoutParams);
                    viewHolder.recyclerView.addItemDecoration(new SpaceItemDecoration(JsonConverter.getInstance().dip2px(this.mContext, 10.0F)));
                    viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, LinearLayoutManager.HORIZONTAL, false));
                    viewHolder.recyclerView.setAdapter(seckillAdapter);
                } else {
                    seckillAdapter.notifyDataSetChanged();
                }
                // The list view's over-scroll callback is set again on every bind, including
                // rebinds on a recycled holder.
                viewHolder.recyclerView.setOverScrollCallback(this);

                String colPos = "";
                String truncateColPos = "";
                // Builds the exposure payload: each item's sm_seq followed by a comma, then the
                // last comma is cut, so A1 and B2 give A1,B2. actItems is non-empty here, so there
                // is always a trailing comma to drop.
                for (Merchandise bean : mSeckill.getActItems()) {
                    String skMerchandiseSeq = bean.getSm_seq();
                    colPos +=skMerchandiseSeq + ",";
                }
                truncateColPos = colPos.substring(0, colPos.length()-1);
                Track track = new Track(Track.FN);
                track.setPage_id("1").setPage_col("TJME0035").setTrack_type("6").setCol_pos_content(truncateColPos);
                Map<String,String> map = new HashMap<>();
                // The block's abtest value is sent under the key rmd.
                map.put("rmd",block.getAbtest());
                track.setAbtest(map);
                TrackUtils.onTrack(track);
            }
        }
    }

    /**
     * Looks up the header and the horizontal list once for each inflated view.
     */
    private static class SeckillViewHolder extends RecyclerView.ViewHolder {
        public CountdownView countdownView;
        public SecKillRecyclerView recyclerView;

        public SeckillViewHolder(View view) {
            super(view);

            countdownView = (CountdownView) view.findViewById(R.id.countdown_home);
            recyclerView = (SecKillRecyclerView) view.findViewById(R.id.countdown_list);
        }
    }

    /**
     * Adds spacing to the left of every item except the one at layout position 0, so the gaps
     * appear only between items.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildLayoutPosition(view);
            if (position != 0) {
                outRect.left = spacing;
            }
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_SEC_KILL.getValue();
    }


    /**
     * Over-scrolling past the end opens the same screen as a header tap, but sends no track event.
     */
    @Override
    public void onOverScrolled(View view) {
        mContext.startActivity(new Intent(mContext, SeckillActivity.class));
    }

    /**
     * Asks the CountdownView to restore the state saved under TAG; does nothing before the first
     * bind.
     */
    public void resume() {
        if(!StringUtils2.getInstance().isNull(countdownView)){
            countdownView.restoreCountdown(TAG);
        }
    }

    /**
     * Saves the countdown state under TAG for a later resume.
     */
    public void pause() {
        if(!StringUtils2.getInstance().isNull(countdownView)){
            countdownView.saveCountdown(TAG);
        }
    }
}
