/*
 * Lets the user choose how an order is invoiced: no invoice, an electronic or requested invoice,
 * paper, or VAT. The user also picks a personal or company title, fills in company tax fields and
 * invoice content, and for VAT picks a saved company, an area and a mailing address. Callers open
 * the screen through startInvoice for add mode or startMendInvoice for the two mend modes, and
 * initData copies their extras into the fields that initViews, onCheckedChanged and onClick read.
 * Server invoice records decide which kind buttons and tips appear. On confirm, add mode returns
 * the choice as result extras, while mend mode posts a make-invoice request and finishes once it
 * succeeds.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.NewInvoiceManageActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.order.api.OrderInvoiceApi;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.InvoiceBean;
import com.calmebex.market.order.bean.InvoiceCompany;
import com.calmebex.market.order.bean.InvoiceCompanyList;
import com.calmebex.market.order.bean.NetInvoices;
import com.calmebex.market.order.bean.NetInvoicesResponse;
import com.calmebex.market.order.bean.RecordInvoice;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.InvoiceCompanyDataPresenter;
import com.calmebex.market.order.view.AddressSelectPopup;
import com.calmebex.market.order.view.InvoiceCompanyPopup;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SetInvoiceActivity
 * 设置发票信息
 */
public class SetInvoiceActivity extends FNBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ExNetIble, ViewBase.PresenterCallback {

    /**
     * Every EXTRA_ key below is this fully qualified class name plus a suffix. Callers must use
     * these constants rather than the bare suffixes. Some extras, such as "cp_seq" and "company",
     * use plain literal keys instead, and initData must read them with the same literals.
     */
    public static final String TAG = SetInvoiceActivity.class.getName();

    public static final String EXTRA_INVOICE_SHOP = TAG + "invoice_shop";
    public static final String EXTRA_INVOICE_KIND = TAG + "invoice_kind";
    public static final String EXTRA_INVOICE_KIND_NAME = TAG + "invoice_kind_name";
    public static final String EXTRA_INVOICE_TYPE = TAG + "invoice_type";
    public static final String EXTRA_INVOICE_TITLE = TAG + "title";
    public static final String EXTRA_INVOICE_CONTENT = TAG + "invoice_content";
    public static final String EXTRA_TAXPAYER_ID = TAG + "invoice_taxpayer_id";
    public static final String EXTRA_COMPANY_TEL = TAG + "invoice_company_tel";
    public static final String EXTRA_COMPANY_ADDRESS = TAG + "invoice_company_address";
    public static final String EXTRA_COMPANY_BANK = TAG + "invoice_company_bank";
    public static final String EXTRA_COMPANY_BANK_ACCOUNT = TAG + "invoice_company_bank_account";

    /* 设置发票 */
    public static final int PAGE_TYPE_ADD = 0;
    /* 修改发票 */
    public static final int PAGE_TYPE_MEND = 1;
    /* 修改发票，只显示空页面 */
    public static final int PAGE_TYPE_MEND_ONLY = 2;

    public static final int INVOICE_TYPE_VAT = 4;

    /**
     * Key of the int extra that selects one of the PAGE_TYPE_ values; setupNavigationBar and
     * initData both fall back to PAGE_TYPE_ADD when it is absent.
     */
    public static final String PAGE_TYPE = "page_type";

    /**
     * The next three codes are network request types, not activity request codes: request() is
     * given one, and onInitNet and onSuccess switch on the same value to build parameters and
     * route the response.
     */
    private static final int REQUEST_INVOICE_RECORD = 1;

    private static final int REQUEST_FILTER_CHARACTER = 2;

    private static final int REQUEST_MAKE_INVOICE = 3;

    /**
     * Used both as the activity request code for NewInvoiceManageActivity and as the "type" value
     * deposited into the presenter. When it comes back in handleInvoiceCompanyResult, the loading
     * dialog was skipped and the first company in the list is selected automatically.
     */
    public static final int REQUEST_CODE_INVOICE_MANAGE = 1000;

    @ViewInject(R.id.content)
    private ScrollView contentScrollView;

    @ViewInject(R.id.layout_set_invoice_remind)
    private LinearLayout remindLayout;
    @ViewInject(R.id.tv_set_invoice_remind)
    private TextView remindText;
    @ViewInject(R.id.rg_select_invoice_kind)
    private RadioGroup invoiceKindGroup;
    @ViewInject(R.id.rb_invoice_non)
    private RadioButton nonInvoiceButton;
    @ViewInject(R.id.rb_invoice_electronic)
    private RadioButton electronicButton;
    @ViewInject(R.id.rb_invoice_paper)
    private RadioButton paperButton;
    @ViewInject(R.id.rb_invoice_value_added_tax)
    private RadioButton valueAddedTaxButton;

    @ViewInject(R.id.tv_invoice_title)
    private TextView invoiceTitleLabel;
    @ViewInject(R.id.layout_invoice_title)
    private LinearLayout invoiceTitleLayout;

    @ViewInject(R.id.rg_select_invoice_title)
    private RadioGroup invoiceTitleGroup;
    @ViewInject(R.id.rb_invoice_title_personal)
    private RadioButton personalTitleButton;
    @ViewInject(R.id.rb_invoice_title_company)
    private RadioButton companyTitleButton;
    @ViewInject(R.id.et_invoice_title)
    private ClearEditText titleEditText;
    @ViewInject(R.id.et_invoice_taxpayer_id)
    private ClearEditText taxpayerIdEditText;
    @ViewInject(R.id.et_invoice_company_tel)
    private ClearEditText companyTelEditText;
    @ViewInject(R.id.et_invoice_company_address)
    private ClearEditText companyAddressEditText;
    @ViewInject(R.id.et_invoice_company_bank)
    private ClearEditText companyBankEditText;
    @ViewInject(R.id.et_invoice_company_bank_account)
    private ClearEditText companyBankAccountEditText;

    @ViewInject(R.id.tv_tip)
    private TextView tipText;
    /**
     * Container of the invoice content radio group; it is hidden when the record response carries
     * no content entries and for the paper and VAT kinds.
     */
    @ViewInject(R.id.v_content)
    private View contentView4;
    @ViewInject(R.id.rg_select_invoice_content)
    private RadioGroup contentGroup;
    /**
     * Tip shown only while VAT is selected; the other kinds use tipText, so the two are toggled in
     * opposite directions in onCheckedChanged and onSuccess.
     */
    @ViewInject(R.id.tv_set_invoice_tip)
    private TextView vatTipText;

    @ViewInject(R.id.btn_set_invoice_ok)
    private TextView okButton;

    /* 订单ID */
    private String orderId;
    /**
     * Passed unchanged into buildInvoiceShopParams for the record request in both add and mend
     * modes.
     */
    private String cpSeq;

    /**
     * One of PAGE_TYPE_ADD, PAGE_TYPE_MEND or PAGE_TYPE_MEND_ONLY. It decides whether confirm
     * returns result extras, posts a make-invoice request, or is unreachable because the form is
     * hidden.
     */
    private int pageType;

    /* 发票相关 */
    private InvoiceBean.InvoiceKind invoiceKind = InvoiceBean.InvoiceKind.ELECTRONIC;
    private InvoiceBean.InvoiceType invoiceType = InvoiceBean.InvoiceType.PERSON;
    private InvoiceBean.InvoiceShop invoiceShop = InvoiceBean.InvoiceShop.NONSHOP;
    /**
     * Display name of the chosen kind, returned as EXTRA_INVOICE_KIND_NAME. onCheckedChanged takes
     * it from the matching invoiceList entry, or from a fixed literal when the list is too short.
     */
    private String invoiceName = "";
    private String invoiceTitle = "";
    private String invoiceContent = "";
    private String taxpayerId = "";
    private String companyTel = "";
    private String companyAddress = "";
    private String companyBank = "";
    private String companyBankAccount = "";
    private AddressInfo addressInfo = new AddressInfo();

    /* 修改发票需要的参数 */
    private String name;
    private String zip;
    private String province;
    private String city;
    private String area;
    private String address;

    /**
     * Read from the intent in handleSavedState. It selects the theme, the confirm text colour and
     * the checkbox drawables, and it is forwarded to NewInvoiceManageActivity.
     */
    private boolean isFast = false;

