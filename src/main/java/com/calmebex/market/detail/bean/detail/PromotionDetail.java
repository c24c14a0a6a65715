/*
 * Models one promotion combination: a list of merchandise items, min, max and original total
 * prices held as strings, a selection flag, a current item and a purchase limit. Its methods
 * compute the prices, discounts and quantity limits shown for the combination. The price methods
 * read each item's selection, sm_price, it_mprice and buy quantity, parse them with
 * Utils.parseDoubleSafe, and format the result back with Utils.formatPrice and
 * Utils.formatCurrency. When the parent Promotion's type is 6, the first item is treated as the
 * main product and handled differently. select and setQtyMax change state across all items and
 * then notify Observers. setParent must be called before any method that reads getParent().
 */
package com.calmebex.market.detail.bean.detail;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.market.detail.bean.detail.wrapper.MerSpecHelper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapperHelper;
import com.calmebex.market.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

public class PromotionDetail extends Observable implements Parcelable, Serializable {
    private Promotion parent;
    private String name = "";
    private String combineId = "";

    private String total_price_min = "";
    private String total_price_max = "";
    private String total_it_mprice = "";

    private ArrayList<MerchandiseItem> merchandiseList = new ArrayList<>();

    private boolean isSelected = false;

    private MerchandiseItem currItem;

    private int qtyMax = 1;

    public Promotion getParent() {
        return parent;
    }

    public void setParent(Promotion parent) {
        this.parent = parent;
    }

    /**
     * Stops at the first unselected item. An empty list yields true.
     */
    public boolean isAllSelected() {
        boolean isAllSelected = true;
        for (MerchandiseItem item : getMerchandiseList()) {
            isAllSelected = item.isSelected();
            if (!isAllSelected)
                break;
        }
        return isAllSelected;
    }

    /**
     * For type 6, sums sm_price times quantity over the selected items. The first item, or every
     * item when isAllSelected is true, counts at qtyMax; the others count at their own buy
     * quantity. Example: qtyMax 2, a selected first item at 10.00 and a selected second item at
     * 5.00 with buyQty 1, not all selected, gives 20 + 5 = 25. For other types, the total depends
     * on isAllSelected and needSpec.
     */
    public String getPriceTotal(Context context, boolean isAllSelected) {
        String priceStr = "";
        if (getParent().getType() == 6) {
            if (merchandiseList == null) {
                priceStr = "￥0";
            } else {
                int size = merchandiseList.size();
                MerchandiseItem item;
                MerchandiseDetail itemDetail;
                double priceTotal = 0;
                for (int i = 0; i < size; i++) {
                    item = merchandiseList.get(i);
                    if (item.isSelected()) {
                        itemDetail = item.getProductDetail();
                        double price = Utils.parseDoubleSafe(itemDetail.getSm_price());
                        priceTotal += price * ((i == 0 || isAllSelected) ? qtyMax : itemDetail.getBuyQty());
                    }
                }
                String priceTotalStr = Utils.formatPrice(priceTotal);
                priceStr = Utils.formatCurrency(priceTotalStr, true, true);
            }
        } else {
            if (isAllSelected) {
                // When needSpec is false, shows the min and max totals scaled by getCurrBuyQty.
                // When it is true, sums the selected items at their own buy quantities.
                if (!needSpec()) {
                    String price_min = Utils.formatPrice(Utils.parseDoubleSafe(getTotal_price_min()) * getCurrBuyQty());
                    String price_max = Utils.formatPrice(Utils.parseDoubleSafe(getTotal_price_max()) * getCurrBuyQty());
                    // Equal formatted strings collapse the range into a single price.
                    if (price_min.equals(price_max)) {
                        priceStr = Utils.formatCurrency(price_min, true, true);
                    } else {
                        priceStr = Utils.formatCurrency(price_min, true, true) + "～" + Utils.formatCurrency(price_max, true, true);
                    }
                } else {

                    double priceTotal = 0;
                    MerchandiseDetail itemDetail;
                    for (MerchandiseItem item : getMerchandiseList()) {
                        if (item.isSelected()) {
                            itemDetail = item.getProductDetail();
                            double price = Utils.parseDoubleSafe(itemDetail.getSm_price());
                            priceTotal += price * itemDetail.getBuyQty();
                        }
                    }
                    String priceTotalStr = Utils.formatPrice(priceTotal);
                    priceStr = Utils.formatCurrency(priceTotalStr, true, true);
                }
            } else {
                // When not every item is selected, only the minimum total times the first item's
                // quantity is shown.
                priceStr = Utils.formatCurrency(Utils.formatPrice(Utils.parseDoubleSafe(getTotal_price_min()) * getCurrBuyQty()),
                        true, true);
            }
        }
        return priceStr;
    }

