/*
 * Drives one screen that collects invoice qualification details: six text fields plus up to four
 * certificate photos, of which only the business licence is required. Launch extras decide between
 * add mode (a fresh bean) and edit mode (a passed bean is shown in the fields). A photo tap opens
 * the image picker. The picked file is shrunk on a worker thread if it is over 2 MiB, then
 * uploaded, and the returned URL is written into invoiceBean on the UI thread. Save copies the
 * text into the same bean and posts it. onSuccess then returns the result intent that save built
 * and closes the screen.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.app.UploadManager;
import com.torsano.lib.core.callback.ExUploadFileCallback;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.bean.InvoiceAddBean.InvoiceBean;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.common.bean.NetUpdateImage;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.activity.BigImageScanActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.LimitEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text changes come back through the ClearEditText listener methods, taps through onClick, and
 * network replies for the save request through the ExNetIble methods onInitNet, onSuccess and
 * onError.
 */
public class NewInvoiceManageActivity extends CalmebexActivityWithCreate implements View.OnClickListener, ExNetIble, ClearEditText.OnTextChangedListener {

    public static final String TAG = NewInvoiceManageActivity.class.getSimpleName();

    // 营业执照
    public static final int TYPE_BUSINESS_LICENSE = 1;
    // 税务登记证
    public static final int TYPE_TAX_CERTIFICATE = 2;
    // 开户许可证
    public static final int TYPE_BANK_LICENSE = 3;
    // 一般纳税人资格证
    public static final int TYPE_TAXPAYER_CERTIFICATE = 4;
    // 临时文件
    public static final String LICENSE_TEMP_PATH = FNConstants.AppPaths.imageCachePath + "license.png";

    /**
     * Request code for the picker started in chooseImage; onActivityResult handles only this code.
     */
    public static final int REQUEST_CODE_IMAGE = 1000;
    public static final int REQUEST_CAPTURE_PHOTO = 4097;
    public static final int REQUEST_CROP_PHOTO = 4098;

    private static final int STATE_ADD = 1;
    private static final int STATE_COMPLETE = 2;
    /**
     * Certificate slot (one of the TYPE_ constants) that the next preview or upload belongs to.
     * onClick sets it before chooseImage, and the upload success callback reads it when setImage
     * runs. Because it is static, every instance of this activity shares it.
     */
    private static int type = 0;
    /**
     * Shared model edited in place: setImage writes the image URLs into it and collectInvoice
     * writes the text fields. In edit mode it is the bean passed in the extras; otherwise initView
     * creates a new one.
     */
    private InvoiceBean invoiceBean;
    /**
     * Only changes the background drawable of the enabled save button; it has no effect on what is
     * saved.
     */
    private boolean isFast;


    /**
     * No extras are added, so initData leaves from at 0 and the bean null, and the screen opens in
     * add mode.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, NewInvoiceManageActivity.class);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    /**
     * The caller's onActivityResult receives RESULT_OK with the invoice and position after a
     * successful save, or RESULT_CANCELED with lastChecked when back is pressed.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        ActivityStack.getInstance().startActivityForResult(activity, NewInvoiceManageActivity.class, requestCode);
    }

    public static void launchWithBundle(Activity activity, Bundle bundle, int requestCode) {
        ActivityStack.getInstance().startActivityForResultWithBundle(activity, NewInvoiceManageActivity.class, bundle, requestCode);
    }

    /**
     * Written only in onClick, with the URL of the certificate being previewed.
     */
    private String currentImageUrl = "";
    /**
     * Not used on this screen; save puts it back unchanged into the result bundle next to the
     * invoice.
     */
    private int position = 0;
    /**
     * A value of 1 means edit: the title switches to edit, the fields are filled, request id 2 is
     * used and miId is required. A value of 0 means add, and collectInvoice sets isDefault to 0.
     */
    private int from = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_new_invoice_manage;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(NewInvoiceManageActivity.this, null, null);

