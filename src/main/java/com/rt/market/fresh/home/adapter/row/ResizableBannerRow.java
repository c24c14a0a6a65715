/*
 * Home-list row that shows one banner picture, the first of module.picList, at a height that
 * follows its aspect ratio. When the picture carries a positive picHeight, the constructor
 * computes the pixel height up front, scaling the available width by picHeight / 702, and the base
 * class applies it. Otherwise onBindViewHolder loads the image through a Fresco controller whose
 * listener sets the height once the final image arrives. On both paths the image is clickable with
 * event code 104006.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;

import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.resources.R;

/**
 * load a single resizable picture
 */
public class ResizableBannerRow extends BaseHomeRow {
    /**
     * Parsed from the first picture and left at 0 when missing or unparseable. Any value not above
     * 0 selects the runtime sizing path.
     */
    private int picHeight = 0;

    public static ResizableBannerRow create(Context context, HomeModule item, RowActionListener listener) {
        return new ResizableBannerRow(context, item, listener);
    }

    private ResizableBannerRow(Context context, HomeModule item, RowActionListener actionListener) {
        super(context, item, actionListener);

        if (module.picList.size() > 0) {
            HomePic pic = module.picList.get(0);

            try {
                picHeight = Integer.parseInt(pic.picHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A positive height turns on adjusted height in the base class; otherwise the
            // constructor returns before computing a pixel height.
            if (picHeight > 0) {
                setAdjustHeight(true);
            }
            else {
                return;
            }

            // Width available to the banner: the screen width minus 24dp.
            float width = DeviceInfo.getInstance().getScreenWidth() - ByteStreamSource.getInstance().dipToPx(mContext, 24);

            // Example: a 1008px width and a picHeight of 300 give 1008 * 300 / 702.0 ≈ 430.8px,
            // passed on as a float.
            setHeightPx( width * picHeight / 702.0f);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_1_pic_banner , parent);
        // Base-class call made right after inflating, so it works on the new contentView.
        applyContentHeight();
        return new ResizableBannerViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder == null || !(viewHolder instanceof ResizableBannerViewHolder)) return;

        ResizableBannerViewHolder holder = (ResizableBannerViewHolder)viewHolder;
        if (module.picList.size() > 0) {
            HomePic pic = module.picList.get(0);

            // Follows the constructor's choice: a known height is applied to the item view before
            // loading; otherwise the image's own size decides the height later.
            if (picHeight > 0) {
                applyHeight(viewHolder.itemView);
                loadImage(holder.image, pic.imgUrl);
            }
            else {
                loadResizableImage(holder.image, pic.imgUrl);
            }

            // The link URL is passed both as the link and as the last argument.
            listener.onTextClicked(holder.image, pic.linkUrl, "104006", pic.linkUrl);
        }

    }

    @Override
    public int getViewType() {
        return Type.HOME_RESIZABLE_BANNER.getValue();
    }

    private static class ResizableBannerViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public ResizableBannerViewHolder(View itemView) {
            super(itemView);

            image = (SimpleDraweeView) itemView;
        }
    }

    /**
     * Builds a Fresco controller for the URL with a listener that resizes the view. The layout
     * params object is captured and changed in place, then set back on the view, which requests a
     * new layout pass.
     */
    private void loadResizableImage(SimpleDraweeView image, String url) {
        final ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        final SimpleDraweeView imageView = image;

        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                setHeightFromImage(id, imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                onIntermediateInfo(id, imageInfo);
            }

            public void setHeightFromImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                ImageInfo info = imageInfo;
                // A null info leaves the height unchanged.
                if (info != null) {
                    int width = (int) (DeviceInfo.getInstance().getScreenWidth()
                            - ByteStreamSource.getInstance().dipToPx(mContext, 24));

                    // Integer math, keeping the image's aspect ratio. Example: a 702x400 image gives
                    // 1008 * 400 / 702 = 574px.
                    int height = width * info.getHeight() / info.getWidth();
                    layoutParams.height = height;

                    imageView.setLayoutParams(layoutParams);
                }
            }

            // Intermediate images leave the height as it is; only the final image sets it.
            public void onIntermediateInfo(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build();
        image.setController(controller);
    }
}
