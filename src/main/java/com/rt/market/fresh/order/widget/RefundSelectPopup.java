/*
 * Shows a bottom popup holding a wheel of refund options and writes the chosen option's text into
 * a TextView supplied by the caller. The constructor creates the adapter and then builds the popup
 * view once. Each show call resets the wheel to its first row, swaps in new data and dims the host
 * window to half alpha. Confirm reads the current wheel row through the adapter, sets the text,
 * reports the row index to the listener and dismisses, while cancel only dismisses. Every
 * dismissal restores full window alpha through the dismiss listener, and the context must be an
 * Activity because the dimming casts it to one.
 */
package com.rt.market.fresh.order.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rt.market.fresh.order.bean.RefundCell;

import java.util.ArrayList;

import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.res.R;

import com.wheelview.WheelView;
import com.wheelview.adapters.AbstractWheelTextAdapter;

/**
 * 退款选项弹窗
 */
public class RefundSelectPopup {

    private Context mContext;
    private RefundWheelAdapter adapter;
    private PopupWindow popupWindow;
    private WheelView wheelView;
    private TextView resultView;
    private OnConfirmListener confirmListener;


    public RefundSelectPopup(Context context, TextView resultView, OnConfirmListener confirmListener)
    {
        this.mContext = context;
        this.resultView = resultView;
        this.confirmListener = confirmListener;
        // The adapter must exist before initView runs, because initView hands it to the wheel;
        // confirmListener may be null.
        adapter = new RefundWheelAdapter(context);
        initView();

    }


    private void initView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_refund_selection, null);
        // The popup spans the full screen width and a fixed 253dp height converted to pixels; the
        // final true makes it focusable so it receives touch and key input.
        popupWindow = new PopupWindow(view, (int) DeviceInfo.getInstance().getScreenWidth(), ByteStreamSource.getInstance().dip2px(mContext, 253.0F), true);

        wheelView = (WheelView) view.findViewById(R.id.wv_refund_select);
        wheelView.setViewAdapter(adapter);
        wheelView.setShadowColor(new int[]{0x87FFFFFF, 0x87FFFFFF, 0x00FFFFFF});

        view.findViewById(R.id.tv_refund_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.tv_refund_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // Needs a non-empty list set by show, since getItemText indexes the list directly
                // with no null or bounds guard.
                String result = adapter.getItemText(wheelView.getCurrentItem()).toString();
                resultView.setText(result);
                if (confirmListener != null) {
                    confirmListener.onConfirm(wheelView.getCurrentItem());
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setAnimationStyle(R.style.GradientAnim);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it, which also fires the dismiss listener below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override public void onDismiss()
            {
                applyWindowAlpha(1f);
            }
        });
    }


    public void show(ArrayList<RefundCell> data)
    {
        // The wheel goes back to row 0 before the new list is set, so an earlier selection index
        // is not carried into different data.
        wheelView.setCurrentItem(0);
        adapter.setData(data);
        wheelView.invalidateWheel(true);
        // resultView only supplies the window to attach to; Gravity.BOTTOM with zero offsets pins
        // the popup to the bottom of the screen.
        popupWindow.showAtLocation(resultView, Gravity.BOTTOM, 0, 0);
        applyWindowAlpha(0.5f);
    }


    /**
     * Exactly 1f clears FLAG_DIM_BEHIND and any other value adds it, so show passes 0.5f to dim
     * and dismissal passes 1f to restore. Throws ClassCastException when mContext is not an
     * Activity.
     */
    private void applyWindowAlpha(float alpha)
    {
        WindowManager.LayoutParams wl = ((Activity) mContext).getWindow().getAttributes();
        wl.alpha = alpha;
        if (alpha == 1f) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(wl);
    }


    private class RefundWheelAdapter extends AbstractWheelTextAdapter
    {
        private ArrayList<RefundCell> data;
        private int padding;

        public RefundWheelAdapter(Context context)
        {
            super(context);
            // 12dp of vertical padding is converted once here and reused for every row the wheel
            // configures.
            padding = ByteStreamSource.getInstance().dip2px(RefundSelectPopup.this.mContext, 12.0F);
        }


        public void setData(ArrayList<RefundCell> data)
        {
            this.data = data;
            // The list is held by reference, and the change event tells the wheel to refresh its
            // rows.
            notifyDataChangedEvent();
        }


        @Override protected void configureTextView(TextView textView)
        {
            textView.setTextColor(ContextCompat.getColor(RefundSelectPopup.this.mContext, R.color.color_black));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, padding, 0, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            // Together with the END ellipsize this keeps each row to one line and truncates long
            // text with an ellipsis.
            textView.setLines(1);
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }


        @Override public int getItemsCount()
        {
            // Reports zero rows until setData has been given a non-null list.
            return data == null? 0 : data.size();
        }


        @Override protected CharSequence getItemText(int index)
        {
            // Shows each cell's value field; must only be called with an index below
            // getItemsCount.
            return data.get(index).value;
        }
    }


    public interface OnConfirmListener
    {
        /**
         * Receives the zero-based wheel row chosen on confirm, after resultView has already been
         * updated and before the popup closes.
         */
        void onConfirm(int index);
    }

}
