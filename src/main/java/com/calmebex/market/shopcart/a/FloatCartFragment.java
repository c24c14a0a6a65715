/*
 * Shows a floating cart icon whose badge displays the item count of the ShopcartModel for the
 * current delivery mode, and observes that model so the badge follows its changes. bindViews
 * registers the observer and picks the badge color from isFastDelivery, so calling setFastDelivery
 * before the views exist only stores the flag that decides which model is observed. Clicks go to a
 * listener passed in, or else to CartClickListener, which opens the normal or fast-delivery cart
 * and logs a click when a page id was given.
 */
package com.calmebex.market.shopcart.a;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.BadgeView;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 购物车浮层
 */
public class FloatCartFragment extends BaseFragment implements Observer {

    private View.OnClickListener clickListener = null;
    private ImageView cartIcon = null;
    private BadgeView badgeView = null;
    private String pageId = null;
    private boolean isFastDelivery = false;

    public static FloatCartFragment newInstance(String pageId, View.OnClickListener clickListener) {
        FloatCartFragment f = new FloatCartFragment();
        f.pageId = pageId;
        f.clickListener = clickListener;
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_float_cart;
    }

    @Override
    protected void preInit() {
        super.preInit();
    }

    @Override
    protected void bindViews(View view) {
        View layoutFloatCart =  view.findViewById(R.id.layout_float_cart);
        if(clickListener!=null)
        {
            layoutFloatCart.setOnClickListener(clickListener);
        }
        else {
            layoutFloatCart.setOnClickListener(new CartClickListener());
        }
        cartIcon = (ImageView) view.findViewById(R.id.iv_shopcart);
        badgeView = new BadgeView(getContext(), cartIcon );
        if(isFastDelivery)
        {
            badgeView.setBadgeBackgroundColor(R.color.rtfn_app_color_primary_fast);
        }
        else {
            badgeView.setBadgeBackgroundColor(R.color.rtfn_color_deep_red);
        }
        // Each delivery mode has its own ShopcartModel instance; onDestroy must remove the
        // observer from the same instance, so setFastDelivery moves it when the mode changes.
        ShopcartModel.oneInstance(isFastDelivery).addObserver(this);
    }

    /**
     * Takes effect only before bindViews, which reads the field once when it attaches the click
     * handler.
     */
    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Changing the mode recolors the badge and moves the observer to the model for the new mode.
     */
    public void setFastDelivery(boolean isFastDelivery)
    {
        // Before bindViews, badgeView is null and no observer is registered yet, so only the flag
        // is stored; bindViews then registers with the matching model.
        if(badgeView!=null && this.isFastDelivery != isFastDelivery)
        {
            ShopcartModel.oneInstance(this.isFastDelivery).deleteObserver(this);
            ShopcartModel.oneInstance(isFastDelivery).addObserver(this);
        }
        this.isFastDelivery = isFastDelivery;
        if(badgeView!=null)
        {
            badgeView.setBadgeBackgroundColor(isFastDelivery ? R.color.rtfn_app_color_primary_fast : R.color.rtfn_color_deep_red);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs the badge with the model's current count each time the fragment resumes.
        refreshBadge();
    }

    @Override
    public void update(Observable observable, Object o) {
        // A notification from the other mode's model is ignored, so only the observed mode's count
        // reaches the badge.
        if(observable == ShopcartModel.oneInstance(isFastDelivery)) {
            refreshBadge();
        }
    }

    public void refreshBadge()
    {
        int count = ShopcartModel.oneInstance(isFastDelivery).getCount();
        // A count of zero or less hides the badge, and a positive count sets the text and shows
        // the badge if it is hidden. Before bindViews, badgeView is null and nothing changes.
        if(count > 0 )
        {
            if(badgeView!=null) {
                badgeView.setTextCount(count);
                if(!badgeView.isShown())
                {
                    badgeView.show();
                }
            }
        }
        else
        {
            if(badgeView!=null)
            {
                badgeView.hide();
            }
        }
    }

    public ImageView getCartIcon()
    {
        return cartIcon;
    }

    @Override
    public void onDestroy() {
        // Uses the current isFastDelivery, which names the model that setFastDelivery last moved
        // the observer to.
        ShopcartModel.oneInstance(isFastDelivery).deleteObserver(this);
        super.onDestroy();
    }

    class CartClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {

            // Fast mode goes through startFastDeliveryCart; otherwise CartActivity is started with
            // a plain intent.
            if(isFastDelivery)
            {
                CartActivity.startFastDeliveryCart(getContext());
            }
            else
            {

                Intent intent = new Intent(getContext(),CartActivity.class);
                startActivity(intent);
            }
            // Tracking happens only when a page id was given; fast mode uses its own column and
            // adds a kuaipei_flag remark of 1.
            if(!Utils.isEmpty(pageId))
            {
                Track track = new Track(1);
                track.setTrack_type("2");
                if(isFastDelivery)
                {
                    track.setPage_id(pageId).setPage_col("KP0063");
                    Map<String,String> remarks=new HashMap<>();
                    remarks.put("kuaipei_flag","1");
                    track.setRemarks(remarks);
                }
                else {
                    track.setPage_id(pageId).setPage_col("3013");
                }

                TrackUtils.onTrack(track);
            }
        }
    }
}
