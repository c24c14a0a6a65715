/*
 * Shows a dialog listing extended-warranty options for one cart item and hands the chosen ones to
 * a CartView. setData, setMain and setListener need to run before the view is built, because
 * bindViews2 gives warrantyList to the adapter and refreshCount reads main. Selections live in
 * selectedTypes, keyed by cp_seq, and are mirrored into each item's is_check flag so the adapter
 * can redraw them. The confirm button passes that map and main to the listener and then closes the
 * dialog.
 */
package com.calmebex.market.shopcart.a;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.shopcart.adapter.ExtendedAdapter;
import com.calmebex.market.shopcart.bean.ExtendedWarrantyList;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.shopcart.callback.CartView;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车选择延长保修
 */
public class ChooseExtendedWarrantyFragment extends BaseFragment implements
        View.OnClickListener, ExtendedAdapter.WarrantyCheckListener {

    /**
     * Holds at most one option per cp_seq. It is created in bindViews2, so it stays null until the
     * view exists.
     */
    private HashMap<String, ExtendedWarrantyList.ExtendedWarrantyTypeBean> selectedTypes;
    private CartView listener;
    private ArrayList<ExtendedWarrantyList> warrantyList;

    private RecyclerView recyclerView;
    private Button okButton;
    private TextView countText;
    private ExtendedAdapter adapter;
    private ShopcartMerchandiseMain main;

    public void setListener(CartView listener) {
        this.listener = listener;
    }

    public void setMain(ShopcartMerchandiseMain main) {
        this.main = main;
    }

    /**
     * When StringUtils2 reports the input empty, warrantyList is left as an empty list. Otherwise
     * the list is written to JSON text and parsed back into a new ArrayList, and later is_check
     * changes are made on those parsed items.
     */
    public void setData(ArrayList<ExtendedWarrantyList> list) {
        if (warrantyList == null) {
            warrantyList = new ArrayList<>();
        } else {
            warrantyList.clear();
        }
        if (!StringUtils2.getInstance().isEmpty(list)) {
            String json = JSON.toJSONString(list);
            warrantyList = new ArrayList<ExtendedWarrantyList>(JsonConverter.getInstance().fromJsonList(json, ExtendedWarrantyList.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_choose_extendedwarranty;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(View view) {
        Utils.setDialogStatusBarTransparent(mContext, getDialog());
        bindViews2(view);
    }

    @Override
    protected void initListeners() {
        setupDefaults();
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

    private void setupDefaults() {
    }

    private void bindViews2(View view) {
        view.findViewById(R.id.close).setOnClickListener(this);
        final View rootView = view.findViewById(R.id.ll_root);
        // 点击内容区域上方时关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getY() < rootView.getTop()) {
                    ChooseExtendedWarrantyFragment.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        countText = (TextView) view.findViewById(R.id.tv_count);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        adapter = new ExtendedAdapter(warrantyList, this, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        selectedTypes = new HashMap<String, ExtendedWarrantyList.ExtendedWarrantyTypeBean>();
        // Runs last because it writes to the count text and the confirm button, which must already
        // be bound.
        initSelection();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:// 确定
                if (listener != null){
                    listener.showExtendedWarranty(selectedTypes, main);
                }
                ChooseExtendedWarrantyFragment.this.dismiss();
                break;
            case R.id.close:
                ChooseExtendedWarrantyFragment.this.dismiss();
                break;
        }
    }

    /**
     * With no groups, the button is disabled and the count shows 0 without calling refreshCount.
     * Otherwise every item flagged is_check == 1 is put under its cp_seq, so if two items in one
     * group are flagged, the one iterated last wins.
     */
    private void initSelection() {
        if (StringUtils2.getInstance().isEmpty(warrantyList)) {
            okButton.setEnabled(false);
            countText.setText(String.format(getActivity().getString(R.string.rtfn_cart_extended_sum), "0"));
        } else {
            for (ExtendedWarrantyList list : warrantyList) {
                if (list != null && !StringUtils2.getInstance().isEmpty(list.getExtended_warranty_type())) {
                    for (ExtendedWarrantyList.ExtendedWarrantyTypeBean bean : list.getExtended_warranty_type()) {
                        if (bean != null && bean.getIs_check() == 1) {
                            selectedTypes.put(bean.getCp_seq(), bean);
                        }
                    }
                }
            }
            refreshCount();
        }
    }

    @Override
    public void onWarrantyTypeChecked(ExtendedWarrantyList.ExtendedWarrantyTypeBean bean, boolean checked) {
        if (selectedTypes != null) {
            if (checked) {
                selectedTypes.put(bean.getCp_seq(), bean);
            } else {
                selectedTypes.remove(bean.getCp_seq());
            }

            for (ExtendedWarrantyList list : warrantyList) {
                if (list != null && !StringUtils2.getInstance().isEmpty(list.getExtended_warranty_type())) {
                    for (ExtendedWarrantyList.ExtendedWarrantyTypeBean temp : list.getExtended_warranty_type()) {
                        if (temp != null && temp.getCp_seq().equals(bean.getCp_seq())) {
                            if (checked) {
                                if (temp.getDw_seq().equals(bean.getDw_seq())) {
                                    temp.setIs_check(1);
                                } else {
                                    temp.setIs_check(0);
                                }
                            } else {
                                temp.setIs_check(0);
                            }
                        }
                    }
                }
            }
            adapter.setWarrantyList(warrantyList);
        }
        refreshCount();
    }

    /**
     * The count is the number of distinct cp_seq groups selected. With an empty selection, confirm
     * stays enabled unless main.getIs_extended() is 1, so main must be non-null here.
     */
    private void refreshCount() {
        if (StringUtils2.getInstance().isEmpty(selectedTypes)) {
            countText.setText(String.format(getActivity().getString(R.string.rtfn_cart_extended_sum), "0"));
            if (main.getIs_extended() == 1) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        } else {
            okButton.setEnabled(true);
            countText.setText(String.format(getActivity().getString(R.string.rtfn_cart_extended_sum), selectedTypes.size() + ""));
        }
    }
}
