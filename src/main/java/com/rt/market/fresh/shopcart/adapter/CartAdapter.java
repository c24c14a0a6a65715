/*
 * Turns a cart response into a flat list of row sub-adapters held in the inherited itemList. In
 * order the list holds an optional header, then each package with its freight, campaign, gift,
 * product and suggested rows separated by spacers, then the invalid-products section, then a
 * recommendations row. updateCart also collects the sku ids of every gift, product, suggestion and
 * invalid item and hands them to a single BigDataFragment, which it creates once and afterwards
 * reloads. When the fragment finishes loading, its callback edits the tail of itemList: on success
 * it shows the recommendations, and on failure it removes the trailing rows or switches to an
 * empty-cart layout. cartView gets the select-all state and the position of the row to pin.
 */
package com.rt.market.fresh.shopcart.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.fragment.BigDataFragment;
import com.rt.market.fresh.shopcart.bean.CampDataInfo;
import com.rt.market.fresh.shopcart.bean.CartResponse;
import com.rt.market.fresh.shopcart.bean.LoseProduct;
import com.rt.market.fresh.shopcart.bean.PackageItem;
import com.rt.market.fresh.shopcart.bean.ShopCartCampItem;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseGift;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseItem;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseMain;
import com.rt.market.fresh.shopcart.listener.CartView;
import com.rt.market.fresh.shopcart.adapter2.BigDataAdapter;
import com.rt.market.fresh.shopcart.adapter2.CampAdapter;
import com.rt.market.fresh.shopcart.adapter2.EmptyAdapter;
import com.rt.market.fresh.shopcart.adapter2.EmptyFillAdapter;
import com.rt.market.fresh.shopcart.adapter2.FreightAdapter;
import com.rt.market.fresh.shopcart.adapter2.GiftAdapter;
import com.rt.market.fresh.shopcart.adapter2.HeaderAdapter;
import com.rt.market.fresh.shopcart.adapter2.LineAdapter;
import com.rt.market.fresh.shopcart.adapter2.LineFillAdapter;
import com.rt.market.fresh.shopcart.adapter2.LoseButtonAdapter;
import com.rt.market.fresh.shopcart.adapter2.LoseTitleAdapter;
import com.rt.market.fresh.shopcart.adapter2.MerchandiseItemAdapter;
import com.rt.market.fresh.shopcart.adapter2.PackageItemAdapter;
import com.rt.market.fresh.shopcart.adapter2.SpaceItemAdapter;
import com.rt.market.fresh.shopcart.adapter2.SplitItemAdapter;

import java.util.ArrayList;

import lib.core.adapter.CompositeAdapter;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;

/**
 * 购物车列表适配器
 *
 */
public class CartAdapter extends CompositeAdapter {

    // 购物车上下文
    private Context mContext;
    // 购物车列表
    private CartResponse cartResponse;
    // 购物车视图
    private CartView cartView;
    // 碎片管理器
    private FragmentManager fragmentManager;
    // 大数据碎片
    private BigDataFragment bigDataFragment;

