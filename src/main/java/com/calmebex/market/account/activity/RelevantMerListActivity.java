/*
 * Shows merchandise related to ids taken from the launching intent, inside the
 * MerListCommonActivity frame. initViews builds a title fragment and a RelevantMerPresenter and
 * puts them into the title bar and list containers. onResume makes this activity the action
 * listener of the presenter's adapter and registers that adapter for recycling in onDestroy.
 * Adding to cart opens the cart dialog and, after an add, flies the product image to the floating
 * window's cart view.
 */
package com.calmebex.market.account.activity;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.RelevantMerAdapter;
import com.calmebex.market.account.fragment.RelevantMerPresenter;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.fragment.PageFragment;
import com.calmebex.market.shopcart.dialog.ShopcartDialogHelper;
import com.fresco.util.Recyclable;
import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class RelevantMerListActivity extends MerListCommonActivity implements RelevantMerAdapter.RelevantMerActionListener {

    CustomShapeImageView animImageView;
    private int contentTop;
    private final List<Recyclable> recyclables = new ArrayList<>();

    @Override
    protected void initViews() {
        super.initViews();
        pageFragment = new PageFragment(R.string.relevent_mer_list_title);
        String orderId = getIntent().getStringExtra("pointId");
        // vtypeId is 0 when the extra is absent.
        int vtypeId = getIntent().getIntExtra("vtypeId", 0);
        contentFragment = new RelevantMerPresenter(this, orderId, vtypeId);
        contentFragment.setCallback(this);
        // No fragments are attached once the activity is finishing. commitAllowingStateLoss lets
        // the commit go through even after state has been saved.
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.title_bar, pageFragment);
            transaction.replace(R.id.list, contentFragment);
            transaction.commitAllowingStateLoss();
        }
        animImageView = (CustomShapeImageView)findViewById(R.id.iv_shopcart_anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((RelevantMerAdapter) contentFragment.adapter).setActionListener(this);
        if (recyclables.isEmpty()) {
            recyclables.add(((RelevantMerAdapter) contentFragment.adapter));
        }
    }

    @Override
    public void onAddToCart(ImageView image, Merchandise merchandise) {
        // The image is kept in the inherited mainImage field, which the dialog callback reads when
        // the item is added.
        this.mainImage = image;
       ShopcartDialogHelper.create(7,merchandise.getSm_seq())
               .show(getSupportFragmentManager(),new ShopcartDialogHelper.Callback() {
                   @Override
                   public void onAdded(boolean isPlusOne, int count) {
                       flyToCart(mainImage);
                   }

                   @Override
                   public void onClosed(boolean isUp) {

                   }
               });
    }


    private void restore () {
        ViewHelper.setAlpha(animImageView, 1f);
        ViewHelper.setRotation(animImageView, 0f);
        ViewHelper.setScaleX(animImageView, 1f);
        ViewHelper.setScaleY(animImageView, 1f);
    }

    public boolean hasBitmapDrawable(ImageView mainImage) {
        return mainImage.getDrawable() instanceof BitmapDrawable;
    }
    /**
     * Uses the same geometry as the favorites screen. contentTop comes from the list_content
     * container, and the target is the float window's cart view.
     */
    private void flyToCart(ImageView view) {
        restore();
        if (contentTop == 0) {
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            contentTop = rect.top + findViewById(R.id.list_content).getTop();
        }

        //加入物品占的宽高
        int addW = view.getWidth();
        int addH = view.getHeight();

        //左上角相对windowContent的X,Y位置
        int[] addXY = new int[2];
        view.getLocationInWindow(addXY);
        addXY[1] -= contentTop;



        //购物车占的宽高
        int cartW = floatWindowFragment.getCartView().getWidth();
        int cartH = floatWindowFragment.getCartView().getHeight();

        //左上角相对windowContent的X,Y位置
        int[] cartXY = new int[2];
       floatWindowFragment.getCartView().getLocationInWindow(cartXY);

        cartXY[0] -= (addW - cartW) / 2;
        cartXY[1] -= contentTop + (addH - cartH) / 2;

        if (hasBitmapDrawable(view)) {
            SoftReference<Drawable> softReference = new SoftReference<>(new BitmapDrawable(getResources(), ((BitmapDrawable) view.getDrawable()).getBitmap()));
            animImageView.setImageDrawable(softReference.get());
        } else {
            animImageView.setImageResource(R.drawable.default_image_small);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(addW, addH);
        animImageView.setLayoutParams(params);
        ViewHelper.setX(animImageView, addXY[0]);
        ViewHelper.setY(animImageView, addXY[1]);

        SearchListAnimator.startFlyAnimation(new SearchListAnimator.UpdateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
            }
        }, addXY[0], cartXY[0], addXY[1], cartXY[1],
                -15, 15,
                0, 360,
                1,0.3f,
                1,1.2f,
                1,0.5f,
                500,500,300,500,500,300,500);
    }

    @Override
    protected void onDestroy() {
        // Adapters are recycled and the list emptied before the base class tears down.
        for (Recyclable recyclable : recyclables) {
            recyclable.recycle();
        }
        recyclables.clear();
        super.onDestroy();
    }
}
