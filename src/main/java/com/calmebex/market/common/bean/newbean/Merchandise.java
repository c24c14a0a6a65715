/*
 * Holds one product record (names, prices as strings, integer flags, tag lists, shop, delivery and
 * overseas details) and lets it travel through Android Parcels. Callers fill it through setters,
 * several of which normalize their input: flag setters collapse values to 0 or 1, image setters
 * turn null into an empty string, and the item-type setter falls back to the original-item code.
 * writeToParcel and the private Parcel constructor must write and read the same fields in exactly
 * the same order, and CREATOR ties the constructor to the Parcelable machinery. A few fields are
 * never written to the parcel, so a copy rebuilt from one holds their default values instead.
 */
package com.calmebex.market.common.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable product model; every instance field that should survive a parcel round trip must
 * appear in both writeToParcel and the Parcel constructor at matching positions.
 */
public class Merchandise implements Parcelable {
    /**
     * Only returned by getSerialversionuid; the Parcel encoding below never reads it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Item-type codes accepted by setSm_item_type; any other value passed there is stored as
     * SM_ITEM_ORIG.
     */
    public static final int SM_ITEM_ORIG = 1;//商品原型
    public static final int SM_ITEM_SPEC = 2;//规格
    public static final int SM_ITEM_COMBO = 3;//组合

    /**
     * Values for dataType, which is fixed by the constructor and has no setter.
     */
    public static final int DATA_TYPE_COMMON = 0; //普通类型
    public static final int DATA_TYPE_SIMILARWORDS = 1; //相似词

    /**
     * Codes for saleType; setSaleType stores any int without checking it against these, and no
     * constant here uses the value 12.
     */
    public static final int SALE_ADD = 0; //加入购物车
    public static final int SALE_ORDER = 1; //立即预订
    public static final int SALE_LIMIT = 2; //限定
    public static final int SALE_REDUCE = 3; //提前降价
    public static final int SALE_SELLOUT = 4; //提前抢完
    public static final int SALE_READY = 5; //预告中
    public static final int SALE_ORDER_END = 6; //预订结束(已经销售完毕)
    public static final int SALE_LIMIT_SELLOUT = 7; //限定
    public static final int SALE_ADD_DISABLE = 8; //加入购物车置灰
    public static final int SALE_SUBSCRIBE_NOW = 9; //我要预订
    public static final int SALE_SUBSCRIBE_END = 10; //预约结束(已经时卖完毕)
    public static final int SALE_BUY_IMMEDIATELY = 11;//立即购买
    public static final int SALE_SEE_DETAIL = 13;
    public static final int SALE_NO_CART_BTN = 14;

    /**
     * Public and not written to the parcel, so it reads 0 on an object rebuilt by CREATOR.
     */
    public int commentNums;

    private String position;
    private String abtest;
    private String campaign_seq;

    private String sm_seq;
    private String sm_pic;//缩略图地址
    private String icon_pic;//图标地址
    private String sm_name;//商品名
    private String it_mprice;//最新市价
    private String sm_price;//售价
    private String subtitle;//商品副标题
    /**
     * Starts as an empty string and setTip maps null to empty, so values written to a parcel
     * through the setter come back non-null.
     */
    private String tip = "";//售罄提示
    /**
     * tags, type_tags and small_tags keep their initial list instance through their setters, which
     * copy into it; only the Parcel constructor replaces them.
     */
    private ArrayList<MTag> tags = new ArrayList<>();//角标
    /**
     * Starts null, unlike the tag lists above, and its setter stores the caller's list directly.
     */
    private ArrayList<MTag> global_tag;//全球购国家标
    private ArrayList<MTag> pic_tags;//图片角标
    private ArrayList<MTag> type_tags = new ArrayList<>();//商品类型标
    private ArrayList<MTag> small_tags = new ArrayList<>();//小标签（5种）
    /**
     * Starts as an empty list, but setFresh_tag replaces the reference instead of copying, so it
     * may become null or shared with the caller.
     */
    private ArrayList<MTag> fresh_tag = new ArrayList<>();//生鲜的满减类型标
    /**
     * Not parceled; an object rebuilt from a parcel always reports DATA_TYPE_COMMON.
     */
    private int dataType = 0; //0:普通类型 1:相似词

