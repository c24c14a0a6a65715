/*
 * Holds one product's detail-page data together with the choices the user makes on it. Raw spec
 * matrices are grouped by colour into two-level MerchandiseSpecVO trees, through setSpecificatList
 * for a single product or setCombList for a multi-product set, and getSpecVOList exposes one of
 * these trees lazily. currOP decides which goods drive getMerWrapperList, getSuitProductDetail and
 * getBigImageList: the main product, the current item of a DIY or set promotion, or the chosen
 * gift. Chosen specs are written back into productDetail's sm_seqSpec. Warranty rows and
 * interest-free instalment lists are built lazily from productDetail and cached in fields. The
 * object travels between components as a Parcelable that writes and reads its fields in one fixed
 * order.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calmebex.market.detail.bean.coupon.Coupon;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecHelper;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.shopcart.bean.ExtendedWarrantyLlternative;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Merchandise implements Parcelable {

    /**
     * OP_* name the mode that currOP can hold; MSG_WHAT_SHOW_TOAST_NOT_SELECT is the message code
     * that checkGiftSelect posts to its Handler.
     */
    public static final int OP_MAIN = 1, OP_DIY = 2, OP_SET = 3, OP_GIFT = 4, MSG_WHAT_SHOW_TOAST_NOT_SELECT = 0x201;
    /**
     * Item kinds accepted by setItType. IT_TYPE_COMBO disables warranties and changes how
     * applySelectedSpec and getBigImageList behave, IT_TYPE_1_N and IT_TYPE_DIY_N change how
     * warranty quantities are computed.
     */
    public static final int IT_TYPE_DEFAULT = 1, IT_TYPE_SPEC = 2, IT_TYPE_COMBO = 3, IT_TYPE_1_N = 4, IT_TYPE_DIY = 5, IT_TYPE_DIY_N = 6;
    /**
     * Channel codes accepted by setChannelType. Only CHANNEL_SHOP makes is_mall become 1.
     */
    public static final int CHANNEL_CALMEBEX = 0, CHANNEL_SHOP = 1, CHANNEL_CALMEBEX_FRESH = 2;
    public static final Parcelable.Creator<Merchandise> CREATOR = new Parcelable.Creator<Merchandise>() {
        public Merchandise createFromParcel(Parcel in) {
            return new Merchandise(in);
        }

        public Merchandise[] newArray(int size) {
            return new Merchandise[size];
        }
    };
    /**
     * These are the only lists that readArrayList may replace with new instances on unparcel, so
     * code must not keep references to them across a parcel round trip.
     */
    private ArrayList<Tag> type_tags = new ArrayList<>();
    private BottomBar bottomBar;
    private MarketService service = new MarketService();
    private MerchandiseItem currentGift;
    private MerchandiseDetail productDetail;
    private ArrayList<Promotion> campList = new ArrayList<>();
    private ArrayList<Coupon> couponList = new ArrayList<Coupon>();
    private Shop seller;
    private int itType = IT_TYPE_DEFAULT, channelType = 0, is_mall = 0, currOP = OP_MAIN, userSaleType = 0;
    /**
     * Prices are kept as strings and start at "0". The detail URLs are normalised to non-null by
     * their setters.
     */
    private String ssm_price_min = "0", ssm_price_max = "0", share_image_url = "", itDetailsUrl = "", itServiceUrl = "", itSpecificatUrl = "", currentTime = "";
    private String share_url = "", share_info = "", merchantId, channelTitle = "", channelColor = "#ffffff", share_logo;
    private ArrayList<String> selectType = new ArrayList<>();
    private ArrayList<MerchandiseSpecVO> merchandiseSpecList = new ArrayList<>();
    /**
     * Built on demand by getSpecVOList and then kept. null means "not built yet", which is
     * different from an empty list.
     */
    private ArrayList<MerchandiseSpecVO> specVOList = null;
    /**
     * Holds one VO per product of a set, filled by setCombList. getSpecVOList may return this very
     * list object.
     */
    private ArrayList<MerchandiseSpecVO> combList = new ArrayList<>();
    private ArrayList<MerWrapper> merWrapterList = new ArrayList<>();
    private ArrayList<ArrayList<WarrantyItem>> warrantyItemList = new ArrayList<>();
    /**
     * Raw spec matrices as received: outer index is the product, then the spec group, then the
     * single specs. This field is not parceled, so it is empty after unparcel.
     */
    private ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> origSpecList = new ArrayList<>();
    /**
     * Cache for getGiftListFromPromotion. It is not parceled.
     */
    private ArrayList<MerchandiseItem> giftList;
    private ChildComb childComb;
    private WorldBuyInfo worldBuyInfo;
    /**
     * Creation time used by isOutofdate. A field initializer runs before the parcel constructor
     * too, so a restored object starts a fresh 60-second window.
     */
    private long timestamp = System.currentTimeMillis();
    protected long outofdateInterval = 60 * 1000;
    /**
     * Cache for getHuaBeiOfNoInterest. It is null until that method builds it or after a reset,
     * and it is not parceled.
     */
    private List<HuaBeiInfo> freeHuaBeiList;
    private LimitTimePromotion limitTimeTag;
    private SelfMerchant merchantInfo;
    private ArrayList<SpecPic> specPics = new ArrayList<>();

    public Merchandise() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read. currOP, origSpecList,
     * giftList, worldBuyInfo and freeHuaBeiList are not carried, so currOP comes back as OP_MAIN.
     */
    private Merchandise(Parcel in) {
        currentTime = in.readString();
        itType = in.readInt();
        channelType = in.readInt();
        is_mall = in.readInt();
        channelTitle = in.readString();
        channelColor = in.readString();
        ssm_price_min = in.readString();
        ssm_price_max = in.readString();
        share_image_url = in.readString();
        share_info = in.readString();
        share_url = in.readString();
        itDetailsUrl = in.readString();
        itSpecificatUrl = in.readString();
        itServiceUrl = in.readString();
        productDetail = in.readParcelable(MerchandiseDetail.class.getClassLoader());
        campList = in.readArrayList(Promotion.class.getClassLoader());
        couponList = in.readArrayList(Coupon.class.getClassLoader());
        service = in.readParcelable(MarketService.class.getClassLoader());
        seller = in.readParcelable(Shop.class.getClassLoader());
        bottomBar = in.readParcelable(BottomBar.class.getClassLoader());
        childComb = in.readParcelable(ChildComb.class.getClassLoader());
        type_tags = in.readArrayList(Tag.class.getClassLoader());
        merchantId = in.readString();
        userSaleType = in.readInt();
        currentGift = in.readParcelable(MerchandiseItem.class.getClassLoader());
        merchandiseSpecList = in.readArrayList(MerchandiseSpecVO.class.getClassLoader());
        combList = in.readArrayList(MerchandiseSpecVO.class.getClassLoader());
        specVOList = in.readArrayList(MerchandiseSpecVO.class.getClassLoader());
        merWrapterList = in.readArrayList(MerWrapper.class.getClassLoader());
        selectType = in.readArrayList(String.class.getClassLoader());
        // The nested warranty lists are read back with the WarrantyItem class loader, which the
        // inner elements rely on when they are rebuilt.
        warrantyItemList = in.readArrayList(WarrantyItem.class.getClassLoader());
        limitTimeTag = in.readParcelable(LimitTimePromotion.class.getClassLoader());
        merchantInfo = in.readParcelable(SelfMerchant.class.getClassLoader());
        share_logo = in.readString();
        specPics = in.readArrayList(SpecPic.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor field for field. Nested Parcelables are
        // written with flag 0.
        dest.writeString(currentTime);
        dest.writeInt(itType);
        dest.writeInt(channelType);
        dest.writeInt(is_mall);
        dest.writeString(channelTitle);
        dest.writeString(channelColor);
        dest.writeString(ssm_price_min);
        dest.writeString(ssm_price_max);
        dest.writeString(share_image_url);
        dest.writeString(share_info);
        dest.writeString(share_url);
        dest.writeString(itDetailsUrl);
        dest.writeString(itSpecificatUrl);
        dest.writeString(itServiceUrl);
        dest.writeParcelable(productDetail, 0);
        dest.writeList(campList);
        dest.writeList(couponList);
        dest.writeParcelable(service, 0);
        dest.writeParcelable(seller, 0);
        dest.writeParcelable(bottomBar, 0);
        dest.writeParcelable(childComb, 0);
        dest.writeList(type_tags);
        dest.writeString(merchantId);
        dest.writeInt(userSaleType);
        dest.writeParcelable(currentGift, 0);
        dest.writeList(merchandiseSpecList);
        dest.writeList(combList);
        dest.writeList(specVOList);
        dest.writeList(merWrapterList);
        dest.writeList(selectType);
        dest.writeList(warrantyItemList);
        dest.writeParcelable(limitTimeTag, 0);
        dest.writeParcelable(merchantInfo, 0);
        dest.writeString(share_logo);
        dest.writeList(specPics);
    }


    /**
     * Replaces origSpecList with this single matrix only when it is non-empty.
     * merchandiseSpecList, however, is cleared and rebuilt even for null or empty input. Because
     * specVOList is cached, a later call does not change an already built getSpecVOList result.
     */
    public void setSpecificatList(ArrayList<ArrayList<MerchandiseSpec>> object) {
        if (object != null && object.size() > 0) {
            origSpecList.clear();
            origSpecList.add(object);
        }
        setMerchandiseSpecList(object);
    }

    public ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> getOrigSpecList() {
        return origSpecList;
    }

    /**
     * 多商品套装
     */
    public void setCombList(ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> object) {
        // origSpecList is replaced only when at least one product is given. combList is left
        // untouched when object is null, but it is emptied for an empty list.
        if (object != null && object.size() > 0) {
            origSpecList.clear();
            origSpecList.addAll(object);
        }

        if (object != null) {
            ArrayList<MerchandiseSpecVO> specs = new ArrayList<>();
            MerchandiseSpecVO merchandiseSpecVO;
            // Each product's matrix is grouped by colour. The loop stops at the first product
            // whose grouping is empty, so products after it are dropped from combList.
            for (int i = 0, c = object.size(); i < c; i++) {
                ArrayList<MerchandiseSpecVO> spec = exchangeMerchandiseSpec(object.get(i));
                if (Utils.isEmpty(spec)) {
                    break;
                }
                merchandiseSpecVO = new MerchandiseSpecVO();
                // The summary VO for a product copies the first colour group's fields, so its
                // sm_seq, price and picture come from that group's first spec.
                MerchandiseSpecVO merchandiseSpecVO_origin = spec.get(0);
                merchandiseSpecVO.setSm_seq(merchandiseSpecVO_origin.getSm_seq());
                merchandiseSpecVO.setIt_saleqty(merchandiseSpecVO_origin.getIt_saleqty());
                merchandiseSpecVO.setItno(merchandiseSpecVO_origin.getItno());
                merchandiseSpecVO.setKind(merchandiseSpecVO_origin.getKind());
                merchandiseSpecVO.setName(merchandiseSpecVO_origin.getName());
                merchandiseSpecVO.setPicURL(merchandiseSpecVO_origin.getPicURL());
                merchandiseSpecVO.setPrice(merchandiseSpecVO_origin.getPrice());
                merchandiseSpecVO.setReferencePrice(merchandiseSpecVO_origin.getReferencePrice());

                // Children are attached only when that first group has a colour label; otherwise
                // the product appears in combList without sub-specs, which isCombSpec then
                // reports.
                if (!Utils.isEmpty(merchandiseSpecVO_origin.getLabelName())) {
                    merchandiseSpecVO.setMerchandiseSpecList(spec);
                }
                specs.add(merchandiseSpecVO);
            }
            combList.clear();
            combList.addAll(specs);
        }
    }


    public String getShare_info() {
        return share_info;
    }

    public void setShare_info(String share_info) {
        this.share_info = share_info;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public ArrayList<String> getSelectType() {
        return selectType;
    }

    public void setSelectType(ArrayList<String> selectType) {
        this.selectType = selectType;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public int getItType() {
        return itType;
    }

    public void setItType(int itType) {
        // Unknown values fall back to IT_TYPE_DEFAULT, e.g. 9 is stored as 1.
        switch (itType) {
            case IT_TYPE_COMBO:
            case IT_TYPE_SPEC:
            case IT_TYPE_DEFAULT:
            case IT_TYPE_1_N:
            case IT_TYPE_DIY:
            case IT_TYPE_DIY_N:
                this.itType = itType;
                break;
            default:
                this.itType = IT_TYPE_DEFAULT;
                break;
        }
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * 未知的渠道按 CHANNEL_CALMEBEX 处理，同时更新 is_mall
     */
    public void setChannelType(int channelType) {
        switch (channelType) {
            case CHANNEL_CALMEBEX:
            case CHANNEL_CALMEBEX_FRESH:
            case CHANNEL_SHOP:
                this.channelType = channelType;
                break;
            default:
                this.channelType = CHANNEL_CALMEBEX;
                break;
        }
        // Keeps is_mall consistent with the channel. For example, 1 gives CHANNEL_SHOP with
        // is_mall 1, while 5 is stored as CHANNEL_CALMEBEX with is_mall 0.
        setIs_mall(this.channelType == CHANNEL_SHOP ? 1 : 0);
    }

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        // Normalises the flag, so any value other than 1 (2, -1 and so on) is stored as 0.
        this.is_mall = is_mall == 1 ? 1 : 0;
    }

    public boolean isMall() {
        return is_mall == 1;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelColor() {
        return channelColor;
    }

    public void setChannelColor(String channelColor) {
        this.channelColor = channelColor;
    }

    public String getSsm_price_min() {
        return ssm_price_min;
    }

    public void setSsm_price_min(String ssm_price_min) {
        this.ssm_price_min = ssm_price_min;
    }

    public String getSsm_price_max() {
        return ssm_price_max;
    }

    public void setSsm_price_max(String ssm_price_max) {
        this.ssm_price_max = ssm_price_max;
    }

    public String getShare_image_url() {
        return share_image_url;
    }

    public void setShare_image_url(String share_image_url) {
        this.share_image_url = share_image_url;
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public void setBottomBar(BottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    public int getCurrOP() {
        return currOP;
    }

    public void setCurrOP(int currOP) {
        // Unknown modes fall back to OP_MAIN, which makes every mode-dependent getter use the main
        // product.
        switch (currOP) {
            case OP_GIFT:
            case OP_MAIN:
            case OP_DIY:
            case OP_SET:
                this.currOP = currOP;
                break;
            default:
                this.currOP = OP_MAIN;
                break;
        }
    }


    /**
     * Built once and then reused. If the single-product spec list is non-empty, it is wrapped in
     * one parent VO, giving one entry. Otherwise combList itself is returned, not a copy, so later
     * setCombList calls show through it. If neither list has data yet, it caches the empty
     * combList object.
     */
    public ArrayList<MerchandiseSpecVO> getSpecVOList() {
        if (specVOList == null) {
            if (merchandiseSpecList.size() > 0) {
                specVOList = new ArrayList<>();
                MerchandiseSpecVO vo = new MerchandiseSpecVO();
                vo.getMerchandiseSpecList().addAll(merchandiseSpecList);
                specVOList.add(vo);
            } else {
                specVOList = combList;
            }
        }
        return specVOList;
    }

    public ArrayList<MerWrapper> getMerWrapperList() {
        ArrayList<MerWrapper> array = null;
        // DIY mode reads promotions of type 6 and set mode reads type 7. In both cases only the
        // first matching promotion's current detail and item are used, and null is returned if any
        // link in that chain is missing.
        switch (currOP) {
            case OP_DIY:
            case OP_SET: {
                //取当前活动的详情
                ArrayList<Promotion> promotions = getCampList(currOP == OP_DIY ? 6 : 7);
                if (promotions.size() != 0) {
                    PromotionDetail promotionDetail = promotions.get(0).getCurrDetail();
                    if (promotionDetail != null) {
                        MerchandiseItem item = promotionDetail.getCurrItem();
                        if (item != null) {
                            array = item.getMerWrapperList();
                        }
                    }
                }
            }
            break;
            case OP_GIFT:
                if (currentGift == null) {
                    // Without a chosen gift, gift mode falls back to the main product's wrappers.
                    array = merWrapterList;
                } else {
                    array = currentGift.getMerWrapperList();
                }
                break;
            case OP_MAIN:
            default:
                array = merWrapterList;
                break;
        }
        return array;
    }

    /**
     * Searches the already built specVOList field directly, so getSpecVOList or an unparcel must
     * have filled it first. It finds the second-level group that holds the given sm_seq and
     * returns that group's first spec with stock above zero, which may be the match itself. It
     * returns null when nothing is in stock or there is no match. For example, if S is sold out
     * and M is in stock in the same colour, asking for S returns M.
     */
    public MerchandiseSpecVO getSibling(String string) {
        if (Utils.isEmpty(string)) {
            return null;
        }
        for (MerchandiseSpecVO firstSpec : specVOList) {
            for (MerchandiseSpecVO secondSpec : firstSpec.getMerchandiseSpecList()) {
                boolean isMatch = false;
                for (MerchandiseSpecVO thirdSpec : secondSpec.getMerchandiseSpecList()) {
                    if (string.equals(thirdSpec.getSm_seq())) {
                        isMatch = true;
                        break;
                    }
                }
                if (isMatch) {
                    for (MerchandiseSpecVO thirdSpec : secondSpec.getMerchandiseSpecList()) {
                        if (thirdSpec.getIt_saleqty() > 0) {
                            return thirdSpec;
                        }
                    }
                }
            }
        }

        return null;
    }

    public void applySelectedSpec(ArrayList<MerWrapper> merWrapperList) {
        // A combo has no per-spec choice here; the product's own sm_seq becomes the chosen spec.
        if(getItType()==IT_TYPE_COMBO){
            getProductDetail().setSm_seqSpec(getProductDetail().getSm_seq());
        }
        else {
            // merWrapperList is expected to run parallel to specVOList: the wrapper at index i
            // describes specVOList entry i.
            for (MerWrapper merWrapper : merWrapperList) {
                ArrayList<MerSpecWrapper> specList = merWrapper.getColorSizeList();

                String color = "";
                String size = "";
                for (MerSpecWrapper group : specList) {
                    MerSpec selected = group.getSelected();
                    if (selected == null) {
                        continue;
                    }
                    // The first group with a selection supplies the colour name, which is matched
                    // against the colour labels built by exchangeMerchandiseSpec.
                    if (Utils.isEmpty(color)) {
                        color = selected.getName();
                    } else if (Utils.isEmpty("")) {
                        size = selected.getName();
                        break;
                    }
                }

                // indexOf relies on equals, so wrappers that compare equal would all map to the
                // first position in specVOList.
                int groupIndex = merWrapperList.indexOf(merWrapper);
                ArrayList<MerchandiseSpecVO> vos = specVOList.get(groupIndex).getMerchandiseSpecList();
                for (MerchandiseSpecVO itemSpec : vos) {
                    if (color.equals(itemSpec.getLabelName())) {
                        // With only a colour chosen, the colour group's head VO is used, and its
                        // sm_seq is the first spec of that colour. With a size chosen, the child
                        // whose label equals the size is used.
                        if (Utils.isEmpty(size)) {
                            getProductDetail().setSm_seqSpec(itemSpec.getSm_seq());
                        } else {
                            for (MerchandiseSpecVO specVO : itemSpec.getMerchandiseSpecList()) {
                                if (size.equals(specVO.getLabelName())) {
                                    getProductDetail().setSm_seqSpec(specVO.getSm_seq());
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // For 1-N items the price also follows the selection; this is resolved through
            // MerSpecHelper from the first wrapper.
            if (getItType() == IT_TYPE_1_N) {
                MerchandiseSpecVO spec = MerSpecHelper.getSelectedVO(this, merWrapperList, getSpecVOList(), merWrapperList.get(0));

                productDetail.setSm_price(spec.getPrice());
            }
        }
    }

    /**
     * Returns true only when the product offers a contract phone and some wrapper of the current
     * mode has a contract whose choice is still empty.
     */
    public boolean needContract() {
        if (getProductDetail().getContractMobile() == null) {
            return false;
        }
        ArrayList<MerWrapper> wrappers = getMerWrapperList();
        if (wrappers == null) {
            return false;
        }
        for (MerWrapper merWrapper : wrappers) {
            if (merWrapper.getContract() != null) {
                if (merWrapper.getContract().getSelected() == null) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Asks for a spec choice only in OP_MAIN. It does so when some spec level offers more than one
     * choice and no sm_seqSpec has been chosen yet.
     */
    public boolean needSpec() {
        // For example, one colour group holding sizes S and M counts as multi-spec. It needs
        // selection until sm_seqSpec is set, while a single colour with a single size never asks.
        boolean needSelect = false;
        if (getCurrOP() == OP_MAIN) {
            boolean multiSpec = false;
            if (specVOList != null) {
                LOOP:
                for (MerchandiseSpecVO firstSpec : specVOList) {
                    if (firstSpec.getMerchandiseSpecList().size() > 1) {
                        multiSpec = true;
                        break;
                    } else {
                        ArrayList<MerchandiseSpecVO> secondSpec = firstSpec.getMerchandiseSpecList();
                        for (MerchandiseSpecVO merchandiseSpecVO : secondSpec) {
                            if (merchandiseSpecVO.getMerchandiseSpecList().size() > 1) {
                                multiSpec = true;
                                break LOOP;
                            }
                        }
                    }
                }
            }
            needSelect = multiSpec && Utils.isEmpty(getProductDetail().getSm_seqSpec());
        }
        return needSelect;
    }


    /**
     * 返回活动中的赠品列表
     *
     * @return 非空集合
     */
    public ArrayList<MerchandiseItem> getGiftListFromPromotion() {
        // Returns the cached list when it is non-empty. Otherwise it takes the first promotion
        // with a non-empty gift list and caches that same list object. An empty result is a new
        // list each time and is not cached, so the next call searches again.
        if (!Utils.isEmpty(giftList)) {
            return giftList;
        }
        if (Utils.isEmpty(campList)) {
            return new ArrayList<>();
        }
        for (Promotion promotion : campList) {
            if (!Utils.isEmpty(promotion.getGiftList())) {
                giftList = promotion.getGiftList();
                return giftList;
            }
        }
        return new ArrayList<>();
    }

    public boolean checkGiftSelect(Handler handler) {
        // Refreshes the cache so that the check sees the current promotion gifts.
        giftList = getGiftListFromPromotion();

        // Gifts are not checked in DIY or set mode. Otherwise the first gift that has specs but no
        // chosen sm_seqSpec posts the toast message and ends the check with true.
        if (currOP != OP_DIY && currOP != OP_SET && giftList != null) {
            for (MerchandiseItem gift : giftList) {
                if (!Utils.isEmpty(gift.getMerchandiseSpecList()) && Utils.isEmpty(gift.getProductDetail().getSm_seqSpec())) {
                    handler.sendEmptyMessage(MSG_WHAT_SHOW_TOAST_NOT_SELECT);
                    return true;
                }
            }
        }
        return false;
    }

    public void setCurrentGift(MerchandiseItem gift) {
        giftList = getGiftListFromPromotion();
        // The gift must be one of the promotion gifts by equals; any other value, null included,
        // leaves currentGift unchanged.
        if (giftList != null && giftList.contains(gift)) {
            currentGift = gift;
        }
    }

    /**
     * 商品详情
     */
    public String getItDetailsUrl() {
        return itDetailsUrl;
    }

    public void setItDetailsUrl(String itDetailsUrl) {
        this.itDetailsUrl = itDetailsUrl == null ? "" : itDetailsUrl;
    }

    /**
     * 规格参数
     */
    public String getItSpecificatUrl() {
        return itSpecificatUrl;
    }

    public void setItSpecificatUrl(String itSpecificatUrl) {
        this.itSpecificatUrl = itSpecificatUrl == null ? "" : itSpecificatUrl;
    }

    /**
     * 商品服务
     */
    public String getItServiceUrl() {
        return itServiceUrl;
    }

    public void setItServiceUrl(String itServiceUrl) {
        this.itServiceUrl = itServiceUrl == null ? "" : itServiceUrl;
    }

    public MerchandiseDetail getProductDetail() {
        return productDetail;
    }

    /**
     * 获取当前操作对应商品的详情
     */
    public MerchandiseDetail getSuitProductDetail() {

        // Follows the same mode rules as getMerWrapperList, so the detail and the wrapper list
        // always describe the same goods. It returns null when the promotion chain or the gift is
        // missing.
        MerchandiseDetail merchandiseDetail = null;
        MerchandiseItem item;
        PromotionDetail promotionDetail;
        switch (getCurrOP()) {
            case Merchandise.OP_DIY:
            case Merchandise.OP_SET: {
                //取当前活动的详情
                ArrayList<Promotion> promotions = getCampList(currOP == Merchandise.OP_DIY ? 6 : 7);
                if (promotions.size() != 0) {
                    promotionDetail = promotions.get(0).getCurrDetail();
                    if (promotionDetail != null) {
                        item = promotionDetail.getCurrItem();
                        merchandiseDetail = item == null ? null : item.getProductDetail();
                    }
                }
            }
            break;
            case Merchandise.OP_GIFT:
                merchandiseDetail = getCurrentGift() == null ? null : getCurrentGift().getProductDetail();
                break;
            case Merchandise.OP_MAIN:
            default:
                merchandiseDetail = productDetail;
                break;
        }
        return merchandiseDetail;
    }

    public void setProductDetail(MerchandiseDetail productDetail) {
        this.productDetail = productDetail;
    }

    public ArrayList<Promotion> getCampList() {
        return campList;
    }

    /**
     * Returns a new filtered list, so adding to it does not change campList. It is empty when no
     * promotion has that type.
     */
    public ArrayList<Promotion> getCampList(int promotionType) {
        ArrayList<Promotion> list = new ArrayList<>();
        for (Promotion promotion : campList) {
            if (promotion.getType() == promotionType) {
                list.add(promotion);
            }
        }
        return list;
    }

    /**
     * Copies into the existing list instead of replacing it, so references handed out by
     * getCampList stay valid. The argument must not be null because addAll rejects null.
     */
    public void setCampList(ArrayList<Promotion> campList) {
        this.campList.clear();
        this.campList.addAll(campList);
    }

    public ArrayList<Coupon> getCouponList() {
        return couponList;
    }

    /**
     * Like setCampList, this refills the existing list and needs a non-null argument.
     */
    public void setCouponList(ArrayList<Coupon> val) {
        couponList.clear();
        couponList.addAll(val);
    }

    public MarketService getService() {
        return service;
    }

    public void setService(MarketService service) {
        this.service = service;
    }

    public Shop getSeller() {
        return seller;
    }

    public int getUserSaleType() {
        return userSaleType;
    }

    public void setUserSaleType(int userSaleType) {
        this.userSaleType = userSaleType;
    }

    public void setSeller(Shop seller) {
        this.seller = seller;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public ArrayList<Tag> getType_tags() {
        return type_tags;
    }

    public void setType_tags(ArrayList<Tag> type_tags) {
        this.type_tags = type_tags;
    }

    public WorldBuyInfo getWorldBuyInfo() {
        return worldBuyInfo;
    }

    public void setWorldBuyInfo(WorldBuyInfo worldBuyInfo) {
        this.worldBuyInfo = worldBuyInfo;
    }

    public MerchandiseItem getCurrentGift() {
        return currentGift;
    }

    public ArrayList<String> getBigImageList(int size, String defaultImage) {
        ArrayList<MerWrapper> giftList;
        ArrayList<String> array = new ArrayList<>();
        // The combo branch is taken only in main mode with a non-empty default image. size is used
        // as a product index, and the returned list holds the selected spec picture of that
        // product, or nothing when the index is out of range. merWrapterList must be at least as
        // long as specVOList for the get call to succeed.
        if (getCurrOP() == OP_MAIN && getItType() == IT_TYPE_COMBO && !Utils.isEmpty(defaultImage)) {
            if (size >= 0 && getSpecVOList().size() > size) {
                MerWrapper merWrapper = merWrapterList.get(size);
                MerchandiseSpecVO spec = MerSpecHelper.getSelectedVO(this, merWrapterList, getSpecVOList(), merWrapper);
                array.add(spec.getPicURL());
            }
        } else {
            switch (getCurrOP()) {
                case OP_DIY:
                case OP_SET:
                    break;
                // In gift mode the returned list holds the picture of the selected spec of the
                // gift's first wrapper, or nothing when no gift is chosen. The list is then set to
                // null below.
                case OP_GIFT:
                    if (currentGift != null) {
                        giftList = currentGift.getMerWrapperList();
                        MerWrapper merWrapper = giftList.get(0);
                        MerchandiseSpecVO spec = MerSpecHelper.getSelectedVO(currentGift, giftList, currentGift.getSpecVOList(), merWrapper);
                        array.add(spec.getPicURL());
                    }
                    break;
                case OP_MAIN:
                default:
                    // In main mode the result always has at least one entry. The source is the
                    // product's picture list if it is non-empty; otherwise it is it_pic when it is
                    // not blank; otherwise it is defaultImage.
                    ArrayList<String> picList = new ArrayList<>();
                    array = productDetail.getSm_pic_list();
                    if (Utils.isEmpty(array)) {
                        if (productDetail.getIt_pic() != null && productDetail.getIt_pic().trim().length() > 0) {
                            picList.add(productDetail.getIt_pic());
                        }
                    } else {
                        picList.addAll(array);
                    }

                    ArrayList<String> images = new ArrayList<>();
                    if (Utils.isEmpty(picList)) {
                        images.add(defaultImage);
                    } else {
                        images.addAll(picList);
                    }
                    return images;
            }
            // 活动及赠品模式下不返回大图列表
            array = null;
        }
        return array;
    }


    /**
     * @return ArrayList<MerchandiseSpecVO>是否存在套中间存在子商品
     */
    public boolean isCombSpec() {
        // True as soon as any product in the set carries sub-specs, which setCombList attaches
        // only for products whose first group has a colour label.
        for (MerchandiseSpecVO vo : combList) {
            if (!Utils.isEmpty(vo.getMerchandiseSpecList())) {
                return true;
            }
        }
        return false;
    }

    public ChildComb getChildComb() {
        return childComb;
    }

    public void setChildComb(ChildComb childComb) {
        this.childComb = childComb;
    }

    public ArrayList<MerchandiseSpecVO> getCombList() {
        return combList;
    }

    public ArrayList<MerchandiseSpecVO> getMerchandiseSpecList() {
        return merchandiseSpecList;
    }

    /**
     * Always clears first, so a null matrix leaves the single-product spec list empty.
     */
    private void setMerchandiseSpecList(ArrayList<ArrayList<MerchandiseSpec>> object) {
        merchandiseSpecList.clear();
        if (object != null) {
            merchandiseSpecList.addAll(exchangeMerchandiseSpec(object));
        }
    }

    /**
     * 按颜色对规格分组
     *
     * @param object 商品规格
     * @return MerchandiseSpecVO
     */
    private ArrayList<MerchandiseSpecVO> exchangeMerchandiseSpec(ArrayList<ArrayList<MerchandiseSpec>> object) {
        // Groups every spec by its colour. Each colour becomes a head VO whose children are that
        // colour's specs, labelled by size. For example, (red,S), (red,M) and (blue,S) become a
        // red head with children S and M, and a blue head with child S. The head copies its first
        // child's sm_seq, stock, price and picture but takes the colour as its label.
        ArrayList<MerchandiseSpecVO> specs = new ArrayList<>();
        ArrayMap<String, ArrayList<MerchandiseSpecVO>> iterSpecs = new ArrayMap<>();

        int secondLen = object.size();
        for (int first = 0; first < secondLen; first++) {
            ArrayList<MerchandiseSpec> thirds = object.get(first);
            // A null row stops the whole scan, so rows after it are ignored rather than skipped.
            if (thirds == null) {
                break;
            }
            int thirdLen = thirds.size();
            for (int third = 0; third < thirdLen; third++) {
                MerchandiseSpec spec = thirds.get(third);
                ArrayList<MerchandiseSpecVO> array = iterSpecs.get(spec.getColor());
                if (array == null) {
                    array = new ArrayList<>();
                    iterSpecs.put(spec.getColor(), array);
                }
                MerchandiseSpecVO vo = new MerchandiseSpecVO();
                vo.setSm_seq(spec.getSm_seq());
                vo.setItno(spec.getItno());
                vo.setIt_saleqty(spec.getIt_saleqty());
                vo.setKind(spec.getKind());
                vo.setName(spec.getIt_name());
                vo.setLabelName(spec.getIt_size());
                vo.setPicURL(spec.getIt_color_pic());
                vo.setPrice(spec.getSm_price());
                vo.setReferencePrice(spec.getIt_mprice());
                array.add(vo);
            }
        }

        MerchandiseSpecVO array;
        MerchandiseSpecVO vo;

        String valueStr;

        // Heads come out in ArrayMap key order, which is not necessarily the order in which
        // colours first appeared.
        for (Object iterSpec : iterSpecs.keySet()) {
            valueStr = iterSpec.toString();
            ArrayList<MerchandiseSpecVO> value = iterSpecs.get(valueStr);
            if (Utils.isEmpty(value)) {
                continue;
            }
            array = new MerchandiseSpecVO();
            vo = value.get(0);
            array.setSm_seq(vo.getSm_seq());
            array.setItno(vo.getItno());
            array.setIt_saleqty(vo.getIt_saleqty());
            array.setKind(vo.getKind());
            array.setName(vo.getName());
            array.setLabelName(valueStr);
            array.setPicURL(vo.getPicURL());
            array.setPrice(vo.getPrice());
            array.setReferencePrice(vo.getReferencePrice());
            array.setMerchandiseSpecList(value);
            specs.add(array);
        }

        return specs;
    }

    /**
     * Becomes true 60,000 ms after creation. For example, an object made at t=0 is out of date
     * from t=60000 on.
     */
    public boolean isOutofdate() {
        return System.currentTimeMillis() - timestamp >= outofdateInterval;
    }

    /**
     * Triggers a lazy build on first use. The list stays empty when warranties are disabled for
     * the current mode or when the product lists none.
     */
    public ArrayList<ArrayList<WarrantyItem>> getWarrantyItemList() {
        if (warrantyItemList.size() == 0) {
            applyWarrantyItem(true);
        }
        return warrantyItemList;
    }

    public void applyWarrantyItem(boolean forceLoad) {
        // It does nothing when warranties are disabled. With forceLoad true it also keeps an
        // existing non-empty list; with forceLoad false it clears and rebuilds, which drops
        // earlier selections.
        if (!isWarrantyEnable(this) || (warrantyItemList.size() > 0 && forceLoad)) {
            return;
        }
        // Warranty data comes only from the main productDetail, which must be set at this point.
        ArrayList<Warranty> warrantyList = productDetail.getWarranty();
        if (warrantyList != null) {
            warrantyItemList.clear();
            // One row list is built per warranty, with one WarrantyItem for each of its content
            // entries, all starting unselected.
            for (Warranty warranty : warrantyList) {
                ArrayList<WarrantyItem> items = new ArrayList<>();
                for (WarrantyContent warrantyContent : warranty.getContent()) {
                    WarrantyItem wi = new WarrantyItem();
                    wi.setSmSeq(productDetail.getSm_seq());
                    wi.setTitle(warranty.getTitle());
                    wi.setId(warranty.getId());
                    wi.setIcon(warranty.getIcon());
                    wi.setContent(warrantyContent);
                    wi.setSelected(false);
                    wi.setMinOrderQty(productDetail.getMin_ord_qty());
                    if (getItType() == IT_TYPE_1_N) {//按色数
                        // 1-N items buy one warranty per counted colour and DIY-N items one per
                        // counted quantity. When parsing gives -1, the quantity is 1. All other
                        // kinds use 1.
                        int size = Utils.parseLeadingInt(productDetail.getColor());
                        if (size == -1) {
                            size = 1;
                        }
                        wi.setButQty(size);
                    } else if (getItType() == IT_TYPE_DIY_N) {//按qty数
                        int size = Utils.parseLeadingInt(productDetail.getQuantityType());
                        if (size == -1) {
                            size = 1;
                        }
                        wi.setButQty(size);
                    } else {
                        wi.setButQty(1);
                    }
                    items.add(wi);
                }
                warrantyItemList.add(items);
            }
        }
    }

    public static boolean isWarrantyEnable(Merchandise merchandise) {
        // Warranties exist only in main mode and never for combos, so DIY, set and gift modes all
        // return false.
        boolean isOP = merchandise.getCurrOP() == Merchandise.OP_MAIN;
        if (isOP) {
            switch (merchandise.getItType()) {
                case Merchandise.IT_TYPE_COMBO:
                    isOP = false;
                    break;
            }
        }
        return isOP;
    }

    /**
     * Returns a new flat list of the selected rows across all warranties, in row order. It is
     * empty if nothing is selected or nothing has been built.
     */
    public ArrayList<WarrantyItem> getSelectedWarrantyItem() {
        ArrayList<WarrantyItem> items = new ArrayList<>();

        for (ArrayList<WarrantyItem> wis : warrantyItemList) {
            for (WarrantyItem wi : wis) {
                if (wi.isSelected()) {
                    items.add(wi);
                }
            }
        }

        return items;
    }

    public void applySelectedWarranty(ArrayList<ExtendedWarrantyLlternative> extendedWarrantyList) {
        if (Utils.isEmpty(extendedWarrantyList)) {
            return;
        }
        // Builds the rows first so that incoming selections have something to mark.
        if (warrantyItemList.size() == 0) {
            applyWarrantyItem(true);
        }
        // 没有延保类型
        if (warrantyItemList.size() == 0) {
            return;
        }
        // An item is marked when its content item id equals a given dw_seq; TextUtils.equals also
        // treats two nulls as equal. The quantity comes from that entry. Items with no match keep
        // their current state rather than being unselected.
        for (ArrayList<WarrantyItem> wis : warrantyItemList) {
            for (WarrantyItem warrantyItem : wis) {
                String warrantyItemDwSeq = warrantyItem.getContent().getItemId();
                for (ExtendedWarrantyLlternative extendedWarranty : extendedWarrantyList) {
                    if (TextUtils.equals(warrantyItemDwSeq, extendedWarranty.getDw_seq())) {
                        warrantyItem.setSelected(true);
                        warrantyItem.setButQty(extendedWarranty.getQty());
                    }
                }
            }
        }
    }

    /**
     * 获取所有的免息集合
     *
     * @return List<HuaBeiInfo>
     */
    public List<HuaBeiInfo> getHuaBeiOfNoInterest(boolean reset) {
        // reset only drops the cache; the list is rebuilt below from productDetail.
        if (reset) {
            freeHuaBeiList = null;
        }
        if (freeHuaBeiList != null) {
            return freeHuaBeiList;
        }
        // Returns null without caching when there is no product or instalment data, so later calls
        // try again.
        if (productDetail == null || productDetail.getHuabei() == null) {
            return null;
        }

        freeHuaBeiList = new ArrayList<>();
        boolean selectedFirst = true;
        // Keeps only interest-free plans. The first one is marked selected and the rest
        // unselected, which changes the shared HuaBeiInfo objects inside productDetail.
        for (HuaBeiInfo huaBeiInfo : productDetail.getHuabei()) {
            if (huaBeiInfo.isFreeOfInterest()) {
                if (selectedFirst) {
                    selectedFirst = false;
                    huaBeiInfo.setSelected(true);
                } else {
                    huaBeiInfo.setSelected(false);
                }

                freeHuaBeiList.add(huaBeiInfo);
            }
        }

        return freeHuaBeiList;
    }

    /**
     * Reads the first selected plan's period. It returns "" when the list has not been built or
     * nothing is selected.
     */
    public String getPeriodHuaBeiSelected() {
        String period = "";
        if (freeHuaBeiList != null) {
            for (HuaBeiInfo info : freeHuaBeiList) {
                if (info.isSelected()) {
                    period = info.getPeriod();
                    break;
                }
            }
        }

        return period;
    }

    public boolean isNoInterest() {
        if (productDetail != null) {
            // Builds the list once if needed. An empty or null result means there is no
            // interest-free option.
            if (freeHuaBeiList == null) {
                getHuaBeiOfNoInterest(false);
            }

            return !Utils.isEmpty(freeHuaBeiList);
        }

        return false;
    }

    /**
     * 是否可免息分期
     *
     * @return true 可分期
     */
    public boolean isNoInterestEnable() {
        if (productDetail == null) {
            return false;
        }
        int isSell = productDetail.getSaleType();

        // All three conditions are needed: delivery available, at least one interest-free plan,
        // and a sale type of 0, 2 or 3. For example, saleType 1 returns false even with free
        // plans.
        return isDeliveryEnable() &&
                isNoInterest() &&
                (isSell == 0 || isSell == 2 || isSell == 3);
    }

    public boolean isDeliveryEnable() {
        // Delivery counts only when the service, its delivery block and an isDelivery value of
        // exactly 1 are all present.
        return service != null && service.getDelivery() != null && service.getDelivery().getIsDelivery() == 1;
    }

    public LimitTimePromotion getLimitTimeTag() {
        return limitTimeTag;
    }

    public void setLimitTimeTag(LimitTimePromotion limitTimeTag) {
        this.limitTimeTag = limitTimeTag;
    }

    public SelfMerchant getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(SelfMerchant merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public String getShare_logo() {
        return share_logo;
    }

    public void setShare_logo(String share_logo) {
        this.share_logo = share_logo;
    }

    public ArrayList<SpecPic> getSpecPics() {
        return specPics;
    }

    public void setSpecPics(ArrayList<SpecPic> specPics) {
        this.specPics = specPics;
    }
}
