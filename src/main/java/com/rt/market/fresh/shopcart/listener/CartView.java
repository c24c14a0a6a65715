/*
 * Callbacks the cart screen implements so cart logic can ask it to show promotions, campaigns,
 * gifts, totals, counts and item changes, or to report tips, errors and loading. Each method only
 * receives data to display; none returns a value, so the implementation decides how the screen
 * reacts.
 */
package com.rt.market.fresh.shopcart.listener;

import com.rt.market.fresh.shopcart.bean.CampDataInfo;
import com.rt.market.fresh.shopcart.bean.PackageItem;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseGift;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseMain;

public interface CartView {

    //显示more列表
    void showPromotion(String title, String content);

    //显示活动商品列表
    void showCampaign(CampDataInfo data);

    //显示赠品列表
    void showGift(ShopcartMerchandiseGift data);

    //显示总价的回调
    void showTotal(int totalAmount);

    //显示商品的数量
    void showCount(int count);


    //商品单个点击回调
    void onMerchandiseChecked(ShopcartMerchandiseMain item);

    void onMerchandiseDeleted(ShopcartMerchandiseMain item);

    void onMerchandiseRemoved(ShopcartMerchandiseMain item);

    //bar全选回调
    void setAllSelected(boolean selected);

    //显示失效商品
    void showStatus(int count);


    // 更新 item
    void updateQuantity(ShopcartMerchandiseMain item, int position);

    // 更新 packageItem
    void updatePackageItem(int position, PackageItem packageItem);

    // 更新 ShopCartGoods status
    void updateSelected(ShopcartMerchandiseMain item, boolean isChecked);





    void showTip(String tip);

    void showError(String errorMessage);

    /**
     * showLoading and hideLoading take no arguments, so an implementation that needs overlapping
     * requests must count calls itself.
     */
    void showLoading();

    void hideLoading();
}
