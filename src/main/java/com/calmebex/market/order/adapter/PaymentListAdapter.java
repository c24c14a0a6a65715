/*
 * Turns a list of SubmitOrderPayment objects into the rows of a payment picker list and draws each
 * row. buildItems flattens the payments into PaymentItem rows: an optional header, one row per
 * online method, then a footer row and the cash-on-delivery method last. getView reuses row views
 * through PaymentViewHolder and shows one of three layouts by row type. Rows with Hua Bei plans
 * get one tag view per HuaBeiInfo, styled by bindHuaBeiInstalments. selectedPosition decides which
 * row shows the check mark, and selectedIdentifier decides which instalment plan is highlighted;
 * both setters redraw the list.
 */
package com.calmebex.market.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.view.FlowLayout;
import com.calmebex.market.order.activity.PayListActivity;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.HuaBeiInfo;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class PaymentListAdapter extends BaseAdapter {

    private Context context;
    private BitmapUtils bitmapUtils;
    private ArrayList<PaymentItem> list;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_PAYMENT = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Row index, not payment index: when a header row sits at 0, index 1 is the first payment row.
     */
    private static final int DEFAULT_SELECTED = 1;
    /**
     * Chooses the alternative check mark, selected tag background and amount format string used in
     * fast payment mode.
     */
    private boolean fastPayment = false;
    /**
     * Index into list, so header and footer rows count toward it; only the matching payment row
     * shows its check mark.
     */
    private int selectedPosition;

    private View.OnClickListener huaBeiClickListener;
    /**
     * Compared with HuaBeiInfo.getCount() to pick the highlighted plan; the value "-1" hides the
     * total and fee lines.
     */
    private String selectedIdentifier;
    private Consignee consignee;
    private boolean periodizationEnabled;


    /**
     * setSelected runs before buildItems, so list is still null at that moment; the selection does
     * not depend on list contents.
     */
    public PaymentListAdapter(Context context, BitmapUtils bitmapUtils, ArrayList<SubmitOrderPayment> paymentList, boolean fastPayment) {
        this.context = context;
        this.bitmapUtils = bitmapUtils;
        this.fastPayment = fastPayment;
        setSelected(DEFAULT_SELECTED);
        buildItems(paymentList);
    }

    public void setList(ArrayList<SubmitOrderPayment> paymentList) {
        buildItems(paymentList);
    }

    /**
     * Rebuilds list from scratch. A null or empty input gives an empty list, so getCount returns
     * 0. For payments [A, COD, B], where COD is PAY_HUODAOFUKUAN, the rows are header, A, B,
     * footer, COD.
     */
    private void buildItems(ArrayList<SubmitOrderPayment> paymentList) {
        ArrayList<PaymentItem> items = new ArrayList<PaymentItem>();
        if (paymentList != null && paymentList.size() > 0) {
            SubmitOrderPayment payment;
            payment = paymentList.get(0);
            // The header is left out only when the single payment is PAY_HUODAOFUKUAN; that list
            // becomes just footer and COD, with no online section.
            if (paymentList.size() > 1||(paymentList.size()==1&&payment.getPay_code() != PayCode.PAY_HUODAOFUKUAN.getValue())) {
                items.add(0, new PaymentItem(TYPE_HEADER, null, false));
            }
            SubmitOrderPayment footerItem = null;
            for (SubmitOrderPayment onPayy : paymentList) {

                // Only PAY_ALI_HUA_BEI rows get showDivider true, and getView uses that flag to
                // recognise a row that can expand into instalment tags.
                if (onPayy.getPay_code() != PayCode.PAY_HUODAOFUKUAN.getValue()) {
                    if (onPayy.getPay_code() == PayCode.PAY_ALI_HUA_BEI.getValue()) {
                        items.add(new PaymentItem(TYPE_PAYMENT, onPayy, true));
                    } else {
                        items.add(new PaymentItem(TYPE_PAYMENT, onPayy, false));
                    }
                } else {
                    // Only one cash-on-delivery row is kept: if several payments have that code,
                    // the last one seen wins.
                    footerItem = onPayy;
                }
            }
            // Adding the footer and its payment after the loop keeps cash on delivery below every
            // online method, whatever its place in the input.
            if (footerItem != null) {
                items.add(new PaymentItem(TYPE_FOOTER, null, false));
                items.add(new PaymentItem(TYPE_PAYMENT, footerItem, false));
            }
        }

        this.list = items;
    }

    public ArrayList<PaymentItem> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Also used by the constructor; a position that matches no payment row leaves every check mark
     * hidden.
     */
    public void setSelected(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }


    /**
     * Skips header and footer rows, whose payment is null. It selects the first row whose pay code
     * matches and returns that payment. It returns null and leaves the selection unchanged when
     * nothing matches.
     */
    public SubmitOrderPayment selectByPayCode(int payCode) {
        for(int pos = 0,length = getCount(); pos < length; pos++) {
            SubmitOrderPayment submitOrderPayment = list.get(pos).getPayment();
            if(submitOrderPayment != null && payCode == submitOrderPayment.getPay_code()){
                setSelected(pos);
                return submitOrderPayment;
            }
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PaymentViewHolder holder;
        final PaymentItem item = list.get(position);
        // The holder is stored as the view's tag, so a recycled view skips the findViewById
        // lookups.
        if (convertView == null) {
            holder = new PaymentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_payment_list_item, null);
            holder.onlinePayLayout = (RelativeLayout) convertView.findViewById(R.id.online_pay);
            holder.paymentItemLayout = (LinearLayout) convertView.findViewById(R.id.payment_item);
            holder.offlinePayLayout = (RelativeLayout) convertView.findViewById(R.id.offline_pay);
            holder.logoView = (ImageView) convertView.findViewById(R.id.image);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
            holder.grayLayout = (LinearLayout) convertView.findViewById(R.id.layout_gray);
            holder.dividerView = convertView.findViewById(R.id.view_divider);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.huaBeiSplitLine = convertView.findViewById(R.id.view_hua_bei_split_line);
            holder.huaBeiTagContainer = (FlowLayout) convertView.findViewById(R.id.fl_hua_bei_tag_container);
            holder.instalmentsLayout = (LinearLayout) convertView.findViewById(R.id.ll_instalments_and_poundage);
            holder.instalmentsView = (TextView) convertView.findViewById(R.id.tv_instalments);
            holder.poundageView = (TextView) convertView.findViewById(R.id.tv_poundage);

            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled view may have been drawn under the other mode.
        if (!fastPayment) {
            holder.checkIcon.setImageResource(R.drawable.rtfn_payment_list_check);
        } else {
            holder.checkIcon.setImageResource(R.drawable.rtfn_payment_list_check_fast);
        }

        if (item.type == TYPE_HEADER) {
            holder.onlinePayLayout.setVisibility(View.VISIBLE);
            holder.huaBeiTagContainer.setVisibility(View.GONE);
            holder.paymentItemLayout.setVisibility(View.GONE);
            holder.offlinePayLayout.setVisibility(View.GONE);
        } else if (item.type == TYPE_FOOTER) {
            holder.onlinePayLayout.setVisibility(View.GONE);
            holder.paymentItemLayout.setVisibility(View.GONE);
            holder.offlinePayLayout.setVisibility(View.VISIBLE);
            holder.huaBeiTagContainer.setVisibility(View.GONE);
        } else if (item.type == TYPE_PAYMENT) {
            holder.onlinePayLayout.setVisibility(View.GONE);
            holder.paymentItemLayout.setVisibility(View.VISIBLE);
            holder.offlinePayLayout.setVisibility(View.GONE);

            holder.grayLayout.setVisibility(View.GONE);

            if (item.getPayment() != null) {
                // The logo URL is cached in the image view's tag, so a recycled view showing the
                // same logo is not loaded again.
                if(!item.payment.getLogo().equals(holder.logoView.getTag())){
                    holder.logoView.setVisibility(View.VISIBLE);
                    bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
                    bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
                    bitmapUtils.display(holder.logoView, item.payment.getLogo());
                    holder.logoView.setTag(item.payment.getLogo());
                }

                // Expanded Hua Bei layout: only for a Hua Bei row whose plan list is not empty and
                // whose isAvailable is 1. Its check mark is hidden because the highlighted plan
                // tag marks the choice instead.
                if (item.isShowDivider() && !Utils.isEmpty(item.getPayment().getHBinfo()) && item.getPayment().getIsAvailable() == 1) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.huaBeiSplitLine.setVisibility(View.VISIBLE);
                    holder.huaBeiTagContainer.setVisibility(View.VISIBLE);
                    // Tags from an earlier bind must be removed first. bindHuaBeiInstalments
                    // indexes getHBinfo() by child position and expects exactly one child per
                    // plan, in order.
                    holder.huaBeiTagContainer.removeAllViews();
                    holder.instalmentsLayout.setVisibility(View.VISIBLE);
                    holder.instalmentsView.setVisibility(View.VISIBLE);
                    holder.poundageView.setVisibility(View.VISIBLE);
                    inflateHuaBeiViews(item.getPayment(), holder.huaBeiTagContainer);
                    bindHuaBeiInstalments(item, holder.huaBeiTagContainer, holder.instalmentsView, holder.poundageView);
                } else {
                    holder.instalmentsLayout.setVisibility(View.GONE);
                    holder.instalmentsView.setVisibility(View.GONE);
                    holder.poundageView.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the row width the same whether or not it is
                    // selected.
                    if (selectedPosition == position) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.INVISIBLE);
                    }

                    holder.huaBeiSplitLine.setVisibility(View.GONE);
                    holder.huaBeiTagContainer.setVisibility(View.GONE);
                }

                // A divider follows a row when the next row is also a payment, or when the row is
                // a Hua Bei row. With rows header, A, B, footer, COD: A gets one, B does not (the
                // footer follows), and COD, being last, gets one only if its flag is set.
                if (position + 1 <= list.size() - 1) {
                    if ((list.get(position + 1) != null && list.get(position + 1).type == TYPE_PAYMENT)
                            ||
                            item.showDivider) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        holder.dividerView.setVisibility(View.GONE);
                    }
                } else {
                    if (item.showDivider) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        holder.dividerView.setVisibility(View.GONE);
                    }
                }

                if (!StringUtils.isEmpty(item.getPayment().getName())) {
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(item.getPayment().getName());
                } else {
                    holder.nameView.setVisibility(View.GONE);
                }
                // The title is shown in grey first. A non-empty desc then replaces its text in
                // orange and shows the grey backing layout, so desc takes precedence over title.
                if (!StringUtils.isEmpty(item.getPayment().getTitle())) {
                    holder.titleView.setText(item.getPayment().getTitle());
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
                    holder.titleView.setVisibility(View.VISIBLE);
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(item.getPayment().getDesc())) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(item.getPayment().getDesc());
                    holder.titleView.setTextColor(Color.parseColor("#fd9526"));
                    holder.grayLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.grayLayout.setVisibility(View.GONE);
                }

                //花呗不可用时显示描述
                if(item.getPayment().getIsAvailable() != 1 && ! StringUtils.isEmpty(item.getPayment().getDesc()) && item.getPayment().getPay_code() == PayCode.PAY_ALI_HUA_BEI.getValue()){
                            // Unavailable Hua Bei with a desc repeats the orange warning style;
                            // this branch runs after the general desc block, so it wins.
                            holder.titleView.setVisibility(View.VISIBLE);
                            holder.titleView.setText(item.getPayment().getDesc());
                            holder.titleView.setTextColor(Color.parseColor("#fd9526"));
                            holder.grayLayout.setVisibility(View.VISIBLE);

                }else if(item.getPayment().getIsAvailable() == 1 && item.getPayment().getPay_code() == PayCode.PAY_ALI_HUA_BEI.getValue()){
                            // Available Hua Bei hides the grey backing and returns the text to
                            // grey, even if the block above set the desc in orange.
                            holder.grayLayout.setVisibility(View.GONE);
                            //重置颜色
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));

                }

               // The last word for cash on delivery: every case below sets the grey layout and
               // text color again, so earlier blocks cannot leave warning styling on this row.
               if(item.getPayment().getPay_code() == PayCode.PAY_HUODAOFUKUAN.getValue()){
                  //支持货到付款
                   if(item.getPayment().getSupport_pay_offline() == 1){
                       // When offline payment is supported, only the styling is reset; the title
                       // text set above stays.
                       holder.grayLayout.setVisibility(View.GONE);//颜色重置
                       holder.titleView.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));

                   }else if(item.getPayment().getIsAvailable() != 1 && ! StringUtils.isEmpty(item.getPayment().getDesc()) && item.getPayment().getPay_code() == PayCode.PAY_HUODAOFUKUAN.getValue()){
                     //不支持货到付款
                       holder.titleView.setVisibility(View.VISIBLE);
                       holder.titleView.setText(item.getPayment().getDesc());
                       holder.titleView.setTextColor(Color.parseColor("#fd9526"));
                       holder.grayLayout.setVisibility(View.VISIBLE);
                   }else {

                       // Neither supported nor marked unavailable with a desc: the title line is
                       // hidden entirely.
                       holder.titleView.setVisibility(View.GONE);
                       holder.grayLayout.setVisibility(View.GONE);
                       holder.titleView.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));//颜色重置
                   }

               }
            }
        }

        return convertView;
    }

    /**
     * Styles each plan tag already inflated in flowLayout and records the selected plan on the
     * payment. amountView and feeView are the total and fee lines under the tags. The tags are
     * matched to getHBinfo() by index.
     */
    private void bindHuaBeiInstalments(final PaymentItem item, FlowLayout flowLayout, final TextView amountView, final TextView feeView) {
        for (int index = 0; index < flowLayout.getChildCount(); index++) {
            final SubmitOrderPayment submitOrderPayment = item.getPayment();
            // Relies on inflateHuaBeiViews having added one child per HuaBeiInfo in list order.
            final HuaBeiInfo huaBeiInfo = item.getPayment().getHBinfo().get(index);
            View huabeiView = flowLayout.getChildAt(index);
            final LinearLayout rootLayout = (LinearLayout) huabeiView.findViewById(R.id.ll_root_hua_bei);
            TextView tipView = (TextView) huabeiView.findViewById(R.id.tv_tip);
            TextView valueView = (TextView) huabeiView.findViewById(R.id.tv_value_huabei);

            // Each tag starts in the unselected style and is then restyled only if it matches
            // selectedIdentifier.
            rootLayout.setBackgroundResource(R.drawable.rtfn_shape_button_border_hua_bei);
            tipView.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_color_light_grey));
            valueView.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_color_medium_grey));
            valueView.setText(huaBeiInfo.getAmountDetail());
            tipView.setText(huaBeiInfo.getFeeDetail());

            // A null selectedIdentifier matches no plan, so every tag stays unselected.
            if(huaBeiInfo.getCount().equals(selectedIdentifier)) {
                amountView.setVisibility(View.VISIBLE);
                feeView.setVisibility(View.VISIBLE);
                if(fastPayment) {
                    rootLayout.setBackgroundResource(R.drawable.rtfn_shape_hua_bei_fast);
                }else {
                    rootLayout.setBackgroundResource(R.drawable.rtfn_shape_hua_bei);
                }

                tipView.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_white));
                valueView.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_white));
                // The total amount goes through a format string resource and Html.fromHtml, so the
                // string resource can carry markup; fast mode uses a different string.
                amountView.setText(Html.fromHtml(String.format(fastPayment ? context.getString(R.string.rtfn_periodization_money_desc_fast) : context.getString(R.string.rtfn_periodization_money_desc),
                        huaBeiInfo.getTotalAmount())));
                amountView.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_color_black));
                //手续费
                feeView.setText(huaBeiInfo.getTotalFee());
                //缓存
                submitOrderPayment.setSelectedIdentifier(selectedIdentifier);
                // The chosen plan's totals, counts and percentages are copied onto the payment, so
                // whoever reads the payment later sees the plan selected when it was last drawn.
                submitOrderPayment.setSelectedPeriodizationTotalAmount(huaBeiInfo.getTotalAmount());
                submitOrderPayment.setSelectedPeriodizationTotalFee(huaBeiInfo.getTotalFee());
                submitOrderPayment.setSelectedHb_num(huaBeiInfo.getHb_num());
                submitOrderPayment.setSelectedHb_percent(huaBeiInfo.getHb_percent());
                submitOrderPayment.setSelectedInstalment_amount(huaBeiInfo.getInstalment_amount());
                submitOrderPayment.setSelectedInstalments_percent(huaBeiInfo.getInstalments_percent());
            }


            // Checked on each pass, so "-1" hides the total and fee lines even after a matching
            // tag showed them.
            if("-1".equals(selectedIdentifier)) {
                amountView.setVisibility(View.GONE);
                feeView.setVisibility(View.GONE);
            }

            // The payment and plan are stored as keyed tags, using resource ids as keys as
            // View.setTag(int, Object) requires. The shared huaBeiClickListener can then tell
            // which payment and plan was tapped.
            rootLayout.setTag(R.id.tv_value_huabei, submitOrderPayment);
            rootLayout.setTag(R.id.ll_root_hua_bei, huaBeiInfo);

            rootLayout.setOnClickListener(huaBeiClickListener);
        }
    }

    /**
     * Adds one tag view per HuaBeiInfo; it does not clear the container, so getView removes old
     * children first.
     */
    private void inflateHuaBeiViews(SubmitOrderPayment submitOrderPayment, FlowLayout flowLayout) {

        for (int i = 0; i < submitOrderPayment.getHBinfo().size(); i++) {
            View huabeiView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_ali_hua_bei, null);
            flowLayout.addView(huabeiView);
        }
    }

    /**
     * Returns the chosen payment with the stored consignee, and only when the adapter was built
     * with a PayListActivity context.
     */
    private void onPaymentChosen(SubmitOrderPayment submitOrderPayment) {
        if (context != null && context instanceof PayListActivity) {
            ((PayListActivity) context).finishWithPayment(submitOrderPayment, consignee);
        }
    }

    /**
     * Holds the three alternative row layouts (header, payment, footer) plus the views inside the
     * payment layout, so one inflated view can serve any row type.
     */
    public class PaymentViewHolder {
        RelativeLayout onlinePayLayout, offlinePayLayout;
        LinearLayout paymentItemLayout;
        ImageView logoView;
        ImageView checkIcon;
        LinearLayout grayLayout;
        View dividerView;
        TextView nameView;
        TextView titleView;
        FlowLayout huaBeiTagContainer;
        LinearLayout instalmentsLayout;
        TextView instalmentsView,poundageView;
        View huaBeiSplitLine;
    }

    public class PaymentItem {
        private int type;
        /**
         * Null for header and footer rows, which is how selectByPayCode and getView tell them from
         * payment rows.
         */
        SubmitOrderPayment payment;
        /**
         * True only for Hua Bei rows created by buildItems; it turns on the instalment layout and
         * forces a divider below the row.
         */
        private boolean showDivider;

        public void setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
        }

        public boolean isShowDivider() {
            return showDivider;
        }

        public PaymentItem(int type, SubmitOrderPayment payment, boolean showDivider) {
            this.type = type;
            this.payment = payment;
            this.showDivider = showDivider;
        }

        public  SubmitOrderPayment  getPayment() {
            return payment;
        }
    }

    public void setHuaBeiClickListener(View.OnClickListener listener) {
        huaBeiClickListener = listener;
    }

    /**
     * Stores the identifier and the periodization flag, then redraws so bindHuaBeiInstalments
     * highlights the plan whose count equals the identifier.
     */
    public void setSelectedIdentifier(String selectedIdentifier, boolean periodizationEnabled) {
        this.periodizationEnabled = periodizationEnabled;
        this.selectedIdentifier = selectedIdentifier;
        notifyDataSetChanged();
    }

    /**
     * Kept only to be passed back with the chosen payment by onPaymentChosen.
     */
    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }
}
