/*
 * Backs a swipeable RecyclerView of favorited shops: ShopMall rows followed by one footer that
 * shows either a loading animation or a no-more-data panel, chosen by the LoadingChecker given at
 * construction. updateData and removeShop change the backing list and then call refreshList, which
 * also closes swiped-open rows. Each bound row stores a ShopTag (mall and position) on its
 * itemView and the holder itself on its clickable children, so the shared onClick can recover the
 * mall and dispatch by view id to coupon, cancel, shop page, section toggle or item callbacks.
 * Expanded flags and measured section heights live on each ShopMall, so they outlast view
 * recycling.
 */
package com.calmebex.market.account.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.ShopActivitiesBean;
import com.calmebex.market.account.bean.ShopMall;
import com.calmebex.market.account.bean.ShopNewProductsBean;
import com.calmebex.market.account.view.MeasureItemLinearLayoutManager;
import com.calmebex.market.anim.effect.ViewAnimHelper;
import com.calmebex.market.common.activity.ReceiveCouponActivity;
import com.calmebex.market.common.adapter.SwipeHeaderFooterAdapter;
import com.calmebex.market.common.marketing.activity.MarketingActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;
import com.calmebex.svg.PathView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏店铺列表
 */
public class FavoriteShopListSwipeAdapter extends SwipeHeaderFooterAdapter implements OnClickListener {
    /**
     * Maps row categories to the int view types handed to the base adapter.
     */
    public enum ViewType {
        Header(0), Footer(1), List(2);

        public final int value;

        ViewType(int value) {
            this.value = value;
        }

        /**
         * Linear scan of the three constants: fromValue(2) returns List, while an unknown value
         * such as 5 returns null.
         */
        public static ViewType fromValue(int flag) {
            for (ViewType scene : ViewType.values()) {
                if (scene.value == flag) {
                    return scene;
                }
            }

            return null;
        }
    }

    /**
     * Holds the footer's two alternative panels and the path animation that onBindFooterViewHolder
     * starts or stops.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private View noMoreView;
        private View loadingView;
        private PathView loadingAnim;

        public FooterViewHolder(View itemView) {
            super(itemView);
            noMoreView = itemView.findViewById(R.id.layout_no_more_data);
            loadingView = itemView.findViewById(R.id.layout_loading_more);
            loadingAnim = (PathView) itemView.findViewById(R.id.pv_loading_anim_view);
        }
    }

    /**
     * Caches every child view of one shop row. onBindListViewHolder and onClick read the public
     * fields directly, and several of these views carry tags (the holder, the logo URL, arrow
     * state, the child adapter, the cached activity TextViews) that stay with the holder when it
     * is recycled.
     */
    public class ShopViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public Button cancelButton;
        public LinearLayout shopHeader;
        public SimpleDraweeView logoView;
        public TextView shopTitle;
        public TextView couponView;

        // 活动展示
        public LinearLayout activityHeader;
        public TextView activityTitle;
        public ImageView activityArrow;
        public LinearLayout activityContent;

        // 新品展示
        public LinearLayout newMerHeader;
        public TextView newMerTitle;
        public ImageView newMerArrow;
        public RecyclerView newMerList;