    private Overseas overseas;
    private String goodRate;//商品描述的好评度
    private int isIntegeral;
    private String activityDesc;//活动的 描述
    private String integeral_product_points;
    private String integeral_product_price;
    private String totalPoint;
    private String trackType;
    private String brandName;
    /**
     * Defaults to an empty string and is not parceled, so rebuilt copies return to empty.
     */
    private String trackFloorId = "";
    private int isHot;

    private String description;
    private int isTimeOut;
    private String corner;
    private String bigCorner;

    private int isOffSale;
    private String offSalePrice;
    private String favoritePrice;
    /**
     * Carried through the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean off;//购物车交易关闭标识
    /**
     * Not parceled; rebuilt copies start unread.
     */
    private boolean isRead = false;

    private String isOrder = "";
    private int saleType;
    private String saleTypeName;
    private int dtState;
    private int leftTime;
    private int countNum;
    private int is_spec;
    private int is_color;
    private int is_orgi_item;
    private int is_large_volume;
    private int saleqty;
    private int is_pop;
    private int isSensitive;//敏感
    private int isLimited;//限定
    private String favorite_id;
    /**
     * setIs_mall collapses anything other than 1 to 0, but the Parcel constructor stores the raw
     * int it reads.
     */
    private int is_mall;   //1:商城商品 0:其他
    private ShopInfo shop_info;  //爆款商品才有该字段，如果为NULL 表示平台商品
    /**
     * Defaults to the original-item code so an object that never had its type set behaves as a
     * plain item.
     */
    private int sm_item_type = SM_ITEM_ORIG;//商品原型
    private int isPreOrd;
    private int shipType;
    private String discount;//返还时的折扣
    private int is_fresh_prod;//是否是生鲜
    private Tips distribution_tips;//配送提示
    private int min_select;//配送方式判断
    private int is_global; //是否国外购
    private int is_dry_goods;

    /**
     * Leaves dataType at DATA_TYPE_COMMON and every other field at its declared default.
     */
    public Merchandise() {
    }

    /**
     * The only way to set dataType; no check restricts it to the two DATA_TYPE_ constants.
     */
    public Merchandise(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns 0 because none of the written fields carry file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 57 fields in a fixed order that the private constructor reads back one-for-one;
     * reordering, adding or removing a write without the same change there shifts every later read
     * onto the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sm_seq);
        dest.writeString(icon_pic);
        dest.writeString(sm_pic);
        dest.writeString(sm_name);
        dest.writeString(it_mprice);
        dest.writeString(sm_price);
        dest.writeString(campaign_seq);
        dest.writeInt(saleType);
        dest.writeString(saleTypeName);
        dest.writeInt(is_spec);
        dest.writeInt(is_color);
        dest.writeInt(is_orgi_item);
        dest.writeInt(is_large_volume);
        dest.writeInt(dtState);
        dest.writeInt(shipType);
        dest.writeString(discount);
        dest.writeInt(is_fresh_prod);
        dest.writeInt(leftTime);
        dest.writeInt(countNum);
        dest.writeInt(saleqty);
        dest.writeString(favorite_id);
        dest.writeInt(isOffSale);
        dest.writeString(offSalePrice);
        dest.writeString(favoritePrice);
        // Booleans have no direct write call in this sequence, so off is encoded as a byte here
        // and decoded by comparing against zero.
        dest.writeByte((byte) (off ? 0x01 : 0x00));

