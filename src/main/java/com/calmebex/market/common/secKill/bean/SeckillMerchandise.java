/*
 * Holds one product entry with its sale, pricing, display and shop data, plus an optional nested
 * BrandGoodsList whose items are themselves SeckillMerchandise. It overrides the Merchandise
 * accessors so they read and write the fields declared here. Several setters normalize input: null
 * strings become "", flag setters keep only 0 or 1, and sm_item_type falls back to 1. The object
 * crosses Android process or component boundaries through Parcel. writeToParcel and the Parcel
 * constructor must keep the exact same field order, because a Parcel is read back by position, not
 * by name.
 */
package com.calmebex.market.common.secKill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.ShopInfo;
import com.calmebex.market.common.bean.newbean.Tips;

import java.util.ArrayList;
import java.util.List;

public class SeckillMerchandise extends Merchandise implements Parcelable {
    /**
     * Named values for button_type and item_type. setButton_type and setItem_type store any int
     * without checking it against these constants.
     */
    public static final int BUTTON_TYPE_0 = 0;
    public static final int BUTTON_TYPE_1 = 1;
    public static final int BUTTON_TYPE_2 = 2;
    public static final int BUTTON_TYPE_3 = 3;
    public static final int ITEM_TYPE_0 = 0;
    public static final int ITEM_TYPE_1 = 1;
    private String icon;
    private String band_desc;
    private String act_seq;
    private String beginDateTime;
    private String reminderNum;
    private String getted_per;
    private int getted;
    private int button_type;
    private int item_type;
    /**
     * Read back by both getOff and isOff. It is written to the Parcel as a single byte.
     */
    private boolean off;
    //品牌闪购自带列表
    private BrandGoodsList brand_goods_list;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read and corrupts the object. Field initializers
     * such as tip = "" run before this body, so values read here replace them. A string written as
     * null is read back as null, without the setters' null-to-"" normalization.
     */
    protected SeckillMerchandise(Parcel in) {
        icon = in.readString();
        band_desc = in.readString();
        act_seq = in.readString();
        beginDateTime = in.readString();
        reminderNum = in.readString();
        getted_per = in.readString();
        getted = in.readInt();
        button_type = in.readInt();
        item_type = in.readInt();
        // readParcelable returns null when null was written. It needs BrandGoodsList's class
        // loader to resolve the class name stored by writeParcelable.
        brand_goods_list = in.readParcelable(BrandGoodsList.class.getClassLoader());
        sm_seq = in.readString();
        icon_pic = in.readString();
        sm_pic = in.readString();
        sm_name = in.readString();
        it_mprice = in.readString();
        sm_price = in.readString();
        sm_url = in.readString();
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
        // Reverses the 1/0 byte written for off; any non-zero byte reads as true.
        off = in.readByte() != 0;
        is_mall = in.readInt();
        // readList appends to the list it is given, so a fresh empty list is assigned first.
        tags = new ArrayList<>();
        in.readList(tags, MTag.class.getClassLoader());
        type_tags = new ArrayList<>();
        in.readList(type_tags, MTag.class.getClassLoader());
        sm_item_type = in.readInt();
        is_pop = in.readInt();
        isPreOrd = in.readInt();
        tip = in.readString();
        isSensitive = in.readInt();
        isLimited = in.readInt();
        is_global = in.readInt();
        shop_info = in.readParcelable(ShopInfo.class.getClassLoader());
        min_select = in.readInt();
        distribution_tips = in.readParcelable(Tips.class.getClassLoader());
    }

    /**
     * Leaves the declared defaults in place, for example sm_item_type 1, tip "" and empty tag
     * lists.
     */
    public SeckillMerchandise() {
    }

    private String sm_seq;
    private String icon_pic;
    private String sm_pic;
    private String sm_name;
    private String it_mprice;
    private String sm_price;
    private String sm_url;
    private int saleType;
    private String saleTypeName;
    private int is_spec;
    private int is_color;
    private int is_orgi_item;
    private int is_large_volume;
    private int dtState;
    private int shipType;
    private String discount;
    private int is_fresh_prod;
    private int leftTime;
    private int countNum;
    private int saleqty;
    private String favorite_id;
    /**
     * These defaults make the flags 0 and tip non-null on an object built with the no-argument
     * constructor.
     */
    private int is_mall = 0;
    private ArrayList<MTag> tags = new ArrayList<>();
    private ArrayList<MTag> type_tags = new ArrayList<>();
    private int sm_item_type = 1;
    private int is_pop = 0;
    private int isPreOrd = 0;
    private String tip = "";
    private int isSensitive = 0;
    private int isLimited = 0;
    private int is_global = 0;
    /**
     * Not written to the Parcel, so an unparceled copy always has type 0.
     */
    private int type;
    private ShopInfo shop_info;
    private int min_select;
    private Tips distribution_tips;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getSm_seq() {
        return sm_seq;
    }

