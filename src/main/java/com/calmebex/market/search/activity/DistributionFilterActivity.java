/*
 * Lets the user drill down through province, city and area lists, one page per level, and returns
 * the chosen region codes to the caller that started it for a result. initListeners requests the
 * top level with an empty parent code, and onSuccess hands each NetAddress reply to loadAddresses,
 * which marks the entry matching the incoming code and adds it as a page. DistributionPageListener
 * records the clicked code for the current level. It then either requests the next level under
 * that code or, when the entry has no next level, finishes with the result. cityStack holds the
 * names of opened levels for the title and is popped when pageContainer.goBack closes a page.
 */
package com.calmebex.market.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.utils.ActivityUtil;
import com.torsano.lib.core.utils.CollectionUtil;
import com.torsano.lib.core.utils.LogUtil;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.adapter.AddressPageAdapter;
import com.calmebex.market.common.bean.NetAddress;
import com.calmebex.market.common.bean.NetCityInfo;
import com.calmebex.market.search.bean.UserCityInfo;
import com.calmebex.market.search.request.SearchParamBuilder;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.switchpage.CustomPageContainer;

import java.util.ArrayList;
import java.util.Map;

/**
 * Page: 选择自定义配送区域
 */
public class DistributionFilterActivity extends FNBaseActivity implements ExNetIble {
    public static final String TAG = DistributionFilterActivity.class.getName();
    /**
     * Extra keys are prefixed with the class name. EXTRA_CODE and EXTRA_TITLE carry the clicked
     * entry's code and name in the result, while the three code keys serve both as input for
     * pre-selection and as output.
     */
    public static final String EXTRA_CODE = TAG + "code";

    public static final String EXTRA_TITLE = TAG + "title";

    public static final String EXTRA_PROVINCE = TAG + "province";
    public static final String EXTRA_PROVINCE_CODE = TAG + "province_code";
    public static final String EXTRA_CITY_CODE = TAG + "city_code";
    public static final String EXTRA_AREA_CODE = TAG + "area_code";
    /**
     * net_id values passed to request and switched on in onSuccess and onError: REQUEST_PROVINCE
     * for the top-level list, REQUEST_CITY for every deeper level.
     */
    private static final int REQUEST_PROVINCE = 1;
    private static final int REQUEST_CITY = 2;
    @ViewInject(R.id.tv_filter_cancel_btn)
    private View cancelBtn;
    @ViewInject(R.id.search_distribution_filter_view)
    CustomPageContainer pageContainer;
    /**
     * 地址适配器
     */
    private AddressPageAdapter adapter;
    /**
     * 城市栈
     */
    ArrayList<String> cityStack;

    /**
     * Name of the last clicked entry, written only by the click listener.
     */
    String cityName = "";
    /**
     * 省code
     */
    String provinceCode = "";

    /**
     * 市code
     */
    String cityCode = "";

    /**
     * 区code
     */
    String areaCode = "";

    @ViewInject(R.id.layout_city_title)
    LinearLayout cityTitleLayout;

    @ViewInject(R.id.tv_city_title)
    TextView cityTitleView;

