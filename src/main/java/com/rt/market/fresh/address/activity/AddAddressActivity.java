/*
 * Collects a contact name, phone number, map location and detail address, validates them, and
 * saves them through AddressRepository, then decides whether and how to close based on the page
 * type passed by one of the static start methods. readIntentExtras sets pageType, isEditMode,
 * shopId and, when editing, the incoming AddressInfo. initView fills the form and wires its
 * listeners. A map pick comes back through onActivityResult with request code 1005 and writes
 * location fields into the shared addressInfo. The save button runs the checks in order, copies
 * the form into addressInfo and calls saveAddress, after which SaveAddressCallback routes by page
 * type to handleDistributionResult or checkDistribution; both query delivery support and update
 * AppSession before finishing.
 */
package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.services.core.PoiItem;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.LocationInfo;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.address.bean.RespSaveAddrInfo;
import com.rt.market.fresh.address.view.FlowRadioGroup;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.resource.R;

/**
 * 添加收货地址页
 */
public class AddAddressActivity extends BaseActivity {
    //---------- activity传入参数 ----------
    public static final String PAGE_TYPE = "PAGE_TYPE";
    /**
     * Key for the shop id extra; readIntentExtras reads it only for PAGE_TYPE_ADD_FOR_SHOP and
     * PAGE_TYPE_EDIT_FOR_SHOP.
     */
    public static final String SHOP_ID_EXTRA = "SHOP_ID";
    /**
     * Key for the serialized AddressInfo extra; it is read only when the page type is one of the
     * three edit types.
     */
    public static final String ADDRESS_INFO_EXTRA = "ADDRESS_INFO";
    //---------- 页面类型参数值 ----------
    public final static int PAGE_TYPE_ADD_FROM_LIST = 1;// 普通添加，需要更新服务地址
    public final static int PAGE_TYPE_EDIT_FROM_LIST = 2;// 普通编辑，需要更新服务地址
    public final static int PAGE_TYPE_ADD_NO_SHOP = 3;// 当前无站点，添加收获地址，判断门店信息
    public final static int PAGE_TYPE_EDIT_NO_SHOP = 4;// 当前无站点，编辑收获地址，判断门店信息
    public final static int PAGE_TYPE_ADD_FOR_SHOP = 5;// 修改门店用，新增地址返回修改门店
    public final static int PAGE_TYPE_EDIT_FOR_SHOP = 6;// 修改门店用，编辑地址返回修改门店
    public final static int PAGE_TYPE_ADD_FOR_SHOP_ALT = 7;// 修改门店用，新增地址返回修改门店

    private TextView mapAddressTextView;
    private EditText cellPhoneEditText, nameEditText, addressDetailEditText;
    private TextView saveButton;
    /**
     * Per instance, derived from the page type extra in readIntentExtras. Title, tracking,
     * extras reading and save all read it.
     */
    private boolean isEditMode = false;
    /**
     * Shop id from the extras, which checkDistribution compares with the shop the server returns
     * for the saved address; it stays null for page types that don't read the extra.
     */
    private String shopId;

