/*
 * Collects invoice recipient details for one order and submits them. The user picks an invoice
 * title type (personal or company). They either reuse the order's delivery address from the
 * "OrderAddress" extra or enter another, whose province, city and area come back from
 * AddressSelectionActivity under request code 3843. City data for that screen is loaded through a
 * CityDataPresenter only while the static AddressBookActivityExt.cityInfo is null. submitInvoice
 * validates the input, builds a JSON body and sends it with RequestLoader, and finishWithRefresh
 * returns RESULT_OK with a refresh flag.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.net.ApiUrls;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.RequestLoader;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.CityDataPresenter;
import com.calmebex.market.order.ui.AddressBookActivityExt;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.unused.loading.AccountHelper;
import com.calmebex.market.order.view.ViewBase.PresenterCallback;
import com.calmebex.market.view.LoadingDialog;
import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.wellavia.datamodel.valuebean.bean.EmptyEntity;
import com.wellavia.datamodel.valuebean.bean.InvoiceAddress;

import java.util.HashMap;

/**
 * 收票人信息
 */
public class InvoiceAddressActivity extends BaseActivity implements View.OnClickListener, PresenterCallback {

    /**
     * Comes from the "OrderId" extra and is sent as "orderId".
     */
    private String orderId;
    private TextView regionView;
    private TextView detailAddressView;
    private TextView invoiceTitleInput;
    LoadingDialog loadingDialog;

    /**
     * Holds the custom-address inputs; visible only while the second address radio is chosen.
     */
    private View concreteAddressView;

