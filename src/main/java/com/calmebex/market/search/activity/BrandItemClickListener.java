package com.calmebex.market.search.activity;

import com.calmebex.market.search.adapter.ShortcutBrandAdapter;
import com.calmebex.market.search.bean.BrandItem;

import java.util.List;

/**
 * A click on a brand of the shortcut brand filter turns it on or off. "全部" (brand_total) and the
 * brands exclude each other: choosing it clears the brands, choosing a brand clears it.
 */
class BrandItemClickListener implements ShortcutBrandAdapter.OnItemClickListener {

    private final ShortcutBrandFilterActivity activity;

    BrandItemClickListener(ShortcutBrandFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        List<BrandItem> brands = activity.adapter.getData();
        BrandItem clicked = brands.get(position);
        boolean isTotal = "brand_total".equals(clicked.av_seq);
        if (isTotal) {
            for (BrandItem brand : brands) {
                brand.setSelected(false);
            }
            clicked.setSelected(true);
        } else {
            clicked.setSelected(!clicked.isSelected());
            for (BrandItem brand : brands) {
                if ("brand_total".equals(brand.av_seq)) {
                    brand.setSelected(false);
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
    }
}
