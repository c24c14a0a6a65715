/*
 * Shows a paginated list of pickup stores for a region and returns the one the user picks to the
 * caller. Intent extras seed the contact, coordinates and region codes. loadStores is the single
 * entry point for fetching a page, and it is driven by the first load, retry, pull-to-refresh, the
 * keyboard search action, the cancel button, the adapter's load-more check and a region change.
 * The fields pageIndex, keyword, selectCode, storeList and listEnd carry the paging and search
 * state between those triggers and the request callbacks. Picking a store writes it into the
 * application's account info and finishes with RESULT_OK, unless its province code differs from
 * the current city code, in which case a dialog asks first.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.order.adapter.DividerItemDecoration;
import com.calmebex.market.order.adapter.StoredistrictlistAdapter;
import com.calmebex.market.order.api.CvsStoreApi;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.Storelist;
import com.calmebex.market.order.bean.StorelistResponse;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.ProvinceDataPresenter;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.pulltorefresh.PullRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 选择自提点列表
 */
public class StoredistrictlistActivity extends FNBaseActivity implements View.OnClickListener,
        StoredistrictlistAdapter.StoreSelectListener,StoredistrictlistAdapter.LoadMoreChecker,
        ViewBase.PresenterCallback{

    private TextView cityText;
    /**
     * lng and lat are kept as raw strings and parsed only when the detail page is opened;
     * selectCode is the region code sent with every store search.
     */
    private String lng, lat,selectCode;
    private TextView cancelView;
    private RelativeLayout infoLayout;
    private RelativeLayout searchLayout;
    private ImageView searchIcon;
    private EditText searchEdit;
    private PullRecyclerView storeListView;

    private TextView nameText;
    private TextView phoneText;
    private String name;
    private String phone;
    private LinearLayout noDataLayout;
    /**
     * Copied from the response's isEnd flag on each successful non-empty page; while true,
     * isLoadMoreEnabled starts no further request.
     */
    private boolean listEnd = false;
    /**
     * The 1-based page number sent with the next request; every fresh load resets it to 1, and a
     * failed load-more rolls it back by one.
     */
    private int pageIndex = 1;
    /**
     * An empty string means a plain regional listing; a non-empty value turns the request into a
     * keyword search and picks the search-specific empty message.
     */
    private String keyword = "";
    private String province;
    private String city;
    private String county;
    private String provinceCode;
    /**
     * Sent with every search request as the currently selected store id.
     */
    private String storeId = "";
    private StoredistrictlistAdapter storeAdapter;
    private RecyclerView recyclerView;
    /**
     * Store type filter sent with each request; it stays null when the page is opened through
     * launch, which puts no cvsType extra.
     */
    private ArrayList<Integer> cvsTypes;

    public static final int STORE_INFO_REQUEST_CODE = 3842;
    public static final int ADDRESS_REQUEST_CODE = 3843;

    /**
     * Holds only the page returned by the most recent successful response, not the accumulated
     * list, so emptiness checks here refer to the last page.
     */
    private ArrayList<Storelist> storeList;
    /**
     * The presenter is built with this activity as its callback, so its data comes back through
     * onPresenterResult.
     */
    private BasePresenter presenter = new ProvinceDataPresenter(this);
    /**
     * Starts as a fresh object and is replaced by a clone of the address returned from
     * AddressSelectionActivity; its codes are the fallback province source in onStoreSelected.
     */
    private AddressInfo addressInfo = new AddressInfo();

    /**
     * 启动自提点列表页
     * @param context 上下文
     * @param name 姓名
     * @param phone 手机号
     * @param lat 纬度
     * @param lng 经度
     * @param selectCode 地区编号
     * @param province 省
     * @param city 市
     * @param county 县
     * @param provinceCode 省级网点代码
     * @param storeId 选择门店id
     */
    public static void launch(Context context, String name, String phone, String lat, String lng,
                                String selectCode, String province,String city,String county,
                                    String provinceCode, String storeId ) {
        // Fire-and-forget variant: no cvsType extra is added and the caller gets no result, though
        // a chosen store is still written to the account info.
        Intent intent = new Intent(context, StoredistrictlistActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("selectCode", selectCode);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("county", county);
        intent.putExtra("provinceCode", provinceCode);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

    /**
     * 启动自提点列表页
     * @param activity  上下文
     * @param name 姓名
     * @param phone 手机号
     * @param lat 纬度
     * @param lng 经度
     * @param selectCode 地区编号
     * @param province 省
     * @param city 市
     * @param county 县
     * @param provinceCode 省级网点代码
     * @param storeId 选择门店id
     * @param cvsTypes 自提点门店类型
     * @param requestCode 请求码
     */
    public static void launchForResult(Activity activity, String name, String phone, String lat, String lng,
                              String selectCode, String province,String city,String county,
                                String provinceCode, String storeId, ArrayList<Integer> cvsTypes, int requestCode ) {
        // The caller gets RESULT_OK under requestCode once a store has been written to the account
        // info, either directly or through the address-mismatch dialog.
        Intent intent = new Intent(activity, StoredistrictlistActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("selectCode", selectCode);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("county", county);
        intent.putExtra("provinceCode", provinceCode);
        intent.putExtra("storeId", storeId);
        intent.putIntegerArrayListExtra("cvsType",cvsTypes);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        // The title is set after the base setup so it is applied to the bar the superclass has
        // prepared.
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(
                getString(R.string.rtfn_storelist_title)
        );
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // Only onRetry does work: it hides the content and reloads page 1 with the progress
        // dialog; show and hide are left empty.
        return new LoadingController.Callback() {
            // 重新加载第一页
            @Override
            public void onRetry() {
                setContentVisible(false);
                pageIndex = 1;
                loadStores(true, true);
            }

            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_storedistrictlist;
    }

    @Override
    protected void readIntentExtras() {
        // Name and phone are also stored on the account info, which is the channel the contact
        // edit page uses to hand back changed values in onActivityResult.
        Intent intent = this.getIntent();
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        lng = intent.getStringExtra("lng");
        lat = intent.getStringExtra("lat");
        selectCode = intent.getStringExtra("selectCode");
        // A dashed code keeps only its third segment, e.g. "11-22-33" becomes "33"; with fewer
        // than three segments the dashed value is used whole.
        if(selectCode.contains("-")) {
            String[] selectCodeArray = selectCode.split("-");
            if(!StringUtils2.getInstance().isArrayEmpty(selectCodeArray)&&selectCodeArray.length>2){
                selectCode = selectCodeArray[2];
            }
        }
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        county = intent.getStringExtra("county");
        provinceCode = intent.getStringExtra("provinceCode");
        storeId = intent.getStringExtra("storeId");
        // Keeps the text before the first dash, e.g. "12-34" becomes "12".
        if (StringUtils2.getInstance().isNotEmpty(provinceCode)
                && provinceCode.contains("-")) {
            provinceCode = provinceCode.substring(0, provinceCode.indexOf("-"));
        }
        cvsTypes = intent.getIntegerArrayListExtra("cvsType");
        FNApplication.getInstance().getAccountInfo().selfPickName = name;
        FNApplication.getInstance().getAccountInfo().selfPickPhone = phone;
    }

    @Override
    protected void initViews() {
        // storeList is still null when the adapter is created below, and it is filled only by
        // later responses.
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        storeListView = (PullRecyclerView) findViewById(R.id.prView);
        cityText = (TextView)findViewById(R.id.tv_city);
        nameText = (TextView)findViewById(R.id.tv_name);
        phoneText = (TextView)findViewById(R.id.tv_phone);
        noDataLayout = (LinearLayout)findViewById(R.id.ll_no_data);
        noDataLayout.setVisibility(View.GONE);
        // 搜索回车的监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case  EditorInfo.IME_ACTION_GO:
                    case  EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                        if (searchEdit.getText().length() <= 0) {
                            ToastUtils.showShortToast("请先输入地址或店名");
                            return false;
                        }
                        keyword = searchEdit.getText().toString();
                        pageIndex = 1;
                        loadStores(true, true);
                }
                // Returning false in all cases leaves the keyboard's default handling of the
                // action in place.
                return false;
            }
        });
        nameText.setText(name);
        // The phone is shown masked, while the full number stays in the phone field for the
        // contact edit page.
        phoneText.setText(Utils.maskPhoneSegment(phone));
        cityText.setText(province + " "+ city + " "+ county);
        // 控件的点击监听
        searchLayout.setVisibility(View.GONE);
        searchIcon.setOnClickListener(this);
        cityText.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);

        // Only pull-down is enabled, so appending pages comes from the adapter's load-more check
        // rather than from pulling up.
        storeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        storeListView.setFlip();
        storeListView.setScrollingWhileRefreshingEnabled(true);
        storeListView.setHeadTime();
        // 设置下拉的监听
        storeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                storeListView.setHeadTime();
                pageIndex = 1;
                loadStores(false, true);
            }
        });
        recyclerView = storeListView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        // The activity serves as both the selection listener and the load-more checker for this
        // adapter.
        storeAdapter
                = new StoredistrictlistAdapter(storeList, this, this);
        recyclerView.setAdapter(storeAdapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void initListeners() {
        // The first fetch runs here, after initViews has created the views and the adapter that
        // the callbacks touch.
        pageIndex = 1;
        loadStores(true, true);
    }
    @Override
    public void onClick(View v) {
        // Cancel clears the keyword, closes the search bar and keyboard, and reloads the
        // unfiltered page 1. The search icon hides the list with INVISIBLE, so it keeps its space,
        // and shows the bar with the keyboard. The list stays hidden until a load finishes while
        // the bar is closed or has text.
        switch (v.getId()){
            case  R.id.tv_cancel:
                searchEdit.setText("");
                searchLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                keyword ="";
                pageIndex = 1;
                loadStores(true, true);
                break;
            case R.id.iv_search:
                if(storeListView.getVisibility() == View.VISIBLE) {
                    storeListView.setVisibility(View.INVISIBLE);
                }
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                InputMethodManager imm2 = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.rl_info:
                StoredistrictlistInfoActivity.startForResult(this, name, phone, STORE_INFO_REQUEST_CODE);
                break;
            case R.id.tv_city:
                openCityPicker();
                break;
            default:
                break;
        }
    }

    /**
     * The progress dialog opened here is faded out in onPresenterResult once the province data
     * arrives.
     */
    private void openCityPicker(){
        ProgressDialogUtils.showDialog(this, false);
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * The current addressInfo is passed in, and the result comes back to onActivityResult under
     * ADDRESS_REQUEST_CODE.
     */
    private void openAddressSelection(ProvinceDataPresenter.BodyHolder data){
        Intent intent = new Intent(this, AddressSelectionActivity.class);
        intent.putExtra("action_launching", "2");
        intent.putExtra("which", false);
        intent.putExtra("address_info", addressInfo);
        intent.putExtra("province_bean", data.getProvince());
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    @Override
    public void onStoreSelected(Storelist storeInfo) {
        String cityCode = AddressManager.getInstance().getCityCode();
        String provinceCodeTmp = storeInfo.getProvinceCode();
        if (StringUtils2.getInstance().isEmpty(provinceCodeTmp)) {
           if(addressInfo != null) {
               if(StringUtils2.getInstance().isEmpty(addressInfo.getCodes())) {
                   provinceCodeTmp = provinceCode;
                   storeInfo.setProvinceCode(provinceCode);
               } else {
                   provinceCodeTmp = addressInfo.getCodes().get("province");
                   storeInfo.setProvinceCode(provinceCodeTmp);
               }
            } else {
               provinceCodeTmp = provinceCode;
               storeInfo.setProvinceCode(provinceCode);
           }
        }

        // Only a store whose province code equals AddressManager's city code is accepted at once;
        // any other store goes through the confirmation dialog.
        if(!cityCode.equals(provinceCodeTmp)) {
            showAddressErrorDialog(storeInfo);
        } else {
            FNApplication.getInstance().getAccountInfo().setStorelist(storeInfo);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onStoreDetailClick(Storelist storeInfo) {
        // Coordinates that fail to parse become 0.0, and the label joins the store type name and
        // the store name with a space.
        if(storeInfo != null){
            double nowLat = JsonConverter.getInstance().parseDouble(lat, 0.d);
            double nowLng = JsonConverter.getInstance().parseDouble(lng, 0.d);
            double storeLat = JsonConverter.getInstance().parseDouble(storeInfo.getLat(), 0.d);
            double storeLng = JsonConverter.getInstance().parseDouble(storeInfo.getLng(), 0.d);
            TakeByselfDetailActivity.start(this,nowLat,nowLng,storeLat,storeLng,storeInfo.getStorePhone()
                    ,
                    storeInfo.getStoreHours(),
                    buildFullAddress(storeInfo),
                    storeInfo.getStoreTypeName() + " " + storeInfo.getStoreName());
        }
    }

    private void showAddressErrorDialog(final Storelist storeInfoTmp) {
        if (storeInfoTmp != null) {
            // The message is filled with the account's city name, then the store's province twice;
            // it is parsed as HTML, so the string resource can carry markup.
            Spanned spanned = Html.fromHtml(String.format(getString(R.string.rtfn_order_address_error),
                    FNApplication.getInstance().getAccountInfo().cityName, storeInfoTmp.getProvince(), storeInfoTmp.getProvince()));
            new MaterialDialog.Builder(this)
                    .title(R.string.rtfn_alert)
                    .titleColorRes(R.color.rtfn_color_grey_696969)
                    .content(spanned)
                    .iconRes(R.drawable.rtfn_toast_title_bg1)
                    .showListener(new DialogInterface.OnShowListener() {
                        // Resizes the views after the dialog is shown, because they exist only
                        // then: the title is set to 18sp and the content and both buttons to 16sp.
                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (dialog instanceof MaterialDialog) {
                                MaterialDialog dialog1 = (MaterialDialog) dialog;
                                dialog1.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                dialog1.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                                TextView textView = dialog1.getContentView();
                                if (textView != null) {
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                                }

                                View view = dialog1.getActionButton(DialogAction.POSITIVE);
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                }
                                view = dialog1.getActionButton(DialogAction.NEGATIVE);
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                }
                            }
                        }
                    })
                    .cancelable(false)
                    .positiveText(R.string.rtfn_dlg_btn_modify_address)
                    .positiveColorRes(R.color.rtfn_color_grey_009688)
                    .negativeText(String.format(getString(R.string.rtfn_dlg_btn_go_shopcart), storeInfoTmp.getProvince()))
                    .negativeColorRes(R.color.rtfn_color_grey_009688)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog materialDialog) {
                            // Positive only closes the dialog and leaves the user on the list to
                            // pick another store.
                            materialDialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog materialDialog) {
                            super.onNegative(materialDialog);
                            // Negative moves the app's saved address to the store's location
                            // before accepting it. A trailing 省 or 市 is cut from the province
                            // name, so "北京市" is saved as "北京".
                            String cityName = storeInfoTmp.getProvince();
                            if (!StringUtils.isEmpty(cityName)
                                    && (cityName.substring(cityName.length() - 1).equals("省") ||
                                    cityName.substring(cityName.length() - 1).equals("市"))) {
                                cityName = cityName.substring(0, cityName.length() - 1);
                            }
                            String code = storeInfoTmp.getAreaCode();
                            // When the store has no area code, one is derived from its city code.
                            if (Utils.isEmpty(code)) {
                                code = Utils.getAreaCode(storeInfoTmp.getCityCode());
                            }
                            AddressManager.getInstance().saveAddress(storeInfoTmp.getStoreAddr(),
                                    storeInfoTmp.getLat(), storeInfoTmp.getLng());
                            AddressManager.getInstance().updateCity(cityName,
                                    storeInfoTmp.getCityCode(), code, true);
                            FNApplication.getInstance().getAccountInfo().setStorelist(storeInfoTmp);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * 返回完整地址
     * @param store Storelist对象
     * @return 完整地址
     */
    private String buildFullAddress(Storelist store){
        // Builds the string in the order province, county, district, street, each separated by one
        // space.
        String fullAddress = store.getProvince() + " "; //省
        fullAddress = fullAddress + store.getCounty() + " ";
        fullAddress = fullAddress + store.getDistrict() + " ";
        fullAddress = fullAddress + store.getStoreAddr(); // 店铺地址
        return fullAddress;
    }
    /**
     * 加载门店方法
     */
    private void loadStores(boolean showLoading, boolean isBack){
        // showLoading only controls the progress dialog; isBack is true on every first-page load
        // and false only for load-more, and on failure just a load-more rolls pageIndex back.
        if(showLoading) {
            ProgressDialogUtils.showLoading(this);
        }
        CvsStoreApi.getInstance().sendCvsStoreSearch(pageIndex, lat, lng, selectCode, keyword,storeId,
                cvsTypes, new RequestCallback() {
            @Override
            public void onSuccess(int type, ApiResponse response, boolean isCache, String message) {
                // Cached replies are ignored entirely, including the progress dialog, which stays
                // up until the network reply arrives.
                if (isCache) {
                    return;
                }
                if (showLoading) {
                    ProgressDialogUtils.fadeOut();
                }
                // Ends the pull header whatever the outcome, so a refresh never stays stuck.
                if(storeListView.isRefreshing()) {
                    storeListView.onRefreshComplete();
                }
                if(response != null && response.errorCode == 0){
                    StorelistResponse body = (StorelistResponse)response.getBody();
                    if(body != null) {
                        storeList = body.getStorelist();
                        // A non-empty page, or any page after the first, updates the list, even if
                        // it is empty. Only an empty first page switches to the empty state, after
                        // the adapter has also been given the empty list.
                        if (!StringUtils2.getInstance().isEmpty(storeList)
                                || pageIndex != 1) {
                            setEmptyState(false);
                            listEnd = body.isEnd();
                            storeAdapter.updateStores(storeList, isBack);
                            storeAdapter.notifyDataSetChanged();
                        } else {
                            storeAdapter.updateStores(storeList, isBack);
                            setEmptyState(true);
                        }
                    } else if (StringUtils2.getInstance().isEmpty(storeList)
                            && pageIndex == 1) {
                        setEmptyState(true);
                    } else{
                        ToastUtils.showShortToast("数据请求失败， 请稍后重试");
                        if (!isBack) {
                            // Rolling back means the next load-more asks for the same page again:
                            // a failed request for page 3 leaves pageIndex at 2.
                            pageIndex--;
                        }
                    }
                }else if (StringUtils2.getInstance().isEmpty(storeList)
                        && pageIndex == 1) {
                    setEmptyState(true);
                } else {
                    ToastUtils.showShortToast("数据请求失败， 请稍后重试");
                    if (!isBack) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onError(int type, int errorCode, String message, String bstatusmsg) {
                if(showLoading) {
                    ProgressDialogUtils.fadeOut();
                }
                // Same rule as the failure branches above: an empty first page shows the empty
                // state, and any other failure toasts and undoes a load-more's increment.
                if (StringUtils2.getInstance().isEmpty(storeList)
                        && pageIndex == 1) {
                    setEmptyState(true);
                } else{
                    ToastUtils.showShortToast("数据请求失败， 请稍后重试");
                    if (!isBack) {
                        pageIndex--;
                    }
                }
            }
        });
    }

    /**
     * 开关自提点界面状态
     */
    private void setEmptyState(boolean state) {
        // While the search bar is open with no text, neither the list nor the no-data panel is
        // shown, so the screen behind the bar stays blank.
        if(state) {
           storeListView.setVisibility(View.GONE);
            if(searchLayout.getVisibility()!=View.VISIBLE || searchEdit.getText().length()>0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            // 有关键词，说明是搜索，不是地址跳转
            if(StringUtils2.getInstance().isNotEmpty(keyword)) {
                TextView noDataTips = (TextView)noDataLayout.findViewById(R.id.tv_tip);
                noDataTips.setText("抱歉，未搜索到符合条件的自提点，请修改搜索词后再尝试");
                keyword="";
            }else {
                TextView noDataTips = (TextView)noDataLayout.findViewById(R.id.tv_tip);
                noDataTips.setText("抱歉，当前地区暂无自提点，请选择其他地区");
            }

        }else {
            // Shows the list again unless the search bar is open with an empty box, which matches
            // the hiding done by the search icon.
            if(searchLayout.getVisibility()!=View.VISIBLE || searchEdit.getText().length()>0) {
                storeListView.setVisibility(View.VISIBLE);
            }
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Calling this starts a load: a non-empty last page that is not flagged as the end bumps
        // pageIndex and requests the next page without a dialog. The caller must treat a true
        // result as "loading started", not as a plain query, because each such call sends a
        // request.
        if(!StringUtils2.getInstance().isEmpty(storeList)){
            if(!listEnd) {
                pageIndex++;
                loadStores(false,false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        // Only province data opens address selection; the progress dialog from openCityPicker is
        // faded out for any result type.
        if(result instanceof ProvinceDataPresenter.BodyHolder){
            openAddressSelection((ProvinceDataPresenter.BodyHolder) result);
        }
        ProgressDialogUtils.fadeOut();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case STORE_INFO_REQUEST_CODE:
                // The contact edit page is expected to have saved the new values on the account
                // info, so they are read back from there rather than from the result intent.
                if(Activity.RESULT_OK == resultCode){
                    name = FNApplication.getInstance().getAccountInfo().selfPickName;
                    phone = FNApplication.getInstance().getAccountInfo().selfPickPhone;
                    nameText.setText(name);
                    phoneText.setText(Utils.maskPhoneSegment(phone));
                }
                break;
            case ADDRESS_REQUEST_CODE:
                if(Activity.RESULT_OK == resultCode && data != null) {
                    // A "which" value of false updates the city label to the new province, city
                    // and county. The county code then becomes selectCode, and the list restarts
                    // at page 1 without a keyword.
                    addressInfo = ((AddressInfo)data.getSerializableExtra("address_info")).clone();
                    if(addressInfo != null) {
                        if (!data.getBooleanExtra("which", false)) {
                            StringBuilder addressBuilder = new StringBuilder();
                            addressBuilder.append(addressInfo.getProvince()).append(" ");
                            addressBuilder.append(addressInfo.getCity()).append(" ");
                            addressBuilder.append(addressInfo.getCounty()).append(" ");
                            cityText.setText(addressBuilder);
                        }
                        selectCode = addressInfo.getCodes().get("county");
                        pageIndex = 1;
                        keyword = "";
                        loadStores(true,true);
                    }
                }
                break;
            default:
        }

    }
}
