/*
 * Shows the delivery address block at the top of the submit-order list. With a consignee it shows
 * name, phones, address and a store-to-home tag; without one it shows a hint or a fast-mode locate
 * prompt. bindData copies the consignee and store fields out of a SubmitOrderResponseInfo without
 * redrawing. The setters replace fields and call refresh, and bindView calls refresh after
 * styling. refresh redraws only the last bound view holder and does nothing before the first bind.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.order.adapter.submitorder.data.ConsigneeAddressData;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.bean.SupportStoreTag;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class SubmitOrderReceiverRow extends SubmitOrderRow {

    // 显示无地址提示时为1，否则为0
    private int selectedIndex = 0;
    /**
     * Holder of the most recently bound view; refresh writes only to this one.
     */
    private SubmitOrderReceiverRow.ReceiverViewHolder viewHolder;
    private Consignee consignee;
    private int supportStore = 0;// 1为当前地址显示店到家
    private SupportStoreTag supportStoreTag;
    private ArrayList<Integer> cvsTypes;

    private FreightDetailCallback addressListener;
    /**
     * Selects fast styling and fast hint texts; it is set only in the constructor.
     */
    private boolean isFast;
    // 记录是否有有效配送地址
    private String hasDeliveryAddress;

    public SubmitOrderReceiverRow(Context context, ConsigneeAddressData data, boolean fast, FreightDetailCallback addressListener) {
        super(context, data);
        isFast = fast;
        this.addressListener = addressListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public int getSupportStore() {
        return supportStore;
    }

    public SupportStoreTag getSupportStoreTag() {
        return supportStoreTag;
    }

    public ArrayList<Integer> getCvsTypes() {
        return cvsTypes;
    }

    private SubmitOrderResponseInfo getResponseInfo() {
        return getModel().getResponseInfo();
    }

    /**
     * A consignee counts as present only when it has a non-null zip. Otherwise consignee is
     * cleared and supportStore is reset to 0, while the previous tag and CVS types stay. Nothing
     * is redrawn here, so the change shows on the next bindView or setter.
     */
    public void bindData(SubmitOrderResponseInfo info) {
        getModel().setResponseInfo(info);
        if (getResponseInfo() == null || getResponseInfo().getConsignee() == null || getResponseInfo().getConsignee().getZip() == null) {
            consignee = null;
            supportStore = 0;
        } else {
            consignee = getResponseInfo().getConsignee();
            supportStore = getResponseInfo().getSupport_store();
            supportStoreTag = getResponseInfo().getSupport_store_tags();
            cvsTypes = getResponseInfo().getCvs_type_list();
        }
        // With a null response, hasDeliveryAddress keeps its old value.
        if (getResponseInfo() != null) {
            hasDeliveryAddress = getResponseInfo().getHasDeliveryAddress();
        }
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        // A new holder starts in hint state: the address is hidden, the hint is shown and
        // selectedIndex is 1. refresh below then replaces that state from the current data.
        if (convertView == null) {
            viewHolder = new ReceiverViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_receiver, null);
            viewHolder.background = (LinearLayout) convertView.findViewById(R.id.ll_background);
            viewHolder.receiverLayout = convertView.findViewById(R.id.order_receiver_layout);
            viewHolder.receiverName = (TextView) convertView.findViewById(R.id.tv_receiver_name);
            viewHolder.receiverTel = (TextView) convertView.findViewById(R.id.tv_receiver_tel);
            viewHolder.receiverAddress = (TextView) convertView.findViewById(R.id.tv_receiver_adr);
            viewHolder.storeTip = (TextView) convertView.findViewById(R.id.tv_store_tip);
            viewHolder.normalLine = (ImageView) convertView.findViewById(R.id.img_normal_line);
            viewHolder.fastLine = (LinearLayout) convertView.findViewById(R.id.ll_fast_line);
            viewHolder.locatorIcon = (ImageView) convertView.findViewById(R.id.iv_locator);
            viewHolder.showAddressLayout = (LinearLayout) convertView.findViewById(R.id.ll_show_address);
            viewHolder.addressHintLayout = (LinearLayout) convertView.findViewById(R.id.ll_address_hint);
            viewHolder.addressHint = (TextView) convertView.findViewById(R.id.tv_address_hint);
            viewHolder.showAddressLayout.setVisibility(View.GONE);
            viewHolder.addressHintLayout.setVisibility(View.VISIBLE);
            viewHolder.addressFastLayout = (LinearLayout) convertView.findViewById(R.id.ll_address_fast);
            viewHolder.fastLocation = (TextView) convertView.findViewById(R.id.tv_fast_location);
            viewHolder.fastSelect = (TextView) convertView.findViewById(R.id.tv_fast_select);
            setSelectedIndex(1);
            // Tapping the address area only tells the callback to show progress, and only when a
            // callback was given.
            viewHolder.receiverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addressListener != null) {
                        addressListener.showProgress();
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubmitOrderReceiverRow.ReceiverViewHolder) convertView.getTag();
        }

        // Normal mode shows the plain divider and locator icon on a background colored from
        // rtfn_color_ff9600 at alpha 5 of 255. Fast mode shows the fast divider and icon on white.
        if (!isFast) {
            viewHolder.normalLine.setVisibility(View.VISIBLE);
            viewHolder.fastLine.setVisibility(View.GONE);
            viewHolder.locatorIcon.setImageResource(R.drawable.rtfn_submit_order_locator);
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.rtfn_color_ff9600));
            // This alpha applies to the drawable that setBackgroundColor just created. refresh
            // later sets it to 2 when an address is shown, or to 5 for the no-address hint, in
            // either mode.
            viewHolder.background.getBackground().setAlpha(5);
        } else {
            viewHolder.normalLine.setVisibility(View.GONE);
            viewHolder.fastLine.setVisibility(View.VISIBLE);
            viewHolder.locatorIcon.setImageResource(R.drawable.rtfn_submit_order_locator_fast);
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.rtfn_color_white));
        }
        refresh();

        return convertView;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
        refresh();
    }

    public void setStoreInfo(int supportStore, SupportStoreTag supportStoreTag, ArrayList<Integer> cvsTypes) {
        this.supportStore = supportStore;
        this.supportStoreTag = supportStoreTag;
        this.cvsTypes = cvsTypes;
        refresh();
    }

    public void setSupportStore(int supportStore) {
        this.supportStore = supportStore;
        refresh();
    }

    /**
     * Without a bound holder there is nothing to draw, so setters called before bindView only
     * update fields.
     */
    private void refresh() {
        if (viewHolder != null) {
            Consignee consignee = getConsignee();
            if (consignee != null) {
                viewHolder.receiverName.setText(consignee.getName());
                // With no second masked phone, only the first is shown; otherwise both are shown,
                // one per line.
                if (StringUtils.isEmpty(consignee.getMask_tel())) {
                    viewHolder.receiverTel.setText(consignee.getMask_telphone());
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(consignee.getMask_telphone()).append("\n").append(consignee.getMask_tel());
                    viewHolder.receiverTel.setText(sb.toString());
                }
                String tempString = Utils.formatConsignee(consignee);
                // A store address gets a leading store tag colored over exactly the tag's
                // characters, followed by CVS type and name, the formatted address and, if
                // present, the store phone. For example, a 4-character tag colors characters 0 to
                // 3, because the span end is exclusive.
                if(JsonConverter.getInstance().parseBoolean(consignee.getIs_market())){
                    String storeAddressTag =  context.getString(R.string.rtfn_store_address_tag);
                    String storeInfo = StringUtils2.getInstance().nullToEmpty(consignee.getCvs_type_name())+" "+StringUtils2.getInstance().nullToEmpty(consignee.getCvs_name());
                    StringBuilder sb2 = new StringBuilder("");
                    if(consignee.getCvs_tel() != null && consignee.getCvs_tel().length() > 0){
                        sb2.append(context.getString(R.string.rtfn_storelist_item_phone)).append(consignee.getCvs_tel());
                    }
                    String string = storeAddressTag+storeInfo+" "+tempString+" "+sb2.toString();
                    SpannableString ss = new SpannableString(string);
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.rtfn_color_deep_purple)),0,storeAddressTag.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    viewHolder.receiverAddress.setText(ss);
                }else{
                    viewHolder.receiverAddress.setText(tempString);
                }
                viewHolder.showAddressLayout.setVisibility(View.VISIBLE);
                // Showing an address lowers the background alpha to 2 and hides both the hint and
                // the fast prompt.
                viewHolder.background.getBackground().setAlpha(2);
                viewHolder.addressHintLayout.setVisibility(View.GONE);
                viewHolder.addressFastLayout.setVisibility(View.GONE);
                setSelectedIndex(0);

                //order.support_store -> 是否支持店到家tag show
                if (JsonConverter.getInstance().parseBoolean(supportStore)&& !JsonConverter.getInstance().parseBoolean(consignee.getIs_market())) {
                    viewHolder.storeTip.setText(supportStoreTag.getContent());
                    viewHolder.storeTip.setTextColor(Color.parseColor(supportStoreTag.getColor()));
                    viewHolder.storeTip.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.storeTip.setVisibility(View.GONE);
                }
            } else {
                // With no consignee but a delivery address on record in fast mode, a locate prompt
                // built from the location helper's status message takes the hint's place, and
                // selectedIndex stays 0.
                if ("1".equals(hasDeliveryAddress) && isFast) {
                    viewHolder.showAddressLayout.setVisibility(View.GONE);
                    viewHolder.addressHintLayout.setVisibility(View.GONE);
                    viewHolder.addressFastLayout.setVisibility(View.VISIBLE);
                    viewHolder.fastLocation.setText(String.format(context.getResources().getString(R.string.rtfn_submit_fast_location),
                            ""+ LocationHelper.getInstance().getStatusMessage()));
                    viewHolder.fastSelect.setText(R.string.rtfn_submit_fast_choose_address);
                    setSelectedIndex(0);
                } else {
                    // In every other case the no-address hint is shown, worded for fast or normal
                    // mode, with the background alpha back at 5.
                    viewHolder.showAddressLayout.setVisibility(View.GONE);
                    viewHolder.addressHintLayout.setVisibility(View.VISIBLE);
                    if (isFast) {
                        viewHolder.addressHint.setText(R.string.rtfn_no_address_fast);
                    } else {
                        viewHolder.addressHint.setText(R.string.rtfn_no_address);
                    }
                    viewHolder.addressFastLayout.setVisibility(View.GONE);
                    viewHolder.background.getBackground().setAlpha(5);
                    setSelectedIndex(1);
                }
            }
        }
    }


    /**
     * View cache filled once at inflate and reached through the view tag on reuse.
     */
    protected class ReceiverViewHolder {
        private LinearLayout background;
        private View receiverLayout;
        private TextView receiverName;
        private TextView receiverTel;
        private TextView receiverAddress;
        private TextView storeTip;
        private ImageView normalLine;
        private LinearLayout fastLine;
        private ImageView locatorIcon;
        private LinearLayout showAddressLayout;
        private LinearLayout addressHintLayout;
        private TextView addressHint;
        private LinearLayout addressFastLayout;
        private TextView fastLocation;
        private TextView fastSelect;
    }
}
