/*
 * Pages through comment images at full size, one PhotoView per page, loading each path through the
 * shared BitmapUtils. Items are added only through setData, which appends, so the list grows
 * across calls. Each page view is inflated on demand in instantiateItem and removed in
 * destroyItem. The page view is also the key object that isViewFromObject compares against.
 * Tapping a photo finishes the context as an Activity, so the context passed in must be an
 * Activity.
 */
package com.calmebex.market.account.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.detail.comments.bean.NetDetailCommentList;
import com.lidroid.xutils.BitmapUtils;
import com.photoview.PhotoView;
import com.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageItem> mList;
    private BitmapUtils bitmapUtils;

    public PhotoPagerAdapter(Context mContext, BitmapUtils bitmapUtils) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        // Starts empty and is never replaced, so getCount is 0 until setData adds items.
        this.mList = new ArrayList<ImageItem>();
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so a page matches only
        // its own view.
        return view.equals(object);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the view is attached to the container by addView below.
        View itemView = mInflater.inflate(R.layout.rtfn_item_comment_look_image_framelayout, null);
        PhotoView photoView = (PhotoView) itemView.findViewById(R.id.iadif_pv_image);
        ImageView loadingImage = (ImageView) itemView.findViewById(R.id.loading_img);
        ProgressBar loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_bar);
        ImageItem imageItem = mList.get(position);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ((Activity) mContext).finish();
            }
        });
        // Loads the image asynchronously through BitmapUtils, using the item's path.
        bitmapUtils.display(photoView, imageItem.imagePath);
        container.addView(itemView, 0);
        // The same view that was added is returned, and isViewFromObject and destroyItem later
        // rely on that.
        return itemView;
    }

    public ImageItem getItemAt(int index) {
        // Returns null for an index at or past the end instead of throwing; a negative index still
        // reaches List.get.
        return index >= getCount() ? null : mList.get(index);
    }

    public void setData(List<ImageItem> data) {
        // A list that StringUtils2 reports as empty changes nothing. Otherwise the items are
        // appended to those already held, so passing the same list twice shows its images twice.
        if (!StringUtils2.getInstance().isEmpty(data)) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public static class ImageItem {
        /**
         * Defaults to an empty string, so an item whose path was never set passes "" to display.
         */
        public String imagePath = "";
        public NetDetailCommentList.NetDetailComment comment;
    }
}