    @Override
    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    @Override
    public String getSm_pic() {
        return sm_pic;
    }

    @Override
    public String getSm_picAbs(String server) {
        if (sm_pic != null && !"".equals(sm_pic)) {
            if (sm_pic.startsWith("http://") || sm_pic.startsWith("https://"))
                return sm_pic;
            else
                return server + sm_pic;
        } else
            return "";
    }

    @Override
    public void setSm_pic(String sm_pic) {
        // Stores "" instead of null, so getSm_pic is non-null after this setter. A null can still
        // arrive through the Parcel constructor.
        this.sm_pic = (sm_pic == null ? "" : sm_pic);
    }

    @Override
    public String getIcon_pic() {
        return icon_pic;
    }

    @Override
    public String getIcon_picAbs(String server) {
        // Same rules as getSm_picAbs, applied to icon_pic: a full http/https value is returned as
        // is, a relative one is prefixed with server, and null or empty gives "".
        if (icon_pic != null && !"".equals(icon_pic)) {
            if (icon_pic.startsWith("http://") || icon_pic.startsWith("https://"))
                return icon_pic;
            else
                return server + icon_pic;
        } else
            return "";
    }

    @Override
    public void setIcon_pic(String icon_pic) {
        this.icon_pic = (icon_pic == null ? "" : icon_pic);
    }

    @Override
    public String getSm_name() {
        return sm_name;
    }

    @Override
    public void setSm_name(String sm_name) {
        this.sm_name = sm_name;
    }

    @Override
    public String getIt_mprice() {
        return it_mprice;
    }

    @Override
    public void setIt_mprice(String it_mprice) {
        this.it_mprice = it_mprice;
    }

    @Override
    public String getSm_price() {
        return sm_price;
    }

    @Override
    public void setSm_price(String sm_price) {
        this.sm_price = sm_price;
    }

    public String getSm_url() {
        return sm_url;
    }

    public void setSm_url(String sm_url) {
        this.sm_url = sm_url;
    }

    @Override
    public int getSaleType() {
        return saleType;
    }

    @Override
    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    @Override
    public String getSaleTypeName() {
        return saleTypeName;
    }

    @Override
    public void setSaleTypeName(String saleTypeName) {
        this.saleTypeName = saleTypeName;
    }

    @Override
    public int getIs_spec() {
        return is_spec;
    }

    @Override
    public void setIs_spec(int is_spec) {
        this.is_spec = is_spec;
    }

    @Override
    public int getIs_color() {
        return is_color;
    }

    @Override
    public void setIs_color(int is_color) {
        this.is_color = is_color;
    }

    @Override
    public int getIs_orgi_item() {
        return is_orgi_item;
    }

    @Override
    public void setIs_orgi_item(int is_orgi_item) {
        this.is_orgi_item = is_orgi_item;
    }

    @Override
    public int getIs_large_volume() {
        return is_large_volume;
    }

    @Override
    public void setIs_large_volume(int is_large_volume) {
        this.is_large_volume = is_large_volume;
    }

    @Override
    public int getDtState() {
        return dtState;
    }

    @Override
    public void setDtState(int dtState) {
        this.dtState = dtState;
    }

    @Override
    public int getShipType() {
        return shipType;
    }

    @Override
    public void setShipType(int shipType) {
        this.shipType = shipType;
    }

    @Override
    public String getDiscount() {
        return discount;
    }

    @Override
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    @Override
    public void setIs_fresh_prod(int is_fresh_prod) {
        this.is_fresh_prod = is_fresh_prod;
    }

    @Override
    public int getIs_fresh_prod() {
        return is_fresh_prod;
    }

    @Override
    public int getLeftTime() {
        return leftTime;
    }

    @Override
    public int getIsPreOrd() {
        return isPreOrd;
    }

    @Override
    public void setIsPreOrd(int isPreOrd) {
        this.isPreOrd = isPreOrd;
    }

    @Override
    public int getCountNum() {
        return countNum;
    }

    @Override
    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    @Override
    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    @Override
    public void setSaleqty(int saleqty) {
        this.saleqty = saleqty;
    }

    @Override
    public int getSaleqty() {
        return saleqty;
    }

