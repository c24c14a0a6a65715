/*
 * A parcelable data holder for one merchandise entry on the detail screen. It carries price and
 * stock figures, the sale-state code, promotion objects (group buy, seckill, booking, presale,
 * contract phone, installment data), a warranty list and notice texts. Callers fill it through
 * setters and read it through getters. writeToParcel and the Parcel constructor carry it between
 * Android components, and the constructor must read fields in exactly the order they were written.
 * A static switch turns a sale-type code into a button label, and getPriceTotal multiplies the
 * unit price by the buy quantity through Utils.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class MerchandiseDetail implements Parcelable {
    /**
     * Sale-state codes run from 0 to 12 and then jump to 15, so 13 and 14 are unused. The int
     * saleType field holds one of them, and getSaleTypeName maps only some of them to a label.
     */
    public static final int SALE_ADD = 0;//加入购物车
    public static final int SALE_ORDER = 1;//立即预订
    public static final int SALE_LIMIT = 2;//立即抢购
    public static final int SALE_REDUCE = 3;//买立减
    public static final int SALE_SELLOUT = 4;//到货通知
    public static final int SALE_READY = 5;//即将开卖
    public static final int SALE_ORDER_END = 6;//预购结束
    public static final int SALE_LIMIT_SELLOUT = 7;//已抢完
    public static final int SALE_ADD_DISABLE = 8;//加入购物车-灰色
    public static final int SALE_BOOKING = 9; //立即订房
    public static final int SALE_BOOKING_END = 10; //订房结束
    public static final int SALE_PRESALE_END = 11; //预售结束
    public static final int SALE_CONTRACT_PHONE = 12; //合约机
    public static final int SALE_GREY = 15;   //商品斯诺下架灰色

    /**
     * Negative, so it can never equal any of the non-negative sale codes above. getSaleOk returns
     * it.
     */
    public static final int SALE_OK = -1;

    /**
     * Values expected in the kind field. Nothing in this class checks that kind holds one of them.
     */
    public static final int KIND_MAIN = 1;//主商品
    public static final int KIND_GIFT = 2;//赠品
    public static final int KIND_SUGGEST = 3;//推荐商品

    /**
     * Rebuilds an instance through the protected Parcel constructor. newArray lets the framework
     * allocate typed arrays when unparcelling collections of this class.
     */
    public static final Creator<MerchandiseDetail> CREATOR = new Creator<MerchandiseDetail>() {
        @Override
        public MerchandiseDetail createFromParcel(Parcel in) {
            return new MerchandiseDetail(in);
        }

        @Override
        public MerchandiseDetail[] newArray(int size) {
            return new MerchandiseDetail[size];
        }
    };

    /**
     * A pure lookup that neither reads nor writes the saleTypeName field. Only ten codes have
     * their own label. SALE_BOOKING, SALE_BOOKING_END, SALE_PRESALE_END, SALE_GREY, SALE_OK and
     * any unknown value fall to the default label. For example, getSaleTypeName(9) returns the
     * default text, and so does getSaleTypeName(-1).
     */
    public static String getSaleTypeName(int saleType) {
        String string;
        switch (saleType) {
            case SALE_ADD:
                string = "加入购物车";
                break;
            // The label returned here is not the same text as the comment on the SALE_ADD_DISABLE
            // constant, so callers get this label for code 8.
            case SALE_ADD_DISABLE:
                string = "已下架";
                break;
            case SALE_READY:
                string = "即将开卖";
                break;
            case SALE_LIMIT:
                string = "立即抢购";
                break;
            case SALE_REDUCE:
                string = "买立减";
                break;
            case SALE_LIMIT_SELLOUT:
                string = "已抢完";
                break;
            case SALE_ORDER:
                string = "立即预订";
                break;
            case SALE_ORDER_END:
                string = "预购结束";
                break;
            case SALE_SELLOUT:
                string = "到货通知";
                break;
            case SALE_CONTRACT_PHONE:
                string = "选择号码和套餐";
                break;
            // The default branch guarantees a non-null result for every int, including 13, 14 and
            // negative codes.
            default:
                string = "确定";
                break;
        }

        return string;
    }

    /**
     * String fields that start as "" or "0" give non-null getters on a fresh object. Their plain
     * setters and the Parcel constructor can still store null, because only setSm_seq and
     * setSm_seqSpec turn null into "".
     */
    private String itno = "";                //it_no
    private String sm_seq = "";               //sm_seq
    private String it_name = "";            //it_name
    /**
     * Prices are held as strings. Only sm_price is turned into a number here, in getPriceTotal, so
     * it should hold text that Utils.parseDoubleSafe can read.
     */
    private String it_mprice = "0";          //市场价
    private String sm_price = "0";      //sm_price  售价
    private String color = "";              //color
    private String it_size = "";           //size
    private String is_itno_main = "";    //1:主商品 2:赠品
    private String tips = "";                //满赠标签
    private int it_saleqty;//可卖库存，实际库存+预购库存
    private String it_pic = "";         //it_pic
    /**
     * Has no initializer, so getSm_pic_list returns null until a setter or the Parcel constructor
     * assigns it.
     */
    private ArrayList<String> sm_pic_list;//图片集合
    private int is_sensitive;//是否敏感商品 1:是,0否
    /**
     * isLimit reads this value. A value of 0 or -2 means no purchase cap, while 3 makes isLimit
     * true.
     */
    private int ssm_limit_qty;//<=0  不限购  否则每人限购数量
    private int ssm_type;//立减金额
    /**
     * Holds one of the SALE_ codes. The label text is kept separately in saleTypeName and is not
     * derived from this value anywhere in the class.
     */
    private int saleType;
    private String saleTypeName = "";//销售类型
    private GroupBuy groupBuy;//团购
    private Seckill seckill;//秒杀
    private int kind;//类型
    private String ssm_discount;//打折
    private int is_pre_ord;//是否是预购  1:是
    private String pro_ref_etd_dt;//预购日期
    private int pre_ord_qty;//预购数量
    private int is_orgi_item;//是否原价商品 1:是0否
    /**
     * Starts at 1, so getPriceTotal on a freshly built object equals one unit's price. Its
     * accessors are named getBuyQty and setBuyQty rather than after the field.
     */
    private int bytQty = 1;//购买数量
    private int pre_ava_qty;//预购库存
    private int ticket;//status
    private String selectItno;          //改变商品规格时传递给后台的规格itno
    private String sm_seqSpec = "";//改变商品规格时传递给后台的seq
    private String it_slogan = "";       //商品副标题
    /**
     * Kept as an int, but getIs_cross reports it as a boolean that is true only for exactly 1.
     */
    private int is_cross;//是否是跨境商品0否，1是
    private String tax_tip;//跨境商品税费止
    private int min_ord_qty;//最小购买量，大于1才有
    private String total_over_tip;//赠品内不需要
    private int price_top;//限额
    private String campTips = "";//指定商品打折活动
    private String giftTips = ""; //赠品提示信息
    private Booking reservation;//订房
    private PreSale preSale;//预售
    private String onlyPhone; //天天送手机专享活动限制
    private int buyPoint;
    private String colorSizeForNotice = "";
    private int isMobileContract = 0;//1:可以购买合约机

    /**
     * Starts null and is not written by writeToParcel. Like giftTips and colorSizeForNotice, a
     * copy rebuilt through CREATOR therefore holds this field's initial value.
     */
    private DeclineNoticeInfo declineNoticeInfo = null;

    /**
     * A one-field parcelable whose write and read each handle only title, so its round trip keeps
     * the title and nothing else.
     */
    public static class DeclineNoticeInfo implements Parcelable {
        private String title = "";

        public DeclineNoticeInfo() {
        }

        /**
         * Used only by its CREATOR. If null was written, readString returns null, which replaces
         * the "" initializer.
         */
        protected DeclineNoticeInfo(Parcel in) {
            title = in.readString();
        }

        public static final Creator<DeclineNoticeInfo> CREATOR = new Creator<DeclineNoticeInfo>() {
            @Override
            public DeclineNoticeInfo createFromParcel(Parcel in) {
                return new DeclineNoticeInfo(in);
            }

            @Override
            public DeclineNoticeInfo[] newArray(int size) {
                return new DeclineNoticeInfo[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
        }
    }


    /**
     * The empty list is only an initial value. Both setWarranty and the Parcel constructor replace
     * it, and the constructor can set it to null when a null list was written.
     */
    private ArrayList<Warranty> warranty = new ArrayList<Warranty>();

    private String warrantyServiceURL;//延保服务url

    /**
     * Kept as a raw string code. This class never checks or converts it, so validating the value
     * is left to callers.
     */
    private String quantityType;//商品数量计数控制(在商品详情的各个地方使用了位置无法确认，这里备注下)（0普通计数，1 批发 依次累加 2:只计）
    private String buyType = "";//跨境商品购买类型：W:购物 ，S:直购 ,P:整合（直购、购物均可） N：都不支持
    /**
     * An int flag that is passed through unchanged. No method here combines it with it_saleqty.
     */
    private int isSellOverLimit;//是否可以购买超过可卖库存的商品，1：可以，0：不可以
    /**
     * Parcelled with writeList and readArrayList, so a null list stays null after a round trip.
     */
    private ArrayList<HuaBeiInfo> huabei;//是否支持花呗

    private String mPrice;//花呗价格

    private String mPriceTitle;//标题

    private int huabeiFreeTop;

    private HuaBeiTag huabeiTag;

    private ContractMobile contractMobile;

    private String scoreTips;//积分折抵提示

    /*一小时达*/

    private String fastsendtips;

    private String fastsendtimetips;

    private String fastsend;

    /**
     * Written and read last in the parcel. A new parcelled field must go at the same position in
     * both writeToParcel and the Parcel constructor.
     */
    private String priceForNotice;

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public ContractMobile getContractMobile() {
        return contractMobile;
    }

    public void setContractMobile(ContractMobile contractMobile) {
        this.contractMobile = contractMobile;
    }

    public String getOnlyBabyMember() {
        return onlyBabyMember;
    }

    public void setOnlyBabyMember(String onlyBabyMember) {
        this.onlyBabyMember = onlyBabyMember;
    }

    /**
     * Declared between accessors, but it sits in the parcel right after isMobileContract, which is
     * where its position in the order matters.
     */
    private String onlyBabyMember;//是否母婴专享

    public int getBuyPoint() {
        return buyPoint;
    }

    public void setBuyPoint(int buyPoint) {
        this.buyPoint = buyPoint;
    }

    public String getOnlyPhone() {
        return onlyPhone;
    }

    public void setOnlyPhone(String onlyPhone) {
        this.onlyPhone = onlyPhone;
    }

    public MerchandiseDetail() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Adding, removing or reordering a
     * field on only one side shifts every later read onto the wrong bytes. Nested parcelables and
     * lists are given their own class loaders so their elements can be rebuilt.
     */
    protected MerchandiseDetail(Parcel in) {
        itno = in.readString();
        kind = in.readInt();
        ssm_discount = in.readString();
        sm_seq = in.readString();
        it_name = in.readString();
        it_mprice = in.readString();
        sm_price = in.readString();
        color = in.readString();
        it_size = in.readString();
        is_itno_main = in.readString();
        tips = in.readString();
        it_saleqty = in.readInt();
        it_pic = in.readString();
        // Pairs with writeStringList. A list written as null comes back as null.
        sm_pic_list = in.createStringArrayList();
        is_sensitive = in.readInt();
        ssm_limit_qty = in.readInt();
        ssm_type = in.readInt();
        saleType = in.readInt();
        saleTypeName = in.readString();
        is_pre_ord = in.readInt();
        pro_ref_etd_dt = in.readString();
        pre_ord_qty = in.readInt();
        pre_ava_qty = in.readInt();
        // Returns null when null was written, which writeParcelable allows, so getGroupBuy and the
        // other nested getters can return null.
        groupBuy = in.readParcelable(GroupBuy.class.getClassLoader());
        seckill = in.readParcelable(Seckill.class.getClassLoader());
        is_orgi_item = in.readInt();
        bytQty = in.readInt();
        sm_seqSpec = in.readString();
        ticket = in.readInt();
        selectItno = in.readString();
        it_slogan = in.readString();
        is_cross = in.readInt();
        tax_tip = in.readString();
        min_ord_qty = in.readInt();
        total_over_tip = in.readString();
        price_top = in.readInt();
        campTips = in.readString();
        reservation = in.readParcelable(Booking.class.getClassLoader());
        preSale = in.readParcelable(PreSale.class.getClassLoader());
        onlyPhone = in.readString();
        buyPoint = in.readInt();
        isMobileContract = in.readInt();
        onlyBabyMember = in.readString();
        // readArrayList returns an untyped list. Its elements are unmarshalled with the Warranty
        // class loader, and it returns null when writeList was given null.
        warranty = in.readArrayList(Warranty.class.getClassLoader());
        warrantyServiceURL = in.readString();
        buyType = in.readString();
        contractMobile = in.readParcelable(ContractMobile.class.getClassLoader());
        quantityType = in.readString();
        isSellOverLimit = in.readInt();
        huabei = in.readArrayList(HuaBeiInfo.class.getClassLoader());
        mPrice = in.readString();
        mPriceTitle = in.readString();
        huabeiFreeTop = in.readInt();
        huabeiTag = in.readParcelable(HuaBeiTag.class.getClassLoader());
        scoreTips = in.readString();
        fastsendtips = in.readString();
        fastsendtimetips = in.readString();
        fastsend = in.readString();
        priceForNotice = in.readString();
    }

    /**
     * Returns 0 because this object's parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getItno() {
        return itno;
    }

    public void setItno(String itno) {
        this.itno = itno;
    }

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        // Normalizes null to "", so getSm_seq never returns null after this setter is called.
        this.sm_seq = (sm_seq == null ? "" : sm_seq);
    }

    /**
     * The getter name drops the underscore that the field name and setIt_name use.
     */
    public String getItname() {
        return it_name;
    }

    public void setIt_name(String it_name) {
        this.it_name = it_name;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIt_size() {
        return it_size;
    }

    public void setIt_size(String it_size) {
        this.it_size = it_size;
    }

    public String getIs_itno_main() {
        return is_itno_main;
    }

    public void setIs_itno_main(String is_itno_main) {
        this.is_itno_main = is_itno_main;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getIt_saleqty() {
        return it_saleqty;
    }

    public void setIt_saleqty(int it_saleqty) {
        this.it_saleqty = it_saleqty;
    }

    public String getIt_pic() {
        return it_pic;
    }

    public void setIt_pic(String it_pic) {
        this.it_pic = it_pic;
    }

    public void setSm_pic_list(ArrayList<String> sm_pic_list) {
        this.sm_pic_list = sm_pic_list;
    }

    public int getIs_sensitive() {
        return is_sensitive;
    }

    public void setIs_sensitive(int is_sensitive) {
        this.is_sensitive = is_sensitive;
    }

    public int getSsm_limit_qty() {
        return ssm_limit_qty;
    }

    /**
     * Derived from ssm_limit_qty. It returns true for any positive cap and false for zero or
     * negative values.
     */
    public boolean isLimit() {
        return ssm_limit_qty > 0;
    }

    public void setSsm_limit_qty(int ssm_limit_qty) {
        this.ssm_limit_qty = ssm_limit_qty;
    }

    public int getSsm_type() {
        return ssm_type;
    }

    public void setSsm_type(int ssm_type) {
        this.ssm_type = ssm_type;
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

    public GroupBuy getGroupBuy() {
        return groupBuy;
    }

    public void setGroupBuy(GroupBuy groupBuy) {
        this.groupBuy = groupBuy;
    }

    public ArrayList<String> getSm_pic_list() {
        return sm_pic_list;
    }

    public Seckill getSeckill() {
        return seckill;
    }

    public void setSeckill(Seckill seckill) {
        this.seckill = seckill;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getSsm_discount() {
        return ssm_discount;
    }

    public void setSsm_discount(String ssm_discount) {
        this.ssm_discount = ssm_discount;
    }

    public int getIs_pre_ord() {
        return is_pre_ord;
    }

    public void setIs_pre_ord(int is_pre_ord) {
        this.is_pre_ord = is_pre_ord;
    }

    public String getPro_ref_etd_dt() {
        return pro_ref_etd_dt;
    }

    public void setPro_ref_etd_dt(String pro_ref_etd_dt) {
        this.pro_ref_etd_dt = pro_ref_etd_dt;
    }

    public int getPre_ord_qty() {
        return pre_ord_qty;
    }

    public void setPre_ord_qty(int pre_ord_qty) {
        this.pre_ord_qty = pre_ord_qty;
    }

    public int getIs_orgi_item() {
        return is_orgi_item;
    }

    public void setIs_orgi_item(int is_orgi_item) {
        this.is_orgi_item = is_orgi_item;
    }

    public int getBuyQty() {
        return bytQty;
    }

    public void setBuyQty(int bytQty) {
        this.bytQty = bytQty;
    }

    public int getPre_ava_qty() {
        return pre_ava_qty;
    }

    public void setPre_ava_qty(int pre_ava_qty) {
        this.pre_ava_qty = pre_ava_qty;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    /**
     * Returns it_slogan, whose setter is setIt_slogan, so the getter and setter names do not
     * match.
     */
    public String getSubTitle() {
        return it_slogan;
    }

    public void setIt_slogan(String it_slogan) {
        this.it_slogan = it_slogan;
    }

    /**
     * Compares with 1 exactly, so a stored value of 2 reads as false.
     */
    public boolean getIs_cross() {
        return is_cross == 1;
    }

    public void setIs_cross(int is_cross) {
        this.is_cross = is_cross;
    }

    public String getTax_tip() {
        return tax_tip;
    }

    public void setTax_tip(String tax_tip) {
        this.tax_tip = tax_tip;
    }

    public int getMin_ord_qty() {
        return min_ord_qty;
    }

    public void setMin_ord_qty(int min_ord_qty) {
        this.min_ord_qty = min_ord_qty;
    }

    public String getTotal_over_tip() {
        return total_over_tip;
    }

    public void setTotal_over_tip(String total_over_tip) {
        this.total_over_tip = total_over_tip;
    }

    public int getPrice_top() {
        return price_top;
    }

    public void setPrice_top(int price_top) {
        this.price_top = price_top;
    }

    public String getCampTips() {
        return campTips;
    }

    public void setCampTips(String campTips) {
        this.campTips = campTips;
    }

    public PreSale getPreSale() {
        return preSale;
    }

    public void setPreSale(PreSale preSale) {
        this.preSale = preSale;
    }

    public Booking getReservation() {
        return reservation;
    }

    public void setReservation(Booking reservation) {
        this.reservation = reservation;
    }

    public String getGiftTips() {
        return giftTips;
    }

    public void setGiftTips(String giftTips) {
        this.giftTips = giftTips;
    }

    public void setColorSizeForNotice(String colorSizeForNotice) {
        this.colorSizeForNotice = colorSizeForNotice;
    }

    public void setIsMobileContract(int isMobileContract) {
        this.isMobileContract = isMobileContract;
    }

    /**
     * The order here defines the parcel layout that the Parcel constructor reads back. Nested
     * objects are written with flags 0 whatever flags the caller passed in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itno);
        dest.writeInt(kind);
        dest.writeString(ssm_discount);
        dest.writeString(sm_seq);
        dest.writeString(it_name);
        dest.writeString(it_mprice);
        dest.writeString(sm_price);
        dest.writeString(color);
        dest.writeString(it_size);
        dest.writeString(is_itno_main);
        dest.writeString(tips);
        dest.writeInt(it_saleqty);
        dest.writeString(it_pic);
        // writeStringList accepts null and records it as an absent list.
        dest.writeStringList(sm_pic_list);
        dest.writeInt(is_sensitive);
        dest.writeInt(ssm_limit_qty);
        dest.writeInt(ssm_type);
        dest.writeInt(saleType);
        dest.writeString(saleTypeName);
        dest.writeInt(is_pre_ord);
        dest.writeString(pro_ref_etd_dt);
        dest.writeInt(pre_ord_qty);
        dest.writeInt(pre_ava_qty);
        dest.writeParcelable(groupBuy, 0);
        dest.writeParcelable(seckill, 0);
        dest.writeInt(is_orgi_item);
        dest.writeInt(bytQty);
        dest.writeString(sm_seqSpec);
        dest.writeInt(ticket);
        dest.writeString(selectItno);
        dest.writeString(it_slogan);
        dest.writeInt(is_cross);
        dest.writeString(tax_tip);
        dest.writeInt(min_ord_qty);
        dest.writeString(total_over_tip);
        dest.writeInt(price_top);
        dest.writeString(campTips);
        dest.writeParcelable(reservation, 0);
        dest.writeParcelable(preSale, 0);
        dest.writeString(onlyPhone);
        dest.writeInt(buyPoint);
        dest.writeInt(isMobileContract);
        dest.writeString(onlyBabyMember);
        // writeList writes each element through Parcel.writeValue, and the constructor reads them
        // back with readArrayList.
        dest.writeList(warranty);
        dest.writeString(warrantyServiceURL);
        dest.writeString(buyType);
        dest.writeParcelable(contractMobile, 0);
        dest.writeString(quantityType);
        dest.writeInt(isSellOverLimit);
        dest.writeList(huabei);
        dest.writeString(mPrice);
        dest.writeString(mPriceTitle);
        dest.writeInt(huabeiFreeTop);
        dest.writeParcelable(huabeiTag, 0);
        dest.writeString(scoreTips);
        dest.writeString(fastsendtips);
        dest.writeString(fastsendtimetips);
        dest.writeString(fastsend);
        dest.writeString(priceForNotice);
    }

    public String getSm_seqSpec() {
        return sm_seqSpec;
    }

    public void setSm_seqSpec(String sm_seqSpec) {
        // Normalizes null to "", the same way setSm_seq does.
        this.sm_seqSpec = (sm_seqSpec == null ? "" : sm_seqSpec);
    }

    public String getSelectItno() {
        return selectItno;
    }

    public void setSelectItno(String selectItno) {
        this.selectItno = selectItno;
    }

    /**
     * A static accessor for SALE_OK that needs no instance.
     */
    public static int getSaleOk() {
        return SALE_OK;
    }

    /**
     * Parses sm_price through Utils.parseDoubleSafe, multiplies it by the buy quantity, and
     * formats the result with Utils.formatPrice. For example, sm_price "12.5" with quantity 3
     * gives 37.5, which is then formatted. The product is a double, so any rounding is left to
     * formatPrice.
     */
    public String getPriceTotal() {
        double price = Utils.parseDoubleSafe(getSm_price());
        return Utils.formatPrice(price * getBuyQty());
    }

    /**
     * Set only through setColorSizeForNotice and not parcelled, so it defaults to "" on a rebuilt
     * copy.
     */
    public String getColorSizeForNotice() {
        return colorSizeForNotice;
    }

    public DeclineNoticeInfo getDeclineNoticeInfo() {
        return declineNoticeInfo;
    }

    public void setDeclineNoticeInfo(DeclineNoticeInfo declineNoticeInfo) {
        this.declineNoticeInfo = declineNoticeInfo;
    }

    /**
     * Reads the flag stored by setIsMobileContract. It is parcelled, so a rebuilt copy keeps the
     * value.
     */
    public int getIsMobileContract() {
        return isMobileContract;
    }

    public ArrayList<Warranty> getWarranty() {
        return warranty;
    }

    public void setWarranty(ArrayList<Warranty> warranty) {
        this.warranty = warranty;
    }

    public String getWarrantyServiceURL() {
        return warrantyServiceURL;
    }

    public void setWarrantyServiceURL(String warrantyServiceURL) {
        this.warrantyServiceURL = warrantyServiceURL;
    }

    public String getQuantityType() {
        return quantityType;
    }

    public void setQuantityType(String quantityType) {
        this.quantityType = quantityType;
    }

    public int getIsSellOverLimit() {
        return isSellOverLimit;
    }

    public void setIsSellOverLimit(int isSellOverLimit) {
        this.isSellOverLimit = isSellOverLimit;
    }

    /**
     * Can return null, either because no list was set or because a null list came through the
     * parcel.
     */
    public ArrayList<HuaBeiInfo> getHuabei() {
        return huabei;
    }

    public void setHuabei(ArrayList<HuaBeiInfo> huabei) {
        this.huabei = huabei;
    }

    public String getMPrice() {
        return mPrice;
    }

    public void setMPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getMPriceTitle() {
        return mPriceTitle;
    }

    public void setMPriceTitle(String mPriceTitle) {
        this.mPriceTitle = mPriceTitle;
    }

    public int getHuabeiFreeTop() {
        return huabeiFreeTop;
    }

    public void setHuabeiFreeTop(int huabeiFreeTop) {
        this.huabeiFreeTop = huabeiFreeTop;
    }

    public HuaBeiTag getHuabeiTag() {
        return huabeiTag;
    }

    public void setHuabeiTag(HuaBeiTag huabeiTag) {
        this.huabeiTag = huabeiTag;
    }

    public String getScoreTips() {
        return scoreTips;
    }

    public void setScoreTips(String scoreTips) {
        this.scoreTips = scoreTips;
    }

    public String getFastsendtips() {
        return fastsendtips;
    }

    public void setFastsendtips(String fastsendtips) {
        this.fastsendtips = fastsendtips;
    }

    public String getFastsendtimetips() {
        return fastsendtimetips;
    }

    public void setFastsendtimetips(String fastsendtimetips) {
        this.fastsendtimetips = fastsendtimetips;
    }

    public String getFastsend() {
        return fastsend;
    }

    public void setFastsend(String fastsend) {
        this.fastsend = fastsend;
    }

    public String getPriceForNotice() {
        return priceForNotice;
    }

    public void setPriceForNotice(String priceForNotice) {
        this.priceForNotice = priceForNotice;
    }
}
