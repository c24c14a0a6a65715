/*
 * Lets the buyer pick a way of processing and a quantity for one product, writing both into the
 * Merchandise object held in MerchandiseModel's static map, so the page that started it reads the
 * choice from that same object after RESULT_OK. The product number arrives as an intent extra.
 * initData binds at once when the map already holds the product; otherwise it fetches, and
 * update() binds on "0" or shows a toast and closes on any other state. Picking a row of
 * processing redraws the list, and confirming copies the number control's value into buyQty.
 * onDestroy unregisters with the same toString() tag the model was built with, which also cancels
 * its open requests.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.detail.adapter.ProcessAdapter;
import com.rt.market.fresh.detail.bean.Merchandise;
import com.rt.market.fresh.detail.bean.ProcessSelect;
import com.rt.market.fresh.detail.data.MerchandiseModel;
import com.rt.market.fresh.detail.view.DetailNumControl;
import com.rt.market.fresh.detail.view.custom.CustomListView;
import com.rt.market.fresh.detail.view.custom.ItemClickListener;

import java.util.Observable;
import java.util.Observer;

import lib.core.bean.TitleBar;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 规格选择: the way of processing and the quantity of a product, kept in the product that the
 * shared MerchandiseModel holds; RESULT_OK when confirmed. The product is loaded only when the
 * model does not hold it yet (mode 0 from the detail page or a list, 2 once the add-to-cart
 * dialog has loaded it).
 */
public class SpecActivity extends BaseActivity implements Observer {
    /**
     * The one key that both buildIntent writes and parseIntent reads.
     */
    private static final String EXTRA_GOODS_NO = "goodsNo";

    private String goodsNo;
    private MerchandiseModel model;
    private Merchandise merchandise;

    private SimpleDraweeView picture;
    private TextView priceText, specText, confirm;
    private View processRoot;
    private CustomListView processList;
    private ProcessAdapter processAdapter;
    private DetailNumControl numControl;

    /**
     * Both starters build the same intent; the caller's requestCode comes back with the result.
     */
    public static void startForResult(int mode, Activity activity, int requestCode, String goodsNo) {
        activity.startActivityForResult(buildIntent(activity, goodsNo), requestCode);
    }

    public static void startFromFragment(int mode, Fragment fragment, int requestCode, String goodsNo) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), goodsNo), requestCode);
    }

    private static Intent buildIntent(Activity activity, String goodsNo) {
        Intent intent = new Intent(activity, SpecActivity.class);
        intent.putExtra(EXTRA_GOODS_NO, goodsNo);
        return intent;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // A missing extra leaves goodsNo null; getMerchandise then returns null, so initData goes
        // on to fetch.
        goodsNo = intent.getStringExtra(EXTRA_GOODS_NO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spec;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        picture = (SimpleDraweeView) findViewById(R.id.sdv_spec_pic);
        priceText = (TextView) findViewById(R.id.tv_spec_price);
        specText = (TextView) findViewById(R.id.tv_spec_desc);
        processRoot = findViewById(R.id.ll_spec_process_root);
        processList = (CustomListView) findViewById(R.id.clv_spec_process);
        numControl = (DetailNumControl) findViewById(R.id.dnc_spec_num);
        confirm = (TextView) findViewById(R.id.tv_spec_confirm);

        processAdapter = new ProcessAdapter(this);
        processList.setAdapter(processAdapter);
        // The adapter was given dealManner itself, so position indexes that list directly; the
        // list only shows after bind has set merchandise.
        processList.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProcessSelect process = merchandise.productDetail.dealManner.get(position);
                // selectProcess clears every other row's flag and marks the match, and setData
                // redraws so only one row shows as chosen.
                merchandise.selectProcess(process.processType);
                processAdapter.setData(merchandise.productDetail.dealManner);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the product has loaded there is nothing to change, so the page closes
                // with the default RESULT_CANCELED.
                if (merchandise != null) {
                    // Written into the shared object in place; the caller sees it through the
                    // model, not through result extras.
                    merchandise.buyQty = numControl.getNum();
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        // A tap on the dimmed area outside the panel closes without setting a result.
        findViewById(R.id.v_spec_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The model is made once, tagged with this instance's toString() so onDestroy can cancel
        // only the requests it started.
        if (model == null) {
            model = new MerchandiseModel(toString());
            model.addObserver(this);
        }
        // A product already in the static map is bound without a request.
        if (model.getMerchandise(goodsNo) != null) {
            bind(model.getMerchandise(goodsNo));
        } else {
            model.fetchMerchandise(goodsNo);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The model sends "0" after storing the product; any other state means it could not be
        // loaded.
        if ("0".equals(data)) {
            bind(model.getMerchandise(goodsNo));
        } else {
            ToastUtil.showShortToast(getString(R.string.detail_load_failed));
            finish();
        }
    }

    private void bind(Merchandise merchandise) {
        this.merchandise = merchandise;
        Merchandise.ProductDetail detail = merchandise.productDetail;
        // Only the first picture is shown, and only when the list has one.
        if (!StringUtils2.isEmpty(detail.sm_pic_list)) {
            picture.setImageURI(detail.sm_pic_list.get(0));
        }
        // saleType 3 shows its price text as it is.
        priceText.setText(detail.saleType == 3 ? detail.priceDisplay : "¥" + detail.sm_price);
        specText.setText(detail.specDesc);

        if (merchandise.hasProcessSelect()) {
            processRoot.setVisibility(View.VISIBLE);
            processAdapter.setData(detail.dealManner);
        } else {
            processRoot.setVisibility(View.GONE);
        }

        // Limits go to the control before setNum, so the starting number is checked against them.
        numControl.setMinLimit(merchandise.getMinBuy());
        numControl.setMaxLimit(merchandise.getMaxBuy());
        numControl.setNumEnable(true);
        int max = merchandise.getMaxBuy();
        // The starting number stays in range: with min 2 and max 5, a buyQty of 1 starts at 2 and
        // 8 starts at 5; with max -1 there is no upper check, so 8 stays 8.
        numControl.setNum(max != -1 && merchandise.buyQty > max ? max : Math.max(merchandise.buyQty, merchandise.getMinBuy()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // model is still null when initData never ran.
        if (model != null) {
            model.unregisterObserver(this, toString());
        }
    }
}
