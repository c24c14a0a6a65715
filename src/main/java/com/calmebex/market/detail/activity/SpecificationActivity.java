package com.calmebex.market.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.detail.adapter.spec.SpecAdapter;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.listener.MerWrapperListener;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.utils.Utils;
import com.calmebex.stickHeader.FNStickListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Chooses the specification (color, size, contract plan) of a merchandise of the detail page. It
 * works on the detail page's cached merchandise (cacheKey): each choice reloads the chosen spec
 * through MerDetailModel, and closing returns to the detail page, which reads the chosen spec from
 * the same cache (requests 162 and 163).
 */
public class SpecificationActivity extends FNBaseActivity implements MerWrapperListener, Observer {

    private static final String TAG = SpecificationActivity.class.getName();

    /** Fast-delivery style (read by SpecificationAdapter). */
    public boolean isFast;

    private String sm_seqMain;
    private int saleType;
    private String cacheKey;
    private MerDetailModel model;
    private SpecAdapter adapter;
    private BitmapUtils bitmapUtils;

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void launchWithIntent(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * The cache key of the merchandise, for the big image screen opened from a spec head.
     */
    public String getImageScanExtra() {
        return cacheKey;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_specification;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        sm_seqMain = intent.getStringExtra("sm_seqMain");
        saleType = intent.getIntExtra("saleType", 0);
        isFast = intent.getBooleanExtra("isFast", false);
        cacheKey = intent.getStringExtra("cacheKey");

        bitmapUtils = Utils.createBitmapUtils(this, TAG);
        adapter = new SpecAdapter(this, bitmapUtils, this);
        FNStickListView listView = (FNStickListView) findViewById(R.id.spec_list);
        listView.setAdapter(adapter);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        };
        findViewById(R.id.iv_spec_close).setOnClickListener(close);
        findViewById(R.id.btn_spec_confirm).setOnClickListener(close);

        model = new MerDetailModel();
        model.setCacheKey(cacheKey);
        model.setFast(isFast);
        model.addObserver(this);
        model.asyncSelected(sm_seqMain);
        super.initViews();
    }

    @Override
    public void update(Observable observable, Object data) {
        Merchandise merchandise = model.getMerchandise();
        if (merchandise != null) {
            adapter.rebuildItems(merchandise);
        }
    }

    @Override
    public void onMerSelected(MerWrapper wrapper) {
        model.asyncSelected(wrapper);
    }

    @Override
    public void onMerDeselected(MerWrapper wrapper) {
        model.asyncSelected(wrapper);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Returns the sale type the detail page asked with; the chosen spec is in the shared cache.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("saleType", saleType);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (model != null) {
            model.deleteObserver(this);
        }
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        super.onDestroy();
    }
}
