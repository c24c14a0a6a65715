/*
 * Shows an editable phone number for the pre-sale final-payment notice on the order submit page
 * and reports every edit to a FreightDetailCallback. bindData stores a masked number for display
 * and a full number for reporting. bindView puts the masked one in the field. The first time the
 * field gains focus, it is cleared so the user types a fresh number. From then on, the typed text
 * replaces both values.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.submitorder.data.FinalPayPhoneData;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.utils.Utils;

/**
 * 订单提交页-预付金尾款手机号Row
 */

public class FinalPayPhoneRow extends SubmitOrderRow {
    private ViewHolder holder;
    private boolean phoneVisible;
    /**
     * Text shown in the input. It is compared with the field's text to tell a user edit from the
     * row re-displaying its own value.
     */
    private String maskedPhone;
    /**
     * Number passed to the listener. While the field still shows maskedPhone, this keeps the full
     * number from the order response rather than the masked text.
     */
    private String surplusPhone;
    private FreightDetailCallback listener;
    /**
     * True until the field first gains focus. While true, the clear button stays hidden, and the
     * next focus gain empties the field.
     */
    private boolean firstFocus;

    private class ViewHolder {
        LinearLayout root;
        View divider;
        EditText phoneInput;
        Button clearButton;
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only text that differs from maskedPhone counts as an edit. For example, when
            // bindView shows a masked value, this test fails, so surplusPhone keeps the full
            // number. If the user types "1", both fields become "1".
            if (!s.toString().equals(maskedPhone)) {
                maskedPhone = s.toString();
                surplusPhone = s.toString();
            }
            // Called on every text change, including the row's own setText calls, so the listener
            // always holds the current surplusPhone.
            if (listener != null) {
                listener.onPreSalePhoneChanged(surplusPhone);
            }
            // During the first-focus clear, firstFocus is still true, so the button stays hidden
            // here. The focus listener re-checks after it sets firstFocus to false.
            if (holder.phoneInput.getText().toString().length() != 0 && !firstFocus) {
                holder.clearButton.setVisibility(View.VISIBLE);
            } else {
                holder.clearButton.setVisibility(View.GONE);
            }
        }
    };


    public FinalPayPhoneRow(Context context, FinalPayPhoneData data, FreightDetailCallback listener) {
        super(context, data);
        this.listener = listener;
        phoneVisible = true;
        firstFocus = true;
    }

    /**
     * Both numbers are taken only when the response has both of them non-empty. Otherwise both
     * become "", so the field can never show a masked value that has no full number behind it.
     */
    public void bindData(SubmitOrderResponseInfo info) {
        getModel().setResponseInfo(info);
        if (info != null && info.getPre_sale_list() != null && !Utils.isEmpty(info.getPre_sale_list().getPresale_surplus_phone()) && !Utils.isEmpty(info.getPre_sale_list().getMask_telphone())) {
            surplusPhone = info.getPre_sale_list().getPresale_surplus_phone();
            maskedPhone = info.getPre_sale_list().getMask_telphone();
        } else {
            maskedPhone = "";
            surplusPhone = "";
        }
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_submit_order_final_pay_notify_phone, null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_final_pay_phone_root);
            holder.divider = convertView.findViewById(R.id.v_final_pay_phone_divider);
            holder.phoneInput = (EditText) convertView.findViewById(R.id.et_final_pay_phone);
            holder.clearButton = (Button) convertView.findViewById(R.id.et_final_pay_phone_delete_button);
            // Listeners are attached only when a new view is inflated. A recycled view reuses its
            // holder from the tag, which already carries them.
            holder.phoneInput.addTextChangedListener(phoneWatcher);
            holder.phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The first focus gain wipes the shown masked value. Through the watcher, that
                    // also sets both stored numbers to "" and reports "" to the listener.
                    if (firstFocus && v.isFocused()) {
                        ((EditText) v).setText("");
                        firstFocus = false;
                    }
                    if (((EditText) v).getText().toString().length() != 0 && !firstFocus) {
                        holder.clearButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.clearButton.setVisibility(View.GONE);
                    }
                }
            });
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.phoneInput.setText("");
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (phoneVisible) {
            holder.root.setVisibility(View.VISIBLE);
        } else {
            holder.root.setVisibility(View.GONE);
        }
        // This setText runs the watcher again. Because the text equals maskedPhone, the listener
        // is sent surplusPhone unchanged.
        if (!Utils.isEmpty(maskedPhone)) {
            holder.phoneInput.setText(maskedPhone);
        }else{
            holder.phoneInput.setText("");
        }
        return convertView;
    }

    /**
     * The flag is stored for the next bindView and also applied at once if a view is already
     * bound.
     */
    public void setPhoneVisible(boolean phoneVisible) {
        this.phoneVisible = phoneVisible;
        if (holder != null) {
            if (phoneVisible) {
                holder.root.setVisibility(View.VISIBLE);
            } else {
                holder.root.setVisibility(View.GONE);
            }
        }
    }
}
