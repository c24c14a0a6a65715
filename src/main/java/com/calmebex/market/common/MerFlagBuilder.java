/*
 * Stateless shared builder that turns order and promotion beans into MerFlagView labels and
 * formats voucher and point-card text. Each build method creates a new view and passes it a
 * numeric flag kind from 1 to 5 along with a name and a value string. The text helpers choose a
 * description from the voucher type id and format a validity range from the effective and deadline
 * dates. createNavigationIntent either returns a main-screen intent or starts the coupon screen
 * itself.
 */
package com.calmebex.market.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.calmebex.market.account.activity.CouponQueryActivity;
import com.calmebex.market.common.bean.newbean.ActivityData;
import com.calmebex.market.common.bean.newbean.CampData;
import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.PointDetail;
import com.calmebex.market.common.bean.newbean.Voucher;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.DateHelper;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.view.MerFlagView;

/**
 * 构建标签view
 *
 */
public class MerFlagBuilder {

    /**
     * Created eagerly. It holds no fields, so one instance serves every caller.
     */
    static final MerFlagBuilder instance=new MerFlagBuilder();

    public static MerFlagBuilder getInstance() {
        return instance;
    }


    public MerFlagView buildActivityFlag(ActivityData data, Context context) {
        MerFlagView view=new MerFlagView(context);
        // Kind 4. The value reads "-￥" followed by the discount, so a discount of 5 shows "-￥5".
        view.updateFlagNameValue(4, data.getAct_name(), "-"+"￥" + data.getDiscount());
        return view;
    }
    
    public MerFlagView buildCampFlag(CampData data, Context context) {
        MerFlagView view=new MerFlagView(context);
        // Kind 5, with only the name and an empty value.
        view.updateFlagNameValue(5, data.getCamp_name(),"");
        return view;
    }

    public static Intent createNavigationIntent(Context context, int type, int campId) {
        Intent resultIntent = null;
        // Type 1 returns an intent carrying FLAG_CENTER for the caller to start. Any other type
        // launches CouponQueryActivity at once, which requires the context to be an Activity, and
        // returns null.
        if (type == 1) {
            resultIntent = new Intent(context, MainActivity.class);
            resultIntent.putExtra("flag", MainActivity.FLAG_CENTER);
        } else {
            CouponQueryActivity.launch((Activity) context);
        }
        return resultIntent;
    }

    public MerFlagView buildMerchandiseFlag(MerchandiseDetail data, Context context) {
        MerFlagView view=new MerFlagView(context);
        // Kind 1, with a freshness flag. The value is "x" plus the quantity, so qty 3 shows "x3".
        view.updateWithFresh(1, data.getItname(),"x"+data.getQty(),data.getIs_fresh_prod());
        return view;
    }

    public MerFlagView buildQuantityFlag(MerchandiseDetail data, Context context) {
        MerFlagView view=new MerFlagView(context);
        // Kind 2, with the same name and quantity text as kind 3.
        view.updateFlagNameValue(2, data.getItname(),"x"+data.getQty());
        return view;
    }

    public MerFlagView buildItemCountFlag(MerchandiseDetail data, Context context) {
        MerFlagView view=new MerFlagView(context);
        view.updateFlagNameValue(3, data.getItname(),"x"+data.getQty());
        return view;
    }

    public String getPointDescription(PointDetail data) {
        String description= EmptyUtils.nullToEmpty(data.getVa_name());
        // A null name becomes empty. Type 2 adds "免邮券". Type 1 with price 100 and discount 10 adds
        // "满100减10元", and with price 0 adds "无门槛". Type 3 adds "立减" plus the discount and "元". Any
        // other type keeps only the name.
        if(2==data.getVtypeId()){
            description=description+"\n"+"免邮券";
        }else if(1==data.getVtypeId()){
            description=description+"\n"+(data.getPrice()>0?"满"+data.getPrice()+"减"+data.getDiscount()+"元":"无门槛");
        }else if(3==data.getVtypeId()){
            description=description+"\n"+"立减"+data.getDiscount()+"元";
        }
        return description;
    }

    public String getPointTypeText(PointDetail data) {
        // Gives the same type text as getPointDescription without the name line. Unknown types
        // give an empty string.
        String description= "";
        if(2==data.getVtypeId()){
            description="免邮券";
        }else if(1==data.getVtypeId()){
            description=data.getPrice()>0?"满"+data.getPrice()+"减"+data.getDiscount()+"元":"无门槛";
        }else if(3==data.getVtypeId()){
            description="立减"+data.getDiscount()+"元";
        }
        return description;
    }

    public SpannableString buildPointValidity(PointDetail data) {
    	// No deadline gives empty text. Without an effective date the text reads "截至" plus the
    	// deadline date. Otherwise it reads as an effective-to-deadline range.
    	if(EmptyUtils.isEmpty(data.getDeadline())) return new SpannableString("");
        String vailidity= EmptyUtils.isEmpty(data.getEffectdt())?"有效期: "+"截至"+ DateHelper.extractDatePart(data.getDeadline())
                :"有效期: "+DateHelper.extractDatePart(data.getEffectdt())+" - "+DateHelper.extractDatePart(data.getDeadline());
        SpannableString ss=new SpannableString(vailidity);
        // Characters 0 to 4 cover the "有效期:" label, including its colon, and grey it out.
        ss.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
    }
    
    public String getPointUsageText(PointDetail data) {
    	if(EmptyUtils.isEmpty(data.getDeadline())){
    		return "";
    	}
        // Same format as buildPointValidity, but with a different label and no colour span.
        String vailidity= EmptyUtils.isEmpty(data.getEffectdt())?"使用期限: "+"截至"+ DateHelper.extractDatePart(data.getDeadline())
                :"使用期限: "+DateHelper.extractDatePart(data.getEffectdt())+" - "+DateHelper.extractDatePart(data.getDeadline());
        return vailidity;
    }

    public SpannableString buildVoucherValidity(Voucher data) {
    	// Same logic and label colouring as buildPointValidity, applied to a Voucher.
    	if(EmptyUtils.isEmpty(data.getDeadline())) return new SpannableString("");
        String vailidity= EmptyUtils.isEmpty(data.getEffectdt())?"有效期: "+"截至"+ DateHelper.extractDatePart(data.getDeadline())
                :"有效期: "+DateHelper.extractDatePart(data.getEffectdt())+" - "+DateHelper.extractDatePart(data.getDeadline());
        SpannableString ss=new SpannableString(vailidity);
        ss.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
    }

}
