/*
 * Shows a spec picker for the item passed under the "campGift" extra, listing its specs in a
 * sticky-header list fed by the shared SpecModel singleton. initViews builds the adapter and then
 * registers this activity as an observer and initializes the model with that item. Each model
 * notification pushes the specs into the adapter again. Picking a value in a header group makes
 * onSpecChanged ask the model to fetch specs again with that value, keeping the other dimension.
 * Close and confirm both return the model's previous and current sequence values, and the observer
 * is removed in onDestroy.
 */
package com.calmebex.market.shopcart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.shopcart.adapter.MerAdapter;
import com.calmebex.market.shopcart.bean.CampGiftItem;
import com.calmebex.market.shopcart.model.SpecModel;
import com.calmebex.market.utils.Utils;

import java.util.Observable;
import java.util.Observer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 多规格选择界面
 */
public class SpecificationActivity extends FNBaseActivity implements MerAdapter.SpecSelectListener, Observer {

    /**
     * Passed to Utils.createBitmapUtils as the tag of this screen's image loader.
     */
    private static final String TAG = SpecificationActivity.class.getName();

    private StickyListHeadersListView stickyListView;  //浮动列表
    private MerAdapter merAdapter;  //适配器

    private CampGiftItem campGift; //整体数据Model
    /**
     * Image loader created in initData, handed to MerAdapter in initViews, and released and
     * cleared in onDestroy.
     */
    private com.lidroid.xutils.BitmapUtils injector;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_shopcart_specification_layout;
    }

    @Override
    protected boolean initArguments(Bundle extras) {
        // If the extra is absent, campGift stays null and that null is what registerModel hands to
        // the model.
        campGift = (CampGiftItem) getIntent().getSerializableExtra("campGift");
        return false;
    }

    @Override
    protected void initData() {
        injector = Utils.createBitmapUtils(this, TAG);
    }

    private void registerModel() {
        // Adding the observer before intialSpecModel lets any notification raised during
        // initialization reach update.
        SpecModel.getInstance().addObserver(this);
        SpecModel.getInstance().intialSpecModel(campGift);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.releaseBitmapUtils(injector);
        injector = null;
        // The model is a singleton, so without this it would keep this destroyed activity and keep
        // calling update on its adapter.
        SpecModel.getInstance().deleteObserver(this);
    }


    @Override
    protected void initViews() {
        stickyListView = (StickyListHeadersListView) findViewById(R.id.sticky_list);
        stickyListView.setDividerHeight(0);
        merAdapter = new MerAdapter(this, injector);
        stickyListView.setAdapter(merAdapter);
        merAdapter.setSpecSelectListener(this);
        // The model is registered once the adapter exists, since its first notification updates it.
        registerModel();

        ImageButton btnClose = (ImageButton) findViewById(R.id.iv_close);
        TextView btnSure = (TextView) findViewById(R.id.btn_sure);
        btnSure.setText(getString(R.string.rtfn_shopcart_spec_title4));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
    }

    /**
     * Both the close button and the confirm button end here, so either way the caller gets the
     * model's current selection.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("pre_sm_seq", SpecModel.getInstance().getPre_sm_seq());
        intent.putExtra("sm_seq", SpecModel.getInstance().getSm_seq());
        // 4096 is the result code that callers must match in their result handling.
        setResult(4096, intent);
        back();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only SpecModel notifications are handled, and the specs are always shown in the
        // MERSPESINGLE mode.
        if (observable instanceof SpecModel) {
            SpecModel specModel = (SpecModel) observable;
            merAdapter.updateSpecs(specModel, MerAdapter.Type.MERSPESINGLE);
        }
    }

    @Override
    public void back() {
        super.back();
        // Replaces the default exit animation with a slide out toward the bottom.
        overridePendingTransition(0, R.anim.rtfn_slide_out_to_bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only touches that no view consumed reach here; a down event with y from 0 up to just
            // under the dimension closes the screen, e.g. with 100px, y=40 closes and y=100 does
            // not.
            if (event.getY() >= 0 && event.getY() < getResources().getDimension(R.dimen.rtfn_specificationactivity_dp1)) {
                back();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSpecChanged(int changeHeaderPosition, int headerType, String sm_seq) {
        // Case 0 replaces the first argument, which case 1 fills from getColor, so 0 is the color
        // group and 1 the size group; any other header type is ignored.
        switch (headerType) {
            case 0:
                SpecModel.getInstance().reGetSpecs(sm_seq, SpecModel.getInstance().getSize());
                break;
            case 1:
                SpecModel.getInstance().reGetSpecs(SpecModel.getInstance().getColor(), sm_seq);
                break;
            default:
                break;
        }
    }
}
