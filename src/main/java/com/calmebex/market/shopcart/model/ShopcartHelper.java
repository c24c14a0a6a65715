/*
 * Turns the different merchandise beans shown on product, cart and account screens into a list of
 * Product entries for cart requests, and answers related checks on those beans. buildProductList
 * dispatches on the runtime type of its argument: simple beans give one Product, while a detail
 * Merchandise is expanded by buildMain (currOP 1: warranties, gifts, main item and specs) or by
 * buildDiyOrSet (currOP 2 or 3: the items selected in the chosen promotion combination). After
 * that, checkQty raises each quantity to its minimum and an optional campaign sequence is stamped
 * on every entry. The static int helpers classify a bean as separate or overseas, and
 * validateSaleType blocks some sale types by writing an error code into a BaseModel.
 */
package com.calmebex.market.shopcart.model;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.account.bean.AccountFreeCardBean;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.MerchandiseItem;
import com.calmebex.market.detail.bean.detail.MerchandiseSpecVO;
import com.calmebex.market.detail.bean.detail.Promotion;
import com.calmebex.market.detail.bean.detail.PromotionDetail;
import com.calmebex.market.detail.bean.detail.WarrantyItem;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecHelper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.shopcart.bean.Product;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class ShopcartHelper {
    /**
     * Separator used to join the sequence numbers of the selected items in a combined promotion
     * product.
     */
    private static final String SPLIT = ",";

    /**
     * Private constructor; the class is only used through its static methods.
     */
    private ShopcartHelper() {
    }

    /**
     * 数量判断控制
     */
    public static int validate(ArrayList<Product> products) {
        for (Product product : products) {
            if (product.getQty() <= 0) {
                return -5;
            }
        }
        return 0;
    }

    /**
     * Only acts when currOP is 1 and appends in a fixed order: warranty products, then gift
     * products, then the main item and its specs. Every entry gets the merchandise's is_mall value
     * as its type and the detail's buy quantity and minimum order quantity.
     */
    private static void buildMain(Merchandise merchandise,
                                  MerchandiseDetail main,
                                  ArrayList<Product> products) {
        if (merchandise.getCurrOP() == 1) {
            int type = merchandise.getIs_mall();
            // 处理延保
            if (isWarrantyEnable(merchandise)) {
                buildWarranty(merchandise, main, products, type);
            }
            // 处理赠品
            ArrayList<MerchandiseItem> presents = merchandise
                    .getGiftListFromPromotion();
            // Each gift adds one product per spec wrapper that has a selected spec, priced from
            // the spec and tied to the main item through parent_seq = main sm_seq.
            for (MerchandiseItem present : presents) {
                ArrayList<MerWrapper> specList = present.getMerWrapperList();
                for (int i = 0; i < specList.size(); i++) {
                    MerchandiseSpecVO specVO = MerSpecHelper.getSelectedVO(present,
                            specList, present.getSpecVOList(), specList.get(i));
                    if (specVO != null) {
                        Product product = new Product();
                        product.setType(type);
                        product.setKind(specVO.getKind());
                        product.setQty(main.getBuyQty());
                        product.setMin_select(main.getMin_ord_qty());
                        product.setMin_select(main.getMin_ord_qty());
                        product.setPrice_snapshot(specVO.getPrice());
                        product.setSm_seq(specVO.getItno());
                        product.setParent_seq(main.getSm_seq());
                        products.add(product);
                    }
                }
            }

            // 处理主商品
            if (merchandise.getItType() == 1) {
                String sm_seq;
                if (Utils.isEmpty(main.getSm_seqSpec())) {
                    sm_seq = main.getSm_seq();
                } else {
                    sm_seq = main.getSm_seqSpec();
                }
                Product product = new Product();
                product.setType(type);
                product.setQty(main.getBuyQty());
                product.setMin_select(main.getMin_ord_qty());
                product.setPrice_snapshot(main.getSm_price());
                product.setKind(main.getKind());
                product.setSm_seq(sm_seq);
                products.add(product);
            } else {
                // For itType 3, the main item is added first, and then the spec loop below adds
                // its parts.
                if (merchandise.getItType() == 3) {
                    Product product = new Product();
                    product.setType(type);
                    product.setQty(main.getBuyQty());
                    product.setMin_select(main.getMin_ord_qty());
                    product.setPrice_snapshot(main.getSm_price());
                    product.setKind(main.getKind());
                    product.setSm_seq(main.getSm_seq());
                    products.add(product);
                }

                ArrayList<MerWrapper> specList = merchandise
                        .getMerWrapperList();
                // A null wrapper list skips spec handling entirely; this is not an error.
                if (specList != null) {
                    for (int i = 0; i < specList.size(); i++) {
                        MerWrapper wrapper = specList.get(i);
                        MerchandiseSpecVO specVO = MerSpecHelper
                                .getSelectedVO(merchandise, specList,
                                        merchandise.getSpecVOList(),
                                        specList.get(i));
                        // With no selected spec, a row is added only if the wrapper carries a
                        // contract. For itType 3 it uses sm_seq = main itno and parent = main
                        // sm_seq; otherwise it uses sm_seq = main sm_seq and parent = main itno
                        // when main kind is 12, else "".
                        if (specVO == null) {
                            if (wrapper.getContract() != null) {
                                Product product = new Product();
                                product.setType(type);
                                product.setKind(main.getKind());
                                product.setQty(main.getBuyQty());
                                product.setMin_select(main.getMin_ord_qty());
                                product.setPrice_snapshot(main.getSm_price());
                                product.setSm_seq(merchandise
                                                .getItType() == 3 ? main
                                        .getItno() : main.getSm_seq());
                                product.setParent_seq(merchandise
                                        .getItType() == 3 ? main
                                        .getSm_seq() : main.getKind()
                                        == 12 ? main.getItno() : "");
                                products.add(product);
                            }
                        } else {
                            // itType 4 sends an empty price snapshot and no parent, and picks
                            // sm_seq when the spec's kind is 1, otherwise itno.
                            if (merchandise.getItType() == 4) {
                                Product product = new Product();
                                product.setType(type);
                                product.setKind(specVO.getKind());
                                product.setQty(main.getBuyQty());
                                product.setMin_select(main.getMin_ord_qty());
                                product.setPrice_snapshot("");
                                if (specVO.getKind() == 1) {
                                    product.setSm_seq(specVO.getSm_seq());
                                } else {
                                    product.setSm_seq(specVO.getItno());
                                }
                                product.setParent_seq("");
                                products.add(product);
                            } else {
                                // Other spec rows take the spec's price. itType 3 uses spec itno
                                // with the main sm_seq as parent; otherwise it uses spec sm_seq,
                                // with spec itno as parent only when the spec kind is 12.
                                Product product = new Product();
                                product.setType(type);
                                product.setKind(specVO.getKind());
                                product.setQty(main.getBuyQty());
                                product.setMin_select(main.getMin_ord_qty());
                                product.setPrice_snapshot(specVO.getPrice());
                                product.setSm_seq(merchandise
                                        .getItType() == 3 ? specVO
                                        .getItno() : specVO.getSm_seq());
                                product.setParent_seq(merchandise
                                        .getItType() == 3 ? main
                                        .getSm_seq() : specVO.getKind() == 12
                                        ? specVO.getItno() : "");
                                products.add(product);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one product per selected warranty item, with kind 15 and a minimum of 1. Its quantity
     * comes from the item's getButQty and its parent_seq from the item's own smSeq; when
     * Utils.isEmpty reports the list empty, nothing is added.
     */
    private static void buildWarranty(Merchandise merchandise,
                                      MerchandiseDetail main, ArrayList<Product> products,
                                      int type) {
        ArrayList<WarrantyItem> warrantyList = merchandise
                .getSelectedWarrantyItem();
        if (!Utils.isEmpty(warrantyList)) {
            for (WarrantyItem warrantyItem : warrantyList) {
                Product product = new Product();
                product.setType(type);
                product.setQty(warrantyItem.getButQty());
                product.setKind(15);
                product.setMin_select(1);
                product.setPrice_snapshot(warrantyItem.getContent().getPrice());
                product.setSm_seq(warrantyItem.getContent().getItemId());
                product.setParent_seq(warrantyItem.getSmSeq());
                products.add(product);
            }
        }
    }

    /**
     * 主商品延保判断
     */
    private static boolean isWarrantyEnable(Merchandise merchandise) {
        // Returns true only when currOP is 1 and itType is anything other than 3.
        boolean enable;
        if (merchandise.getCurrOP() == 1) {
            switch (merchandise.getItType()) {
                case 3:
                    enable = false;
                    break;
                default:
                    enable = true;
                    break;
            }
        } else {
            enable = false;
        }
        return enable;
    }

    /**
     * Handles promotion combinations: currOP 2 looks for promotions of type 6 and currOP 3 for
     * type 7, and any other currOP returns without adding anything. Only the promotion's current
     * detail is used, and within it only the selected items.
     */
    private static void buildDiyOrSet(Merchandise merchandise,
                                      MerchandiseDetail main,
                                      ArrayList<Product> products) {
        int targetType;
        if (merchandise.getCurrOP() == 2) {
            targetType = 6;
        } else if (merchandise.getCurrOP() == 3) {
            targetType = 7;
        } else {
            return;
        }
        String smSeq = "";
        // whether the selected items are sent as one combined product
        boolean combine;
        // Non-mall merchandise with target type 6 is the only case sent as separate items; every
        // other case is merged into one combined product.
        if (!merchandise.isMall() && targetType == 6) {
            // 非易购店的diy都是单品
            combine = false;
        } else {
            combine = true;
        }
        // Tracks the detail of the most recently selected item. After the loop it supplies the buy
        // quantity for the combined product; if nothing was selected it stays the main detail.
        MerchandiseDetail main1 = main;
        for (Promotion promotion : merchandise.getCampList()) {
            // 只获取当前的促销类型
            if (promotion.getType() == targetType) {
                for (PromotionDetail detail : promotion.getCampCombList()) {
                    // Compares by reference, so only the exact object returned by getCurrDetail
                    // matches, not an equal copy.
                    if (detail == promotion.getCurrDetail()) {
                        // 只获取被选中的组合
                        int kind;
                        // This starting kind (14 for type 6, 13 for type 7) survives only when
                        // combine is false; in combine mode each selected item overwrites it, so
                        // the combined product carries the last selected item's kind.
                        if (targetType == 6) {
                            kind = 14;
                        } else if (targetType == 7) {
                            kind = 13;
                        } else {
                            kind = 3;
                        }
                        String combinedSeq = "";
                        double totalPrice = 0;
                        int pSize = detail.getMerchandiseList().size();
                        for (int i = 0; i < pSize; i++) {
                            MerchandiseItem merItem = (MerchandiseItem) detail.getMerchandiseList()
                                    .get(i);
                            if (merItem.isSelected()) {
                                main1 = merItem.getProductDetail();
                                // 获取所有的已经选中的商品
                                if (combine) {
                                    kind = merItem.getProductDetail().getKind();
                                    // Every piece is prefixed with SPLIT and the leading one is
                                    // removed later by substring(1). Example: selected seqs "A"
                                    // then "B" build ",A,B", which is sent as "A,B".
                                    combinedSeq = combinedSeq + SPLIT
                                            + (Utils.isEmpty(main1.getSm_seqSpec()) ? main1.getSm_seq()
                                            : main1.getSm_seqSpec());
                                    // Adds up the unit prices of the selected items; the result is
                                    // multiplied by the buy quantity only once, when the combined
                                    // product is built.
                                    totalPrice = Utils.parseDoubleSafe(main1.getSm_price()) + totalPrice;
                                } else {
                                    int quantity;
                                    // In separate mode, an itType 3 item first adds one row per
                                    // selected spec, typed with targetType and parented to the
                                    // item's own sm_seq.
                                    if (merItem.getItType() == 3) {
                                        ArrayList<MerWrapper> specList = merItem.getMerWrapperList();
                                        if (specList != null) {
                                            for (int j = 0; j < specList.size(); j++) {
                                                MerchandiseSpecVO specVO = MerSpecHelper.getSelectedVO(merItem,
                                                                specList, merItem.getSpecVOList(),
                                                                specList.get(j));
                                                if (specVO != null) {
                                                    Product product = new Product();
                                                    product.setType(targetType);
                                                    product.setKind(specVO.getKind());
                                                    product.setQty(main1
                                                            .getBuyQty());
                                                    product.setMin_select(main1
                                                            .getMin_ord_qty());
                                                    product.setPrice_snapshot(specVO
                                                            .getPrice());
                                                    product.setSm_seq(merItem
                                                            .getItType() == 3 ? specVO
                                                            .getItno() : specVO
                                                            .getSm_seq());
                                                    product.setParent_seq(merItem
                                                            .getItType() == 3 ? main1
                                                            .getSm_seq()
                                                            : specVO.getKind() == 12 ? specVO
                                                            .getItno() : "");
                                                    products.add(product);
                                                }
                                            }
                                        }
                                    }
                                    Product product = new Product();
                                    // The item's own row takes its type from the merchandise's
                                    // is_mall value, not from targetType as the spec rows above
                                    // do.
                                    product.setType(merchandise.getIs_mall());
                                    product.setKind(main1.getKind());
                                    product.setPrice_snapshot(main1.getSm_price());
                                    // i is the position in the full merchandise list, so only the
                                    // item at index 0 takes the promotion's qtyMax, and only for
                                    // type 6. If index 0 is not selected, no item gets it.
                                    if (targetType == 6
                                            && i == 0) {
                                        quantity = detail.getQtyMax();
                                    } else {
                                        quantity = main1.getBuyQty();
                                    }
                                    product.setQty(quantity);
                                    // Kind 1 uses the product detail's sm_seq; otherwise the
                                    // selected spec's itno is used when the item has a spec list,
                                    // and the detail's itno when it does not.
                                    if (main1.getKind() == 1) {
                                        product.setSm_seq(merItem
                                                .getProductDetail().getSm_seq());
                                    } else {
                                        if (!Utils.isEmpty(merItem.getMerchandiseSpecList())) {
                                            product.setSm_seq(merItem.getSelectedSpecVO().getItno());
                                        } else {
                                            product.setSm_seq(main1.getItno());
                                        }
                                    }
                                    // smSeq is still empty for the first row added and is filled
                                    // just after it. Example: selected items with sm_seq "X" then
                                    // "Y" give X parent "" and Y parent "X".
                                    product.setParent_seq(smSeq);
                                    products.add(product);
                                    if (Utils.isEmpty(smSeq)) {
                                        smSeq = merItem.getProductDetail()
                                                .getSm_seq();
                                    }
                                }
                            }
                        }
                        // Runs once per matched detail after all its items; an empty combinedSeq
                        // means nothing was selected, so no combined row is added.
                        if (combine && combinedSeq.length() > 0) {
                            Product product = new Product();
                            product.setType(merchandise.getIs_mall());
                            product.setKind(kind);
                            // Example: selected prices 10.5 and 4.5 with a buy quantity of 2 give
                            // 15.0 × 2 = 30.0, which is passed to Utils.formatPrice.
                            product.setPrice_snapshot(Utils
                                    .formatPrice(totalPrice
                                            * main1.getBuyQty()));
                            int quantity;
                            if (targetType == 6) {
                                quantity = detail.getQtyMax();
                            } else {
                                quantity = main1.getBuyQty();
                            }
                            product.setQty(quantity);
                            // combinedSeq is non-empty here, because at least one item was
                            // selected.
                            product.setSm_seq(combinedSeq.substring(1));
                            // The combination's id, rather than an item sequence, links the
                            // combined product.
                            product.setParent_seq(detail.getCombineId());
                            products.add(product);
                        }
                    }
                }
            }
        }
    }

    /**
     * The instanceof checks are independent ifs, not else-ifs, and each matching branch appends. A
     * null or unrecognised object yields an empty list. A non-empty campaignSeq is then written
     * over every product, replacing any campaign_seq set per item.
     */
    public static ArrayList<Product> buildProductList(Object object, String campaignSeq) {
        ArrayList<Product> products = new ArrayList<Product>();
        if (object instanceof com.calmebex.market.common.bean.newbean.Merchandise) {
            com.calmebex.market.common.bean.newbean.Merchandise merchandise = (com.calmebex.market.common.bean.newbean.Merchandise) object;
            Product product = new Product();
            product.setType(merchandise.getIs_mall());
            product.setKind(1);
            product.setQty(1);
            product.setMin_select(merchandise.getMin_select());
            product.setPrice_snapshot(merchandise.getSm_price());
            product.setSm_seq(merchandise.getSm_seq());
            // Copies the item's own campaign only when it is non-null and non-empty; a later
            // non-empty campaignSeq argument still overrides it.
            if (merchandise.getCampaign_seq() != null
                    && !"".equals(merchandise.getCampaign_seq())) {
                product.setCampaign_seq(merchandise.getCampaign_seq());
            }
            products.add(product);
        }

        // 商品主页，转换成购物车的product对象
        if (object instanceof MerchandiseMain) {
            MerchandiseMain merchandise = (MerchandiseMain) object;
            Product product = new Product();
            product.setType(merchandise.getIs_mall());
            product.setKind(1);
            product.setQty(1);
            product.setMin_select(1);
            product.setPrice_snapshot(merchandise.getSm_price());
            product.setSm_seq(merchandise.getSm_seq());
            products.add(product);
        }

        // 从购物车转换成product对象
        if (object instanceof ShopcartMerchandiseMain) {
            ShopcartMerchandiseMain merchandise = (ShopcartMerchandiseMain) object;
            Product product = new Product();
            product.setType(merchandise.getIs_mall());
            product.setKind(1);
            product.setQty(1);
            product.setMin_select(merchandise.getMin_select());
            product.setPrice_snapshot(merchandise.getSm_price());
            product.setSm_seq(merchandise.getSm_seq());
            products.add(product);
        }

        if (object instanceof Merchandise) {
            Merchandise merchandise = (Merchandise) object;
            MerchandiseDetail main = merchandise.getProductDetail();
            // With no product detail, the method returns after checkQty and skips the campaignSeq
            // stamping below.
            if (main == null) {
                checkQty(products);

                return products;
            }

            buildMain(merchandise, main, products);

            // Runs after buildMain; since buildMain needs currOP 1 and this needs 2 or 3, at most
            // one of them adds products for a given merchandise.
            buildDiyOrSet(merchandise, main, products);
        }

        if (object instanceof AccountFreeCardBean) {
            AccountFreeCardBean merchandise = (AccountFreeCardBean) object;

            Product product = new Product();
            product.setType(merchandise.getIs_mall());
            product.setKind(merchandise.getKind());
            product.setQty(1);
            product.setMin_select(1);
            // Entries built from this bean always carry a price snapshot of "0" and a quantity of
            // 1.
            product.setPrice_snapshot("0");
            product.setSm_seq(merchandise.getSmSeq());
            products.add(product);
        }

        // Runs before the campaign step, so every returned product has qty at least its
        // min_select.
        checkQty(products);

        if (!StringUtils.isEmpty(campaignSeq) && products.size() > 0) {
            for (Product product : products) {
                product.setCampaign_seq(campaignSeq);
            }
        }
        return products;
    }

    /**
     * Raises qty to min_select when it is lower and leaves higher quantities alone; a null or
     * empty list does nothing. Example: min_select 3 with qty 1 becomes qty 3.
     */
    private static void checkQty(ArrayList<Product> products) {
        if (products != null && products.size() > 0)
            for (Product product : products) {
                if (product.getMin_select() > product.getQty()) {
                    product.setQty(product.getMin_select());
                }
            }
    }

    /**
     * Return codes used by isSeperate and isOverseas.
     */
    public static final int SEPERATE_FALSE = 0;
    public static final int SEPERATE_TRUE = 1;
    public static final int SEPERATE_PRESALE = 3;
    public static final int SEPERATE_FREE_INTEREST = 7;

    /**
     * The newbean Merchandise gives SEPERATE_TRUE only when saleType is 1, otherwise
     * SEPERATE_FALSE. The detail Merchandise returns getIs_pre_ord() unchanged, so values outside
     * these constants can pass through. Any other object, null included, gives SEPERATE_FALSE.
     */
    public static int isSeperate(Object object) {
        int seperate;
        if (object instanceof com.calmebex.market.common.bean.newbean.Merchandise) {
            if (((com.calmebex.market.common.bean.newbean.Merchandise) object).getSaleType() != 1) {
                seperate = SEPERATE_FALSE;
            } else {
                seperate = SEPERATE_TRUE;
            }
        } else if (object instanceof Merchandise) {
            seperate = ((Merchandise) object).getProductDetail()
                    .getIs_pre_ord();
        } else {
            seperate = SEPERATE_FALSE;
        }
        return seperate;
    }

    /**
     * Returns SEPERATE_TRUE for a cross-border detail and SEPERATE_FALSE for one that is not; any
     * other object, null included, gives -1.
     */
    public static int isOverseas(Object object) {
        int overseas;
        if (object instanceof Merchandise) {
            MerchandiseDetail main = ((Merchandise) object).getProductDetail();
            if (main.getIs_cross()) {
                overseas = SEPERATE_TRUE;
            } else {
                overseas = SEPERATE_FALSE;
            }
        } else {
            overseas = -1;
        }
        return overseas;
    }

    /**
     * 检测商品的购买类型条件
     */
    public static boolean validateSaleType(Object object, BaseModel model) {
        // Sale types 4 to 7 fail with code -6 for both Merchandise types, while type 8 fails with
        // -7 only for the detail Merchandise. The model is written only on failure; every other
        // type, or any other object, returns true and leaves the model untouched.
        if (object instanceof com.calmebex.market.common.bean.newbean.Merchandise) {
            switch (((com.calmebex.market.common.bean.newbean.Merchandise) object).getSaleType()) {
                case 4:
                case 5:
                case 6:
                case 7:
                    model.setErrorCode(-6);
                    return false;
                default:
                    break;
            }
        } else if (object instanceof Merchandise) {
            switch (((Merchandise) object).getProductDetail().getSaleType()) {
                case 4:
                case 5:
                case 6:
                case 7:
                    model.setErrorCode(-6);
                    return false;
                case 8:
                    model.setErrorCode(-7);
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

}
