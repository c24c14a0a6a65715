/*
 * Shows the shake history goods list on top of MerListCommonActivity. onCreate places a titled
 * page fragment and a ShakeHistoryListFragment, typed by the intent's "type" extra, into the
 * layout. An empty-data callback swaps the list for an empty-state fragment. Adding goods opens
 * the cart dialog. When the dialog reports an addition, the tapped image is copied onto
 * cartAnimImage and flown from its own position to the float window's cart view.
 */
package com.calmebex.market.ui;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.MerListCommonActivity;
import com.calmebex.market.account.adapter.RelevantMerAdapter;
import com.calmebex.market.account.fragment.MerListFragment;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.common.fragment.PageFragment;
import com.calmebex.market.shopcart.dialog.ShopcartDialogHelper;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.common.bean.newbean.Merchandise;

import java.lang.ref.SoftReference;

public class ShakeHistoryActivity extends MerListCommonActivity implements RelevantMerAdapter.RelevantMerActionListener,MerListFragment.OnDataEmptyListener {

    CustomShapeImageView cartAnimImage;
    /**
     * 0 means not yet measured. The first flight stores the status bar height plus the top of
     * list_content here, and later flights reuse it.
     */
    private int imageOffsetY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        pageId = "12";

        pageFragment = new PageFragment(R.string.shake_history_title);
        transaction.replace(R.id.title_bar, pageFragment);
        contentFragment = new ShakeHistoryListFragment(mContext);

        contentFragment.setCallback((MerListFragment.FloatWindowCallback) this);
        contentFragment.setOnDataEmptyListener((MerListFragment.OnDataEmptyListener ) this);
        ((ShakeHistoryListFragment) contentFragment).type=getIntent().getStringExtra("type");
        transaction.replace(R.id.list, contentFragment);
        transaction.commit();
        cartAnimImage = (CustomShapeImageView) findViewById(R.id.iv_shopcart_anim);

        TrackObject tobj = new TrackObject();
        tobj.setEventID("11");
        TrackUtils.trackOnCreate(tobj);
    }

    @Override
    public void onAddToCart(ImageView imageView, Merchandise goods) {
        // Remembered because the dialog callback does not receive the view, and it flies this
        // image later.
        this.mainImage = imageView;
        Track track = new Track(1);
        track.setPage_id("12").setPage_col("3010").setTrack_type("2").setCol_pos_content(goods.getSm_seq());
        com.calmebex.market.track.news.TrackUtils.onTrack(track);

        // The flight starts only from AddToCartCallback.onAdded, so closing the dialog without
        // adding anything shows no animation.
        ShopcartDialogHelper.create(7,goods.getSm_seq()).show(getSupportFragmentManager(), new AddToCartCallback(this));
    }

    @Override
    public void onDataEmpty() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list,new EmptyDataFragment(R.string.shake_history_no_data));
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        TrackUtils.trackOnResume("11");

        ((RelevantMerAdapter)contentFragment.adapter).setActionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        TrackUtils.trackOnPause("11");
    }

    /**
     * Returns cartAnimImage to full alpha, no rotation and unit scale, undoing what the previous
     * flight left behind.
     */
    private void restore() {
        com.nineoldandroids.view.ViewHelper.setAlpha(cartAnimImage, 1);
        com.nineoldandroids.view.ViewHelper.setRotation(cartAnimImage, 0);
        com.nineoldandroids.view.ViewHelper.setScaleX(cartAnimImage, 1.0f);
        com.nineoldandroids.view.ViewHelper.setScaleY(cartAnimImage, 1.0f);
    }

    private void flyToCart(ImageView view) {
        restore();

        // For example, a status bar of 48 px and a list_content top of 120 px give an offset of
        // 168. A source image at window y 500 then starts at y 332.
        if (imageOffsetY == 0) {
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            View localView = findViewById(R.id.list_content);
            int localTop = localView.getTop();

            imageOffsetY = statusBarHeight + localTop;
        }

        int picWidth=view.getWidth();
        int picHeight=view.getHeight();
        int startLoc[] = new int[2];
        view.getLocationInWindow(startLoc);

        // Converts window coordinates into coordinates within the area that holds the flying
        // image.
        startLoc[1] -= imageOffsetY;// Y坐标需要减去状态栏的高度

        int endWidth=floatWindowFragment.getCartView().getWidth();
        int endHeight=floatWindowFragment.getCartView().getHeight();

        int endLoc[] = new int[2];
        floatWindowFragment.getCartView().getLocationInWindow(endLoc);

        // Centres the image on the cart view. For example, a 200 px wide picture over an 80 px
        // wide cart shifts the end x left by 60. The end y also has the cached offset subtracted.
        endLoc[0]=endLoc[0]-(picWidth-endWidth)/2;
        endLoc[1]=endLoc[1]-((picHeight-endHeight)/2+imageOffsetY);

        // Only a BitmapDrawable's bitmap is copied; any other drawable is replaced by the default
        // image.
        if (hasBitmap(view)) {
            cartAnimImage.setImageDrawable((new SoftReference<Drawable>(new BitmapDrawable(getResources(), ((BitmapDrawable) view.getDrawable()).getBitmap())).get()));
        } else {
            cartAnimImage.setImageResource(R.drawable.default_image_small);
        }

        // The flying copy takes the source picture's size, and its pivot is set to the centre, so
        // rotation and scaling happen around the middle.
        cartAnimImage.setLayoutParams(new FrameLayout.LayoutParams(picWidth, picHeight));

        com.nineoldandroids.view.ViewHelper.setPivotX(cartAnimImage, picWidth / 2f);

        com.nineoldandroids.view.ViewHelper.setPivotY(cartAnimImage, picHeight / 2f);

        // The start and end points come from the coordinates computed above. CartFlyListener shows
        // the image at the start of the flight and hides it at the end.
        SearchListAnimator.startFlyAnimation(new CartFlyListener(this), startLoc[0], endLoc[0],
                startLoc[1], endLoc[1],
                -15, 15, 0, 360,
                1f, 0.3f,
                1.0f, 1.2f,
                1.0f, 0.5f,
                500,
                500,
                300,
                500,
                500, 300, 500);
    }

    private boolean hasBitmap(ImageView imageView) {
        return imageView.getDrawable() instanceof BitmapDrawable;
    }

    /** Flies the tapped goods to the cart once the cart dialog has added it. */
    static class AddToCartCallback implements ShopcartDialogHelper.Callback {
        private final ShakeHistoryActivity activity;

        AddToCartCallback(ShakeHistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdded(boolean isPlusOne, int count) {
            // Flies the image stored in onAddToCart; isPlusOne and count are not used.
            activity.flyToCart(activity.mainImage);
        }

        @Override
        public void onClosed(boolean isUp) {
        }
    }

    /** Shows the flying image while the flight lasts. */
    static class CartFlyListener implements SearchListAnimator.UpdateListener {
        private final ShakeHistoryActivity activity;

        CartFlyListener(ShakeHistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            activity.cartAnimImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEnd() {
            // INVISIBLE keeps the view in the layout, and restore() resets it before the next
            // flight.
            activity.cartAnimImage.setVisibility(View.INVISIBLE);
        }
    }
}
