/*
 * Shows one image, whose path arrives as an intent extra, in a zoomable PhotoView and closes when
 * the photo is tapped. launch packs the path, initData reads it, initViews loads it and onDestroy
 * releases the loader.
 */
package com.calmebex.market.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.photoview.PhotoView;
import com.photoview.PhotoViewAttacher;

public class ShowScreenshotActivity extends FNBaseActivity {

    private static final String TAG = ShowScreenshotActivity.class.getName();
    private BitmapUtils imageLoader;
    private static final String EXTRA_PATH = "path";

    private String mPath;

    /**
     * APi对外开放
     */
    public static void launch(Activity activity, String path) {

        Intent intent = new Intent(activity, ShowScreenshotActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    @Override
    protected void initData() {

        super.initData();
        mPath = getIntent().getStringExtra(EXTRA_PATH);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.rtfn_activity_show_screenshot;
    }

    @Override
    protected void initViews() {

        super.initViews();
        imageLoader = Utils.createBitmapUtils(mContext, TAG);
        PhotoView photoView = (PhotoView) findViewById(R.id.pv_screenshot);
        // Nothing is loaded for an empty path, which leaves the view blank but still tappable to
        // close.
        if (!StringUtils2.getInstance().isEmpty(mPath)) {
            imageLoader.display(photoView, mPath);
        }
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {

                back();
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Released before delegating to the base onDestroy, mirroring its creation in initViews.
        Utils.releaseBitmapUtils(imageLoader);
        imageLoader = null;
        super.onDestroy();
    }
}