    /**
     * Unlike getPriceTotal, the all-selected branch sums every item regardless of its selection
     * flag, and no type-6 case applies.
     */
    public String getSetPriceTotal(Context context, boolean isAllSelected) {
        String priceStr;
        if (isAllSelected) {
            MerchandiseDetail itemDetail;
            double priceTotal = 0;
            for (MerchandiseItem item : getMerchandiseList()) {
                itemDetail = item.getProductDetail();
                double price = Utils.parseDoubleSafe(itemDetail.getSm_price());
                priceTotal += price * itemDetail.getBuyQty();
            }
            String priceTotalStr = Utils.formatPrice(priceTotal);
            priceStr = Utils.formatCurrency(priceTotalStr, true, true);
        } else {
            priceStr = Utils.formatCurrency(Utils.formatPrice(Utils.parseDoubleSafe(getTotal_price_min()) * getCurrBuyQty()),
                    true, true);
        }

        return priceStr;
    }

    /**
     * Returns 1 when the list is empty or its first item is unselected. Otherwise returns the
     * first item's buy quantity.
     */
    public int getCurrBuyQty() {
        int qty = 1;
        // only the first item decides the quantity
        Iterator<MerchandiseItem> iterator = getMerchandiseList().iterator();
        if (iterator.hasNext()) {
            MerchandiseItem item = iterator.next();
            if (item.isSelected()) {
                qty = item.getProductDetail().getBuyQty();
            }
        }
        return qty;
    }

    /**
     * For type 6, sums (it_mprice - sm_price) times quantity over the selected items, using the
     * same qtyMax rule as getPriceTotal and skipping the first item unless isAllSelected is true.
     * For other types: all selected without needSpec gives 0.00, and with needSpec it sums the
     * selected discounts. When not all are selected, the result is the selected items' sm_price
     * total minus total_price_min times getCurrBuyQty. Example: 30 + 20 against a minimum of 40 at
     * quantity 1 gives 10.00.
     */
    public String getPriceDiscount(boolean isAllSelected) {
        String priceStr = "";
        if (getParent().getType() == 6) {
            if (merchandiseList == null) {
                priceStr = "￥0.00";
            } else {
                int size = merchandiseList.size();
                MerchandiseItem item;
                MerchandiseDetail itemDetail;
                double priceTotal = 0;

                for (int i = 0; i < size; i++) {
                    item = merchandiseList.get(i);
                    // indexOf returns the position of the first equal element, so a later item
                    // that equals the first item is skipped as well.
                    if (merchandiseList.indexOf(item) == 0 && !isAllSelected)//A商品不计入价格
                        continue;
                    if (item.isSelected()) {
                        itemDetail = item.getProductDetail();
                        double priceDiscount = Utils.parseDoubleSafe(itemDetail.getIt_mprice()) - Utils.parseDoubleSafe(itemDetail.getSm_price());
                        priceTotal += priceDiscount * ((i == 0 || isAllSelected) ? qtyMax : itemDetail.getBuyQty());
                    }

                }
                priceStr = Utils.formatPrice(priceTotal);
            }
        } else {
            if (isAllSelected) {
                if (!needSpec()) {
                    priceStr = "0.00";
                } else {

                    double priceTotal = 0;
                    MerchandiseDetail itemDetail;
                    for (MerchandiseItem item : getMerchandiseList()) {
                        if (item.isSelected()) {
                            itemDetail = item.getProductDetail();
                            double priceDiscount = Utils.parseDoubleSafe(itemDetail.getIt_mprice()) - Utils.parseDoubleSafe(itemDetail.getSm_price());
                            priceTotal += priceDiscount * itemDetail.getBuyQty();
                        }
                    }
                    priceStr = Utils.formatPrice(priceTotal);
                }
            } else {
                String price_min = getTotal_price_min();
                String currPriceStr;
                MerchandiseDetail itemDetail;
                double priceDiscount = 0;
                for (MerchandiseItem item : getMerchandiseList()) {
                    if (item.isSelected()) {
                        itemDetail = item.getProductDetail();
                        double curMPrice = Utils.parseDoubleSafe(itemDetail.getSm_price());
                        priceDiscount += curMPrice * itemDetail.getBuyQty();
                    }
                }
                currPriceStr = Utils.formatPrice(priceDiscount - Utils.parseDoubleSafe(price_min) * getCurrBuyQty());
                priceStr = currPriceStr;
            }
        }

        return priceStr;
    }