        dest.writeInt(is_mall);
        // writeList records each MTag element by its runtime type, so MTag must be a type a Parcel
        // can write; a null list is recorded as absent and reads back as null.
        dest.writeList(tags);
        dest.writeList(type_tags);
        dest.writeList(small_tags);
        dest.writeList(fresh_tag);
        dest.writeInt(sm_item_type);
        dest.writeInt(is_pop);
        dest.writeInt(isPreOrd);
        dest.writeString(tip);
        dest.writeInt(isSensitive);
        dest.writeInt(isLimited);
        dest.writeInt(is_global);
        // writeParcelable accepts null, so an item with no shop_info round-trips as null.
        dest.writeParcelable(shop_info, flags);
        dest.writeInt(min_select);
        dest.writeParcelable(distribution_tips, flags);
        // Uses Java serialization rather than Parcelable, so Overseas must be Serializable; the
        // constructor casts the result back.
        dest.writeSerializable(overseas);
        dest.writeString(goodRate);
        dest.writeList(global_tag);
        dest.writeList(pic_tags);
        dest.writeString(brandName);
        dest.writeInt(isIntegeral);
        dest.writeString(integeral_product_points);
        dest.writeString(integeral_product_price);
        dest.writeString(totalPoint);
        dest.writeString(abtest);
        dest.writeString(position);
        dest.writeString(description);
        dest.writeInt(isTimeOut);
        dest.writeInt(is_dry_goods);
        dest.writeString(corner);
        dest.writeString(bigCorner);
        // Last field in the sequence; a new field is safest appended after it here and read at the
        // matching final position in the constructor.
        dest.writeString(isOrder);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; values go straight into fields,
     * bypassing the normalizing setters.
     */
    private Merchandise(Parcel in) {
        sm_seq = in.readString();
        icon_pic = in.readString();
        sm_pic = in.readString();
        sm_name = in.readString();
        it_mprice = in.readString();
        sm_price = in.readString();
        campaign_seq = in.readString();
        saleType = in.readInt();
        saleTypeName = in.readString();
        is_spec = in.readInt();
        is_color = in.readInt();
        is_orgi_item = in.readInt();
        is_large_volume = in.readInt();
        dtState = in.readInt();
        shipType = in.readInt();
        discount = in.readString();
        is_fresh_prod = in.readInt();
        leftTime = in.readInt();
        countNum = in.readInt();
        saleqty = in.readInt();
        favorite_id = in.readString();
        isOffSale = in.readInt();
        offSalePrice = in.readString();
        favoritePrice = in.readString();
        // Any non-zero byte becomes true, matching the 0x01/0x00 encoding used when writing.
        off = (in.readByte() == 0 ? false : true);

        is_mall = in.readInt();
        // The class loader lets the Parcel instantiate the MTag elements stored in each list;
        // these reads replace the initial list instances.
        tags = in.readArrayList(Merchandise.class.getClassLoader());
        type_tags = in.readArrayList(Merchandise.class.getClassLoader());
        small_tags = in.readArrayList(Merchandise.class.getClassLoader());
        fresh_tag = in.readArrayList(Merchandise.class.getClassLoader());
        // Stored as read, so a parcel carrying a code outside SM_ITEM_ORIG to SM_ITEM_COMBO is
        // kept rather than reset as setSm_item_type would.
        sm_item_type =  in.readInt();
        is_pop = in.readInt();
        isPreOrd = in.readInt();
        tip = in.readString();
        isSensitive = in.readInt();
        isLimited = in.readInt();
        is_global = in.readInt();
        // Returns null if a null shop_info was written.
        shop_info = in.readParcelable(Merchandise.class.getClassLoader());
        min_select = in.readInt();
        distribution_tips = in.readParcelable(Merchandise.class.getClassLoader());
        // Cast needed because readSerializable returns a plain Serializable.
        overseas = (Overseas) in.readSerializable();
        goodRate = in.readString();
        global_tag = in.readArrayList(Merchandise.class.getClassLoader());
        pic_tags = in.readArrayList(Merchandise.class.getClassLoader());
        brandName = in.readString();
        isIntegeral = in.readInt();
        integeral_product_points=in.readString();
        integeral_product_price=in.readString();
        totalPoint=in.readString();
        abtest = in.readString();
        position = in.readString();
        description = in.readString();
        isTimeOut = in.readInt();
        is_dry_goods = in.readInt();
        corner = in.readString();
        bigCorner = in.readString();
        isOrder = in.readString();
    }