    @Override
    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    @Override
    public String getFavorite_id() {
        return favorite_id;
    }


    @Override
    public void setOff(boolean off) {
        this.off = off;
    }

    @Override
    public boolean getOff() {
        return off;
    }

    @Override
    public int getIs_mall() {
        return is_mall;
    }

    @Override
    public void setIs_mall(int is_mall) {
        // Any value other than 1 is stored as 0. For example, 2 or -1 becomes 0, so later checks
        // only ever compare with 1.
        this.is_mall = (is_mall == 1 ? 1 : 0);
    }

    @Override
    public ArrayList<MTag> getTags() {
        return tags;
    }

    @Override
    public void setTags(ArrayList<MTag> tags) {
        // Copies into the existing list, so a reference returned earlier by getTags sees the new
        // contents. Passing the list returned by getTags empties it, because clear runs before
        // addAll. A null argument makes addAll throw NullPointerException.
        this.tags.clear();
        this.tags.addAll(tags);
    }

    @Override
    public ArrayList<MTag> getType_tags() {
        return type_tags;
    }

    @Override
    public void setType_tags(ArrayList<MTag> type_tags) {
        // Same copy-in-place behaviour as setTags: the existing list object is kept and refilled,
        // and a null argument throws.
        this.type_tags.clear();
        this.type_tags.addAll(type_tags);
    }

    @Override
    public int getSm_item_type() {
        return sm_item_type;
    }

    @Override
    public void setSm_item_type(int sm_item_type) {
        // Only 1, 2 and 3 are kept. Every other value, such as 0 or 4, falls back to 1, which is
        // also the field's default.
        switch (sm_item_type) {
            case 1:
            case 2:
            case 3:
                this.sm_item_type = sm_item_type;
                break;
            default:
                this.sm_item_type = 1;
                break;
        }
    }

    @Override
    public int getIs_pop() {
        return is_pop;
    }

    @Override
    public void setIs_pop(int is_pop) {
        // Normalized like is_mall: exactly 1 stays 1, everything else becomes 0.
        this.is_pop = (is_pop == 1 ? 1 : 0);
    }

    @Override
    public String getTip() {
        return tip;
    }

    @Override
    public void setTip(String tip) {
        // Stores "" for null, matching the field's default, so getTip does not return null after
        // this setter.
        this.tip = (tip == null ? "" : tip);
    }

    @Override
    public ShopInfo getShop_info() {
        return shop_info;
    }

    @Override
    public void setShop_info(ShopInfo shop_info) {
        this.shop_info = shop_info;
    }

    @Override
    public int getIsSensitive() {
        return isSensitive;
    }

    @Override
    public void setIsSensitive(int isSensitive) {
        // Keeps isSensitive at 0 or 1. isSensitive() then tests for exactly 1, but a value read
        // from a Parcel is not normalized.
        this.isSensitive = isSensitive == 1 ? 1 : 0;
    }

    @Override
    public boolean isSensitive() {
        return isSensitive == 1;
    }

    @Override
    public int getIsLimited() {
        return isLimited;
    }

    @Override
    public void setIsLimited(int isLimited) {
        // Same 0/1 normalization as setIsSensitive. isLimit() is true only when the stored value
        // is exactly 1.
        this.isLimited = isLimited == 1 ? 1 : 0;
    }

    @Override
    public boolean isLimit() {
        return isLimited == 1;
    }

    @Override
    public boolean isSpec() {
        return is_pop == 1;
    }

    @Override
    public int getIs_global() {
        return is_global;
    }

    @Override
    public void setIs_global(int is_global) {
        // Unlike the other flag setters, this one stores any int unchanged.
        this.is_global = is_global;
    }

    @Override
    public int getMin_select() {
        return min_select;
    }

    @Override
    public void setMin_select(int min_select) {
        this.min_select = min_select;
    }

    @Override
    public Tips getDistribution_tips() {
        return distribution_tips;
    }