    /**
     * 0 = personal, 1 = company; submitInvoice maps these to invoiceType 1 and 2.
     */
    private int invoiceTypeIndex = 0;
    /**
     * 0 = reuse the order address, 1 = custom address; passed to submitInvoice as addrType.
     */
    private int addressTypeIndex = 0;
    private AddressItem consignee;
    /**
     * Province, city, area and zip are set only in onActivityResult. They stay null until a region
     * is picked, which the custom-address check rejects.
     */
    private String province;
    private String city;
    private String area;
    private String zip;
    /**
     * Created with this activity as callback, so its results arrive in onPresenterResult.
     */
    private BasePresenter presenter = new CityDataPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_address);
        this.pageId = "45";
        ViewSetupUtils.setupRootView((ViewGroup) findViewById(R.id.root), this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
        consignee = (AddressItem) intent.getSerializableExtra("OrderAddress");
        // An empty AddressItem stands in when the extra is absent, so the getters used below have
        // an object to call.
        if (consignee == null) {
            consignee = new AddressItem();
        }


        setTitleText();

        findViewById(R.id.back).setOnClickListener(this);
        regionView = (TextView) findViewById(R.id.edit_1);
        detailAddressView = (TextView) findViewById(R.id.edit_2);
        regionView.setOnClickListener(this);
        invoiceTitleInput = (EditText) findViewById(R.id.edit_3);

        // Defaults check the order address and the personal title, matching both indexes starting
        // at 0.
        RadioButton conciseAddressRadio = (RadioButton) findViewById(R.id.radio_address_type1);
        conciseAddressRadio.setOnClickListener(this);
        conciseAddressRadio.setChecked(true);
        ((RadioButton) findViewById(R.id.radio_address_type2)).setOnClickListener(this);
        RadioButton personalRadio = (RadioButton) findViewById(R.id.invoic_title_type1);
        personalRadio.setOnClickListener(this);
        personalRadio.setChecked(true);
        ((RadioButton) findViewById(R.id.invoic_title_type2)).setOnClickListener(this);
        ((TextView) findViewById(R.id.cancel_all)).setOnClickListener(this);
        ((TextView) findViewById(R.id.confirm)).setOnClickListener(this);

        // Hidden at start because the order-address option is checked.
        concreteAddressView = findViewById(R.id.concrete_adress);
        concreteAddressView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.name)).setText(consignee.getName());
        ((TextView) findViewById(R.id.good_address)).setText(
                consignee.getProvince() + consignee.getCity() + consignee.getArea()
                        + consignee.getAddr());

        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("45");
        TrackUtils.trackOnCreate(trackObject);
    }


    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("45");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("45");
    }

    private void setTitleText() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(R.string.invoice_address_title);
    }

    /**
     * Reports success to the caller with "NeedRefresh" true, then closes the screen.
     */
    final void finishWithRefresh() {
        Intent intent = new Intent();
        intent.putExtra("NeedRefresh", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The title is required for both address types. addrType 0 copies the consignee fields;
     * addrType 1 uses the picked region plus the typed detail. Any failed check shows a toast and
     * returns without a request.
     */
    private void submitInvoice(int addrType) {
        String title = invoiceTitleInput.getText().toString().trim();
        if (title == null || (title != null && title.length() == 0)) {
            Toast.makeText(getApplication(), "请输入发票抬头", Toast.LENGTH_SHORT).show();
            return;
        }
        InvoiceAddress invoiceAddr = new InvoiceAddress();
        if (addrType == 0) {
            invoiceAddr.setAddr("" + consignee.getAddr());
            invoiceAddr.setArea("" + consignee.getArea());
            invoiceAddr.setCity("" + consignee.getCity());
            invoiceAddr.setProvince("" + consignee.getProvince());
            invoiceAddr.setName("" + consignee.getName());
            invoiceAddr.setZip(consignee.getZip());
        } else if (addrType == 1) {
            // Fields are copied into invoiceAddr before validation; on failure the object is
            // simply discarded.
            String detail = detailAddressView.getText().toString().trim();
            invoiceAddr.setAddr(detail);
            invoiceAddr.setZip(zip);
            invoiceAddr.setArea(area);
            invoiceAddr.setCity(city);
            invoiceAddr.setProvince(province);
            // A null region part means no region has been picked yet.
            if (area == null || city == null || province == null || detail == null) {
                Toast.makeText(getApplication(), "请输入您所在城市及详细地址", Toast.LENGTH_SHORT).show();
                return;
            }
            if (area.length() == 0 || city.length() == 0 || province.length() == 0 || detail.length() == 0) {
                Toast.makeText(getApplication(), "请输入您所在城市及详细地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Body keys are token, orderId, the invoiceAddr object, invoiceTitle and invoiceType;
        // toJsonString serializes the whole map, nested object included.
        HashMap<String, Object> bodyParseArgs = new HashMap<String, Object>();
        String token = Utils.getToken(this);
        bodyParseArgs.put("token", token);
        bodyParseArgs.put("orderId", orderId);
        bodyParseArgs.put("invoiceAddr", invoiceAddr);
        bodyParseArgs.put("invoiceTitle", title);
        if (invoiceTypeIndex == 0) {
            bodyParseArgs.put("invoiceType", 1);// 个人
        } else if (invoiceTypeIndex == 1) {
            bodyParseArgs.put("invoiceType", 2);// 单位
        }
        String body = ApiRequestManager.getInstance().toJsonString(bodyParseArgs);
        ApiRequest apiRequest = new ApiRequest(this, ApiUrls.submitInvoiceUrl, body,
                new ResponseParser(EmptyEntity.class));

        new RequestLoader().load(this, false, apiRequest, new InvoiceSubmitCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so data is read only for successful returns.
        if (RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case 3843:
                AddressItem item = (AddressItem) data.getSerializableExtra("address_item_key");
                if (item != null) {
                    province = item.getProvince();
                    city = item.getCity();
                    area = item.getArea();
                    zip = item.getZip();

                    // E.g. province "P", city "C", area "A" shows "P/C/A"; zip is kept but not
                    // shown.
                    regionView.setText(province + "/" + city + "/" + area);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        // Loading is hidden for every result, pairing with showLoading in loadAddressData even
        // when the load fails.
        if (result instanceof CityDataPresenter.CityDataResult)
            handleCityResult((CityDataPresenter.CityDataResult) result);
        AccountHelper.hideLoading(this);
    }

    private void handleCityResult(CityDataPresenter.CityDataResult result) {
        if (result.isSuccess()) {
            // The city list is stored in the static AddressBookActivityExt.cityInfo only when it
            // is still empty. Later taps on the region field then skip loading. If the load
            // fails, nothing opens.
            if (AddressBookActivityExt.cityInfo == null) {
                AddressBookActivityExt.cityInfo = result.getCityInfo();
            }
            Intent intent = new Intent(InvoiceAddressActivity.this, AddressSelectionActivity.class);
            intent.putExtra("Action", "1");
            InvoiceAddressActivity.this.startActivityForResult(intent, 3843);
        }
    }

    /**
     * Shows loading, gives the presenter this activity as its request context, then starts the
     * load. The result comes back through onPresenterResult.
     */
    private void loadAddressData() {
        AccountHelper.showLoading(this);
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, this);
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.radio_address_type1:
                ((RadioButton) findViewById(R.id.radio_address_type2)).setChecked(false);
                // Each radio click unchecks its partner by hand, so only one of each pair stays
                // checked.
                concreteAddressView.setVisibility(View.GONE);
                addressTypeIndex = 0;
                break;
            case R.id.radio_address_type2:
                ((RadioButton) findViewById(R.id.radio_address_type1)).setChecked(false);
                concreteAddressView.setVisibility(View.VISIBLE);
                addressTypeIndex = 1;
                break;
            case R.id.edit_1:
                // city data already loaded: go straight to the selection screen
                if (AddressBookActivityExt.cityInfo != null) {
                    Intent intent = new Intent(InvoiceAddressActivity.this, AddressSelectionActivity.class);
                    intent.putExtra("Action", "1");
                    startActivityForResult(intent, 3843);
                } else {
                    loadAddressData();
                }

                break;
            case R.id.invoic_title_type1:
                ((RadioButton) findViewById(R.id.invoic_title_type2)).setChecked(false);
                invoiceTypeIndex = 0;
                break;
            case R.id.invoic_title_type2:
                ((RadioButton) findViewById(R.id.invoic_title_type1)).setChecked(false);
                invoiceTypeIndex = 1;
                break;
            case R.id.cancel_all:
                // Clears the visible text of the region, detail and title fields.
                regionView.setText("");
                detailAddressView.setText("");
                invoiceTitleInput.setText("");
                break;
            case R.id.confirm:
                // Submits using whichever address option is currently chosen.
                submitInvoice(addressTypeIndex);
                break;
            default:
                break;
        }
    }
}
