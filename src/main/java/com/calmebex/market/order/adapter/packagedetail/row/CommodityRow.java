/*
 * Renders one commodity of a package as a list row whose content depends on its Type and on the
 * showPrice flag. The row can show a group header with tags, title and price, a thumbnail, the
 * name, a price or quantity, a specification, foot tags that collapse and expand, and extended
 * warranties. getView inflates the layout once, caches its views in a holder kept as the view's
 * tag, and binds each part from the commodity on every call. The expand state of the foot tags is
 * stored on the commodity's last tag, not in the view, so it persists when views are reused.
 */
package com.calmebex.market.order.adapter.packagedetail.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FootTagView;
import com.fresco.util.BitmapFetcher;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Commodity row for package detail page
 */
public class CommodityRow extends BasePackageDetailRow {
    private BaseAdapter adapter;
    private Commodity commodity;
    /**
     * Decides which parts of the row are shown and is returned by getItemType; it must be non-null
     * because getItemType dereferences it.
     */
    private BasePackageDetailRow.Type type;
    /**
     * When true, the price is bound into the header, but only if the commodity has group tags, and
     * the body's price slot shows the quantity instead.
     */
    private boolean showPrice;

    /**
     * Constructor
     *
     * @param context     context
     * @param commodity   commodity
     * @param type        type
     * @param showPrice   showPrice
     * @param baseAdapter adapter
     */
    public CommodityRow(Context context, Commodity commodity, BasePackageDetailRow.Type type, boolean showPrice, BaseAdapter baseAdapter) {
        super(context);
        this.commodity = commodity;
        this.type = type;
        this.showPrice = showPrice;
        this.adapter = baseAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.rtfn_layout_detail_of_good_in_order_item_common_with_header,
                    parent, false);