    /**
     * The current codes are passed so the matching entries start selected; code is the request
     * code the caller receives back with the result.
     */
    public static void start(Activity activity, String proCode, String cityCode, String areaCode, int code) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PROVINCE_CODE, proCode);
        bundle.putString(EXTRA_CITY_CODE, cityCode);
        bundle.putString(EXTRA_AREA_CODE, areaCode);
        ActivityUtil.getInstance().startActivityForResult(activity, DistributionFilterActivity.class, bundle, code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_distribution_filter;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, null, null);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave these null, and the equals checks in loadAddresses then match
            // nothing, so position stays 0.
            provinceCode = intent.getStringExtra(EXTRA_PROVINCE_CODE);
            cityCode = intent.getStringExtra(EXTRA_CITY_CODE);
            areaCode = intent.getStringExtra(EXTRA_AREA_CODE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The stack starts empty and the title row hidden, because only the top-level page exists
        // at first.
        cityStack = new ArrayList<>();
        cityTitleLayout.setVisibility(View.GONE);
        cancelBtn.setOnClickListener(new DistributionCancelClickListener(this));
        adapter = new AddressPageAdapter(mContext);
        pageContainer.initPageAdapters(adapter, this);
        pageContainer.setItemClickListener(new DistributionPageListener(this));

    }

    /**
     * 回退栈
     */
    final void popCityStack() {
        // Drops the name of the level just left; on an empty stack this is a no-op.
        if (cityStack.size() > 0) {
            cityStack.remove(cityStack.size() - 1);
        }

        // Runs after goBack, so the index is that of the page now shown; the title row is hidden
        // only on the top level.
        if (pageContainer.getCurrentPageIndex() == 0) {
            cityTitleLayout.setVisibility(View.GONE);
        } else cityTitleLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // An empty parent code asks for the top-level list, whose reply arrives in onSuccess as
        // REQUEST_PROVINCE.
        Map<String, String> postStr = SearchParamBuilder.getInstance().getAddressParams("");
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.distributionGetNextAddress, postStr, REQUEST_PROVINCE, true, NetAddress.class);
    }


    @Override
    public void onBackPressed() {
        // goBack returns true when a deeper page was closed, and only then is a stack entry
        // popped; on the top level the activity closes normally.
        if (pageContainer.goBack(false))
            popCityStack();
        else super.onBackPressed();
    }

    @Override
    public Map<String, String> onInitNet(int net_id) {
        return null;
    }

    @Override
    public void onSuccess(int net_id, Object body, boolean isHttp, String msg) {
        // Dismisses the loading dialog the click listener shows before a REQUEST_CITY request; an
        // empty body then stops here with no page added.
        ProgressDialogUtils.dismiss();
        if (CollectionUtil.getInstance().isEmpty(body)) {
            return;
        }
        switch (net_id) {
            case REQUEST_PROVINCE:
                if (body instanceof NetAddress) {
                    loadAddresses(REQUEST_PROVINCE, (NetAddress) body);
                }
                break;
            case REQUEST_CITY:
                if (body instanceof NetAddress) {
                    loadAddresses(REQUEST_CITY, (NetAddress) body);
                }
                break;
        }

    }

    /**
     * 加载地址列表信息
     *
     * @param requestCode 网络请求code
     * @param netAddress  地址数据
     */
    private void loadAddresses(int requestCode, NetAddress netAddress) {

        if (handleResponseError(requestCode, netAddress)) {
            return;
        }

        // A reply without a body or with an empty address list adds no page, so the current page
        // stays shown.
        if (netAddress.body == null) {
            return;
        }

        ArrayList<NetCityInfo> netCityInfoList = netAddress.getNetAddress().getAddressList();
        if (netCityInfoList == null || netCityInfoList.size() == 0) {
            return;
        }
        final int size = netCityInfoList.size();
        // 城市集合
        ArrayList<UserCityInfo> userCityInfoList = new ArrayList<>();
        // 选择的地点
        boolean isSelect = false;

        // 匹配选择的地点
        int position = 0;
        // hasNext comes once per reply, so every entry on the new page shares it; 1 means clicking
        // an entry loads another level.
        boolean hasNext = netAddress.getNetAddress().hasNext == 1;
        for (int i = 0; i < size; i++) {
            NetCityInfo netCityInfo = netCityInfoList.get(i);
            UserCityInfo userCity = new UserCityInfo();
            // The index is read before addPageAt. For a city reply it is the page whose entry was
            // clicked: index 0 matches cityCode and index 1 matches areaCode. A province reply at
            // index 0 matches provinceCode, and deeper pages match nothing.
            switch (pageContainer.getCurrentPageIndex()) {
                case 0:
                    if (requestCode == REQUEST_PROVINCE) {
                        if (netCityInfo.code.equals(provinceCode)) {
                            isSelect = true;
                            position = i;
                        } else isSelect = false;
                    } else {
                        if (netCityInfo.code.equals(cityCode)) {
                            isSelect = true;
                            position = i;
                        } else isSelect = false;
                    }
                    break;
                case 1:
                    if (netCityInfo.code.equals(areaCode)) {
                        isSelect = true;
                        position = i;
                    } else isSelect = false;
                    break;
                default:
                    isSelect = false;
                    break;
            }
            userCity.setSelect(isSelect);
            userCity.setHasNext(hasNext);
            userCityInfoList.add(userCity);
        }
        // position is the last matching entry, or 0 when none match; codes [11, 12, 13] with
        // cityCode "12" give position 1.
        pageContainer.addPageAt(netCityInfoList, userCityInfoList, position, false);
    }


    @Override
    public void onError(int net_id, int state, String error, String e) {
        LogUtil.getInstance().e(TAG + " ====> 操作失败：message == " + error);
        // Only REQUEST_CITY dismisses the dialog, matching the click listener that shows it before
        // that request.
        switch (net_id) {
            case REQUEST_PROVINCE:
                break;
            case REQUEST_CITY:
                ProgressDialogUtils.dismiss();
                break;
        }
    }


    /*
      将 pos 位置设为选中，其余取消选中
     */
    final ArrayList<UserCityInfo> getSelectArray(int pos, ArrayList<UserCityInfo> data) {
        // A null list yields a new empty list. Otherwise the same list is changed in place and
        // returned, so a pos outside its range clears every entry.
        if (data == null)
            data = new ArrayList<>();
        else {
            final int size = data.size();
            for (int i = 0; i < size; i++) {
                UserCityInfo userCity = data.get(i);
                userCity.setSelect(false);
                if (i == pos) {
                    userCity.setSelect(true);
                }
            }
        }
        return data;
    }

    /** Cancel closes the picker without a result. */
    private static class DistributionCancelClickListener implements View.OnClickListener {
        private final DistributionFilterActivity activity;

        DistributionCancelClickListener(DistributionFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            activity.finish();
        }
    }

    /**
     * Selects the clicked area. An area with a next level opens its sub-areas; the last level
     * returns the chosen codes and name to the caller.
     */
    private static class DistributionPageListener implements CustomPageContainer.ItemClickListener {
        private final DistributionFilterActivity activity;

        DistributionPageListener(DistributionFilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, Object value, Object key) {
            NetCityInfo city = (NetCityInfo) key;
            UserCityInfo userCity = (UserCityInfo) value;
            // The current page's values are reselected in place so only the clicked row shows as
            // chosen.
            AddressPageAdapter pageAdapter = (AddressPageAdapter) activity.pageContainer.getCurrentPageAdapter();
            activity.getSelectArray(position, pageAdapter.getValues());
            pageAdapter.notifyDataSetChanged();

            // Level 0 sets provinceCode, level 1 cityCode, and any deeper level areaCode.
            int level = activity.pageContainer.getCurrentPageIndex();
            if (level == 0) {
                activity.provinceCode = city.code;
            } else if (level == 1) {
                activity.cityCode = city.code;
            } else {
                activity.areaCode = city.code;
            }
            activity.cityName = city.name;

            if (userCity.isHasNext()) {
                // Each opened level pushes its name, so picking province A and then city B shows
                // the title "A B"; popCityStack removes the last name on back.
                activity.cityStack.add(city.name);
                StringBuilder title = new StringBuilder();
                for (String name : activity.cityStack) {
                    title.append(name).append(' ');
                }
                activity.cityTitleView.setText(title.toString().trim());
                activity.cityTitleLayout.setVisibility(View.VISIBLE);
                ProgressDialogUtils.showLoading(activity);
                Map<String, String> params = SearchParamBuilder.getInstance().getAddressParams(city.code);
                // The reply returns through onSuccess as REQUEST_CITY and is added as the next
                // page.
                activity.request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.distributionGetNextAddress, params,
                        REQUEST_CITY, true, NetAddress.class);
            } else {
                Intent data = new Intent();
                data.putExtra(EXTRA_CODE, city.code);
                data.putExtra(EXTRA_TITLE, city.name);
                // The province is the first stacked name, or the clicked name itself when a
                // top-level entry has no next level.
                data.putExtra(EXTRA_PROVINCE, activity.cityStack.isEmpty() ? city.name : activity.cityStack.get(0));
                data.putExtra(EXTRA_PROVINCE_CODE, activity.provinceCode);
                // Codes for levels deeper than the clicked one are sent empty, so choosing a city
                // at level 1 returns its province and city codes with an empty area code.
                data.putExtra(EXTRA_CITY_CODE, level >= 1 ? activity.cityCode : "");
                data.putExtra(EXTRA_AREA_CODE, level >= 2 ? activity.areaCode : "");
                activity.setResult(RESULT_OK, data);
                activity.finish();
            }
        }
    }
}
