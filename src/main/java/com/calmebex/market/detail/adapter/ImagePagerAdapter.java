/*
 * Backs a ViewPager of zoomable photos, with one PhotoView per URL in the given list, loaded
 * through the passed-in xUtils BitmapUtils with memory and disk caching. Each page is built in
 * instantiateItem, added to the container and returned as its own key. isViewFromObject therefore
 * compares by identity, and destroyItem removes that same view. Tapping a photo closes the hosting
 * Activity with a fade-out transition.
 */
package com.calmebex.market.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torsano.lib.core.utils.BitmapHelper;
import com.calmebex.market.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.photoview.PhotoView;
import com.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

  private Context context;

  private ArrayList<String> imageList;

  private BitmapUtils bitmapUtils;

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return createPhotoView(container, position);
  }

  public ImagePagerAdapter(Context context, BitmapUtils bitmapUtils,
      ArrayList<String> imageList) {

    this.imageList = imageList;
    this.context = context;
    this.bitmapUtils = bitmapUtils;
    // These settings change the passed-in BitmapUtils itself, so every other user of the same
    // instance also gets three loader threads and both caches.
    bitmapUtils.configThreadPoolSize(3);
    bitmapUtils.configMemoryCacheEnabled(true);
    bitmapUtils.configDiskCacheEnabled(true);
  }

  @Override
  public int getCount() {
    return imageList.size();
  }

  public View createPhotoView(ViewGroup container, int position) {

    final PhotoView photoView = new PhotoView(context);

    final String imageUrl = imageList.get(position);

    // The placeholder and failure images are set on the shared instance before each display call,
    // so they apply to this page and to any later load through that instance.
    bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_detail_main_default);
    bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_detail_main_default);

    bitmapUtils.display(photoView, imageUrl,
        new BitmapLoadCallBack<PhotoView>() {

          @Override
          public void onLoadCompleted(PhotoView view, String url, Bitmap bitmap,
              BitmapDisplayConfig config, BitmapLoadFrom from) {

            view.setImageDrawable(BitmapHelper.getInstance().toDrawable(bitmap));
          }

          @Override
          public void onLoadFailed(PhotoView view, String url,
              Drawable arg2) {

            // On failure the same URL is displayed again without the callback, so that second
            // attempt falls back to the library's own handling of the bitmap or of the failure
            // image.
            bitmapUtils.display(photoView, imageUrl);
          }

        });

    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    // The adapter's context must be an Activity; the casts below fail otherwise.
    photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

      @Override
      public void onPhotoTap(View arg0, float arg1, float arg2) {

        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(
            R.anim.rtfn_self,
            R.anim.rtfn_activity_fade_out);
      }

    });

    return photoView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position,
      Object object) {

    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {

    return view == object;
  }
}
