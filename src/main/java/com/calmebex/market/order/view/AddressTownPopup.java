/*
 * Lists the given areas on a single wheel inside a bottom popup, under a header showing the
 * address's province, city and county, and writes the chosen area back into the given AddressInfo.
 * The constructor stores the address, anchor and list, builds the wheel adapter and inflates the
 * popup. showPopup then binds the list to the wheel, fills the header and dims the host window.
 * Confirming copies the highlighted area's name, code and parent code into the address under the
 * key "town" and hands the address to the listener. The back button only dismisses and asks the
 * listener to step back, and every dismissal restores full window opacity.
 */
package com.calmebex.market.order.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.AreaBean;
import com.calmebex.market.utils.Utils;
import com.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Map;

@Deprecated
public class AddressTownPopup {

    private PopupWindow popupWindow;
    private AreaWheelAdapter adapter;
    private AddressSelectListener callback;
    private WheelView townWheel;
    /**
     * Replaced by the constructor's list, so the popup and its adapter index one shared list.
     */
    private ArrayList<AreaBean.Area> areas = new ArrayList<>();
    private Context mContext;
    private View anchorView;
    private TextView addressText;
    private AddressInfo addressInfo;

    /**
     * mContext must be an Activity, because dimming the window casts it; setCallback must also run
     * before either button is tapped, since the listener is called without a null check.
     */
    public AddressTownPopup(Context context, View anchorView, AddressInfo addressInfo, ArrayList<AreaBean.Area> data) {
        this.mContext = context;
        this.anchorView = anchorView;
        this.addressInfo = addressInfo;
        this.areas = data;
        adapter = new AreaWheelAdapter(mContext);
        adapter.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_black));
        adapter.setTextSize(14);
        initViews();
    }

    private void initViews() {
        View customerView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_popup_edit_town, null);
        // Sized to the width from Utils.getScreenWidthPx and a height from Utils.dip2px applied to
        // 180; the final true makes the window focusable.
        popupWindow = new PopupWindow(customerView, Utils.getScreenWidthPx(mContext), Utils.dip2px(mContext, 180), true);
        townWheel = (WheelView) customerView.findViewById(R.id.wheel_select_town);
        //返回上一级
        customerView.findViewById(R.id.pop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, so the window is back at full
                // opacity before the listener is asked to step back.
                popupWindow.dismiss();
                callback.back();
            }
        });
        //确定地址选择
        customerView.findViewById(R.id.pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        addressText = (TextView) customerView.findViewById(R.id.pop_address);
        popupWindow.setAnimationStyle(R.style.GradientAnim);
        // On older platform versions a PopupWindow needs a background drawable before outside
        // touches can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Covers every way the popup closes (back, confirm, outside touch), undoing the
                // 0.5f dimming from showPopup.
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Can be called again after a dismissal: each call rewinds the wheel to the first area and
     * rebinds the list before showing.
     */
    public void showPopup() {
        //初始化wheel
        townWheel.setCurrentItem(0);
        townWheel.setViewAdapter(adapter);
        townWheel.setVisibleItems(getVisibleItemCount());
        //初始化数据
        adapter.setData(areas);
        townWheel.invalidateWheel(true);
        // For province A, city B and county C the header reads A>B>C.
        addressText.setText(String.format("%s>%s>%s", addressInfo.getProvince(), addressInfo.getCity(), addressInfo.getCounty()));
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f);
    }

    private void confirmSelection() {
        // The wheel index maps straight into areas because the adapter shows that same list in the
        // same order.
        int currentItem = townWheel.getCurrentItem();
        //设置当前选定地址的编号和区划代码
        AreaBean.Area selectedTown = areas.get(currentItem);

        Map<String, String> codes = addressInfo.getCodes();
        Map<String, String> parentCodes = addressInfo.getParentCodes();

        addressInfo.setTown(selectedTown.getName());
        codes.put("town", selectedTown.getCode());
        // The maps are edited in place and set back, so other keys already held in codes and
        // parentCodes are kept.
        addressInfo.setCodes(codes);
        parentCodes.put("town", selectedTown.getParentCode());
        addressInfo.setParentCodes(parentCodes);

        //返回当前选定的地址对象
        callback.onAddressSelected(addressInfo);

        // Dismissal comes after the listener call and, through the dismiss listener, restores full
        // opacity.
        popupWindow.dismiss();
    }

    /**
     * A value of 1f clears FLAG_DIM_BEHIND and any other value, such as 0.5f, adds it; the
     * attributes are written back so the change takes effect.
     */
    private void setWindowAlpha(
            float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            ((Activity) mContext).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) mContext).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(lp);

    }

    /**
     * 地址选择回调方法
     */
    public interface AddressSelectListener {

        void onAddressSelected(AddressInfo address);

        void back();
    }

    public void setCallback(AddressSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Caps the visible rows at 5: 3 areas show 3 rows, while 8 areas show 5 and the rest scroll.
     */
    private int getVisibleItemCount() {
        int size = areas.size() > 5 ? 5 : areas.size();
        return size;
    }

    //地址Adapter
    private class AreaWheelAdapter extends com.wheelview.adapters.AbstractWheelTextAdapter {

        private ArrayList<AreaBean.Area> data = new ArrayList<>();

        public AreaWheelAdapter(Context context) {
            super(context);
        }

        /**
         * Keeps the caller's list rather than a copy, then notifies the wheel so it redraws with
         * the new count and names.
         */
        public void setData(ArrayList<AreaBean.Area> areas) {
            this.data = areas;
            notifyDataChangedEvent();
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        protected CharSequence getItemText(int i) {
            // The index comes from the wheel and stays below getItemsCount, so it always falls
            // within data.
            AreaBean.Area area = data.get(i);
            return area.getName();
        }
    }

}
