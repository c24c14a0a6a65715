/*
 * Lets the user pick the gifts for one promotion. It receives a serialized CampGiftItem list, a
 * camp_seq and an isFast flag, and shows the items through CampGiftAdapter. The confirm button is
 * enabled only while at least one item is checked. Tapping a gift opens SpecificationActivity for
 * a result, and the spec chosen there, read back from SpecModel, updates that item. Confirm sends
 * a request to the ShopcartModel instance picked by isFast. The activity observes that model from
 * initViews until onDestroy and closes when it reports tag 7.
 */
package com.calmebex.market.shopcart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.shopcart.adapter.CampGiftAdapter;
import com.calmebex.market.shopcart.bean.CampGiftItem;
import com.calmebex.market.shopcart.bean.CampGiftProduct;
import com.calmebex.market.shopcart.bean.RequestDataCartCampGiftChoose;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseOther;
import com.calmebex.market.shopcart.bean.SpecificatInfo;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.shopcart.model.SpecModel;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChooseCampGiftActivity extends FNBaseActivity implements
        CampGiftAdapter.OnGiftSelectedListener, Observer {

    /**
     * Request code that marks results coming back from SpecificationActivity in onActivityResult.
     */
    public static final int REQUEST_SPECIFICATION = 4096;
    ListView listView;
    TextView confirmButton;
    /**
     * The adapter is built over this same list. Edits made in onActivityResult therefore show
     * after notifyDataSetChanged, and buildProductList reads the current check state from it.
     */
    List<CampGiftItem> mList;
    /**
     * Set in onGiftSelected and read in onActivityResult to find which item a spec result belongs
     * to.
     */
    private int selectedPosition;// 记录当前点击了哪一个
    CampGiftAdapter adapter;
    private String camp_seq;

    /**
     * Selects which ShopcartModel.oneInstance is observed and called. It must hold the same value
     * in initViews and onDestroy, or deleteObserver would not remove the registration.
     */
    private boolean isFast = false; // 是否是快递进入赠品

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onRetry() {
                // Retry only shows the default content; it sends no request.
                showDefaultContent();
            }
        };
    }

    @Override
    public void setupNavigationBar(FNNavigationBar bar) {
        super.setupNavigationBar(bar);
        showNavigationBar();
        bar.setTitle("领取赠品");
        bar.getLine().setBackgroundColor(getResources().getColor(R.color.rtfn_first_list_border_color));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_cart_choose_gift;
    }

    @Override
    protected void readIntentExtras() {
        // Unchecked cast of the "list" extra. It may be null, in which case updateConfirmButton
        // disables confirm and buildProductList returns null.
        mList = (List<CampGiftItem>) getIntent().getSerializableExtra("list");
        camp_seq = getIntent().getStringExtra("camp_seq");
        isFast = getIntent().getBooleanExtra("isFast", false);
    }

    @Override
    protected void initViews() {
        // Registers for model callbacks before any request can be sent. It relies on isFast having
        // been read already, and is paired with deleteObserver in onDestroy.
        ShopcartModel.oneInstance(isFast).addObserver(this);
        initUI();
    }

    @Override
    protected void initListeners() {
        setupList();
    }

    private void setupList() {
        adapter = new CampGiftAdapter(this, mList);
        listView.setAdapter(adapter);
        adapter.setGiftListener(this);
        // Sets the button's starting state from the incoming check flags, using the confirmButton
        // that initUI has found.
        updateConfirmButton(mList);

        // The adapter reports check changes, and the button is re-evaluated against the list it
        // passes back.
        adapter.setCheckListener(new CampGiftAdapter.OnGiftsChangedListener() {
            @Override
            public void onGiftsChanged(List<CampGiftItem> list) {
                updateConfirmButton(list);
            }
        });
    }

    private void initUI() {
        listView = (ListView) findViewById(R.id.list);
        confirmButton = (TextView) findViewById(R.id.btn_choose_gift_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestDataCartCampGiftChoose request = new RequestDataCartCampGiftChoose();
                request.setCamp_seq(camp_seq);
                request.setProduct_list(buildProductList());
                // The loading dialog shown here is dismissed in update, either on failure or when
                // tag 7 arrives.
                ProgressDialogUtils.showLoading(ChooseCampGiftActivity.this);
                ShopcartModel.oneInstance(isFast).asyncCampGiftChoose(request);
            }
        });
    }

    private List<CampGiftProduct> buildProductList() {
        // Stays null when mList is null or empty, so the request then carries a null product list.
        List<CampGiftProduct> products = null;
        if (mList != null && mList.size() > 0) {
            products = new ArrayList<>();
            // Adds one product per item, in list order, whether the item is checked or not.
            // Unchecked items keep their index but send an empty sm_seq and zeros. Example: with
            // three gifts where only the second is checked, three entries are sent and only the
            // second has a real sm_seq and qty.
            for (CampGiftItem campGiftItem : mList) {
                ShopcartMerchandiseOther gift = campGiftItem.getCamp_gift_info();
                if (gift.getIs_check() == 1) {
                    CampGiftProduct product = new CampGiftProduct();
                    product.setIndex(gift.getIndex());
                    product.setSm_seq(gift.getSm_seq());
                    product.setKind(gift.getKind());
                    product.setQty(gift.getIt_saleqty());
                    // The product type is taken from the gift's is_mall value.
                    product.setType(gift.getIs_mall());
                    products.add(product);
                } else {
                    CampGiftProduct product = new CampGiftProduct();
                    product.setIndex(gift.getIndex());
                    product.setSm_seq("");
                    product.setKind(0);
                    product.setQty(0);
                    product.setType(0);
                    products.add(product);
                }
            }
        }
        return products;
    }

    public void updateConfirmButton(List<CampGiftItem> list) {
        // Example: for [unchecked, checked] the loop reaches the second item, enables the button
        // and returns. A list that is all unchecked, empty or null leaves the button disabled.
        if (list != null&&list.size()>0) {
            for (CampGiftItem item : list) {
                if (item.getCamp_gift_info().getIs_check() == 1) {
                    // 有一项选中就可点击确认
                    confirmButton.setEnabled(true);
                    return;
                }
            }
            confirmButton.setEnabled(false);
        }else{
            confirmButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        ShopcartModel.oneInstance(isFast).deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object o) {
        // When the model call failed, only the dialog is dismissed and the screen stays open.
        if (ToastUtils.showErrorIfApiFailed(observable)) {
            ProgressDialogUtils.fadeOut();
            return;
        }
        // The model instance is shared, so only tag 7 is handled here and any other tag is
        // ignored.
        if (observable == ShopcartModel.oneInstance(isFast)) {
            int tag = (int) o;
            switch (tag) {
                case 7:
                    // Optional pop_up text from the model's response body is shown before the
                    // screen closes.
                    if (ShopcartModel.oneInstance(isFast).getBody() != null && StringUtils2.getInstance().isNotEmpty(ShopcartModel.oneInstance(isFast).getBody().getPop_up())) {
                        ToastUtils.showShortToast(ShopcartModel.oneInstance(isFast).getBody().getPop_up());
                    }
                    ProgressDialogUtils.fadeOut();
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onGiftSelected(CampGiftItem item, int position) {
        // Remembered so the spec result can be applied to this item when it returns.
        selectedPosition = position;
        Intent intent = new Intent(this, SpecificationActivity.class);
        intent.putExtra("campGift", item);
        startActivityForResult(intent, REQUEST_SPECIFICATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not examined. The new selection is read from the SpecModel
        // singleton instead.
        if (requestCode == REQUEST_SPECIFICATION) {
            String preSm_seq = SpecModel.getInstance().getPre_sm_seq();
            String sm_seq = SpecModel.getInstance().getSm_seq();

            CampGiftItem item = mList.get(selectedPosition);
            item.getSpecificat_list();
            // Applies only when this item's current sm_seq equals SpecModel's pre_sm_seq. It then
            // scans the nested spec lists for the chosen sm_seq and copies that entry's name,
            // picture and spec text.
            if (item.getCamp_gift_info().getSm_seq().equals(preSm_seq)) {
                for (List<SpecificatInfo> list : item.getSpecificat_list()) {
                    for (SpecificatInfo specInfo : list) {
                        if (specInfo.getSm_seq().equals(sm_seq)) {
                            item.getCamp_gift_info().setSm_seq(specInfo.getSm_seq());
                            item.getCamp_gift_info().setSm_name(specInfo.getIt_name());
                            item.getCamp_gift_info().setSm_pic(specInfo.getIt_color_pic());
                            // If color and size are both present, both are quoted. If only one is
                            // present, only that one is quoted. If neither is present, the text is
                            // empty. Example: color "红" and size "L" give 规格：“红”，“L”.
                            if (StringUtils2.getInstance().isNotEmpty(specInfo.getColor()) && StringUtils2.getInstance().isNotEmpty(specInfo.getIt_size())) {
                                item.getCamp_gift_info().setSpecificate("规格：“" + specInfo.getColor() + "”，“" + specInfo.getIt_size() + "”");
                            } else if (StringUtils2.getInstance().isNotEmpty(specInfo.getColor()) || StringUtils2.getInstance().isNotEmpty(specInfo.getIt_size())) {
                                if (!StringUtils2.getInstance().isNotEmpty(specInfo.getColor())) {
                                    item.getCamp_gift_info().setSpecificate("规格：“" + specInfo.getIt_size() + "”");
                                } else if (!StringUtils2.getInstance().isNotEmpty(specInfo.getIt_size())) {
                                    item.getCamp_gift_info().setSpecificate("规格：“" + specInfo.getColor() + "”");
                                }
                            } else {
                                item.getCamp_gift_info().setSpecificate("");
                            }
                        }
                    }
                }
            }
            // The list is refreshed even when no spec matched.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces only the field. setupList and buildProductList read mList at the time they are
     * called.
     */
    public void setList(List<CampGiftItem> list) {
        this.mList = list;
    }
}
