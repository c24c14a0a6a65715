/*
 * Shows a two-column grid of brands for one si_seq, lets the user pick several and returns their
 * names and seqs to the caller. initData reads the seq, the preselected brand seqs and a top
 * padding, initViews builds the grid, and initListeners fetches the brand list through
 * HttpRequester with a BrandListCallback. showBrands flattens the brand groups behind a leading
 * "brand_total" item, marks preselected brands and sizes the grid. Reset selects only that item,
 * and confirm returns empty lists when it is selected.
 */
package com.calmebex.market.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.torsano.lib.core.utils.ActivityUtil;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.BaseRow;
import com.calmebex.market.common.net.HttpRequester;
import com.calmebex.market.search.adapter.ShortcutBrandAdapter;
import com.calmebex.market.search.bean.BrandGroup;
import com.calmebex.market.search.bean.BrandItem;
import com.calmebex.market.search.bean.NetBrandList;
import com.calmebex.market.search.bean.RespGetSMbyKeyOrCategory;
import com.calmebex.market.search.model.SearchList;
import com.calmebex.market.search.request.SearchParamBuilder;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShortcutBrandFilterActivity extends FNBaseActivity implements View.OnClickListener {
    public static final String TAG = ShortcutBrandFilterActivity.class.getName();
    public static final String EXTRA_SELECTED_BRANDS = TAG + "selected_brands";
    public static final String EXTRA_SI_SEQ = TAG + "si_seq";
    /**
     * The margin is applied as the root view's top padding, which setPadding takes in pixels.
     */
    public static final String EXTRA_MARGIN_TOP = TAG + "margintop";
    ShortcutBrandAdapter adapter;
    private ArrayList<String> selectedBrands;
    private String si_seq;
    int marginTop;
    private RecyclerView recyclerView;

    /**
     * ids are brand av_seq values to show selected; reqCode is what the caller receives with the
     * result.
     */
    public static void start(Activity act, ArrayList<String> ids, String siSeq, int reqCode, int marginTop) {
        Bundle b = new Bundle();
        b.putString(EXTRA_SI_SEQ, siSeq);
        b.putStringArrayList(EXTRA_SELECTED_BRANDS, ids);
        b.putInt(EXTRA_MARGIN_TOP, marginTop);
        ActivityUtil.getInstance().startActivityForResult(act, ShortcutBrandFilterActivity.class, b, reqCode);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            si_seq = intent.getStringExtra(EXTRA_SI_SEQ);
            selectedBrands = intent.getStringArrayListExtra(EXTRA_SELECTED_BRANDS);
            // Missing extras give 0 padding and a null selectedBrands, which showBrands treats as
            // nothing preselected.
            marginTop = intent.getIntExtra(EXTRA_MARGIN_TOP, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_shortcut_brand_filter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initFilterViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadBrands();
    }

    private void initFilterViews() {
        View root = findViewById(R.id.root);
        root.setPadding(0, marginTop, 0, 0);
        View resetBtn = findViewById(R.id.btn_reset);
        View confirmBtn = findViewById(R.id.btn_confirm);
        resetBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_shortcut_brand_filter);
        // Two columns; showBrands turns the item count into rows on this basis.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ShortcutBrandAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        adapter.setOnItemClickListener(new BrandItemClickListener(this));
        root.setOnTouchListener(new BrandFilterRootTouchListener(this));
    }


    private void loadBrands() {
        // Requires SearchList's current body to be a RespGetSMbyKeyOrCategory, whose brand seq is
        // sent along with si_seq.
        Map<String, String> params = SearchParamBuilder.getInstance().getBrandParams(si_seq, ((RespGetSMbyKeyOrCategory) SearchList.oneInstance().getBody()).getBrandSeq());
        ProgressDialogUtils.showLoading(this);
        HttpRequester.getInstance().request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseGetScreeningBrand, params, NetBrandList.class, null, new BrandListCallback(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                List<BrandItem> brands = adapter.getData();
                // Reset selects only the "brand_total" item and clears every other brand.
                for (BrandItem brand : brands) {
                    if ("brand_total".equals(brand.av_seq)) {
                        brand.setSelected(true);
                    } else {
                        brand.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_confirm:
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> seqes = new ArrayList<>();
                List<BrandItem> brandItems = adapter.getData();
                // showBrands puts "brand_total" first, so when it is selected the loop stops
                // before any brand and both lists are empty. Otherwise selected brands are
                // collected in grid order, with names and seqs at matching indexes.
                for (BrandItem brand : brandItems) {
                    if (!"brand_total".equals(brand.av_seq)) {
                        if (brand.isSelected()) {
                            names.add(brand.av_name);
                            seqes.add(brand.av_seq);
                        }
                    } else {
                        if (brand.isSelected()) {
                            break;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("name_list", names);
                intent.putStringArrayListExtra("seq_list", seqes);
                intent.putExtra("need_refresh", true);
                setResult(RESULT_OK, intent);
                // The result is set before onBackPressed, which finishes the activity with the
                // fast transition.
                onBackPressed();
                break;
        }
    }

    final void showBrands(NetBrandList resp) {
        if (resp.body == null) {
            return;
        }
        ArrayList<BrandGroup> groups = resp.getNetBrandList().getBrandGroups();
        if (groups == null || groups.size() == 0) {
            return;
        }
        List<BrandItem> datas = new ArrayList<>();
        BrandItem total = new BrandItem();
        total.av_seq = "brand_total";
        total.av_name = "全部";
        // The total item starts selected only when nothing was preselected. Brands are marked by
        // matching av_seq but never unmarked here, so an item keeps any selection it arrived with.
        if (selectedBrands == null || selectedBrands.size() == 0) {
            total.setSelected(true);
        }
        datas.add(total);
        for (BrandGroup group : groups) {
            ArrayList<BrandItem> items = group.list;
            if (items != null && items.size() > 0) {
                if (selectedBrands != null && selectedBrands.size() > 0) {
                    for (BrandItem item : items) {
                        for (String seq : selectedBrands) {
                            if (seq != null && seq.equals(item.av_seq)) {
                                item.setSelected(true);
                                break;
                            }
                        }
                    }
                }
                datas.addAll(items);
            }
        }
        // Rows are the item count halved and rounded up: 11 items give 6 rows, and 6*41dp+24dp =
        // 270dp, which the cap cuts to 250dp.
        int rowCount = datas.size() % 2 == 0 ? datas.size() / 2 : datas.size() / 2 + 1;
        // The height fits the rows but is capped at 226dp+24dp. Three rows give
        // 3*41dp+24dp.
        recyclerView.getLayoutParams().height = Math.min(BaseRow.dpToPx(226) + BaseRow.dpToPx(24), rowCount * BaseRow.dpToPx(41) + BaseRow.dpToPx(24));
        adapter.setData(datas);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the closing animation replaces the default, including after confirm,
        // which also leaves through here.
        overridePendingTransition(R.anim.self_fast, R.anim.self_fast);
    }
}
