package com.calmebex.moumou.main.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calmebex.moumou.views.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imageList;
    private Context context;

    public ImagePagerAdapter(Context mContext, ArrayList<String> imageList) {
        this.imageList = imageList;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public View createPhotoView(ViewGroup container, int position) {
        final PhotoDraweeView photoView = new PhotoDraweeView(container.getContext());
        String uri = imageList.get(position);
        if (!uri.startsWith("http")) {
            uri = "file://" + uri;
        }

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(Uri.parse(uri));
        controller.setAutoPlayAnimations(true);
        controller.setOldController(photoView.getController());

        controller.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                updateSize(id, (ImageInfo) imageInfo, animatable);
            }

            public void updateSize(String id, ImageInfo imageInfo, Animatable animatable) {
                // A null imageInfo leaves the view size unchanged.
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null) {
                    return;
                }
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });

        photoView.setController(controller.build());

        // Errors from adding the view are only printed, and the page view is returned anyway.
        try {
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return photoView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPhotoView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
