/*
 * Runs a form screen that creates one receiving address and returns it to the caller. It has two
 * modes. Regular mode picks province, city and county from a popup, and adds a town row when a
 * lookup says a fourth level is needed. Fast mode hides the area picker and takes a point from a
 * map picker screen instead. Input edits re-style the save button, and region picks trigger
 * lookups whose results come back through onPresenterResult. Picks made on other screens come back
 * through onActivityResult. The shared fields addressInfo, areaCode and isNeedFourAddress carry
 * the selection between these callbacks. Saving builds a Consignee, submits it through a presenter
 * and, on success, sets it as the activity result and finishes, after a server call in fast mode
 * when a refresh was asked for.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.services.core.PoiItem;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.FastLocation;
import com.calmebex.market.common.bean.NetFastResult;
import com.calmebex.market.common.bean.ReqParamCalculateGpsDistribution;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.common.request.GpsRequests;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.order.activity.AddressBookBaseActivity.FromWhere;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.NeedFourOrderBean;
import com.calmebex.market.order.model.AddressDataModel;
import com.calmebex.market.order.model.NeedFourAddressModel;
import com.calmebex.market.order.presenter.AddressDataPresenter;
import com.calmebex.market.order.presenter.AreaDataPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.NeedFourAddressPresenter;
import com.calmebex.market.order.presenter.ProvinceDataPresenter;
import com.calmebex.market.order.view.AddressPickerPopup;
import com.calmebex.market.order.view.AddressSelectPopup;
import com.calmebex.market.order.view.AddressTownPopup;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NewAddressActivity extends CalmebexActivityWithCreate implements View.OnClickListener, ViewBase.PresenterCallback {

    private static final int REQUEST_CODE_SELECT_ADDRESS = 2;
    private static final int REQUEST_CODE_SELECT_LOCATION = 3;
    /**
     * Account area code read in initViews and split on "-" into province, city, county and town
     * parts.
     */
    private String location;
    /**
     * Code sent as the consignee's zip: the town code of the current selection, or the county code
     * when the town code is empty.
     */
    private String areaCode;
    /**
     * The value -1 means the four-level lookup has not answered yet or failed, and 1 means a town
     * must be chosen. While it is -1 in regular mode, saveAddress runs the lookup instead of
     * submitting.
     */
    private int isNeedFourAddress = -1;
    /**
     * Current region selection. Pickers and the selection screen replace it with clones, so later
     * edits inside those popups do not reach it.
     */
    private AddressInfo addressInfo = new AddressInfo();
    private boolean jumpToCart;
    /**
     * Stays EXCEPTION unless the intent carries a "fromWhere" extra. It is passed into both the
     * four-level request and the save request.
     */
    private FromWhere fromWhere = FromWhere.EXCEPTION;
    private EditText receiverNameEdit;
    private EditText detailAddressEdit;
    private AddressPickerPopup addressPicker;
    private AddressSelectPopup areaPicker;
    private TextView saveButton;
    private TextView areaSelectionText;
    private EditText receiverPhoneEdit;
    private EditText fixedPhoneEdit;
    private View addPersonView;
    private View areaSelectionLayout;
    /**
     * Each presenter is given this activity as its callback, so every result, whatever its kind,
     * arrives in onPresenterResult and is routed by its type.
     */
    private BasePresenter addressDataPresenter = new AddressDataPresenter(this);
    private BasePresenter loadDataPresenter = new ProvinceDataPresenter(this);
    private BasePresenter countyPresenter = new AreaDataPresenter(this);
    private BasePresenter fourLevelPresenter = new NeedFourAddressPresenter(this);
    private View townAddLayout;
    private View newViewTownAdd;
    private TextView townText;
    /**
     * Read from the intent and forwarded unchanged to the save request, as isOverseas is.
     */
    private int isSeparate;
    /**
     * Flipped by the default-address row and sent as is_default 1 or 0.
     */
    private boolean isDefault = false;
    private int isOverseas;
    private NeedFourOrderBean needFourOrderBean;
    /**
     * 是否是快送地址 默认false
     */
    private boolean isFastAddr = false;
    /**
     * Coordinates of the chosen map point. A zero value counts as "nothing chosen" when the map
     * picker is reopened.
     */
    private double fastLongitude;
    private double fastLatitude;
    /**
     * District code of the chosen point. It is handed back to the map picker and sent in the
     * location refresh after saving.
     */
    private String gdDistrictCode;
    private String fastAddrTitle;
    private String fastAddrSnippet;
    private PoiItem fastPoiItem;
    private boolean isNeedRefreshGlobalAddr = false;
    private boolean isNeedRefreshGlobalAddrFlag = false;
    /**
     * Title of the chosen point, shown again by calculateDistribution whatever its response.
     */
    private String fastAddrName;
    private TextView locationText;
    private View areaLocationView;
    private TextView receiverDetailAddressLabel;
    private View fastAddrLine;
    private ImageView defaultAddressSelectImage;
    private ImageView addressEditPersonImage;
    private TextView linkmanText;
    private View receiverDetailLocationView;
    private View areaSelectLayout;
    private View areaSelectLine;

    /**
     * 快送地址新增
     *
     * @param activity
     */
    public static void launch(Activity activity) {
        // Opens the screen in fast mode without expecting a result, so no refresh-after-save is
        // requested.
        Intent launchIntent = new Intent(activity, NewAddressActivity.class);
        launchIntent.putExtra("isFastAddr", true);
        activity.startActivity(launchIntent);
    }

    /**
     * 快送地址新增
     *
     * @param activity
     * @param requestCode
     * @param isNeedRefreshGlobalAddr 是否需要刷新全局地址
     */
    public static void launchForResult(Activity activity, int requestCode, boolean isNeedRefreshGlobalAddr) {
        // Opens the screen in fast mode for a result. When isNeedRefreshGlobalAddr is true,
        // handleSaveResult goes through finishAfterSave instead of finishing at once.
        Intent launchIntent = new Intent(activity, NewAddressActivity.class);
        launchIntent.putExtra("isFastAddr", true);
        launchIntent.putExtra("isNeedRefreshGlobalAddr", isNeedRefreshGlobalAddr);
        activity.startActivityForResult(launchIntent, requestCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_new_address_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        //page_id
        this.pageId = "26";
        // When true, back() opens MainActivity before leaving.
        jumpToCart = this.getIntent().getBooleanExtra("jump_to_cart", false);
        Serializable serializableExtra = this.getIntent().getSerializableExtra("fromWhere");
        if (null != serializableExtra) {
            fromWhere = (FromWhere) serializableExtra;
        }
        isOverseas = getIntent().getIntExtra("isOverseas", 0);
        isSeparate = this.getIntent().getIntExtra("isSeparate", 0);
        // May be null when the extra is absent. It is only passed along inside the four-level
        // request.
        needFourOrderBean = (NeedFourOrderBean) this.getIntent().getSerializableExtra("needFourOrderBean");

        // Read here, before initViews runs, because initViews applies the fast style from this
        // flag.
        isFastAddr = getIntent().getBooleanExtra("isFastAddr", false);
        isNeedRefreshGlobalAddr = getIntent().getBooleanExtra("isNeedRefreshGlobalAddr", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The split expects four parts, for example "11-101-1001-0" gives province "11", city
        // "101", county "1001" and town "0".
        location = FNApplication.getInstance().getAccountInfo().areaCode;
        Map<String, String> codes = new HashMap<>();
        String[] splits = location.split("-");
        codes.put("province", splits[0]);
        codes.put("city", splits[1]);
        codes.put("county", splits[2]);
        codes.put("town", splits[3]);
        // Codes are seeded only when both city and county are not "0". For "11-0-0-0" the
        // selection keeps no codes and the user has to pick a region.
        if (!"0".equals(splits[1]) && !"0".equals(splits[2])) {
            addressInfo.setCodes(codes);
        }
        areaSelectionLayout = findViewById(R.id.area_selection_layout);
        areaSelectionLayout.setOnClickListener(this);

        townAddLayout = findViewById(R.id.ll_town_add);
        newViewTownAdd = findViewById(R.id.new_view_town_add);

        areaSelectionText = ((TextView) this.findViewById(R.id.area_selection));

        townText = ((TextView) this.findViewById(R.id.town));
        townText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the town row loads the towns of the selected county from its parent
                // codes. Without a county code it reopens the area picker so a region can be
                // chosen first.
                String countyCode = addressInfo == null ? "" : addressInfo.getParentCodes().get("county");
                if (!StringUtils.isEmpty(countyCode)) {
                    loadTownData(countyCode);
                } else {
                    areaPicker.setAddressInfo(addressInfo);
                    //重新选择区域,街道列表重置
                }
            }
        });
        saveButton = ((TextView) this.findViewById(R.id.save));
        // The button starts grey, and updateSaveButton switches it to the red style once
        // isInputValid passes.
        saveButton.setBackgroundResource(R.drawable.rtfn_bg_button_dedede);

        // Both known sources set the same edit-save label; any other source keeps the label from
        // the layout.
        if (fromWhere == FromWhere.USER_CENTER) {
            saveButton.setText(getResources().getString(R.string.rtfn_edit_save));
        } else if (fromWhere == FromWhere.SUBMIT_ORDER) {
            saveButton.setText(getResources().getString(R.string.rtfn_edit_save));
        }
        saveButton.setOnClickListener(this);
        receiverNameEdit = (EditText) this.findViewById(R.id.receiver_name_edit);
        receiverPhoneEdit = (EditText) this.findViewById(R.id.receiver_phone_edit);
        fixedPhoneEdit = (EditText) findViewById(R.id.receiver_fixedphone_edit);
        detailAddressEdit = (EditText) this.findViewById(R.id.detail_address);

        // One shared watcher re-styles the save button after every change to name, phone, detail
        // address, area text or town text. The fixed phone is not watched because validation
        // ignores it. The map location text is not watched, so the code that sets it calls
        // updateSaveButton itself.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateSaveButton();
            }
        };
        receiverNameEdit.addTextChangedListener(textWatcher);
        receiverPhoneEdit.addTextChangedListener(textWatcher);
        detailAddressEdit.addTextChangedListener(textWatcher);
        areaSelectionText.addTextChangedListener(textWatcher);
        townText.addTextChangedListener(textWatcher);

        addPersonView = findViewById(R.id.add_address_person);
        addPersonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the check returns true the contact picker opens at once. Otherwise it opens
                // only from the dialog's positive button. Either way the pick comes back under
                // request code 3845.
                boolean contactsPermission = DialogHelper.getInstance().checkContactsPermission(NewAddressActivity.this, new DialogHelper.DialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 3845);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                });
                if (contactsPermission) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 3845);
                }
            }
        });
        final View defaultAddressSelectLayout = findViewById(R.id.default_address_select_layout);
        defaultAddressSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the flag and the row's selected state in step, so the row shows the value
                // that buildConsignee will send.
                isDefault = !isDefault;
                defaultAddressSelectLayout.setSelected(isDefault);
            }
        });

        // The area picker is anchored on the selection row and reports each pick through the
        // callback below.
        areaPicker = new AddressSelectPopup(this, areaSelectionLayout);
        areaPicker.setOnAddressSelectedListener(new AddressSelectPopup.AddressCallback() {
            @Override
            public void onAddressSelected(AddressInfo addressInfo) {
                // Builds the area text as "province city county " with a trailing space, refreshes
                // the town only when that row is shown, and recomputes areaCode.
                NewAddressActivity.this.addressInfo = addressInfo.clone();

                if (NewAddressActivity.this.addressInfo != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(NewAddressActivity.this.addressInfo.getProvince()).append(" ");
                    sb.append(NewAddressActivity.this.addressInfo.getCity()).append(" ");
                    sb.append(NewAddressActivity.this.addressInfo.getCounty()).append(" ");
                    areaSelectionText.setText(sb);

                    if (townAddLayout.getVisibility() == View.VISIBLE) {
                        townText.setText(NewAddressActivity.this.addressInfo.getTown());
                    }
                    // Falls back from town to county, so with codes town "" and county "1001" the
                    // zip becomes "1001".
                    areaCode = NewAddressActivity.this.addressInfo.getCodes().get("town");
                    if (StringUtils.isEmpty(areaCode)) {
                        areaCode = NewAddressActivity.this.addressInfo.getCodes().get("county");
                    }
                }
                // Every region pick re-runs the four-level lookup, whose answer shows or hides the
                // town row and clears the town text.
                loadFourLevelAddress();
            }
        });
        //快送地址新增
        areaLocationView = findViewById(R.id.receiver_detail_location);
        locationText = ((TextView) findViewById(R.id.tv_location));

        receiverDetailAddressLabel = ((TextView) findViewById(R.id.receiver_detail_address_label));
        fastAddrLine = findViewById(R.id.line_fast_addr);
        defaultAddressSelectImage = ((ImageView) findViewById(R.id.img_default_address_select));
        addressEditPersonImage = ((ImageView) findViewById(R.id.address_edit_person));
        linkmanText = ((TextView) findViewById(R.id.tv_address_linkman));

        receiverDetailLocationView = findViewById(R.id.area_location);
        receiverDetailLocationView.setOnClickListener(this);

        areaSelectLayout = findViewById(R.id.layout_area_select);
        areaSelectLine = findViewById(R.id.line_area_select);
        // Fast mode restyles only after all views have been looked up, because setFastAddrStyle
        // touches several of them.
        if (isFastAddr) {
            setFastAddrStyle();
        }
    }

    /**
     * The region row and its divider are hidden. The detail label is made INVISIBLE rather than
     * GONE, so its space in the layout stays. The map location row is shown, and the
     * default-address icon, contact icon and linkman colour switch to the fast theme.
     */
    private void setFastAddrStyle() {
        areaSelectLine.setVisibility(View.GONE);
        areaSelectLayout.setVisibility(View.GONE);
        receiverDetailAddressLabel.setVisibility(View.INVISIBLE);
        areaLocationView.setVisibility(View.VISIBLE);
        fastAddrLine.setVisibility(View.VISIBLE);

        defaultAddressSelectImage.setImageResource(R.drawable.rtfn_fast_address_selector);
        addressEditPersonImage.setImageResource(R.drawable.rtfn_icon_people_fast);
        linkmanText.setTextColor(getResources().getColor(R.color.rtfn_app_color_primary_fast));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Sends tracking event "24" once, when the listeners are set up.
        Track track = new Track(2);
        track.setEventID("24");
        TrackUtils.onTrack(track);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void back() {

        // When opened with jump_to_cart, MainActivity is started with flag 1 before the normal
        // back handling closes this screen.
        if (jumpToCart) {
            Intent intent = new Intent(NewAddressActivity.this, MainActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);
        }

        super.back();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navBar) {
        super.setupNavigationBar(navBar);
        showNavigationBar();
        setTitle(R.string.rtfn_add_address);
        // The right-hand text button of the navigation bar is hidden on this screen.
        getRightTextButton().setVisibility(View.GONE);
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_color_line));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // Validation and submission both happen in saveAddress; the button colour does not
                // block the click.
                saveAddress();
                break;
            case R.id.area_location:
                // With no point chosen yet, the map picker opens fresh. Otherwise it gets
                // "latitude_longitude", for example "31.2_121.4", plus the district code. The pick
                // returns under 3846.
                if (fastLatitude == 0 || fastLongitude == 0) {
                    AddressLocationActivity.startForResult(this, 3846);
                } else {
                    AddressLocationActivity.startWithLocation(this, fastLatitude + "_" + fastLongitude, gdDistrictCode, 3846);
                }
                break;
            case R.id.area_selection_layout:
                // Reopens the area picker seeded with the current selection.
                areaPicker.setAddressInfo(addressInfo);

                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3845:
                // A cancelled pick or missing data goes to the else branch and shows the
                // phonebook-failure toast.
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Uri contactData = data.getData();
                    Cursor cursor = null;
                    Cursor phones = null;
                    try {
                        ContentResolver cr = getContentResolver();
                        cursor = cr.query(contactData, null, null, null, null);

                        // For each row of the picked contact, the display name fills the receiver
                        // name and the cursor moves to its end. Then that contact's phone numbers
                        // are queried by contact id.
                        while (cursor.moveToNext()) {
                            //获取联系人姓名
                            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            receiverNameEdit.setText(displayName);
                            receiverNameEdit.setSelection(displayName.length());
                            //获取联系人id号
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            //通过id号再查询该联系人的电话号码
                            phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

                            while (phones.moveToNext()) {
                                //获取电话号码
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Spaces are removed first, so "1 23 45" becomes "12345". Only the
                                // first number starting with "1" is used, and a contact with no
                                // such number leaves the phone field unchanged.
                                phoneNumber = phoneNumber.replace(" ", "");

                                if (phoneNumber.startsWith("1")) {
                                    receiverPhoneEdit.setText(phoneNumber);
                                    receiverPhoneEdit.setSelection(phoneNumber.length());
                                    break;
                                }
                            }
                            // The phone cursor is closed for each contact. The finally block
                            // closes either cursor if an exception ends the loops early.
                            phones.close();
                        }
                        cursor.close();
                    } catch (Exception e) {
                        // Any failure while reading contacts shows the same toast as a cancelled
                        // pick.
                        ToastUtils.showShortToastRes(R.string.rtfn_open_phonebook_fail);
                    } finally {
                        if (phones != null && !phones.isClosed()) {
                            phones.close();
                        }
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                } else {
                    ToastUtils.showShortToastRes(R.string.rtfn_open_phonebook_fail);
                }

                break;
            // Result from AddressSelectionActivity, started by handleProvinceResult. The "which"
            // flag false means the area text is rebuilt.
            case 3843:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    addressInfo = ((AddressInfo) data.getSerializableExtra("address_info")).clone();

                    if (addressInfo != null) {
                        //修改收货地址
                        boolean editFlag = data.getBooleanExtra("which", false);
                        if (!editFlag) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(addressInfo.getProvince()).append(" ");
                            sb.append(addressInfo.getCity()).append(" ");
                            sb.append(addressInfo.getCounty()).append(" ");
                            areaSelectionText.setText(sb);
                        }
                        if (townAddLayout.getVisibility() == View.VISIBLE) {
                            townText.setText(addressInfo.getTown());
                        }
                        // areaCode is derived from the returned codes with the same
                        // town-then-county fallback as the picker callback.
                        areaCode = addressInfo.getCodes().get("town");
                        if (StringUtils.isEmpty(areaCode)) {
                            areaCode = addressInfo.getCodes().get("county");
                        }
                    }
                }
                break;
            // Both request codes are handled the same way, as a map point pick.
            case 3847:
            case 3846:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    PoiItem poiItem = data.getParcelableExtra("poiItem");
                    if (poiItem != null) {
                        fastPoiItem = poiItem;
                        //最终提交的时候使用fastAddrSnippet
                        fastAddrTitle = poiItem.getTitle();
                        fastAddrSnippet = poiItem.getSnippet();
                        fastAddrName = poiItem.getTitle();
                        fastLatitude = poiItem.getLatLonPoint().getLatitude();
                        fastLongitude = poiItem.getLatLonPoint().getLongitude();

                        // The district code is kept for reopening the picker and for the location
                        // refresh after saving.
                        gdDistrictCode = poiItem.getAdCode();
                        locationText.setText(fastAddrTitle);
                        // Needed because locationText has no text watcher.
                        updateSaveButton();
                    }
                }
                break;
            default:
                break;
        }
        // The base class still gets every result after the cases here are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns null after a toast on the first failed check, in this order: name, mobile phone,
     * region or town, detail address, then map point in fast mode. Otherwise it returns a filled
     * Consignee.
     */
    private Consignee buildConsignee() {
        Consignee consignee = null;
        // Each run of whitespace becomes one space, e.g. "a   b" becomes "a b". The name and address
        // are trimmed, so input made only of blanks fails the empty checks below.
        String receiverName = receiverNameEdit.getText().toString().replaceAll("\\s+", " ").trim();
        // The mobile and fixed phones are collapsed but not trimmed, unlike the name and address
        // above.
        String receiverPhones = receiverPhoneEdit.getText().toString().replaceAll("\\s+", " ");
        String detailAddress = detailAddressEdit.getText().toString().replaceAll("\\s+", " ").trim();
        String fixedPhone = fixedPhoneEdit.getText().toString().replaceAll("\\s+", " ");

        if (receiverName == null || "".equals(receiverName)) {
            Toast.makeText(this, R.string.rtfn_input_receiver_name_toast, Toast.LENGTH_SHORT).show();
            return consignee;
        }

        if (Utils.isEmpty(receiverPhones)) {
            Toast.makeText(this, R.string.rtfn_receiver_phone_hint, Toast.LENGTH_SHORT).show();
            return consignee;
        }
        //选择所在地区
        if (!isFastAddr && (areaSelectionText.getText().toString() == null || areaSelectionText.getText().toString().equals(""))) {
            Toast.makeText(this, R.string.rtfn_select_city_toast, Toast.LENGTH_SHORT).show();
            return consignee;
        } else if (townAddLayout.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(townText.getText().toString())) {
                ToastUtils.showShortToastRes(R.string.rtfn_town_hint);
                return consignee;
            }
        }

        if (detailAddress == null || detailAddress.equals("")) {
            Toast.makeText(this, R.string.rtfn_input_detail_address_toast, Toast.LENGTH_SHORT).show();
            return consignee;
        }
        consignee = new Consignee();
        consignee.setName(receiverName);
        if (isDefault) {
            consignee.setIs_default(1);
        } else {
            consignee.setIs_default(0);
        }
        // Region names come from the picker selection, and the town is set only when it is
        // non-empty.
        if (addressInfo != null) {
            consignee.setProvince(addressInfo.getProvince());
            consignee.setCity(addressInfo.getCity());
            consignee.setArea(addressInfo.getCounty());
            if (!StringUtils.isEmpty(addressInfo.getTown())) {
                consignee.setTown(addressInfo.getTown());
            }
        }
        consignee.setTel(fixedPhone);
        consignee.setCellPhone(receiverPhones);

        consignee.setAddr(detailAddress);
        // The zip is the areaCode field. The local areaCode declared next is separate: it is
        // derived from the parent codes, town first and then county, and is set only when
        // non-empty.
        consignee.setZip(areaCode);

        String areaCode = addressInfo.getParentCodes().get("town");
        if (StringUtils.isEmpty(areaCode)) {
            areaCode = addressInfo.getParentCodes().get("county");
        }
        if (!StringUtils.isEmpty(areaCode)) {
            consignee.setAreaCode(areaCode);
        }

        // In fast mode the map point is required. addrMap becomes "title-snippet", for example
        // "Park-Main Road 5". The coordinates are sent as decimal strings, and when a point is
        // present its province, city, district and district code override the picker values.
        if (isFastAddr && locationText != null) {
            if (!Utils.isEmpty(locationText.getText().toString())) {
                consignee.setAddrMap(fastAddrTitle != null ? fastAddrTitle + "-" + fastAddrSnippet : "");
                consignee.setLongitude("" + fastLongitude);
                consignee.setLatitude("" + fastLatitude);
                if (!Utils.isEmpty(fastPoiItem)) {
                    consignee.setProvince(fastPoiItem.getProvinceName());
                    consignee.setCity(fastPoiItem.getCityName());
                    consignee.setArea(fastPoiItem.getAdName());
                    consignee.setGdDistrictCode(fastPoiItem.getAdCode());
                }
            } else {
                Toast.makeText(this, R.string.rtfn_fast_input_map_address_toast, Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        return consignee;
    }


    @Deprecated
    private void loadAreaData() {
        // Shows the progress dialog and loads provinces. The answer is routed to
        // handleProvinceResult.
        ProgressDialogUtils.showDialog(this, false);
        loadDataPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * 加载街道数据
     *
     * @param countyCode
     */
    private void loadTownData(String countyCode) {
        // The county code is handed over before LOAD_DATA is issued. The towns arrive as an
        // AreaDataResult, and onPresenterResult closes the progress dialog.
        ProgressDialogUtils.showDialog(this, false);
        countyPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, countyCode);
        countyPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }


    /**
     * 查询是否需要四级地址
     */
    private void loadFourLevelAddress() {
        // Uses the city and county codes of the current selection plus the source's value and
        // order bean. The answer arrives as a NeedFourAddressPresenter.BodyHolder, handled by
        // handleNeedFourResult.
        NeedFourAddressModel.FourLevelRequest request =
                new NeedFourAddressModel.FourLevelRequest(addressInfo.getCodes().get("city"),
                        addressInfo.getCodes().get("county"), fromWhere.getVal(), needFourOrderBean);
        fourLevelPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, request);
        fourLevelPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * @param result
     */
    @Deprecated
    private void handleProvinceResult(ProvinceDataPresenter.BodyHolder result) {
        // Opens the selection screen with the current selection and the loaded provinces, with
        // "which" false. Its result comes back under 3843.
        Intent intent = new Intent(this, AddressSelectionActivity.class);
        intent.putExtra("action_launching", "1");
        intent.putExtra("which", false);
        intent.putExtra("address_info", addressInfo);
        intent.putExtra("province_bean", result.getProvince());
        this.startActivityForResult(intent, 3843);
    }


    private void handleAreaResult(AreaDataPresenter.AreaDataResult result) {
        boolean hasLocationInfo = false;
        // A town list is shown only when the response holds at least one entry; a missing or empty
        // list shows the failure toast.
        if (result.getAreaBean() != null) {
            if (result.getAreaBean().getAddress() != null && result.getAreaBean().getAddress().size() > 0) {
                hasLocationInfo = true;
            }
        }
        if (hasLocationInfo) {
            // The town popup is anchored on the town row and seeded with the current selection.
            AddressTownPopup townPicker = new AddressTownPopup(this, townText, addressInfo, result.getAreaBean().getAddress());
            townPicker.showPopup();
            townPicker.setCallback(new AddressTownPopup.AddressSelectListener() {
                @Override
                public void onAddressSelected(AddressInfo addressInfo) {
                    // Picking a town replaces the selection with a clone and recomputes areaCode
                    // town-first. The area text is left as it was.
                    NewAddressActivity.this.addressInfo = addressInfo.clone();
                    if (NewAddressActivity.this.addressInfo != null) {
                        if (townAddLayout.getVisibility() == View.VISIBLE) {
                            townText.setText(NewAddressActivity.this.addressInfo.getTown());
                        }
                        areaCode = NewAddressActivity.this.addressInfo.getCodes().get("town");
                        if (StringUtils.isEmpty(areaCode)) {
                            areaCode = NewAddressActivity.this.addressInfo.getCodes().get("county");
                        }
                    }
                }

                @Override
                public void back() {
                    // Going back from the town list reopens the area picker with the activity's
                    // current selection, creating the popup if none exists.
                    if (areaPicker == null) {
                        areaPicker = new AddressSelectPopup(NewAddressActivity.this, areaSelectionLayout);
                    }
                    areaPicker.setAddressInfo(addressInfo);
                }
            });
        } else {
            ToastUtils.showShortToast("读取数据失败！");
        }
    }

    private void handleNeedFourResult(NeedFourAddressPresenter.BodyHolder result) {
        if (result.isSuccess()) {
            // With the value 1, a tip is shown, the town row is revealed and cleared, and towns
            // load at once when a county code is known. Otherwise the area picker reopens.
            isNeedFourAddress = result.getNeedFourAddress().isNeedFourAddress;
            if (isNeedFourAddress == 1) {
                ToastUtils.showShortToastRes(R.string.rtfn_address_book_empty_4_level_tips);
                townAddLayout.setVisibility(View.VISIBLE);
                newViewTownAdd.setVisibility(View.VISIBLE);
                townText.setText("");
                String countyCode = addressInfo == null ? "" : addressInfo.getParentCodes().get("county");
                if (!StringUtils.isEmpty(countyCode)) {
                    loadTownData(countyCode);
                } else {
                    areaPicker.setAddressInfo(addressInfo);
                }
            } else {
                // Any other value hides the town row and clears the town text, so neither
                // isInputValid nor buildConsignee asks for a town.
                townAddLayout.setVisibility(View.GONE);
                newViewTownAdd.setVisibility(View.GONE);
                townText.setText("");
            }
        } else {
            // Resetting to -1 makes the next save repeat the lookup instead of submitting.
            isNeedFourAddress = -1;
            ToastUtils.showShortToast("读取数据失败！");
        }
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof AddressDataPresenter.AddressDataResult) {
            // Only the ADD state is handled here; the MODIFY and DELETE branches do nothing.
            int stateIdentity = result.getOrdinal();
            if (AddressDataModel.State.ADD.ordinal() == stateIdentity) {
                handleSaveResult(result);
            } else if (AddressDataModel.State.MODIFY.ordinal() == stateIdentity) {
            } else if (AddressDataModel.State.DELETE.ordinal() == stateIdentity) {
            }
        } else if (result instanceof ProvinceDataPresenter.BodyHolder) {
            handleProvinceResult((ProvinceDataPresenter.BodyHolder) result);
        } else if (result instanceof AreaDataPresenter.AreaDataResult) {
            handleAreaResult((AreaDataPresenter.AreaDataResult) result);
        } else if (result instanceof NeedFourAddressPresenter.BodyHolder) {
            handleNeedFourResult((NeedFourAddressPresenter.BodyHolder) result);
        }
        // The progress dialog is dismissed after every result type, including the four-level
        // lookup, which never shows one.
        ProgressDialogUtils.dismissIfSameContext(this);
    }

    private void handleSaveResult(BasePresenter.PresenterResult result) {
        if (result.isSuccess()) {
            ToastUtils.showShortToastRes(R.string.rtfn_save_success_msg);
            Intent intent = new Intent();
            // The deposited "consignee" is read first. The call from onPresenterResult always
            // passes an AddressDataResult, so the returned address record replaces it.
            Consignee consignee = (Consignee) result.get("consignee");
            if (result instanceof AddressDataPresenter.AddressDataResult) {
                consignee = ((AddressDataPresenter.AddressDataResult) result).getAreaBean().getAddrInfo();
            }
            // A missing area code is filled from the town parent code of the current selection.
            if (consignee != null && StringUtils.isEmpty(consignee.getAreaCode())) {
                consignee.setAreaCode(addressInfo.getParentCodes().get("town"));
            }
            intent.putExtra("consignee", consignee);
            setResult(RESULT_OK, intent);
            //保存成功后
            if (!isFastAddr || !isNeedRefreshGlobalAddr) {
                finish();
            } else {
                //刷新
                if (!Utils.isEmpty(consignee)) {
                    finishAfterSave(fastLatitude + "", fastLongitude + "", consignee.getAddrId(), consignee.getAddrMap());
                } else {
                    finishAfterSave(fastLatitude + "", fastLongitude + "", "", "");
                }
            }
        } else {
            ToastUtils.showShortToast(result.getErrorDesc());
        }
    }

    /**
     * 保存收货地址信息
     */
    private void saveAddress() {
        // Without a network connection only a toast is shown and nothing is built.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
        } else {
            Consignee consignee = buildConsignee();
            if (consignee != null) {
                // In regular mode, before the four-level answer arrives, this tap only starts the
                // lookup. The user taps save again to submit once the town row is settled.
                if (isNeedFourAddress == -1 && !isFastAddr) {
                    loadFourLevelAddress();
                } else {
                    ProgressDialogUtils.showLoading(this);
                    // The consignee is stored under "consignee" for handleSaveResult. The ADD
                    // state makes onPresenterResult route the answer there. The request carries
                    // address type 2 for fast mode and 1 otherwise, and LOAD_DATA is issued last.
                    addressDataPresenter.execute(BasePresenter.Command.DEPOSIT, "consignee", consignee);
                    addressDataPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, AddressDataModel.State.ADD.ordinal());
                    AddressDataModel.AddressInfo2 request =
                            new AddressDataModel.AddressInfo2(consignee, fromWhere, isSeparate, isOverseas, isFastAddr ? 2 : 1);
                    addressDataPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, request);
                    addressDataPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
                }
            }
        }
    }

    /**
     * 填写信息是否有效
     *
     * @return
     */
    private boolean isInputValid() {
        // Runs the same checks as buildConsignee without any toast, and only decides the button
        // style. The fixed phone is not checked.
        String receiverName = receiverNameEdit.getText().toString().replaceAll("\\s+", " ").trim();
        String receiverPhones = receiverPhoneEdit.getText().toString().replaceAll("\\s+", " ");
        String detailAddress = detailAddressEdit.getText().toString().replaceAll("\\s+", " ").trim();

        // The area text is required only outside fast mode and while visible, and the town only
        // while its row is visible. The map location text is required only in fast mode.
        return receiverName != null && !receiverName.equals("") &&
                receiverPhones != null && !receiverPhones.equals("") &&
                (isFastAddr || areaSelectionText.getVisibility() != View.VISIBLE || !StringUtils.isEmpty(areaSelectionText.getText())) &&
                (isFastAddr || townAddLayout.getVisibility() != View.VISIBLE || !StringUtils.isEmpty(townText.getText())) &&
                detailAddress != null && !detailAddress.equals("")
                && (!isFastAddr || !StringUtils.isEmpty(locationText.getText()));
    }

    private void updateSaveButton() {
        if (isInputValid()) {
            // The fast and regular modes use different red backgrounds, and any failed check turns
            // the button grey.
            saveButton.setBackgroundResource(isFastAddr ? R.drawable.rtfn_bg_button_red_fast : R.drawable.rtfn_bg_button_red_db384);
        } else {
            saveButton.setBackgroundResource(R.drawable.rtfn_bg_button_dedede);
        }
    }

    /**
     * 显示地址及送达时间
     *
     * @param address
     * @param time
     */
    private void setLocationSpan(String address, String time) {
        // For address "Park" and time "(1h)" the first style covers characters 0 to 4 and the
        // second covers 4 to 8.
        String locationAddress = address + time;
        SpannableString spanString = new SpannableString(locationAddress);
        //设置高亮样式一
        spanString.setSpan(new TextAppearanceSpan(this, R.style.rtfn_fast_addr_tv), 0, address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置高亮样式二
        spanString.setSpan(new TextAppearanceSpan(this, R.style.rtfn_fast_addr_mark), address.length(), locationAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        locationText.setText(spanString, TextView.BufferType.SPANNABLE);
        // Called because locationText has no text watcher.
        updateSaveButton();
    }

    /**
     * 请求计算配送方式
     *
     * @param latitude
     * @param longitude
     * @param province
     * @param city
     * @param county
     */
    private void calculateDistribution(String latitude, String longitude, String province, String city, String county) {
        ReqParamCalculateGpsDistribution request =
                new ReqParamCalculateGpsDistribution(longitude, latitude, province, city, county, true);
        GpsRequests.getInstance().requestGpsDistribution(request, new RequestCallback() {
            @Override
            public void onSuccess(int action, ApiResponse body, boolean fromCache, String apiFlag) {
                // An invalid response shows the plain point name. A success with delivery type "1"
                // adds a one-hour note, and any other type shows the plain name.
                if (StringUtils2.getInstance().isInvalidResponse(body)) {
                    locationText.setText(fastAddrName);
                } else {
                    if (body.errorCode == 0) {
                        NetFastResult result = (NetFastResult) body.body;
                        // When the success body has no distribution part, the location text is
                        // left unchanged.
                        if (result.fastDistribution != null) {
                            switch (result.fastDistribution.deliveryType) {
                                case "1":
                                    setLocationSpan(fastAddrName, "(最快1小时送达)");
                                    break;
                                default:
                                    locationText.setText(fastAddrName);
                                    break;
                            }
                        }
                    } else {
                        //失败
                        ToastManager.getInstance().showShort(NewAddressActivity.this, body.errorDesc);
                        locationText.setText(fastAddrName);
                    }
                }
                // The save button is re-styled whatever branch ran above.
                updateSaveButton();

            }

            @Override
            public void onError(int action, int errorCode, String message, String apiFlag) {
                locationText.setText(fastAddrName);
                updateSaveButton();
                ToastManager.getInstance().showShort(NewAddressActivity.this, message);
            }
        });
    }


    /**
     * 保存成功后回调
     */
    private void finishAfterSave(String latitude, String longitude, String addrId, String addrMap) {
        // With a returned address id, the server is told about that address. Without one, a
        // location built from the coordinates, addrMap and district code is sent instead.
        if (!Utils.isEmpty(addrId)) {
            LocationHelper.getInstance().requestAddressAfter(addrId, new RequestCallback() {
                @Override
                public void onSuccess(int action, ApiResponse body, boolean fromCache, String apiFlag) {
                    // The screen finishes only on a valid response with error code 0. Any other
                    // answer leaves it open, and only onError shows a message.
                    if (!StringUtils2.getInstance().isInvalidResponse(body)) {
                        if (body.errorCode == 0) {
                            finish();
                        }
                    }
                }

                @Override
                public void onError(int action, int errorCode, String message, String apiFlag) {
                    ToastManager.getInstance().showShort(NewAddressActivity.this, message);
                }
            });

        } else {
            // Coordinates arrive here already turned into strings by handleSaveResult.
            FastLocation fastLocation = new FastLocation();
            fastLocation.latitude = latitude;
            fastLocation.longitude = longitude;
            fastLocation.addrMap = addrMap;
            fastLocation.gdDistrictCode = gdDistrictCode;
            LocationHelper.getInstance().requestLocationAfter(fastLocation, new RequestCallback() {
                @Override
                public void onSuccess(int action, ApiResponse body, boolean fromCache, String apiFlag) {
                    if (!StringUtils2.getInstance().isInvalidResponse(body)) {
                        if (body.errorCode == 0) {
                            finish();
                        }
                    }
                }

                @Override
                public void onError(int action, int errorCode, String message, String apiFlag) {
                    ToastManager.getInstance().showShort(NewAddressActivity.this, message);
                }
            });
        }
    }


    /**
     * 配送方式弹窗
     */
    private void showDeliveryDialog(String isInDelivery) {
        // The value "0" selects the "supported" text and the back-home label; any other value,
        // null included, selects the "unsupported" ones.
        String deliveryText = getString("0".equals(isInDelivery) ? R.string.rtfn_fast_dialog_content_delivery_support : R.string.rtfn_fast_dialog_content_delivery_unsupport);
        String positiveDeliveryText = getString(R.string.rtfn_fast_dialog_edit_addr);
        String negativeDeliveryText = getString("0".equals(isInDelivery) ? R.string.rtfn_fast_dialog_back_fn_home : R.string.rtfn_fast_dialog_back_home);

        new MaterialDialog.Builder(this)
                .content(deliveryText)
                .positiveText(positiveDeliveryText)
                .negativeText(negativeDeliveryText)
                .positiveColorRes(R.color.rtfn_app_color_primary_fast)
                .negativeColorRes(R.color.rtfn_app_color_primary_fast)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The edit-address button only closes this screen.
                        dialog.dismiss();
                        //编辑地址后回调自己
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        // The negative button goes to MainActivity's home for "0" and to the fast
                        // home screen otherwise, then closes this screen.
                        if ("0".equals(isInDelivery)) {
                            //回到首页
                            MainActivity.startHome(NewAddressActivity.this);
                        } else {
                            MainFastMatchActivity.launchHome(NewAddressActivity.this);
                        }
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only a touch-down is checked: when it lands outside the focused edit field, the keyboard
        // is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (Utils.isTouchOutsideEditText(v, event)) {

                hideKeyboard(v.getWindowToken());

            }

        }

        // The event is always passed on, so hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(event);

    }

    //隐藏键盘
    private void hideKeyboard(IBinder token) {

        // A null token means there is no window to hide the keyboard from, so nothing is done.
        if (token != null) {

            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