    /**
     * Android requires this static field to rebuild Merchandise objects and arrays from a Parcel;
     * it delegates to the private constructor.
     */
    public static final Creator<Merchandise> CREATOR = new Creator<Merchandise>() {
        @Override
        public Merchandise createFromParcel(Parcel in) {
            return new Merchandise(in);
        }

        @Override
        public Merchandise[] newArray(int size) {
            // Returns an array of nulls sized by the caller; the Parcel fills the slots.
            return new Merchandise[size];
        }
    };

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public String getSm_pic() {
        return sm_pic;
    }

    /**
     * Returns "" for null or empty, the value unchanged when it already starts with an http or
     * https scheme, otherwise baseurl concatenated in front with no separator added; for example
     * baseurl "B/" and sm_pic "p.jpg" give "B/p.jpg".
     */
    public String getSm_picAbs(String baseurl) {
        if (sm_pic == null || "".equals(sm_pic)) {
            return "";
        }
        // The prefix test is case-sensitive, so an upper-case scheme is treated as relative and
        // gets baseurl prepended.
        if (sm_pic.startsWith("http://") || sm_pic.startsWith("https://")) {
            return sm_pic;
        }
        return baseurl + sm_pic;
    }

    public void setSm_pic(String sm_pic) {
        // Maps null to empty so getSm_picAbs returns "" rather than prefixing a base address.
        this.sm_pic = sm_pic == null ? "" : sm_pic;
    }

    public String getIcon_pic() {
        return icon_pic;
    }

    /**
     * Same rules as getSm_picAbs, applied to icon_pic.
     */
    public String getIcon_picAbs(String baseurl) {
        if (icon_pic == null || "".equals(icon_pic)) {
            return "";
        }
        if (icon_pic.startsWith("http://") || icon_pic.startsWith("https://")) {
            return icon_pic;
        }
        return baseurl + icon_pic;
    }

    public void setIcon_pic(String icon_pic) {
        // Null becomes empty, matching setSm_pic.
        this.icon_pic = icon_pic == null ? "" : icon_pic;
    }

    public String getSm_name() {
        return sm_name;
    }

    public void setSm_name(String sm_name) {
        this.sm_name = sm_name;
    }

    public String getIt_mprice() {
        return it_mprice;
    }

    public void setIt_mprice(String it_mprice) {
        this.it_mprice = it_mprice;
    }

    public String getSm_price() {
        return sm_price;
    }

