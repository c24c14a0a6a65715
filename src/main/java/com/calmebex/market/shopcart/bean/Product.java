package com.calmebex.market.shopcart.bean;

/**
 * Cart product descriptor. The setters normalise input so the string fields are never null, except
 * campaign_seq.
 */
public class Product {

    /** 自营 */
    public static final int TYPE_ZIYING = 0;
    /** 商城 */
    public static final int TYPE_SHANGCHENG = 1;

    /**
     * 主商品，主商品和配件都能被加入购物车，SDK 需要记录主商品和配件之间的关联关系。主商品和 配件在页面上可做分割
     */
    public static final int KIND_MAIN = 1;
    /** 赠品，不需要 SDK 进行任何操作 */
    public static final int KIND_GIFT = 2;
    /** 推荐商品，不需要 SDK 进行任何操作 */
    public static final int KIND_SUGGEST = 3;

    // 星星组装 6
    public static final int KIND_COMBO = 6;

    /**
     * 一个商品多个销售属性的提算 qty = 1 (商品货号)(商品号) 约束 (商品货号) 和 (商品号)只能有一个有效
     */
    public static final int KIND_1_N = 12;

    /**
     * 商品套装(限制：一次加一个套装) qty = 1 (商品货号)(商品号)(语义层)(逻辑层)
     * (基本信息)主商品坐标，主商品个数，描述格式,多商品组成的套装 (是否允许单买:1允许0不允许)子商品信息坐标，子商品个数 (语义层)(逻辑层)(基本信息)
     */
    public static final int KIND_SET = 13;

    /** DIY 套装 (限制：一次加一个套装)( 商品货号)(商品号)(语义层)(逻辑层)(基本信息)主商品坐标，主商品个数，描述格式 */
    public static final int KIND_DIY = 14;

    /** 商品信息【扩展 字段，预留给未来使 用】 */
    public static final int KIND_EXTENDED = 15;

    /** 商品类型 0-自营，1-商城 */
    private int type = TYPE_ZIYING;

    /** 商品号 */
    private String sm_seq = "";

    /** 商品数量 */
    private int qty = 0;

    /**
     * 详见常量定义 分类，单品，无其他操作 包括：单个商品的或者多个商品组成的单品 主商品，主商品和配件都能被加入购物车，SDK 需要记录主商品和配
     * 件之间的关联关系。主商品和 配件在页面上可做分割 赠品，不需要 SDK 进行任何操作 推荐商品，不需要 SDK 进行任何操作 商品套装
     * DIY 套装 商品信息【扩展 字段】
     */
    private int kind = Product.KIND_MAIN;

    /** 父节点坐标: kind=2 或者 kind=3 , 这个属性必须填写 */
    private String parent_seq = "";

    /** 商品数量： kind=6 , 这个属性必须填写 */
    private int other_qty;

    /**
     * 商品快照，在查询购物车的时候，返回给客户端，在删除和修改购物车的时候，客户端必须上传给SDK. kind=2 或 kind=3, 这 个属性必须填写
     */
    private String price_snapshot = "";

    /**
     * 最小选项个数，商品购买数量 kind=1 或 kind=12, 可以填 0，默认为 0
     */
    private int min_select = 0;

    /** 商品优惠信息，可以为空 */
    private String campaign_seq = "";

    /** 商品类型 0-自营，1-商城 */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Values outside 0 and 1 fall through the switch, so the previous type is kept.
        switch (type) {
            case TYPE_ZIYING:
            case TYPE_SHANGCHENG:
                this.type = type;
                break;
        }
    }

    /** 商品号 */
    public String getSm_seq() {
        return sm_seq;
    }

    /** 商品号 */
    public void setSm_seq(String sm_seq) {
        // Null becomes "", so callers can compare or send it without a null check.
        this.sm_seq = sm_seq == null ? "" : sm_seq;
    }

    /** 商品数量 */
    public int getQty() {
        return qty;
    }

    /** 商品数量 */
    public void setQty(int qty) {
        // Zero and negative quantities are both stored as 0. For example, setQty(-3) stores 0.
        this.qty = qty > 0 ? qty : 0;
    }

    /**
     * 详见常量定义 分类，单品，无其他操作 包括：单个商品的或者多个商品组成的单品 主商品，主商品和配件都能被加入购物车，SDK 需要记录主商品和配
     * 件之间的关联关系。主商品和 配件在页面上可做分割 赠品，不需要 SDK 进行任何操作 推荐商品，不需要 SDK 进行任何操作 商品套装
     * DIY 套装 商品信息【扩展 字段】
     */
    public int getKind() {
        return kind;
    }

    /**
     * 详见常量定义 分类，单品，无其他操作 包括：单个商品的或者多个商品组成的单品 主商品，主商品和配件都能被加入购物车，SDK 需要记录主商品和配
     * 件之间的关联关系。主商品和 配件在页面上可做分割 赠品，不需要 SDK 进行任何操作 推荐商品，不需要 SDK 进行任何操作 商品套装
     * DIY 套装 商品信息【扩展 字段】
     */
    public void setKind(int kind) {
        // Any int is accepted without checking it against the KIND constants.
        this.kind = kind;
    }

    /**
     * 父节点坐标: kind=2 或者 kind=3 , 这个属性必须填写
     */
    public String getParent_seq() {
        return parent_seq;
    }

    /**
     * 父节点坐标
     */
    public void setParent_seq(String parent_seq) {
        // Null is normalised to "", matching the field's default.
        this.parent_seq = parent_seq == null ? "" : parent_seq;
    }

    /**
     * 商品快照，在查询购物车的时候，返回给客户端，在删除和修改购物车的时候，客户端必须上传给SDK.
     */
    public String getPrice_snapshot() {
        return price_snapshot;
    }

    /**
     * 商品快照，在查询购物车的时候，返回给客户端，在删除和修改购物车的时候，客户端必须上传给SDK.
     */
    public void setPrice_snapshot(String price_snapshot) {
        // Null is normalised to "", so the snapshot is always sent as a string.
        this.price_snapshot = price_snapshot == null ? "" : price_snapshot;
    }

    /**
     * 最小选项个数，商品购买数量
     */
    public int getMin_select() {
        return min_select;
    }

    /**
     * 最小选项个数，商品购买数量
     */
    public void setMin_select(int min_select) {
        this.min_select = min_select;
    }

    /** 商品优惠信息，可以为空 */
    public String getCampaign_seq() {
        return campaign_seq;
    }

    /** 商品优惠信息，可以为空 */
    public void setCampaign_seq(String campaign_seq) {
        // Unlike the other string setters, this stores null as given.
        this.campaign_seq = campaign_seq;
    }

    public int getOther_qty() {
        return other_qty;
    }

    public void setOther_qty(int other_qty) {
        // Required when kind is 6. The value is not validated here.
        this.other_qty = other_qty;
    }

}
