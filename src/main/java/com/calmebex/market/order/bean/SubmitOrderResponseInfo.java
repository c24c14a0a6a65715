/*
 * Carries the server's reply when an order is submitted: payment choices, amounts, consignee,
 * invoice, identity card, pre-sale data, error and exception lists, and the package list with
 * pick-up times per warehouse. Most members are plain accessors over fields filled from outside.
 * getMainPackages turns package_list into PackageWithTimeInfo objects on its first call and caches
 * them in mMainPackages. It joins each package to its day list in set_time_map through the
 * warehouse sequence, and it copies the response-wide flags onto every package. While it builds,
 * it also appends a cash-on-delivery foot tag to commodities with is_mall == 0, so it changes the
 * ShopCartInfo items held in package_list. Set package_list, set_time_map, is_seperate and
 * pay_offline_tags before the first getMainPackages call, because the cache is never rebuilt.
 */
package com.calmebex.market.order.bean;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.shopcart.bean.ErrorListItem;
import com.calmebex.market.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubmitOrderResponseInfo implements Serializable {

    /**
     * Pins the Java serialization stream identity; changing it makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = 5873611111786648290L;
    private String zutuan_list_url;
    /**
     * Nothing in this class reads it except generateMainPackages, which passes this same map
     * reference to every package it builds.
     */
    private Map<String, ArrayList<String>> package_estimate_delivery_time;
    /**
     * 是否开放修改商品金额.默认.0关闭1打开;
     */
    private int open_modify_goods_amount;
    /**
     * 支持货到付款商品列表
     */
    private PayOfflineTags pay_offline_tags;

    /**
     * Each Product carries a name, picture, error description and row id; nothing in this class
     * reads the list.
     */
    private ArrayList<Product> product_list;
    private String icon_package;
    private int is_vvip;
    /**
     * vvip 会员卡号
     */
    private String vvip_card_num;
    /**
     * vvip 会员卡绑定手机号
     */
    private String vvip_card_phone;
    /**
     * 错误信息
     */
    private ArrayList<ErrorListItem> error_list;
    /**
     * 遮罩手机号
     */
    private String mask_telphone;
    /**
     * 结算信息
     */
    private Amount amount;
    /**
     * 是否支持到店自提
     */
    private int support_store;
    /**
     * 支付方式
     */
    private int pay_code;
    /**
     * 支付名称
     */
    private String pay_name;
    /**
     * 是否支付;0不支付1支持
     */
    private int is_pay;
    /** 是否需要验证码 **/
    private int has_captcha;
    /** 是否支持货到付款 **/
    private int support_pay_offline;
    /**
     * 是否敏感商品
     */
    private int is_sensitive;
    /**
     * 是否设置拆单(0无拆单,1拆单)
     */
    private int is_seperate;
    /**
     * Stored as received; getProtocol_url turns null into "".
     */
    private String protocol_url;
    /**
     * 发票信息
     */
    private InvoiceBean invoice;
    /**
     * 包裹信息列表
     */
    private ArrayList<PackageInfoWrapper> package_list;
    /**
     * Lazy cache for getMainPackages, null until the first call. No setter clears it, so once
     * built it keeps the packages of that moment even if package_list or set_time_map is replaced
     * later. Being non-transient, it is part of the serialized form.
     */
    private ArrayList<PackageWithTimeInfo> mMainPackages = null;
    private int total_items;
    /**
     * 服务全局开关
     */
    private OnOrOffState open_modules;
    /**
     * 收货人信息
     */
    private Consignee consignee;
    /**
     * 上门自提时间
     */
    private Map<String, ArrayList<DeliveryDateTime>> set_time_map;
    /**
     * 身份证信息
     */
    private IdentityCardInfo identity_card;
    /**
     * 海外购URL
     */
    private String overseas_url;
    /**
     * 预售整体信息
     */
    private PreSaleInfo pre_sale_list;
    /**
     * 7-11 取货门店
     */
    private ArrayList<Integer> cvs_type_list;
    /**
     * 支持门店自提和上门自提的商品列表(用于标注"门店自提和上门自提"标签)
     */
    private SupportStoreTag support_store_tags;
    /**
     * 支付方式列表
     */
    private ArrayList<SubmitOrderPayment> paymentList;
    /**
     * 有无收货地址(1:有;-1:没有)
     */
    private String hasDeliveryAddress;
    private int hasGoodsRemain;
    /**
     * 异常商品列表
     */
    private ArrayList<ExceptionGoodsInfo> exceptionGoodsList;
    /**
     * 异常活动列表
     */
    private ArrayList<ExceptionCampaignInfo> exceptionCampaignList;

    /**
     * Identity card number and name for the order. Both fields start as "", so the getters return
     * "" rather than null unless a setter stores null.
     */
    public static class IdentityCardInfo implements Serializable {

        private static final long serialVersionUID = 5939665959409826081L;
        private String identity_card_no = "";
        private String identity_card_name = "";

        /** 身份证姓名 **/
        public String getIdentity_card_name() {
            return identity_card_name;
        }

        public void setIdentity_card_name(String identity_card_name) {
            this.identity_card_name = identity_card_name;
        }

        /** 身份证号码 **/
        public String getIdentity_card_no() {
            return identity_card_no;
        }

        public void setIdentity_card_no(String identity_card_no) {
            this.identity_card_no = identity_card_no;
        }

    }

    /**
     * One pick-up day the user can choose: a weekday label, a date label, its time slots and a map
     * of deadlines. In the entry that generateMainPackages adds, the only slot " " is also the
     * only key of the deadline map, mapped to 0.
     */
    public static class DeliveryDateTime implements Serializable {

        private static final long serialVersionUID = 4905436500600562493L;
        /**
         * 星期(周日)
         */
        private String day;
        /**
         * 日期(月/日)
         */
        private String date;
        /**
         * 上门自提时间段
         */
        private ArrayList<String> times;
        /**
         * 支付截止时间
         */
        private Map<String, Long> pay_time_deadline_map;

        /**
         * Leaves every field null, so times and the deadline map must be set before callers
         * iterate them.
         */
        public DeliveryDateTime() {
        }

        /**
         * The list and map are stored by reference, not copied, so later changes the caller makes
         * to them show through this object.
         */
        public DeliveryDateTime(String day, String date, ArrayList<String> times, Map<String, Long> pay_time_deadline_map) {
            super();
            this.day = day;
            this.date = date;
            this.times = times;
            this.pay_time_deadline_map = pay_time_deadline_map;
        }

        /**
         * 上门自提时间段
         */
        public ArrayList<String> getTimes() {
            return times;
        }

        public void setTimes(ArrayList<String> times) {
            this.times = times;
        }

        /**
         * 星期(周日)
         */
        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        /**
         * 日期(月/日)
         */
        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * 支付截止时间
         */
        public Map<String, Long> getPay_time_deadline_map() {
            return pay_time_deadline_map;
        }

        public void setPay_time_deadline_map(Map<String, Long> pay_time_deadline_map) {
            this.pay_time_deadline_map = pay_time_deadline_map;
        }
    }

    /**
     * Pairs one package header with its cart rows; generateMainPackages skips any wrapper where
     * either half is null.
     */
    public static class PackageInfoWrapper implements Serializable {
        private static final long serialVersionUID = -1947139280883160600L;
        /**
         * 子包裹信息
         */
        private PackageInfo package_info;
        /**
         * 子包裹列表
         */
        private ArrayList<ShopCartInfo> shopcart_list;

        /**
         * 子包裹信息
         */
        public PackageInfo getPackage_info() {
            return package_info;
        }

        public void setPackage_info(PackageInfo package_info) {
            this.package_info = package_info;
        }

        /**
         * 子包裹列表
         */
        public ArrayList<ShopCartInfo> getShopcart_list() {
            return shopcart_list;
        }

        public void setShopcart_list(ArrayList<ShopCartInfo> shopcart_list) {
            this.shopcart_list = shopcart_list;
        }
    }

    /**
     * Plain data row whose fields all start null; nothing in this class reads it.
     */
    public static class Product implements Serializable {
        private static final long serialVersionUID = -6253505241946176279L;
        private String sm_name;
        private String sm_pic;
        private String error_desc;
        private String rowid;

        public String getError_desc() {
            return error_desc;
        }

        public void setError_desc(String error_desc) {
            this.error_desc = error_desc;
        }

        public String getSm_name() {
            return sm_name;
        }

        public void setSm_name(String sm_name) {
            this.sm_name = sm_name;
        }

        public String getSm_pic() {
            return sm_pic;
        }

        public void setSm_pic(String sm_pic) {
            this.sm_pic = sm_pic;
        }

        public String getRowid() {
            return rowid;
        }

        public void setRowid(String rowid) {
            this.rowid = rowid;
        }
    }

    public String getZutuan_list_url() {
        return zutuan_list_url;
    }

    public void setZutuan_list_url(String zutuan_list_url) {
        this.zutuan_list_url = zutuan_list_url;
    }

    /**
     * Returns the stored map itself, the same reference handed to each main package.
     */
    public Map<String, ArrayList<String>> getPackage_estimate_delivery_time() {
        return package_estimate_delivery_time;
    }

    public void setPackage_estimate_delivery_time(Map<String, ArrayList<String>> package_estimate_delivery_time) {
        this.package_estimate_delivery_time = package_estimate_delivery_time;
    }

    public int getOpen_modify_goods_amount() {
        return open_modify_goods_amount;
    }

    public void setOpen_modify_goods_amount(int open_modify_goods_amount) {
        this.open_modify_goods_amount = open_modify_goods_amount;
    }

    public PayOfflineTags getPay_offline_tags() {
        return pay_offline_tags;
    }

    public void setPay_offline_tags(PayOfflineTags pay_offline_tags) {
        this.pay_offline_tags = pay_offline_tags;
    }

    public ArrayList<Product> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(ArrayList<Product> product_list) {
        this.product_list = product_list;
    }

    public String getIcon_package() {
        return icon_package;
    }

    public void setIcon_package(String icon_package) {
        this.icon_package = icon_package;
    }

    public String getMask_telphone() {
        return mask_telphone;
    }

    public void setMask_telphone(String mask_telphone) {
        this.mask_telphone = mask_telphone;
    }

    public int getIs_vvip() {
        return is_vvip;
    }

    public void setIs_vvip(int is_vvip) {
        this.is_vvip = is_vvip;
    }

    public String getVvip_card_num() {
        return vvip_card_num;
    }

    public void setVvip_card_num(String vvip_card_num) {
        this.vvip_card_num = vvip_card_num;
    }

    public String getVvip_card_phone() {
        return vvip_card_phone;
    }

    public void setVvip_card_phone(String vvip_card_phone) {
        this.vvip_card_phone = vvip_card_phone;
    }

    public ArrayList<ErrorListItem> getError_list() {
        return error_list;
    }

    public void setError_list(ArrayList<ErrorListItem> error_list) {
        this.error_list = error_list;
    }

    /**
     * 包裹信息列表
     */
    public ArrayList<PackageInfoWrapper> getPackage_list() {
        return package_list;
    }

    /**
     * Does not reset mMainPackages, so a new list reaches getMainPackages only if it had not been
     * called yet.
     */
    public void setPackage_list(ArrayList<PackageInfoWrapper> package_list) {
        this.package_list = package_list;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public int getSupport_store() {
        return support_store;
    }

    public void setSupport_store(int support_store) {
        this.support_store = support_store;
    }

    public int getPay_code() {
        return pay_code;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public InvoiceBean getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceBean invoice) {
        this.invoice = invoice;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public int getHas_captcha() {
        return has_captcha;
    }

    public void setHas_captcha(int has_captcha) {
        this.has_captcha = has_captcha;
    }

    public int getSupport_pay_offline() {
        return support_pay_offline;
    }

    public void setSupport_pay_offline(int support_pay_offline) {
        this.support_pay_offline = support_pay_offline;
    }

    public int getIs_sensitive() {
        return is_sensitive;
    }

    public void setIs_sensitive(int is_sensitive) {
        this.is_sensitive = is_sensitive;
    }

    public int getIs_seperate() {
        return is_seperate;
    }

    public void setIs_seperate(int is_seperate) {
        this.is_seperate = is_seperate;
    }

    /**
     * Never null: a missing URL comes back as "", so callers can test isEmpty without a null
     * check.
     */
    public String getProtocol_url() {
        return protocol_url == null ? "" : protocol_url;
    }

    public void setProtocol_url(String protocol_url) {
        this.protocol_url = protocol_url;
    }

    public int getTotal_items() {
        return total_items;
    }

    public void setTotal_items(int total_items) {
        this.total_items = total_items;
    }

    public OnOrOffState getOpen_modules() {
        return open_modules;
    }

    public void setOpen_modules(OnOrOffState open_modules) {
        this.open_modules = open_modules;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    /**
     * Keys are warehouse sequences; generateMainPackages looks them up with each package's wh_seq.
     */
    public Map<String, ArrayList<DeliveryDateTime>> getSet_time_map() {
        return set_time_map;
    }

    /**
     * Like setPackage_list, this has no effect on packages that getMainPackages has already
     * cached.
     */
    public void setSet_time_map(Map<String, ArrayList<DeliveryDateTime>> set_time_map) {
        this.set_time_map = set_time_map;
    }

    public IdentityCardInfo getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(IdentityCardInfo identity_card) {
        this.identity_card = identity_card;
    }

    /**
     * Never returns null; a missing value comes back as "".
     */
    public String getOverseas_url() {
        return overseas_url == null ? "" : overseas_url;
    }

    public void setOverseas_url(String overseas_url) {
        this.overseas_url = overseas_url;
    }

    public PreSaleInfo getPre_sale_list() {
        return pre_sale_list;
    }

    public void setPre_sale_list(PreSaleInfo pre_sale_list) {
        this.pre_sale_list = pre_sale_list;
    }

    public ArrayList<Integer> getCvs_type_list() {
        return cvs_type_list;
    }

    public void setCvs_type_list(ArrayList<Integer> cvs_type_list) {
        this.cvs_type_list = cvs_type_list;
    }

    public SupportStoreTag getSupport_store_tags() {
        return support_store_tags;
    }

    public void setSupport_store_tags(SupportStoreTag support_store_tags) {
        this.support_store_tags = support_store_tags;
    }

    public ArrayList<SubmitOrderPayment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(ArrayList<SubmitOrderPayment> paymentList) {
        this.paymentList = paymentList;
    }

    public String getHasDeliveryAddress() {
        return hasDeliveryAddress;
    }

    public void setHasDeliveryAddress(String hasDeliveryAddress) {
        this.hasDeliveryAddress = hasDeliveryAddress;
    }

    public int getHasGoodsRemain() {
        return hasGoodsRemain;
    }

    public void setHasGoodsRemain(int hasGoodsRemain) {
        this.hasGoodsRemain = hasGoodsRemain;
    }

    public ArrayList<ExceptionGoodsInfo> getExceptionGoodsList() {
        return exceptionGoodsList;
    }

    public void setExceptionGoodsList(ArrayList<ExceptionGoodsInfo> exceptionGoodsList) {
        this.exceptionGoodsList = exceptionGoodsList;
    }

    public ArrayList<ExceptionCampaignInfo> getExceptionCampaignList() {
        return exceptionCampaignList;
    }

    public void setExceptionCampaignList(ArrayList<ExceptionCampaignInfo> exceptionCampaignList) {
        this.exceptionCampaignList = exceptionCampaignList;
    }

    /**
     * Builds the list on the first call, then returns the same list instance every time. Caching
     * also stops the cash-on-delivery foot tags from being appended again, because each build adds
     * one tag per qualifying commodity. If generateMainPackages throws, the field stays null and
     * the next call tries again.
     */
    public ArrayList<PackageWithTimeInfo> getMainPackages() {
        if (mMainPackages == null) mMainPackages = generateMainPackages();
        return mMainPackages;
    }

    /**
     * Walks package_list in order and makes one PackageWithTimeInfo for each wrapper that has both
     * a package header and a cart list. For each one, it attaches the day list for its warehouse
     * when the package allows a set time. It then copies the header fields and the response-wide
     * values and tags self-operated items with cash-on-delivery support. Returns an empty list,
     * never null, when package_list is null.
     */
    private ArrayList<PackageWithTimeInfo> generateMainPackages() {
        ArrayList<PackageWithTimeInfo> mainPackages = new ArrayList<PackageWithTimeInfo>();
        if (package_list != null) {
            // 上门自提时间
            Map<String, ArrayList<DeliveryDateTime>> w_map = getSet_time_map();
            // Reused across iterations; each pass assigns a fresh object before using it.
            PackageWithTimeInfo pwt_info;
            // Size is read once, so package_list must not change size while this runs.
            final int size = package_list.size();
            for (int i = 0; i < size; i++) {
                PackageInfoWrapper wrapper = package_list.get(i);
                PackageInfo pi_info = wrapper.getPackage_info();
                ArrayList<ShopCartInfo> sci_list = wrapper.getShopcart_list();
                // Skipped wrappers still use up an index, so i stays the position in package_list:
                // if wrapper 0 is skipped, the first result gets index 1.
                if (pi_info == null || sci_list == null) continue;
                pwt_info = new PackageWithTimeInfo(pi_info.getFdl_seq(), pi_info.getFreight_number());
                String whSeq = pi_info.getWh_seq();
                // JsonConverter turns the header's support_set_time value into a boolean.
                boolean supportSettime = JsonConverter.getInstance().parseBoolean(pi_info.getSupport_set_time());
                // Slot lists are attached only when all three conditions hold; otherwise
                // setSetTimes is never called for this package.
                if (supportSettime && !Utils.isEmpty(w_map) && !Utils.isEmpty(whSeq)) {
                    // A warehouse missing from the map gives null, and the next check then leaves
                    // the package without slots.
                    ArrayList<DeliveryDateTime> times = w_map.get(whSeq);
                    if (!Utils.isEmpty(times)) {
                        ArrayList<String> timeList = new ArrayList<String>();
                        // The single slot is a blank space, the same key used in the deadline map
                        // below.
                        timeList.add(" ");

                        Map<String, Long> payTimeListedMap = new HashMap<String, Long>();
                        // The blank slot gets deadline 0.
                        payTimeListedMap.put(" ", 0L);

                        // Except for the FAST order type, a "不指定时间" option goes at position 0. It
                        // has one " " slot with deadline 0. It is added to a copy of the list, so
                        // the list stored in set_time_map is left as it is.
                        if (is_seperate != SubmitOrderBean.OrderType.FAST.getValue()) {
                            times = new ArrayList<DeliveryDateTime>(times);
                            // Example: three days for the warehouse become four entries, with
                            // "不指定时间" at index 0 and the days shifted to indexes 1 to 3.
                            times.add(0, new DeliveryDateTime("不指定时间", "不指定时间", timeList, payTimeListedMap));
                        }

                        // For the FAST type, the list passed here is the one held in set_time_map,
                        // not a copy.
                        pwt_info.setSetTimes(times);
                    }
                }

                // Header fields are copied one by one; a field added to PackageInfo must also be
                // copied here to reach the package.
                pwt_info.setDs_name(pi_info.getDs_name());
                pwt_info.setOpen_message(pi_info.getOpen_message());
                pwt_info.setDefault_open_message(pi_info.getDefault_open_message());
                pwt_info.setDs_type(pi_info.getDs_type());
                pwt_info.setFreight_name(pi_info.getFreight_name());
                pwt_info.setDs_desc(pi_info.getDs_desc());
                pwt_info.setPackage_desc(pi_info.getPackage_desc());
                pwt_info.setDeliver_msg(pi_info.getDeliver_deadline());
                pwt_info.setDeliver_deadline(pi_info.getDeliver_deadline());
                pwt_info.setSupport_set_time(pi_info.getSupport_set_time());
                // Index within package_list, not within the returned list.
                pwt_info.setIndex(i);
                pwt_info.setOversea(pi_info.getIs_overseas());
                pwt_info.setOverseas_url(pi_info.getOverseas_url());
                pwt_info.setItems(sci_list);

                // Parsed from a string: "3" gives 3, while null or non-numeric text throws
                // NumberFormatException, which ends the whole build and leaves the cache null.
                pwt_info.setPackageTotalCount(Integer.parseInt(pi_info.getPackage_goods_count()));
                pwt_info.setPackage_type(pi_info.getPackage_type());
                pwt_info.setPay_reminder_show(pi_info.getPay_reminder_show());
                pwt_info.setSplit_package_prompt(pi_info.getSplit_package_prompt());
                // Response-wide values, the same for every package; the map and the tag object
                // below are passed by reference.
                pwt_info.setIs_seperate(is_seperate);
                pwt_info.setOpen_modify_goods_amount(open_modify_goods_amount);
                pwt_info.setPackage_estimate_delivery_time(package_estimate_delivery_time);
                pwt_info.setPay_offline_tags(pay_offline_tags);
                pwt_info.setWh_seq(pi_info.getWh_seq());
                pwt_info.setWhg_seq(pi_info.getWhg_seq());

                // Each cart row must have a non-null main commodity here, because its getMain
                // result is used without a check.
                for (int k = 0; k < sci_list.size(); k++) {
                    Commodity commodity = sci_list.get(k).getMain();
                    ArrayList<Commodity.FootTag> tags = commodity.getFoot_tags();
                    // 自营商品
                    if (commodity.getIs_mall() == 0 && pay_offline_tags != null) {
                        // The list that comes back is whatever getFoot_tags returned, with one
                        // entry appended, and it is also passed to setWrapTags. When
                        // pay_offline_tags has a not-supported list, the foot tag list must be
                        // non-null, since the tag is added to it directly.
                        tags = isAddIsSupportOffline(tags, pay_offline_tags, commodity);
                        commodity.setWrapTags(tags);
                    }
                }

                mainPackages.add(pwt_info);
            }
        }

        return mainPackages;
    }

    /**
     * Appends exactly one cash-on-delivery tag to tags when pay_offline_tags has a not-supported
     * list, and leaves tags untouched when that list is null. A commodity whose sm_seq equals an
     * id in the list gets the grey "不支持货到付款" tag with the not-supported icon; any other gets the
     * darker "支持货到付款" tag with the supported icon. Example: with the list ["101", "205"], sm_seq
     * "205" gets the not-supported tag and sm_seq "300" gets the supported one. Returns the same
     * list it was given.
     */
    @SuppressWarnings({"rawtypes" , "unchecked"})
    private ArrayList isAddIsSupportOffline(ArrayList<Commodity.FootTag> tags, PayOfflineTags pay_offline_tags, Commodity commodity) {
        String sm_seq = commodity.getSm_seq();
        ArrayList<String> not_support_pay_offline = pay_offline_tags.getNot_support_pay_offline();
        boolean flag = false;
        if (not_support_pay_offline != null) {
            for (String id : not_support_pay_offline) {
                // Because id is compared against sm_seq, a null sm_seq never matches and falls
                // through to the supported tag.
                if (id.equals(sm_seq)) {
                    Commodity.FootTag footTag = new Commodity.FootTag();
                    footTag.setColor("#666666");
                    footTag.setDesc("不支持货到付款");
                    footTag.setIcon_url(pay_offline_tags.getNot_support_offline_url());
                    // Adding at tags.size() appends at the end, after any tags already in the
                    // list.
                    tags.add(tags.size(), footTag);
                    flag = true;
                    // Stops at the first match, so a duplicate id cannot add a second tag.
                    break;
                }
            }
            // Reached only when no id matched, so each call adds one tag, never two.
            if (!flag) {
                Commodity.FootTag footTag = new Commodity.FootTag();
                footTag.setColor("#333333");
                footTag.setDesc("支持货到付款");
                footTag.setIcon_url(pay_offline_tags.getSupport_offline_url());
                tags.add(tags.size(), footTag);
            }
        }
        return tags;
    }

}