        public ShopViewHolder(View v) {
            super(v);
            itemLayout = (LinearLayout) v.findViewById(R.id.ll_item_shop);
            cancelButton = (Button) v.findViewById(R.id.btn_favorite_shop_cancel);
            shopHeader = (LinearLayout) v.findViewById(R.id.ll_shop_header);
            logoView = (SimpleDraweeView) v.findViewById(R.id.sdv_pic);
            shopTitle = (TextView) v.findViewById(R.id.tv_shop_title);
            couponView = (TextView) v.findViewById(R.id.tv_get_coupon);
            activityHeader = (LinearLayout) v.findViewById(R.id.ll_shop_active_header);
            activityTitle = (TextView) v.findViewById(R.id.tv_shop_active_title);
            activityArrow = (ImageView) v.findViewById(R.id.iv_shop_active_arrow);
            activityContent = (LinearLayout) v.findViewById(R.id.ll_shop_active_content);
            newMerHeader = (LinearLayout) v.findViewById(R.id.ll_shop_new_mer_header);
            newMerTitle = (TextView) v.findViewById(R.id.tv_shop_new_mer_title);
            newMerArrow = (ImageView) v.findViewById(R.id.iv_shop_new_mer_arrow);
            newMerList = (RecyclerView) v.findViewById(R.id.rv_new_mer);
        }
    }

    /**
     * Queried on every footer bind to pick the loading panel or the no-more-data panel.
     */
    public interface LoadingChecker {
        /**
         * 是否正在加载更多数据
         */
        boolean isLoading();
    }

    /**
     * onItemClick is reached from the default branch of onClick, and onItemLongClick from the shop
     * header's long-press listener.
     */
    public interface ItemActionListener {
        void onItemClick(ShopMall data, int position);

        void onItemLongClick(ShopMall data, int position);
    }

    /**
     * Called when a row's cancel button is tapped, with the position recorded at bind time. The
     * boolean it returns is ignored here.
     */
    public static interface OnCancelListener {
        public boolean onCancel(int position, ShopMall list);
    }

    /**
     * Set as the itemView tag during binding, because click handlers only receive a View and need
     * it to recover the mall and its position.
     */
    public class ShopTag {
        private ShopMall mall;
        private int position;

        public ShopMall getMall() {
            return mall;
        }

        public void setMall(ShopMall mall) {
            this.mall = mall;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * buildSubtitle returns the activity title when the type is 0 and the new-product title
     * otherwise.
     */
    private static final int TYPE_ACTIVITY = 0;
    private static final int TYPE_NEW_PRODUCT = 1;

    private final Context mContext;
    private LoadingChecker loadingChecker;
    private ItemActionListener itemActionListener;
    private OnCancelListener cancelListener;

    /**
     * getData returns this same list object, not a copy, so callers that change it change the
     * adapter's data.
     */
    private ArrayList<ShopMall> shopMalls = new ArrayList<ShopMall>();

    /**
     * Written on an arrow ImageView while its section is shown expanded. Binding checks it so a
     * recycled arrow can be rotated back before the new mall's state is applied.
     */
    private String changeTag = "change";

    /**
     * loadingChecker may be null; the footer then always shows the no-more-data panel.
     */
    public FavoriteShopListSwipeAdapter(Context context, LoadingChecker loadingChecker) {
        mContext = context;
        this.loadingChecker = loadingChecker;
    }

    public ArrayList<ShopMall> getData() {
        return shopMalls;
    }

    /**
     * With loadMore false the list is replaced; otherwise the data is appended. For example, 10
     * shops plus a 10-item page with loadMore true gives 20. data must be non-null because addAll
     * is called on it.
     */
    public void updateData(boolean loadMore, ArrayList<ShopMall> data) {
        if (!loadMore) {
            shopMalls.clear();
        }
        shopMalls.addAll(data);
        refreshList();
    }

    /**
     * Removes every shop whose int id equals the parsed id, so duplicates all go. If the list is
     * non-empty, a non-numeric id throws NumberFormatException on the first comparison, before
     * anything is removed.
     */
    public void removeShop(String id) {
        // Iterator.remove lets elements be dropped during the traversal without a
        // ConcurrentModificationException.
        Iterator it = shopMalls.iterator();
        while (it.hasNext()) {
            if (((ShopMall) it.next()).getId() == Integer.parseInt(id)) {
                it.remove();
            }
        }
        refreshList();
    }

    /**
     * After the base refresh, closeOpenItems is also called, so a row left swiped open is closed
     * when the list data changes.
     */
    @Override
    public void refreshList() {
        super.refreshList();
        closeOpenItems();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.layout_swipe_favorite_shop_item;
    }

    @Override
    protected int getHeaderViewType(int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getListViewType(int position) {
        return ViewType.List.value;
    }

    /**
     * There are no header rows, and onCreateHeaderViewHolder returning null depends on that.
     */
    @Override
    public int getHeaderCount() {
        return 0;
    }

    /**
     * Exactly one footer row exists, even when the shop list is empty.
     */
    @Override
    protected int getFooterCount() {
        return 1;
    }

    @Override
    public int getDataCount() {
        return shopMalls == null ? 0 : shopMalls.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_view_favorite_shop_list_footer,
                parent, false);
        FooterViewHolder viewHolder = new FooterViewHolder(footer);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent, int viewType) {
        View goodsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_swipe_favorite_shop_list,
                parent, false);
        ShopViewHolder viewHolder = new ShopViewHolder(goodsView);
        return viewHolder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Runs on every refresh. The loading branch reconfigures and restarts the path animator each
     * time, and the other branch stops it.
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footerHolder = (FooterViewHolder) holder;
        if (loadingChecker != null && loadingChecker.isLoading()) {
            footerHolder.loadingView.setVisibility(View.VISIBLE);
            footerHolder.noMoreView.setVisibility(View.GONE);
            PathView.PathAnimator animator = footerHolder.loadingAnim.getPathAnimator();
            // One animation cycle takes 1000 ms and repeats until the else branch stops it.
            animator.setDuration(1000);
            animator.repeatInfinitely();
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else {
            footerHolder.noMoreView.setVisibility(View.VISIBLE);
            footerHolder.loadingView.setVisibility(View.GONE);
            footerHolder.loadingAnim.getPathAnimator().stop();
        }
    }

    @Override
    protected void onBindListViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns without binding when the list is empty or the position is out of range (for
        // example, position 5 with 5 shops). The recycled views then keep their previous contents.
        if (Utils.isEmpty(shopMalls) || position >= shopMalls.size())
            return;
        ShopViewHolder viewHolder = (FavoriteShopListSwipeAdapter.ShopViewHolder) holder;
        // pos, taken from the position argument, indexes shopMalls, goes into the tag and is
        // passed to the swipe item manager.
        final int pos = position;
        final ShopMall mall = shopMalls.get(pos);
        // A new ShopTag is built on every bind, so the tag always holds this bind's position.
        ShopTag tag = new ShopTag();
        tag.setMall(mall);
        tag.setPosition(pos);
        viewHolder.itemView.setTag(tag);

        // The header, cancel button, coupon link and section headers carry the holder rather than
        // the mall. onClick can then read the current ShopTag from holder.itemView even after the
        // holder is rebound.
        viewHolder.shopHeader.setTag(viewHolder);
        viewHolder.shopHeader.setOnClickListener(this);
        // A new listener is created on every bind. It resolves the mall through the holder tag, as
        // onClick does, and consumes the long press only when both a listener and a tag exist.
        viewHolder.shopHeader.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemActionListener != null) {
                    Object viewTag = v.getTag();
                    ShopTag shopTag = null;
                    if (viewTag != null && viewTag instanceof ShopViewHolder) {
                        ShopViewHolder holder = (ShopViewHolder) viewTag;
                        shopTag = (ShopTag) holder.itemView.getTag();
                    }
                    if (shopTag != null) {
                        itemActionListener.onItemLongClick(shopTag.getMall(), shopTag.getPosition());
                        return true;
                    }
                }
                return false;
            }
        });
        String url = mall.getStoreLogoUrl();
        Object tagObj = viewHolder.logoView.getTag();
        // The logo is reloaded only when the URL differs from the one cached in the view's tag,
        // which avoids a repeated setImageURI when a holder is rebound to the same shop.
        if (tagObj == null || !tagObj.equals(url)) {
            viewHolder.logoView.setImageURI(Uri.parse(url));
            viewHolder.logoView.setTag(url);
        }
        viewHolder.cancelButton.setTag(viewHolder);
        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.shopTitle.setText(mall.getStoreName());
        // The coupon link is shown only for a positive amount; zero or a negative amount hides it.
        if (mall.getCouponAmount() > 0) {
            viewHolder.couponView.setVisibility(View.VISIBLE);
            viewHolder.couponView.setTag(viewHolder);
            viewHolder.couponView.setOnClickListener(this);
        } else {
            viewHolder.couponView.setVisibility(View.GONE);
        }

        // The arrow may still be rotated down from a previous mall. A zero-duration rotateUp
        // resets it before this mall's state is applied.
        if (changeTag.equals(viewHolder.activityArrow.getTag())) {
            ViewAnimHelper.rotateUp(viewHolder.activityArrow, 0);
            viewHolder.activityArrow.setTag(null);
        }

        List<ShopActivitiesBean> activities = mall.getActivities();
        if (activities != null && activities.size() > 0) {
            viewHolder.activityHeader.setVisibility(View.VISIBLE);

            // activitiesState is the per-mall expanded flag that onClick toggles, so the section
            // reopens in the same state after recycling.
            if (mall.activitiesState) {
                viewHolder.activityContent.setVisibility(View.VISIBLE);
                ViewAnimHelper.rotateDown(viewHolder.activityArrow, 0);
                viewHolder.activityArrow.setTag(changeTag);
            } else {
                viewHolder.activityContent.setVisibility(View.GONE);
                viewHolder.activityArrow.setBackgroundResource(R.drawable.rtfn_icon_safariforward_down);
            }
            viewHolder.activityHeader.setTag(viewHolder);
            viewHolder.activityHeader.setOnClickListener(this);
            viewHolder.activityTitle.setText(buildSubtitle(TYPE_ACTIVITY, mall.getActivitySize()));

            // Runs only when there is at least one activity, so bindActivityTags never sees an
            // empty list from here.
            bindActivityTags(viewHolder.activityContent, activities);
        } else {
            viewHolder.activityHeader.setVisibility(View.GONE);
            viewHolder.activityContent.setVisibility(View.GONE);
        }

        // Same arrow reset as for the activity section, applied to the new-product arrow.
        if (changeTag.equals(viewHolder.newMerArrow.getTag())) {
            ViewAnimHelper.rotateUp(viewHolder.newMerArrow, 0);
            viewHolder.newMerArrow.setTag(null);
        }

        List<ShopNewProductsBean> newProducts = mall.getNewProducts();
        if (newProducts != null && newProducts.size() > 0) {
            viewHolder.newMerHeader.setVisibility(View.VISIBLE);

            if (mall.newProductsState) {
                viewHolder.newMerList.setVisibility(View.VISIBLE);
                ViewAnimHelper.rotateDown(viewHolder.newMerArrow, 0);
                viewHolder.newMerArrow.setTag(changeTag);
            } else {
                viewHolder.newMerList.setVisibility(View.GONE);
                viewHolder.newMerArrow.setBackgroundResource(R.drawable.rtfn_icon_safariforward_down);
            }
            viewHolder.newMerHeader.setTag(viewHolder);
            viewHolder.newMerHeader.setOnClickListener(this);
            viewHolder.newMerTitle.setText(buildSubtitle(TYPE_NEW_PRODUCT, mall.getNewProductSize()));

            // The child adapter is cached on the nested RecyclerView's tag and reused across
            // rebinds. A new layout manager is still attached on every bind.
            Object newMerTag = viewHolder.newMerList.getTag();
            FavoriteShopListNewMerAdapter adapter;
            if (newMerTag != null && newMerTag instanceof FavoriteShopListNewMerAdapter) {
                adapter = (FavoriteShopListNewMerAdapter) newMerTag;
            } else {
                adapter = new FavoriteShopListNewMerAdapter(mContext);
                viewHolder.newMerList.setTag(adapter);
            }
            MeasureItemLinearLayoutManager layoutManager = new MeasureItemLinearLayoutManager(mContext, 0,
                    false, 0);
            viewHolder.newMerList.setLayoutManager(layoutManager);
            adapter.setData(mall.getNewProducts());
            viewHolder.newMerList.setAdapter(adapter);
        } else {
            viewHolder.newMerHeader.setVisibility(View.GONE);
            viewHolder.newMerList.setVisibility(View.GONE);
        }

        // Registers this row's view and position with the base class's swipe item manager.
        itemManager.bindView(viewHolder.itemView, pos);

    }

    /**
     * Reuses inflated TextViews cached in the parent's tag. It inflates only the shortfall, then
     * clears the parent and re-adds the first activities.size() views with fresh text and click
     * handlers. For example, 2 cached views and 3 activities inflates 1 more, while 4 cached views
     * and 3 activities inflates none and leaves the fourth detached.
     */
    private void bindActivityTags(LinearLayout parent, final List<ShopActivitiesBean> activities) {
        Object tag = parent.getTag();
        ArrayList<TextView> views = new ArrayList<TextView>();
        int move = 0;
        if (tag != null && tag instanceof ArrayList) {
            views = (ArrayList<TextView>) tag;
            // A negative shortfall, meaning more cached views than activities, is clamped to 0.
            move = activities.size() - views.size();
            move = move <= 0 ? 0 : move;
        } else {
            move = activities.size();
        }
        if (move > 0) {
            for (int i = 0; i < move; ++i) {
                TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.rtfn_view_textview_favorite_shop,
                        parent, false);
                TextView titleView = (TextView) tagView.findViewById(R.id.tv_active);
                views.add(tagView);
            }
            // Storing the grown list on the parent keeps these views with this row's container
            // across rebinds.
            parent.setTag(views);
        }

        // A cached TextView can have only one parent. Without this, re-adding the same views would
        // throw IllegalStateException.
        parent.removeAllViews();
        for (int i = 0; i < activities.size(); i++) {

            // When an activity has type tags, AppCleaner renders them before the title.
            // getType_tags must be non-null because size() is called on it.
            if (activities.get(i).getType_tags().size() > 0) {
                AppCleaner.applyTagsBeforeText(mContext, views.get(i), activities.get(i).getType_tags(), activities.get(i).getTitle());
            } else {
                views.get(i).setText(activities.get(i).getTitle());
            }
            // idx captures the loop index, so each listener opens the marketing page for its own
            // activity's campaign.
            final int idx = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MarketingActivity.class);
                    intent.putExtra("marketing_camp_seq", activities.get(idx).getCampSeq());
                    mContext.startActivity(intent);
                }
            });

            parent.addView(views.get(i));
        }

    }

    /**
     * Both strings are formatted with the same count and one is discarded. For example, type 1
     * with count 3 returns the new-product title filled with 3.
     */
    private String buildSubtitle(int type, int count) {
        String active = mContext.getString(R.string.rtfn_favorite_shop_activity_title, count);
        String newMer = mContext.getString(R.string.rtfn_favorite_shop_new_mer_title, count);
        return type == 0 ? active : newMer;
    }

    /**
     * Serves every view this adapter registers. Each such view's tag is the ShopViewHolder, and
     * the mall is read from the holder's itemView ShopTag, so it reflects the most recent bind.
     */
    @Override
    public void onClick(View view) {
        Object viewTag = view.getTag();
        if (viewTag != null && viewTag instanceof ShopViewHolder) {
            ShopViewHolder holder = (ShopViewHolder) viewTag;
            ShopTag tag = (ShopTag) holder.itemView.getTag();
            if (tag != null) {
                ShopMall mall = tag.getMall();
                switch (view.getId()) {
                case R.id.tv_get_coupon:
                    // mContext is cast to Activity here and in the shop-header branch, so the
                    // adapter must be built with an Activity context.
                    ReceiveCouponActivity.startMerchant((Activity) mContext, mall.getMerchantId(),
                            mall.getStoreName());
                    break;
                case R.id.btn_favorite_shop_cancel:
                    if (cancelListener != null) {
                        cancelListener.onCancel(tag.getPosition(), mall);
                    }
                    break;
                case R.id.ll_shop_header:
                    AppWebActivity.startWithContent((Activity) mContext, mall.getUrl());
                    break;
                case R.id.ll_shop_active_header:
                    // When expanded, the section animates down from the remembered height, and the
                    // end listener restores WRAP_CONTENT so the container can size to its content
                    // again.
                    if (mall.activitiesState) {
                        ViewAnimHelper.collapseHeight(holder.activityContent, mall.activitiesHeight, new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ViewGroup.LayoutParams params = holder.activityContent.getLayoutParams();
                                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                holder.activityContent.setLayoutParams(params);
                            }
                        });
                        ViewAnimHelper.rotateUp(holder.activityArrow, 200);
                        holder.activityArrow.setTag(null);
                    } else {
                        // A height of 0 means not yet measured. The measured value is cached on
                        // the mall and reused by later expands and collapses.
                        if (mall.activitiesHeight == 0)
                            mall.activitiesHeight = ViewAnimHelper.measureSize(holder.activityContent, ViewAnimHelper.MODE_HEIGHT);
                        ViewAnimHelper.expandHeight(holder.activityContent, mall.activitiesHeight);
                        ViewAnimHelper.rotateDown(holder.activityArrow, 200);
                        holder.activityArrow.setTag(changeTag);
                    }
                    // The flag flips after the animation starts, so a later rebind shows the new
                    // state.
                    mall.activitiesState = !mall.activitiesState;
                    break;
                case R.id.ll_shop_new_mer_header:
                    // Same collapse and expand logic as the activity section, applied to the
                    // nested new-product list.
                    if (mall.newProductsState) {
                        ViewAnimHelper.collapseHeight(holder.newMerList, mall.newProductsHeight, new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ViewGroup.LayoutParams params = holder.newMerList.getLayoutParams();
                                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                holder.newMerList.setLayoutParams(params);
                            }
                        });
                        ViewAnimHelper.rotateUp(holder.newMerArrow, 200);
                        holder.newMerArrow.setTag(null);
                    } else {
                        if (mall.newProductsHeight == 0)
                            mall.newProductsHeight = ViewAnimHelper.measureSize(holder.newMerList,
                                    ViewAnimHelper.MODE_HEIGHT);
                        ViewAnimHelper.expandHeight(holder.newMerList, mall.newProductsHeight);
                        ViewAnimHelper.rotateDown(holder.newMerArrow, 200);
                        holder.newMerArrow.setTag(changeTag);
                    }
                    mall.newProductsState = mall.newProductsState ? false : true;
                    break;
                // Any other view carrying a holder tag falls back to the generic item click with
                // the bound position.
                default:
                    if (itemActionListener != null) {
                        itemActionListener.onItemClick(mall, tag.getPosition());
                    }
                }
            }
        }
    }

    public void setItemActionListener(ItemActionListener listener) {
        itemActionListener = listener;
    }

    public void setCancelListener(OnCancelListener onCancelListener) {
        cancelListener = onCancelListener;
    }

}
