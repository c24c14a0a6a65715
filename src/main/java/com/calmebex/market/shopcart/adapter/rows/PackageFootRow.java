/*
 * Draws the summary footer of an overseas package in the cart from a single InfoPre. The whole
 * block is shown only when infoPre exists and is_overseas is 1; otherwise it is hidden. When
 * shown, it fills the total, goods total, tax, freight and selected count, shows optional reason
 * and tax notes, and decides whether the submit button is hidden, disabled or active. The active
 * button calls the listener's showPackageInfo with the same InfoPre.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.InfoPre;
import com.calmebex.market.shopcart.bean.ListItem;
import com.calmebex.market.shopcart.callback.CartView;

import java.util.List;

public class PackageFootRow extends ShopCartBaseRow {

    /**
     * Receives showPackageInfo when an enabled submit button is tapped.
     */
    private CartView listener;
    private InfoPre infoPre;
    private List<ListItem> items;

    public PackageFootRow(Context context, InfoPre infoPre, List<ListItem> items,
            CartView listener) {
        super(context);
        this.infoPre = infoPre;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return Type.PACKAGE_FOOT.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and tags a holder on first use, otherwise takes the holder back from the
        // recycled view's tag.
        PackageFootHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_cart_package_foot,
                    parent, false);
            holder = new PackageFootHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PackageFootHolder) convertView.getTag();
        }
        // The null check comes before any dereference; any is_overseas value other than 1 hides
        // the whole footer.
        if (infoPre != null && infoPre.getIs_overseas() == 1) {
            holder.overseaSubmitLayout.setVisibility(View.VISIBLE);
            // Each money field is the currency symbol followed by the getter's value; the selected
            // count sits between fixed text literals.
            holder.totalPriceText.setText("￥" + infoPre.getPackage_total_prices());
            holder.goodTotalText.setText("￥" + infoPre.getPackage_goods_total());
            holder.taxfeeText.setText("￥" + infoPre.getPackage_taxfee());
            holder.freightText.setText("￥" + infoPre.getPackage_price_show());
            holder.chooseNumText.setText("已选商品" + infoPre.getPackage_goods_count() + "件");
            // The reason block appears only when isNotEmpty accepts the text; otherwise it is
            // hidden so recycled content does not linger.
            if (StringUtils2.getInstance().isNotEmpty(infoPre.getAble_buy_reason())) {
                holder.overseaInfoLayout.setVisibility(View.VISIBLE);
                holder.overseaDescText.setText(infoPre.getAble_buy_reason());
            } else {
                holder.overseaInfoLayout.setVisibility(View.GONE);
            }

            // The tax note follows the same rule, with its own visibility reset in the empty case.
            if (StringUtils2.getInstance().isNotEmpty(infoPre.getPackage_no_taxfee())) {
                holder.taxfeeDescText.setVisibility(View.VISIBLE);
                holder.taxfeeDescText.setText(infoPre.getPackage_no_taxfee());
            } else {
                holder.taxfeeDescText.setVisibility(View.GONE);
            }
            // The button is made visible first, so a view recycled from a hidden state is reset
            // before the flag checks below.
            holder.submitButton.setVisibility(View.VISIBLE);
            // With show_pkg_foot_btn 1, able_buy 0 disables the button, and able_buy 1 enables it
            // and attaches the handler.
            if (infoPre.getShow_pkg_foot_btn() == 1) {
                if (infoPre.getAble_buy() == 0) {
                    holder.submitButton.setEnabled(false);
                } else if (infoPre.getAble_buy() == 1) {
                    holder.submitButton.setEnabled(true);
                    holder.submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes back the same InfoPre so the caller can open details for this
                            // package.
                            listener.showPackageInfo(infoPre);
                        }
                    });
                } else if (infoPre.getShow_pkg_foot_btn() == 0) {
                    holder.submitButton.setVisibility(View.GONE);
                }
            } else {
                // Any show_pkg_foot_btn value other than 1 removes the button from the layout.
                holder.submitButton.setVisibility(View.GONE);
            }
        } else {
            holder.overseaSubmitLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the footer's child views once per inflated view for reuse across binds.
     */
    class PackageFootHolder {
        FrameLayout overseaSubmitLayout;
        LinearLayout overseaInfoLayout;
        LinearLayout grayLayout;
        TextView taxfeeDescText;
        TextView chooseNumText;
        TextView totalPriceText;
        TextView goodTotalText;
        TextView taxfeeText;
        TextView freightText;
        TextView overseaDescText;
        Button submitButton;

        public PackageFootHolder(View view) {
            submitButton = (Button) view.findViewById(R.id.oversea_submit);
            overseaInfoLayout = (LinearLayout) view.findViewById(R.id.layout_oversea_info);
            overseaSubmitLayout = (FrameLayout) view.findViewById(R.id.layout_oversea_submit);
            chooseNumText = (TextView) view.findViewById(R.id.oversea_choose_num);
            freightText = (TextView) view.findViewById(R.id.oversea_freight);
            taxfeeText = (TextView) view.findViewById(R.id.oversea_taxfee);
            goodTotalText = (TextView) view.findViewById(R.id.oversea_good_total);
            totalPriceText = (TextView) view.findViewById(R.id.oversea_total_price);
            overseaDescText = (TextView) view.findViewById(R.id.oversea_desc);
            taxfeeDescText = (TextView) view.findViewById(R.id.package_taxfee_desc);
            grayLayout = (LinearLayout) view.findViewById(R.id.layout_gray);
        }
    }
}
