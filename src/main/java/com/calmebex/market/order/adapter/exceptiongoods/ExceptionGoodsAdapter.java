/*
 * Turns a list of ExceptionGoodsInfo entries into a flat list of display rows for a
 * RowAdapter-based list. The constructor fills rowList once through setData. It adds a title row
 * first. Then, for each entry, it adds an optional group row, one goods row per commodity,
 * combination rows after the first commodity, and a divider row between entries. Each row class
 * supplies its own view and view type, and the adapter reports how many types exist.
 */
package com.calmebex.market.order.adapter.exceptiongoods;

import android.content.Context;

import lib.core.adapter.RowAdapter;
import com.calmebex.market.order.adapter.exceptiongoods.row.BaseExceptionGoodsRow;
import com.calmebex.market.order.adapter.exceptiongoods.row.ExceptionCombinationRow;
import com.calmebex.market.order.adapter.exceptiongoods.row.ExceptionGoodsRow;
import com.calmebex.market.order.adapter.exceptiongoods.row.ExceptionGroupRow;
import com.calmebex.market.order.adapter.exceptiongoods.row.ExceptionLineRow;
import com.calmebex.market.order.adapter.exceptiongoods.row.ExceptionTitleRow;
import com.calmebex.market.order.bean.ExceptionCommodityCombination;
import com.calmebex.market.order.bean.ExceptionGoodsInfo;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class ExceptionGoodsAdapter extends RowAdapter{
    private Context mContext;
    public ExceptionGoodsAdapter(Context context,ArrayList<ExceptionGoodsInfo> goodsList){
        super(context);
        this.mContext = context;
        setData(goodsList);
    }

    /**
     * When Utils.isEmpty reports the list empty, rowList keeps whatever rows it already held.
     */
    private void setData(ArrayList<ExceptionGoodsInfo> goodsList){
        if(Utils.isEmpty(goodsList)){
            return;
        }
        rowList.clear();
        rowList.add(new ExceptionTitleRow(mContext,goodsList));
        boolean isGroup;
        for(int index = 0 ; index < goodsList.size() ; index++){
            ExceptionGoodsInfo goodsInfo = goodsList.get(index);
            if(goodsInfo == null){
                continue;
            }
            // Entries whose kind is "7" or "5" count as a group. They get a header row, and their
            // goods rows are built with compact set, so tags and change text appear once, in the
            // group row, not on each item.
            isGroup = Type.MULTIPLE_GOODS.getValue().equals(goodsInfo.kind) ||Type.DISCOUNT_PACKAGE.getValue().equals(goodsInfo.kind);
            if(isGroup){
                rowList.add(new ExceptionGroupRow(mContext,goodsInfo));
            }
            if(!Utils.isEmpty(goodsInfo.goodsList)) {
                for (int i = 0; i < goodsInfo.goodsList.size(); i++) {
                    rowList.add(new ExceptionGoodsRow(mContext, goodsInfo.type_tags,goodsInfo.changesList,goodsInfo.goodsList.get(i),isGroup));
                //只显示第一组搭配商品
                    if(i == 0 && !Utils.isEmpty(goodsInfo.goodsList.get(0))
                            && !Utils.isEmpty(goodsInfo.goodsList.get(0).combinationList)){
                        for (ExceptionCommodityCombination combination : goodsInfo.goodsList.get(0).combinationList){
                            rowList.add(new ExceptionCombinationRow(mContext,combination));
                        }
                    }
                }
            }
            // Example: take two entries. The first has kind "7" and two commodities, where the
            // first commodity has one combination. The second has kind "1" and one commodity. The
            // rows are Title, Group, Goods, Combination, Goods, Line, Goods.
            if(index + 1 < goodsList.size()) {
                rowList.add(new ExceptionLineRow(mContext));
            }
        }
    }

    /**
     * The count is six, the number of BaseExceptionGoodsRow.Type constants; every row's
     * getViewType returns one of 1 to 5, all below this count.
     */
    @Override
    protected int getRowTypeCount(){
        return BaseExceptionGoodsRow.Type.values().length;
    }

    /**
     * Kind codes are compared as strings against ExceptionGoodsInfo.kind; only DISCOUNT_PACKAGE
     * and MULTIPLE_GOODS are read here.
     */
    public enum Type {
        UNKNOWN("0"), //未知
        MAIN("1"),  //平台主商品
        COMBINATION("2"), // 搭配购
        GIFT("3"),        // 普通赠品
        ADD_GOODS("4"),   // 加价购
        DISCOUNT_PACKAGE("5"),//搭配包
        OVER_LIMIT_EXCHANGE("6"),//限购更换
        MULTIPLE_GOODS("7"); //叠加优惠

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