            holder = new CommodityViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (CommodityViewHolder) convertView.getTag();
        }

        if (null != this.commodity) {
            // The header appears only when the commodity has group tags. A title, when present, is
            // drawn after the tags; otherwise the tags are applied before empty text.
            if (!Utils.isEmpty(this.commodity.getGroup_tag())) {
                holder.headerContainer.setVisibility(View.VISIBLE);
                holder.headerName.setVisibility(View.VISIBLE);
                if (!Utils.isEmpty(this.commodity.getGroup_title())) {
                    AppCleaner.applyTagsBeforeText(this.mContext, holder.headerName, this.commodity.getGroup_tag(),
                            this.commodity.getGroup_title());
                } else {
                    AppCleaner.applyTagsBeforeText(this.mContext, holder.headerName, this.commodity.getGroup_tag(),
                            "");
                }

                // Price
                if (showPrice) {
                    holder.headerPrice.setVisibility(View.VISIBLE);
                    bindPrice(holder.headerPrice, this.commodity.getSm_price());
                } else {
                    holder.headerPrice.setVisibility(View.GONE);
                }
            } else {
                // Without group tags the whole header is hidden, including any header price.
                holder.headerContainer.setVisibility(View.GONE);
            }

            // Hidden for every type except NORMAL_OR_SPECIFICATION; that type leaves the filler
            // untouched.
            if (this.type != BasePackageDetailRow.Type.NORMAL_OR_SPECIFICATION) {
                holder.headerFiller.setVisibility(View.GONE);
            }

            // With no picture URL the image is cleared.
            if (!Utils.isEmpty(this.commodity.getSm_pic())) {
                // Pic
                holder.picView.setImageURI(Uri.parse(this.commodity.getSm_pic()));
            } else {
                holder.picView.setImageURI((Uri) null);
            }

            // Name
            bindName(this.commodity, holder.nameView);

            // Discount-package rows and showPrice rows put the quantity into the price slot and
            // hide the separate quantity view. For example, a DISCOUNT_PACKAGES item with qty 3
            // shows the quantity template with "3" where a price would be, and no price at all.
            if ((this.type == BasePackageDetailRow.Type.DISCOUNT_PACKAGES) || this.showPrice) {
                holder.priceView.setText(mContext.getResources().getString(R.string.rtfn_mer_number,
                        this.commodity.getQty() + ""));
                holder.numberView.setVisibility(View.GONE);
            } else {
                // Price
                bindPrice(holder.priceView, this.commodity.getSm_price());

                // Quantity
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(mContext.getResources().getString(R.string.rtfn_mer_number,
                        this.commodity.getQty() + ""));
            }

            // Specification
            if (!Utils.isEmpty(this.commodity.getSpecificate())) {
                holder.specView.setVisibility(View.VISIBLE);
                // The specification is wrapped in its own string template rather than shown as raw
                // text.
                holder.specView.setText(mContext.getResources().getString(R.string.rtfn_pkg_mer_spec,
                        this.commodity.getSpecificate()));
            } else {
                holder.specView.setVisibility(View.GONE);
            }

            FootTagView footTagView = holder.footTagView;
            // Foot tags
            if (!Utils.isEmpty(this.commodity.getFoot_tags())) {
                // With more than one tag, the collapsible icon strip is bound. With exactly one
                // tag, the strip is hidden and the full tag view is shown directly, with no click
                // handling set here.
                if (this.commodity.getFoot_tags().size() > 1) {
                    bindFootTags(holder, this.commodity.getFoot_tags(), true, position);
                } else {
                    holder.expandContainer.setVisibility(View.GONE);
                    footTagView.setVisibility(View.VISIBLE);
                }
                // Tags are pushed to the view on every bind, so a recycled view shows this
                // commodity's tags.
                footTagView.setFootTags(this.commodity.getFoot_tags());
            } else {
                holder.expandContainer.setVisibility(View.GONE);
                footTagView.setVisibility(View.GONE);
            }

            // Warranties
            if ((this.type == BasePackageDetailRow.Type.NORMAL_OR_SPECIFICATION) ||
                    (this.type == BasePackageDetailRow.Type.SPECIAL_SALE)) {
                // Warranties are bound only for normal and special-sale rows; other types do not
                // touch the warranty container.
                bindWarranties(holder.warrantyContainer, this.commodity.getExtended_warranty_alternative());
            }
        }

        return convertView;
    }

    /**
     * Bind commodity name
     *
     * @param mCommodity commodity
     * @param goodName   goodName
     */
    private void bindName(Commodity mCommodity, final TextView goodName) {
        if ((null == mCommodity) || (null == goodName) || (null == mCommodity.getSm_name())) {
            return;
        }

        // Type tags, when present, are drawn before the name; otherwise the plain name is set.
        if (!StringUtils2.getInstance().isEmpty(mCommodity.getType_tags())) {
            AppCleaner.applyTagsBeforeText(this.mContext, goodName, mCommodity.getType_tags(), mCommodity.getSm_name());
        } else {
            goodName.setText(mCommodity.getSm_name());
        }
        // getLineCount reflects the laid-out text, so the check is posted to the view's message
        // queue instead of running right after the text is set. Text that wraps past two lines
        // then gets an end ellipsis.
        goodName.post(new Runnable() {
            @Override
            public void run() {
                if (goodName.getLineCount() > 2) {
                    goodName.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    /**
     * Bind commodity price
     *
     * @param priceView priceView
     * @param price     price
     */
    private void bindPrice(TextView priceView, String price) {
        // Parses the price string as a double and shows it after the fullwidth yen sign U+FFE5
        // with exactly two decimals: "12.5" becomes ¥12.50 and "3" becomes ¥3.00. Null, empty or
        // non-numeric input throws, is caught, and clears the text.
        try {
            Double prices = Double.parseDouble(price);
            priceView.setText("\uFFE5" + (new DecimalFormat("0.00")).format(prices));
        } catch (Exception e) {
            priceView.setText("");
        }
    }

    /**
     * Bind extended warranty information
     *
     * @param warrantyContainer The LinearLayout to show extended warranty information
     * @param warrantyInfoList  the extended warranty information list to be inflated
     */
    private void bindWarranties(LinearLayout warrantyContainer, ArrayList<Commodity.PckWarrantyInfo> warrantyInfoList) {
        // A null or empty list hides the container. Otherwise its old children are removed first,
        // so a reused view does not pile up warranties from an earlier bind.
        if (!Utils.isEmpty(warrantyInfoList)) {
            warrantyContainer.setVisibility(View.VISIBLE);
            warrantyContainer.removeAllViews();
            for (int index = 0; index < warrantyInfoList.size(); index++) {
                Commodity.PckWarrantyInfo warrantyInfo = warrantyInfoList.get(index);
                // Inflated with a null parent, so it has no layout params until addView below
                // gives it LinearLayout params. Those params are then read back to add a 5 dp
                // bottom margin. Reading them before addView would give null.
                View pckWarrantyView = View.inflate(this.mContext, R.layout.rtfn_item_order_pckinfo_warranty, null);
                TextView warrantyName = (TextView) pckWarrantyView.findViewById(R.id.tv_package_info_warranty_name);
                TextView warrantyPrice = (TextView) pckWarrantyView.findViewById(R.id.tv_package_info_warranty_price);
                warrantyName.setText(this.mContext.getResources().getString(R.string.rtfn_pck_info_warranty_title,
                        warrantyInfo.getDesc()));
                warrantyPrice.setText(this.mContext.getResources().getString(R.string.rtfn_pck_info_warranty_price,
                        Utils.formatCurrency(warrantyInfo.getPrice(), false, true), warrantyInfo.getQty()));
                warrantyContainer.addView(pckWarrantyView);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) pckWarrantyView.getLayoutParams();
                param.setMargins(0, 0, 0, Utils.dip2px(this.mContext, 5));
                pckWarrantyView.setLayoutParams(param);
            }
        } else {
            warrantyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Bind foot tag
     *
     * @param mHolder        mHolder
     * @param tags           tags
     * @param isAvailability isAvailability
     * @param position       position
     */
    private void bindFootTags(final CommodityViewHolder mHolder, final ArrayList<Commodity.FootTag> tags, final boolean isAvailability, int position) {
        if (isAvailability) {
            final ImageView iconView = mHolder.iconView;
            final LinearLayout childContainer = mHolder.childContainer;
            final FootTagView footTagView = mHolder.footTagView;

            // The expand state lives on the last tag: 1 means expanded, with the full tag view
            // shown and the strip hidden, and 2 means collapsed, with the strip shown. Tapping the
            // strip stores 1 and tapping the tag view stores 2. The listeners are set again on
            // each bind, so they always refer to the current commodity's tags.
            mHolder.expandContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tags.get(tags.size() - 1).setIsShow(1);
                    mHolder.expandContainer.setVisibility(View.GONE);
                    mHolder.footTagView.setVisibility(View.VISIBLE);
                }
            });

            footTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tags.get(tags.size() - 1).setIsShow(2);
                    mHolder.expandContainer.setVisibility(View.VISIBLE);
                    mHolder.footTagView.setVisibility(View.GONE);
                }
            });

            // The stored state is reapplied on each bind. Any value other than 1, including 2,
            // shows the collapsed strip.
            if (tags.get(tags.size() - 1).getIsShow() == 1) {
                mHolder.expandContainer.setVisibility(View.GONE);
                mHolder.footTagView.setVisibility(View.VISIBLE);
            } else if (tags.get(tags.size() - 1).getIsShow() == 2) {
                mHolder.expandContainer.setVisibility(View.VISIBLE);
                mHolder.footTagView.setVisibility(View.GONE);
            } else {
                mHolder.expandContainer.setVisibility(View.VISIBLE);
                mHolder.footTagView.setVisibility(View.GONE);
            }

            // Icons are rebuilt on every bind, so a recycled view shows this commodity's tags.
            childContainer.removeAllViews();
            for (Commodity.FootTag footTag : tags) {
                // One 13 dp square icon with a 5 dp right margin is built for each tag, in list
                // order.
                final ImageView iv_tag_item = new ImageView(this.mContext);
                LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(Utils.dip2px(this.mContext, 13),
                        Utils.dip2px(this.mContext, 13));
                mParam.rightMargin = Utils.dip2px(this.mContext, 5);
                iv_tag_item.setLayoutParams(mParam);
                iv_tag_item.setScaleType(ImageView.ScaleType.FIT_XY);
                // A main-looper Handler is passed to the fetch. The success callback sets the
                // bitmap on this icon, and a failure leaves the icon empty.
                BitmapFetcher.getInstance().fetchFromNet(footTag.getIcon_url(), new BitmapFetcher.IFetcher() {
                    @Override
                    public void onSuccess(Bitmap bitmap, boolean calledFromUI) {
                        iv_tag_item.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail(boolean calledFromUI) {

                    }
                }, new Handler(Looper.getMainLooper()));

                childContainer.addView(iv_tag_item);
            }
        } else {
            mHolder.expandContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemType() {
        // For the commodity rows the adapter adds, this is 1 or 3 to 7, never the combined or
        // divider values.
        return this.type.getValue();
    }

    /**
     * Commodity row view holder class
     */
    private class CommodityViewHolder {
        /**
         * The LinearLayout to be used to show commodity header
         */
        LinearLayout headerContainer;

        /**
         * The TextView to show commodity header name
         */
        TextView headerName;

        /**
         * The TextView to show commodity header price
         */
        TextView headerPrice;

        /**
         * The ImageView to show commodity thumbnail picture
         */
        SimpleDraweeView picView;

        /**
         * The TextView to show commodity name
         */
        TextView nameView;

        /**
         * The TextView to show commodity price
         */
        TextView priceView;

        /**
         * The TextView to show commodity specification
         */
        TextView specView;

        /**
         * The TextView to show commodity quantity
         */
        TextView numberView;

        /**
         * The filler on commodity's header
         */
        View headerFiller;

        /**
         * The FootTagView to display commodity foot tag
         */
        FootTagView footTagView;

        /**
         * The LinearLayout to show extended warranty information
         */
        LinearLayout warrantyContainer;

        /**
         * Clickable collapsed form of the foot tags; tapping it stores state 1 and swaps in
         * footTagView.
         */
        LinearLayout expandContainer;// ll_parent_container
        /**
         * Receives one icon view per foot tag; it is emptied and refilled on each bind.
         */
        LinearLayout childContainer;//ll_childer_container
        ImageView iconView;// iv_icon_row

        /**
         * Constructor
         *
         * @param convertView convertView
         */
        CommodityViewHolder(View convertView) {
            // Each view is looked up once per inflated layout; getView then binds through these
            // references on every reuse.
            this.headerContainer = (LinearLayout) convertView.findViewById(R.id.header_view);
            this.headerName = (TextView) convertView.findViewById(R.id.header_name);
            this.headerPrice = (TextView) convertView.findViewById(R.id.header_price);
            this.picView = (SimpleDraweeView) convertView.findViewById(R.id.mer_pic);
            this.nameView = (TextView) convertView.findViewById(R.id.mer_name);
            this.priceView = (TextView) convertView.findViewById(R.id.mer_price);
            this.specView = (TextView) convertView.findViewById(R.id.mer_sepc);
            this.numberView = (TextView) convertView.findViewById(R.id.mer_number);
            this.headerFiller = convertView.findViewById(R.id.header_filler);
            this.footTagView = (FootTagView) convertView.findViewById(R.id.tv_foot_tags);
            this.warrantyContainer = (LinearLayout) convertView.findViewById(R.id.ll_package_warranty);

            this.expandContainer = (LinearLayout) convertView.findViewById(R.id.ll_parent_container);
            this.childContainer = (LinearLayout) convertView.findViewById(R.id.ll_childer_container);
            this.iconView = (ImageView) convertView.findViewById(R.id.iv_icon_row);
        }
    }
}