    public void setSm_price(String sm_price) {
        this.sm_price = sm_price;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public String getSaleTypeName() {
        return saleTypeName;
    }

    public void setSaleTypeName(String saleTypeName) {
        this.saleTypeName = saleTypeName;
    }

    public int getIs_spec() {
        return is_spec;
    }

    public void setIs_spec(int is_spec) {
        this.is_spec = is_spec;
    }

    public int getIs_color() {
        return is_color;
    }

    public void setIs_color(int is_color) {
        this.is_color = is_color;
    }

    public int getIs_orgi_item() {
        return is_orgi_item;
    }

    public void setIs_orgi_item(int is_orgi_item) {
        this.is_orgi_item = is_orgi_item;
    }

    public int getIs_large_volume() {
        return is_large_volume;
    }

    public void setIs_large_volume(int is_large_volume) {
        this.is_large_volume = is_large_volume;
    }

    public int getDtState() {
        return dtState;
    }

    /**
     * The argument, whatever its name, is stored in dtState.
     */
    public void setDtState(int sht_state) {
        this.dtState = sht_state;
    }

    /**
     * Static accessor for the constant; it does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getShipType() {
        return shipType;
    }

    public void setShipType(int shipType) {
        this.shipType = shipType;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setIs_fresh_prod(int is_fresh_prod) {
        this.is_fresh_prod = is_fresh_prod;
    }

    public int getIs_fresh_prod() {
        return is_fresh_prod;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public int getIsPreOrd() {
        return isPreOrd;
    }

    public void setIsPreOrd(int isPreOrd) {
        this.isPreOrd = isPreOrd;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public void setSaleqty(int saleqty) {
        this.saleqty = saleqty;
    }

    public int getSaleqty() {
        return saleqty;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public int getIsOffSale() {
        return isOffSale;
    }

    public void setIsOffSale(int isOffSale) {
        this.isOffSale = isOffSale;
    }

    public String getOffSalePrice() {
        return offSalePrice;
    }

    public void setOffSalePrice(String offSalePrice) {
        this.offSalePrice = offSalePrice;
    }

    public String getFavoritePrice() {
        return favoritePrice;
    }

    public void setFavoritePrice(String favoritePrice) {
        this.favoritePrice = favoritePrice;
    }

    public void setOff(boolean off) {
        this.off = off;
    }

    public boolean getOff() {
        return off;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        // Any value other than exactly 1 is stored as 0; for example 2 or -1 both become 0.
        this.is_mall = (is_mall == 1) ? 1 : 0;
    }

    /**
     * Returns the live internal list, so changes made by the caller alter this object directly.
     */
    public ArrayList<MTag> getTags() {
        return tags;
    }

    /**
     * Clears and refills the existing list, so later edits to the argument are not seen here; a
     * null argument makes addAll throw NullPointerException after the list has already been
     * cleared.
     */
    public void setTags(ArrayList<MTag> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public ArrayList<MTag> getType_tags() {
        return type_tags;
    }

    /**
     * Copies into the existing list like setTags, with the same null behavior.
     */
    public void setType_tags(ArrayList<MTag> type_tags) {
        this.type_tags.clear();
        this.type_tags.addAll(type_tags);
    }

    public ArrayList<MTag> getSmall_tags() {
        return small_tags;
    }

    /**
     * Copies into the existing list like setTags, with the same null behavior.
     */
    public void setSmall_tags(ArrayList<MTag> small_tags) {
        this.small_tags.clear();
        this.small_tags.addAll(small_tags);
    }

    public int getSm_item_type() {
        return sm_item_type;
    }

    /**
     * Only the three SM_ITEM_ codes are kept; for example 0 or 4 is stored as SM_ITEM_ORIG (1).
     */
    public void setSm_item_type(int sm_item_type) {
        switch (sm_item_type) {
            case SM_ITEM_ORIG:
            case SM_ITEM_SPEC:
            case SM_ITEM_COMBO:
                this.sm_item_type = sm_item_type;
                break;
            default:
                this.sm_item_type = SM_ITEM_ORIG;
                break;
        }
    }

    public int getIs_pop() {
        return is_pop;
    }

    public void setIs_pop(int is_pop) {
        // Collapses to 0 or 1 like setIs_mall, so isSpec only sees those two values after this
        // call.
        this.is_pop = (is_pop == 1) ? 1 : 0;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        // Null becomes empty so callers can display tip without a null check.
        this.tip = tip == null ? "" : tip;
    }

    public ShopInfo getShop_info() {
        return shop_info;
    }

    public void setShop_info(ShopInfo shop_info) {
        this.shop_info = shop_info;
    }

    public int getIsSensitive() {
        return isSensitive;
    }

    public void setIsSensitive(int isSensitive) {
        // Any value other than 1 becomes 0, which isSensitive then reports as false.
        this.isSensitive = (isSensitive == 1) ? 1 : 0;
    }

    public boolean isSensitive() {
        return isSensitive == 1;
    }

    public int getIsLimited() {
        return isLimited;
    }

    public void setIsLimited(int isLimited) {
        // Any value other than 1 becomes 0, which isLimit then reports as false.
        this.isLimited = (isLimited == 1) ? 1 : 0;
    }

    public boolean isLimit() {
        return isLimited == 1;
    }

    /**
     * Returns true exactly when is_pop equals 1; it reads is_pop, not is_spec.
     */
    public boolean isSpec() {
        return is_pop == 1;
    }

    public int getIs_global() {
        return is_global;
    }

    public void setIs_global(int is_global) {
        this.is_global = is_global;
    }

    public int getMin_select() {
        return min_select;
    }

    public void setMin_select(int min_select) {
        this.min_select = min_select;
    }

    public Tips getDistribution_tips() {
        return distribution_tips;
    }

    public void setDistribution_tips(Tips distribution_tips) {
        this.distribution_tips = distribution_tips;
    }

    /**
     * Reflects only the constructor argument; parceled copies always return DATA_TYPE_COMMON.
     */
    public int getDataType() {
        return dataType;
    }

    public Overseas getOverseas() {
        return overseas;
    }

    public void setOverseas(Overseas overseas) {
        this.overseas = overseas;
    }

    public String getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(String goodRate) {
        this.goodRate = goodRate;
    }

    public ArrayList<MTag> getGlobal_tag() {
        return global_tag;
    }

    public void setGlobal_tag(ArrayList<MTag> global_tag) {
        // Stores the caller's list reference, which may be null, without copying.
        this.global_tag = global_tag;
    }

    public ArrayList<MTag> getPic_tags() {
        return pic_tags;
    }

    public void setPic_tags(ArrayList<MTag> pic_tags) {
        this.pic_tags = pic_tags;
    }

    public int getIsIntegeral(){
        return isIntegeral;
    }

    public void setIsIntegeral(int isIntegeral) {
        this.isIntegeral = isIntegeral;
    }

    public String getIntegeral_product_points() {
        return integeral_product_points;
    }

    public void setIntegeral_product_points(String integeral_product_points) {
        this.integeral_product_points = integeral_product_points;
    }

    public String getIntegeral_product_price() {
        return integeral_product_price;
    }

    public void setIntegeral_product_price(String integeral_product_price) {
        this.integeral_product_price = integeral_product_price;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public String getCampaign_seq() {
        return campaign_seq;
    }

    public void setCampaign_seq(String campaign_seq) {
        this.campaign_seq = campaign_seq;
    }

    public String getAbtest() {
        return abtest;
    }

    public void setAbtest(String abtest) {
        this.abtest = abtest;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public ArrayList<MTag> getFresh_tag() {
        return fresh_tag;
    }

    public void setFresh_tag(ArrayList<MTag> fresh_tag) {
        // Replaces the reference instead of copying, unlike setTags, so the caller's list is
        // shared and null is accepted.
        this.fresh_tag = fresh_tag;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * Kept only in memory; it does not survive writeToParcel.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsTimeOut() {
        return isTimeOut;
    }

    public void setIsTimeOut(int isTimeOut) {
        this.isTimeOut = isTimeOut;
    }

    public int getIs_dry_goods() {
        return is_dry_goods;
    }

    public void setIs_dry_goods(int is_dry_goods) {
        this.is_dry_goods = is_dry_goods;
    }

    public String getCorner() {
        return corner;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public String getBigCorner() {
        return bigCorner;
    }

    public void setBigCorner(String bigCorner) {
        this.bigCorner = bigCorner;
    }

    /**
     * Not parceled, so a rebuilt copy returns the empty-string default.
     */
    public String getTrackFloorId() {
        return trackFloorId;
    }

    public void setTrackFloorId(String trackFloorId) {
        this.trackFloorId = trackFloorId;
    }
}
