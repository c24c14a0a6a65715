package com.calmebex.market.order.adapter.packagedetail;

import android.content.Context;

import com.torsano.lib.core.c.ItemAdapter;
import com.calmebex.market.order.adapter.packagedetail.row.BasePackageDetailRow;
import com.calmebex.market.order.adapter.packagedetail.row.CombinedCommodityRow;
import com.calmebex.market.order.adapter.packagedetail.row.CommodityRow;
import com.calmebex.market.order.adapter.packagedetail.row.DividerRow;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.ShopCartInfo;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * Package detail page adapter
 */
public class PackageDetailAdapter extends ItemAdapter {

    /**
     * Initialize a new PackageDetailAdapter
     *
     * @param context the context to construct with
     */
    public PackageDetailAdapter(Context context) {
        super(context);
    }

    // One view type per row type
    @Override
    protected int getItemTypeCount() {
        // Type values run from 0 to 8 in declaration order, so this count of nine covers every
        // value a row's getItemType() returns, including UNKNOWN, which no row here uses.
        return BasePackageDetailRow.Type.values().length;
    }

    /**
     * Load a package's commodities
     *
     * @param packageWithTimeInfo the PackageWithTimeInfo object whose commodities are to be show
     */
    public void loadPackage(PackageWithTimeInfo packageWithTimeInfo) {
        // Get shop cart
        ArrayList<ShopCartInfo> shopCartList = packageWithTimeInfo.getItems();

        // A missing or empty item list adds no rows, but the adapter is still notified below. This
        // method only appends rows and does not clear rows added earlier.
        if (!Utils.isEmpty(shopCartList)) {
            // Loop process to show commodities
            for (ShopCartInfo shopCartInfo : shopCartList) {
                // Main commodity
                if (!Utils.isEmpty(shopCartInfo.getMain())) {
                    // Each shop cart entry becomes a block in this order: main, combos, fixed
                    // collocation, free collocation, suggested, cart suggested, gift, then one
                    // divider. The main row gets showPrice only when the entry has a fixed
                    // collocation. That moves its price to the header, which is shown only when
                    // the commodity has a group tag, and the row shows just the quantity.
                    addMainRow(shopCartInfo.getMain(),
                            !Utils.isEmpty(shopCartInfo.getFixed_collocation()));
                }
                // Product combos
                if (!Utils.isEmpty(shopCartInfo.getProductCombo())) {
                    addProductComboRows(shopCartInfo.getProductCombo());
                }
                // Fixed collocation (Discounted package)
                if (!Utils.isEmpty(shopCartInfo.getFixed_collocation())) {
                    addFixedCollocationRows(shopCartInfo.getFixed_collocation());
                }
                // Free collocation for mall
                if (!Utils.isEmpty(shopCartInfo.getFree_collocation())) {
                    addFreeCollocationRows(shopCartInfo.getFree_collocation());
                }
                // Free collocation for self-support
                if (!Utils.isEmpty(shopCartInfo.getSuggested())) {
                    addSuggestedRows(shopCartInfo.getSuggested());
                }
                // Special sale
                if (!Utils.isEmpty(shopCartInfo.getCart_suggested())) {
                    addCartSuggestedRows(shopCartInfo.getCart_suggested());
                }
                // Gift
                if (!Utils.isEmpty(shopCartInfo.getGift())) {
                    addGiftRows(shopCartInfo.getGift());
                }
                // Every entry, the last one included, is followed by a divider.
                addDividerRow();
            }
        }

        // Called once after all rows are added, even when none were added.
        notifyDataSetChanged();
    }

    /**
     * Add a main commodity row
     *
     * @param commodity The Commodity instance to construct the commodity row
     * @param showPrice if set to true, the price is shown in the header and the row shows the quantity only
     */
    private void addMainRow(Commodity commodity, boolean showPrice) {
        // Main rows use NORMAL_OR_SPECIFICATION, the only type that keeps the header filler, and
        // one of two types that show warranties.
        addRow(commodity, BasePackageDetailRow.Type.NORMAL_OR_SPECIFICATION, showPrice);
    }

    /**
     * Add combined commodity rows
     *
     * @param commodityList the commodity list to construct the row
     */
    private void addProductComboRows(ArrayList<Commodity> commodityList) {
        if (!Utils.isEmpty(commodityList)) {
            for (Commodity commodity : commodityList) {
                // Combos use their own row class with a compact layout that shows name,
                // specification and quantity but no price.
                addRow(new CombinedCommodityRow(this.mContext, commodity));
            }
        }
    }

    /**
     * Add discounted package rows (Fixed collocation)
     *
     * @param commodityList the commodity list to construct the row
     */
    private void addFixedCollocationRows(ArrayList<Commodity> commodityList) {
        if (!Utils.isEmpty(commodityList)) {
            for (Commodity commodity : commodityList) {
                // Discount package rows show the quantity where the price would be; see
                // CommodityRow.
                addRow(commodity, BasePackageDetailRow.Type.DISCOUNT_PACKAGES, false);
            }
        }
    }

    /**
     * Add arbitrary collocation rows for mall
     *
     * @param commodityList the commodity list to construct the row
     */
    private void addFreeCollocationRows(ArrayList<Commodity> commodityList) {
        if (!Utils.isEmpty(commodityList)) {
            for (Commodity commodity : commodityList) {
                addRow(commodity, BasePackageDetailRow.Type.ARBITRARY_COLLOCATION_FOR_MALL, false);
            }
        }
    }

    /**
     * Add arbitrary collocation rows for self-support
     *
     * @param commodityList the commodity list to construct the row
     */
    private void addSuggestedRows(ArrayList<Commodity> commodityList) {
        if (!Utils.isEmpty(commodityList)) {
            for (Commodity commodity : commodityList) {
                addRow(commodity, BasePackageDetailRow.Type.ARBITRARY_COLLOCATION_FOR_SELF_SUPPORT, false);
            }
        }
    }

    /**
     * Add special sale rows
     *
     * @param commodityList the commodity list to construct the row
     */
    private void addCartSuggestedRows(ArrayList<Commodity> commodityList) {
        if (!Utils.isEmpty(commodityList)) {
            for (Commodity commodity : commodityList) {
                addRow(commodity, BasePackageDetailRow.Type.SPECIAL_SALE, false);
            }
        }
    }

    /**
     * Add gift rows
     *
     * @param commodityList the commodity list to construct the row
     */
    private void addGiftRows(ArrayList<Commodity> commodityList) {
        if (!Utils.isEmpty(commodityList)) {
            for (Commodity commodity : commodityList) {
                addRow(commodity, BasePackageDetailRow.Type.GIFT, false);
            }
        }
    }

    /**
     * Add a divider row
     */
    private void addDividerRow() {
        addRow(new DividerRow(this.mContext));
    }

    /**
     * Add a commodity row
     *
     * @param commodity The Commodity instance to construct the commodity row
     * @param type      the row's BasePackageDetailRow.Type
     * @param showPrice if set to true, the price is shown in the header and the row shows the quantity only
     */
    private void addRow(Commodity commodity, BasePackageDetailRow.Type type, boolean showPrice) {
        // Every commodity kind except combos goes through CommodityRow. The type decides which
        // parts are shown and which item type the row reports.
        addRow(new CommodityRow(this.mContext, commodity, type, showPrice, this));
    }

    /**
     * Add a basis package detail row
     *
     * @param packageDetailRow the row to be added
     */
    private void addRow(BasePackageDetailRow packageDetailRow) {
        // Order of addition is display order.
        this.items.addItem(packageDetailRow);
    }
}
