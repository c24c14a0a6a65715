/*
 * Renders the header row of one delivery package in the order detail list: the package number, an
 * optional head title, the store name, a coloured status and an arrival or delivery message.
 * bindView inflates the head layout once per recycled view, caches its children in a
 * PackageHeadHolder tag, then reads the DsList from the DeliveryRowData given by getModel(). The
 * showDivider flag fixed at construction controls the divider line, and the store name becomes a
 * link to the store page only when the package type, the virtual flag and the URL allow it.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.orderdetail.item.DeliveryRowData;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

public class DeliveryRow extends OrderDetailBaseAdapter {

    private BitmapUtils imageLoader;
    /**
     * Fixed per row when it is created and applied on every bind.
     */
    private boolean showDivider;

    public DeliveryRow(Context c, BitmapUtils loader, DeliveryRowData model, boolean showDivider) {
        super(c, model);
        imageLoader = loader;
        this.showDivider = showDivider;
    }

    @Override
    public View bindView(View v, int position , final Context context) {
        final PackageHeadHolder holder;
        if (v == null) {
            holder = new PackageHeadHolder();
            v = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_package_head, null);
            holder.pkgInfoLayout = (LinearLayout) v.findViewById(R.id.iodph_ll_pkg_info);
            holder.divider = v.findViewById(R.id.iodph_v_line);
            holder.flagIcon = (ImageView) v.findViewById(R.id.iodph_iv_flag);
            holder.pkgNameText = (TextView) v.findViewById(R.id.iodph_tv_pkg_name);
            holder.storeNameText = (TextView) v.findViewById(R.id.iodph_tv_shop_name);
            holder.arriveTimeText = (TextView) v.findViewById(R.id.arrive_time);
            holder.statusText = (TextView) v.findViewById(R.id.package_status);
            holder.pakCountText = (TextView) v.findViewById(R.id.iodph_tv_pak_count);
            v.setTag(holder);
        } else {
            holder = (PackageHeadHolder) v.getTag();
        }

        // Reset to GONE first so a recycled view that showed the divider hides it again when this
        // row has showDivider false.
        holder.divider.setVisibility(View.GONE);
        if (showDivider) {
            holder.divider.setVisibility(View.VISIBLE);
        }
        DeliveryRowData model = (DeliveryRowData) getModel();
        if (model != null) {

            final DsList dsList = model.getDsList();
            if (dsList != null) {
                // The package number is formatted into the rtfn_pkg_name string resource.
                holder.pkgNameText.setText(context.getString(R.string.rtfn_pkg_name,
                        dsList.getDs_no()));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.pkgInfoLayout.getLayoutParams();
                // Without a head title the count text is hidden and the info block gets a 16dp top
                // margin; with a title the text is shown and the margin drops to 8dp, so rows with
                // a title sit closer to the top.
                if (StringUtils.isEmpty(model.getHeadTitle())){
                    holder.pakCountText.setVisibility(View.GONE);
                    params.setMargins(0, Utils.dip2px(context, 16f), 0, 0);
                }else {
                    holder.pakCountText.setText(model.getHeadTitle());
                    holder.pakCountText.setVisibility(View.VISIBLE);
                    params.setMargins(0, Utils.dip2px(context, 8f), 0, 0);
                }
                // The params object was changed in place; setting it back makes the layout apply
                // the new margins.
                holder.pkgInfoLayout.setLayoutParams(params);

                // No arrow and no click handler when ds_type is 1 or 2, the order is virtual, or
                // the store URL is empty; both are cleared explicitly because a recycled view may
                // still carry the arrow and listener of an earlier package.
                if (dsList.getDs_type() == 1 || dsList.getDs_type() == 2 || model.isVirtual() || Utils.isEmpty(dsList.getStore_url())) {
                    holder.storeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.storeNameText.setOnClickListener(null);
                } else {
                    // Otherwise a right arrow is drawn after the store name to mark it as
                    // tappable.
                    Drawable drawable = ResourceUtils.getInstance().getResources2(context).getDrawable(R.drawable.rtfn_view_order_icon_rightarrow);
                    holder.storeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    holder.storeNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tap does nothing unless the URL passes Utils.isUrl and the
                            // context is an Activity, which AppWebActivity.startWithContent needs;
                            // a tracking event is sent before the page opens.
                            if (Utils.isUrl(dsList.getStore_url())) {
                                if (context instanceof Activity) {
                                    Track mTrack = new Track(1);
                                    mTrack.setPage_id("41").setPage_col("223107").setTrack_type("2");
                                    TrackUtils.onTrack(mTrack);
                                    AppWebActivity.startWithContent((Activity) context, dsList.getStore_url());
                                }
                            }
                        }
                    });
                }

                holder.storeNameText.setText(dsList.getDs_desc());

                String statusStr = dsList.getStatus_name();
                if (statusStr != null && statusStr.length() > 0) {
                    // Finished states (trade success, trade cancel, recharge success, recharge
                    // failed) get light grey text; every other status gets the primary colour; a
                    // null or empty status name just clears the text.
                    if (dsList.getStatus() == DsList.PackageStatus.TRADE_SUCCESS.getVal() || dsList.getStatus() == DsList.PackageStatus.TRADE_CANCEL.getVal() || dsList.getStatus() == DsList.PackageStatus.RECHARGE_SUCCESS.getVal() || dsList.getStatus() == DsList.PackageStatus.RECHARGE_FAILED.getVal()) {
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.rtfn_color_light_grey));
                    } else { // 其他状态进行中的订单
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.rtfn_app_color_primary));
                    }
                    holder.statusText.setText(statusStr);
                } else {
                    holder.statusText.setText("");
                }
                // The pre-order message takes priority over the delivery message; the text and its
                // grandparent container are shown together, and when neither message exists both
                // are hidden so no empty block is left.
                if (!StringUtils.isEmpty(dsList.getPreord_msg())) {
                    holder.arriveTimeText.setVisibility(View.VISIBLE);
                    ((View) (((View)holder.arriveTimeText.getParent()).getParent())).setVisibility(View.VISIBLE);
                    holder.arriveTimeText.setText(dsList.getPreord_msg());
                } else if (!StringUtils.isEmpty(dsList.getDeliver_msg())) {
                    holder.arriveTimeText.setVisibility(View.VISIBLE);
                    ((View) (((View)holder.arriveTimeText.getParent()).getParent())).setVisibility(View.VISIBLE);
                    holder.arriveTimeText.setText(dsList.getDeliver_msg());
                }else{
                    ((View) (((View)holder.arriveTimeText.getParent()).getParent())).setVisibility(View.GONE);
                    holder.arriveTimeText.setVisibility(View.GONE);
                }
            }
        }
        return v;
    }

    /**
     * View references looked up once at inflation and reused on every later bind of the same
     * recycled view.
     */
    protected class PackageHeadHolder {

        LinearLayout pkgInfoLayout;
        View divider;
        ImageView flagIcon;
        TextView pkgNameText;
        TextView storeNameText;
        TextView statusText;
        TextView arriveTimeText;
        TextView pakCountText;
    }
}