    /**
     * Works like the non-type-6 path of getPriceDiscount but sums every item, selected or not. The
     * not-all-selected branch subtracts the minimum total times getCurrBuyQty from the sm_price
     * total.
     */
    public String getSetPriceDiscount(boolean isAllSelected) {
        String priceStr = "";

        if (isAllSelected) {
            double priceDiscount = 0;
            MerchandiseDetail itemDetail;
            for (MerchandiseItem item : getMerchandiseList()) {
                itemDetail = item.getProductDetail();
                double curMPrice = Utils.parseDoubleSafe(itemDetail.getIt_mprice());
                double curPrice = Utils.parseDoubleSafe(itemDetail.getSm_price());
                priceDiscount += (curMPrice - curPrice) * itemDetail.getBuyQty();
            }
            priceStr = Utils.formatPrice(priceDiscount);
        } else {
            MerchandiseDetail itemDetail;
            double priceDiscount = 0;
            for (MerchandiseItem item : getMerchandiseList()) {
                itemDetail = item.getProductDetail();
                double curMPrice = Utils.parseDoubleSafe(itemDetail.getSm_price());
                priceDiscount += curMPrice * itemDetail.getBuyQty();
            }
            priceStr = Utils.formatPrice(priceDiscount - Utils.parseDoubleSafe(getTotal_price_min()) * getCurrBuyQty());
        }

        return priceStr;
    }

    public MerchandiseItem getCurrItem() {
        return currItem;
    }

    /**
     * Items not in the list, compared with equals, are ignored. currItem is therefore null or a
     * member of the list at the time it was set.
     */
    public void setCurrItem(MerchandiseItem currItem) {
        if (getMerchandiseList().contains(currItem)) {
            this.currItem = currItem;
        }

    }