    /**
     * 标题输入框监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (titleEditText.getText().toString().length() > 100) {
                ToastManager.getInstance().show(mActivity, R.string.rtfn_order_invoice_too_long);
                String editable = titleEditText.getText().toString();
                editable = editable.substring(0, 100);
                titleEditText.setText(editable);
                titleEditText.setSelection(editable.length());
            }
        }
    };

    /**
     * @param activity
     * @param shop          店铺
     * @param invoiceKind   发票种类
     * @param invoiceType   发票类型
     * @param title         发票抬头
     * @param invoiceCompany 发票公司信息
     * @param requestCode
     */
    public static void startInvoice(Activity activity, InvoiceBean.InvoiceShop shop,
                                    InvoiceBean.InvoiceKind invoiceKind, InvoiceBean.InvoiceType invoiceType,
                                    String title, String invoiceContent, String cpSeq, InvoiceCompany invoiceCompany, boolean isFast, AddressInfo areaInfo, String mailingAddress,
                                    String taxpayerId, String company_tel, String company_address,
                                    String company_bank, String company_bank_account, int requestCode) {
        // Packs every argument under the key initData reads back. The title goes in through
        // putSerializable but is read with getStringExtra, which works because the value is a
        // String.
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_INVOICE_SHOP, shop);
        bundle.putSerializable(EXTRA_INVOICE_KIND, invoiceKind);
        bundle.putSerializable(EXTRA_INVOICE_TYPE, invoiceType);
        bundle.putString(EXTRA_INVOICE_CONTENT, invoiceContent);
        bundle.putSerializable(EXTRA_INVOICE_TITLE, title);
        // This entry point always opens add mode; record loading and the character-filter request
        // only happen in this mode and in PAGE_TYPE_MEND.
        bundle.putInt(SetInvoiceActivity.PAGE_TYPE, SetInvoiceActivity.PAGE_TYPE_ADD);
        bundle.putString("cp_seq", cpSeq);
        bundle.putSerializable("company", invoiceCompany);
        bundle.putBoolean("isFast", isFast);
        bundle.putSerializable("selected_area", areaInfo);
        bundle.putString("mail_address", mailingAddress);
        bundle.putString(SetInvoiceActivity.EXTRA_TAXPAYER_ID, taxpayerId);
        bundle.putString(SetInvoiceActivity.EXTRA_COMPANY_TEL, company_tel);
        bundle.putString(SetInvoiceActivity.EXTRA_COMPANY_ADDRESS, company_address);
        bundle.putString(SetInvoiceActivity.EXTRA_COMPANY_BANK, company_bank);
        bundle.putString(SetInvoiceActivity.EXTRA_COMPANY_BANK_ACCOUNT, company_bank_account);
        ActivityStack.getInstance().startActivityForResultWithBundle(activity, SetInvoiceActivity.class, bundle, requestCode);
    }

    /**
     * @param activity
     * @param isMendOnly
     * @param invoiceTitle 发票抬头
     * @param orderId 订单ID
     * @param mName 地址的联系人
     * @param areaInfo 默认联系地址
     * @param requestCode
     */
    public static void startMendInvoice(Activity activity, boolean isMendOnly, String invoiceTitle, String orderId,
                                        String mName, String zip, String province, String city, String area,
                                        String address, String cpSeq, AddressInfo areaInfo, int requestCode) {
        // Mend mode always starts on the NEED kind with a personal title, whatever invoice the
        // order had.
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_INVOICE_KIND, InvoiceBean.InvoiceKind.NEED);
        bundle.putSerializable(EXTRA_INVOICE_TYPE, InvoiceBean.InvoiceType.PERSON);
        bundle.putSerializable(EXTRA_INVOICE_TITLE, invoiceTitle);

        // In mend-only mode just the kind, type and title are sent. initViews then hides the form
        // and shows the empty view, and initData leaves the address fields and addressInfo null.
        if (isMendOnly) {
            bundle.putInt(SetInvoiceActivity.PAGE_TYPE, SetInvoiceActivity.PAGE_TYPE_MEND_ONLY);
        } else {
            bundle.putInt(SetInvoiceActivity.PAGE_TYPE, SetInvoiceActivity.PAGE_TYPE_MEND);
            bundle.putString("orderId", orderId);
            bundle.putString("name", mName);
            bundle.putString("zip", zip);
            bundle.putString("province", province);
            bundle.putString("city", city);
            bundle.putString("area", area);
            bundle.putString("address", address);
            bundle.putString("cp_seq", cpSeq);
            bundle.putSerializable("selected_area", areaInfo);
            // The same address string is stored under both "address" and "mail_address", so the
            // VAT mailing field and the make-invoice parameters start from one value.
            bundle.putString("mail_address", address);
        }

        ActivityStack.getInstance().startActivityForResultWithBundle(activity, SetInvoiceActivity.class, bundle, requestCode);
    }

    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        // setTheme only affects views inflated after it. The fast or normal theme is therefore
        // chosen from the intent here, ahead of the superclass call.
        isFast = getIntent().getBooleanExtra("isFast", false);
        if (isFast) {
            setTheme(R.style.rtfn_FastTheme);
        } else {
            setTheme(R.style.rtfn_AppTheme);
        }
        return super.handleSavedState(savedInstanceState);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        // pageType is read straight from the intent here instead of from the field, with the same
        // PAGE_TYPE_ADD default that initData uses.
        pageType = getIntent().getIntExtra(PAGE_TYPE, PAGE_TYPE_ADD);
        // The left view and the right confirm text both report to onClick. There, R.id.tv_left
        // calls back() and R.id.tv_default_right shares the confirm branch with the OK button.
        navigationBar.getLeftView().setOnClickListener(this);
        switch (pageType) {
            case PAGE_TYPE_ADD:
                navigationBar.setTitle(R.string.rtfn_order_set_invoice_title);
                break;
            case PAGE_TYPE_MEND:
                navigationBar.setTitle(R.string.rtfn_order_mend_invoice_title);
                break;
            case PAGE_TYPE_MEND_ONLY:
                navigationBar.setTitle(R.string.rtfn_order_mend_invoice_title);
                break;
        }

        navigationBar.getTvRightDefault().setText(R.string.rtfn_confirm);
        navigationBar.getTvRightDefault().setTextSize(16);
        if (isFast) {
            navigationBar.getTvRightDefault().setTextColor(getResources().getColor(R.color.rtfn_app_color_primary_fast));
        } else {
            navigationBar.getTvRightDefault().setTextColor(getResources().getColor(R.color.rtfn_app_color_primary));
        }
        navigationBar.getTvRightDefault().setOnClickListener(this);
        navigationBar.getLine().setBackgroundColor(getResources().getColor(R.color.rtfn_color_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_order_set_invoice;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this activity as the network callback, so onInitNet, onSuccess and onError
        // receive the requests made through request().
        setCallbacks(this, null, null);
        Intent intent = getIntent();
        if (intent != null) {

            // Any of these casts can yield null when the caller left the extra out. The later code
            // guards invoiceShop, invoiceKind, the company strings and addressInfo with null or
            // Utils.isEmpty checks.
            invoiceType = (InvoiceBean.InvoiceType) intent.getSerializableExtra(EXTRA_INVOICE_TYPE);
            invoiceKind = (InvoiceBean.InvoiceKind) intent.getSerializableExtra(EXTRA_INVOICE_KIND);
            invoiceShop = (InvoiceBean.InvoiceShop) intent.getSerializableExtra(EXTRA_INVOICE_SHOP);
            invoiceTitle = intent.getStringExtra(EXTRA_INVOICE_TITLE);
            invoiceContent = intent.getStringExtra(EXTRA_INVOICE_CONTENT);
            pageType = intent.getIntExtra(PAGE_TYPE, PAGE_TYPE_ADD);
            orderId = intent.getStringExtra("orderId");
            name = intent.getStringExtra("name");
            zip = intent.getStringExtra("zip");
            province = intent.getStringExtra("province");
            city = intent.getStringExtra("city");
            area = intent.getStringExtra("area");
            address = intent.getStringExtra("address");
            cpSeq = intent.getStringExtra("cp_seq");
            // Holds the VAT company that was previously chosen, if the caller passed one. It is
            // shown again when VAT is selected and checked before confirming.
            invoiceCompany = (InvoiceCompany) intent.getSerializableExtra("company");
            mailAddress = intent.getStringExtra("mail_address");
            addressInfo = (AddressInfo) intent.getSerializableExtra("selected_area");

            taxpayerId = intent.getStringExtra(EXTRA_TAXPAYER_ID);
            companyTel = intent.getStringExtra(EXTRA_COMPANY_TEL);
            companyAddress = intent.getStringExtra(EXTRA_COMPANY_ADDRESS);
            companyBank = intent.getStringExtra(EXTRA_COMPANY_BANK);
            companyBankAccount = intent.getStringExtra(EXTRA_COMPANY_BANK_ACCOUNT);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both radio groups report to onCheckedChanged, which tells kind buttons from title
        // buttons by the checked id.
        invoiceKindGroup.setOnCheckedChangeListener(this);
        invoiceTitleGroup.setOnCheckedChangeListener(this);
        addInvoiceView.setOnClickListener(this);
        chooseInvoiceView.setOnClickListener(this);
        chooseAreaView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        titleEditText.addTextChangedListener(textWatcher);

        // initAreaPicker depends on addressInfo from initData and on the injected chooseAreaView,
        // so it runs only after both are in place.
        initAreaPicker();
        initCheckBoxStyles();

        Track track = new Track(2);
        track.setEventID("45");
        TrackUtils.onTrack(track);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Adjusts the screen for the page type. Both add and mend hide the paper button here, but
        // a later record response with four entries can show it again.
        switch (pageType) {
            case PAGE_TYPE_ADD:
                getNavigationBar().getTitleView().setText(R.string.rtfn_order_set_invoice_title);
                paperButton.setVisibility(View.GONE);
                getNavigationBar().getTvRightDefault().setVisibility(View.VISIBLE);
                break;
            case PAGE_TYPE_MEND:
                getNavigationBar().getTitleView().setText(R.string.rtfn_order_mend_invoice_title);
                paperButton.setVisibility(View.GONE);
                getNavigationBar().getTvRightDefault().setVisibility(View.VISIBLE);
                // Mend mode always treats the order as APPEND. That makes isNonShop false below,
                // so the electronic button shows the request-invoice label.
                invoiceShop = InvoiceBean.InvoiceShop.APPEND;
                break;

            // No record request is made in this mode, because only PAGE_TYPE_ADD and
            // PAGE_TYPE_MEND issue one below.
            case PAGE_TYPE_MEND_ONLY:
                getNavigationBar().getTitleView().setText(R.string.rtfn_order_mend_invoice_title);
                contentScrollView.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                getNavigationBar().getTvRightDefault().setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
        }

        // When invoiceShop is null, as in mend-only mode, isNonShop keeps its default of true.
        if (null != invoiceShop) {
            isNonShop = invoiceShop.equals(InvoiceBean.InvoiceShop.NONSHOP);
        }

        if (isNonShop) {
            electronicButton.setText("电子发票");
        } else {
            electronicButton.setText("索取发票");
        }

        // Selects the kind passed in. The title is written only after check() because
        // onCheckedChanged, once its listener is attached, clears titleEditText for every kind.
        // The "个人" title is the personal default, so it is not copied into the field.
        if (invoiceKind != null) {
            switch (invoiceKind) {
                case NONE:
                    nonInvoiceButton.setVisibility(View.VISIBLE);
                    invoiceKindGroup.check(R.id.rb_invoice_non);
                    break;
                case NONE_MIX:
                    nonInvoiceButton.setVisibility(View.VISIBLE);
                    invoiceKindGroup.check(R.id.rb_invoice_non);
                    if (invoiceTitle != null && !"个人".equals(invoiceTitle.trim())) {
                        titleEditText.setText(invoiceTitle);
                    }
                    break;
                case ELECTRONIC:
                case NEED:
                    invoiceKindGroup.check(R.id.rb_invoice_electronic);
                    if (invoiceTitle != null && !"个人".equals(invoiceTitle.trim())) {
                        titleEditText.setText(invoiceTitle);
                    }
                    break;
                case PAPER:
                    invoiceKindGroup.check(R.id.rb_invoice_paper);
                    switch (invoiceType) {
                        case PERSON:
                            invoiceTitleGroup.check(R.id.rb_invoice_title_personal);
                            break;
                        case FIRM:
                            invoiceTitleGroup.check(R.id.rb_invoice_title_company);
                            break;
                    }
                    if (invoiceTitle != null && !"个人".equals(invoiceTitle.trim())) {
                        titleEditText.setText(invoiceTitle);
                    }
                    break;
                // Both VAT kinds select the VAT button and reset the title type to PERSON. onClick
                // later forces FIRM on confirm, and the title there comes from the chosen company.
                case VAT_0:
                case VAT_1:
                    invoiceKindGroup.check(R.id.rb_invoice_value_added_tax);
                    invoiceType = InvoiceBean.InvoiceType.PERSON;
                    if (invoiceTitle != null) {
                        titleEditText.setText(invoiceTitle);
                    }
                    break;
                default:
                    break;
            }
        }

        // Company fields are refilled only when the earlier selection left them visible. This must
        // follow the check() calls above, because setTitleFieldsVisible clears all five fields.
        if (invoiceType == InvoiceBean.InvoiceType.FIRM) {
            if (!Utils.isEmpty(taxpayerId) && taxpayerIdEditText.getVisibility() == View.VISIBLE) {
                taxpayerIdEditText.setText(taxpayerId);
            }
            if (!Utils.isEmpty(companyTel) && companyTelEditText.getVisibility() == View.VISIBLE) {
                companyTelEditText.setText(companyTel);
            }
            if (!Utils.isEmpty(companyAddress) && companyAddressEditText.getVisibility() == View.VISIBLE) {
                companyAddressEditText.setText(companyAddress);
            }
            if (!Utils.isEmpty(companyBank) && companyBankEditText.getVisibility() == View.VISIBLE) {
                companyBankEditText.setText(companyBank);
            }
            if (!Utils.isEmpty(companyBankAccount) && companyBankAccountEditText.getVisibility() == View.VISIBLE) {
                companyBankAccountEditText.setText(companyBankAccount);
            }
        }

        // The loading dialog opened here is faded in onSuccess when the REQUEST_INVOICE_RECORD
        // response arrives.
        if (pageType == PAGE_TYPE_ADD) {
            ProgressDialogUtils.showLoading(mActivity);
            Map<String, String> params = OrderRequestApi.getInstance().buildInvoiceShopParams(invoiceShop.getVal(), cpSeq);
            request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.invoiceGetrecordinvoice, params, REQUEST_INVOICE_RECORD, true, NetInvoicesResponse.class);
        }

        if (pageType == PAGE_TYPE_MEND) {
            ProgressDialogUtils.showLoading(mActivity);
            // Mend mode sends the shop value "3" in place of invoiceShop.getVal().
            Map<String, String> params2 = OrderRequestApi.getInstance().buildInvoiceShopParams("3", cpSeq);
            request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.invoiceGetrecordinvoice, params2, REQUEST_INVOICE_RECORD, true, NetInvoicesResponse.class);
        }


    }

    /**
     * Created with this activity as its callback. Its results come back through onPresenterResult,
     * which hands company data to handleInvoiceCompanyResult.
     */
    private InvoiceCompanyDataPresenter presenter = new InvoiceCompanyDataPresenter(this);
    // 发票列表数据
    private List<RecordInvoice> invoiceList = null;
    /**
     * 是否为非商城
     */
    private boolean isNonShop = true;
    /**
     * Created in initAreaPicker. Tapping the area view hands it addressInfo, and a picked area
     * comes back through its listener.
     */
    private AddressSelectPopup areaPicker;
    /**
     * Text of the chosen area as province, city and county separated by spaces. It is empty when
     * none is chosen, and the VAT confirm refuses to submit until it is filled.
     */
    private String areaText;
    @ViewInject(R.id.rl_empty)
    private View emptyView;

    /**
     * show and hide do nothing, so only a retry has an effect, and it calls showDefaultContent.
     */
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
                showDefaultContent();
            }
        };
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Kind buttons rebuild the visible sections and set invoiceName, invoiceKind and
        // lastCheckedId. Title buttons only clear the fields and switch invoiceType.
        switch (checkedId) {
            case R.id.rb_invoice_non:
                // Only a MIX shop still collects a title and content when no invoice is requested;
                // otherwise the title and content sections are hidden.
                if (invoiceShop == InvoiceBean.InvoiceShop.MIX) {
                    // 混合商城
                    invoiceTitleLayout.setVisibility(View.VISIBLE);
                    invoiceTitleLabel.setText(R.string.rtfn_order_invoice_title);
                    contentView4.setVisibility(View.VISIBLE);
                    companyTitleButton.setVisibility(View.VISIBLE);
                    titleEditText.setVisibility(View.VISIBLE);
                    invoiceTitleGroup.setVisibility(View.VISIBLE);
                    addInvoiceView.setVisibility(View.GONE);
                    vatTitleView.setVisibility(View.GONE);

                    // The title group is set explicitly here because RadioGroup.check ignores an
                    // id that is already checked. Without the direct setTitleFieldsVisible call,
                    // the company fields could stay in their old state.
                    switch (invoiceType) {
                        case PERSON:
                            invoiceTitleGroup.check(R.id.rb_invoice_title_personal);
                            titleEditText.setHint(R.string.rtfn_order_invoice_title_hit);
                            titleEditText.setText("");
                            setTitleFieldsVisible(false);
                            break;
                        case FIRM:
                            invoiceTitleGroup.check(R.id.rb_invoice_title_company);
                            titleEditText.setHint(R.string.rtfn_order_invoice_add_value_title_hit);
                            titleEditText.setText("");
                            setTitleFieldsVisible(true);
                            break;
                        default:
                            invoiceTitleGroup.check(R.id.rb_invoice_title_personal);
                            titleEditText.setHint(R.string.rtfn_order_invoice_title_hit);
                            titleEditText.setText("");
                            setTitleFieldsVisible(false);
                            break;
                    }

                } else {
                    invoiceTitleLayout.setVisibility(View.GONE);
                    contentView4.setVisibility(View.GONE);
                }
                vatTipText.setVisibility(View.GONE);
                // The none kind always reads entry 0, whatever the list size; the fixed literal is
                // the fallback when there are no records.
                if (null != invoiceList && invoiceList.size() > 0) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(Html.fromHtml(invoiceList.get(0).invoice_remark));
                    invoiceName = invoiceList.get(0).invoice_name;
                } else {
                    invoiceName = "不索取发票";
                }
                // NONE makes confirm finish straight away with an empty title, while NONE_MIX is
                // validated like the electronic kind.
                if (invoiceShop == InvoiceBean.InvoiceShop.MIX) {
                    invoiceKind = InvoiceBean.InvoiceKind.NONE_MIX;
                } else {
                    invoiceKind = InvoiceBean.InvoiceKind.NONE;
                }
                lastCheckedId = checkedId;
                break;

            case R.id.rb_invoice_electronic:
                // 电子发票，提示抬头信息，提示信息，发票内容，文本框背景
                invoiceTitleLayout.setVisibility(View.VISIBLE);
                invoiceTitleLabel.setText(R.string.rtfn_order_invoice_title);
                contentView4.setVisibility(View.VISIBLE);
                companyTitleButton.setVisibility(View.VISIBLE);
                titleEditText.setVisibility(View.VISIBLE);
                invoiceTitleGroup.setVisibility(View.VISIBLE);
                addInvoiceView.setVisibility(View.GONE);
                vatTitleView.setVisibility(View.GONE);

                // With four entries entry 1 is used, and with two or three entries entry 0 is
                // used. With zero or one entry the tip is left unchanged, and the name falls back
                // to a literal chosen by isNonShop.
                if (invoiceList != null && invoiceList.size() > 1) {
                    tipText.setVisibility(View.VISIBLE);
                    vatTipText.setVisibility(View.GONE);
                    tipText.setText(Html.fromHtml(invoiceList.size() == 4 ? invoiceList.get(1).invoice_remark : invoiceList.get(0).invoice_remark));
                    invoiceName = invoiceList.size() == 4 ? invoiceList.get(1).invoice_name : invoiceList.get(0).invoice_name;
                } else {
                    if (isNonShop) {
                        invoiceName = "电子发票";
                    } else {
                        invoiceName = "索取发票";
                    }
                }

                switch (invoiceType) {
                    case PERSON:
                        invoiceTitleGroup.check(R.id.rb_invoice_title_personal);
                        titleEditText.setHint(R.string.rtfn_order_invoice_title_hit);
                        titleEditText.setText("");
                        setTitleFieldsVisible(false);
                        break;
                    case FIRM:
                        invoiceTitleGroup.check(R.id.rb_invoice_title_company);
                        titleEditText.setHint(R.string.rtfn_order_invoice_add_value_title_hit);
                        titleEditText.setText("");
                        setTitleFieldsVisible(true);
                        break;
                    default:
                        invoiceTitleGroup.check(R.id.rb_invoice_title_personal);
                        titleEditText.setHint(R.string.rtfn_order_invoice_title_hit);
                        titleEditText.setText("");
                        setTitleFieldsVisible(false);
                        break;
                }

                // The same button stands for ELECTRONIC in a non-shop order and NEED otherwise,
                // matching the label set in initViews.
                if (isNonShop) {
                    invoiceKind = InvoiceBean.InvoiceKind.ELECTRONIC;
                } else {
                    invoiceKind = InvoiceBean.InvoiceKind.NEED;
                }

                lastCheckedId = checkedId;
                break;

            case R.id.rb_invoice_paper:
                // 纸质发票，提示抬头信息，提示信息，发票内容，文本框背景
                invoiceTitleLayout.setVisibility(View.VISIBLE);
                invoiceTitleLabel.setText(R.string.rtfn_order_invoice_title);
                titleEditText.setHint(R.string.rtfn_order_invoice_title_hit);
                contentView4.setVisibility(View.GONE);
                companyTitleButton.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                vatTipText.setVisibility(View.GONE);
                titleEditText.setVisibility(View.VISIBLE);
                invoiceTitleGroup.setVisibility(View.VISIBLE);
                addInvoiceView.setVisibility(View.GONE);
                vatTitleView.setVisibility(View.GONE);
                invoiceKind = InvoiceBean.InvoiceKind.PAPER;

                // The name comes from entry 2 when there are four records and entry 1 when there
                // are three; shorter lists use the fixed literal.
                if (invoiceList != null && invoiceList.size() > 2) {
                    invoiceName = invoiceList.size() == 4 ? invoiceList.get(2).invoice_name : invoiceList.get(1).invoice_name;
                } else {
                    invoiceName = "纸质发票";
                }

                switch (invoiceType) {
                    case PERSON:
                        invoiceTitleGroup.check(R.id.rb_invoice_title_personal);
                        titleEditText.setHint(R.string.rtfn_order_invoice_title_hit);
                        titleEditText.setText("");
                        setTitleFieldsVisible(false);
                        break;
                    case FIRM:
                        invoiceTitleGroup.check(R.id.rb_invoice_title_company);
                        titleEditText.setHint(R.string.rtfn_order_invoice_add_value_title_hit);
                        titleEditText.setText("");
                        setTitleFieldsVisible(true);
                        break;
                    default:
                        invoiceTitleGroup.check(R.id.rb_invoice_title_personal);
                        titleEditText.setHint(R.string.rtfn_order_invoice_title_hit);
                        titleEditText.setText("");
                        setTitleFieldsVisible(false);
                        break;
                }
                lastCheckedId = checkedId;
                break;

            // The VAT kind hides the free-text title, so confirm uses the chosen company's name as
            // the title instead.
            case R.id.rb_invoice_value_added_tax:
                // 增值税发票，提示标题信息，没有抬头信息，发票内容没有内容
                invoiceTitleLayout.setVisibility(View.VISIBLE);
                invoiceTitleLabel.setText(R.string.rtfn_order_invoice_title_company);
                titleEditText.setHint(R.string.rtfn_order_invoice_add_value_title_hit);
                contentView4.setVisibility(View.GONE);
                invoiceTitleGroup.setVisibility(View.GONE);

                titleEditText.setVisibility(View.GONE);
                taxpayerIdEditText.setVisibility(View.GONE);
                setTitleFieldsVisible(false);

                addInvoiceView.setVisibility(View.VISIBLE);
                vatTitleView.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                vatTipText.setVisibility(View.VISIBLE);

                if (invoiceList != null && invoiceList.size() > 2) {
                    vatTipText.setVisibility(View.VISIBLE);
                    vatTipText.setText(Html.fromHtml(invoiceList.size() == 4 ? invoiceList.get(3).invoice_remark : invoiceList.get(2).invoice_remark));
                    invoiceName = invoiceList.size() == 4 ? invoiceList.get(3).invoice_name : invoiceList.get(2).invoice_name;
                } else {
                    invoiceName = "增值税发票";
                }


                // Every VAT selection starts as VAT_0. Companies are loaded only when arriving
                // from a different kind button, and lastCheckedId still holds that previous id
                // because it is updated at the end of this case. Offline, the previous button is
                // checked again.
                invoiceKind = InvoiceBean.InvoiceKind.VAT_0;
                if (lastCheckedId != checkedId) {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.showShortToastRes(R.string.rtfn_net_error);
                        invoiceKindGroup.check(lastCheckedId);
                    } else {
                        // Type 1 marks a load started by selecting VAT. On failure,
                        // handleInvoiceCompanyResult re-checks lastCheckedId, and when there are
                        // no companies it opens the new-company dialog.
                        loadCompanyWithState(1, lastCheckedId);
                    }
                }

                // Re-shows a company, area and mailing address chosen earlier, so switching away
                // from VAT and back keeps them.
                if (!Utils.isEmpty(invoiceCompany)) {
                    chooseInvoiceView.setText(invoiceCompany.getCompanyName());
                }

                // 地址
                if (!Utils.isEmpty(areaText)) {
                    chooseAreaView.setText(areaText);
                    chooseAreaView.setTextColor(getResources().getColor(R.color.rtfn_color_black));
                } else {
                    chooseAreaView.setText(R.string.rtfn_order_invoice_choose_province);
                    chooseAreaView.setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
                }

                // 发货地址
                if (!Utils.isEmpty(mailAddress)) {
                    mailingAddressEditText.setText(mailAddress);
                } else {
                    mailingAddressEditText.setText("");
                }

                lastCheckedId = checkedId;
                break;

            // Switching the title type empties the title and the company fields, so text typed for
            // one type never carries over to the other.
            case R.id.rb_invoice_title_personal:
                if (titleEditText.getText() != null) {
                    titleEditText.getText().clear();
                }
                titleEditText.setHint(R.string.rtfn_order_invoice_title_hit);
                setTitleFieldsVisible(false);
                invoiceType = InvoiceBean.InvoiceType.PERSON;
                break;
            case R.id.rb_invoice_title_company:
                if (titleEditText.getText() != null) {
                    titleEditText.getText().clear();
                }
                titleEditText.setHint(R.string.rtfn_order_invoice_add_value_title_hit);
                setTitleFieldsVisible(true);
                invoiceType = InvoiceBean.InvoiceType.FIRM;
                break;
        }
    }

    /**
     * Shows or hides the five company fields and always empties them. Any code that prefills them
     * must therefore call this first.
     */
    private void setTitleFieldsVisible(boolean isCompany) {
        if (isCompany) {
            taxpayerIdEditText.setVisibility(View.VISIBLE);
            companyTelEditText.setVisibility(View.VISIBLE);
            companyAddressEditText.setVisibility(View.VISIBLE);
            companyBankEditText.setVisibility(View.VISIBLE);
            companyBankAccountEditText.setVisibility(View.VISIBLE);

        } else {
            taxpayerIdEditText.setVisibility(View.GONE);
            companyTelEditText.setVisibility(View.GONE);
            companyAddressEditText.setVisibility(View.GONE);
            companyBankEditText.setVisibility(View.GONE);
            companyBankAccountEditText.setVisibility(View.GONE);
        }
        taxpayerIdEditText.setText("");
        companyTelEditText.setText("");
        companyAddressEditText.setText("");
        companyBankEditText.setText("");
        companyBankAccountEditText.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_invoice:
                Intent intent = new Intent(this, NewInvoiceManageActivity.class);
                startActivityForResult(intent, REQUEST_CODE_INVOICE_MANAGE);
                trackClick("6231");
                break;
            case R.id.btn_set_invoice_ok:
            case R.id.tv_default_right: {
                // The company fields are reset first and the locals shadow them, so only a valid
                // FIRM confirm writes company values back for finishWithTitle to return or send.
                taxpayerId = "";
                companyTel = "";
                companyAddress = "";
                companyBank = "";
                companyBankAccount = "";

                String invoiceTitle = titleEditText.getText().toString().trim();
                String taxpayerId = taxpayerIdEditText.getText().toString().trim();
                String companyTel = companyTelEditText.getText().toString().trim();
                String companyAddress = companyAddressEditText.getText().toString().trim();
                String companyBank = companyBankEditText.getText().toString().trim();
                String companyBankAccount = companyBankAccountEditText.getText().toString().trim();
                // With no invoice, confirm skips validation and the server filter, and finishes
                // with an EMPTY type and an empty title.
                if (invoiceKind == InvoiceBean.InvoiceKind.NONE) {
                    invoiceType = InvoiceBean.InvoiceType.EMPTY;
                    finishWithTitle("");
                } else if (invoiceKind == InvoiceBean.InvoiceKind.ELECTRONIC
                        || invoiceKind == InvoiceBean.InvoiceKind.NEED
                        || invoiceKind == InvoiceBean.InvoiceKind.NONE_MIX
                        || invoiceKind == InvoiceBean.InvoiceKind.PAPER) {
                    // An empty personal title falls back to "个人" with no server check. A typed
                    // title goes through the character filter in add mode and is used directly in
                    // mend mode.
                    if (invoiceType == InvoiceBean.InvoiceType.PERSON) {
                        if (Utils.isEmpty(invoiceTitle)) {
                            finishWithTitle("个人");
                        } else {
                            this.invoiceTitle = invoiceTitle;
                            if (pageType == PAGE_TYPE_ADD) {
                                // invoiceType.getVal() must hold a decimal integer here. The same
                                // number is passed back as the request tag, so onSuccess can tell
                                // this case from the VAT value 4.
                                checkInvoiceTitle(invoiceTitle, Integer.parseInt(invoiceType.getVal()));
                            } else if (pageType == PAGE_TYPE_MEND) {
                                finishWithTitle(this.invoiceTitle);
                            }
                        }
                    } else if (invoiceType == InvoiceBean.InvoiceType.FIRM) {
                        // A company title needs both a name and a taxpayer id; the telephone,
                        // address, bank and account fields may stay empty.
                        if (Utils.isEmpty(invoiceTitle)) {
                            ToastManager.getInstance().show(mContext, R.string.rtfn_order_invoice_add_value_title_empty);
                        } else if (Utils.isEmpty(taxpayerId)) {
                            ToastManager.getInstance().show(mContext, R.string.rtfn_order_invoice_taxpayer_id_empty);
                        } else {
                            this.invoiceTitle = invoiceTitle;
                            this.taxpayerId = taxpayerId;
                            this.companyTel = companyTel;
                            this.companyAddress = companyAddress;
                            this.companyBank = companyBank;
                            this.companyBankAccount = companyBankAccount;
                            if (pageType == PAGE_TYPE_ADD) {
                                requestFilterCharacter(invoiceTitle, this.taxpayerId, this.companyTel, this.companyAddress, this.companyBank, this.companyBankAccount, Integer.parseInt(invoiceType.getVal()));
                            } else if (pageType == PAGE_TYPE_MEND) {
                                finishWithTitle(this.invoiceTitle);
                            }
                        }
                    }


                } else if (invoiceKind == InvoiceBean.InvoiceKind.VAT_0 ||
                        invoiceKind == InvoiceBean.InvoiceKind.VAT_1) {

                    // VAT always confirms as FIRM. It needs a company, an area and a non-empty
                    // mailing address, and then sends the mailing address through the filter with
                    // type 4. onSuccess turns that into submitInvoice.
                    invoiceType = InvoiceBean.InvoiceType.FIRM;

                    if (Utils.isEmpty(invoiceCompany)) {
                        ToastUtils.showShortToastRes(R.string.rtfn_order_invoice_choose_label);
                    } else if (Utils.isEmpty(areaText)
                            || Utils.isEmpty(mailingAddressEditText.getText().toString())) {
                        ToastUtils.showShortToastRes(R.string.rtfn_order_invoice_empty_address_tip);
                    } else {
                        this.invoiceTitle = invoiceCompany.getCompanyName();
                        checkInvoiceTitle(mailingAddressEditText.getText().toString(), 4);
                    }
                }
            }
            break;

            case R.id.tv_left:
                back();
                break;

            case R.id.tv_choose_invoice:
                // Type 0 makes handleInvoiceCompanyResult open the company popup instead of
                // choosing a company automatically.
                loadInvoiceCompanyList(0);
                trackClick("6232");
                break;
            case R.id.tv_choose_area:
                // Gives the picker the current area; a new choice arrives through the listener
                // installed in initAreaPicker.
                areaPicker.setAddressInfo(addressInfo);
                break;
        }
    }

    public static final String regex = "[[^<>/]&&[\\w\\s\u4e00-\u9fbb\u3002\u3003\u3009-\u3012\uff02-\uff64\u2011-\u2016\u2019\u2020\u201d\u201e]]*";

    /**
     * 检查标题
     * 是否为过滤后的
     *
     * @param mInvoiceTitle
     */
    private void checkInvoiceTitle(String mInvoiceTitle, int type) {
        // Only the one text is filtered; the five company values are sent as empty strings.
        requestFilterCharacter(mInvoiceTitle, "", "", "", "", "", type);
    }

    /**
     * 过滤发票信息中的字符
     */
    private void requestFilterCharacter(String invoiceTitle, String taxpayerId, String companyTel, String companyAddress, String companyBank, String companyBankAccount, int type) {
        Map<String, String> params = OrderRequestApi.getInstance().buildTaxInvoiceParams(
                invoiceTitle, taxpayerId, companyTel, companyAddress, companyBank, companyBankAccount, type);
        // The type is also passed as the request's string tag, and onSuccess reads it back as what
        // to choose between submitInvoice for "4" and finishWithTitle.
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.invoiceFiltercharacter, params, REQUEST_FILTER_CHARACTER, true, type + "", NetInvoicesResponse.class);
    }

    /**
     * 最后提交发票的
     *
     * @param invoiceCompany
     */
    private void submitInvoice(InvoiceCompany invoiceCompany) {
        // Finishes a VAT confirm. Add mode returns the company object, area and typed mailing
        // address, while mend mode posts a make-invoice request with empty company tax fields.
        // PAGE_TYPE_MEND_ONLY does nothing here.
        switch (pageType) {

            case PAGE_TYPE_ADD:
            {
                Intent intent = new Intent();

                intent.putExtra(EXTRA_INVOICE_KIND, invoiceKind);
                intent.putExtra(EXTRA_INVOICE_TYPE, invoiceType);
                intent.putExtra(EXTRA_INVOICE_KIND_NAME, invoiceName);
                intent.putExtra(EXTRA_INVOICE_TITLE, invoiceCompany.getCompanyName());
                intent.putExtra(EXTRA_INVOICE_CONTENT, invoiceContent);
                intent.putExtra("invoiceCompany", invoiceCompany);
                intent.putExtra("invoiceAreaInfo", addressInfo);
                // The returned address is the text currently in the mailing field, not mailAddress
                // from the intent.
                intent.putExtra("invoiceAddress", mailingAddressEditText.getText().toString());

                setResult(RESULT_OK, intent);
                finish();
            }
            break;

            case PAGE_TYPE_MEND:
            {
                Map<String, String> params = OrderInvoiceApi.getInstance().buildInvoiceInfo(
                        orderId, name, zip, province, city, area, address,
                        invoiceType.getVal(), invoiceCompany.getCompanyName(), invoiceKind.getVal(),
                        invoiceContent, "", "", "", "", "");

                request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.orderMakeinvoice, params, REQUEST_MAKE_INVOICE, true, NetInvoicesResponse.class);
            }
            break;

        }
    }

    private void finishWithTitle(String title) {

        // The content type is the tag of the checked content button. showInvoiceContents stores
        // that tag and checks a button whenever it adds any, so a filled group normally has a
        // checked button.
        if (null != contentGroup && contentGroup.getChildCount() > 0) {
            RadioButton tempButton = (RadioButton) findViewById(contentGroup.getCheckedRadioButtonId());
            invoiceContent = (String) tempButton.getTag();
        }
        // Add mode returns all choices as result extras and finishes at once. Mend mode instead
        // posts the make-invoice request, and the screen closes only when onSuccess sees errorCode
        // 0.
        switch (pageType) {
            case PAGE_TYPE_ADD:
            {
                Intent intent = new Intent();

                intent.putExtra(EXTRA_INVOICE_KIND, invoiceKind);
                intent.putExtra(EXTRA_INVOICE_TYPE, invoiceType);
                intent.putExtra(EXTRA_INVOICE_KIND_NAME, invoiceName);
                intent.putExtra(EXTRA_INVOICE_TITLE, title);
                intent.putExtra(EXTRA_INVOICE_CONTENT, invoiceContent);
                intent.putExtra("invoiceAreaInfo", addressInfo);
                // Add mode returns mailAddress from the intent here, unlike submitInvoice, which
                // returns the typed mailing text.
                intent.putExtra("invoiceAddress", mailAddress);
                intent.putExtra(EXTRA_TAXPAYER_ID, taxpayerId);
                intent.putExtra(EXTRA_COMPANY_TEL, companyTel);
                intent.putExtra(EXTRA_COMPANY_ADDRESS, companyAddress);
                intent.putExtra(EXTRA_COMPANY_BANK, companyBank);
                intent.putExtra(EXTRA_COMPANY_BANK_ACCOUNT, companyBankAccount);

                setResult(RESULT_OK, intent);
                finish();
            }
            break;

            case PAGE_TYPE_MEND:
            {
                Map<String, String> params = OrderInvoiceApi.getInstance().buildInvoiceInfo(
                        orderId, name, zip, province, city, area, address,
                        invoiceType.getVal(), title, invoiceKind.getVal(),
                        invoiceContent, taxpayerId, companyTel, companyAddress,
                        companyBank, companyBankAccount);

                request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.orderMakeinvoice, params, REQUEST_MAKE_INVOICE, true, NetInvoicesResponse.class);
            }
            break;
        }
    }

    /**
     * Id of the kind button last applied, used to revert the kind group after a failed or
     * cancelled VAT company load. It stays 0 until a kind button is handled.
     */
    private int lastCheckedId;
    /**
     * Selected VAT company. It is set from the intent, by the company popup, or as the first entry
     * after returning from invoice management, and its name becomes the VAT title.
     */
    private InvoiceCompany invoiceCompany;
    /**
     * 发货地址
     */
    private String mailAddress;
    @ViewInject(R.id.tv_add_invoice)
    private TextView addInvoiceView;
    @ViewInject(R.id.tv_choose_invoice)
    private TextView chooseInvoiceView;
    /**
     * 增值税的标题
     */
    @ViewInject(R.id.view_vat_title)
    private View vatTitleView;
    /**
     * 增值税的选择的地址
     */
    @ViewInject(R.id.tv_choose_area)
    private TextView chooseAreaView;

    @ViewInject(R.id.et_mailing_address)
    private EditText mailingAddressEditText;

    private void initAreaPicker() {
        // When no province is known, a default area is built from the account's area code, split
        // on "-" into province, city and county. For "P-C-K" all three codes are applied, but for
        // "P-0-0" nothing is applied. In both cases areaText stays empty until the user picks an
        // area.
        if (Utils.isEmpty(addressInfo) || Utils.isEmpty(addressInfo.getProvince())) {
            // 获取默认区域

            addressInfo = new AddressInfo();
            String areaCodeString = FNApplication.getInstance().getAccountInfo().areaCode;
            Map<String, String> codes = new HashMap<String, String>();
            String[] codeString = areaCodeString.split("-");
            codes.put("province", codeString[0]);
            codes.put("city", codeString[1]);
            codes.put("county", codeString[2]);
            if(!"0".equals(codeString[1]) && !"0".equals(codeString[2])){
                addressInfo.setCodes(codes);
            }

            areaText = "";
        } else {
            // Format shown on the area view, for example "Province City County"; the listener
            // below builds the same text plus a trailing space.
            areaText = addressInfo.getProvince() + " "
                    + addressInfo.getCity() + " "
                    + addressInfo.getCounty();
        }

        areaPicker = new AddressSelectPopup(this, chooseAreaView);
        areaPicker.setOnAddressSelectedListener(new AddressSelectPopup.AddressCallback() {
            @Override
            public void onAddressSelected(AddressInfo info) {
                // A clone is kept, so later changes inside the picker do not alter the saved area.
                addressInfo = info.clone();

                if (null != addressInfo) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(addressInfo.getProvince()).append(" ");
                    stringBuilder.append(addressInfo.getCity()).append(" ");
                    stringBuilder.append(addressInfo.getCounty()).append(" ");
                    areaText = stringBuilder.toString();
                    chooseAreaView.setText(areaText);
                    chooseAreaView.setTextColor(getResources().getColor(R.color.rtfn_color_black));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful return from management, the company list is reloaded with type
        // REQUEST_CODE_INVOICE_MANAGE, which skips the dialog and selects the first company.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_INVOICE_MANAGE:
                    // 刷新数据
                    loadInvoiceCompanyList(requestCode);
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_INVOICE_MANAGE:
                    if (data != null) {
                        // Reads "lastChecked", the same key showNewInvoiceDialog sends, and
                        // re-checks that kind button when it is present. A missing value reads as
                        // -1 and leaves the selection alone.
                        int lastChecked = data.getIntExtra("lastChecked", -1);
                        if (-1 != lastChecked) {
                            invoiceKindGroup.check(lastChecked);
                        }
                    }

                    break;
            }
        }
    }

    private void initCheckBoxStyles() {
        // Each kind and title button gets the fast or normal checkbox drawable, and the OK button
        // gets the matching background; showInvoiceContents applies the same choice to content
        // buttons.
        if (isFast) {
            setButtonDrawable(nonInvoiceButton, R.drawable.rtfn_submit_checkbox_fast);
            setButtonDrawable(electronicButton, R.drawable.rtfn_submit_checkbox_fast);
            setButtonDrawable(paperButton, R.drawable.rtfn_submit_checkbox_fast);
            setButtonDrawable(valueAddedTaxButton, R.drawable.rtfn_submit_checkbox_fast);
            setButtonDrawable(personalTitleButton, R.drawable.rtfn_submit_checkbox_fast);
            setButtonDrawable(companyTitleButton, R.drawable.rtfn_submit_checkbox_fast);
            okButton.setBackgroundResource(R.drawable.rtfn_shape_hua_bei_fast);
        } else {
            setButtonDrawable(nonInvoiceButton, R.drawable.rtfn_cart_checkbox);
            setButtonDrawable(electronicButton, R.drawable.rtfn_cart_checkbox);
            setButtonDrawable(paperButton, R.drawable.rtfn_cart_checkbox);
            setButtonDrawable(valueAddedTaxButton, R.drawable.rtfn_cart_checkbox);
            setButtonDrawable(personalTitleButton, R.drawable.rtfn_cart_checkbox);
            setButtonDrawable(companyTitleButton, R.drawable.rtfn_cart_checkbox);
            okButton.setBackgroundResource(R.drawable.rtfn_round_corner_bg_red_primary);
        }
    }

    /**
     * 设置各种按钮状态
     *
     * @param radioButton
     * @param imageId
     */
    private void setButtonDrawable(RadioButton radioButton, int imageId) {
        // The drawable is placed on the left of the button. A null button or a negative id leaves
        // the button unchanged.
        if (null != radioButton && imageId >= 0) {
            Drawable drawable = mContext.getResources().getDrawable(imageId);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            radioButton.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 加载发票公司，先保存类型和上次选中项
     *
     * @param type
     */
    private void loadCompanyWithState(int type, int lastChecked) {
        // The "type" and "lastChecked" values deposited here are read back from the result in
        // handleInvoiceCompanyResult. The request data is the current invoiceKind value, VAT_0
        // when called from the VAT case.
        if (type != REQUEST_CODE_INVOICE_MANAGE) {
            ProgressDialogUtils.showDialog(this, false);
        }

        presenter.execute(BasePresenter.Command.DEPOSIT, "type", type);
        presenter.execute(BasePresenter.Command.DEPOSIT, "lastChecked", lastChecked);
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, invoiceKind.getVal());
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * No "lastChecked" is deposited here, so this path is used only with types 0 and
     * REQUEST_CODE_INVOICE_MANAGE, which never read it.
     */
    private void loadInvoiceCompanyList(int type) {
        if (type != REQUEST_CODE_INVOICE_MANAGE) {
            ProgressDialogUtils.showDialog(this, false);
        }
        // 上送类型
        presenter.execute(BasePresenter.Command.DEPOSIT, "type", type);
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, invoiceKind.getVal());
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    private void handleInvoiceCompanyResult(InvoiceCompanyDataPresenter.InvoiceCompanyDataResult result) {
        // The type stored by the loader selects the handling. Type 1 reverts or offers a new
        // company, type 0 opens a picker popup, and REQUEST_CODE_INVOICE_MANAGE takes the first
        // company.
        int type = (int) result.get("type");
        if (!result.isSuccess()) {
            ToastUtils.showShortToast("数据获取失败");
            // Only a load started by selecting VAT is reverted on failure, by re-checking the
            // previous kind button.
            if (type == 1) {
                int lastChecked = (int) result.get("lastChecked");
                invoiceKindGroup.check(lastChecked);
            }
        } else {
            InvoiceCompanyList invoiceCompanyList = result.getInvoiceCompanyList();
            if (!Utils.isEmpty(invoiceCompanyList)) {
                if (type == 1) {
                    if (!invoiceCompanyList.isHasInvoiceCompany()) {
                        // 没有公司数据
                        int lastChecked = (int) result.get("lastChecked");
                        showNewInvoiceDialog(lastChecked);
                    }
                }

                if (invoiceCompanyList.isHasInvoiceCompany()) {
                    if (type == REQUEST_CODE_INVOICE_MANAGE) {
                        invoiceCompany = invoiceCompanyList.getCompanyList().get(0);
                        chooseInvoiceView.setText(invoiceCompany.getCompanyName());
                    } else if (type == 0) {
                        // The popup marks the current invoiceCompany and replaces it and the label
                        // when the user picks another.
                        InvoiceCompanyPopup companyPopup = new InvoiceCompanyPopup(this, chooseInvoiceView,
                                invoiceCompanyList.getCompanyList(), invoiceCompany);
                        companyPopup.show();
                        companyPopup.setOnCompanySelectedListener(new InvoiceCompanyPopup.OnCompanySelectedListener() {
                            @Override
                            public void onCompanySelected(InvoiceCompany company) {
                                invoiceCompany = company;
                                chooseInvoiceView.setText(invoiceCompany.getCompanyName());
                            }
                        });
                    }
                }
            }
        }
    }

    private void showNewInvoiceDialog(final int lastChecked) {
        // The dialog cannot be cancelled, so the user must either create a company or go back.
        // Cancel re-checks the previous kind, and create opens management with that kind and
        // isFast so it can be restored.
        new MaterialDialog.Builder(this)
                .content(R.string.rtfn_order_invoice_new_hint)
                .cancelable(false)
                .positiveText(R.string.rtfn_order_invoice_new)
                .negativeText(R.string.rtfn_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent intent = new Intent(SetInvoiceActivity.this, NewInvoiceManageActivity.class);
                        intent.putExtra("lastChecked", lastChecked);
                        intent.putExtra("isFast",isFast);
                        startActivityForResult(intent, REQUEST_CODE_INVOICE_MANAGE);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        invoiceKindGroup.check(lastChecked);
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    @Override
    protected NetworkRequestManager createRequestManager() {
        return super.createRequestManager();
    }

    @Override
    public Map<String, String> onInitNet(int i) {
        // The three request types get a fresh base parameter map; any other type gets null.
        HashMap<String, String> hashMap = null;
        switch (i) {
            case REQUEST_INVOICE_RECORD:
            case REQUEST_MAKE_INVOICE:
            case REQUEST_FILTER_CHARACTER:
                hashMap = ApiRequestManager.getInstance().newParams();
                break;
        }
        return hashMap;
    }

    @Override
    public void onSuccess(int type, Object obj, boolean isFromNet, String what) {
        // Null or empty responses are dropped before any branch, including the fade of the record
        // loading dialog.
        if (StringUtils2.getInstance().isNullOrEmpty(obj)) {
            return;
        }
        switch (type) {
            case REQUEST_INVOICE_RECORD:
                if (obj instanceof NetInvoicesResponse) {
                    ProgressDialogUtils.fadeOut();
                    NetInvoicesResponse netInvoicesResponse = (NetInvoicesResponse) obj;
                    if (isResponseError(netInvoicesResponse)) {
                        if (netInvoicesResponse.errorCode == 1000) {
                            ToastManager.getInstance().showShort(mActivity, netInvoicesResponse.errorDesc);
                        }
                        break;
                    }

                    if (netInvoicesResponse.body == null) {
                        break;
                    }
                    if (netInvoicesResponse.body.remind != null && netInvoicesResponse.body.remind.length() > 0) {
                        // 顶部的提醒语
                        remindLayout.setVisibility(View.VISIBLE);
                        remindText.setText(Html.fromHtml(netInvoicesResponse.body.remind));
                    }

                    invoiceList = netInvoicesResponse.body.invoice;

                    // The kind buttons follow the server's invoice_show flags only when all four
                    // records arrive. The none button is shown only in add mode.
                    if (invoiceList != null && invoiceList.size() == 4) {
                        if (invoiceList.get(0).invoice_show.equals("1") && pageType == PAGE_TYPE_ADD) {
                            nonInvoiceButton.setVisibility(View.VISIBLE);
                        } else {
                            nonInvoiceButton.setVisibility(View.GONE);
                        }
                        if (invoiceList.get(1).invoice_show.equals("1")) {
                            electronicButton.setVisibility(View.VISIBLE);
                        } else {
                            electronicButton.setVisibility(View.GONE);
                        }
                        if (invoiceList.get(2).invoice_show.equals("1")) {
                            paperButton.setVisibility(View.VISIBLE);
                        } else {
                            paperButton.setVisibility(View.GONE);
                        }
                        if (invoiceList.get(3).invoice_show.equals("1")) {
                            valueAddedTaxButton.setVisibility(View.VISIBLE);
                        } else {
                            valueAddedTaxButton.setVisibility(View.GONE);
                        }

                    }

                    // Rebuilds the content choices from the response, or hides the content section
                    // when none are returned.
                    ArrayList<NetInvoices.InvoiceContent> invoiceContentArrayList = netInvoicesResponse.body.content;
                    if (StringUtils2.getInstance().isEmpty(invoiceContentArrayList)) {
                        contentView4.setVisibility(View.GONE);
                    } else {
                        showInvoiceContents(invoiceContentArrayList);
                    }


                    // 展示提示语
                    if (null != invoiceList) {
                        // Tips are set for whichever kind is already checked, because initViews
                        // may have selected it before this list arrived.
                        switch (invoiceKindGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_invoice_non:
                                vatTipText.setVisibility(View.GONE);
                                if (invoiceList.size() > 0) {
                                    tipText.setVisibility(View.VISIBLE);
                                    tipText.setText(Html.fromHtml(invoiceList.get(0).invoice_remark));
                                }
                                break;
                            case R.id.rb_invoice_electronic:
                                vatTipText.setVisibility(View.GONE);
                                if (invoiceList.size() > 1) {
                                    tipText.setVisibility(View.VISIBLE);
                                    tipText.setText(Html.fromHtml(invoiceList.size() == 4 ? invoiceList.get(1).invoice_remark : invoiceList.get(0).invoice_remark));
                                }
                                break;
                            case R.id.rb_invoice_value_added_tax:
                                tipText.setVisibility(View.GONE);
                                vatTipText.setVisibility(View.VISIBLE);
                                if (invoiceList.size() > 3) {
                                    vatTipText.setText(Html.fromHtml(invoiceList.size() == 4 ? invoiceList.get(3).invoice_remark : invoiceList.get(2).invoice_remark));
                                }
                                break;
                        }
                    }
                }
                break;

            case REQUEST_FILTER_CHARACTER:
                if (obj instanceof NetInvoicesResponse) {
                    NetInvoicesResponse netResponse = (NetInvoicesResponse) obj;
                    if (isResponseError(netResponse)) {
                        break;
                    }

                    // "4" is the tag sent by the VAT confirm. Other tags finish with the
                    // invoiceTitle field that onClick stored before the filter request.
                    if ("4".equals(what)) {
                        submitInvoice(invoiceCompany);
                    } else {
                        finishWithTitle(invoiceTitle);
                    }
                }
                break;
            case REQUEST_MAKE_INVOICE:
                if (obj instanceof NetInvoicesResponse) {
                    NetInvoicesResponse response = (NetInvoicesResponse) obj;
                    if (isResponseError(response)) {
                        if (response.errorCode == 1000) {
                            ToastManager.getInstance().showShort(mActivity, response.errorDesc);
                        }

                        break;
                    }

                    // A successful make-invoice reply closes the screen with RESULT_OK and no
                    // data.
                    if (response.errorCode == 0) {

                        ToastManager.getInstance().show(mActivity, R.string.rtfn_order_invoice_append_success);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int type, int errorCode, String errorMsg, String url) {

    }


    /**
     * Treats a null response or a non-zero errorCode as an error. A non-null error response also
     * shows its errorDesc and logs the code and message.
     */
    private boolean isResponseError(ApiResponse netResponse) {
        boolean result = false;
        if (netResponse == null || netResponse.errorCode != 0) {
            result = true;
            if (netResponse == null) {
                LogManager.getInstance().e(TAG + " ====> 操作失败：net == null");
            } else {
                ToastManager.getInstance().showShort(mContext, netResponse.errorDesc);
                LogManager.getInstance().e(TAG + " ====> 操作失败：status:{" + netResponse.errorCode + "}/message:{" + netResponse.errorDesc + "}");
            }
        }
        return result;
    }

    private void showInvoiceContents(ArrayList<NetInvoices.InvoiceContent> invoiceContentArrayList) {

        // Recreates one radio button per content entry and tags it with the entry's type for
        // finishWithTitle. The first button is checked, then any button whose type equals
        // invoiceContent is checked instead. With types a, b, c and invoiceContent "b", b ends up
        // checked.
        contentGroup.removeAllViews();
        for (int i = 0; i < invoiceContentArrayList.size(); i++) {
            RadioButton tempRadioButton = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.rtfn_radiobutton_invoice, null);
            if (isFast) {
                setButtonDrawable(tempRadioButton, R.drawable.rtfn_submit_checkbox_fast);
            } else {
                setButtonDrawable(tempRadioButton, R.drawable.rtfn_cart_checkbox);
            }

            tempRadioButton.setText(invoiceContentArrayList.get(i).name);
            tempRadioButton.setTag(invoiceContentArrayList.get(i).type);
            contentGroup.addView(tempRadioButton);
            if (i == 0) {
                contentGroup.check(tempRadioButton.getId());
            }

            if (invoiceContentArrayList.get(i).type.equals(invoiceContent)) {
                contentGroup.check(tempRadioButton.getId());
            }

        }

    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        // The loading dialog is faded for every presenter result, including ones that are not
        // company data.
        if (result instanceof InvoiceCompanyDataPresenter.InvoiceCompanyDataResult) {
            handleInvoiceCompanyResult((InvoiceCompanyDataPresenter.InvoiceCompanyDataResult) result);
        }
        ProgressDialogUtils.fadeOut();
    }
    /**
     * Click events are sent as track type 1 on page "131", with the given column id.
     */
    private void trackClick(String pageCol) {
        Track track = new Track(1);
        track.setPage_col(pageCol)
                .setPage_id("131")
                .setTrack_type("2");
        TrackUtils.onTrack(track);
    }
}