    @Override
    public void setDistribution_tips(Tips distribution_tips) {
        this.distribution_tips = distribution_tips;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBand_desc() {
        return band_desc;
    }

    public void setBand_desc(String band_desc) {
        this.band_desc = band_desc;
    }

    public String getAct_seq() {
        return act_seq;
    }

    public void setAct_seq(String act_seq) {
        this.act_seq = act_seq;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getReminderNum() {
        return reminderNum;
    }

    public void setReminderNum(String reminderNum) {
        this.reminderNum = reminderNum;
    }

    public String getGetted_per() {
        return getted_per;
    }

    public void setGetted_per(String getted_per) {
        this.getted_per = getted_per;
    }

    public int getGetted() {
        return getted;
    }

    public void setGetted(int getted) {
        this.getted = getted;
    }

    public int getButton_type() {
        return button_type;
    }

    public void setButton_type(int button_type) {
        this.button_type = button_type;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    /**
     * Returns the same field as getOff.
     */
    public boolean isOff() {
        return off;
    }

    public BrandGoodsList getBrand_goods_list() {
        return brand_goods_list;
    }

    public void setBrand_goods_list(BrandGoodsList brand_goods_list) {
        this.brand_goods_list = brand_goods_list;
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor; both must change together.
     * The type field is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(band_desc);
        dest.writeString(act_seq);
        dest.writeString(beginDateTime);
        dest.writeString(reminderNum);
        dest.writeString(getted_per);
        dest.writeInt(getted);
        dest.writeInt(button_type);
        dest.writeInt(item_type);
        // writeParcelable records the class name before the object, or a null marker, which
        // readParcelable uses to recreate it. That nested list can itself hold SeckillMerchandise
        // items, so writing recurses.
        dest.writeParcelable(brand_goods_list, flags);
        dest.writeString(sm_seq);
        dest.writeString(icon_pic);
        dest.writeString(sm_pic);
        dest.writeString(sm_name);
        dest.writeString(it_mprice);
        dest.writeString(sm_price);
        dest.writeString(sm_url);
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
        // Parcel has no boolean writer used here, so off is encoded as byte 1 or 0.
        dest.writeByte((byte) (off ? 1 : 0));
        dest.writeInt(is_mall);
        // writeList tags each element with its type, which is why the reader supplies MTag's class
        // loader.
        dest.writeList(tags);
        dest.writeList(type_tags);
        dest.writeInt(sm_item_type);
        dest.writeInt(is_pop);
        dest.writeInt(isPreOrd);
        dest.writeString(tip);
        dest.writeInt(isSensitive);
        dest.writeInt(isLimited);
        dest.writeInt(is_global);
        // shop_info and distribution_tips go through writeParcelable, so null is allowed and comes
        // back as null.
        dest.writeParcelable(shop_info, flags);
        dest.writeInt(min_select);
        dest.writeParcelable(distribution_tips, flags);
    }

    /**
     * Android finds this static CREATOR by name when unparceling this class. BrandGoodsList also
     * passes it to createTypedArrayList to rebuild its items.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SeckillMerchandise> CREATOR = new Parcelable.Creator<SeckillMerchandise>() {
        @Override
        public SeckillMerchandise createFromParcel(Parcel in) {
            return new SeckillMerchandise(in);
        }

        @Override
        public SeckillMerchandise[] newArray(int size) {
            return new SeckillMerchandise[size];
        }
    };

    /**
     * Pairs a text field with a list of SeckillMerchandise. Because each item has its own
     * brand_goods_list field, the structure can nest, and parceling walks every level.
     */
    public static class BrandGoodsList implements Parcelable {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(brand_decs);
            // writeTypedList writes items without class names, so the reader must use
            // SeckillMerchandise.CREATOR directly. A null list is written as a -1 count.
            dest.writeTypedList(items);
        }

        /**
         * Reads in the same order as writeToParcel: the string first, then the list.
         * createTypedArrayList returns null when the written count was -1, so a null items list
         * survives the round trip.
         */
        protected BrandGoodsList(Parcel in) {
            this.brand_decs = in.readString();
            this.items = in.createTypedArrayList(SeckillMerchandise.CREATOR);
        }

        public static final Parcelable.Creator<BrandGoodsList> CREATOR = new Parcelable.Creator<BrandGoodsList>() {
            @Override
            public BrandGoodsList createFromParcel(Parcel source) {
                return new BrandGoodsList(source);
            }

            @Override
            public BrandGoodsList[] newArray(int size) {
                return new BrandGoodsList[size];
            }
        };

        private String brand_decs;
        private ArrayList<SeckillMerchandise> items;

        public BrandGoodsList() {
        }

        public String getBrand_decs() {
            return brand_decs;
        }

        public void setBrand_decs(String brand_decs) {
            this.brand_decs = brand_decs;
        }

        public ArrayList<SeckillMerchandise> getItems() {
            return items;
        }

        /**
         * Stores the caller's list itself, unlike setTags, so later changes to that list show
         * through getItems.
         */
        public void setItems(ArrayList<SeckillMerchandise> items) {
            this.items = items;
        }
    }
}