    // 购物车适配器构造函数
    public CartAdapter(Context context, CartView cartView, FragmentManager fragmentManager) {
        // The response, fragment and row list stay empty until updateCart is called.
        super(context);
        this.mContext = context;
        this.cartView = cartView;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Every call clears and rebuilds itemList from the given response. isRefresh only decides
     * whether the header row is added.
     */
    public void updateCart(CartResponse cartResponse, boolean isRefresh) {
        if (cartView != null) {
            // Select-all is reset on every update; only a failed recommendations load on an empty
            // cart sets it back to true.
            cartView.setAllSelected(false);
        }
        // 更新最新购物车
        this.cartResponse = cartResponse;
        // 集合
        ArrayList<String> skuIds = new ArrayList<>();
        // 判断当前购物车是否为空
        if (this.cartResponse == null || (StringUtils2.isEmpty(this.cartResponse.package_list) && this.cartResponse.lose_product == null)) {
            // The cart counts as empty when the response is null, or when it has no packages and
            // no invalid-product block. An invalid-product block with an empty list still counts
            // as non-empty.
            itemList.clear();
            // 判断大数据碎片是否为空
            if (bigDataFragment == null) {
                // The fragment is created only once and kept in the field; later updates take the
                // else branch and call reloadWithIds. The callback reads the response through
                // CartAdapter.this, so it acts on whatever cart is current when loading finishes,
                // not on the cart it was created for.
                bigDataFragment = BigDataFragment.newInstance(1, skuIds, new BigDataFragment.OnLoadResultListener() {
                    @Override
                    public void onLoadResult(boolean isSuccess) {
                        if (isSuccess) {
                            // 获取cartResponse
                            if (CartAdapter.this.cartResponse != null && (!StringUtils2.isEmpty(CartAdapter.this.cartResponse.package_list) || CartAdapter.this.cartResponse.lose_product != null)) {
                                // Searches from the end because the BigDataAdapter is always the
                                // last row appended.
                                for (int i = itemList.getCount() - 1; i >= 0; i--) {
                                    if (itemList.get(i) instanceof BigDataAdapter) {
                                        BigDataAdapter bigDataAdapter = (BigDataAdapter) itemList.get(i);
                                        bigDataAdapter.setShowBigData(true);
                                        break;
                                    }
                                }
                            } else {
                                // Still empty after a successful load, so the list is rebuilt as
                                // split, empty notice, split, then recommendations shown from the
                                // start.
                                itemList.clear();
                                itemList.add(new SplitItemAdapter(mContext));
                                itemList.add(new EmptyAdapter(mContext, cartView));
                                itemList.add(new SplitItemAdapter(mContext));
                                itemList.add(new BigDataAdapter(mContext, bigDataFragment, fragmentManager, true));
                                notifyDataSetChanged();
                            }
                        } else {
                            // 获取cartResponse
                            if (CartAdapter.this.cartResponse != null && (!StringUtils2.isEmpty(CartAdapter.this.cartResponse.package_list) || CartAdapter.this.cartResponse.lose_product != null)) {
                                // Removes the trailing BigDataAdapter. When invalid products
                                // exist, it also removes the SplitItemAdapter that the non-empty
                                // branch adds just before it. This pairing must match the rows
                                // appended at the end of updateCart.
                                itemList.remove(itemList.getLast());
                                if (CartAdapter.this.cartResponse.lose_product != null) {
                                    itemList.remove(itemList.getLast());
                                }
                            } else {
                                // On failure with an empty cart, the recommendations are dropped
                                // entirely and a fill-style empty layout takes their place.
                                itemList.clear();
                                itemList.add(new SplitItemAdapter(mContext));
                                itemList.add(new EmptyFillAdapter(mContext, cartView));
                                if (cartView != null) {
                                    cartView.setAllSelected(true);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // skuIds is always empty in this branch.
                bigDataFragment.reloadWithIds(skuIds);
            }
            // Added with its flag false, so the recommendations stay hidden until the fragment
            // reports success.
            itemList.add(new BigDataAdapter(mContext, bigDataFragment, fragmentManager, false));
            notifyDataSetChanged();
        } else {
            // 清空列表
            itemList.clear();

            // 1. 商品主信息
            if (!StringUtils2.isEmpty(this.cartResponse.package_list)) {
                // The first pass only gathers sku ids, so the fragment gets the whole cart before
                // any row is built. For each group the order is campaign gifts, then each
                // product's main item followed by its suggestions.
                for (PackageItem packageItem : this.cartResponse.package_list) {
                    if (packageItem == null || StringUtils2.isEmpty(packageItem.group_list)) {
                        continue;
                    }
                    for (ShopCartCampItem item : packageItem.group_list) {
                        if (item == null) {
                            continue;
                        }
                        if (item.camp_data != null && !StringUtils2.isEmpty(item.camp_data.gift_list)) {
                            for (ShopcartMerchandiseGift camp : item.camp_data.gift_list) {
                                if (camp != null) {
                                    skuIds.add(camp.sku_id);
                                }
                            }
                        }
                        if (StringUtils2.isEmpty(item.product_list)) {
                            continue;
                        }
                        for (ShopcartMerchandiseItem product : item.product_list) {
                            if (product == null) {
                                continue;
                            }
                            if (product.main != null) {
                                skuIds.add(product.main.sku_id);
                            }
                            if (StringUtils2.isEmpty(product.suggested)) {
                                continue;
                            }
                            for (ShopcartMerchandiseMain suggested : product.suggested) {
                                if (suggested != null) {
                                    skuIds.add(suggested.sku_id);
                                }
                            }
                        }
                    }
                }
            }
            // Ids of invalid items come last in the list sent for recommendations.
            if (this.cartResponse.lose_product != null && !StringUtils2.isEmpty(this.cartResponse.lose_product.lose_list)) {
                for (ShopcartMerchandiseMain lose : this.cartResponse.lose_product.lose_list) {
                    if (lose != null) {
                        skuIds.add(lose.sku_id);
                    }
                }
            }

            // 1. 商品正常展示
            if ((this.cartResponse.arrival_remind != null || this.cartResponse.cart_announcement != null) && isRefresh) {
                // The header is added as the very first row, which is why removeHeader only looks
                // at index 0.
                itemList.add(new HeaderAdapter(mContext, this.cartResponse.cart_announcement, this.cartResponse.arrival_remind, cartView));
            }

            // 购物车悬浮固定位置
            String float_cuid = this.cartResponse.ticket_fix_rowid;
            // 购物车商品存在status
            int status = -1;

            // 已下单商品集合是否不为空
            if (!StringUtils2.isEmpty(this.cartResponse.package_list)) {
                itemList.add(new SplitItemAdapter(mContext));

                ArrayList<PackageItem> packageList = this.cartResponse.package_list;
                int size = packageList.size();
                for (int i = 0; i < size; i++) {
                    PackageItem packageItem = packageList.get(i);
                    if (packageItem == null) {
                        continue;
                    }

                    // Each non-null package adds a package row, an optional freight row, its
                    // groups, and finally a SplitItemAdapter.
                    itemList.add(new PackageItemAdapter(mContext, packageItem, cartView));
                    if (packageItem.order_marking_info != null) {
                        itemList.add(new FreightAdapter(mContext, packageItem.order_marking_info, cartView));
                    }

                    if (!StringUtils2.isEmpty(packageItem.group_list)) {
                        ArrayList<ShopCartCampItem> groupList = packageItem.group_list;
                        int size1 = groupList.size();
                        for (int j = 0; j < size1; j++) {
                            ShopCartCampItem item = groupList.get(j);
                            if (item == null) {
                                continue;
                            }

                            if (item.camp_data != null) {
                                CampDataInfo camp = item.camp_data;
                                // Each campaign gets a 10dp spacer above it, and each of its gifts
                                // an 8dp spacer.
                                itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 10F)));
                                itemList.add(new CampAdapter(mContext, camp, cartView));
                                if (!StringUtils2.isEmpty(camp.gift_list)) {
                                    for (ShopcartMerchandiseGift gift : camp.gift_list) {
                                        if (gift != null) {
                                            itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 8F)));
                                            itemList.add(new GiftAdapter(mContext, gift, cartView));
                                        }
                                    }
                                }
                            }

                            if (!StringUtils2.isEmpty(item.product_list)) {
                                ArrayList<ShopcartMerchandiseItem> productList = item.product_list;
                                for (ShopcartMerchandiseItem product : productList) {
                                    if (product == null) {
                                        continue;
                                    }
                                    // Every product and every suggestion is preceded by a 10dp
                                    // spacer.
                                    itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 10F)));
                                    if (product.main != null) {
                                        itemList.add(new MerchandiseItemAdapter(mContext, false, product.main, cartView));
                                        if (!StringUtils2.isEmpty(float_cuid) && float_cuid.equals(product.main.rowid)) {
                                            // Index of the row just added. Example without header,
                                            // freight or campaign: split 0, package 1, spacer 2,
                                            // product 3, so status is 3.
                                            status = itemList.getCount() - 1;
                                        }
                                        // The last product of a group that has no suggestions gets
                                        // a closing spacer. It is 5dp when an original price is
                                        // shown and there is no limit description, otherwise 10dp.
                                        if (productList.indexOf(product) == (productList.size() - 1) && StringUtils2.isEmpty(product.suggested)) {
                                            if (!StringUtils2.isEmpty(product.main.originalPrice) && StringUtils2.isEmpty(product.main.ssm_limit_desc)) {
                                                itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 5F)));
                                            } else {
                                                itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 10F)));
                                            }
                                        }
                                    }
                                    if (StringUtils2.isEmpty(product.suggested)) {
                                        continue;
                                    }
                                    ArrayList<ShopcartMerchandiseMain> suggestedList = product.suggested;
                                    for (ShopcartMerchandiseMain more : suggestedList) {
                                        if (more == null) {
                                            continue;
                                        }
                                        itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 10F)));
                                        itemList.add(new MerchandiseItemAdapter(mContext, true, more, cartView));
                                        if (suggestedList.indexOf(more) == suggestedList.size() - 1) {
                                            itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 10F)));
                                        }
                                    }
                                }
                            }
                            // Line separators go only between groups, not after the last one. The
                            // check uses the raw list size, so null groups still count.
                            if (j < groupList.size() - 1) {
                                itemList.add(new LineFillAdapter(mContext));
                            }
                        }
                    }

                    itemList.add(new SplitItemAdapter(mContext));
                }
            } else {
                // When only invalid products exist, an empty notice stands in for the package
                // section.
                itemList.add(new EmptyAdapter(mContext, cartView));
                itemList.add(new SplitItemAdapter(mContext));
            }

            // 失效商品集合是否不为空
            if (this.cartResponse.lose_product != null) {
                LoseProduct loseProduct = this.cartResponse.lose_product;
                // 2.1 失效商品标题
                itemList.add(new LoseTitleAdapter(mContext, loseProduct.freight_name));
                // 2.2 失效商品线
                itemList.add(new LineAdapter(mContext));
                if (!StringUtils2.isEmpty(loseProduct.lose_list)) {
                    ArrayList<ShopcartMerchandiseMain> loseList = loseProduct.lose_list;
                    // 2.3 失效商品信息
                    for (ShopcartMerchandiseMain lose : loseList) {
                        if (lose == null) {
                            continue;
                        }
                        itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 10F)));
                        itemList.add(new MerchandiseItemAdapter(mContext, false, lose, cartView));
                        if (!StringUtils2.isEmpty(float_cuid) && float_cuid.equals(lose.rowid)) {
                            status = itemList.getCount() - 1;
                        }
                        if (loseList.indexOf(lose) == loseList.size() - 1) {
                            itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 10F)));
                        }
                    }
                }
                // 2.4 失效商品按钮
                itemList.add(new LoseButtonAdapter(mContext, cartView));
                itemList.add(new SpaceItemAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 10F)));
            }

            // 2. 大数据
            if (bigDataFragment == null) {
                // The same callback logic as in the empty branch, except that the leading split
                // row is added only when the user is not logged in. Whichever branch runs first
                // decides which callback the fragment keeps for good.
                bigDataFragment = BigDataFragment.newInstance(1, skuIds, new BigDataFragment.OnLoadResultListener() {
                    @Override
                    public void onLoadResult(boolean isSuccess) {
                        if (isSuccess) {
                            // 获取cartResponse
                            if (CartAdapter.this.cartResponse != null && (!StringUtils2.isEmpty(CartAdapter.this.cartResponse.package_list) || CartAdapter.this.cartResponse.lose_product != null)) {
                                for (int i = itemList.getCount() - 1; i >= 0; i--) {
                                    if (itemList.get(i) instanceof BigDataAdapter) {
                                        BigDataAdapter bigDataAdapter = (BigDataAdapter) itemList.get(i);
                                        bigDataAdapter.setShowBigData(true);
                                        break;
                                    }
                                }
                            } else {
                                itemList.clear();
                                // 添加分割线
                                if (!AppSession.getInstance().isLogin()) {
                                    itemList.add(new SplitItemAdapter(mContext));
                                }
                                itemList.add(new EmptyAdapter(mContext, cartView));
                                itemList.add(new SplitItemAdapter(mContext));
                                itemList.add(new BigDataAdapter(mContext, bigDataFragment, fragmentManager, true));
                                notifyDataSetChanged();
                            }
                        } else {
                            // 获取cartResponse
                            if (CartAdapter.this.cartResponse != null && (!StringUtils2.isEmpty(CartAdapter.this.cartResponse.package_list) || CartAdapter.this.cartResponse.lose_product != null)) {
                                itemList.remove(itemList.getLast());
                                if (CartAdapter.this.cartResponse.lose_product != null) {
                                    itemList.remove(itemList.getLast());
                                }
                            } else {
                                itemList.clear();
                                // 添加分割线
                                if (!AppSession.getInstance().isLogin()) {
                                    itemList.add(new SplitItemAdapter(mContext));
                                }
                                // 添加缺省布局
                                itemList.add(new EmptyFillAdapter(mContext, cartView));
                                if (cartView != null) {
                                    cartView.setAllSelected(true);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                bigDataFragment.reloadWithIds(skuIds);
            }
            if (this.cartResponse.lose_product != null) {
                // This split exists only together with invalid products; the failure callback
                // removes it on that same condition.
                itemList.add(new SplitItemAdapter(mContext));
            }
            itemList.add(new BigDataAdapter(mContext, bigDataFragment, fragmentManager, false));
            if (status != -1 && cartView != null) {
                // Passes the index of the row just above the matched item, which is always the
                // 10dp spacer added before it. In the example above, status 3 becomes
                // showStatus(2).
                cartView.showStatus(status - 1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The header can only ever be at index 0, so only the first row is checked.
     */
    public void removeHeader() {
        if (itemList.get(0) instanceof HeaderAdapter) {
            itemList.removeAt(0);
            notifyDataSetChanged();
        }
    }
}
