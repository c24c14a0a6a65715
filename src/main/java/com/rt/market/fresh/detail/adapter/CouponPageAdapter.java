/*
 * RecyclerView adapter for the coupon page: setData replaces the list, and onBindViewHolder fills
 * each card, choosing the gift or normal layout by discountType, an optional user-limit tag by
 * limitUser, and the got or not-got state by status. updateStatus records a pending position and
 * notifies it, so the next bind of that row plays a scale animation on the got badge once. Each
 * item view carries an ItemTag with its coupon and position for the click listener, which
 * CouponViewHolder reads when constructed, so setOnItemClickListener must be called before holders
 * are created.
 */
package com.rt.market.fresh.detail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.detail.data.DetailHelper;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.ByteStreamSource;
import lib.core.util.ViewUtil;
import lib.res.R;

/**
 * 优惠券页的Adapter
 */
public class CouponPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private Resources mResources;
	private List<CouponItem> coupons;
	private View.OnClickListener clickListener;
	private ScaleAnimation scaleAnimation;

	/**
	 * Position whose got badge should animate on its next bind; -1 means none.
	 */
	private int pendingPosition;
	private int mainColor;
	private int mediumGreyColor;
	/**
	 * Margins and indent are converted from dp to pixels once in the constructor and reused on
	 * every bind.
	 */
	private int firstTopMargin;
	private int indent;
	private int multiLineTopMargin;
	private int singleLineTopMargin;
	private int defaultTagTopMargin;
	private int tagTopMargin;

	/**
	 * ctor
	 */
	public CouponPageAdapter(final Context context) {
		mContext = context;
		pendingPosition = -1;
		coupons = new ArrayList<>();

		mResources = context.getResources();

		firstTopMargin = ByteStreamSource.getInstance().dp2px(context, 10f);
		indent = ByteStreamSource.getInstance().dp2px(context, 3f);

		multiLineTopMargin = ByteStreamSource.getInstance().dp2px(context, 12f);
		singleLineTopMargin = ByteStreamSource.getInstance().dp2px(context, 20f);
		defaultTagTopMargin = ByteStreamSource.getInstance().dp2px(context, 16f);
		tagTopMargin = ByteStreamSource.getInstance().dp2px(context, 24f);

		mainColor = mResources.getColor(R.color.color_main);
		mediumGreyColor = mResources.getColor(R.color.color_medium_grey);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_coupon_page, parent, false);
		return new CouponViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final CouponViewHolder viewHolder = (CouponViewHolder) holder;
		final CouponItem coupon = coupons.get(position);

		// The tag is rebuilt on every bind so a recycled view always reports the coupon and
		// position it currently shows.
		viewHolder.itemView.setTag(new ItemTag(coupon, position));

		// The first row gets a 10 dp top margin and every other row is set back to 0, since
		// recycled views may carry the margin from position 0.
		setItemTopMargin(viewHolder.itemView, position);

		// handle gift
		if (coupon.discountType == 4) {
			viewHolder.giftPic.setVisibility(View.VISIBLE);
			viewHolder.giftPic.setImageURI(coupon.GiftPicUrl);
			setTitleStyle(viewHolder.title, false);
			setTagMargin(viewHolder.limitUser, false);
		} else {
			viewHolder.giftPic.setVisibility(View.GONE);
			setTitleStyle(viewHolder.title, true);
			setTagMargin(viewHolder.limitUser, true);
		}

		final String sLimitText = limitText(coupon.limitUser);
		// With a limit tag, the title goes through DetailHelper.setIndentedText with the tag's
		// measured width and the 3 dp indent instead of being set directly.
		if (!TextUtils.isEmpty(sLimitText)) {
			viewHolder.limitUser.setVisibility(View.VISIBLE);
			viewHolder.limitUser.setText(sLimitText);

			final int iLimitWidth = ViewUtil.getInstance().measureWidth(viewHolder.limitUser);
			DetailHelper.setIndentedText(iLimitWidth, viewHolder.title, coupon.couponName, indent);
		} else {
			viewHolder.limitUser.setVisibility(View.GONE);
			viewHolder.title.setText(coupon.couponName);
		}
		viewHolder.date.setText(mResources.getString(R.string.detail_coupon_page_item_time, coupon.validTime));
		viewHolder.scope.setText(mResources.getString(R.string.detail_coupon_page_item_scope, coupon.scopeDescription));
		viewHolder.sum.setText(coupon.discount);
		viewHolder.threshold.setText(coupon.doorsillDesc);

		// Status 2 hides the get button, shows the got badge and greys the amount; any other
		// status restores the button and the main color.
		if (coupon.status == 2) {
			viewHolder.get.setVisibility(View.GONE);
			viewHolder.hasGot.setVisibility(View.VISIBLE);

			viewHolder.sum.setTextColor(mediumGreyColor);

			// Plays only on the bind that follows updateStatus for this row, then clears the
			// marker so later rebinds of the row do not replay it.
			if (pendingPosition == position) {
				playGotAnimation(viewHolder.hasGot);
				pendingPosition = -1;
			}
		} else {
			viewHolder.get.setVisibility(View.VISIBLE);
			viewHolder.hasGot.setVisibility(View.GONE);

			viewHolder.sum.setTextColor(mainColor);
		}
	}

	public void setData(final List<CouponItem> coupons) {
		this.coupons.clear();
		this.coupons.addAll(coupons);
		notifyDataSetChanged();
	}

	/**
	 * 更新领取状态，变为已领取时刷新相应的Item
	 */
	public void updateStatus(final int position, final int status) {
		// Acts only when the status actually changes; only a change to 2 notifies the row, so a
		// change to any other value shows up when the row is next bound.
		if (status != coupons.get(position).status) {
			pendingPosition = position;
			coupons.get(position).status = status;
			if (status == 2) {
				notifyItemChanged(position);
			}
		}
	}

	public void setOnItemClickListener(final View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private void setItemTopMargin(final View view, final int position) {
		final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
		params.topMargin = (0 == position ? firstTopMargin : 0);
		view.setLayoutParams(params);
	}

	/**
	 * true gives one line with a 20 dp top margin, false two lines with 12 dp.
	 */
	private void setTitleStyle(final TextView view, final boolean single) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (single) {
			params.topMargin = singleLineTopMargin;
			view.setMaxLines(1);
		} else {
			params.topMargin = multiLineTopMargin;
			view.setMaxLines(2);
		}
		view.setLayoutParams(params);
	}

	/**
	 * The top margin is 24 dp when the flag is true and 16 dp otherwise.
	 */
	private void setTagMargin(final TextView view, final boolean gift) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = gift ? tagTopMargin : defaultTagTopMargin;
		view.setLayoutParams(params);
	}

	@Override
	public int getItemCount() {
		return coupons.size();
	}

	/**
	 * item点击事件需要获取的信息
	 */
	public class ItemTag {
		public CouponItem coupon;
		public int position;

		public ItemTag(final CouponItem coupon, final int position) {
			this.coupon = coupon;
			this.position = position;
		}
	}

	private class CouponViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView giftPic;
		public TextView limitUser;
		public TextView title;
		public TextView date;
		public TextView scope;
		public TextView sum;
		public TextView threshold;
		public TextView get;
		public ImageView hasGot;

		public CouponViewHolder(final View itemView) {
			super(itemView);

			giftPic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_detail_coupon_item_pic);
			limitUser = (TextView) itemView.findViewById(R.id.iv_detail_coupon_item_user);
			title = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_title);
			date = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_date);
			scope = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_scope);
			sum = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_sum);
			threshold = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_threshold);
			get = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_get);
			hasGot = (ImageView) itemView.findViewById(R.id.iv_detail_coupon_item_has_got);

			// The listener is read once here, so setting a new one later does not reach holders
			// already created.
			itemView.setOnClickListener(clickListener);
		}
	}

	/**
	 * The animation is built once and shared: it shrinks the view from 1.4x to normal size around
	 * its center over 300 ms, speeding up toward the end.
	 */
	private void playGotAnimation(final View view) {
		if (null == scaleAnimation) {
			scaleAnimation = new ScaleAnimation(
					1.4f, 1.0f,
					1.4f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f
			);
			scaleAnimation.setDuration(300);
			scaleAnimation.setInterpolator(new AccelerateInterpolator());
		}
		view.startAnimation(scaleAnimation);
	}

	/**
	 * Values 3 and 4 map to the two limit strings; every other value, including 0, returns an
	 * empty string, which makes onBindViewHolder hide the tag.
	 */
	private String limitText(final int limitUser) {
		String sLimit;
		switch (limitUser) {
			case 0:
				sLimit = "";
				break;
			case 3:
				sLimit = mResources.getString(R.string.detail_coupon_page_item_limit_new);
				break;
			case 4:
				sLimit = mResources.getString(R.string.detail_coupon_page_item_limit_old);
				break;
			default:
				sLimit = "";
				break;
		}
		return sLimit;
	}

}
