/*
 * Sets the top and left spacing for search result items. Each adapter position is turned into a
 * data index by subtracting the header rows, and one more when the adapter shows a recommended
 * keyword row. Type 1 items, and items that come within two places after one, get no top gap.
 * Items whose index plus the count of earlier type 1 items is odd get a half gap on the left.
 */
package com.calmebex.market.search.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.search.adapter.SearchListAdapter;

import java.util.ArrayList;

/**
 * 搜索列表分割线
 */
public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    //间距
    private int itemSpacing;
    //头视图数量
    private int headerCount;

    public SearchItemDecoration(int itemSpacing,int headerCount) {
        this.itemSpacing = itemSpacing;
        this.headerCount=headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For example, adapter position 3 with one header and a keyword row gives data index 1.
        int position=parent.getChildAdapterPosition(view)-headerCount;
        if(parent.getAdapter() instanceof SearchListAdapter && ((SearchListAdapter)parent.getAdapter()).hasRecKeyword()){
            position--;
        }
        if(position>=0){
            ArrayList<Merchandise> data=((SearchListAdapter)parent.getAdapter()).getData();
            if(data==null || data.size()==0 || position>=data.size()){
                return;
            }

            // 统计当前位置之前数据类型为1的条目数
            int itemCount = 0;
            for (int i = 0; i < data.size() && i < position; i++) {
                if (data.get(i).getDataType() == 1) {
                    itemCount = itemCount+1;
                }
            }

            // For index 2 or higher, a gap is added only when the item and the two before it are
            // all non-type 1. The first two items get a double gap only when there is no keyword
            // row.
            if (position != 0 && 1 != position) {
                // 当前及前两项都不是类型1时加间距
                if(data.get(position).getDataType()!=1 && data.get(position-1).getDataType()!=1
                        && data.get(position-2).getDataType()!=1){
                    outRect.top=itemSpacing;
                }else{
                    outRect.top=0;
                }
            } else if(!((SearchListAdapter)parent.getAdapter()).hasRecKeyword()) {
                /**
                 * 前两个数据在没有头部时加二倍间距
                 */
                outRect.top=itemSpacing*2;
            }

            // For example, index 3 with no earlier type 1 items gives 3, which is odd, so the left
            // inset is itemSpacing/2. With one earlier type 1 item it gives 4, so there is no
            // inset.
            int p = position + itemCount;
            if(data.get(position).getDataType()!=1 && (p % 2) != 0){
                outRect.left=itemSpacing/2;
            }
        }

    }
}
