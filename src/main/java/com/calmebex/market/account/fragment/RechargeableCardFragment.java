/*
 * Lets the user enter or pick a mobile number and choose a call-credit or data top-up for it. The
 * host activity owns the number field. The text watcher formats that field into 3-4-4 groups and
 * keeps mPhone as digits only. A valid number starts two things: a server request whose reply
 * builds the option grid, picks the default item and shows the price, and a background
 * contact-name lookup that comes back through the base handler as MSG_QUERY_PHONE. mPhone,
 * hasService and selectedItem are shared by every path, and server requests go out only while the
 * fragment is visible. Submitting is passed to the host activity.
 */
package com.calmebex.market.account.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.KeyboardHelper;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.RechargeableCardActivity;
import com.calmebex.market.account.adapter.RechargeAmountAdapter;
import com.calmebex.market.account.adapter.RechargeableCardAdapter;
import com.calmebex.market.account.api.OrderApi;
import com.calmebex.market.account.bean.NetRechargeableInfo;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.storage.RechargeableCardManager;
import com.calmebex.market.storage.bean.TBRechargeableCard;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 充值卡
 */
public class RechargeableCardFragment extends BaseFragment {
    public static final String TAG = RechargeableCardFragment.class.getName();
    /**
     * Argument keys are the class name with a suffix appended, so they stay distinct from other
     * bundle keys.
     */
    public static final String KEY_TYPE = TAG + "type";
    public static final String KEY_PHONE = TAG + "phone";

    /**
     * Values of mType that newInstance receives; loadCardInfo, bindRechargeInfo and the text
     * watcher ignore any other value.
     */
    public static final int TYPE_CALL = 1;
    public static final int TYPE_DATA = 2;
    public static final int DEFAULT_TYPE = 1;