    /**
     * Budget shared by two checks: nameLengthFilter weighs each char (1 below 128, otherwise 2)
     * against it, while checkName compares the plain char count.
     */
    final int maxNameWidth = 10;
    /**
     * Input filter that caps the weighted width of the name and returns the part of the new input
     * that still fits.
     */
    InputFilter nameLengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // 获取字符个数(一个中文算2个字符)
            int destCount = 0;
            int i;
            // Stops one char after the budget is exceeded, so i - 1 below is the longest prefix of
            // dest that still fits.
            for (i = 0; destCount <= maxNameWidth && i < dest.length(); i++) {
                char c = dest.charAt(i);
                destCount += c < 128 ? 1 : 2;
            }
            // 判断当前输入了多少字符
            if (destCount > maxNameWidth) {
                // If dest alone already exceeds the budget, the result is dest cut to its first i
                // - 1 chars rather than any part of source.
                return dest.subSequence(0, i - 1);
            } else {
                // 在已有字符数的基础上继续累计新输入的字符
                int sourceCount = destCount;
                int j;
                // Example: dest "abcdefgh" weighs 8; source "中文" adds 2 to make 10, then 2 more to
                // make 12, and the loop ends with j = 2.
                for (j = 0; sourceCount <= maxNameWidth && j < source.length(); j++) {
                    char c = source.charAt(j);
                    sourceCount += c < 128 ? 1 : 2;
                }
                // 判断限制字数与已输入字数的差值
                return source.subSequence(0, sourceCount > maxNameWidth ? j - 1 : j);
            }
        }
    };
    /**
     * One to ten chars, each a CJK unified ideograph or an ASCII letter; digits, spaces and
     * punctuation fail it.
     */
    public static final String NAME_PATTERN = "(([\u4e00-\u9fa5a-zA-Z]{1,10}))";
    /**
     * Allowed chars for the detail address, one to 45 of them; checkAddressDetailLength tests the
     * same 45 limit first, so an over-long text gets the length toast instead of the pattern
     * toast.
     */
    public static final String ADDRESS_DETAIL_PATTERN = "(([\u4e00-\u9fbb\u3002\u3003\u3009-\u3012\uff02-\uff64\u2011-\u2016\u2019\u2020\u201d\u201e\\s\\x00-\\x2E\\x30-\\x3B\\x3D\\x3F-\\x7F]{1,45}))";
    /**
     * Exactly eleven digits; it is matched against the phone field's tag, not the text shown.
     */
    public static final String CELLPHONE_PATTERN = "^\\d{11}$";

    private boolean defaultFlag = true;
    /**
     * The one object the form builds up: the edit extra or a fresh instance from initView, filled
     * with map fields by onActivityResult and with form fields by the save click, then sent to the
     * server.
     */
    private AddressInfo addressInfo;
    /**
     * Stays -1 when the extra is missing; that value matches no case in SaveAddressCallback, so a
     * successful save then leaves the page open.
     */
    private int pageType = -1;

    private int pendingResultCode = -1;

    AddressRepository addressApi = new AddressRepository();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // The title depends on isEditMode, which readIntentExtras sets from the page type; until
        // then it is false and the add title shows.
        if (!isEditMode) {
            titleBar.setTitle(R.string.address_add_nav_title);
        } else {
            titleBar.setTitle(R.string.address_edit_nav_title);
        }
    }

    ///////////////////////////
    // point - 页面启动

    /**
     * 无位置信息，手动添加
     */
    public static void startAdd(Activity from, int requestCode) {
        Intent intent = new Intent(from, AddAddressActivity.class);
        // Each starter sets a page type plus the address and/or shop id it needs, and starts for a
        // result, so the caller gets the result code set on the save path.
        intent.putExtra(PAGE_TYPE, PAGE_TYPE_ADD_FROM_LIST);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * //无位置信息，手动编辑
     */
    public static void startEdit(Activity from, AddressInfo addressInfo, int requestCode) {
        Intent intent = new Intent(from, AddAddressActivity.class);
        intent.putExtra(PAGE_TYPE, PAGE_TYPE_EDIT_FROM_LIST);
        intent.putExtra(ADDRESS_INFO_EXTRA, addressInfo);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * 手动添加门店地址
     */
    public static void startAddForShop(Activity activity, String shopId, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(PAGE_TYPE, PAGE_TYPE_ADD_FOR_SHOP);
        intent.putExtra(SHOP_ID_EXTRA, shopId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 编辑门店地址
     */
    public static void startEditForShop(Activity activity, String shopId, AddressInfo addressInfo, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(PAGE_TYPE, PAGE_TYPE_EDIT_FOR_SHOP);
        intent.putExtra(ADDRESS_INFO_EXTRA, addressInfo);
        intent.putExtra(SHOP_ID_EXTRA, shopId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 手动添加收货地址（未定位
     */
    public static void startAddFromList(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        // Opens with PAGE_TYPE_ADD_NO_SHOP, so after saving, locateState decides whether a
        // delivery query runs at all.
        intent.putExtra(PAGE_TYPE, PAGE_TYPE_ADD_NO_SHOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 编辑收货地址（未定位）
     */
    public static void startEditFromList(Activity activity, AddressInfo addressInfo, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(ADDRESS_INFO_EXTRA, addressInfo);
        // Edit counterpart of the no-shop add: after saving, the page may finish at once depending
        // on locateState.
        intent.putExtra(PAGE_TYPE, PAGE_TYPE_EDIT_NO_SHOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 手动添加门店地址
     */
    public static void startAddForShopSecondary(Activity activity, String shopId, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        // Sends the same page type and shop id as startAddForShop.
        intent.putExtra(PAGE_TYPE, PAGE_TYPE_ADD_FOR_SHOP);
        intent.putExtra(SHOP_ID_EXTRA, shopId);
        activity.startActivityForResult(intent,
                requestCode);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        super.readIntentExtras(savedInstanceState, intent);
        // -1 when absent; only the three edit types below set isEditMode, and every other value,
        // including -1, is handled as an add.
        pageType = intent.getIntExtra(PAGE_TYPE, -1);
        isEditMode = pageType == PAGE_TYPE_EDIT_FROM_LIST || pageType == PAGE_TYPE_EDIT_NO_SHOP
                || pageType == PAGE_TYPE_EDIT_FOR_SHOP;

        // Only these two types read the shop id that checkDistribution later compares.
        if (pageType == PAGE_TYPE_ADD_FOR_SHOP || pageType == PAGE_TYPE_EDIT_FOR_SHOP) {
            shopId = intent.getStringExtra(SHOP_ID_EXTRA);
        }

        // A missing extra leaves addressInfo null, so initView replaces it with an empty
        // AddressInfo and skips the edit prefill.
        if (isEditMode)
            addressInfo = (AddressInfo) intent.getSerializableExtra(ADDRESS_INFO_EXTRA);
    }

    ///////////////////////////
    // point - views init

    @Override
    protected void initView() {
        nameEditText = (EditText) findViewById(R.id.et_name);
        cellPhoneEditText = (EditText) findViewById(R.id.et_cellphone);

        mapAddressTextView = (TextView) findViewById(R.id.tv_addr_map);
        addressDetailEditText = (EditText) findViewById(R.id.et_address_detail);
        saveButton = (TextView) findViewById(R.id.btn_save);
        final FlowRadioGroup frgAddressTags = (FlowRadioGroup) findViewById(R.id.frg_address_tags);
        frgAddressTags.setOnChildClickListener(new FlowRadioGroup.RadioClickListener() {
            @Override
            public void onRadioClick(View v) {
                // Tag clicks are tracked only while adding.
                if (!isEditMode) {
                    trackClick("2", "100157", -1, null);
                }
            }
        });

        // 编辑模式时，完成各输入框
        if (isEditMode && addressInfo != null) {
            nameEditText.setText(addressInfo.name);

            // The field shows the masked number while the tag holds the real one; saving and
            // checkCellPhone read the tag, so an untouched phone field keeps the real number.
            cellPhoneEditText.setText(addressInfo.maskCellPhone);
            cellPhoneEditText.setTag(addressInfo.cellPhone);
            addressDetailEditText.setText(addressInfo.addr);
            mapAddressTextView.setText(addressInfo.addrMap);
            frgAddressTags.setChecked(addressInfo.addrType);

            // Focusing the phone field in edit mode clears both text and tag, so the user must
            // type the full number again rather than edit the masked one.
            cellPhoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (isEditMode) {
                            cellPhoneEditText.setText("");
                            cellPhoneEditText.setTag("");
                        }
                    }

                }
            });
        } else {
            // Adding, or editing without an address extra, starts from an empty AddressInfo so
            // later field writes never meet null.
            addressInfo = new AddressInfo();
            cellPhoneEditText.setOnFocusChangeListener(null);
        }

        // Registered after the prefill, so setting the masked text does not overwrite the real
        // number in the tag; from then on every edit copies the typed text into the tag.
        cellPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cellPhoneEditText.setTag(s.toString());
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks short-circuit left to right, so only the first failing one shows its
                // toast; required fields come first, so the later checks never see an empty name,
                // phone tag or detail.
                if (checkRequiredFields() && checkName() && checkCellPhone() && checkAddressDetail()) {
                    addressInfo.addr = addressDetailEditText.getText()
                            .toString();
                    addressInfo.name = nameEditText.getText().toString();
                    // The tag, not the displayed text, supplies the number sent to the server.
                    addressInfo.cellPhone = cellPhoneEditText.getTag().toString();
                    addressInfo.addrType = frgAddressTags.getCheckedText();

                    if (!isEditMode) {
                        // New addresses are sent as non-default; edits keep whatever isDefault
                        // arrived with the extra.
                        addressInfo.isDefault = "0";
                    }

                    saveAddress(addressInfo);
                }
            }
        });

        //添加定位按钮
        mapAddressTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Edit mode always reopens the picker at the stored coordinates. Add mode does so
                // only once a previous pick has filled latitude, longitude and district code, and
                // otherwise opens the picker plainly. Both use request code 1005, handled in
                // onActivityResult.
                if (isEditMode) {
                    LocationAddressActivity.startWithLocation(
                            AddAddressActivity.this,
                            addressInfo.latitude,
                            addressInfo.longitude,
                            addressInfo.gdDistrictCode,
                            1005);
                } else {
                    if (StringUtils2.isEmpty(addressInfo.latitude) ||
                            StringUtils2.isEmpty(addressInfo.longitude) ||
                            StringUtils2.isEmpty(addressInfo.gdDistrictCode)) {
                        LocationAddressActivity.startForResult(
                                AddAddressActivity.this,
                                1005);
                    } else {
                        LocationAddressActivity.startWithLocation(
                                AddAddressActivity.this,
                                addressInfo.latitude,
                                addressInfo.longitude,
                                addressInfo.gdDistrictCode,
                                1005);
                    }
                }
            }
        });
    }

    @Override
    protected void trackPage() {
        super.trackPage();
        // The page view is tracked only in add mode.
        if (!isEditMode) {
            trackClick("1", "100156", -1, null);
        }
    }

    ///////////////////////////
    // point - 网络请求
    private void saveAddress(AddressInfo address) {
        boolean onListReferesh = true;
        if (!isEditMode) {
            // True only for PAGE_TYPE_ADD_FROM_LIST; adds go through saveAddress0 with this flag,
            // edits through saveAddress, and both report to SaveAddressCallback.
            onListReferesh = !(pageType != PAGE_TYPE_ADD_FROM_LIST);

            addressApi.saveAddress0(address, onListReferesh, new SaveAddressCallback());
        } else {
            addressApi.saveAddress(address, new SaveAddressCallback());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1005 is the request code the map label's click handler gives to LocationAddressActivity.
        if (requestCode == 1005) {
            if (data != null) {
                HomeAddressNearLocItem item = (HomeAddressNearLocItem) data.getSerializableExtra("item");
                PoiItem poiItem = data.getParcelableExtra("poiItem");
                // A PoiItem and a LocationInfo may both come back; each one present overwrites the
                // same fields, so when both exist the LocationInfo values win.
                if (poiItem != null) {
                    addressInfo.addrMap = poiItem.getTitle(); // 地点名称
                    addressInfo.gdDistrictCode = poiItem.getAdCode(); //地方编码
                    addressInfo.province = poiItem.getProvinceName(); // 省名字
                    addressInfo.provinceCode = poiItem.getProvinceCode(); //省编码
                    addressInfo.city = poiItem.getCityName();         //市名字
                    addressInfo.cityCode = poiItem.getCityCode();     //市编码
                    // Area name and code are cleared rather than left over from an earlier pick.
                    addressInfo.areaCode = "";          //区编码。无
                    addressInfo.area = "";              //区名字。无

                    // Coordinates are stored as strings built from the doubles, which is what the
                    // empty checks in the map click handler test.
                    addressInfo.latitude = poiItem.getLatLonPoint().getLatitude() + "";
                    addressInfo.longitude = poiItem.getLatLonPoint().getLongitude() + "";
                    mapAddressTextView.setText(poiItem.getTitle());
                }
                LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("location");
                if (locationInfo != null) {
                    addressInfo.addrMap = locationInfo.addrMap; // 地点名称
                    addressInfo.gdDistrictCode = locationInfo.gdDistrictCode; //地方编码
                    addressInfo.province = locationInfo.provinceName; // 省名字
                    addressInfo.provinceCode = locationInfo.provinceCode; //省编码
                    addressInfo.city = locationInfo.cityName;         //市名字
                    addressInfo.cityCode = locationInfo.cityCode;     //市编码
                    addressInfo.areaCode = "";          //区编码。无
                    addressInfo.area = "";              //区名字。无

                    addressInfo.latitude = locationInfo.latitude + "";
                    addressInfo.longitude = locationInfo.longitude + "";
                    mapAddressTextView.setText(locationInfo.addrMap);
                }
            }


        }

    }


    private boolean checkName() {
        boolean ret = false;
        // This check limits the plain char count, unlike the weighted count in nameLengthFilter;
        // the pattern below then limits those chars to letters and CJK ideographs.
        if (nameEditText.getText().toString() == null || nameEditText.getText().toString().length() > maxNameWidth) {
            ToastUtil.showShortToast(R.string.address_add_error_toast_name_lenght);
        } else {
            Pattern pattern = Pattern.compile(NAME_PATTERN);
            Matcher matcher = pattern.matcher(nameEditText.getText().toString());
            if (matcher.matches()) {
                ret = true;
            } else {
                ToastUtil.showShortToast(R.string.address_add_error_toast_name);
            }
        }
        return ret;
    }

    private boolean checkCellPhone() {
        boolean ret = false;
        Pattern pattern = Pattern.compile(CELLPHONE_PATTERN);
        // The tag holds the real number in edit mode and the typed text otherwise;
        // checkRequiredFields has already made sure it is neither null nor empty.
        Matcher matcher = pattern.matcher(cellPhoneEditText.getTag().toString());

        if (matcher.matches()) {
            ret = true;
        } else {
            ToastUtil.showShortToast(R.string.address_add_error_toast_cellphone);
        }

        return ret;
    }

    private boolean checkAddressDetail() {
        boolean ret = false;
        if (checkAddressDetailLength()) {
            Pattern pattern = Pattern.compile(ADDRESS_DETAIL_PATTERN);
            Matcher matcher = pattern.matcher(addressDetailEditText.getText().toString());

            if (matcher.matches()) {
                ret = true;
            } else {
                ToastUtil.showShortToast(R.string.address_add_error_toast_address_detail);
            }
        }

        return ret;
    }

    // 地址超长时提示
    private boolean checkAddressDetailLength() {

        boolean ret = false;
        // Counts chars, so a 46-char address fails here before the pattern runs.
        if (addressDetailEditText.getText().length() > 45) {
            ToastUtil.showShortToast(R.string.address_add_error_toast_address_detail_length);
        } else {
            ret = true;
        }

        return ret;
    }

    private boolean checkRequiredFields() {
        if (StringUtils2.isEmpty(nameEditText.getText().toString())) {
            ToastUtil.showShortToast(R.string.address_add_error_toast_empty_name);
            return false;
        }

        // Checks the tag, since in edit mode the shown text is masked and is not what gets saved.
        if (cellPhoneEditText.getTag() == null || StringUtils2
                .isEmpty(cellPhoneEditText.getTag().toString())) {
            ToastUtil.showShortToast(R.string.address_add_error_toast_empty_cellphone);
            return false;
        }

        // The map label has text only after a map pick or an edit prefill, so this blocks saving
        // without a location.
        if (StringUtils2.isEmpty(mapAddressTextView.getText().toString())) {
            ToastUtil.showShortToast(R.string.address_add_error_toast_empty_address);
            return false;
        }

        if (StringUtils2.isEmpty(addressDetailEditText.getText().toString())) {
            ToastUtil.showShortToast(R.string.address_add_error_toast_empty_address_detail);
            return false;
        }

        return true;
    }

    /**
     * 检查配送情况
     */
    private void checkDistribution(final AddressInfo address) {
        // A null address (no addrInfo in the save response) sends no query and leaves the page
        // open.
        if (address != null) {
            addressApi.queryDistributionById(address.addrId, new SimpleHttpListener() {
                @Override
                public void onSucceed(int requestCode, Object result) {
                    RespIsDistribution distributionResult = (RespIsDistribution) result;
                    super.onSucceed(requestCode, distributionResult);
                    // Success requires the server's shop for the new address to equal the shop id
                    // passed in; the session then takes that shop and address, and the caller
                    // receives the addrId.
                    if (distributionResult.shopInfo != null && !StringUtils2
                            .isEmpty(distributionResult.shopInfo.shopId) &&
                            distributionResult.shopInfo.shopId.equals(shopId)) {
                        AppSession.getInstance().setAddress(distributionResult.shopInfo, address);
                        setResult(RESULT_OK, new Intent().putExtra("addrId", address.addrId));
                        finish();
                    } else {
                        // point - 提示：不支持配送，提示是否设为默认地址
                        if (distributionResult.shopInfo == null) {
                            // A null shop means the address has no delivery; a shop with another
                            // id, or an empty id, leads instead to the dialog that offers to
                            // switch to it.
                            ToastUtil.showLongToast(R.string.submit_order_address_list_not_distribution_toast);
                        } else {
                            showSetDefaultDialog(address, distributionResult.shopInfo);
                        }
                    }
                }

                @Override
                public void onFailed(int requestCode, int errorType, String errorMesg) {
                    super.onFailed(requestCode, errorType, errorMesg);
                    ToastUtil.showShortToast(errorMesg);
                }


                @Override
                public void onRequestStart(int requestCode) {
                    super.onRequestStart(requestCode);
                    // Shows loading while the query runs; onResponseFinish dismisses it.
                    LoadingDialogManager.getInstance().show(AddAddressActivity.this, 0);
                }

                @Override
                public void onResponseFinish(int requestCode) {
                    super.onResponseFinish(requestCode);
                    LoadingDialogManager.getInstance().dismissForActivity(AddAddressActivity.this, true);
                }
            });
        }
    }

    /**
     * 弹出不支持配送的对话框并设置
     */
    private void showSetDefaultDialog(final AddressInfo address, final GlobalShopInfo shopInfo) {
        // Confirming adopts the returned shop through saveDefaultAndExit; onNegative only
        // dismisses, leaving the page open.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getResources()
                .getString(R.string.submit_order_address_list_default_sure_dialog_title))
                .content((CharSequence) getString(R.string.submit_order_address_list_default_sure_dialog_content))
                .positiveColorRes(R.color.color_009888)
                .positiveText(getString(R.string.submit_order_address_list_default_sure_dialog_ok)).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
                saveDefaultAndExit(address, shopInfo);
            }
        });
        builder.show();
    }

    /**
     * 更新默认站点信息，更新默认地址，并退出当前页面
     */
    private void saveDefaultAndExit(AddressInfo address, GlobalShopInfo shopInfo) {
        // Switches the session to the returned shop and address, then opens MainActivity's cart
        // tab instead of returning a result to the caller.
        AppSession.getInstance().setAddress(shopInfo, address);
        MainActivity.startCartTab(this);
        finish();
    }

    /**
     * Routes a finished save: success "1" with type "1" goes to the add page types, and type "2"
     * goes to the edit types; a page type with no case does nothing, and the page stays open.
     */
    private class SaveAddressCallback extends SimpleHttpListener {
        @Override
        public void onSucceed(int requestCode, Object result) {
            RespSaveAddrInfo saveRequest = (RespSaveAddrInfo) result;
            super.onSucceed(requestCode, saveRequest);

            if ("1".equals(saveRequest.success)) {// 成功
                if ("1".equals(saveRequest.type)) {
                    switch (pageType) {
                        case PAGE_TYPE_ADD_FROM_LIST:
                            // setResult comes before the delivery query, so the caller gets
                            // RESULT_OK however that query ends.
                            setResult(RESULT_OK);
                            handleDistributionResult(saveRequest.addrInfo, true);
                            break;
                        case PAGE_TYPE_ADD_NO_SHOP:
                            // 当前没有站点，需检查新增地址情况
                            setResult(RESULT_OK);
                            // Any locateState other than -1 and 3 finishes at once; for those two
                            // values the delivery query runs without toasts.
                            if (AppSession.getInstance().locateState != -1 &&
                                    AppSession.getInstance().locateState != 3) {
                                finish();
                            } else {
                                handleDistributionResult(saveRequest.addrInfo, false);
                            }
                            break;
                        case PAGE_TYPE_ADD_FOR_SHOP:
                        case PAGE_TYPE_ADD_FOR_SHOP_ALT:
                            // Both shop add types check that the new address is served by the
                            // chosen shop; no result is set here, so checkDistribution decides
                            // what the caller receives.
                            checkDistribution(saveRequest.addrInfo);
                            break;
                        default:
                    }
                } else if ("2".equals(saveRequest.type)) {
                    switch (pageType) {
                        case PAGE_TYPE_EDIT_FROM_LIST:
                            setResult(RESULT_OK);
                            handleDistributionResult(saveRequest.addrInfo, true);
                            break;
                        case PAGE_TYPE_EDIT_NO_SHOP:
                            // 当前没有站点，需检查编辑地址情况
                            setResult(RESULT_OK);
                            if (AppSession.getInstance().locateState != -1 &&
                                    AppSession.getInstance().locateState != 3) {
                                finish();
                            } else {
                                handleDistributionResult(saveRequest.addrInfo, false);
                            }
                            break;
                        case PAGE_TYPE_EDIT_FOR_SHOP:
                            checkDistribution(saveRequest.addrInfo);
                            break;
                        default:
                    }
                }
            } else {
                // On a reported failure the toast follows type: the add message for "1", and the
                // edit message for anything else, including null.
                ToastUtil.showShortToast("1".equals(saveRequest.type) ?
                        "新增地址失败" : "修改地址失败");
            }
        }

        @Override
        public void onFailed(int requestCode, int errorType, String errorMesg) {
            super.onFailed(requestCode, errorType, errorMesg);
            ToastUtil.showShortToast(errorMesg);
        }


        @Override
        public void onRequestStart(int requestCode) {
            super.onRequestStart(requestCode);
            // Skips showing loading when the page is already closing.
            if (!isFinishing()) {
                LoadingDialogManager.getInstance().show(AddAddressActivity.this, 0);
            }
        }

        @Override
        public void onResponseFinish(int requestCode) {
            super.onResponseFinish(requestCode);
            LoadingDialogManager.getInstance().dismissForActivity(AddAddressActivity.this, true);
        }
    }

    /**
     * 保存地址后处理配送情况
     */
    private void handleDistributionResult(final AddressInfo addressInfo, final boolean showToast) {
        // The parameter shadows the field of the same name and is the address returned by the
        // server; when it is null, no query runs and the page stays open with its result already
        // set.
        if (addressInfo != null) {
            addressApi.queryDistributionById(addressInfo.addrId, new SimpleHttpListener() {
                @Override
                public void onSucceed(int requestCode, Object result) {
                    RespIsDistribution distributionResult = (RespIsDistribution) result;
                    super.onSucceed(requestCode, distributionResult);
                    // No shop, or an empty shop id, means the address is not served; the page
                    // closes without touching the session, with a toast only when showToast is
                    // true.
                    if (distributionResult.shopInfo == null || StringUtils2.isEmpty(distributionResult.shopInfo.shopId)) {
                        if (showToast) {
                            ToastUtil.showShortToast("当前地址不支持配送");
                        }
                        finish();
                        return;
                    }
                    // finish() only schedules the close, so the session updates below still run.
                    finish();
                    AppSession.getInstance().setAddress(distributionResult.shopInfo, addressInfo);
                    // Only list edits also pass the address to changeAddress.
                    if (pageType == PAGE_TYPE_EDIT_FROM_LIST)
                        AppSession.getInstance().changeAddress(addressInfo);
                }

                @Override
                public void onFailed(int requestCode, int errorType, String errorMesg) {
                    super.onFailed(requestCode, errorType, errorMesg);

                    // A failed query still closes the page; the error shows only when showToast is
                    // true.
                    if (showToast) ToastUtil.showShortToast(errorMesg);
                    finish();
                }
            });
        }

    }


    /**
     * Builds a track event with the fixed page id "42"; the pageID argument goes into page_col,
     * and -1 or null drop the position fields. Every call in this class passes -1 and null.
     */
    private void trackClick(String type, String pageID, int elementContent, String positionContent) {
        Track track = new Track();
        track.setTrack_type(type)
                .setPage_id("42")
                .setPage_col(pageID);
        if (elementContent != -1) {
            track.setCol_position(String.valueOf(elementContent));
        }

        if (positionContent != null) {
            track.setCol_pos_content(positionContent);
        }

        TrackReporter.send(track);
    }
}
