package com.rt.market.fresh.center.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.photoview.PhotoView;

import java.util.ArrayList;

import lib.component.photoview.PhotoViewContract;

/**
 * Pages of local images (file paths) for BrowseBigImageActivity; a tap on a photo goes to the
 * screen's listener.
 */
public class BrowseImageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imagePaths;
    private int imageWidth;
    private int imageHeight;
    private PhotoViewContract.OnPhotoTapListener tapListener;

    public BrowseImageAdapter(Context context, ArrayList<String> imagePaths, int imageWidth, int imageHeight,
                              PhotoViewContract.OnPhotoTapListener tapListener) {
        this.context = context;
        // The caller's list itself: a deleted image goes from the pages on notifyDataSetChanged.
        this.imagePaths = imagePaths;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.tapListener = tapListener;
    }

    @Override
    public int getCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        photoView.setImageURI(Uri.parse("file://" + imagePaths.get(position)));
        photoView.setOnPhotoTapListener(tapListener);
        container.addView(photoView, imageWidth, imageHeight);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt on notifyDataSetChanged, so a removed image does not stay shown. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
