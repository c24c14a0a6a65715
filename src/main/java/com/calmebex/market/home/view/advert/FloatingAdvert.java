/*
 * Shows a single advert image in a dimmed, transparent-backed pop-up dialog and hands a tap on the
 * image to a HomeRowListener. Each static factory copies fields from its source bean into an
 * AdvertData, and the private constructor runs init straight away, so creating an instance also
 * builds and shows the dialog. init binds the image and close button only once the dialog reports
 * it is shown, and both buttons close it through dismiss. init also calls dismiss first, so
 * calling it again on the same instance replaces its dialog instead of stacking a second one.
 */
package com.calmebex.market.home.view.advert;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeADWindowInfo;
import com.calmebex.market.home.bean.HomeBanner;

public class FloatingAdvert {

    private Context mContext;
    private AdvertData advertData;
    private HomeRowListener itemListener;

    /**
     * The dialog built by the latest successful init; it is null until then, which is why dismiss
     * checks for it.
     */
    private MaterialDialog mInstance;

    private FloatingAdvert(Context mContext, AdvertData advertData, HomeRowListener itemListener) {
        this.mContext = mContext;
        this.advertData = advertData;
        this.itemListener = itemListener;
        this.init();
    }

    /**
     * Builds the advert from a pop-up window bean with no parent title and shows it. It then
     * stores the bean's last time and picture URL in shared preferences under fixed keys. The
     * writes run after construction, so they happen even when init returned early because the URL
     * was empty.
     */
    public static FloatingAdvert createFromWindow(Context context,
                                                  HomeADWindowInfo windowInfo,
                                                  HomeRowListener itemlistener) {

        AdvertData advertData = new AdvertData();
        advertData.uri = windowInfo.getPicUrl();
        advertData.type = windowInfo.getType();
        advertData.content = windowInfo.getContent();
        advertData.title = windowInfo.getTitle();
        advertData.parentTitle = null;
        advertData.blockWindowsFlag = windowInfo.getBlockWindowsFlag();
        FloatingAdvert floatingAdvert = new FloatingAdvert(context, advertData, itemlistener);
        SharedPrefs.getInstance(context).putLong("AD_WINDOW_LASTTIME", windowInfo.getLastTime());
        SharedPrefs.getInstance(context).putString("AD_WINDOW_LASTPICURL", windowInfo.getPicUrl());
        return floatingAdvert;
    }

    /**
     * Builds the advert from a banner. blockWindowsFlag is left null here, so the default window
     * animation is used.
     */
    public static FloatingAdvert createFromBanner(Context context,
                                                  HomeBanner banner,
                                                  HomeRowListener itemlistener) {
        AdvertData advertData = new AdvertData();
        advertData.uri = banner.getPicUrl();
        advertData.type = banner.getType();
        advertData.content = banner.getContent();
        advertData.title = banner.getTitle();
        advertData.parentTitle = banner.getParentTitle();
        FloatingAdvert floatingAdvert = new FloatingAdvert(context, advertData, itemlistener);
        return floatingAdvert;
    }


    public void init() {
        // Without advert data or a picture URL, no dialog is built and mInstance keeps its
        // previous value.
        if (StringUtils2.getInstance().isNull(advertData) || StringUtils2.getInstance().isEmpty(advertData.uri)) {
            return;
        }

        // Any exception while building or showing is caught and dropped, and then no advert is
        // visible.
        try {
            dismiss();

            int windowAnimations = R.style.dialogWindowAnim;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                    .cancelable(true)
                    .customView(R.layout.rtfn_home_floating_advert_module, false) /* 全屏背景取透明 */
                    .backgroundColor(ResourceUtils.getInstance().getResources2(mContext).getColor(android.R.color.transparent)).dividerColor(ResourceUtils.getInstance().getResources2(mContext).getColor(android.R.color.transparent))
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            // The custom layout's views exist only after the dialog is shown, so
                            // the image and close button are bound here. A dialog that isn't a
                            // MaterialDialog, or one without a custom view, leaves them unbound.
                            if (!(dialog instanceof MaterialDialog)) return;

                            View view = ((MaterialDialog) dialog).getCustomView();
                            if (view == null) return;

                            SimpleDraweeView pic = (SimpleDraweeView) view.findViewById(R.id.pic);
                            ImageView exit = (ImageView) view.findViewById(R.id.exit);

                            if (!StringUtils2.getInstance().isEmpty(advertData.uri)) {
                                pic.setImageURI(Uri.parse(advertData.uri));
                            }

                            // Rebuilds a HomeBanner from the advert fields, so the listener
                            // receives a HomeBanner whichever factory created the advert.
                            final HomeBanner banner = new HomeBanner();
                            banner.setType(advertData.type);
                            banner.setContent(advertData.content);
                            banner.setPicUrl(advertData.uri);
                            banner.setTitle(advertData.title);
                            banner.setParentTitle(advertData.parentTitle);

                            pic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (StringUtils2.getInstance().isNull(banner)) return;

                                    // Type 6 sets the track search source to "4" and type 7 sets
                                    // it to "7"; any other type leaves it unset.
                                    switch (banner.getType()) {
                                        case 6:
                                            banner.setTrackSearchFromType("4");
                                            break;
                                        case 7:
                                            banner.setTrackSearchFromType("7");
                                            break;
                                    }

                                    // Passes action code 2 with the banner as the only argument,
                                    // then closes the dialog.
                                    itemListener.onItemAction(view, 2, new Object[]{banner});
                                    dismiss();
                                }
                            });

                            exit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismiss();
                                }
                            });
                        }
                    });

            // Only the exact string "1" selects the alternate window animation; null, empty or any
            // other value keeps the default.
            if (!StringUtils2.getInstance().isEmpty(advertData.blockWindowsFlag) && "1".equals(advertData.blockWindowsFlag)) {
                windowAnimations = R.style.dialogWindowAnim_new;
            }

            mInstance = builder.build();
            // The window is 324 by 379 dp, converted to pixels and rounded; at density 3.0 that is
            // 972 by 1137 pixels. Dim, animation and size are applied after build but before show.
            float density = mContext.getResources().getDisplayMetrics().density;
            mInstance.getWindow().setDimAmount(0.8f);
            mInstance.getWindow().setWindowAnimations(windowAnimations);
            mInstance.getWindow().setLayout((int) (324 * density + 0.5f), (int) (379 * density + 0.5f));
            mInstance.show();
        } catch (Exception e) {
        }
    }


    /**
     * Does nothing when no dialog was built or it is already hidden, so init and both click
     * handlers can call it in any state.
     */
    public void dismiss() {
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
    }

    /**
     * Holds the values the dialog needs: type is compared with 6 and 7 on click, and
     * blockWindowsFlag with "1" when choosing the animation.
     */
    public static final class AdvertData {
        public int type;
        public String content;
        public String uri;
        public String title;
        public String parentTitle;
        public String blockWindowsFlag;
    }
}
