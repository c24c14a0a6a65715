/*
 * Shared base for the exception-goods rows: it holds the Context each subclass inflates with, and
 * its Type enum gives the integer view type each subclass returns.
 */
package com.calmebex.market.order.adapter.exceptiongoods.row;

import android.content.Context;

import lib.core.adapter.AdapterRow;

public abstract class BaseExceptionGoodsRow extends AdapterRow{
    protected Context mContext;
    protected BaseExceptionGoodsRow(Context context){
        mContext = context;
    }
    public enum Type{
        UNKNOWN(0),
        EXC_TITLE(1),//异常标题
        EXC_GROUP(2),//叠加优惠/搭配包优惠
        EXC_GOODS(3),//ExceptionGoodsRow item 异常商品样式
        EXC_COMBINATION(4),//搭配商品样式
        EXC_LINE(5);

        private final int value;
        Type(int value){
            this.value=value;
        }

        /**
         * Linear search over the constants; a number with no match, such as 9, yields UNKNOWN
         * rather than null.
         */
        public static Type fromValue(int value) {
            for (Type obj : values()) {
                if (obj.getValue() == value) {
                    return obj;
                }
            }

            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
