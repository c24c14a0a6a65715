/*
 * Lists the user's saved addresses through ConsigneeAdapter and lets one be chosen as the delivery
 * address. The host activity passes the list in through showConsignees, possibly before this
 * fragment's views exist. The list and preselected id are therefore kept in fields and drawn in
 * initListeners once viewReady is set. Choosing a row logs a tracking event, stores the address
 * and its province in AddressManager and closes the host; the select-city text logs its own event
 * and switches the host to the city picker.
 */
package com.calmebex.market.detail.address.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.detail.address.activity.MerAddressSelectActivity;
import com.calmebex.market.detail.address.adapter.ConsigneeAdapter;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommonAddressFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MerAddressSelectActivity hostActivity;
    /** 默认选中的地址Id */
    private String addressId;
    /** 地址列表 */
    private ArrayList<Consignee> consignees;
    /**
     * False until initListeners runs; it gates drawing in showConsignees.
     */
    private boolean viewReady = false;
    private boolean isMall = false;
    private String smSeq;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_mer_common_address;
    }

    @Override
    protected void initData() {
        hostActivity = (MerAddressSelectActivity) getActivity();
        Intent intent = hostActivity.getIntent();
        // Default preselected id from the intent; showConsignees replaces it with whatever id it
        // receives.
        addressId = intent.getStringExtra("addressId");
        smSeq = intent.getStringExtra("smSeq");
        isMall = intent.getBooleanExtra("isMall", false);
    }

    @Override
    protected void bindViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rec_view_mer_common_address);
        ((TextView) view.findViewById(R.id.tv_select_city)).setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page id depends on isMall, and smSeq goes in as the position content.
                Track track = new Track(1);
                track.setPage_col("3082").setTrack_type("2").setCol_pos_content(smSeq);
                if (isMall) {
                    track.setPage_id("66");
                } else {
                    track.setPage_id("9");
                }
                TrackUtils.onTrack(track);
                hostActivity.switchFragment(MerAddressSelectActivity.TAG_CITY_SELECT);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Set before the check so a list that arrived early is drawn now, and later calls draw
        // directly.
        viewReady = true;
        if (!Utils.isEmpty(consignees)) {
            showConsignees(consignees, addressId);
        }
    }

    /**
     * 展示常用地址页
     *
     * @param consignees 常用地址列表
     * @param id         默认选中的地址id，可为null
     */
    public void showConsignees(final ArrayList<Consignee> consignees, @Nullable
    String id) {

        // Stored even when the views are not ready yet, so initListeners can draw it later.
        this.consignees = consignees;
        this.addressId = id;
        if (viewReady) {

            // A new adapter and click listener are created on each call and replace the previous
            // ones.
            ConsigneeAdapter adapter = new ConsigneeAdapter(mContext);
            adapter.setOnConsigneeClickListener(new ConsigneeAdapter.OnConsigneeClickListener() {
                @Override
                public void onConsigneeClick(Consignee consignee, int index) {
                    Track track = new Track(1);
                    track.setPage_col("3068").setTrack_type("2").setCol_pos_content(smSeq);
                    if (isMall) {
                        track.setPage_id("66");
                    } else {
                        track.setPage_id("9");
                    }
                    TrackUtils.onTrack(track);
                    // A null consignee gets only the tracking event.
                    if (consignee != null) {

                        String areaCode = consignee.getAreaCode();
                        String province = "";
                        try {
                            // The province code is the prefix before the first '-':
                            // "11-1101-110101" gives "11". Without a '-', indexOf returns -1 and
                            // substring throws, so province stays empty; a null areaCode also
                            // leaves it empty.
                            province = areaCode.substring(0, areaCode.indexOf("-"));
                        } catch (Exception ex) {
                        }
                        // Runs before updateCity so the comparison uses the previously stored
                        // code.
                        showProvinceChangeTip(province, consignee.getProvince());
                        AddressManager.getInstance().saveAddress(consignee.getAddrId(), consignee
                                .getLatitude(), consignee.getLongitude());
                        AddressManager.getInstance().updateCity(consignee.getProvince(), province,
                                areaCode, true);
                        hostActivity.back();
                    }
                }
            });

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(adapter);

            int index = findSelectedIndex(consignees, id);
            adapter.setConsignees(consignees, index);
            // Scrolls only when the preselected id was found.
            if (index != -1) {
                mRecyclerView.scrollToPosition(index);
            }
        }
    }

    private void showProvinceChangeTip(String newProvinceCode, String newProvince) {

        if (!TextUtils.equals(AddressManager.getInstance().getCityCode(), newProvinceCode) && !
                Utils.isEmpty(newProvince)) {
            ToastUtils.showShortToast(getResources().getString(R.string
                    .rtfn_mer_address_select_province_change, newProvince));
        }
    }

    /**
     * Returns the first row whose id matches. It returns -1 when the list or id is empty or
     * nothing matches, and the adapter then highlights no row.
     */
    private int findSelectedIndex(List<Consignee> consignees, String addressId) {

        if (!Utils.isEmpty(consignees) && !Utils.isEmpty(addressId)) {

            for (int i = 0; i < consignees.size(); i++) {
                if (TextUtils.equals(consignees.get(i).getAddrId(), addressId)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
