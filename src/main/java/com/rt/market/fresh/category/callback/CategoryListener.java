/*
 * Callbacks that a category list raises when the user taps a banner or a first-level category.
 */
package com.rt.market.fresh.category.callback;

import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.bean.NewFirstCategory;

public interface CategoryListener {

    void onBannerClick(Banner banner);

    void onCategoryClick(NewFirstCategory category);
}
