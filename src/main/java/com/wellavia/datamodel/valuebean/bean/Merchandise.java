/*
 * Serializable product bean carrying price, picture, tag, shop, sale-state and flag fields, plus
 * the integer codes those fields use. Most accessors pass values straight through, but several
 * setters normalize their input. The flags is_mall, is_pop, isSensitive and isLimited store 1 only
 * for 1 and 0 for anything else, sm_item_type falls back to SM_ITEM_ORIG for unknown codes, and
 * sm_pic and tip turn null into "". The tag setters copy elements into the bean's existing lists
 * instead of replacing them, and the boolean helpers read the normalized flags.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.ShopInfo;
import com.calmebex.market.common.bean.newbean.Tips;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品信息
 *
 */
public class Merchandise implements Serializable {

    /**
     * Fixed at 1. Changing it causes InvalidClassException when instances serialized with the old
     * value are deserialized.
     */
    private static final long serialVersionUID = 1L;

    /** 正常出售 */
    public static final int SALE_OK = 0;

    /** 预订 */
    public static final int SALE_ORDER = 1;

    /** 限量 */
    public static final int SALE_LIMIT = 2;

    /** 降级 */
    public static final int SALE_REDUCE = 3;

    /** 售罄 */
    public static final int SALE_SELLOUT = 4;

    /** 准备中 */
    public static final int SALE_READY = 5;

    /** 预订结束 */
    public static final int SALE_ORDER_END = 6;

    /** 限购售罄 */
    public static final int SALE_LIMIT_SELLOUT = 7;

    /** 库存紧张，不可添加 */
    public static final int SALE_ADD_DISABLE = 8;

    /** 库存不紧张，可以添加 */
    public static final int SALE_ADD = 0;

    /**
     * The only codes setSm_item_type accepts; any other value is stored as SM_ITEM_ORIG.
     */
    public static final int SM_ITEM_ORIG = 1;    // 原始单品
    public static final int SM_ITEM_SPEC = 2;    // 规格化
    public static final int SM_ITEM_COMBO = 3;   // 组合


    /** 单品编码 */
    private String sm_seq;

    /** 单品图片 */
    private String sm_pic;

    /** 单品名称 */
    private String sm_name;

    /** 单品价格 */
    private String sm_price;

    /** 抢购价 */
    private String it_mprice;

    /** 单品链接 */
    private String sm_url;
    /**
     * 是否是商城商品 0：否    1：是  for 联动
     */
    private int is_mall = 0;
    
    /**
     * 产品标签 for 联动 
     */
    private ArrayList<MTag> tags = new ArrayList<>();
    
    /**
     * 产品类型标签 for 联动 
     */
    private ArrayList<MTag> type_tags = new ArrayList<>();
    
    /**
     * 商品类型  1:原始单品 2:规格单品 3:组合单品
     */
    private int sm_item_type = SM_ITEM_ORIG;
    
    /**
     * 是否是限时抢购商品
     */
    private int is_pop = 0;
    
    /**
     * 限时抢购商品标语
     */
    private String tip = "";
    
    /**
     * 营销方式
     */
    private int saleType;

    /**
     * 营销名称
     */
    private String saleTypeName;

    /**
     * Always 0 or 1, because setIsLimited maps every value except 1 to 0. isLimit reports it as a
     * boolean.
     */
    private int isLimited = 0;

    /**
     * Normalized to 0 or 1 by setIsSensitive in the same way, and read as a boolean through
     * isSensitive().
     */
    private int isSensitive = 0;

    /**
     * 是否规格化 1：是 0：否
     */
    private int is_spec;

    /**
     * 是否多色 1：是 0：否
     */
    private int is_color;

    /**
     * 是否原方原汁原味
     */
    private int is_orgi_item;

    /**
     * 是否大容量商品
     */
    private int is_large_volume;

    /**
     * 配送类型
     */
    private int dtState;
    private ShopInfo shop_info;
    private int shipType;
    private String discount;
    private int leftTime;
    private int countNum;
    
    private int is_fresh_prod;//判断是否是生鲜商品 1:是 0:不是
    
    private int saleqty;
    
    private String favorite_id;
    
    /**
     * Stored exactly as given, without the 0/1 normalization the other flag setters apply.
     */
    private int is_global = 0;

    private int min_select;

    private Tips distribution_tips;