        // Null when the caller passed no "invoice" extra, as with launch and launchForResult.
        invoiceBean = (InvoiceBean) getIntent().getSerializableExtra("invoice");
        position = getIntent().getIntExtra("position", 0);
        from = getIntent().getIntExtra("from", 0);
        isFast = getIntent().getBooleanExtra("isFast", false);


    }

    @Override
    protected void initViews() {
        super.initViews();

        initView();

        // 页面埋点
        Track track = new Track(1);
        track.setPage_id("133").setPage_col("6247").setTrack_type("1");
        TrackUtils.onTrack(track);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        //标题，编辑和添加不同方式
        navigationBar.setTitle(getString(from == 1 ? R.string.rtfn_invoice_title_edit : R.string.rtfn_invoice_title_add));
    }


    @ViewInject(R.id.iv_tax_license)
    private SimpleDraweeView taxLicenseImage;           // 税务登记证图片框
    @ViewInject(R.id.ll_tax_add)
    private LinearLayout taxAddLayout;                  // 税务登记证添加layout框
    @ViewInject(R.id.ll_tax_complete)
    private LinearLayout taxCompleteLayout;             // 税务登记证完成layout框
    @ViewInject(R.id.tv_tax_upload)
    private TextView taxUploadText;                    // 税务登记证上传按钮

    @ViewInject(R.id.iv_open_bank_license)
    private SimpleDraweeView bankLicenseImage;          // 开户许可证图片框
    @ViewInject(R.id.ll_open_bank_add)
    private LinearLayout bankAddLayout;                 // 开户许可证添加layout框
    @ViewInject(R.id.ll_open_bank_complete)
    private LinearLayout bankCompleteLayout;            // 开户许可证完成layout框
    @ViewInject(R.id.tv_open_bank_upload)
    private TextView bankUploadText;                   // 开户许可证上传按钮

    @ViewInject(R.id.iv_taxpayer_license)
    private SimpleDraweeView taxpayerLicenseImage;      // 一般纳税人资格证图片框
    @ViewInject(R.id.ll_taxpayer_add)
    private LinearLayout taxpayerAddLayout;             // 一般纳税人资格证添加layout框
    @ViewInject(R.id.ll_taxpayer_complete)
    private LinearLayout taxpayerCompleteLayout;        // 一般纳税人资格证完成layout框
    @ViewInject(R.id.tv_taxpayer_upload)
    private TextView taxpayerUploadText;               // 一般纳税人资格证上传按钮

    @ViewInject(R.id.tv_save)
    private TextView saveButton;

    @ViewInject(R.id.et_company_name)
    private ClearEditText companyNameEdit;              // 单位名称
    @ViewInject(R.id.et_taxpayer_code)
    private ClearEditText taxpayerCodeEdit;             // 纳税人识别码
    @ViewInject(R.id.et_regester_address)
    private ClearEditText registerAddressEdit;          // 注册地址
    @ViewInject(R.id.et_company_tel)
    private ClearEditText companyTelEdit;               // 公司电话
    @ViewInject(R.id.et_open_bank)
    private LimitEditText openBankEdit;                 // 开户银行
    /**
     * One shared filter array, applied only to the company name and the registered address.
     */
    private InputFilter[] nameFilters = {Utils.emojiFilter};                // 过滤emoji
    @ViewInject(R.id.et_bank_account)
    private ClearEditText bankAccountEdit;              // 银行账户

    @ViewInject(R.id.ll_business_add)
    private LinearLayout businessAddLayout;             // 营业执照添加layout框
    @ViewInject(R.id.ll_business_complete)
    private LinearLayout businessCompleteLayout;        //营业执照完成layout框
    @ViewInject(R.id.iv_business_license)
    private SimpleDraweeView businessLicenseImage;      // 营业执照图片框
    @ViewInject(R.id.tv_business_upload)
    private TextView businessUploadText;

    /**
     * setInitialLayout runs first so that each setImage call from fillInvoice can switch its own
     * card to the complete layout. The updateSaveButton call at the end sets the button's starting
     * state even when no text was filled in.
     */
    private void initView() {
        setInitialLayout();
        companyNameEdit.setOnTextWatcher(this);
        companyNameEdit.setFilters(nameFilters);
        taxpayerCodeEdit.setOnTextWatcher(this);
        registerAddressEdit.setOnTextWatcher(this);
        registerAddressEdit.setFilters(nameFilters);
        companyTelEdit.setOnTextWatcher(this);
        openBankEdit.setOnTextWatcher(this);
        bankAccountEdit.setOnTextWatcher(this);

        businessAddLayout.setOnClickListener(this);
        taxAddLayout.setOnClickListener(this);
        bankAddLayout.setOnClickListener(this);
        taxpayerAddLayout.setOnClickListener(this);
        businessUploadText.setOnClickListener(this);
        taxUploadText.setOnClickListener(this);
        bankUploadText.setOnClickListener(this);
        taxpayerUploadText.setOnClickListener(this);
        businessLicenseImage.setOnClickListener(this);
        taxLicenseImage.setOnClickListener(this);
        bankLicenseImage.setOnClickListener(this);
        taxpayerLicenseImage.setOnClickListener(this);

        saveButton.setOnClickListener(this);

        // A bean that arrives while from is not 1 is replaced with a new one, so add mode never
        // changes the caller's object.
        if (!Utils.isEmpty(invoiceBean) && from == 1) {
            fillInvoice(invoiceBean);
        } else {
            invoiceBean = new InvoiceBean();
        }
        updateSaveButton();
    }

    /**
     * <p>
     * 填充信息
     */
    private void fillInvoice(InvoiceBean invoiceBean) {
        // Returns without touching any view, so the fields and cards stay as setInitialLayout left
        // them.
        if (Utils.isEmpty(invoiceBean)) {
            return;
        }
        companyNameEdit.setText(invoiceBean.getCompanyName());
        taxpayerCodeEdit.setText(invoiceBean.getTaxpayerIdNumber());
        registerAddressEdit.setText(invoiceBean.getRegisteredAddress());
        companyTelEdit.setText(invoiceBean.getCompanyTel());
        openBankEdit.setText(invoiceBean.getBankName());
        bankAccountEdit.setText(invoiceBean.getBankAccount());

        // setImage declares IOException, so the calls must be wrapped; an error is only printed.
        try {
            // Only a non-empty URL switches a card to its complete state; an empty one leaves the
            // add layout showing.
            if (!Utils.isEmpty(invoiceBean.getBusinessLicenseImg())) {
                setImage(invoiceBean.getBusinessLicenseImg(), TYPE_BUSINESS_LICENSE);
            }
            if (!Utils.isEmpty(invoiceBean.getTaxEnrolCertificateImg())) {
                setImage(invoiceBean.getTaxEnrolCertificateImg(), TYPE_TAX_CERTIFICATE);
            }
            if (!Utils.isEmpty(invoiceBean.getAcctOpeningLicenseImg())) {
                setImage(invoiceBean.getAcctOpeningLicenseImg(), TYPE_BANK_LICENSE);
            }
            if (!Utils.isEmpty(invoiceBean.getGeneralTaxQualificationImg())) {
                setImage(invoiceBean.getGeneralTaxQualificationImg(), TYPE_TAXPAYER_CERTIFICATE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * The show and hide callbacks do nothing; only a retry acts, by redisplaying the default
     * content.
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


    /**
     * <p>
     * 设置默认布局
     */
    private void setInitialLayout() {
        // Starting state for all four cards: the add layout shows, while the complete layout and
        // its re-upload text stay hidden until setImage fills that slot.
        businessAddLayout.setVisibility(View.VISIBLE);
        taxAddLayout.setVisibility(View.VISIBLE);
        bankAddLayout.setVisibility(View.VISIBLE);
        taxpayerAddLayout.setVisibility(View.VISIBLE);

        businessCompleteLayout.setVisibility(View.GONE);
        taxCompleteLayout.setVisibility(View.GONE);
        bankCompleteLayout.setVisibility(View.GONE);
        taxpayerCompleteLayout.setVisibility(View.GONE);

        businessUploadText.setVisibility(View.GONE);
        taxUploadText.setVisibility(View.GONE);
        bankUploadText.setVisibility(View.GONE);
        taxpayerUploadText.setVisibility(View.GONE);
    }

    /**
     * <p>
     * 更新保存按钮样式
     */
    private void updateSaveButton() {
        // Enabled only when all six trimmed fields are non-empty and the business licence URL is
        // set; the other three images are optional. Example: all text filled and only the tax
        // certificate uploaded leaves the button grey and disabled.
        if (!Utils.isEmpty(companyNameEdit.getText().toString().trim()) &&
                !Utils.isEmpty(taxpayerCodeEdit.getText().toString().trim()) &&
                !Utils.isEmpty(registerAddressEdit.getText().toString().trim()) &&
                !Utils.isEmpty(companyTelEdit.getText().toString().trim()) &&
                !Utils.isEmpty(openBankEdit.getText().toString().trim()) &&
                !Utils.isEmpty(bankAccountEdit.getText().toString().trim()) &&
                !Utils.isEmpty(invoiceBean) &&
                !Utils.isEmpty(invoiceBean.getBusinessLicenseImg())) {
            // Both enabled backgrounds leave the button clickable; isFast only chooses the
            // drawable.
            if (isFast) {
                saveButton.setBackgroundResource(R.drawable.rtfn_shape_hua_bei_fast);
            } else {
                saveButton.setBackgroundResource(R.drawable.rtfn_round_corner_bg_red_primary);
            }
            saveButton.setEnabled(true);
        } else {
            saveButton.setBackgroundResource(R.drawable.rtfn_bg_button_dedede);
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The add layout and the re-upload text of a card both set type and open the picker.
        // Tapping the image opens a preview only when that slot already has a URL; otherwise only
        // type changes and nothing opens.
        switch (v.getId()) {
            case R.id.ll_business_add:
            case R.id.tv_business_upload:           // 选择营业执照
                type = TYPE_BUSINESS_LICENSE;
                chooseImage();
                break;
            case R.id.iv_business_license:
                type = TYPE_BUSINESS_LICENSE;
                if (!Utils.isEmpty(invoiceBean)) {
                    currentImageUrl = invoiceBean.getBusinessLicenseImg();
                    if (!Utils.isEmpty(currentImageUrl)) {
                        previewImage(currentImageUrl);
                        return;
                    }
                }
                break;
            case R.id.ll_tax_add:
            case R.id.tv_tax_upload:                // 选择税务登记证
                type = TYPE_TAX_CERTIFICATE;
                chooseImage();
                break;
            case R.id.iv_tax_license:
                type = TYPE_TAX_CERTIFICATE;
                if (!Utils.isEmpty(invoiceBean)) {
                    currentImageUrl = invoiceBean.getTaxEnrolCertificateImg();
                    if (!Utils.isEmpty(currentImageUrl)) {
                        previewImage(currentImageUrl);
                        return;
                    }
                }
                break;
            case R.id.ll_taxpayer_add:
            case R.id.tv_taxpayer_upload:           // 选择一般纳税人资格证
                type = TYPE_TAXPAYER_CERTIFICATE;
                chooseImage();
                break;
            case R.id.iv_taxpayer_license:
                type = TYPE_TAXPAYER_CERTIFICATE;
                if (!Utils.isEmpty(invoiceBean)) {
                    currentImageUrl = invoiceBean.getGeneralTaxQualificationImg();
                    if (!Utils.isEmpty(currentImageUrl)) {
                        previewImage(currentImageUrl);
                        return;
                    }
                }
                break;
            case R.id.ll_open_bank_add:
            case R.id.tv_open_bank_upload:          // 选择开户许可证
                type = TYPE_BANK_LICENSE;
                chooseImage();
                break;
            case R.id.iv_open_bank_license:
                type = TYPE_BANK_LICENSE;
                if (!Utils.isEmpty(invoiceBean)) {
                    currentImageUrl = invoiceBean.getAcctOpeningLicenseImg();
                    if (!Utils.isEmpty(currentImageUrl)) {
                        previewImage(currentImageUrl);
                        return;
                    }
                }
                break;
            // Whether the button is enabled is kept by updateSaveButton; save still runs its own
            // checks before sending.
            case R.id.tv_save:                      // 保存发票
                save();

                break;
        }

    }

    /**
     * Opens the full-screen viewer for an uploaded URL; the slot's stored value is not changed.
     */
    private void previewImage(String url) {
        BigImageScanActivity.launchWithPicUrl(NewInvoiceManageActivity.this, url, 1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit, so the save button always follows the current field contents.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSaveButton();
    }

    /**
     * When the permission check returns true the picker opens at once. Otherwise the callback's
     * onPositive starts the same single-select picker, and onNegative leaves the screen as it was.
     */
    private void chooseImage() {
        if (DialogHelper.getInstance().checkCameraPermission(NewInvoiceManageActivity.this, new DialogHelper.DialogCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                Intent intent = new Intent(NewInvoiceManageActivity.this, UserImgSelectActivity.class);
                intent.putExtra("type", 1); // 单选
                intent.putExtra("desc", true);
                startActivityForResult(intent, REQUEST_CODE_IMAGE);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {

            }
        })) {
            Intent intent = new Intent(NewInvoiceManageActivity.this, UserImgSelectActivity.class);
            intent.putExtra("type", 1); // 单选
            intent.putExtra("desc", true);
            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        }

    }

    /**
     * Reacts only to a successful picker result. The loading dialog shown here stays up until an
     * upload callback or a failed compression dismisses it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK) {
            String photoPathET = data.getStringExtra("path");
            if (photoPathET == "") return;
            File imageFile = new File(photoPathET);
            // If the picked file no longer exists, no dialog is shown and nothing is uploaded.
            if (imageFile.exists()) {
                ProgressDialogUtils.showLoading(NewInvoiceManageActivity.this);
                // 原始图像大于2M时先压缩再上传
                if (imageFile.length() > 2 * 1024 * 1024) {
                    // The bitmap is decoded at half width and half height before the JPEG quality
                    // loop runs.
                    compressAndSave(getBitmap(photoPathET), LICENSE_TEMP_PATH);
                } else {
                    uploadImage(photoPathET);
                }
            } else {
                return;
            }
        }
    }


    /**
     * <p>
     * 设置图片
     *
     * @param url  图片路径
     * @param type 凭证类型
     * @throws IOException
     */
    private void setImage(String url, int type) throws IOException {
        // Writes the URL into the bean field for the given slot, shows that card's complete layout
        // and re-upload text, and loads the image from the URL. Both fillInvoice and a successful
        // upload call it.
        if (Utils.isEmpty(invoiceBean)) {
            return;
        }
        // An unknown type matches no case, so nothing is stored, but the save button is still
        // re-evaluated.
        switch (type) {
            case TYPE_BUSINESS_LICENSE:             // 营业执照
                invoiceBean.setBusinessLicenseImg(url);
                businessAddLayout.setVisibility(View.GONE);
                businessCompleteLayout.setVisibility(View.VISIBLE);
                businessUploadText.setVisibility(View.VISIBLE);

                businessLicenseImage.setImageURI(Uri.parse(url));
                break;
            case TYPE_TAX_CERTIFICATE:              // 税务登记证
                invoiceBean.setTaxEnrolCertificateImg(url);
                taxAddLayout.setVisibility(View.GONE);
                taxCompleteLayout.setVisibility(View.VISIBLE);
                taxUploadText.setVisibility(View.VISIBLE);

                taxLicenseImage.setImageURI(Uri.parse(url));
                break;
            case TYPE_BANK_LICENSE:                 // 开户许可证
                invoiceBean.setAcctOpeningLicenseImg(url);
                bankAddLayout.setVisibility(View.GONE);
                bankCompleteLayout.setVisibility(View.VISIBLE);
                bankUploadText.setVisibility(View.VISIBLE);

                bankLicenseImage.setImageURI(Uri.parse(url));
                break;
            case TYPE_TAXPAYER_CERTIFICATE:         // 一般纳税人资格证
                invoiceBean.setGeneralTaxQualificationImg(url);
                taxpayerAddLayout.setVisibility(View.GONE);
                taxpayerCompleteLayout.setVisibility(View.VISIBLE);
                taxpayerUploadText.setVisibility(View.VISIBLE);

                taxpayerLicenseImage.setImageURI(Uri.parse(url));
                break;
        }
        // Needed because the business licence URL is part of the save button's enable rule.
        updateSaveButton();
    }

    /**
     * Result intent built by save and handed to setResult in onSuccess, so it carries the invoice
     * exactly as it was submitted.
     */
    private Intent intent;

    /**
     * <p>
     * 保存发票信息
     */
    private void save() {
        // Checked first, so no loading dialog appears and nothing is collected when there is no
        // network.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null result means a field was empty or miId was missing; only the miId case shows a
        // message.
        InvoiceBean invoice = collectInvoice();
        if (Utils.isEmpty(invoice)) {
            return;
        }

        // Prepared before the request is sent but delivered only when onSuccess sees errorCode 0.
        intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("invoice", invoice);
        bundle.putInt("position", position);
        intent.putExtras(bundle);

        // Edit (from 1) sends id 2 and every other value sends id 1. Both ids go to the same
        // endpoint and are handled alike in onInitNet and onSuccess.
        submitInvoice(from == 1 ? 2 : 1, invoice);
    }

    /**
     * <p>
     * 整理发票信息
     *
     * @return 发票信息，不完整时为null
     */
    private InvoiceBean collectInvoice() {
        // Runs of whitespace collapse to one space but the ends are not trimmed. Example: "  Acme
        // Co " becomes " Acme Co ".
        String company = companyNameEdit.getText().toString().replaceAll("\\s+", " ");
        String code = taxpayerCodeEdit.getText().toString().replaceAll("\\s+", " ");
        String address = registerAddressEdit.getText().toString().replaceAll("\\s+", " ");
        String tel = companyTelEdit.getText().toString().replaceAll("\\s+", " ");
        String bank = openBankEdit.getText().toString().replaceAll("\\s+", " ");
        String account = bankAccountEdit.getText().toString().replaceAll("\\s+", " ");
        // Any empty field, or a missing bean, returns null without changing the bean.
        if (Utils.isEmpty(company) ||
                Utils.isEmpty(code) ||
                Utils.isEmpty(address) ||
                Utils.isEmpty(tel) ||
                Utils.isEmpty(bank) ||
                Utils.isEmpty(account) ||
                Utils.isEmpty(invoiceBean)) {
            return null;
        } else {
            // The shared invoiceBean is changed and returned, so the caller gets the same instance
            // that also holds the image URLs.
            invoiceBean.setCompanyName(company);
            invoiceBean.setTaxpayerIdNumber(code);
            invoiceBean.setRegisteredAddress(address);
            invoiceBean.setCompanyTel(tel);
            invoiceBean.setBankName(bank);
            invoiceBean.setBankAccount(account);
            // Add mode clears the default flag; any other mode needs the existing miId, and
            // without it a toast appears and null is returned.
            if (from == 0) {
                invoiceBean.setIsDefault(0);
            } else {
                if (Utils.isEmpty(invoiceBean.getMiId())) {
                    ToastManager.getInstance().showShort(NewInvoiceManageActivity.this, "更新增票时miId不能为空!");
                    return null;
                }
            }
            return invoiceBean;
        }
    }


    /**
     * 获取缩小一半采样的图片
     */
    public Bitmap getBitmap(String picturePath) {
        // inSampleSize 2 halves each side, which leaves a quarter of the pixels. Example: a
        // 4000×3000 photo decodes to 2000×1500.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = 2;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(picturePath, opts);

    }

    /**
     * Sends the file as the "userfile" form part to the image upload endpoint, along with the
     * common body parameters. Success switches to the UI thread before changing views, and failure
     * shows a short toast.
     */
    private void uploadImage(String picPath) {
        UploadManager.getInstance().uploadFile("userfile", picPath,
                FNConstants.ApiConfig.getNetConfig().wirelessAPI.toolUpimg,
                ApiRequestManager.getInstance().buildBodyParams(),
                new ExUploadFileCallback() {

                    @Override
                    public void initUpload(long fileSize) {
                        LogManager.getInstance().e("test ====> uploadFile initUpload fileSize = " + fileSize);
                    }

                    @Override
                    public void onUploadSuccess(int statusCode, final String message) {

                        ProgressDialogUtils.dismissIfSameContext(NewInvoiceManageActivity.this);

                        LogManager.getInstance().e("test ====> uploadFile onUploadSuccess message = " + message);
                        // The reply is parsed on the callback's own thread; only the view work
                        // below is posted to the UI thread.
                        final NetUpdateImage result = JsonConverter.getInstance().fromJson(message, NetUpdateImage.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.dismissIfSameContext(NewInvoiceManageActivity.this);
                                // On errorCode 0 with a body, the returned URL goes into the slot
                                // held in type when the reply arrives. Code 1000 shows errorDesc
                                // as a toast, 9000 opens the kick-out dialog, and any other code
                                // fails silently.
                                if (result.errorCode == 0
                                        && result.body != null) {
                                    String url = result.body.img;

                                    try {
                                        setImage(url, type);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    switch (result.errorCode) {
                                        case 1000:
                                            ToastManager.getInstance().showShort(NewInvoiceManageActivity.this, result.errorDesc);
                                            break;
                                        case 9000:
                                            showKickoutDialog(result.errorDesc);
                                            break;

                                        default:
                                            break;
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadProcess(long uploadSize) {
                    }

                    // Dismisses the loading dialog and shows a fixed message; the slot and the
                    // bean keep their earlier values.
                    @Override
                    public void onUploadError(int statusCode, String message) {
                        LogManager.getInstance().e("test ====> uploadFile onUploadError message = " + message);

                        ProgressDialogUtils.dismissIfSameContext(NewInvoiceManageActivity.this);
                        ToastManager.getInstance().showShort(NewInvoiceManageActivity.this, " image upload failed!");
                    }
                }
        );
    }


    @Override
    protected NetworkRequestManager createRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    /**
     * Ids 1 and 2 fall through to the same fresh base parameters; any other id gets null.
     */
    @Override
    public Map<String, String> onInitNet(int id) {
        Map<String, String> params = null;

        switch (id) {
            case 1:
                // 保存增票资质请求参数
            case 2:
                params = ApiRequestManager.getInstance().newParams();
                break;
        }

        return params;
    }

    /**
     * The loading dialog is dismissed before any check, so it closes even when the result is empty
     * or is not valid JSON.
     */
    @Override
    public void onSuccess(int id, Object result, boolean isUpdate, String requestInfoStr) {
        ProgressDialogUtils.dismissIfSameContext(NewInvoiceManageActivity.this);

        if (StringUtils2.getInstance().isEmpty(result)) {
            return;
        }

        switch (id) {
            // 保存增票资质
            case 1:
            case 2:
                try {
                    // The result is expected to be a JSON string holding errorCode and, on
                    // failure, errorDesc.
                    JSONObject jsonObject = new JSONObject((String) result);
                    jsonObject.getString("errorCode");
                    // Only errorCode 0 closes the screen with RESULT_OK. Any other code shows
                    // errorDesc, and the user stays on the screen to try again.
                    if (jsonObject.getInt("errorCode") == 0) {

                        ToastManager.getInstance().showShort(NewInvoiceManageActivity.this, getString(R.string.rtfn_save_success_msg));

                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastManager.getInstance().showShort(NewInvoiceManageActivity.this, jsonObject.getString("errorDesc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only dismisses the loading dialog; no message is shown, and the user can tap save again.
     */
    @Override
    public void onError(int id, int errorType, String errorMsg, String requestInfoStr) {
        ProgressDialogUtils.dismissIfSameContext(NewInvoiceManageActivity.this);

    }

    /**
     * <p>
     * 保存增票资质
     *
     * @param id      请求id，1为新增，2为编辑
     * @param invoice 发票信息
     */
    private void submitInvoice(final int id, InvoiceBean invoice) {
        ProgressDialogUtils.showLoading(NewInvoiceManageActivity.this);
        Map<String, String> params = AccountApi.getInstance().buildInvoiceParams(invoice);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.updateInvoice, params, id, true, null);
    }


    /**
     * 异步压缩并保存图片，然后上传
     *
     * @param bitmap    原图
     * @param imagePath 保存路径
     */
    public void compressAndSave(final Bitmap bitmap, final String imagePath) {
        // Runs on a ThreadManager worker. It encodes JPEG at quality 100 and then drops the
        // quality by 10 while the whole-MiB size is above 2, ending at quality 0 whatever the
        // size.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int quality = 100;

                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // 将文件大小控制在2M
                while ((baos.toByteArray().length / 1024 / 1024) > 2) {
                    baos.reset();
                    quality -= 10;
                    if (quality < 0) {
                        quality = 0;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    if (quality == 0) {
                        break;
                    }
                }

                try {
                    // Any old temp file is deleted before the new bytes are written. The upload
                    // reads LICENSE_TEMP_PATH, which is the imagePath passed by the one caller
                    // shown here.
                    File file = new File(imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(new File(imagePath));
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                    // Called from the worker thread; the upload callbacks do the UI work.
                    uploadImage(LICENSE_TEMP_PATH);
                } catch (Exception e) {
                    ProgressDialogUtils.dismissIfSameContext(NewInvoiceManageActivity.this);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns RESULT_CANCELED with the caller's own "lastChecked" extra copied back, or -1 when it
     * was not sent.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("lastChecked", getIntent().getIntExtra("lastChecked", -1));
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    /**
     * 点击空白处收起软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Acts only on ACTION_DOWN. It hides the keyboard when the touch falls outside the focused
        // edit text, and the event is still passed on so the tapped view gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(v, ev)) {
                // 收起软键盘
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * <p>收起软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so the input manager is
        // not called.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
