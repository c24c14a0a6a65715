/*
 * Pager adapter that shows one zoomable PhotoView per image path. Each page starts with a
 * placeholder and swaps in the bitmap when DetailHelper.loadImage reports success, and tapping a
 * photo finishes the hosting activity with a fade-out transition. Pages are added to the container
 * when created and removed when destroyed, with the view itself serving as the page key.
 */
package com.rt.market.fresh.detail.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rt.market.fresh.detail.data.DetailHelper;

import java.util.ArrayList;

import com.photoview.PhotoView;
import com.photoview.PhotoViewAttacher;
import lib.core.request.ParsedListener;
import lib.res.R;

/**
 * 点击展开的图片展示页面Adapter
 */
public class PhotoPagerAdapter extends PagerAdapter {

	private Activity mContext;
	/**
	 * Held by reference, so getCount always reads the list's current size.
	 */
	private ArrayList<String> imagePaths;

	public PhotoPagerAdapter(final Activity activity, final ArrayList<String> imagePaths) {
		mContext = activity;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final PhotoView photoView = new PhotoView(mContext);

		// The placeholder is centered without being scaled up; the scale type switches to
		// FIT_CENTER once the real image arrives.
		photoView.setImageResource(R.drawable.icon_placeholder);
		photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		DetailHelper.loadImage(imagePaths.get(position), new ParsedListener() {
			@Override
			public void onSucceed(final int tag, final Bitmap bitmap) {
				// A null bitmap leaves the placeholder in place.
				if (bitmap != null) {
					photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					photoView.setImageBitmap(bitmap);
				}
			}
		});

		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(final View view, final float x, final float y) {
				mContext.finish();
				mContext.overridePendingTransition(R.anim.self, R.anim.activity_fade_out);
			}
		});
		return photoView;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// Matches because instantiateItem returns the page view itself as the key.
		return view == object;
	}
}
