/*
 * Rebuilds the composite list of the first-category page from a server response: an optional
 * banner section, then category sections holding up to three categories each, then a split section
 * at the end. Each section is its own sub-adapter kept in the inherited itemList, and all of them
 * share the same Context and CategoryListener.
 */
package com.rt.market.fresh.category.adapter;

import android.content.Context;

import com.rt.market.fresh.category.adapter2.BannerAdapter;
import com.rt.market.fresh.category.adapter2.FirstCategoryAdapter;
import com.rt.market.fresh.category.adapter2.SplitAdapter;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.category.bean.NewFirstCategoryResponse;
import com.rt.market.fresh.category.callback.CategoryListener;
import lib.core.adapter.CompositeAdapter;
import lib.core.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class FirstCategoryDataAdapter extends CompositeAdapter {

    private Context mContext;
    private CategoryListener repository;

    public FirstCategoryDataAdapter(Context context,CategoryListener callBack) {
        super(context);
        this.mContext = context;
        this.repository = callBack;
    }


    public void applyResponse(NewFirstCategoryResponse response) {
        // A null response is ignored, so the previous sections stay as they were.
        if (response != null) {
            itemList.clear();
            // The banner section needs both hasBanner equal to 1 and a non-null banner.
            if (response.hasBanner == 1) {
                if (response.banner != null)
                    itemList.add(new BannerAdapter(mContext, repository, response.banner));
            }

            StringUtils2.getInstance();
            if(!StringUtils2.isEmpty(response.categoryTree)){
                int size = response.categoryTree.size();
                // 每三个分类为一组
                int sheetCount = (int) Math.ceil(size/3.0f);

                for(int i =0;i<sheetCount;i++){
                    ArrayList<NewFirstCategory> categoryList = new ArrayList<>();
                    // end is the smaller of i*3+3 and size; with 7 categories sheetCount is
                    // ceil(7/3.0) = 3 and the groups hold indexes 0-2, 3-5 and 6.
                    int end = i*3+3 <size ? i*3 +3 :size;
                    for(int offset = i*3 ; offset < end ;offset++){
                        categoryList.add(response.categoryTree.get(offset));
                    }
                    itemList.add(new FirstCategoryAdapter(mContext, repository,categoryList));
                }
            }
            // Added on every applied response, even when there is neither a banner nor a category
            // tree.
            itemList.add(new SplitAdapter(mContext, repository));

            notifyDataSetChanged();
        }
    }
}
