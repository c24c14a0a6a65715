/*
 * Top row of the order detail. It shows either live delivery progress for an unfinished order or a
 * final state line for a finished one, then the recipient's name, phone and address.
 * statusInfo.type 1 selects the unfinished branch, driven by unFinishInfo; any other type selects
 * the finished branch, driven by finishInfo and its own type code. For unfinished orders,
 * DeliveryProgressView lays out the steps and returns an offset and a text that place the
 * time-limit notice. A rider line can also open the phone dialer. Visibilities are set explicitly
 * in most branches because holders are recycled.
 */
package com.rt.market.fresh.order.adapter.detail2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.order.bean.DeliveryProgress;
import com.rt.market.fresh.order.bean.FinishedInfo;
import com.rt.market.fresh.order.bean.StatusInfo;
import com.rt.market.fresh.order.bean.UnFinishInfo;
import com.rt.market.fresh.order.bean.UserInfo;
import com.rt.market.fresh.order.widget.DeliveryProgressView;

import java.util.ArrayList;
import java.util.Map;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

public class HeaderAdapter extends BaseItemAdapter {

    private StatusInfo statusInfo;
    private UserInfo userInfo;

    public HeaderAdapter(Context context, StatusInfo statusInfo, UserInfo userInfo) {
        super(context);
        this.statusInfo = statusInfo;
        this.userInfo = userInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_detail_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderHolder headerHolder = (HeaderHolder) holder;

        // With no status info, both the progress block and the state block are hidden through
        // their parent containers. The user block below is still bound.
        if (StringUtils2.isNull(statusInfo)) {
            //隐藏状态提示
            ((View) headerHolder.deliveryView.getParent()).setVisibility(View.GONE);
            ((View) headerHolder.stateView.getParent()).setVisibility(View.GONE);
        } else {
            // Only type 1 counts as unfinished. If its unFinishInfo is null, nothing in the status
            // area changes on this bind.
            if (statusInfo.type == 1) {
                UnFinishInfo unFinishInfo = statusInfo.unFinishInfo;
                if (!StringUtils2.isNull(unFinishInfo)) {
                    //显示配送进度
                    ((View) headerHolder.deliveryView.getParent()).setVisibility(View.VISIBLE);
                    //隐藏状态提示
                    ((View) headerHolder.stateView.getParent()).setVisibility(View.GONE);

                    ArrayList<DeliveryProgress> progressList = unFinishInfo.steps;
                    // setProgressData both draws the steps and returns a map. The map must hold an
                    // Integer under "point" and a String under "notice"; otherwise the casts below
                    // throw.
                    Map<String, Object> progressData = headerHolder.deliveryView.setProgressData(progressList);

                    // point becomes the notice's left margin in pixels. For example, 120 shifts
                    // the notice 120 px right, lining it up with the position the progress view
                    // reports.
                    int points = (int) progressData.get("point");
                    String notice = (String) progressData.get("notice");

                    //设置本环节限制时间的文案
                    if (StringUtils2.isEmpty(notice)) {
                        // The text is cleared as well as hidden, so a recycled holder carries no
                        // old notice.
                        headerHolder.limitTimeView.setText("");
                        headerHolder.limitTimeView.setVisibility(View.GONE);
                    } else {
                        headerHolder.limitTimeView.setText(notice);
                        // The existing LayoutParams are changed and reassigned; the cast assumes
                        // the notice sits in a LinearLayout. setLayoutParams is what makes the new
                        // margin take effect.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerHolder.limitTimeView.getLayoutParams();
                        lp.leftMargin = points;
                        headerHolder.limitTimeView.setLayoutParams(lp);

                        headerHolder.limitTimeView.setVisibility(View.VISIBLE);
                    }

                    //设置预计送达时间
                    if (StringUtils2.isEmpty(unFinishInfo.deliverNotice)) {
                        ((View) headerHolder.arrTimeView.getParent()).setVisibility(View.GONE);
                    } else {
                        ((View) headerHolder.arrTimeView.getParent()).setVisibility(View.VISIBLE);

                        headerHolder.arrTimeView.setText(unFinishInfo.deliverNotice);
                        // The rider line is first set to expressManNotice. When a mobile number
                        // exists, a formatted call link is appended after that text.
                        headerHolder.linkRiderView.setText(unFinishInfo.expressManNotice);

                        if (!StringUtils2.isEmpty(unFinishInfo.expressManMobile)) {
                            // The string resource is a format pattern that takes the mobile
                            // number. Its result is parsed as HTML, so markup in the resource
                            // renders as styled text.
                            String arrTimeNotice = mContext.getResources().getString(R.string.order_detail_call);
                            arrTimeNotice = String.format(arrTimeNotice, unFinishInfo.expressManMobile);

                            Spanned spanned = Html.fromHtml(arrTimeNotice);
                            headerHolder.linkRiderView.append(spanned);

                            // The whole rider line becomes clickable and opens the dialer with the
                            // number filled in; ACTION_DIAL does not place the call itself.
                            // resolveActivity skips the launch on devices with no dialer, where
                            // startActivity would throw ActivityNotFoundException.
                            headerHolder.linkRiderView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + unFinishInfo.expressManMobile));
                                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }

                }

            } else {
                //隐藏本环节限制时间的文案
                headerHolder.limitTimeView.setText("");
                // Finished orders never show the step time-limit notice, so it is cleared and
                // hidden here.
                headerHolder.limitTimeView.setVisibility(View.GONE);

                FinishedInfo finishedInfo = statusInfo.finishInfo;
                if (!StringUtils2.isNull(finishedInfo)) {
                    //显示 状态提示
                    ((View) headerHolder.deliveryView.getParent()).setVisibility(View.GONE);
                    ((View) headerHolder.stateView.getParent()).setVisibility(View.VISIBLE);

                    // Type 4 gets a success icon and main-colour text, type 5 a cancel icon and
                    // black text, and types 6 and 7 no icon with main-colour text. Other codes
                    // leave the icon and colour unchanged.
                    switch (finishedInfo.type) {
                        case 4:     //success
                            // setCompoundDrawables draws each drawable with the bounds already set
                            // on it, so each icon first gets a 23dp square through setBounds.
                            // Without bounds the icon would have zero size.
                            int iconWidth = ByteStreamSource.getInstance().dpToPx(mContext, 23);
                            Drawable successIcon = ContextCompat.getDrawable(mContext, R.drawable.order_success);
                            successIcon.setBounds(0, 0, iconWidth, iconWidth);
                            headerHolder.stateView.setCompoundDrawables(successIcon, null, null, null);
                            headerHolder.stateView.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
                            break;
                        case 5:     //cancel
                            iconWidth = ByteStreamSource.getInstance().dpToPx(mContext, 23);
                            Drawable cancelIcon = ContextCompat.getDrawable(mContext, R.drawable.order_cancel);
                            cancelIcon.setBounds(0, 0, iconWidth, iconWidth);
                            headerHolder.stateView.setCompoundDrawables(cancelIcon, null, null, null);
                            headerHolder.stateView.setTextColor(ContextCompat.getColor(mContext, R.color.color_black));
                            break;
                        case 6:
                        case 7:
                            headerHolder.stateView.setCompoundDrawables(null, null, null, null);
                            headerHolder.stateView.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
                            break;
                    }
                    // The state text and notice are set for every finished type, including
                    // unlisted codes.
                    headerHolder.stateView.setText(finishedInfo.value);
                    headerHolder.stateInfoView.setText(finishedInfo.notice);
                }
            }
        }

