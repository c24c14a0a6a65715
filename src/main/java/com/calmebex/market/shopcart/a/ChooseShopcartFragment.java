/*
 * Shows a dialog with a title and a list taken from a PopInfo, and forwards the tapped entry to a
 * CartFragment. bind must be called before the view is created, because populateList reads popInfo
 * while listeners are set up. Closing with the close button, or by touching above ll_root, also
 * calls scrollToPackage(false) on the callback. A list tap runs one cart action, logs a tracking
 * event and closes the dialog.
 */
package com.calmebex.market.shopcart.a;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.shopcart.adapter.PopListAdapter;
import com.calmebex.market.shopcart.bean.PopInfo;
import com.calmebex.market.shopcart.bean.PopListItem;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

/**
 * 购物车选择列表弹框
 */
public class ChooseShopcartFragment extends BaseFragment implements
        View.OnClickListener, PopListAdapter.PopItemClickListener {

    private ListView listView;
    private TextView titleText;

    private PopListAdapter adapter;
    private CartFragment callback;
    private PopInfo popInfo;

    public void bind(PopInfo popInfo, CartFragment callback) {
        this.popInfo = popInfo;
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_choose_shopcart;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(View view) {
        Utils.setDialogStatusBarTransparent(mContext, getDialog());
        bindViews3(view);
    }

    @Override
    protected void initListeners() {
        populateList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(true);
        setCancelable(true);
        int style = STYLE_NO_TITLE;
        int theme = R.style.TranslucentThemeWithGradient;
        setStyle(style, theme);
    }

    private void populateList() {
        titleText.setText(popInfo.getPop_desc());
        adapter = new PopListAdapter(getActivity(), popInfo.getPop_list(), this);
        listView.setAdapter(adapter);
    }

    private void bindViews3(View view) {
        listView = (ListView) view.findViewById(R.id.cart_choose_listview);
        titleText = (TextView) view.findViewById(R.id.cart_choose_titile);
        final View rootView = view.findViewById(R.id.ll_root);
        view.findViewById(R.id.close).setOnClickListener(this);
        // 点击内容区域上方时关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            // Touches above the top of ll_root are consumed and close the dialog; others return
            // false.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getY() < rootView.getTop()) {
                    ChooseShopcartFragment.this.dismiss();

                    if (callback != null) {
                        callback.scrollToPackage(false);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logs a tracking event whose page column differs from the one sent on an item tap.
            case R.id.close:
                ChooseShopcartFragment.this.dismiss();
                if (callback != null) {
                    callback.scrollToPackage(false);
                }
                Track track = new Track(1);
                track.setPage_id("79")
                        .setPage_col("5045")
                        .setTrack_type("2");
                TrackUtils.onTrack(track);
                break;
        }
    }

    @Override
    public void onItemClick(PopListItem item) {
        if (item.getSkip_type() == 1) {
            callback.doQuery(false, true, true, false);
        } else if (item.getSkip_type() == 3) {
            callback.payPopShowing = true;
            callback.submitUnableProducts();
        } else if (item.getIs_overseas() == 1) {
            callback.toSubmitOrder(true);
        } else {
            callback.submitOrderNormal();
        }
        Track track = new Track(1);
        track.setPage_id("79")
                .setPage_col("5043")
                .setTrack_type("2");
        TrackUtils.onTrack(track);
        // Closes only after the action has started and the event has been logged.
        dismiss();
    }
}
