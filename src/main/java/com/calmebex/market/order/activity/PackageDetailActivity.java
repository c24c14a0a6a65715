/*
 * Shows one package of an order. parseIntent reads the package number, the icon URI and a
 * serialized PackageWithTimeInfo from the intent, and initView builds the header and the item list
 * only when the number is positive and the info is present. addHeader inflates a header into
 * headerContainer with the package number, the freight name, the icon, an optional prompt and an
 * optional overseas logo. bindItems hands the package to PackageDetailAdapter for the ListView,
 * and initData sends its tracking event whether or not parsing succeeded.
 */
package com.calmebex.market.order.activity;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.order.adapter.packagedetail.PackageDetailAdapter;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FNNavigationBar;

/**
 * 商品列表界面
 */
public class PackageDetailActivity extends CalmebexActivityWithBack {

    /**
     * Read from EXTRA_PACKAGE_NO with a default of -1, so an absent extra fails the positive check
     * in parseIntent.
     */
    private int packageNo;
    private String packageIcon;
    private PackageWithTimeInfo packageInfo;
    private FrameLayout headerContainer;
    private ListView itemList;
    private PackageDetailAdapter itemAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_detail_of_good_in_order;
    }

    @Override
    protected void initData() {
        pageId = "72";//商品明细页
        // If parsing fails, the views are never filled and the header and list stay empty.
        if (parseIntent()) {
            initView();
        }

        Track track = new Track(2);
        track.setEventID("43");
        TrackUtils.onTrack(track);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);

        showNavigationBar();
        setTitle(R.string.rtfn_detail_of_good_order_title);
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_color_line));

    }

    private boolean parseIntent() {
        packageNo = getIntent().getIntExtra("EXTRA_PACKAGE_NO", -1);
        packageIcon = getIntent().getStringExtra("EXTRA_PACKAGE_ICON");
        packageInfo = (PackageWithTimeInfo) getIntent().getExtras().getSerializable("EXTRA_PACKAGE_INFO");
        // Both conditions are needed because addHeader prints packageNo and bindItems reads the
        // items of packageInfo; a packageNo of 0, for example, returns false.
        return packageNo > 0 && packageInfo != null;
    }

    private void initView() {
        headerContainer = (FrameLayout) findViewById(R.id.fl_pkg_header);
        itemList = (ListView) findViewById(R.id.rv_pkg_list);

        addHeader(packageInfo);
        bindItems(packageInfo);
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // Only a retry does anything, by restoring the default content.
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                showDefaultContent();
            }

            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }
        };
    }

    private void addHeader(PackageWithTimeInfo pkgInfo) {
        if (pkgInfo != null) {
            View headerView = getLayoutInflater().inflate(R.layout.rtfn_layout_detail_of_good_in_order_pkg_header, null);
            // Match-parent width with wrap-content height lets the header span the container and
            // size itself to its content.
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            headerContainer.addView(headerView);
            LinearLayout ly = (LinearLayout) headerView.findViewById(R.id.v_package_tip);
            TextView tv = (TextView) headerView.findViewById(R.id.tv_package_tip);
            // The split-package prompt row is shown only when the prompt text is non-empty.
            if (!Utils.isEmpty(pkgInfo.getSplit_package_prompt())) {
                ly.setVisibility(View.VISIBLE);
                tv.setText(pkgInfo.getSplit_package_prompt());
            } else {
                ly.setVisibility(View.GONE);
            }
            SimpleDraweeView pkgIcon = (SimpleDraweeView) headerView.findViewById(R.id.pkg_logo);
            TextView pkgNo = (TextView) headerView.findViewById(R.id.pkg_no);
            TextView pkgName = (TextView) headerView.findViewById(R.id.pkg_store_name);
            SimpleDraweeView overseasLogo = (SimpleDraweeView) headerView.findViewById(R.id.overseas_logo);
            // The number is turned into a string before it is formatted into the label, so package
            // 3 is passed as "3".
            pkgNo.setText(getString(R.string.rtfn_pkg_name, packageNo + ""));
            pkgIcon.setImageURI(Uri.parse(packageIcon));
            pkgName.setText(pkgInfo.getFreight_name());
            // The overseas logo needs both an oversea flag equal to 1 and a non-empty URL;
            // otherwise it is hidden.
            if (1 == pkgInfo.getOversea() && !StringUtils.isEmpty(pkgInfo.getOverseas_url())) {
                overseasLogo.setImageURI(pkgInfo.getOverseas_url());
                overseasLogo.setVisibility(View.VISIBLE);
            } else {
                overseasLogo.setVisibility(View.GONE);
            }
        }
    }

    private void bindItems(PackageWithTimeInfo packageInfo) {
        // With a null or empty item list, the ListView gets no adapter and shows nothing.
        if (packageInfo != null && packageInfo.getItems() != null && !packageInfo.getItems().isEmpty()) {
            itemAdapter = new PackageDetailAdapter(mContext);
            itemAdapter.loadPackage(packageInfo);
            itemList.setAdapter(itemAdapter);
        }
    }


}
