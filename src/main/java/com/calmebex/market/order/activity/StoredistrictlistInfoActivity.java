/*
 * Lets the user enter or edit a receiver name and phone number, sends them to the store API on
 * save, and returns RESULT_OK to the caller when the server accepts them. Extras are read into the
 * name and phone fields first, then copied into the two edit boxes, with the phone shown masked.
 * Clearing the masked phone on its first focus, together with the asterisk check in validate,
 * decides whether the stored number or the typed one is sent. On success the values are also
 * written into the application's account info.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.api.CvsStoreApi;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FNNavigationBar;

public class StoredistrictlistInfoActivity extends FNBaseActivity implements View.OnClickListener {

    private EditText receiverNameEdit;
    private EditText receiverPhoneEdit;
    /**
     * Holds the extra value until save, then the value actually sent; it keeps the original number
     * while the field is still masked.
     */
    private String name;
    private String phone;
    private TextView saveButton;
    /**
     * Set to false after the first focus, so only that first focus wipes the field and text typed
     * later stays.
     */
    private boolean firstPhoneFocus = true;

    /**
     * Passes no extras, so name and phone stay null and both fields open empty.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StoredistrictlistInfoActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String name,String phone ,int requestCode) {
        Intent intent = new Intent(activity, StoredistrictlistInfoActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("phone",phone);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(getString(R.string.rtfn_storelist_info_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_storedistrictlist_info;
    }

    @Override
    protected void readIntentExtras() {
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initViews() {
        // Uses name and phone, so readIntentExtras must have run before this.
        receiverNameEdit = (EditText) findViewById(R.id.receiver_name_edit);
        receiverPhoneEdit = (EditText) findViewById(R.id.receiver_phone_edit);
        saveButton = (TextView) findViewById(R.id.save);
        if(StringUtils2.getInstance().isNotEmpty(name)){
            receiverNameEdit.setText(name);
        }
        if(StringUtils2.getInstance().isNotEmpty(phone)){
            receiverPhoneEdit.setText(Utils.maskPhoneSegment(phone));
        }

        receiverPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && firstPhoneFocus) {
                    firstPhoneFocus = false;
                    // Clearing the masked text means any edit replaces the whole number rather
                    // than changing part of a masked one.
                    receiverPhoneEdit.setText("");
                }
            }
        });
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                validate();
                break;
            default:
                break;
        }
    }

    private void validate() {
        // Only a zero-length field is rejected; a field of spaces passes both checks.
        if (receiverNameEdit.getText().length() <= 0) {
            ToastUtils.showShortToast("请输入收货人姓名");
        } else if (receiverPhoneEdit.getText().length() <= 0) {
            ToastUtils.showShortToast("请输入收货人联系号码");
        } else {
            name = receiverNameEdit.getText().toString();
            // 号码仍为掩码显示时保留原号码
            if(!receiverPhoneEdit.getText().toString().contains("*******")){
                phone = receiverPhoneEdit.getText().toString();
            }
            CvsStoreApi.getInstance().sendCvsCustomer(name, phone, new RequestCallback() {
                @Override
                public void onSuccess(int requestCode, ApiResponse data, boolean refresh, String url) {
                    // Refresh callbacks are ignored entirely: no toast, no result.
                    if (!refresh) {
                        // An errorCode of 0 is treated as success; any other code shows the
                        // server's errorDesc, and a null response shows a generic retry message.
                        if (data != null && data.errorCode == 0) {
                            FNApplication.getInstance().getAccountInfo().selfPickName = name;
                            FNApplication.getInstance().getAccountInfo().selfPickPhone = phone;
                            StoredistrictlistInfoActivity.this.setResult(Activity.RESULT_OK);
                            StoredistrictlistInfoActivity.this.back();
                        } else if (data != null) {
                            ToastUtils.showShortToast(data.errorDesc);
                        } else {
                            ToastUtils.showShortToast("数据请求失败，请稍后重试");
                        }
                    }
                }

                @Override
                public void onError(int requestCode, int errorType, String errorCode, String errorMsg) {
                    ToastUtils.showShortToast("数据请求失败，请稍后重试");

                }
            });
        }

    }
}