    public PromotionDetail() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes an empty string.
        this.name = name == null ? "" : name;
    }

    public String getTotal_price_min() {
        return total_price_min;
    }

    public void setTotal_price_min(String total_price_min) {
        this.total_price_min = total_price_min;
    }

    public String getTotal_price_max() {
        return total_price_max;
    }

    public void setTotal_price_max(String total_price_max) {
        this.total_price_max = total_price_max;
    }

    public String getTotal_it_mprice() {
        return total_it_mprice;
    }

    public void setTotal_it_mprice(String total_it_mprice) {
        this.total_it_mprice = total_it_mprice;
    }

    public ArrayList<MerchandiseItem> getMerchandiseList() {
        return merchandiseList;
    }

    /**
     * Copies the given items into the existing list instead of keeping the caller's list, so
     * references returned earlier by getMerchandiseList stay current. A null argument makes addAll
     * throw.
     */
    public void setMerchandiseList(ArrayList<MerchandiseItem> merchandiseList) {
        this.merchandiseList.clear();
        this.merchandiseList.addAll(merchandiseList);
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets the flag on every item and then notifies observers. For type 6, the first item keeps
     * its own selection, so this method leaves it unchanged either way.
     */
    public void select(boolean isSelected) {
        this.isSelected = isSelected;
        for (MerchandiseItem item : merchandiseList) {
            if (merchandiseList.indexOf(item) == 0 && getParent().getType() == 6) {//处理C套餐
                continue;
            }
            item.select(isSelected);
        }
        // setChanged must come before notifyObservers; without it, Observable sends nothing.
        setChanged();
        notifyObservers();
    }

    public String getCombineId() {
        return combineId;
    }

    public void setCombineId(String combineId) {
        this.combineId = combineId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only name, combineId, the three price strings and the item list are written. parent,
     * isSelected, currItem and qtyMax are not, so a rebuilt object starts with their field
     * defaults. The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(combineId);

        dest.writeString(total_price_min);
        dest.writeString(total_price_max);
        dest.writeString(total_it_mprice);
        // writeList records each element's type, so readArrayList below needs a class loader that
        // can load MerchandiseItem.
        dest.writeList(merchandiseList);
    }

    public PromotionDetail(Parcel in) {
        name = in.readString();
        combineId = in.readString();

        total_price_min = in.readString();
        total_price_max = in.readString();
        total_it_mprice = in.readString();
        merchandiseList = in.readArrayList(MerchandiseItem.class.getClassLoader());
    }

    public int getQtyMax() {
        return qtyMax;
    }

    /**
     * Values of zero or below become 1. Each item's buy quantity is then lowered to the new limit;
     * for example, qtyMax 3 turns a buyQty of 5 into 3 and leaves 2 as 2. Observers are notified
     * afterwards.
     */
    public void setQtyMax(int qtyMax) {
        this.qtyMax = qtyMax > 0 ? qtyMax : 1;

        for (MerchandiseItem item : getMerchandiseList()) {
            MerchandiseDetail itemDetail = item.getProductDetail();
            itemDetail.setBuyQty(Math.min(itemDetail.getBuyQty(), this.qtyMax));
        }
        setChanged();
        notifyObservers();
    }

    /**
     * Needs a non-empty list, because it starts from the first item's it_saleqty. That value is
     * lowered to each spec VO the helper reports as selected for the first item's wrappers. For
     * type 6 when not all items are selected, that is the result. Otherwise it is lowered further
     * to the smallest it_saleqty among the selected items. Example: main 10, selected spec 6,
     * another selected item 4 gives 4.
     */
    public int getBuyQtyMax(boolean isAllSelected) {
        int maxQty;

        ArrayList<MerchandiseItem> merchandiseList = getMerchandiseList();

        MerchandiseItem mainMerchandise = merchandiseList.get(0);
        maxQty = mainMerchandise.getProductDetail().getIt_saleqty();

        ArrayList<MerWrapper> merWrapperList = mainMerchandise.getMerWrapperList();
        ArrayList<MerchandiseSpecVO> specVOList = mainMerchandise.getSpecVOList();
        for (MerWrapper wrap : merWrapperList) {
            MerchandiseSpecVO curSpecVO = MerSpecHelper.getSelectedVO(mainMerchandise, merWrapperList, specVOList, wrap);
            if (curSpecVO != null) {
                if (maxQty > curSpecVO.getIt_saleqty()) {
                    maxQty = curSpecVO.getIt_saleqty();
                }
            }
        }

        if (!isAllSelected && getParent().getType() == 6)
            return maxQty;
        for (MerchandiseItem item : merchandiseList) {
            if (item.isSelected() && maxQty > item.getProductDetail().getIt_saleqty()) {
                maxQty = item.getProductDetail().getIt_saleqty();
            }
        }
        return maxQty;
    }

    /**
     * 是否能够添加到购物车.
     */
    public boolean able2AddShopCart(Merchandise mer) {
        boolean bCan = false;//是否可以加车
        if (!mer.isMall()) {
            bCan = canCell(mer.getProductDetail().getSaleType());
        } else {
            int iQty = 0;
            for (MerchandiseItem item : getMerchandiseList()) {
                iQty = item.isSelected() ? iQty + 1 : iQty;
            }
            if (iQty > 1) {
                bCan = canCell(mer.getProductDetail().getSaleType());
            } else
                bCan = false;
        }
        return bCan;
    }

    /**
     * 商品可否购买
     */
    public boolean canCell(int type) {
        boolean bCan = false;
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                bCan = true;
                break;
            case 4:
            default:
                bCan = false;
                break;
        }

        return bCan;
    }

    /**
     * 非单品购买下规格选择情况的判断
     *
     * @return true:属性已选, false：还有属性未选
     */
    public boolean needSpec() {
        boolean bSpec = true;
        boolean isFirst = true;
        for (MerchandiseItem item : getMerchandiseList()) {
            if (item.isSelected()) {
                if (!isFirst && item.getItType() == 2) {
                    if (Utils.isEmpty(item.getProductDetail().getSm_seqSpec())) {
                        bSpec = false;
                        break;
                    } else {
                        bSpec = true;
                    }
                } else if (isFirst && item.getItType() == 3) {
                    int iSpec = 0;
                    ArrayList<MerWrapper> merWrapperList = item.getMerWrapperList();
                    if (merWrapperList != null) {
                        int size = item.getCombList().size();
                        for (int i = 0; i < size; i++) {
                            ArrayList<MerchandiseSpecVO> tmpSpecVOList
                                    = item.getCombList().get(i).getMerchandiseSpecList();
                            if (tmpSpecVOList == null || tmpSpecVOList.size() == 0) {
                                iSpec++;
                                continue;
                            }
                            // Wrapper i is paired by position with combination entry i, so the
                            // wrapper list must be at least as long as the combination list.
                            String selectedColor = MerWrapperHelper.getSelectedColor(merWrapperList.get(i));
                            String selectedSize = MerWrapperHelper.getSelectedSize(merWrapperList.get(i));
                            if (!Utils.isEmpty(selectedColor) &&
                                    (!Utils.isEmpty(selectedSize)
                                            || !MerWrapperHelper.isSizeAvailable(merWrapperList.get(i)))) {
                                if (Utils.isEmpty(item.getProductDetail().getSm_seqSpec())) {//套餐材质属性(sm_seqSpec)
                                    iSpec = iSpec;
                                } else {
                                    iSpec++;
                                }
                            }

                        }
                    }
                    // If the wrapper list is null, iSpec stays 0, so this passes only when the
                    // combination list is empty.
                    if (iSpec == item.getCombList().size()) {
                        bSpec = true;
                    } else {
                        bSpec = false;
                        break;
                    }
                }
            }
            // Cleared after the first element whether or not it was selected, so the itType 3
            // branch only applies to the list's first item.
            isFirst = false;
        }
        return bSpec;
    }

    /**
     * The platform uses this to rebuild PromotionDetail objects, and arrays of them, from a
     * parcel.
     */
    public static final Creator<PromotionDetail> CREATOR = new Creator<PromotionDetail>() {
        @Override
        public PromotionDetail createFromParcel(Parcel in) {
            return new PromotionDetail(in);
        }

        @Override
        public PromotionDetail[] newArray(int size) {
            return new PromotionDetail[size];
        }
    };


}
