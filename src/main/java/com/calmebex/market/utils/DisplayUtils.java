/*
 * Static, stateless helpers that turn raw values into display form. They parse colour strings into
 * colour ints, wrap coupon info into coupon items, and render a price string as coloured text with
 * separately sized currency sign and digits.
 */
package com.calmebex.market.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.calmebex.market.common.bean.ReceiveCouponItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示相关数值的转化工具类
 */
public class DisplayUtils {

    /**
     * 将颜色字符串转化成颜色值，长度不是 7 或 9 时返回黄色
     * @param colorStr 颜色字符串
     * @return 颜色值，该值可作为 TextView 的 setTextColor 的参数
     */
    public static int parseColor(String colorStr) {
        // Lengths 7 and 9 fit "#RRGGBB" and "#AARRGGBB". Any other length yields yellow without
        // parsing. A string of the right length that is not valid hex still reaches
        // Color.parseColor, which throws IllegalArgumentException.
        return ( colorStr.length() == 7 || colorStr.length() == 9 ) ?
                Color.parseColor(colorStr) : Color.YELLOW;
    }

    /**
     * 将优惠券信息转化为优惠券 Item
     * @param size 传给每个优惠券 Item 的值
     * @param infoList 优惠券信息
     * @return 以 ReceiveCouponItem 为基础类的 ArrayList
     */
    public static ArrayList<ReceiveCouponItem> toCouponItems(int size, List infoList) {
        ArrayList<ReceiveCouponItem> items = new ArrayList<>();
        // Each raw element is wrapped as is, and every item receives the same size.
        for (int i = 0; i < infoList.size(); i ++) {
            items.add(new ReceiveCouponItem(size, infoList.get(i)));
        }
        return items;
    }

    /**
     * 设置价格样式
     */
    public static void setPriceText(TextView textView,String originPrice,int priceColor,int x1,int x2){
        String priceSymbol = "￥";
        double valuePrice = Double.parseDouble(originPrice);
        // originPrice must parse as a double. "0.##" keeps at most two decimals and drops trailing
        // zeros: "12.50" shows as "￥12.5" and "3.00" as "￥3".
        DecimalFormat df = new DecimalFormat("0.##");
        originPrice = priceSymbol + df.format(valuePrice);
        String showPrice = originPrice;
        SpannableString textSpan = new SpannableString(showPrice);
        // x1 and x2 are sizes in dp, converted to pixels. x1 sizes the currency sign and x2 sizes
        // the digits after it.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(Utils.dip2px(textView.getContext(), x1));
        /**指定加"￥"符号的位置start为0，end 为"￥".length()，四个参数的意思很明了，就是被加span的文本，以及从什么位置到什么位置了*/
        textSpan.setSpan(span, 0, priceSymbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(textView.getContext(), x2)),priceSymbol.length(), showPrice.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         /**设置前景色为指定值*/
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(priceColor);
         /**为文本增加前景色*/
        textSpan.setSpan(colorSpan, 0, textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(textSpan);
    }
}
