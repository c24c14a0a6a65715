/*
 * Shows the refund breakdown of one return. When the layout is requested it reads the order and
 * return ids from the intent and starts loadReturnDetail. That method first draws any response
 * held in the static responseCache, then always requests fresh data through OrderRequestApi. The
 * success callback replaces returnResponse, redraws the screen and stores the result back in the
 * cache. refreshReturnList builds one inflated card per ReturnDetail, each with its merchandise
 * rows. Because the request starts before the activity is resumed, cacheMissed lets onResume show
 * the loading dialog that loadReturnDetail had to skip.
 */
package com.calmebex.market.order.activity;

import android.app.Service;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.ReturnDetail;
import com.calmebex.market.common.bean.newbean.ReturnDetailResponse;
import com.calmebex.market.common.bean.newbean.ShipDetail;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReturnDetailActivity extends CalmebexActivityWithBack {

    private String orderId;

    private String pick_seq;

    private String returnId = "";

    private ReturnDetailResponse returnResponse = null;

    /**
     * Shared by every instance of this activity for the life of the process and keyed by
     * orderId#returnId#pick_seq. Reopening the same return therefore draws the last result at once
     * while the network call refreshes it. Reads and writes go through mKey.
     */
    protected static Map<String, ReturnDetailResponse> responseCache = new HashMap<String, ReturnDetailResponse>();

    /**
     * Set when no cached response existed at load time and cleared by either callback. onResume
     * uses it to tell that the request is still pending and nothing has been drawn yet.
     */
    private boolean cacheMissed = false;

    /**
     * Static lock guarding the static responseCache, which is read in loadReturnDetail and written
     * from the request callback.
     */
    private static Object mKey = new Object();

    @Override
    protected int getLayoutId() {
        // The request is started here, inside getLayoutId, so the ids must be read before
        // loadReturnDetail builds its cache key. The extra names match the ones ReturnListActivity
        // puts.
        orderId = getIntent().getStringExtra("EXTRA_ORDER_ID");
        returnId = getIntent().getStringExtra("rId");
        loadReturnDetail();
        return R.layout.rtfn_activity_return_detail;
    }

    @Override
    protected void initViews() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.mSV);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        LinearLayout mainLL = (LinearLayout) findViewById(R.id.rootLL);

        // Reports a tracking event with event id 57 each time the views are set up.
        Track track = new Track(2);
        track.setEventID("57");
        TrackUtils.onTrack(track);
    }

    /**
     * Builds the same '#'-joined key that loadReturnDetail uses; for example, order 'A1', return
     * 'R2' and pick_seq 'S' give 'A1#R2#S'. Returns null when nothing is cached, and callers hold
     * mKey around it.
     */
    protected ReturnDetailResponse getCachedResponse(String _orderId, String _returnId, String _pick_seq) {
        String key = _orderId + "#" + _returnId + "#" + _pick_seq;
        return responseCache.get(key);
    }
    /**
     * Rebuilds the whole return container from returnResponse. It does nothing until a response
     * exists, while the activity is not resumed, or when the detail list is null, so onResume
     * calls it again to draw data that arrived earlier.
     */
    private void refreshReturnList() {
        if (returnResponse == null) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        ArrayList<ReturnDetail> rds = returnResponse.getReturnDetailList();
        if (rds == null) {
            return;
        }
        LinearLayout returnLayout = (LinearLayout) findViewById(R.id.return_item_container);
        // Cleared first because this runs once for the cached response and again for the fresh
        // one; without it the cards would be duplicated.
        returnLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) ReturnDetailActivity.this
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        for(int i =0;i<rds.size();i++) {
            View item = createReturnItemView(inflater, returnLayout, rds.get(i));
            // Null entries in the list produce no view and are skipped.
            if (item != null) {
                returnLayout.addView(item);
            }
        }
    }

    private void loadReturnDetail() {
        // When called from getLayoutId the activity is not resumed yet, so the dialog is skipped
        // here and shown later by onResume if the request is still pending.
        if (!isResumed()) {
            //页面不在前端，不需要loading
        } else {
            ProgressDialogUtils.showLoading(this);
        }
        // Captured in a final local so the callback stores the result under the ids as they were
        // when the request started.
        final String key = orderId + "#" + returnId + "#" + pick_seq;
        ReturnDetailResponse cache;
        synchronized (mKey) {
            cache = getCachedResponse(orderId, returnId, pick_seq);
        }
        if (cache != null) {
            returnResponse = cache;
            refreshReturnList();
        } else {
            // Marks the request as pending with nothing on screen, for onResume to pick up.
            cacheMissed = true;
        }

        OrderRequestApi.getInstance().sendReturnPickup(orderId, returnId, pick_seq, new RequestCallback() {

            @Override
            public void onSuccess(int requestCode, ApiResponse apiResponse, boolean isOperationSuccessful, String fromMock) {
                ProgressDialogUtils.fadeOut();
                // Cleared on both outcomes so that a later onResume does not reopen the loading
                // dialog.
                cacheMissed = false;
                if(apiResponse.isOperationSuccessful()){
                    ReturnDetailResponse response = (ReturnDetailResponse)apiResponse.getBody();
                    // A successful call with an empty body keeps whatever was already drawn from
                    // the cache.
                    if (response != null) {
                        returnResponse = response;
                        refreshReturnList();
                        synchronized (mKey) {
                            responseCache.put(key, returnResponse);
                        }
                    }
                } else {
                    // On a reported failure any cached view stays on screen and only the error
                    // text is toasted.
                    ToastUtils.showShortToast(apiResponse.errorDesc);
                }
            }

            @Override
            public void onError(int requestCode, int errorType, String error, String fromMock) {
                ProgressDialogUtils.fadeOut();
                cacheMissed = false;
                ToastUtils.showShortToast(error);
            }

        });
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        // 显示navigationbar
        showNavigationBar();
        setTitle(R.string.rtfn_return_detail_title);
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_sep_line_color));
    }

    @Override
    public LoadingController.Callback getLoadingState() {

        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                showDefaultContent();
            }

            @Override
            public void show() {
            }

            @Override
            public void hide() {

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!StringUtils2.getInstance().isValid(this)) {
            return;
        } else {
            refreshReturnList();
            // True only while the first request is still outstanding and no cached copy was drawn.
            if (isResumed() && returnResponse == null && cacheMissed) {
                //因为刚才没有loading提示，下面show一次loading
                ProgressDialogUtils.showLoading(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fills one return card with the order id taken from the whole response and the refund total
     * prefixed with the fullwidth currency sign U+FFE5. It also sets the destination, the
     * coupon/card line, the points rows and one row per merchandise item. Returns null for a null
     * entry.
     */
    private View createReturnItemView(LayoutInflater inflater, LinearLayout returnLayout, ReturnDetail ret) {
        if (ret == null)
            return null;

        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.rtfn_return_detail_item, returnLayout, false);
        TextView txtOrderId = (TextView) container.findViewById(R.id.txt_order_id);
        txtOrderId.setText(returnResponse.getOrderId());
        TextView price = (TextView) container.findViewById(R.id.return_price);
        price.setText('\uffe5'+ret.getTotalReturn());
        TextView returnTo = (TextView) container.findViewById(R.id.return_to);
        returnTo.setText(ret.getReturnTo());
        TextView quan = (TextView) container.findViewById(R.id.return_quan);
        // 有券金额
        float couponReturn = Utils.parseFloatSafe(ret.getCouponReturn());
        // 有卡金额
        float cardReturn = Utils.parseFloatSafe(ret.getCardReturn());
        // Picks one of three string resources by which parsed amount is positive, but passes the
        // raw strings into them. For example, coupon '5' and card '0' use
        // rtfn_return_detail_quan_1 with '5'. Both positive uses rtfn_return_detail_quan with both
        // values, and neither positive hides the line.
        if (couponReturn > 0 && cardReturn > 0) {
            quan.setText(getResources().getString(R.string.rtfn_return_detail_quan, ret.getCouponReturn(), ret.getCardReturn()));
        } else if (couponReturn > 0 && cardReturn <= 0) {
            quan.setText(getResources().getString(R.string.rtfn_return_detail_quan_1, ret.getCouponReturn()));
        } else if (couponReturn <= 0 && cardReturn > 0) {
            quan.setText(getResources().getString(R.string.rtfn_return_detail_quan_2, ret.getCardReturn()));
        } else {
            quan.setVisibility(View.GONE);
        }
        LinearLayout scoreLayout = (LinearLayout) container.findViewById(R.id.return_score_layout);
        TextView scoreExchaTV = (TextView) container.findViewById(R.id.return_score);
        String scoreReturn = ret.getScoreReturn();
        // The points row shows the raw string plus the unit '点' only when it parses above zero;
        // otherwise both the text and its row are hidden.
        if (Utils.parseFloatSafe(scoreReturn) > 0) {
            scoreExchaTV.setText(scoreReturn + "点");
        } else {
            scoreExchaTV.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
        }

        LinearLayout vvipLayout = (LinearLayout) container.findViewById(R.id.return_vvip_layout);
        TextView vvipReturnTV = (TextView) container.findViewById(R.id.return_vvip);
        float vvipReturn = Utils.parseFloatSafe(ret.getVvipReturn());
        // Unlike the points row, this one is only ever made visible, so otherwise its state comes
        // from the layout. The text is built from the parsed float, so '3' shows as '3.0点'.
        if (vvipReturn > 0) {
            vvipLayout.setVisibility(View.VISIBLE);
            vvipReturnTV.setText(vvipReturn + "点");
        }

        ArrayList<MerchandiseDetail> mList = ret.getmList();

        LinearLayout container1 = (LinearLayout) container.findViewById(R.id.container);
        // Each merchandise entry becomes one row inside this card; null entries yield no view.
        for (int i = 0; i < mList.size(); i++) {
            View item = createMerchandiseView(inflater, container1, mList.get(i));
            if (item != null) {
                container1.addView(item);
            }
        }
        return container;
    }


    /**
     * Builds a vertical timeline of shipping entries. The first entry gets the highlight colour
     * for date and text, the filled center icon and a hidden top connector. The last entry hides
     * its bottom connector, so a single entry hides both.
     */
    private void addShipDetails(LayoutInflater inflater, LinearLayout containerView, ArrayList<ShipDetail> ships) {
        for (int i = 0; i < ships.size(); i++) {
            LinearLayout edContainer = (LinearLayout) inflater.inflate(
                    R.layout.rtfn_return_delivery_item, containerView, false);
            TextView mDateTV = (TextView) edContainer.findViewById(R.id.date);
            mDateTV.setText(ships.get(i).getShipTime());
            if (i == 0) {
                mDateTV.setTextColor(getResources().getColor(R.color.rtfn_blue_66));
            }

            TextView mDescTV = (TextView) edContainer.findViewById(R.id.desc);

            String shipDesc = ships.get(i).getShipDesc();
            String text = shipDesc + "    " + ships.get(i).getShipSite();
            SpannableString spanString = new SpannableString(text);
            // Only the description part, up to its length, is sized at 20 dip; the four spaces and
            // the site keep the view's text size. For example, 'Picked up' + '    ' + 'Depot'
            // enlarges just the first 9 characters.
            spanString.setSpan(new AbsoluteSizeSpan(20, true), 0,
                    shipDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mDescTV.setText(spanString);
            if (i == 0) {
                mDescTV.setTextColor(getResources().getColor(R.color.rtfn_blue_66));
            }
            if (i == 0) {
                ((ImageView) edContainer.findViewById(R.id.ship_center))
                        .setImageResource(R.drawable.rtfn_icon_wl2);
                edContainer.findViewById(R.id.ship_top).setVisibility(View.INVISIBLE);
            }
            if (i == ships.size() - 1) {
                edContainer.findViewById(R.id.ship_bottom).setVisibility(View.INVISIBLE);
            }
            containerView.addView(edContainer);
        }
    }

    /**
     * 创建退货商品视图
     */
    private View createMerchandiseView(LayoutInflater inflater, LinearLayout containerView, MerchandiseDetail m) {
        if (m == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.rtfn_return_item, containerView, false);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(m.getItname());

        TextView price = (TextView) view.findViewById(R.id.return_detail_count);
        // The count line is the label resource, the quantity, a space and '件'; for example, qty 2
        // gives the label followed by '2 件'.
        price.setText(getResources().getString(R.string.rtfn_str_return_detail_count) + m.getQty() + " "
                + "件");
        TextView amount = (TextView) view.findViewById(R.id.return_detail_price);
        // The amount line is the label resource, the U+FFE5 sign and the item's return total.
        amount.setText(getResources().getString(R.string.rtfn_str_return_detail_price) + '\uffe5' + m.getTotal_return());
        return view;
    }
}