        // User info is bound independently of the status. A null userInfo leaves those views
        // unchanged.
        if (!StringUtils2.isNull(userInfo)) {
            headerHolder.userNameView.setText(userInfo.name);
            headerHolder.phoneView.setText(userInfo.mobile);
            headerHolder.addressView.setText(userInfo.address);
        }
    }

    @Override
    public int getViewType() {
        return BaseItemAdapter.TYPE_HEADER;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        DeliveryProgressView deliveryView;
        TextView limitTimeView;
        TextView arrTimeView;
        TextView linkRiderView;
        TextView stateView;
        TextView stateInfoView;
        TextView userNameView;
        TextView phoneView;
        TextView addressView;

        public HeaderHolder(View itemView) {
            super(itemView);
            deliveryView = (DeliveryProgressView) itemView.findViewById(R.id.dp_odh_delivery);
            limitTimeView = (TextView) itemView.findViewById(R.id.tv_odh_limit_time);
            arrTimeView = (TextView) itemView.findViewById(R.id.tv_odh_arr_time);
            linkRiderView = (TextView) itemView.findViewById(R.id.tv_odh_link_rider);
            stateView = (TextView) itemView.findViewById(R.id.tv_odh_state);
            stateInfoView = (TextView) itemView.findViewById(R.id.tv_odh_state_info);
            userNameView = (TextView) itemView.findViewById(R.id.tv_odh_username);
            phoneView = (TextView) itemView.findViewById(R.id.tv_odh_phone);
            addressView = (TextView) itemView.findViewById(R.id.tv_odh_address);
        }
    }
}