	/**
	 * Declared before its field. The off field starts false, and getOff returns whatever was last
	 * set.
	 */
	public void setOff(boolean off) {
		this.off = off;
	}

	private boolean off;
	
	
	public String getSm_seq() {
		return sm_seq;
	}
	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}
	public String getSm_pic() {
		return sm_pic;
	}
	public String getSm_picAbs(String absPath) {
		if (sm_pic == null || "".equals(sm_pic))
			return "";
		return sm_pic.startsWith("http://") || sm_pic.startsWith("https://")
				? sm_pic
				: absPath + sm_pic;
	}
	public void setSm_pic(String sm_pic) {
		this.sm_pic = sm_pic == null ? "" : sm_pic;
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
    public String getSm_url() {
        return sm_url;
    }

    public void setSm_url(String sm_url) {
        this.sm_url = sm_url;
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

    /**
     * @return the dtState
     */
    public int getDtState() {
        return dtState;
    }

    /**
     * @param dtState the dtState to set
     */
    public void setDtState(int dtState) {
        this.dtState = dtState;
    }

    /**
     * @return the serialversionuid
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

    public void setDiscount(String mDiscount) {
        discount = mDiscount;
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
	
	public boolean getOff() {
		return off;
	}
	
	public int getIs_mall() {
		return is_mall;
	}

	public void setIs_mall(int is_mall) {
		// Any value other than 1, such as 2 or -1, is stored as 0.
		this.is_mall = is_mall == 1 ? 1 : 0;
	}

	public ArrayList<MTag> getTags() {
		return tags;
	}

	/**
	 * Keeps the same list object: it clears the list, then copies each element in. Lists obtained
	 * earlier from getTags therefore see the new contents, while later changes to the argument do
	 * not. A null argument throws NullPointerException after the list has already been cleared.
	 */
	public void setTags(ArrayList<MTag> tags) {
		this.tags.clear();
		for (MTag tag : tags) {
			this.tags.add(tag);
		}
	}

	public ArrayList<MTag> getType_tags() {
		return type_tags;
	}

	/**
	 * Same copy-into-the-existing-list behaviour as setTags, including the clear that happens
	 * before a null argument throws.
	 */
	public void setType_tags(ArrayList<MTag> type_tags) {
		this.type_tags.clear();
		for (MTag tag : type_tags) {
			this.type_tags.add(tag);
		}
	}

	public int getSm_item_type() {
		return sm_item_type;
	}

	public void setSm_item_type(int sm_item_type) {
		// Accepts only the three SM_ITEM_ codes; for example, 4 or 0 is stored as SM_ITEM_ORIG.
		if (sm_item_type == SM_ITEM_ORIG || sm_item_type == SM_ITEM_SPEC || sm_item_type == SM_ITEM_COMBO) {
			this.sm_item_type = sm_item_type;
		} else {
			this.sm_item_type = SM_ITEM_ORIG;
		}
	}

	public int getIs_pop() {
		return is_pop;
	}

	public void setIs_pop(int is_pop) {
		// Normalized to 0 or 1. isSpec returns true exactly when the stored value is 1.
		this.is_pop = is_pop == 1 ? 1 : 0;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		// Null becomes "", matching the field's initial value, so getTip never returns null.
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
    	this.isSensitive = isSensitive == 1 ? 1 : 0;
    }
    
    /**
     * 是否敏感品
     * @return
     */
    public boolean isSensitive() {
    	// Compares the normalized field, so it is true only after setIsSensitive(1).
    	return isSensitive == 1;
    }
    
    public int getIsLimited() {
        return isLimited;
    }

    public void setIsLimited(int isLimited) {
    	this.isLimited = isLimited == 1 ? 1 : 0;
    }
    
    /**
     * 是否不可售
     * @return
     */
    public boolean isLimit() {
    	return isLimited == 1;
    }
    
    /**
     * 是否在限时抢购
     * @return
     */
    public boolean isSpec() {
    	// Reads is_pop, not is_spec, so it is true only after setIs_pop(1).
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

    /**
     * Returns the Tips instance stored by reference, which is null until setDistribution_tips is
     * called.
     */
    public Tips getDistribution_tips() {
        return distribution_tips;
    }

    public void setDistribution_tips(Tips distribution_tips) {
        this.distribution_tips = distribution_tips;
    }
}