    /**
     * The background contact lookup posts this message with a two-element String array: the
     * queried phone and the name found.
     */
    public static final int MSG_QUERY_PHONE = 1001;
    @ViewInject(R.id.tv_pay_value1)
    private TextView tvPayValue;
    @ViewInject(R.id.tv_pay_now1)
    private TextView tvPayNow;
    @ViewInject(R.id.v_line_top)
    private TextView viewLineTop;
    @ViewInject(R.id.prlv_content)
    private GridView gridContent;
    @ViewInject(R.id.ll_remark)
    private LinearLayout llRemark;
    @ViewInject(R.id.tv_remark_title)
    private TextView tvRemarkTitle;
    @ViewInject(R.id.tv_remark_content)
    private TextView tvRemarkContent;
    @ViewInject(R.id.lv_history_phone)
    private ListView lvHistory;
    /**
     * Overlay that blocks the controls under it; it is shown whenever the number is invalid or the
     * operator has no service.
     */
    @ViewInject(R.id.ll_not_click)
    private LinearLayout llNotClick;
    @ViewInject(R.id.tv_recharge_tips)
    private TextView tvTips;
    /**
     * Set in initData only when the host is RechargeableCardActivity; bindViews uses it without a
     * null check, so that host is required.
     */
    private RechargeableCardActivity rechargeActivity;
    private RechargeableCardAdapter callAdapter;
    /**
     * These three views belong to the host activity and are taken from it in bindViews; this
     * fragment only attaches listeners and sets text on them.
     */
    private EditText etPhone;
    private RechargeAmountAdapter dataAdapter;
    /**
     * 1 话费充值  2  流量充值
     */
    private int mType;
    private String mPhone;
    private ImageView ivClear;
    private TextView tvHint;
    private HistoryPhoneAdapter historyAdapter;
    /**
     * Rejects a lone space or newline, and anything inserted at position 13. A fully formatted
     * number such as "138 1234 5678" is 13 characters long, so this caps the field at 11 digits
     * plus the two separators the watcher adds.
     */
    private InputFilter phoneInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ") || source.toString().contentEquals("\n") || dstart == 13) {
                return "";
            } else {
                return null;
            }
        }
    };
    private boolean inputFirst = true;  //是否首次输入手机号

    private boolean needRebuildList = true; //是否需要重新创建充值列表适配器

    private boolean canPickContact = true; //是否可以从联系人获取手机号

    private String userName; //联系人中获取到的号码机主姓名

    private String area;// 手机号归属地

    private boolean queryPending = false; //为true时handleResult不显示联系人信息

    private boolean autoQuery;//是否自动查询

    private boolean userVisible = false;  //标记当前Fragment是否可见

    private boolean viewReady;  //标记界面是否已初始化好

    private String lastPhone;  //记录上一次的手机号

    private boolean firstShow = true;// 首次显示

    private boolean forceRefresh = false;// 每次查询是否强制刷新

    private String defaultSkuId;//外部传进来的SkuId

    private NetRechargeableInfo rechargeInfo;

    private NetRechargeableInfo.Item selectedItem;// 当前选中的item

    private boolean hasService;//是否提供服务

    /**
     * autoQuery is written straight to the instance rather than into the arguments bundle, so a
     * fragment the system recreates from its saved arguments comes back with autoQuery false.
     */
    public static RechargeableCardFragment newInstance(String phone, int type, boolean autoQuery) {

        RechargeableCardFragment fragment = new RechargeableCardFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_PHONE, phone);
        fragment.setArguments(args);
        fragment.autoQuery = autoQuery;
        return fragment;
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // Only retry does anything: it shows a toast and asks the base class to show its default
        // content; show and hide are empty.
        return new LoadingController.Callback() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onRetry() {
                ToastManager.getInstance().showShort(mContext, "点击刷新");
                showDefaultContent();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_rechargeable_card_content;
    }


    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, mType stays 0 and mPhone stays null, which the type switches and
            // the later string checks do not handle.
            mType = args.getInt(KEY_TYPE, DEFAULT_TYPE);
            mPhone = args.getString(KEY_PHONE, "");
        }

        if (activity instanceof RechargeableCardActivity) {
            rechargeActivity = (RechargeableCardActivity) activity;
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        hideNavigationBar();
        rechargeActivity.hidePayBar();
        etPhone = rechargeActivity.etPhoneNo;
        ivClear = rechargeActivity.ivPhoneOpera;
        tvHint = rechargeActivity.tvPhoneArea;

        // Setting a listener, even a null one, marks the overlay clickable, so while it is visible
        // it consumes taps meant for the grid and buttons beneath it.
        llNotClick.setOnClickListener(null);
        Utils.setPriceTextFlag(tvPayValue, "0", 0, true);

        // The first tap on a prefilled field clears it. A later tap on a full 11-character number
        // switches the side icon to "close" and turns off contact picking, so the next icon tap
        // clears the field instead of opening contacts.
        etPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isEmpty(etPhone.getText()) && inputFirst) {
                    clearInput();
                    inputFirst = false;
                } else {
                    if (mPhone.length() == 11 && !inputFirst) {
                        ivClear.setImageResource(R.drawable.rtfn_close_icon);
                        canPickContact = false;
                    }
                }
            }
        });

        // The filter runs before the watcher, so the watcher never sees a typed space or newline,
        // or text past position 13.
        etPhone.setFilters(new InputFilter[]{phoneInputFilter});
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text with spaces only at indexes 3 and 8. Example: typing "1381"
                // appends 1,3,8 and then 1; at length 4 a space goes in before the last char,
                // giving "138 1".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // setText re-enters this method at once with the reformatted text, so the steps
                // below also run for that text. The cursor is pushed past an inserted space.
                // Example: start 3, before 0 gives index 4; the char at 3 is a space, so index
                // becomes 5, just after the typed digit.
                if (!sb.toString().equals(s.toString())) {
                    int index = start + 1;
                    if (sb.length() > start && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else if (before == 1) {
                        index--;
                    }
                    etPhone.setText(sb.toString());
                    etPhone.setSelection(index);
                }

                // s is still the text this call received, not sb, but normalizePhone strips the
                // spaces, so mPhone ends up the same either way.
                String phone = s.toString();
                mPhone = normalizePhone(phone);
                // An empty or valid number shows the contact-picker icon; a partial number shows
                // the close icon so the icon clears the field.
                if (StringUtils2.getInstance().isEmpty(mPhone) || isValidPhone(mPhone)) {
                    ivClear.setImageResource(R.drawable.rtfn_icon_virtual_recharge);
                    KeyboardHelper.getInstance().hideKeyboard(activity);  //号码为空或正确时隐藏键盘
                } else {
                    ivClear.setImageResource(R.drawable.rtfn_close_icon);
                }
                // Any edit drops the shown name and area, and marks older lookups as stale.
                // Removing queued MSG_QUERY_PHONE messages and the equality check in handleResult
                // together stop a result for an older number from showing.
                userName = "";
                area = "";
                queryPending = true;
                mHandler.removeMessages(MSG_QUERY_PHONE);//手机号变化时移除获取电话本信息消息

                // For a valid number: reload the options, allow the list to be rebuilt on the next
                // invalid edit, and look up the contact name off the main thread. The number is
                // captured in queryPhone so the result can be matched against mPhone when it
                // arrives.
                if (isValidPhone(mPhone)) {
                    loadCardInfo(mPhone, true);
                    needRebuildList = true;
                    queryPending = false;
                    final String queryPhone = mPhone;
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String name = findContactName(queryPhone);
                            if (mHandler != null) {
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_QUERY_PHONE, new String[]{queryPhone, name}));
                            }
                        }
                    });
                } else {
                    // An 11-character number that fails the pattern still triggers a reload, so
                    // the grid reflects what the server says for it.
                    if (mPhone.length() == 11) {
                        loadCardInfo(mPhone, true);
                    }
                    hideHint(phone);
                    inputFirst = false;
                    // Runs only once after each valid number. It rebuilds the grid from the cached
                    // rechargeInfo with no selection and no click listener. The call adapter gets
                    // true as its third argument, the same value bindRechargeInfo passes for an
                    // empty phone.
                    if (needRebuildList) {
                        if (rechargeInfo != null) {
                            switch (mType) {
                                case TYPE_CALL:
                                    callAdapter = new RechargeableCardAdapter(activity, rechargeInfo.list, true);
                                    gridContent.setAdapter(callAdapter);
                                    break;
                                case TYPE_DATA:
                                    dataAdapter = new RechargeAmountAdapter(activity);
                                    gridContent.setAdapter(dataAdapter);
                                    dataAdapter.setData(rechargeInfo.list);
                                    break;
                            }
                        }
                        needRebuildList = false;
                    }
                }
                // Updates the overlay and submit button from the new number and passes it to the
                // host activity.
                setPhone(mPhone);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty or valid number the icon opens the contacts picker. With a partial
                // number, or after a field tap turned off picking, it clears the input instead.
                if (canPickContact) {
                    if (StringUtils2.getInstance().isEmpty(mPhone) || isValidPhone(mPhone)) {
                        if (hasContactPermission()) {
                            // The picker starts directly when the helper returns true, or later
                            // from the dialog's positive button. Both use request code 1, which
                            // onActivityResult handles.
                            if (DialogHelper.getInstance().checkContactsPermission(getActivity(), new DialogHelper.DialogCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // 选择联系人
                                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    activity.startActivityForResult(intent, 1);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {

                                }
                            })) {
                                // 选择联系人
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                activity.startActivityForResult(intent, 1);
                            }
                        } else {
                            // When READ_CONTACTS is not granted, only a toast is shown; no
                            // permission request is made here.
                            ToastManager.getInstance().show(mContext, R.string.rtfn_rechargeable_card_tip_not_read_contact);
                        }
                    } else {
                        clearInput();
                    }
                } else {
                    clearInput();
                    canPickContact = true;
                }
            }
        });

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Marks the view ready, so setUserVisibleHint may now load data. A prefilled phone is
        // loaded through fillPhone, whose setText makes the watcher issue the request.
        viewReady = true;

        if (autoQuery) {
            if (StringUtils2.getInstance().isEmpty(mPhone)) {
                loadCardInfo(mPhone, true);
            } else {
                fillPhone(mPhone);
            }
        }
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
        switch (what) {
            case MSG_QUERY_PHONE:
                String[] result = (String[]) msg.obj;
                // The name is used only if no edit has happened since the lookup started and the
                // number it was found for is still the current one.
                if (!queryPending && result != null && result[0].equals(mPhone)) {
                    userName = result[1];
                    showUserInfo(userName, area);
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        try {
            // Clears the support Fragment's private child-manager field before detaching, so a
            // later attach does not reuse the old one. If the support library in use lacks the
            // field, the reflection error is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Runs only once views exist, since it touches the host and the grid. Hiding records
        // lastPhone. The first visible pass loads or fills the number. Later passes reload only
        // when the number is empty or has changed since the last hide.
        if (getUserVisibleHint() && viewReady) {
            if (rechargeActivity != null) {
                if (rechargeInfo != null && !StringUtils2.getInstance().isEmpty(rechargeInfo.noServiceTips)) {
                    rechargeActivity.showNoServiceTip(rechargeInfo.noServiceTips);
                } else {
                    rechargeActivity.hideNoServiceTip();
                }
            }

            if (firstShow) {
                firstShow = false;
                if (StringUtils2.getInstance().isEmpty(mPhone)) {
                    loadCardInfo(mPhone, true);
                } else {
                    fillPhone(mPhone);
                }
            } else {
                if (StringUtils2.getInstance().isEmpty(mPhone) || !mPhone.equals(lastPhone)) {
                    loadCardInfo(mPhone, true);
                }
            }

        } else {
            lastPhone = mPhone;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, the host's selection and submit state are restored from this
        // fragment's state. If the grid is hidden because there are no options, the host's phone
        // state is reset instead.
        if (!hidden && rechargeActivity != null) {
            setPhone(mPhone);
            if (gridContent.getVisibility() == View.VISIBLE) {
                rechargeActivity.selectItem(selectedItem, mType, defaultSkuId, false);
                etPhone.requestFocus();
            } else {
                rechargeActivity.resetPhoneState();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    try {
                        // 获得选中联系人的URI
                        Uri uri = data.getData();
                        // 查询选中联系人的所有信息
                        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            String numberStr = "";
                            String nameStr = "";
                            // 判断该联系人是否存在电话号码
                            int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            if (hasPhoneNumber > 0) {
                                // 获得联系人的ID
                                int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                                String idStr = cursor.getString(idIndex);
                                nameStr = cursor.getString(nameIndex);
                                // 获得联系人的电话号码列表
                                Cursor phone = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + idStr, null, null);
                                if (phone.moveToFirst()) {
                                    while (!phone.isAfterLast()) {
                                        int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                        int typeIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                                        // 手机号码类型
                                        int phoneType = phone.getInt(typeIndex);
                                        switch (phoneType) {
                                            // 住宅
                                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                                break;// 移动电话
                                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                                numberStr = phone.getString(index);
                                                break;// 工作
                                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                                break;
                                            default:
                                                break;
                                        }
                                        phone.moveToNext();
                                    }
                                }
                                if (!phone.isClosed()) {
                                    phone.close();
                                }
                            }
                            cursor.close();
                            mPhone = normalizePhone(numberStr);
                            userName = nameStr;

                            // fillPhone sets the field text, so the watcher runs again and may
                            // reload options and repeat the name lookup for the picked number.
                            fillPhone(mPhone);
                            showUserInfo(userName, area);
                        }
                    } catch (Exception e) {
                        // Any error while reading the contact is only printed; the field keeps its
                        // previous number.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void refresh() {
        loadCardInfo(mPhone, true);
    }

    /**
     * 更新信息
     */
    public void setCardInfo(String phone, String skuId, boolean refresh) {
        defaultSkuId = skuId;
        mPhone = phone;
        forceRefresh = refresh;
        loadCardInfo(phone, true);
    }

    /**
     * 请求接口获取手机充值卡信息
     */
    private void loadCardInfo(String phone, boolean refresh) {
        // Every call site here passes refresh as true, so only the tvTips and attached-activity
        // checks can stop the load. Note that the emptiness test reads mPhone, not the phone
        // parameter.
        if ((StringUtils2.getInstance().isEmpty(mPhone) || refresh) && !StringUtils2.getInstance().isNull(tvTips) && getActivity() != null) {
            lvHistory.setVisibility(View.GONE);
            switch (mType) {
                case RechargeableCardFragment.TYPE_CALL:
                    tvTips.setText(getActivity().getString(R.string.rtfn_rechargeable_card_tip_call));
                    requestCardInfo(phone, TYPE_CALL);
                    break;
                case RechargeableCardFragment.TYPE_DATA:
                    tvTips.setText(getActivity().getString(R.string.rtfn_rechargeable_card_tip_data));
                    requestCardInfo(phone, TYPE_DATA);
                    break;
            }
        }
    }

    private void requestCardInfo(String phone, int type) {
        // Requests are dropped, not queued, while the fragment is hidden. A load started before it
        // becomes visible is repeated by setUserVisibleHint.
        if (userVisible) {
            ProgressDialogUtils.showLoading(activity);
            OrderApi.getInstance().requestPhoneCode(phone, type, new RequestCallback() {
                @Override
                public void onSuccess(int statu, ApiResponse response, boolean isCache, String msg) {
                    ProgressDialogUtils.fadeOut();
                    // handleResponseError comes from the base class. When it reports an error, the
                    // overlay is shown and submit is disabled, which also resets the price to 0.
                    if (!handleResponseError(statu, response)) {
                        rechargeInfo = (NetRechargeableInfo) response.getBody();
                        bindRechargeInfo(rechargeInfo);
                    } else {
                        llNotClick.setVisibility(View.VISIBLE);
                        disableSubmit();
                    }
                }

                @Override
                public void onError(int resultCode, int codeType, String response, String msg) {
                    ProgressDialogUtils.fadeOut();
                    // The loading dialog is always closed. The overlay is shown only for codeType
                    // -2; other errors leave the screen as it was.
                    if (codeType == -2) {
                        llNotClick.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void bindRechargeInfo(NetRechargeableInfo rechargeInfo) {
        if (StringUtils2.getInstance().isNull(rechargeInfo)) {
            rechargeActivity.resetPhoneState();
        } else {
            // A non-empty noServiceTips means the service is unavailable. hasService then gates
            // the overlay, the default highlight, price-driven enabling and the host's selection.
            hasService = true;
            if (!StringUtils2.getInstance().isEmpty(rechargeInfo.noServiceTips)) {
                hasService = false;
            }

            if (!hasService) {
                llNotClick.setVisibility(View.VISIBLE);
                rechargeActivity.showNoServiceTip(rechargeInfo.noServiceTips);
            } else {
                rechargeActivity.hideNoServiceTip();
            }

            // The overlay is lifted only when the number now in the field is valid and the service
            // is available. Otherwise it keeps whatever state it had.
            String phone = normalizePhone(etPhone.getText().toString());
            if (!StringUtils2.getInstance().isEmpty(phone) && isValidPhone(phone) && hasService) {
                llNotClick.setVisibility(View.GONE);
            }

            // When the server returns a different number, it replaces mPhone and is written into
            // the field. The watcher then reloads for it; this settles once the returned number
            // equals mPhone.
            if (!StringUtils2.getInstance().isEmpty(rechargeInfo.moblie) && !mPhone.equals(rechargeInfo.moblie)) {
                mPhone = rechargeInfo.moblie;
                fillPhone(mPhone);
            }

            if (!StringUtils2.getInstance().isEmpty(rechargeInfo.moblieArea)) {
                area = rechargeInfo.moblieArea;
                showUserInfo(userName, area);
            }

            if (!StringUtils2.getInstance().isEmpty(rechargeInfo.tips)) {
                tvRemarkContent.setText(rechargeInfo.tips);
            }

            if (!StringUtils2.getInstance().isEmpty(rechargeInfo.helpUrl)) {
                switch (mType) {
                    case TYPE_CALL:
                        rechargeActivity.setCallHelpContent(rechargeInfo.helpUrl);
                        break;
                    case TYPE_DATA:
                        rechargeActivity.setDataHelpContent(rechargeInfo.helpUrl);
                        break;
                }
            }

            // An empty option list hides the grid, and onHiddenChanged later relies on that
            // visibility to decide between restoring the selection and resetting the host.
            if (StringUtils2.getInstance().isEmpty(rechargeInfo.list)) {
                gridContent.setVisibility(View.GONE);
                rechargeActivity.resetPhoneState();
            } else {
                gridContent.setVisibility(View.VISIBLE);
                switch (mType) {
                    case TYPE_CALL:
                        boolean isEmpty = StringUtils2.getInstance().isEmpty(mPhone);
                        // The call adapter is told whether the phone is empty; the data adapter
                        // gets no such flag.
                        callAdapter = new RechargeableCardAdapter(activity, rechargeInfo.list, isEmpty);
                        gridContent.setAdapter(callAdapter);

                        callAdapter.setItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each cell stores its item under the R.id.root tag. A tap selects
                                // it, tells the host, and shows the price only for an 11-character
                                // number.
                                NetRechargeableInfo.Item item = (NetRechargeableInfo.Item) v.getTag(R.id.root);
                                if (item != null) {
                                    selectedItem = item;
                                    callAdapter.setSelectedSkuId(selectedItem.skuId);
                                    rechargeActivity.selectItem(selectedItem, RechargeableCardFragment.TYPE_CALL, "", false);
                                    if (!StringUtils2.getInstance().isEmpty(mPhone) && mPhone.length() == 11) {
                                        showPrice(selectedItem.mallPrice, selectedItem.goodsName);
                                    }
                                }
                            }
                        });

                        // The server default is highlighted only when the service is available,
                        // but selectedItem is looked up in every case, and the price is shown from
                        // it for an 11-character number.
                        if (hasService) {
                            callAdapter.setSelectedSkuId(rechargeInfo.defaultSelected);
                        }
                        selectedItem = callAdapter.findItemBySkuId(rechargeInfo.defaultSelected);
                        if (!StringUtils2.getInstance().isEmpty(mPhone) && mPhone.length() == 11) {
                            showPrice(selectedItem.mallPrice, selectedItem.goodsName);
                        }

                        break;
                    case TYPE_DATA:
                        dataAdapter = new RechargeAmountAdapter(activity);
                        gridContent.setAdapter(dataAdapter);
                        dataAdapter.setData(rechargeInfo.list);

                        dataAdapter.setOnItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NetRechargeableInfo.Item item = (NetRechargeableInfo.Item) v.getTag(R.id.root);
                                if (item != null) {
                                    selectedItem = item;
                                    dataAdapter.setSelectedSkuId(selectedItem.skuId);
                                    rechargeActivity.selectItem(selectedItem, TYPE_DATA, "", false);
                                    if (!StringUtils2.getInstance().isEmpty(mPhone) && mPhone.length() == 11) {
                                        showPrice(selectedItem.mallPrice, selectedItem.goodsName);
                                    }
                                }
                            }
                        });

                        if (hasService) {
                            dataAdapter.setSelectedSkuId(rechargeInfo.defaultSelected);
                        }
                        selectedItem = dataAdapter.findItemBySkuId(rechargeInfo.defaultSelected);
                        if (!StringUtils2.getInstance().isEmpty(mPhone) && mPhone.length() == 11) {
                            showPrice(selectedItem.mallPrice, selectedItem.goodsName);
                        }
                        break;
                }

                // Rows are the item count divided by three, rounded up, and each row is 61dp.
                // Example: 7 items give 7/3 = 2 with remainder 1, so 3 rows and a height of 183dp
                // in pixels. This makes the grid tall enough for every row at three per row.
                int itemCount = gridContent.getAdapter().getCount();
                int row = itemCount / 3;
                int col = itemCount % 3;
                row = col > 0 ? (row + 1) : row;

                ViewGroup.LayoutParams lp = gridContent.getLayoutParams();
                lp.height = row * JsonConverter.getInstance().dpToPx(mContext, 61.0F);

                gridContent.setLayoutParams(lp);
                gridContent.requestLayout();

                // The host gets the server's default SKU. Its last flag is true unless setCardInfo
                // asked for a forced refresh. defaultSkuId is then cleared so a later bind does
                // not reuse it.
                if (hasService) {
                    defaultSkuId = rechargeInfo.defaultSelected;
                    rechargeActivity.selectItem(selectedItem, mType, defaultSkuId, forceRefresh ? false : true);
                    defaultSkuId = "";
                }
            }
        }
    }

    /**
     * The phone argument is unused; the name and area hint is simply cleared.
     */
    private void hideHint(String phone) {
        tvHint.setVisibility(View.GONE);
        tvHint.setText("");
    }

    /**
     * 向手机号码输入框填入-格式化后的手机号
     */
    private void fillPhone(String phone) {
        // Sets the grouped text, which makes the watcher run, then moves the cursor to the end so
        // typing continues after the last digit.
        etPhone.setText(formatPhone(phone));
        etPhone.setSelection(etPhone.getText().toString().length());
        setPhone(phone);
    }

    /**
     * 设置手机号码
     */
    public void setPhone(String phone) {
        // The overlay is lifted and submit enabled only for a valid number while the service is
        // available. Any other state shows the overlay and disables submit with a zero price. The
        // host always gets the digits-only number.
        phone = normalizePhone(phone);
        if (!StringUtils2.getInstance().isEmpty(phone) && isValidPhone(phone) && hasService) {
            llNotClick.setVisibility(View.GONE);
            enableSubmit();
        } else {
            llNotClick.setVisibility(View.VISIBLE);
            disableSubmit();
        }
        rechargeActivity.setPhone(phone);
    }

    /**
     * 显示联系人信息
     */
    private void showUserInfo(String name, String area) {
        // Runs only while visible. A name over five characters is cut to five plus "..."; for
        // example "ABCDEFG" becomes "ABCDE...". The area is then appended after a space, or shown
        // alone when there is no name.
        if (userVisible) {
            tvHint.setVisibility(View.GONE);
            tvHint.setText("");
            if (!StringUtils2.getInstance().isEmpty(name)) {
                if (name.length() > 5) {
                    name = name.substring(0, 5) + "...";
                }
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText(name);
            }

            if (!StringUtils2.getInstance().isEmpty(area)) {
                tvHint.setVisibility(View.VISIBLE);
                String hint = tvHint.getText().toString();
                String separator = StringUtils2.getInstance().isEmpty(hint) ? "" : " ";
                area = hint + separator + area;
                tvHint.setText(area);
            }
        }
    }

    /**
     * 清空输入框
     */
    private void clearInput() {
        // Resets the number, name, area and both adapters' highlights. fillPhone("") then makes
        // the watcher run on an empty field, which disables submit.
        mPhone = "";
        userName = "";
        area = "";
        if (callAdapter != null) {
            callAdapter.setSelectedSkuId("");
        }
        if (dataAdapter != null) {
            dataAdapter.setSelectedSkuId("");
        }
        fillPhone(mPhone);
        showUserInfo(userName, area);
        KeyboardHelper.getInstance().hideKeyboard(activity, etPhone);
    }

    /**
     * 手机号码正则化处理
     */
    private String normalizePhone(String phone) {
        // A null or empty input gives "". Otherwise spaces and hyphens are removed, so "138-1234
        // 5678" becomes "13812345678".
        return StringUtils2.getInstance().isEmpty(phone) ? "" : phone.replace(" ", "").replace("-", "");
    }

    /**
     * 手机号码区块化处理
     */
    private String formatPhone(String phone) {
        if (StringUtils2.getInstance().isEmpty(phone)) {
            return "";
        }
        // Groups digits 3-4-4 to match the watcher. For "13812345678": 3 < 11 gives "138 " and
        // start 3; 7 < 11 gives "1234 " and start 7; 11 < 11 stops; the tail "5678" is appended.
        // "1381" becomes "138 1" and "138" stays "138".
        String newPhone = normalizePhone(phone);
        String tmpphone = "";
        int start = 0;
        if (start + 3 < newPhone.length()) {
            tmpphone += newPhone.substring(start, start + 3) + " ";
            start = 3;
        }
        while (start + 4 < newPhone.length()) {
            tmpphone += newPhone.substring(start, start + 4) + " ";
            start += 4;
        }

        tmpphone += newPhone.substring(start, newPhone.length());
        return tmpphone;
    }

    /**
     * 获取联系人姓名
     */
    private String findContactName(String queryStr) {
        // Runs on a worker thread from the watcher. Any error returns the name matched so far,
        // which is "" unless a contact already matched.
        String name = "";
        String matchedName = "";
        Cursor cursor = null, phone = null;
        try {
            // 电话记录表的数据库
            cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (StringUtils2.getInstance().isNull(cursor)) {
                return "";
            }
            // 通过游标逐个取出系统中的所有联系人及联系人的电话号码
            // 联系人的名字(因为一个联系人有可能有多个电话，所以联系人名字可能会有同名)
            while (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                int idIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String idStr = cursor.getString(idIndex);
                String number = cursor.getString(numberIndex);
                number = normalizePhone(number);
                if (queryStr.equals(number)) {
                    return name;
                }
                // 根据ID获得所属电话记录
                phone = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + idStr, null, null);
                // A failed per-contact query ends the search with the name matched so far.
                if (StringUtils2.getInstance().isNull(phone)) {
                    return matchedName;
                }
                boolean matched = false;
                if (phone.moveToFirst()) {
                    while (!phone.isAfterLast()) {
                        int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int typeIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                        // 手机号码类型
                        int phoneType = phone.getInt(typeIndex);
                        switch (phoneType) {
                            // 移动电话
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                number = phone.getString(index);
                                number = normalizePhone(number);
                                if (queryStr.equals(number)) {
                                    matched = true;
                                    matchedName = name;
                                }
                                break;
                            default:
                                break;
                        }
                        phone.moveToNext();
                    }
                }
                // Each per-contact cursor is closed before moving on; only the outer cursor is
                // closed in finally.
                if (!phone.isClosed()) {
                    phone.close();
                }
                if (matched) {
                    break;
                }
            }
            return matchedName;
        } catch (Throwable e) {
            e.printStackTrace();
            return matchedName;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 是否有读取联系人的权限
     */
    private boolean hasContactPermission() {
        // Checks whether READ_CONTACTS is granted to this package; no request is made.
        PackageManager pm = DeviceInfo.getInstance().getPackageManager(mContext);
        String packageName = DeviceInfo.getInstance().getPackageName(mContext);
        int permission = pm.checkPermission(Manifest.permission.READ_CONTACTS, packageName);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 显示价格和去充值按钮
     */
    public void showPrice(final String price, final String goodsName) {
        // The click listener is replaced on each call, so the tracked goods name is always that of
        // the item priced last.
        Utils.setPriceTextFlag(tvPayValue, price, 0, true);
        if (hasService) {
            enableSubmit();
        }

        tvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tracking event is sent only outside payment mode. With a payment already
                // chosen, the host submits it directly. Otherwise login is required first, with
                // request code 101, before the recharge is submitted.
                if (!rechargeActivity.isPaymentMode) {
                    Track track = new Track(1);
                    track.setPage_id("98")
                            .setPage_col("6116")
                            .setTrack_type("2")
                            .setCol_pos_content(goodsName);
                    TrackUtils.onTrack(track);
                }

                if (rechargeActivity.selectedPayment != null) {
                    rechargeActivity.submitPayment();
                } else {
                    if (Utils.checkLoginForResult(activity, 101)) {
                        KeyboardHelper.getInstance().hideKeyboard(activity);
                        rechargeActivity.submitRecharge();
                    }
                }
            }
        });
    }

    public void enableSubmit() {
        tvPayNow.setEnabled(true);
    }

    public void disableSubmit() {
        // Disabling also resets the shown price to 0, so a disabled button never shows a stale
        // price.
        tvPayNow.setEnabled(false);
        Utils.setPriceTextFlag(tvPayValue, "0", 0, true);
    }

    /**
     * 手机号码验证
     */
    private boolean isValidPhone(String phone) {
        boolean matchflag = false;
        // 字符串为NULL或""
        if (phone == null || phone.equals("")) {
            return false;
        }
        // 判断是否符合手机规则
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches()) {
            matchflag = true;
        }
        return matchflag;
    }

    /**
     * Lists saved phone numbers with their owner names. The list passed in is kept by reference,
     * so clear and setData change the caller's list too.
     */
    private class HistoryPhoneAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private List<TBRechargeableCard> mList;

        public HistoryPhoneAdapter(Context context, List list) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            if (view == null) {
                // A recycled row is reused when given; the child views are then found through the
                // resource helper.
                view = mInflater.inflate(R.layout.rtfn_item_rechargeable_history_phone, null);
            }

            TextView phoneNo = (TextView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.tv_phone_no);
            TextView phoneUser = (TextView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.tv_phone_user);
            ImageView ivClose = (ImageView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.tv_close);

            final TBRechargeableCard card = mList.get(position);
            if (card != null) {
                phoneNo.setText(card.getPhoneNo());
                phoneUser.setText(card.getUserName());

                // The close button removes the entry from the list and deletes the stored card
                // with that phone number, then redraws.
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mList.remove(card);
                        //  本地删除该数据
                        RechargeableCardManager.getInstance().deleteCardByPhoneNo(card.getPhoneNo());
                        notifyDataSetChanged();
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap sets the field to the saved number in grouped form, which
                        // makes the watcher validate and load it like typed input.
                        mPhone = card.getPhoneNo();
                        userName = card.getUserName();
                        etPhone.setText(formatPhone(card.getPhoneNo()));
                    }
                });
            }
            return view;
        }

        /**
         * 清空
         */
        public void clear() {
            mList.clear();
            this.notifyDataSetChanged();
        }

        /**
         * 在mList后面添加数据集
         */
        public void setData(List<TBRechargeableCard> list) {
            // Appends rather than replaces; an empty list leaves the rows unchanged.
            if (!StringUtils2.getInstance().isEmpty(list)) {
                mList.addAll(list);
                this.notifyDataSetChanged();
            }
        }
    }

}
