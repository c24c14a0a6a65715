/*
 * Shows a non-cancelable advert popup: a Fresco-loaded image that forwards its link to WebBridge
 * and closes when tapped, plus a close button. Both factories copy fields from a PopupContent or
 * HomePic into a private AdvertData. The constructor runs init at once, so the dialog is already
 * on screen when a factory returns. fromPopup records the popup's bomb time and period in
 * PreferenceStore only after that. When the final image arrives, the controller listener resizes
 * the image view and its parent's top margin to fit the fixed-size window, then reveals the close
 * button.
 */
package com.rt.market.fresh.home.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.rt.market.fresh.common.web.WebBridge;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.bean.PopupContent;

import lib.core.util.ByteStreamSource;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;
import lib.res.R;

public class FloatingAdvertDialog {

    /**
     * Image and link data read by init; title is set only by fromHomePic, so it stays null for
     * popups.
     */
    private static final class AdvertData {
        public String uri;
        public int linkType;
        public String linkUrl;
        public String title;
    }

    private Context mContext;
    /**
     * Built by init; stays null when the advert has no image URI or building fails, and then
     * dismiss and setOnDismissListener do nothing.
     */
    private MaterialDialog mInstance;
    private AdvertData advert;

    /**
     * 创建实例
     */
    public static FloatingAdvertDialog fromPopup(Context context, PopupContent content) {
        AdvertData advertData = new AdvertData();
        advertData.uri = content.imgUrl;
        advertData.linkType = content.linkType;
        advertData.linkUrl = content.linkUrl;
        FloatingAdvertDialog dialog = new FloatingAdvertDialog(context, advertData);
        // Written after the constructor has already shown the dialog; the bomb time is stored as
        // its decimal string, the period as given.
        PreferenceStore.getInstance().putString("app_advert_bomb_time", String.valueOf(content.popupBombTime));
        PreferenceStore.getInstance().putString("app_advert_bomb_period", content.popupBombPeriods);
        return dialog;
    }

    /**
     * 创建实例
     */
    public static FloatingAdvertDialog fromHomePic(Context context, HomePic pic) {
        AdvertData advertData = new AdvertData();
        advertData.uri = pic.imgUrl;
        advertData.linkType = pic.linkType;
        advertData.linkUrl = pic.linkUrl;
        advertData.title = pic.title;
        FloatingAdvertDialog dialog = new FloatingAdvertDialog(context, advertData);
        return dialog;
    }

    private FloatingAdvertDialog(Context context, AdvertData advert) {
        this.mContext = context;
        this.advert = advert;
        // Shows the dialog during construction, so every instance a factory returns is either
        // visible or failed silently.
        this.init();
    }

    /**
     * Builds and shows the dialog from advert; a null advert or an empty image URI returns before
     * anything is built. Any exception while inflating, building or showing is printed and
     * swallowed, and the dialog is then not shown.
     */
    public void init() {
        if (StringUtils2.isNull(advert) || StringUtils2.isEmpty(advert.uri)) {
            return;
        }

        try {
            // On a repeated call this closes the earlier dialog before mInstance is replaced; on
            // the first call mInstance is null and nothing happens.
            this.dismiss();
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_home_floating_advert, null);
            SimpleDraweeView pic = (SimpleDraweeView) dialogView.findViewById(R.id.pic);
            ImageView close = (ImageView) dialogView.findViewById(R.id.exit);
            // Not cancelable, so back presses and outside taps do not close it; only the image and
            // the close button do.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                    .cancelable(false)
                    .customView(dialogView, false)
                    .backgroundColor(mContext.getResources().getColor(android.R.color.transparent))
                    .dividerColor(mContext.getResources().getColor(android.R.color.transparent));
            // The image request starts before the window is built; its listener later edits layout
            // params of views inside this custom view.
            loadAdvertImage(pic, advert.uri, close);
            mInstance = builder.build();
            mInstance.getWindow().setDimAmount(0.5f);
            mInstance.getWindow().setWindowAnimations(R.style.HomeFloatingDialogAnimation);
            // Fixed 240 x 368 dp window; resizeToImage fits the image to the same width and 368 dp
            // height.
            mInstance.getWindow().setLayout(ByteStreamSource.getInstance().dipToPx(mContext, 240),
                    ByteStreamSource.getInstance().dipToPx(mContext, 368));
            mInstance.show();
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils2.isEmpty(advert.linkUrl)) {
                        WebBridge bridge = new WebBridge();
                        bridge.handleUrl(advert.linkUrl);
                    }
                    // Closes whether or not a link was handed to WebBridge.
                    FloatingAdvertDialog.this.dismiss();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FloatingAdvertDialog.this.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect only after init has built the dialog; if init returned early or failed, the
     * listener is dropped.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mInstance != null) {
            mInstance.setOnDismissListener(listener);
        }
    }

    public void dismiss() {
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
    }

    /**
     * Loads imgUrl into imageView with animations auto-playing and resizes the layout once the
     * final image is known; a failure is only printed and changes neither the size nor the close
     * button.
     */
    private void loadAdvertImage(final SimpleDraweeView imageView, String imgUrl, final View closeBtn) {
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                resizeToImage(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                onIntermediateImage(id, (ImageInfo) imageInfo);
            }

            public void onIntermediateImage(String id, @Nullable ImageInfo imageInfo) {
            }

            // Scales the image to fit 240x320 dp and centers it vertically in the 368 dp dialog
            public void resizeToImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo != null) {
                    int width = imageInfo.getWidth();
                    int height = imageInfo.getHeight();
                    // At density 2, 240 dp is 480 px and 320 dp is 640 px; a 600 x 600 px image
                    // gives min(0.8, 1.07) = 0.8, so it is drawn at 480 x 480 px.
                    float scale = Math.min(
                            (float) ByteStreamSource.getInstance().dipToPx(mContext, 240.0f) / width,
                            (float) ByteStreamSource.getInstance().dipToPx(mContext, 320.0f) / height);
                    params.width = (int) (width * scale);
                    params.height = (int) (height * scale);
                    imageView.setLayoutParams(params);

                    // The image's parent must be a LinearLayout whose own layout params are
                    // LinearLayout.LayoutParams; otherwise these casts throw inside the listener.
                    LinearLayout layout = (LinearLayout) imageView.getParent();
                    if (layout != null) {
                        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        // Splits the height left over after the image and 48 dp evenly above and
                        // below: for the 480 px image at density 2, (736 - 480 - 96) / 2 = 80 px
                        // top margin.
                        lparams.topMargin = (ByteStreamSource.getInstance().dipToPx(mContext, 368.0f) - params.height - ByteStreamSource.getInstance().dipToPx(mContext, 48.0f)) / 2;
                        layout.setLayoutParams(lparams);
                    }
                    // The close button is made visible only after a final image has been set.
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(imgUrl))
                .setAutoPlayAnimations(true)
                .build();
        imageView.setController(controller);
    }

}
