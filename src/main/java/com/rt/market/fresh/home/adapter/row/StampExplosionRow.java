/*
 * Renders a home-page module as a banner header above a three-column goods grid. The constructor
 * sets the row height, and StampViewHolder sizes the subtitle and offsets the grid from that
 * height. onBindViewHolder fills the header from the module's first picture and first text entry,
 * splits the subtitle line around a 1–3 day count, and sets the grid height by goods count before
 * attaching a new DaypartingGoodsAdapter. fitTitleTextSize shrinks the subtitle in steps to fit
 * its fixed width.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.adapter.DaypartingGoodsAdapter;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.bean.HomeText;
import com.rt.market.fresh.home.view.GridSpacingDecoration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 首页 ： 邮票爆款
 *
 */
public class StampExplosionRow extends BaseHomeRow {

    public static StampExplosionRow create(Context context, HomeModule module, RowActionListener listener) {
        return new StampExplosionRow(context, module, listener);
    }

    private StampExplosionRow(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);
        setAdjustHeight(true);
        // This is 215/750 of the screen width, computed in float, so a 1080 px screen gives 309.6
        // px.
        setHeightPx(DeviceInfo.getInstance().getScreenWidth() * 1.0f * 215 / 750);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_stamp_explosion_list, parent);
        // Only the first child of the root gets the row height; the goods grid gets its height in
        // onBindViewHolder.
        applyHeight(((ViewGroup) contentView).getChildAt(0));
        return new StampViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pvh, int position) {
        StampViewHolder viewHolder = null;
        if (pvh != null && pvh instanceof StampViewHolder) {
            viewHolder = (StampViewHolder) pvh;
        } else {
            return;
        }

        // With no pictures the banner is cleared so that a reused holder drops its earlier image.
        if (StringUtils2.isEmpty(module.picList)) {
            clearImage(viewHolder.bannerImage);
        } else {
            HomePic pic = module.picList.get(0);
            loadImage(viewHolder.bannerImage, pic.imgUrl);
        }
        viewHolder.titleView.setText(module.moduleName);
        if (!StringUtils2.isEmpty(module.textList)) {
            HomeText text = module.textList.get(0);
            viewHolder.subTitleView.setVisibility(View.VISIBLE);
            // The size is reset to 13dip on every bind because fitTitleTextSize measures with the
            // view's current paint and only shrinks. Without the reset, a holder shrunk for a long
            // subtitle would stay small for a short one.
            viewHolder.subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.subTitleView.setText(text.title);
            fitTitleTextSize(viewHolder.subTitleView, text.title);

            viewHolder.timeLineView.setVisibility(View.VISIBLE);
            // Finds the first digit 1 to 3 followed by 天. For "ABC2天XYZ" the match starts at 3, so
            // the time line shows "ABC", the day view shows "2" and the label appears.
            String regex = "([1-3]天)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text.subTitle);
            boolean found = false;
            int index = -1;
            if (matcher.find()) {
                found = true;
                index = matcher.start();
            }
            // A match at index 0 leaves no prefix, so it takes the else branch, which shows the
            // whole subTitle and hides both day views.
            if (found && index > 0 && index < text.subTitle.length()) {
                viewHolder.timeLineView.setText(text.subTitle.substring(0, index));
                viewHolder.timeDayView.setVisibility(View.VISIBLE);
                viewHolder.timeDayView.setText(String.valueOf(text.subTitle.charAt(index)));
                viewHolder.timeDayLabelView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.timeLineView.setText(text.subTitle);
                viewHolder.timeDayView.setVisibility(View.GONE);
                viewHolder.timeDayLabelView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.timeLineView.setVisibility(View.GONE);
            viewHolder.subTitleView.setVisibility(View.GONE);
            viewHolder.timeDayView.setVisibility(View.GONE);
            viewHolder.timeDayLabelView.setVisibility(View.GONE);
        }
        // Zero hides the more link. Any other value shows moreTitle and passes the view, the link
        // and the code "106033" to the listener.
        if (module.moreTitleIsUse == 0) {
            viewHolder.moreView.setVisibility(View.GONE);
        } else {
            viewHolder.moreView.setVisibility(View.VISIBLE);
            viewHolder.moreView.setText(module.moreTitle);
            listener.onLinkClicked(viewHolder.moreView, module.moreTitleLinkUrl,"106033");
        }
        // The grid has three columns, so three or fewer goods fit one row and get 201dp; four or
        // more get 405dp.
        if (module.goodsList.size() <= 3) {
            viewHolder.stampList.getLayoutParams().height = ByteStreamSource.getInstance().dpToPx(mContext, 201.0F);
        } else {
            viewHolder.stampList.getLayoutParams().height = ByteStreamSource.getInstance().dpToPx(mContext, 405.0F);
        }
        // A new adapter is built on every bind, replacing the one from any earlier bind of this
        // holder.
        DaypartingGoodsAdapter adapter = new DaypartingGoodsAdapter(mContext, module, listener,viewHolder.stampList);
        viewHolder.stampList.setAdapter(adapter);
    }

    /**
     * Leaves the size alone if the text, measured with the view's current paint, fits within 0.528
     * of the screen width (570.24 px on a 1080 px screen). Otherwise it re-measures with a fresh
     * Paint at fc_D and sets 12dip if that fits. Failing that, it tries font_size_22 and sets
     * 11dip if the text fits, else 10dip.
     */
    private void fitTitleTextSize(TextView target, String content) {
        float contentWidth = target.getPaint().measureText(content);
        float screenWidth = DeviceInfo.getInstance().getScreenWidth() * 0.528F;
        if (contentWidth > screenWidth) {
            Paint paint = new Paint();
            paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.fc_D));
            contentWidth = paint.measureText(content);
            if (contentWidth > screenWidth) {
                paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.font_size_22));
                contentWidth = paint.measureText(content);
                if (contentWidth > screenWidth) {
                    target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                } else {
                    target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }
            } else {
                target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_STAMP_EXPLOSION.getValue();
    }

    /**
     * Non-static so it can read mContext and getHeightPx. The layout manager and decoration are
     * added here, once per holder, so rebinding does not stack decorations.
     */
    private class StampViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView bannerImage;
        public TextView titleView;
        public TextView subTitleView;
        public TextView moreView;
        public TextView timeLineView;
        public TextView timeDayView;
        public TextView timeDayLabelView;
        public RecyclerView stampList;

        public StampViewHolder(View itemView) {
            super(itemView);

            bannerImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            timeLineView = (TextView) itemView.findViewById(R.id.tv_time_line);
            timeDayView = (TextView) itemView.findViewById(R.id.tv_time_day);
            timeDayLabelView = (TextView) itemView.findViewById(R.id.tv_time_day_label);
            stampList = (RecyclerView) itemView.findViewById(R.id.rv_home_stamp_list);
            stampList.setLayoutManager(new GridLayoutManager(mContext, 3));
            stampList.addItemDecoration(new GridSpacingDecoration(mContext, true, 3.0F));

            float titleWidth = 0.528F * DeviceInfo.getInstance().getScreenWidth();
            // The cast requires the subtitle's parent to be a FrameLayout. At a 309.6 px row
            // height, the height and the bottom margin are each (int)(309.6 × 0.288) = 89 px.
            FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams) subTitleView.getLayoutParams();
            titleLp.width = (int) titleWidth;
            titleLp.height = (int) (getHeightPx() * 0.288F);
            titleLp.bottomMargin = (int) (getHeightPx() * 0.288F);

            LinearLayout.LayoutParams lisLp = (LinearLayout.LayoutParams) stampList.getLayoutParams();
            // A negative top margin of 0.237 × row height (73 px at 309.6 px) lifts the grid over
            // the header's lower part. The cast requires the grid's parent to be a LinearLayout.
            lisLp.topMargin = -(int) (getHeightPx() * 0.237F);
        }
    }
}
