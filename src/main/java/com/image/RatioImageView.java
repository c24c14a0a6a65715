/*
 * Forces its measured size to a fixed height-to-width ratio, taking the width or the height from
 * the parent's measure spec and deriving the other. Ratio and base come from XML attributes
 * through the two-argument constructor or from the setters, which fall back to no ratio or to
 * BY_WIDTH on invalid values.
 */
package com.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calmebex.resources.R;

public class RatioImageView extends ImageView {

	public static final int BY_WIDTH = 0;
	public static final int BY_HEIGHT = 1;
	private float ratioHeightWidth = 0f;
	private int ratioBy = BY_WIDTH;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rtfn_RatioImageView);
		if (a != null) {
			try {
				// 宽高比
				ratioHeightWidth = a.getFloat(R.styleable.rtfn_RatioImageView_rtfn_ratio_height_width, 0f);
				// 以什么为基准
				int ratio_by = a.getInt(R.styleable.rtfn_RatioImageView_rtfn_ratio_by, RatioImageView.BY_WIDTH);
				// Unknown values fall back to BY_WIDTH rather than turning the ratio off.
				ratioBy = ratio_by == RatioImageView.BY_WIDTH || ratio_by == RatioImageView.BY_HEIGHT ? ratio_by
						: RatioImageView.BY_WIDTH;
			} finally {
				a.recycle();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ratio of 0, the default, keeps normal ImageView measuring.
		if (ratioHeightWidth <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if (ratioBy == BY_WIDTH) { // 以宽度为标准
				// E.g. width 400 with ratio 0.75 gives height 300; by height, height 300 gives
				// width 400.
				height = (int) (width * ratioHeightWidth);
			} else if (ratioBy == BY_HEIGHT) { // 以高度为标准
				width = (int) (height / ratioHeightWidth);
			}
			// Both sizes go down as EXACTLY, so the spec modes and the image's own size no longer
			// affect the result.
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY));
		}
	}

	/**
	 * 宽高比
	 */
	public float getRatioHeightWidth() {
		return ratioHeightWidth;
	}

	/**
	 * 宽高比
	 */
	public void setRatioHeightWidth(float ratioHeightWidth) {
		// Zero or negative values are stored as 0, which turns the ratio off; the change applies
		// at the next measure pass.
		this.ratioHeightWidth = ratioHeightWidth <= 0 ? 0 : ratioHeightWidth;
	}

	/**
	 * 以什么为基准
	 */
	public int getRatioBy() {
		return ratioBy;
	}

	/**
	 * 以什么为基准
	 */
	public void setRatioBy(int ratioBy) {
		this.ratioBy = ratioBy == RatioImageView.BY_WIDTH || ratioBy == RatioImageView.BY_HEIGHT ? ratioBy
				: RatioImageView.BY_WIDTH;
	}

}
